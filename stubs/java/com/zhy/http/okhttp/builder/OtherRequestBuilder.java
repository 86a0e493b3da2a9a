// Stand-in for com.zhy:okhttputils (not served by any registry here): OkHttpUtils.put() / delete()
// — the method with the caller's own RequestBody. Written from
// ralnozo.framework.http.ApiRequest.RESTful_Put / RESTful_Delete.
package com.zhy.http.okhttp.builder;

import okhttp3.Request;
import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {

    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    protected Request makeRequest(Request.Builder b) {
        RequestBody body = requestBody;
        // PUT 必须带内容；DELETE 没给内容时不带
        if (body == null && "PUT".equals(method)) body = RequestBody.create(null, new byte[0]);
        return b.method(method, body).build();
    }
}
