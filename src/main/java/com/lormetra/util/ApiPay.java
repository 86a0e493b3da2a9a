/*
 * Pays an order through the Alipay SDK. The constructor holds the order fields, getOrderInfo
 * builds the order string from them, and pay runs the SDK's blocking payV2 on a new thread. Only a
 * resultStatus of "9000" is reported, through onPaySuccess on the UI thread; other outcomes
 * produce no callback.
 */
package com.lormetra.util;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付宝支付：拼好订单串交给支付SDK（子线程），支付成功（resultStatus为9000）时在主线程回调
 */
public class ApiPay {

    private Activity activity;
    private String subject;//商品名称
    private String body;//商品描述
    private String price;//金额（元）
    private String notifyUrl;//服务器异步通知地址
    private String orderId;//订单号
    private OnApiPay onApiPay;

    public ApiPay(Activity activity, String subject, String body, String price, String notifyUrl, String orderId) {
        this.activity = activity;
        this.subject = subject;
        this.body = body;
        this.price = price;
        this.notifyUrl = notifyUrl;
        this.orderId = orderId;
    }

    /**
     * Can be set after pay() starts, since the listener is read only when the result arrives.
     */
    public void setOnAPIPlay(OnApiPay onApiPay) {
        this.onApiPay = onApiPay;
    }

    public void pay() {
        final String orderInfo = getOrderInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow returns, so it must stay off the main
                // thread; true asks the SDK to show its loading indicator.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                if ("9000".equals(result.get("resultStatus"))) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onApiPay != null)
                                onApiPay.onPaySuccess();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 订单串：参数按 key=value 以 & 连接，值做URL编码
     */
    private String getOrderInfo() {
        try {
            JSONObject biz = new JSONObject();
            biz.put("out_trade_no", orderId);
            biz.put("subject", subject);
            biz.put("body", body);
            biz.put("total_amount", price);
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            // Only notify_url and biz_content are encoded; biz_content carries the order fields as
            // JSON.
            return "method=alipay.trade.app.pay&charset=utf-8&version=1.0"
                    + "&notify_url=" + encode(notifyUrl)
                    + "&biz_content=" + encode(biz.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty string; URLEncoder turns spaces into "+" and "&" into
            // "%26", so values cannot break the key=value&... layout.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public interface OnApiPay {
        /**
         * 支付成功
         */
        void onPaySuccess();
    }
}
