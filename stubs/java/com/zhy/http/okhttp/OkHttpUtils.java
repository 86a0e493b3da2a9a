// Stand-in for com.zhy:okhttputils (not served by any registry here): the entry point of the
// request builders that ralnozo.framework.http.ApiRequest, the apisdk modules and FinalBitmap use.
// Written from those callers; every request goes through one shared okhttp3 client, and the
// callbacks run on the main looper.
package com.zhy.http.okhttp;

import android.util.Log;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static final OkHttpUtils instance = new OkHttpUtils();

    /**
     * One client for the whole process, built with OkHttp's defaults; nothing here replaces it,
     * unlike the library's initClient, which installs a configured client.
     */
    private final OkHttpClient client = new OkHttpClient();
    /** 日志标签，debug(tag) 之后才输出请求日志 */
    private volatile String tag;

    private OkHttpUtils() {
    }

    public static OkHttpUtils getInstance() {
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** 打开请求日志：方法、地址和应答码（不记头部和内容） */
    public OkHttpUtils debug(String tag) {
        this.tag = tag;
        return this;
    }

    public void log(String msg) {
        String t = tag;
        if (t != null) Log.d(t, msg);
    }

    /** GET，params 作为查询串 */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** POST 表单；有 addFile 时为 multipart/form-data */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** POST 一段文本（content） */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** PUT，内容由 requestBody 给出 */
    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder("PUT");
    }

    /** DELETE，可带 requestBody */
    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder("DELETE");
    }
}
