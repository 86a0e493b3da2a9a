// Stand-in for com.zhy:okhttputils (not served by any registry here): OkHttpUtils.get() — a GET
// whose params go into the query string. Written from ralnozo.framework.http.ApiRequest.Get.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    private Map<String, String> params;

    /** 查询参数；值为 null 的项不发送 */
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    protected HttpUrl httpUrl() {
        HttpUrl.Builder u = super.httpUrl().newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) u.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return u.build();
    }

    @Override
    protected Request makeRequest(Request.Builder b) {
        return b.get().build();
    }
}
