// Stand-in for com.zhy:okhttputils (not served by any registry here): the part every request
// builder shares (url, headers, build). Written from the callers in ralnozo.framework.http.ApiRequest.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected Map<String, String> headers;

    public T url(String url) {
        this.url = url;
        return self();
    }

    /** 头部；值为 null 的项不发送（HTTP 头没有空值） */
    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** 地址不合法时不抛出，RequestCall.execute 会把它交给 onError */
    public RequestCall build() {
        // okhttputils throws IllegalArgumentException from build() when url is null; here any
        // RuntimeException is caught and kept for execute instead.
        try {
            Request.Builder b = new Request.Builder().url(httpUrl());
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) b.addHeader(e.getKey(), e.getValue());
                }
            }
            return new RequestCall(makeRequest(b), null);
        } catch (RuntimeException e) {
            return new RequestCall(null, e);
        }
    }

    protected HttpUrl httpUrl() {
        if (url == null) throw new IllegalArgumentException("url == null");
        return HttpUrl.get(url);
    }

    protected abstract Request makeRequest(Request.Builder b);
}
