/*
 * Registers or logs in a user by posting the shared Body under the "register" or "login" action.
 * Both calls read the same map, so account and password set once serve either call, and each call
 * stores its own listener before sending. Register passes on a string from ResultToRet; Login
 * passes on a map from ResultToMap.
 */
package ralnozo.apisdk.base.user;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import ralnozo.apisdk.base.core.ApiHttp;
import ralnozo.apisdk.base.core.ApiRequestResult;

/**
 * 提供对外User
 */
public class UserObject extends ApiHttp{

    //API Request
    public HashMap<String,String> Body =new HashMap<>();
    private UserLoginListener loginListener;
    private UserRegisterListener registerListener;
    //API RESULT
    public ApiRequestResult result;

    public UserObject(){

    }

    /**
     * Same as putString with the key "account"; a second call replaces the earlier value.
     */
    public void setAccount(String Val){
        Body.put("account",Val);
    }
    public void setPassword(String Val){
        Body.put("password",Val);
    }
    public void putString(String key,String Val){
        Body.put(key,Val);
    }
    /**
     * Each call replaces registerListener, so only the latest listener hears a reply that arrives
     * later.
     */
    public void Register(UserRegisterListener lst){
        registerListener= lst;
        Post("6201","register",Body,new StringCallback(){
            @Override
            public void onResponse(String response) {
                result=ResultToRet(response);
                if(result.isStatus()){
                    //请求成功
                    onRegisterSuccess(result.getRet());
                }
                else {
                    //请求失败
                    registerListener.onApiRequestError(result.getErrors());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                registerListener.onApiRequestError("000");
            }
        });
    }

    public void Login(UserLoginListener lst){
        loginListener=lst;
        Post("6201","login",Body,new StringCallback(){
            @Override
            public void onResponse(String response) {
                // Unlike Register, the reply is parsed as a map, and onLoginSuccess gets
                // getMapObject().
                result=ResultToMap(response);
                if(result.isStatus()){
                    //请求成功
                    onLoginSuccess(result.getMapObject());
                }
                else {
                    //请求失败
                    loginListener.onApiRequestError(result.getErrors());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                loginListener.onApiRequestError("000");
            }
        });
    }
    protected void onRegisterSuccess(String id){
        if(registerListener!=null)
            registerListener.onRegisterSuccess(id);
    }
    protected void onLoginSuccess(HashMap<String ,String> user){
        if(loginListener!=null)
            loginListener.onLoginSuccess(user);
    }
    /**
     * Forwards only to loginListener. Register errors go straight to registerListener inside
     * Register's callback.
     */
    protected void onApiRequestError(String errors){
        if(loginListener!=null)
            loginListener.onApiRequestError(errors);
    }
}
