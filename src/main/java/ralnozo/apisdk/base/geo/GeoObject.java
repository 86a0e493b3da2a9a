/*
 * Posts the pairs in Body under the chosen action and hands the parsed reply to a GeoListener. The
 * action set before Request decides both how the reply is parsed and which success callback fires.
 */
package ralnozo.apisdk.base.geo;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import ralnozo.apisdk.base.core.ApiHttp;
import ralnozo.apisdk.base.core.ApiRequestResult;

/**
 * 提供外部调用的 GEO 模块
 */
public class GeoObject extends ApiHttp{

    //API Action
    private String action;

    //API REQUEST
    private HashMap<String,String> Body=new HashMap<>();
    private GeoListener listener;

    //API RESULT
    public ApiRequestResult result;

    public GeoObject(GeoListener lst){
        listener=lst;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void putString(String key,String Val){
        Body.put(key,Val);
    }

    /**
     * setAction must be called first. The action is read again when the reply arrives, so changing
     * it in between changes how that reply is handled.
     */
    public void Request(){
        Post("6204",action,Body,new StringCallback(){

            @Override
            public void onResponse(String response) {
                // find replies with a list of points, update with the point's id.
                result=ACTION.FIND.equals(action)?ResultToListMap(response):ResultToRet(response);
                if(result.isStatus()){
                    onSuccess();
                }
                else {
                    listener.onApiRequestError(result.getErrors());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A transport failure reports the fixed code "000" instead of the exception.
                listener.onApiRequestError("000");
            }
        });
    }
    /**
     * An action other than UPDATE or FIND reaches neither success callback, so the listener hears
     * nothing on success.
     */
    protected void onSuccess(){
        if(listener!=null){
            if (ACTION.UPDATE.equals(action))
            listener.onGeoUpdateSuccess(result.getRet());
            if (ACTION.FIND.equals(action))
                listener.onGeoFindSuccess(result.getListMapObject());
        }
    }

    public class ACTION{
        public static final String UPDATE = "update" ;
        public static final String FIND = "find";
    }
}
