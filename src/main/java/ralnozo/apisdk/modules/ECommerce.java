/*
 * Wraps the shop's backend tables for categories, goods, comments, cart and orders in
 * callback-style methods built on the inherited ApiHttp request helpers. Parameters collect in the
 * shared Body map, through putString or through a method's Key/Val arguments. Each method sends
 * them to one TABLE name with Get, Post, RESTful_Delete or PostJson, passing an anonymous
 * StringCallback. A transport error reports "000" to onErrors. A response first clears Body, is
 * then parsed into apiRequestResult, and goes either to onFinish or to onErrors with the parsed
 * errors. Because Body is shared and emptied only on a response, entries left by a failed or
 * still-pending request go out with the next call.
 */
package ralnozo.apisdk.modules;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnozo.apisdk.base.core.ApiCallback;
import ralnozo.apisdk.base.core.ApiHttp;
import ralnozo.apisdk.base.core.ApiRequestResult;

/**
 * @class 电子商务模块接口
 */
public class ECommerce extends ApiHttp {
    /**
     * Parameters for the next request. putString and the Key/Val arguments fill it; clearTerm,
     * clearCart and every onResponse handler empty it. onError leaves it untouched, so after a
     * transport failure the same entries are sent again.
     */
    private HashMap<String, String> Body=new HashMap<String, String>();
    /**
     * Overwritten by every response handler before its status is read, so it always reflects only
     * the latest reply.
     */
    private ApiRequestResult apiRequestResult;
    /**
     * @param Key 参数KEY
     * @param Val 参数值
     */
    public void putString(String Key, String Val) {
        // Body is a HashMap, so putting an existing key replaces its value; the entry stays until
        // a response arrives or clearTerm runs.
        Body.put(Key, Val);
    }
    /**
     *清除上传参数
     */
    public void clearTerm() {
        // Needed after a transport failure, because the onError handlers do not clear Body.
        Body.clear();
    }
    /**
     *获取分类
     * @param cb 回调
     */
    public void getCategory(String Type, ApiCallback cb) {
        final ApiCallback callback=cb;
        // "type" is added on top of any earlier putString entries. For example,
        // putString("page","1") followed by getCategory("goods", cb) sends both page=1 and
        // type=goods.
        Body.put("type",Type);
        Get("6206", TABLE.CATEGORY, Body, new StringCallback(){
            @Override
            public void onError(Call call, Exception e) {
                callback.onErrors("000");
            }
            @Override
            public void onResponse(String response){
                // Clearing comes before parsing, so Body is emptied even when the server reports a
                // failed status.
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
     *
     * 获取可用的商品列表
     * @param Key 分页参数key
     * @param Val 分页参数值
     * @param cb 回调
     */
    public void listGoods(String Key, String Val, ApiCallback cb){
        final ApiCallback callback=cb;
        // The paging pair joins any entries already in Body; a second call with the same Key
        // replaces the value rather than adding one.
        Body.put(Key,Val);
        Get("6206", TABLE.GOODS, Body, new StringCallback(){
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
     *
     * 获取商品详情
     * @param Key 查询参数key
     * @param Val 查询参数值
     * @param cb 回调
     */
    public void getGoodsDetail(String Key, String Val, ApiCallback cb){
        final ApiCallback callback=cb;
        // Reads the same GOODS table as listGoods, but the Key/Val pair selects the record.
        Body.put(Key,Val);
        Get("6206", TABLE.GOODS, Body, new StringCallback(){
            @Override
            public void onError(Call call, Exception e) {
                callback.onErrors("000");
            }
            @Override
            public void onResponse(String response){
                Body.clear();
                // Parsed with ResultToMap and delivered through getMapObject, giving one record
                // rather than the list form the other reads use.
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
     *
     * 获取商品评论
     * @param Key 查询参数key
     * @param Val 查询参数值
     * @param cb 回调
     */
    public void getGoodsComment(String Key, String Val, ApiCallback cb){
        final ApiCallback callback=cb;
        Body.put(Key,Val);
        Get("6206", TABLE.COMMENT, Body, new StringCallback(){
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
     *
     * 添加商品评论
     * @param Key 查询参数key
     * @param Val 查询参数值
     * @param cb 回调
     */
    public void addGoodsComment(String Key, String Val, ApiCallback cb) {
        final ApiCallback callback=cb;
        // Only this pair plus earlier putString entries are posted, so the other comment fields
        // must be set with putString beforehand.
        Body.put(Key,Val);
    Post("6206", TABLE.COMMENT,Body,new StringCallback() {
        @Override
        public void onError(Call call, Exception e) {
            callback.onErrors("000");
        }

        @Override
        public void onResponse(String response) {
            Body.clear();
            // Write calls parse with ResultToRet and hand getRet to onFinish instead of a map or
            // list.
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
     * 获取购物车
     * @param Key 分页参数KEY
     * @param Val 分页参数值
     * @param cb 回调
     */
    public void getCart(String Key, String Val, ApiCallback cb) {
        final ApiCallback callback=cb;
        Body.put(Key, Val);
        Get("6206", TABLE.CART, Body, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                callback.onErrors("000");
            }

            @Override
            public void onResponse(String response) {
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
     * 清空购物车
     * @param Key 唯一参数KEY
     * @param Val 唯一参数值
     * @param cb 回调
     */
    public void clearCart(String Key, String Val, ApiCallback cb){
        final ApiCallback callback=cb;
        // Body is cleared before the pair is added. Unlike the other methods, this drops earlier
        // putString entries, so RESTful_Delete receives only Key/Val.
        Body.clear();
        Body.put(Key,Val);
        RESTful_Delete("6206", TABLE.CART, Body, new StringCallback() {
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
     * 添加到购物车
     * @param cb 回调
     */
    public void addToCart(ApiCallback cb) {
        final ApiCallback callback=cb;
        // Takes no arguments: the cart row posted is whatever putString placed in Body, and an
        // empty Body is sent as it is.
        Post("6206", TABLE.CART,Body,new StringCallback() {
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
     * 从购物车中删除
     * @param cb 回调
     */
    public void delToCart(ApiCallback cb) {
        final ApiCallback callback=cb;
        // Body, as filled by putString, is the only input that identifies what RESTful_Delete
        // removes.
        RESTful_Delete("6206", TABLE.CART, Body, new StringCallback() {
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
     * 创建订单，将已设置的参数与商品列表以JSON提交
     * @param CartList 订单商品
     * @param cb 回调
     */
    public void CreateOrder(List<HashMap<String, Object>> CartList,ApiCallback cb) {
        final ApiCallback callback=cb;
        try {
            // Each Body entry becomes a string field of the JSON object. The "orderGoods" key
            // added below replaces any Body entry with that name. For example, Body {address:"A"}
            // with two cart maps gives {"address":"A","orderGoods":[{...},{...}]}.
            JSONObject jsonObject = new JSONObject (Body);
            // Each HashMap in CartList becomes a JSON object in the array.
            JSONArray jsonArray=new JSONArray(CartList);
            jsonObject.put("orderGoods",jsonArray);
            String uploadBuffer = jsonObject.toString();
            // Only the JSON string is sent, not Body itself, yet Body is still cleared when the
            // response arrives.
            PostJson("6206",TABLE.ORDER_SUMMARY,uploadBuffer,new StringCallback() {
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
        } catch (JSONException e) {
            // Reported synchronously with the same "000" code as a transport error; no request is
            // made and Body keeps its entries.
            callback.onErrors("000");
        }
    }

    /**
     * 获取订单列表
     * @param Key 查询参数KEY
     * @param Val 查询参数值
     * @param cb 回调
     */
    public void listOrder(String Key, String Val, ApiCallback cb){
        final ApiCallback callback=cb;
        Body.put(Key, Val);
        Get("6206", TABLE.ORDER_SUMMARY, Body, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                callback.onErrors("000");
            }

            @Override
            public void onResponse(String response) {
                Body.clear();
                // Uses the ResultToListMapObject and getListMapObjectData pair, unlike the
                // ResultToListMap and getListMapObject reads elsewhere in this class.
                apiRequestResult=ResultToListMapObject(response);
                if(apiRequestResult.isStatus()){
                    callback.onFinish(apiRequestResult.getListMapObjectData());
                }else{
                    callback.onErrors(apiRequestResult.getErrors());
                }
            }
        });
    }

    /**
     * Table names passed as the second argument of each request; every method targets exactly one
     * of them.
     */
    private static final class TABLE{
        static final String CATEGORY = "_ec_category";//分类
        static final String GOODS = "_ec_goods";//商品主表
        static final String COMMENT = "_ec_comment";//评论表
        static final String CART = "_ec_cart";
        static final String ORDER_SUMMARY = "_ec_order_summary";
        static final String ORDER_DETAILS = "_ec_order_details";
    }
}
