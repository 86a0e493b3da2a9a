// Stand-in for the WeChat open SDK (com.tencent.mm.sdk; WeChat pay is billing, not rebuilt): the
// pay request ConfirmPaymentActivity fills in; only the fields it sets.
package com.tencent.mm.sdk.modelpay;

/**
 * Plain fields only, whereas the SDK's PayReq extends BaseReq and checks its arguments.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
