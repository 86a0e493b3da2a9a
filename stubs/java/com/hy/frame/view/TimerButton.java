// Stand-in for the com.hy.frame library (not served by any registry here): a Button that counts down
// after start(seconds) (e.g. "60秒" ... "1秒"), is disabled meanwhile, then gets its text back.
// Written from the app's callers.
package com.hy.frame.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

public class TimerButton extends Button {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence normalText;
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left <= 0) {
                setText(normalText);
                setEnabled(true);
                return;
            }
            setText(left + "秒");
            left--;
            handler.postDelayed(this, 1000);
        }
    };

    public TimerButton(Context context) {
        this(context, null);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.buttonStyle);
    }

    /**
     * 开始倒计时
     *
     * @param seconds 秒数
     */
    public void start(int seconds) {
        if (!isEnabled())
            return; // 正在倒计时
        normalText = getText();
        left = seconds;
        setEnabled(false);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
        if (!isEnabled() && normalText != null) {
            setText(normalText);
            setEnabled(true);
        }
    }
}
