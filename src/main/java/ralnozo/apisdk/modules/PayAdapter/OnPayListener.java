/*
 * Defines a payment listener: subclasses must handle failure (with error code and message) and
 * success; the start hook is optional.
 */
package ralnozo.apisdk.modules.PayAdapter;

public abstract class OnPayListener {
    private static final String TAG = OnPayListener.class.getName();

    public OnPayListener() {
    }

    public void onStartPay() {
    }

    public abstract void onPayFail(String errorCode, String errorMessage);

    public abstract void onPaySuccess();
}
