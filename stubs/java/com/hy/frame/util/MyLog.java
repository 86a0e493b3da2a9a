// Stand-in for the com.hy.frame library (not served by any registry here): logging helper (MyLog.e),
// written from the app's callers.
package com.hy.frame.util;

import android.util.Log;

public class MyLog {
    private static final String TAG = "MyLog";

    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
