// Stand-in for the com.hy.frame library (not served by any registry here): the application base class
// with a process-wide in-memory value store (getValue/putValue), written from the app's callers.
package com.hy.frame.common;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application {
    /** 进程内共享的数据，进程结束即丢失 */
    private final Map<String, Object> values = new HashMap<>();

    public Object getValue(String key) {
        return values.get(key);
    }

    public void putValue(String key, Object value) {
        values.put(key, value);
    }
}
