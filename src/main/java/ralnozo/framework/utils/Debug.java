/*
 * Thin wrappers over android.util.Log; messages pass through String.valueOf, so a null message
 * logs as "null", and calls without a tag use "Debug".
 */
package ralnozo.framework.utils;

import android.util.Log;

/**
 * 调试日志，输出到 Android 日志
 */
public class Debug {

    private static final String TAG = "Debug";

    /**
     * 错误日志，任意对象以其文字输出
     */
    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 调试日志
     */
    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
