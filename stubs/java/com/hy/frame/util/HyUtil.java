// Stand-in for the com.hy.frame library (not served by any registry here): small helpers (process name
// of a pid, empty checks), written from the app's callers.
package com.hy.frame.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class HyUtil {

    /**
     * 进程名：从正在运行的进程里按pid查找；没有进程列表时（如宿主不提供）按主进程即包名处理；列表里没有该pid时返回null
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null || list.isEmpty())
            return context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.pid == pid)
                return info.processName;
        }
        return null;
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNoEmpty(CharSequence s) {
        return !isEmpty(s);
    }
}
