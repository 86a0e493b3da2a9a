/*
 * Gives the cloud service SDK calls that name only a port and an action or table. Each public
 * method builds the address with getUrl and hands it to the ApiRequest method of the same name,
 * which sends the request and calls back. getUrl also refreshes the AppName, SecureKey and
 * UserToken fields before every request, so values changed in Constants take effect on the next
 * call. ResultToRet replaces the framework parser so that ret holds the text of "result" instead
 * of the whole reply.
 */
package ralnozo.apisdk.base.core;

import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

import ralnozo.framework.http.ApiRequest;
import ralnozo.framework.http.ApiRequestResult;

/**
 * 云服务 SDK 访问基类：每个请求给出端口与 action（或表名），
 * 发往 Constants.ApiService 的主机上该端口的 /action，复用 ApiRequest 的传输、头部与解析。
 */
public class ApiHttp extends ApiRequest {

    /**
     * 组成地址，并在请求时填写头部（AppName、SecureKey、UserToken）
     */
    private String getUrl(String port, String action) {
        AppName = Constants.AppName;
        SecureKey = MD5Util.getSecureKey();
        UserToken = Constants.HTTP_TOKEN;
        String host = Constants.ApiService.substring(0, Constants.ApiService.lastIndexOf(':') + 1);
        return host + port + "/" + action;
    }

    public void Get(String port, String action, HashMap<String, String> body, StringCallback callback) {
        Get(getUrl(port, action), body, callback);
    }

    public void Post(String port, String action, HashMap<String, String> body, StringCallback callback) {
        Post(getUrl(port, action), body, callback);
    }

    public void PostFile(String port, String action, File file, Callback callback) {
        PostFile(getUrl(port, action), file, callback);
    }

    public void PostJson(String port, String table, String json, StringCallback callback) {
        PostJson(getUrl(port, table), json, callback);
    }

    public void RESTful_Post(String port, String table, HashMap<String, String> body, StringCallback callback) {
        RESTful_Post(getUrl(port, table), body, callback);
    }

    public void RESTful_Put(String port, String table, HashMap<String, String> condition,
                            HashMap<String, String> body, StringCallback callback) {
        RESTful_Put(getUrl(port, table), condition, body, callback);
    }

    public void RESTful_Delete(String port, String table, HashMap<String, String> body, StringCallback callback) {
        RESTful_Delete(getUrl(port, table), body, callback);
    }

    /**
     * SDK 的 ret 是返回中 "result" 的值（文字），如注册返回的 id、短信验证码；
     * status、errors 与框架的解析相同
     */
    @Override
    public ApiRequestResult ResultToRet(String responseString) {
        ApiRequestResult result = new ApiRequestResult();
        // The raw reply is stored before parsing, so it is kept even when the text is not JSON.
        result.setJsonString(responseString);
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // A reply without "status" leaves status false and is handled as a failure.
            if (jsonObject.has("status")) {
                result.setStatus(jsonObject.getBoolean("status"));
            }
            if (result.isStatus()) {
                // A successful reply without "result" gives an empty ret, never null.
                result.setRet(jsonObject.has("result") ? jsonObject.getString("result") : "");
            } else {
                // getString throws when "errors" is missing, and the catch below then leaves
                // errors null.
                result.setErrors(jsonObject.getString("errors"));
            }
        } catch (JSONException e) {
        }
        return result;
    }
}
