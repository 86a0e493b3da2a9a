// Stand-in for the WeChat open SDK (com.tencent.mm.sdk; WeChat pay is billing, not rebuilt): makes
// the IWXAPI. There is no WeChat client here, so nothing registers and no request is handed on:
// both answer false, and no payment is ever reported.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /**
     * The context and appId are ignored, unlike the SDK, which uses them to reach the WeChat
     * client.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.d("WXAPI", "没有微信客户端，支付请求未发出: " + req.prepayId);
                return false;
            }
        };
    }
}
