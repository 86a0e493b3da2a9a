// Stand-in for net.tsz.afinal (FinalBitmap; not served by any registry here): loads an image from
// a URL into an ImageView. The image is fetched over the shared okhttp3 client (through the
// com.zhy.http.okhttp stand-in) off the main thread and set on the main thread; the loading image
// shows meanwhile. Written from the adapters and CarConfirmOrderActivity that call it.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;

public class FinalBitmap {

    /** 每个 ImageView 最后一次要显示的地址；列表行复用时，旧的结果不再写进去（只在主线程读写） */
    private static final Map<ImageView, String> wanted = new WeakHashMap<>();

    private int loadingImage;
    /** 本实例还在加载的 ImageView */
    private final List<ImageView> loading = new ArrayList<>();

    private FinalBitmap() {
    }

    /** 图片设在 ImageView 上，用的是它自己的 context */
    public static FinalBitmap create(Context ctx) {
        // Ignores ctx and returns a fresh instance on each call, unlike afinal, which hands back
        // one shared FinalBitmap with memory and disk caches; here nothing is cached, so every
        // display fetches the image again.
        return new FinalBitmap();
    }

    /** 加载中显示的图片；也用于本实例还没加载完的 ImageView */
    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        for (ImageView v : loading) {
            v.setImageResource(resId);
        }
        return this;
    }

    /** 在主线程调用；加载失败时 ImageView 保持原样（或加载中的图片） */
    public void display(final ImageView imageView, final String url) {
        wanted.put(imageView, url);
        if (loadingImage != 0) imageView.setImageResource(loadingImage);
        loading.add(imageView);
        OkHttpUtils.get().url(url).build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loading.remove(imageView);
            }

            @Override
            public void onResponse(Bitmap bitmap) {
                loading.remove(imageView);
                if (url.equals(wanted.get(imageView))) imageView.setImageBitmap(bitmap);
            }
        });
    }
}
