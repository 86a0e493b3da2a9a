// Stand-in for com.zhy:okhttputils (not served by any registry here): OkHttpUtils.postString() —
// posts content(String) as the raw body, typed text/plain; charset=utf-8. Written from
// ralnozo.framework.http.ApiRequest.PostJson / RESTful_Post.
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private String content;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected Request makeRequest(Request.Builder b) {
        // okhttputils throws IllegalArgumentException on null content; this sends an empty body
        // instead.
        return b.post(RequestBody.create(TEXT, content != null ? content : "")).build();
    }
}
