// Stand-in for the Alipay app-pay SDK (com.alipay.sdk.app.PayTask; a billing service, not rebuilt):
// what com.lormetra.util.ApiPay hands its order to. It never pays on its own: payV2 answers
// resultStatus "6001" (the user left without paying) unless a test has called
// PayTask.setPaidForTest(true), then "9000" (paid). Call payV2 off the main thread, as ApiPay does.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** 只供测试：让之后的 payV2 回答已支付 */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * 提交订单串；返回 resultStatus（"9000" 已支付 / "6001" 未支付）、memo、result。
     * 没有支付页面，所以 isShowPayLoading 不显示任何东西。
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        // result stays empty even with "9000", unlike the real SDK, where a paid order's result
        // carries the signed response.
        result.put("result", "");
        return result;
    }
}
