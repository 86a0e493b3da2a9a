/*
 * Holds app-wide settings as statics: fixed API base addresses and the app name, plus mutable
 * values such as HTTP_TOKEN. HTTP_TOKEN starts as "Guest" and is passed to ApiHttp, for example by
 * the service point car query.
 */
package com.lormetra.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class Constants {
    public static final String ApiCarName = "https://servicehub.carhub.example/index.php/carHub_Comm";
    public static final String ApiService = "https://apicloud.carhub.example:6205";
    public static final String ApiUri = "https://api.carhub.example/index.php/carHub_User";
    public static String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String AppName = "carHub";
    public static final String PublicKey = "YOUR_PUBLIC_KEY";
    public static final String LOGIN_FILENAME = "login";//登录存储文件

    public static String DEVICE_ID;

    public static String HTTP_TOKEN = "Guest";

    public static String sp_identity = "";
    /**
     * Computed once when the class loads, pointing at image.jpg in the external storage root.
     */
    public static Uri IMAGE_URI = Uri.fromFile(new File(
            Environment.getExternalStorageDirectory(), "image.jpg"));
    public static String photoPath = "/sdcard/AnBo/";
    /**
     * photoName is built from photoPath at class load, so later changes to photoPath do not move
     * it.
     */
    public static String photoName = photoPath + "userphoto.jpg";

    public static String PageStatus = "";

    public static String Service_Addr = "";
}
