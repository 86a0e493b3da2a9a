// Stand-in for com.zhy:okhttputils (not served by any registry here): the request callback.
// parseNetworkResponse runs on OkHttp's thread; onError, onResponse and inProgress run on the main
// looper. Written from the callers in ralnozo.framework.http and ralnozo.apisdk.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Lacks the onBefore and onAfter hooks that okhttputils calls around a request.
 */
public abstract class Callback<T> {

    /** 把 2xx 应答变成结果；抛出的异常交给 onError */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** call 为 null 表示请求没能生成 */
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    /** 上传进度 0..1 */
    public void inProgress(float progress) {
    }
}
