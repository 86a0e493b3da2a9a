/*
 * Exposes wallet, bank card and payment record operations using the same pattern as the other
 * modules. The shared Body map is filled by putString or Key/Val arguments, sent with Get, Post,
 * RESTful_Delete or RESTful_Put to a TABLE name, and cleared once a response arrives. Responses
 * are parsed into apiRequestResult and routed to onFinish or onErrors; transport errors report
 * "000". The card methods, getPayConfig, CreatePay and PayFinish all target the BANKCARD table,
 * while getWallet and getPayRecord use their own tables.
 */
package ralnozo.apisdk.modules;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import ralnozo.apisdk.base.core.ApiCallback;
import ralnozo.apisdk.base.core.ApiHttp;
import ralnozo.apisdk.base.core.ApiRequestResult;

/**
 * @class 电子钱包模块接口
 */
public class Wallet extends ApiHttp {
    /**
     * There is no clearTerm here, so only a response empties this map. After an onError, the same
     * entries go out with the next call.
     */
    private HashMap<String, String> Body=new HashMap<String, String>();
    /**
     * Replaced on each response before its status is checked.
     */
    private ApiRequestResult apiRequestResult;
    /**
     * @param Key 参数KEY
     * @param Val 参数值
     */
    public void putString(String Key, String Val) {
        Body.put(Key, Val);
    }
    /**
     * 查询钱包
     * @param Key 查询参数KEY
     * @param Val 查询参数值
     * @param cb 回调
     */
    public void getWallet(String Key, String Val, ApiCallback cb) {
        final ApiCallback callback=cb;
        // The pair is added to whatever putString left in Body; the reply is parsed with
        // ResultToMap and delivered as a single map.
        Body.put(Key,Val);
        Get("6206", TABLE.WALLET, Body, new StringCallback(){
            @Override
            public void onError(Call call, Exception e) {
                callback.onErrors("000");
            }
            @Override
            public void onResponse(String response){
                Body.clear();
                apiRequestResult=ResultToMap(response);
                if(apiRequestResult.isStatus()){
                    callback.onFinish(apiRequestResult.getMapObject());
                }else{
                    callback.onErrors(apiRequestResult.getErrors());
                }
            }
        });
    }
    /**
     * 查询我的银行卡
     * @param Key 查询参数KEY
     * @param Val 查询参数值
     * @param cb 回调
     */
    public void getBankCard(String Key, String Val, ApiCallback cb){
        final ApiCallback callback=cb;
        // Reads the card list from the same BANKCARD table that addBankCard, delBankCard and the
        // payment methods use.
        Body.put(Key,Val);
        Get("6206", TABLE.BANKCARD, Body, new StringCallback(){
            @Override
            public void onError(Call call, Exception e) {
                callback.onErrors("000");
            }
            @Override
            public void onResponse(String response){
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
     * 添加银行卡
     * @param cb 回调
     */
    public void addBankCard(ApiCallback cb) {
        final ApiCallback callback=cb;
        // Takes no arguments, so the card data must be placed in Body with putString before this
        // call.
        Post("6206",TABLE.BANKCARD,Body,new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                callback.onErrors("000");
            }

            @Override
            public void onResponse(String response) {
                Body.clear();
                apiRequestResult=ResultToRet(response);
                if(apiRequestResult.isStatus()){
                    callback.onFinish(apiRequestResult.getRet());
                }else{
                    callback.onErrors(apiRequestResult.getErrors());
                }
            }
        });
    }
    /**
     * 删除银行卡
     * @param cb 回调
     */
    public void delBankCard(ApiCallback cb) {
        final ApiCallback callback=cb;
        // The delete selector is whatever Body currently holds; an empty Body is passed as it is.
        RESTful_Delete("6206",TABLE.BANKCARD,Body,new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                callback.onErrors("000");
            }

            @Override
            public void onResponse(String response) {
                Body.clear();
                apiRequestResult=ResultToRet(response);
                if(apiRequestResult.isStatus()){
                    callback.onFinish(apiRequestResult.getRet());
                }else{
                    callback.onErrors(apiRequestResult.getErrors());
                }
            }
        });
    }
    /**
     * 获取支付配置
     * @param cb 回调
     */
    public void getPayConfig(ApiCallback cb) {
        final ApiCallback callback=cb;
        // Sends the current Body as a GET on BANKCARD and parses the reply as one map with
        // ResultToMap.
        Get("6206", TABLE.BANKCARD, Body, new StringCallback(){
            @Override
            public void onError(Call call, Exception e) {
                callback.onErrors("000");
            }
            @Override
            public void onResponse(String response){
                Body.clear();
                apiRequestResult=ResultToMap(response);
                if(apiRequestResult.isStatus()){
                    callback.onFinish(apiRequestResult.getMapObject());
                }else{
                    callback.onErrors(apiRequestResult.getErrors());
                }
            }
        });
    }

    /**
     * 创建支付交易
     * @param cb 回调
     */
    public void CreatePay(ApiCallback cb) {
        final ApiCallback callback=cb;
        // Posts Body to BANKCARD and delivers the ResultToRet value through getRet.
        Post("6206",TABLE.BANKCARD,Body,new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                callback.onErrors("000");
            }

            @Override
            public void onResponse(String response) {
                Body.clear();
                apiRequestResult=ResultToRet(response);
                if(apiRequestResult.isStatus()){
                    callback.onFinish(apiRequestResult.getRet());
                }else{
                    callback.onErrors(apiRequestResult.getErrors());
                }
            }
        });
    }

    /**
     * 完成支付，按条件更新记录
     * @param Key 条件参数KEY
     * @param Val 条件参数值
     * @param cb 回调
     */
    public void PayFinish(String Key,String Val,ApiCallback cb) {
        final ApiCallback callback=cb;
        // Condition is a fresh map holding only the Key/Val pair, kept apart from Body so the
        // selector and the new values travel separately. For example, putString("state","paid")
        // followed by PayFinish("id","7",cb) passes condition id=7 and values state=paid.
        HashMap<String, String> Condition=new HashMap<String, String>();
        Condition.put(Key,Val);
        RESTful_Put("6206",TABLE.BANKCARD,Condition,Body,new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                callback.onErrors("000");
            }

            @Override
            public void onResponse(String response) {
                // Only Body is cleared; Condition is local and is discarded with the call.
                Body.clear();
                apiRequestResult=ResultToRet(response);
                if(apiRequestResult.isStatus()){
                    callback.onFinish(apiRequestResult.getRet());
                }else{
                    callback.onErrors(apiRequestResult.getErrors());
                }
            }
        });
    }
    /**
     *  获取交易记录
     * @param cb 回调
     */
    public void getPayRecord(ApiCallback cb) {
        final ApiCallback callback=cb;
        // Any putString entries act as the query parameters for the record list.
        Get("6206", TABLE.PAYRECORD, Body, new StringCallback(){
            @Override
            public void onError(Call call, Exception e) {
                callback.onErrors("000");
            }
            @Override
            public void onResponse(String response){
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
     * Table names used as the second argument of each request.
     */
    private static final class TABLE{
        static final String WALLET = "_wallet_info";//R
        static final String BANKCARD = "_wallet_bankCard";
        static final String PAYRECORD = "_wallet_record";//R
    }
}
