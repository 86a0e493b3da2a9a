/*
 * Fetches the advert list from one table through the inherited ApiHttp Get, sending any putString
 * parameters, clearing them when a response arrives, and passing the parsed list or errors to the
 * stored callback.
 */
package ralnozo.apisdk.modules;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import ralnozo.apisdk.base.core.ApiCallback;
import ralnozo.apisdk.base.core.ApiHttp;
import ralnozo.apisdk.base.core.ApiRequestResult;

/**
 * @class 广告模块接口
 */
public class advert extends ApiHttp {
    private HashMap<String, String> Body=new HashMap<String, String>();
    /**
     * Held in a field rather than a final local, so each handler calls whichever callback the most
     * recent getCategory stored.
     */
    private ApiCallback callback;
    private ApiRequestResult apiRequestResult;
    /**
     * @param Key 参数KEY
     * @param Val 参数值
     */
    public void putString(String Key, String Val) {
        Body.put(Key, Val);
    }
    /**
     *清除上传参数
     */
    public void clearTerm() {
        Body.clear();
    }
    /**
     *获取广告列表
     * @param cb 回调
     */
    public void getCategory(ApiCallback cb) {
        callback=cb;
        Get("6206", advert.TABLE.ADVERT, Body, new StringCallback(){
            @Override
            public void onError(Call call, Exception e) {
                callback.onErrors("000");
            }
            @Override
            public void onResponse(String response){
                // Cleared before parsing, so Body is emptied even when the reply carries a failed
                // status.
                Body.clear();
                apiRequestResult=ResultToListMap(response);
                if(apiRequestResult.isStatus()){
                    callback.onFinish(apiRequestResult.getListMapObject());
                }else{
                    callback.onErrors(apiRequestResult.getErrors());
                }
            }
        });
    }
    /**
     * Holds the single table name this module queries.
     */
    private static final class TABLE{
        static final String ADVERT = "_advert_main";//主要表
    }
}
