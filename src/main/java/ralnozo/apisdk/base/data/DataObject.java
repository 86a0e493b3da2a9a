/*
 * Sends one table request in the mode held by RESTfulMode, carrying the pairs in Body, and reports
 * the parsed reply to a DataListener. Request picks the HTTP call from the mode. The callback it
 * builds reads the mode again to choose how the reply is parsed and which result is passed on.
 */
package ralnozo.apisdk.base.data;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import ralnozo.apisdk.base.core.ApiHttp;
import ralnozo.apisdk.base.core.ApiRequestResult;

/**
 * 提供基本的数据库操作！
 */
public class DataObject extends ApiHttp {


    //Organize Callback Instance
    private StringCallback stringCallback;
    private DataListener listener;

    //API RESULT
    public ApiRequestResult result;

    //Post Data
    private HashMap<String, String> Body = new HashMap<>();
    /**
     * Sent only in UPDATE mode, next to Body.
     */
    public HashMap<String, String> Condition = new HashMap<>();
    public String RESTfulMode;

    public DataObject(DataListener lst){
        listener=lst;
    }

    public void putString(String key , String Val){
        Body.put(key,Val);
    }

    /**
     * RESTfulMode must be set first: a null mode throws in the switch, and a value outside ACTION
     * sends nothing. Body is kept across calls, so keys from earlier requests are sent again.
     */
    public void Request(final String tableName) {
        stringCallback = getStringCallback();
        switch (RESTfulMode) {
            case ACTION.CREATE:
                RESTful_Post("6206", tableName, Body, stringCallback);
                break;
            case ACTION.SELECT:
                Get("6206", tableName, Body, stringCallback);
                break;
            case ACTION.REMOVE:
                RESTful_Delete("6206", tableName, Body, stringCallback);
                break;
            case ACTION.UPDATE:
                RESTful_Put("6206", tableName, Condition, Body, stringCallback);
                break;
        }
    }
    public StringCallback getStringCallback() {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                listener.onApiRequestError("000");
            }

            @Override
            public void onResponse(String response) {
                // Example: with RESTfulMode "GET" the reply is parsed as a list of maps and
                // onRequestSuccess passes getListMapObject(); other modes pass getRet(). The mode
                // must stay unchanged until the reply arrives.
                if (ACTION.SELECT.equals(RESTfulMode))
                    result = ResultToListMap(response);
                else
                    result = ResultToRet(response);
                if (result.isStatus()) onRequestSuccess();
                else listener.onApiRequestError(result.getErrors());
            }
        };
    }

    protected void onRequestSuccess() {
        if (listener != null){
            if (ACTION.SELECT.equals(RESTfulMode))
                listener.onDataSuccess(result.getListMapObject());
            else
                listener.onDataSuccess(result.getRet());
        }
    }

    /**
     * The values are literal constants, which is what lets Request use them as switch labels.
     */
    public class ACTION {
        public static final String CREATE = "POST";
        public static final String SELECT = "GET";
        public static final String REMOVE = "DELETE";
        public static final String UPDATE = "PUT";
    }
}
