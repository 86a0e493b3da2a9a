// Stand-in for com.zhy:okhttputils (not served by any registry here): a callback receiving the
// reply body as text. Written from the callers in ralnozo.framework.http and ralnozo.apisdk.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
