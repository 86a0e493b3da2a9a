/*
 * Posts the pairs in Body in one request and passes the reply, parsed with ResultToRet, to a
 * TrackListener given at call time.
 */
package ralnozo.apisdk.base.track;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import ralnozo.apisdk.base.core.ApiHttp;
import ralnozo.apisdk.base.core.ApiRequestResult;

/**
 * Track 推送方法
 */
public class TrackObject extends ApiHttp{

    //API REQUEST
    private HashMap<String,String> Body=new HashMap<>();
    private TrackListener listener;

    //API RESULT
    public ApiRequestResult result;

    public void putString(String key,String Val){
        Body.put(key,Val);
    }

    /**
     * The listener is stored here, so each call replaces the one before. Body is kept, so pairs
     * from earlier calls are sent again.
     */
    public void Request(TrackListener lst){
        listener=lst;
        Post("6203","",Body,new StringCallback(){

            @Override
            public void onResponse(String response) {
                result=ResultToRet(response);
                if(result.isStatus()){
                    onTrackSuccess(result.getRet());
                }
                else {
                    listener.onApiRequestError(result.getErrors());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failed call reports the fixed code "000" rather than the exception.
                listener.onApiRequestError("000");
            }
        });
    }
    protected void onTrackSuccess(String Result){
        if(listener!=null){
            listener.onTrackSuccess(Result);
        }
    }
}
