/*
 * Sends form POST requests built from parameters collected with put, parses the text reply into an
 * ApiRequestResult with one of four parsers, and reports to an ApiCallback. It also loads bitmaps
 * through a cache keyed by the MD5 of the URL. The parameter map and the stored callback are
 * shared instance state, so one request at a time per instance keeps replies matched to their
 * callers. The usual order is put for each parameter, then one PostBy call.
 */
package ralnozo.framework.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import ralnozo.framework.utils.Cache;
import ralnozo.framework.utils.Debug;
import ralnozo.framework.utils.MD5Util;

public class ApiHttp extends ApiRequest {
    private Cache cache;
    private Bitmap bitmap;
    public ApiRequestResult result;
    /**
     * Filled by put and cleared only when a reply arrives, so after a network error the old
     * entries remain and are sent again with the next post.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Overwritten by every public call; the POST handlers and onRequestSuccess read this field
     * when the reply arrives, not the cb they were given.
     */
    private ApiCallback apiCallback;

    public ApiHttp(String appName, String secureKey,
                   String userToken) {
        this.AppName = appName;
        this.SecureKey = secureKey;
        this.UserToken = userToken;
    }

    /**
     * A repeated key replaces the earlier value: put("id","1") then put("id","2") sends id=2.
     */
    public void put(String Key, String Val) {
        params.put(Key, Val);
    }

    public void PostByMap(String url, final ApiCallback cb) {
        this.apiCallback = cb;
        Post(url, params, new StringCallback() {

            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so a callback that queues a follow-up request starts
                // from an empty map.
                params.clear();
                Debug.e("aa", response + "///");
                // Kept in a public field, so the parsed result can still be read after the
                // callback returns.
                result = ResultToMap(response);
                if (result.isStatus()) {
                    apiCallback.onApiSuccess(result.getMapObject());
                } else {
                    apiCallback.onApiError(result.getErrors());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Transport failures report the fixed code "0000"; the exception itself is not
                // passed on.
                apiCallback.onApiError("0000");

            }
        });
    }

    /**
     * Same flow as PostByMap, but the reply is parsed with ResultToRet and success delivers
     * getRet().
     */
    public void PostByRet(String url, final ApiCallback cb) {
        this.apiCallback = cb;
        Post(url, params, new StringCallback() {

            @Override
            public void onResponse(String response) {
                params.clear();
                result = ResultToRet(response);
                if (result.isStatus()) {
                    apiCallback.onApiSuccess(result.getRet());
                } else {
                    apiCallback.onApiError(result.getErrors());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                apiCallback.onApiError("0000");
            }
        });
    }

    /**
     * Same flow, parsed as a list of maps.
     */
    public void PostByList(String url, final ApiCallback cb) {
        this.apiCallback = cb;
        Post(url, params, new StringCallback() {

            @Override
            public void onResponse(String response) {
                params.clear();
                result = ResultToListMap(response);
                if (result.isStatus()) {
                    apiCallback.onApiSuccess(result.getListMapObject());
                } else {
                    apiCallback.onApiError(result.getErrors());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                apiCallback.onApiError("0000");
            }
        });
    }

    /**
     * Same flow, with success delivering getListMapObjectData().
     */
    public void PostByListObject(String url, final ApiCallback cb) {
        this.apiCallback = cb;
        Post(url, params, new StringCallback() {

            @Override
            public void onResponse(String response) {
                params.clear();
                result = ResultToListMapObject(response);
                if (result.isStatus()) {
                    apiCallback.onApiSuccess(result.getListMapObjectData());
                } else {
                    apiCallback.onApiError(result.getErrors());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                apiCallback.onApiError("0000");
            }
        });
    }

    public void GetBitmap(String url, Context ctx, final ApiCallback cb) {
        this.apiCallback = cb;
        cache = Cache.get(ctx.getApplicationContext());
        // Hashing the URL gives a fixed-form key, so the same URL always maps to the same entry.
        final String cacheKey = MD5Util.Encode(url);
        // Download only when the bitmap is not cached yet
        if (cache.getAsBitmap(cacheKey) == null) {
            Get(url, new BitmapCallback() {

                @Override
                public void onError(Call call, Exception e) {
                    cb.onApiError("0000");
                }

                @Override
                public void onResponse(Bitmap response) {
                    // The caller gets the bitmap before it is written to the cache. Each download
                    // answers the callback it was started with, also when several run at once.
                    cb.onApiSuccess(response);
                    cache.put(cacheKey, response);
                }
            });
        } else {
            bitmap = cache.getAsBitmap(cacheKey);
            // A cache hit is answered on the calling thread before GetBitmap returns, with no
            // request made.
            apiCallback.onApiSuccess(bitmap);
        }

    }

    /**
     * Forwards data to the most recently stored callback, and does nothing if no public method has
     * stored one yet.
     */
    @Override
    protected void onRequestSuccess(Object data) {
        if (this.apiCallback != null) {
            this.apiCallback.onApiSuccess(data);
        }
    }

}
