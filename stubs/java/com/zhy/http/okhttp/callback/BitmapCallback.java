// Stand-in for com.zhy:okhttputils (not served by any registry here): a callback receiving the
// reply body decoded as an image; a body that is no image goes to onError. Written from
// ralnozo.framework.http.ApiHttp.GetBitmap.
package com.zhy.http.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Response;

public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(Response response) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        // okhttputils instead hands the null bitmap on to onResponse.
        if (bitmap == null) throw new IOException("not an image: " + response.request().url());
        return bitmap;
    }
}
