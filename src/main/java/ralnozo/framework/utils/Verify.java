/*
 * Static helpers for checking phone and empty text, and for opening the dialer.
 */
package ralnozo.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 常用校验与拨号
 */
public class Verify {

    /**
     * 手机号：1 开头的 11 位数字，第二位 3-9
     */
    public static boolean isPhone(String phone) {
        // Surrounding spaces are ignored, while inner spaces or a country prefix make the check
        // fail.
        return phone != null && phone.trim().matches("^1[3-9]\\d{9}$");
    }

    /**
     * null、空白或文字 "null" 都算空
     */
    public static boolean isEmpty(String str) {
        // " NULL " counts as empty too, since the check trims and ignores case.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 打开拨号界面并填入号码（不直接拨出）
     */
    public static void callphone(Context ctx, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Starting an activity from a non-Activity context needs the new-task flag.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
