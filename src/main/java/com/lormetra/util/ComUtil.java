/*
 * Static helpers used across screens for date and time text, rental price and duration arithmetic,
 * phone number checks, SharedPreferences storage and image URI handling. The two storage methods
 * share one convention: values are strings, and a key that was never saved reads back as "无值". The
 * image methods resolve a content URI to a readable file path, copying the data into the cache
 * directory when no usable path exists.
 */
package com.lormetra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hy.frame.util.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具：日期、价格、手机号校验、本地存储、图片
 */
public class ComUtil {

    /**
     * 本地存储中没有该键时的值
     */
    private static final String NO_VALUE = "无值";

    /**
     * 为空时返回默认值
     */
    public static String shetherEmpty(String str, String def) {
        // Both null and "" count as empty.
        return TextUtils.isEmpty(str) ? def : str;
    }

    /**
     * 今天的日期 yyyy-MM-dd
     */
    public static String getData() {
        // A new formatter is made per call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间 HH:mm
     */
    public static String getTime() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * 手机号校验，不正确时提示并返回false
     */
    public static boolean checkPhone(Context context, String phone) {
        // trim lets surrounding spaces pass; the number must be 11 digits, starting with 1 and
        // then a digit from 3 to 9.
        if (phone != null && phone.trim().matches("^1[3-9]\\d{9}$")) {
            return true;
        }
        MyToast.show(context, "请输入正确的手机号码");
        return false;
    }

    /**
     * 保存到SharedPreferences（文件name），只改动传入的键
     */
    public static void setSaveData(Context context, String name, Map<String, String> data) {
        // Keys not in data keep their stored values; commit writes synchronously before returning.
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : data.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.commit();
    }

    /**
     * 从SharedPreferences（文件name）读取，没有的键为"无值"
     */
    public static HashMap<String, String> getSaveDate(Context context, String name, List<String> keys) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        HashMap<String, String> map = new HashMap<>();
        for (String key : keys) {
            // Missing keys get NO_VALUE rather than null.
            map.put(key, sp.getString(key, NO_VALUE));
        }
        return map;
    }

    /**
     * 两个日期（yyyy-MM-dd）相差的天数，end早于start时为负数
     */
    public static int daysBetween(String start, String end) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Text that cannot be parsed throws ParseException to the caller.
        long diff = sdf.parse(end).getTime() - sdf.parse(start).getTime();
        // Rounding rather than truncating keeps a span of 47 or 49 hours at 2 days when a clock
        // change falls between the dates.
        return (int) Math.round(diff / (1000.0 * 60 * 60 * 24));
    }

    /**
     * 两个时间（yyyy-MM-dd HH:mm）之间的总时长，如"3天 2小时 0分钟"
     */
    public static String daysTimewen(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            // Integer division drops seconds. Example: 08:00 to 10:30 the next day is 1590
            // minutes, giving "1天 2小时 30分钟". If either text cannot be parsed, the result is an
            // empty string.
            long minutes = (sdf.parse(end).getTime() - sdf.parse(start).getTime()) / (1000 * 60);
            return minutes / (60 * 24) + "天 " + minutes % (60 * 24) / 60 + "小时 " + minutes % 60 + "分钟";
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 总价 = 天数 × 一天的价格
     */
    public static String allprice(String days, String price) {
        try {
            // BigDecimal keeps exact decimals: "3" × "99.50" gives "298.50". Text that is not a
            // number, such as "", gives "0".
            return new BigDecimal(days.trim()).multiply(new BigDecimal(price.trim())).toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * "1小时20分钟"、"25分钟" 转成分钟数
     */
    public static String hoursToMinutes(String time) {
        int hours = 0, minutes = 0;
        // Reads the number before 小时 and the number before 分钟, using only the first of each.
        // "1小时20分钟" gives "80", "25分钟" gives "25", and text with neither gives "0". This reads the
        // format produced by AMapUtil.getFriendlyTime.
        Matcher h = Pattern.compile("(\\d+)小时").matcher(time);
        if (h.find())
            hours = Integer.parseInt(h.group(1));
        Matcher m = Pattern.compile("(\\d+)分钟").matcher(time);
        if (m.find())
            minutes = Integer.parseInt(m.group(1));
        return String.valueOf(hours * 60 + minutes);
    }

    /**
     * 日期（yyyy-MM-dd开头）是星期几，如"星期一"
     */
    public static String getWeek(String date) {
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the -1 to index weeks;
            // parse reads only the leading date, so a trailing time is ignored.
            return weeks[cal.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 图片Uri（file或content）对应的本地文件路径；取不到路径时复制到缓存目录
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null)
            return null;
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        String path = getDataColumn(context, uri);
        // A recorded path may point to a file that no longer exists or cannot be reached; in that
        // case the content is copied instead.
        if (path == null || !new File(path).exists())
            path = copyToCache(context, uri);
        return path;
    }

    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column; a provider without it throws from
            // getColumnIndexOrThrow, which is caught here and yields null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The timestamp name gives each call a new file; copies are not removed here.
        File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null)
                return null;
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取Uri对应的图片
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode; exceptions such as a missing
            // file also give null.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
