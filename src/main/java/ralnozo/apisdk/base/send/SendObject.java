/*
 * Posts the pairs in Body under one of the ACTION names and passes the reply, parsed with
 * ResultToRet, to a SendListener. Every action is parsed and reported the same way, so only the
 * action string and the keys in Body differ between actions.
 */
package ralnozo.apisdk.base.send;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import ralnozo.apisdk.base.core.ApiHttp;
import ralnozo.apisdk.base.core.ApiRequestResult;

/**
 * 外部调用的短信发送 Object
 */
public class SendObject extends ApiHttp{

    //API Action
    private String action;

    //API REQUEST
    private HashMap<String,String> Body=new HashMap<>();
    private SendListener listener;

    //API RESULT
    public ApiRequestResult result;

    public SendObject(SendListener lst){
        listener=lst;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void putString(String key,String Val){
        Body.put(key,Val);
    }

    /**
     * Set the action first. Body is kept between calls, and putString with an existing key
     * replaces its value.
     */
    public void Request(){
        Post("6207", action, Body, new StringCallback() {
            @Override
            public void onResponse(String response) {
                result=ResultToRet(response);
                if(result.isStatus()){
                    onSuccess(result.getRet());
                }
                else {
                    listener.onApiRequestError(result.getErrors());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failed call reports the fixed code "000". A reply whose status is false
                // reports result.getErrors() instead.
                listener.onApiRequestError("000");
            }
        });
    }
    protected void onSuccess(String Ret){
        if(listener!=null){
            listener.onSendSuccess(Ret);
        }
    }

    /**
     * Each value is sent as the action argument of Post.
     */
    public class ACTION{
        public static final String CHECK_VERIFY_CODE = "checkVerifyCode";
        public static final String EMAIL = "Email";
        public static final String SMS_VERIFY_CODE = "smsVerifyCode";
        public static final String SMS_Notice= "smsNotice";
    }
}
