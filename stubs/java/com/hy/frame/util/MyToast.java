// Stand-in for the com.hy.frame library (not served by any registry here): MyToast.show(context, text)
// shows a short Toast, written from the app's callers.
package com.hy.frame.util;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    public static void show(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
