// Stand-in for com.zhy:okhttputils (not served by any registry here): what build() gives back;
// execute(callback) sends the request on the shared okhttp3 client and calls back on the main
// looper. A reply outside 2xx, a failed transfer or a failed parse goes to onError. Written from
// the callers in ralnozo.framework.http.ApiRequest.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Offers only the asynchronous execute; okhttputils' RequestCall also has a blocking execute(),
 * cancel() and per-call timeouts.
 */
public class RequestCall {

    private final Request request;
    private final RuntimeException failure;

    public RequestCall(Request request, RuntimeException failure) {
        this.request = request;
        this.failure = failure;
    }

    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // okhttputils never reaches onError with a null Call this way, since a null url already
        // throws from its build().
        if (request == null) {
            // 请求没能生成（地址不合法），没有 Call
            main.post(() -> callback.onError(null, failure));
            return;
        }
        Request req = request;
        if (req.body() != null) {
            req = req.newBuilder().method(req.method(), new ProgressBody(req.body(), callback, main)).build();
        }
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.log(req.method() + " " + req.url());
        utils.getOkHttpClient().newCall(req).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                utils.log("failed " + call.request().url() + " " + e);
                main.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                utils.log(response.code() + " " + call.request().url());
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final T data = callback.parseNetworkResponse(response);
                    main.post(() -> callback.onResponse(data));
                } catch (final Exception e) {
                    main.post(() -> callback.onError(call, e));
                } finally {
                    response.close();
                }
            }
        });
    }

    /** 上传时按已写出的字节数回报 inProgress(0..1)，在主线程 */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final Callback<?> callback;
        private final Handler main;

        ProgressBody(RequestBody body, Callback<?> callback, Handler main) {
            this.body = body;
            this.callback = callback;
            this.main = main;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        final float progress = written * 1f / total;
                        main.post(() -> callback.inProgress(progress));
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
