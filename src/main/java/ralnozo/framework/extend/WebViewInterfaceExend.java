/*
 * Lets JavaScript in a WebView call acllJs, which only writes a debug log line; the Context passed
 * in is held publicly.
 */
package ralnozo.framework.extend;

import android.content.Context;
import android.webkit.JavascriptInterface;

import ralnozo.framework.utils.Debug;

public class WebViewInterfaceExend {
    public Context context;

    public WebViewInterfaceExend(Context c) {
        this.context = c;
    }

    @JavascriptInterface
    public void acllJs() {
        Debug.d("点击了登录按钮！");
    }
}
