/*
 * Application subclass that keeps its instance in a static field for getApp. onCreate looks up the
 * current process name and runs main-process setup only when that name equals the package name.
 * Login state comes from values stored under "USER_LOGIN" and "USER_INFO" through the base class's
 * getValue. showNotify posts a notification under fixed id 0 after clearing the app's earlier
 * ones.
 */
package com.lormetra.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.hy.frame.common.BaseApplication;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.lormetra.R;
import com.lormetra.bean.UserInfo;
import com.lormetra.util.Constants;

import java.util.UUID;

public class MyApplication extends BaseApplication {

    /**
     * 当前应用唯一实例
     */
    private static MyApplication app;

    public static MyApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set on every process, so getApp returns null only before onCreate has run.
        app = this;
        String processName = HyUtil.getProcessName(this, android.os.Process.myPid());
        // If the name cannot be found, neither setup branch runs.
        if (processName != null) {
            MyLog.e("process:" + processName);
            boolean defaultProcess = TextUtils.equals(processName, getPackageName());
            if (defaultProcess) {
                initAppForMainProcess();
            } else if (processName.contains(":xg_service_v2")) {//信鸽进程
                initPushForMainProcess();
            }
        }

    }


    private void initAppForMainProcess() {
        // Written to a shared static, and only in the main process.
        Constants.DEVICE_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // 没有 ANDROID_ID 时（如模拟环境）用随机编号，MQTT 的 clientId 不能为空
        if (Constants.DEVICE_ID == null) Constants.DEVICE_ID = UUID.randomUUID().toString();
    }

    private void initPushForMainProcess() {
    }

    /**
     * 是否未登录
     *
     * @return 未登录状态 true/false
     */
    public boolean isNoLogin() {
        return !isLogin();
    }

    /**
     * 是否登录
     *
     * @return 登录状态 true/false
     */
    public boolean isLogin() {
        Object b = getValue("USER_LOGIN");
        // True only when the flag is stored and user info exists: a stored true without user info
        // gives false. The flag is cast to boolean, so a non-Boolean value would throw
        // ClassCastException.
        return (null != b && null != getUserInfo()) ? ((boolean) b) : false;
    }

    /**
     * 获取用户信息
     *
     * @return 用户对象 user
     */
    protected UserInfo getUserInfo() {
        // A stored value of another type throws ClassCastException here.
        return (UserInfo) getValue("USER_INFO");
    }

    private NotificationManager notifyManager;

    /**
     * 显示通知
     *
     * @param context 当前应用程序运行上下文
     * @param intent  通知释放的意图
     * @param title   通知标题信息
     * @param content 通知描述内容
     */
    private void showNotify(Context context, Intent intent, String title, String content) {
        // Needed to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT: an intent equal to an earlier one reuses that
        // PendingIntent with the new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mNotification = new NotificationCompat.Builder(context);
        // The ticker joins title and content with no separator: "New" and "order" give "Neworder".
        mNotification.setSmallIcon(R.mipmap.ic_launcher).setTicker(title + content).setContentTitle(title).setContentText(content).setContentIntent(pendingIntent);
        Notification notification = mNotification.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 自动清除
        notification.flags |= Notification.FLAG_SHOW_LIGHTS; // 采用彩灯提醒方式提醒
        // Adds default sound, vibration and lights.
        notification.defaults |= Notification.DEFAULT_ALL;
        // Fetched once and cached for later calls.
        if (notifyManager == null) {
            notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        notifyManager.cancelAll(); //移除以前无用的通知
        notifyManager.notify(0, notification); //发送通知
    }
}
