/*
 * Callback for module calls: one success result, or error text.
 */
package ralnozo.apisdk.base.core;

/**
 * 模块接口（Wallet、ECommerce、advert）的回调
 */
public interface ApiCallback {

    /**
     * 成功：对象类型随方法而定（map、map 列表或 ret 文字）
     */
    void onFinish(Object result);

    void onErrors(String errors);
}
