/*
 * Receives a SendObject request's reply text or its error text.
 */
package ralnozo.apisdk.base.send;

/**
 * 短信发送 回调事件
 */
public interface SendListener {

    void onSendSuccess(String Result);

    void onApiRequestError(String errors);
}
