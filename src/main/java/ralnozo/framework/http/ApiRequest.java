/*
 * Sends GET, POST, file-upload, string-body POST, PUT and DELETE requests through the shared
 * OkHttpUtils instance, handing each response to the caller's callback. Every request except the
 * bitmap GET carries three headers that getHeader builds fresh from the public AppName, SecureKey
 * and UserToken fields, so those fields should be set before requests go out. The parsing methods
 * read response text shaped as an object with a boolean "status", a "result" and an "errors" field
 * into an ApiResultData or ApiRequestResult, as a string, a map or a list of maps. Most of the
 * parsers record "000" as the error when the text cannot be parsed.
 */
package ralnozo.framework.http;

import android.net.Uri;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.framework.utils.Debug;

/**
 * 访问框架基类
 */
public abstract class ApiRequest {

    public Request request;
    public OkHttpClient client = new OkHttpClient();

    /**
     * Media type of the bodies built by RESTful_Put and RESTful_Delete.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    public static final MediaType XML
            = MediaType.parse("application/xml; charset=utf-8");

    /**
     * Read by getHeader on every request, so a change here applies from the next request on; a
     * null value goes into the header map as is.
     */
    public String AppName;

    public String SecureKey;

    public String UserToken;

    private HashMap<String,String> header;

    /**
     * debug
     */
    public static void Debug()
    {
        // Switches on logging for the OkHttpUtils singleton, so it affects every instance of this
        // class, not just one.
        OkHttpUtils.getInstance().debug("TAG_SDK");
    }


    /**
     * Get获取网络图片
     * @param url
     * @param callback
     */
    public void Get(String url, BitmapCallback callback)
    {
        // Unlike the other request methods, this one attaches no headers from getHeader.
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Get获取网络数据
     * @param url
     * @param callback
     */
    public void Get(String url, StringCallback callback)
    {
        OkHttpUtils
                .get()
                .url(url)
                .headers(getHeader())
                .build()
                .execute(callback);
    }

    /**
     * Get获取网络数据，可带参数
     * @param url
     * @param paramsHashMap
     * @param callback
     */
    public void Get(String url, HashMap<String,String> paramsHashMap, StringCallback callback)
    {
        // The entries of paramsHashMap are handed to the GET builder alongside the headers.
        OkHttpUtils.get()
                .url(url)
                .headers(getHeader())
                .params(paramsHashMap)
                .build()
                .execute(callback);
    }

    /**
     * Post 提交网络数据，无参数
     * @param url
     * @param callback
     */
    public void Post(String url, StringCallback callback) {
        OkHttpUtils
                .post()
                .url(url)
                .headers(getHeader())
                .build()
                .execute(callback);
    }

    /**
     * Post 提交网络数据，有参数
     * @param url
     * @param paramsHashMap
     * @param callback
     */
    public void Post(String url, HashMap<String,String> paramsHashMap, StringCallback callback)
    {
        // The entries of paramsHashMap are handed to the POST builder as its parameters.
        OkHttpUtils.post()
                .url(url)
                .headers(getHeader())
                .params(paramsHashMap)
                .build()
                .execute(callback);
    }

    /**
     * PostFile 上传文件
     * @param url
     * @param file
     * @param callback
     */
    public void PostFile(String url, File file,Callback callback)
    {
        // The file goes in a part named "file" with an empty file name; the server has to read it
        // under that part name.
        OkHttpUtils.post()
                .addFile("file", "", file)
                .url(url)
                .headers(getHeader())
                .build()
                .execute(callback);

    }

    /**
     * PostFile 上传文件，有参数
     * @param url
     * @param file
     * @param paramsHashMap
     * @param callback
     */
    public void PostFile(String url, File file,HashMap<String,String> paramsHashMap,Callback callback)
    {
        OkHttpUtils.post()
                .addFile("file", "", file)
                .url(url)
                .headers(getHeader())
                .params(paramsHashMap)
                .build()
                .execute(callback);

    }

    /**
     * RESTful PostJson数据
     * @param url
     * @param json
     * @param callback
     */
    public void PostJson(String url, String json,StringCallback callback)
    {
        // The JSON text is sent as given, and no media type is set here, unlike the PUT and DELETE
        // methods, which use the JSON type.
        OkHttpUtils.postString()
                .url(url)
                .headers(getHeader())
                .content(json)
                .build()
                .execute(callback);
    }

    /**
     * RESTful Post数据
     * @param url
     * @param paramsHashMap
     * @param callback
     */
    public void RESTful_Post(String url, HashMap<String,String> paramsHashMap,StringCallback callback)
    {
        // The body is the map's toString form, for example {id=7, name=a} for two entries, not a
        // JSON object.
        OkHttpUtils.
                postString().
                url(url).
                headers(getHeader()).
                content(paramsHashMap.toString()).
                build().
                execute(callback);
    }

    /**
     * RESTful Put 数据
     * @param url
     * @param paramsHashMap
     * @param callback
     */
    public void RESTful_Put(String url,HashMap<String,String> condition, HashMap<String,String> paramsHashMap,StringCallback callback)
    {
        // The body is the map as a JSON object, for example {"id":"7","name":"a"}; the condition
        // goes in the query string.
        Uri.Builder withCondition = Uri.parse(url).buildUpon();
        // Each condition entry becomes a query parameter, so ".../items" with {id=7} becomes
        // ".../items?id=7"; a null condition map throws before any request is sent.
        for (String key : condition.keySet()) withCondition.appendQueryParameter(key, condition.get(key));
        OkHttpUtils
                .put()
                .requestBody(RequestBody.create(JSON, new JSONObject(paramsHashMap).toString()))
                .url(withCondition.toString())
                .headers(getHeader())
                .build()
                .execute(callback);
    }

    /**
     * RESTful Delete 数据
     * @param url
     * @param paramsHashMap
     * @param callback
     */
    public void RESTful_Delete(String url,HashMap<String,String> paramsHashMap,StringCallback callback)
    {
        // Every entry goes only into the JSON body, for example {"id":"7"}; the URL is used
        // unchanged.
        OkHttpUtils
                .delete()
                .requestBody(RequestBody.create(JSON, new JSONObject(paramsHashMap).toString()))
                .url(url)
                .headers(getHeader())
                .build()
                .execute(callback);
    }

    /**
     * 获取头部数据
     * @return
     */
    public HashMap<String,String> getHeader()
    {
        // A new map is built on each call, so a caller that changes the returned map does not
        // affect later requests.
        HashMap<String,String> header=new HashMap<>();
        header.put("AppName",AppName);
        header.put("SecureKey",SecureKey);
        header.put("UserToken",UserToken);
        // Logs only the header names, not their values.
        Debug.e(header.keySet().toString()+"---------");
        return header;
    }

    /**
     * 返回json数据
     * @param responseString
     * @return
     */
    public ApiResultData getResultData(String responseString)
    {
        // When "status" is missing, the branch taken depends on the default status of the new
        // ApiResultData.
        ApiResultData result=new ApiResultData();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseString);
            if(jsonObject.has("status")){
                result.setStatus(jsonObject.getBoolean("status"));
            }
           // On success the result is the "result" field as text, or an empty string when that
           // field is absent.
           if (result.isStatus())
           {
               String data="";
               if(jsonObject.has("result")){
                    data= jsonObject.getString("result");
               }
               result.setResult(data);
           }else{
               // A failure response needs an "errors" field; without one getString throws and the
               // catch below stores "000".
               result.setErrors(jsonObject.getString("errors"));

           }
        } catch (JSONException e) {
            // The status stays as already set, so a response with status true but unparsable later
            // content is not marked as failed here.
            result.setErrors("000");//error status api解析错误
        }
        return result;
    }


    /**
     * 获取ret json
     * @param responseString
     * @return
     */
    public ApiRequestResult ResultToRet(String responseString)
    {
        // The raw response text is stored first, so it is kept even when parsing fails below.
        ApiRequestResult result=new ApiRequestResult();
        result.setJsonString(responseString);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseString);
            if(jsonObject.has("status")){
                result.setStatus(jsonObject.getBoolean("status"));
            }
            if (result.isStatus())
            {
                String data="";
                if(jsonObject.has("result")){
                    // The whole response text is stored as ret, not just the "result" part; with
                    // no "result" field ret is an empty string.
                    data= responseString;
                }
                result.setRet(data);
            }else{
                result.setErrors(jsonObject.getString("errors"));
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 返回map对象，用于api
     * @param responseString
     * @return 包含status字段 例如  Map['status']
     */
    public ApiRequestResult ResultToMap(String responseString)
    {
        ApiRequestResult result=new ApiRequestResult();
        result.setJsonString(responseString);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseString);
            if(jsonObject.has("status")){
                result.setStatus(jsonObject.getBoolean("status"));
            }
            if (result.isStatus())
            {
                HashMap<String,String> map=new HashMap<String, String>();
                // The map always holds a "status" entry of "true"; a key named "status" inside
                // "result" overwrites it.
                map.put("status",String.valueOf(jsonObject.getBoolean("status")));
                if(jsonObject.has("result")){
                    // "result" must be an object. Otherwise the JSONException yields "000" and a
                    // false status.
                    jsonObject=jsonObject.getJSONObject("result");
                    Iterator<?> it = jsonObject.keys();
                    // Every value is stored as a string; for example
                    // {"status":true,"result":{"id":7}} gives {status=true, id=7}.
                    while (it.hasNext()) { // 遍历jsonObject数据，添加到Map对象
                        String key = it.next().toString();
                        String val=jsonObject.getString(key);
                        map.put(key,val);
                    }
                }

                result.setMapObject(map);
            }else{
                result.setErrors(jsonObject.getString("errors"));
            }
        } catch (JSONException e) {
            // Unlike getResultData, a parse error here also forces the status to false.
            result.setStatus(false);
            result.setErrors("000");//error status api解析错误
        }
        return result;
    }

    /**
     * 返回json数组对象数组，用于UI
     * @param responseString
     * @return
     */
    public ApiRequestResult ResultToListMap(String responseString)
    {
        ApiRequestResult result= new ApiRequestResult();
        result.setJsonString(responseString);

        JSONObject jsonObject;
        JSONArray jsonArray;

        try {
            jsonObject = new JSONObject(responseString);
            if(jsonObject.has("status")){
                result.setStatus(jsonObject.getBoolean("status"));
            }
            if (result.isStatus())
            {
                // "result" is required and must be an array of objects. An empty array yields an
                // empty list. Any bad element drops the whole list and sets "000" and a false
                // status.
                jsonArray = jsonObject.getJSONArray("result");
                List<HashMap<String, String>> mxList = new ArrayList<HashMap<String, String>>();
                for (int i=0 ;i<jsonArray.length();i++){
                    jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String,String> map=new HashMap<String, String>();
                    Iterator<?> it = jsonObject.keys();
                    // Values are turned into strings, so [{"id":7,"tags":[1]}] gives one map
                    // {id=7, tags=[1]}.
                    while (it.hasNext()) { // 遍历jsonObject数据，添加到Map对象
                        String key = it.next().toString();
                        String val=jsonObject.getString(key);
                        map.put(key,val);
                    }
                    mxList.add(map);
                }
                result.setListMapObject(mxList);
            }else{
                result.setErrors(jsonObject.getString("errors"));
            }
        } catch (JSONException e) {
            result.setStatus(false);
            result.setErrors("000");//error status api解析错误
        }
        return result;
    }


    /**
     * 返回json数组对象数组，用于UI，包含object
     * @param responseString
     * @return
     */
    public ApiRequestResult ResultToListMapObject(String responseString)
    {
        ApiRequestResult result=new ApiRequestResult();
        result.setJsonString(responseString);

        JSONObject jsonObject;
        JSONArray jsonArray;
        try {
            jsonObject = new JSONObject(responseString);
            if(jsonObject.has("status")){
                result.setStatus(jsonObject.getBoolean("status"));
            }
            if (result.isStatus())
            {
                // As in ResultToListMap, "result" is required and must be an array of objects, or
                // the catch sets "000" and a false status.
                jsonArray = jsonObject.getJSONArray("result");
                List<HashMap<String, Object>> mxList = new ArrayList<HashMap<String, Object>>();
                for (int i=0 ;i<jsonArray.length();i++){
                    jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String,Object> map=new HashMap<String, Object>();
                    Iterator<?> it = jsonObject.keys();
                    while (it.hasNext()) { // 遍历jsonObject数据，添加到Map对象
                        String key = it.next().toString();
                        // Values keep the types the JSON parser returns, such as Integer, String,
                        // nested JSONObject or JSONArray, and JSONObject.NULL for a JSON null, so
                        // callers must cast them.
                        map.put(key,jsonObject.get(key));
                    }
                    mxList.add(map);
                }
                // The list of object-valued maps goes into its own setter, separate from the
                // string-valued list that ResultToListMap stores.
                result.setListMapObjectData(mxList);
            }else{
                result.setErrors(jsonObject.getString("errors"));
            }
        } catch (JSONException e) {
            result.setStatus(false);
            result.setErrors("000");//error status api解析错误
        }
        return result;
    }

    /**
     * 返回错误
     * @param errorResponse
     * @return
     */
    public ApiRequestResult ResultError(String errorResponse)
    {

        // Wraps a failure text, such as the message from a failed request, in a result with a
        // false status.
        ApiRequestResult result=new ApiRequestResult();
        result.setStatus(false);
        result.setErrors(errorResponse);
        return result;
    }

    /**
     * 转成ArrayList
     * @param list
     * @return
     */
    public ArrayList<HashMap<String, String>> JSONArraytoArrayList(Object list)
    {
        // The argument must be a JSONArray; any other type throws ClassCastException, and null
        // throws when its length is read.
        JSONArray jsonArray=(JSONArray) list;
        ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
        try {
            for (int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                HashMap<String,String> map=new HashMap<String, String>();
                Iterator<?> it = jsonObject.keys();
                while (it.hasNext()) { // 遍历jsonObject数据，添加到Map对象
                    String key = it.next().toString();
                    // Each value goes through toString, so a nested object becomes its JSON text
                    // and a JSON null becomes "null".
                    map.put(key,jsonObject.get(key).toString());
                }
                data.add(map);

            }
        }catch (JSONException e){}
        // If an element is not an object, the catch stops the loop and the maps already built are
        // returned.
        return data;
    }

    /**
     * debug api返回数据
     * @param stringVal
     */
    public void debugApi(String stringVal)
    {
        // Logs at debug level under the same "TAG_SDK" tag that Debug gives the OkHttpUtils
        // logger.
        Log.d("TAG_SDK",stringVal);
    }

    /**
     * 请求成功回调，子类按需重写
     */
    protected void onRequestSuccess(Object data) {
    }

}
