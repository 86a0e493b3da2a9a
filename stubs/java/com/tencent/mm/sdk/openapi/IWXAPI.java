// Stand-in for the WeChat open SDK (com.tencent.mm.sdk; WeChat pay is billing, not rebuilt): the
// handle ConfirmPaymentActivity registers and sends its pay request through. Only what it calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * sendReq takes a PayReq here; the SDK's sendReq takes any BaseReq.
 */
public interface IWXAPI {

    /** 把应用登记到微信客户端；成功时 true */
    boolean registerApp(String appId);

    /** 把请求交给微信客户端；交出去时 true */
    boolean sendReq(PayReq req);
}
