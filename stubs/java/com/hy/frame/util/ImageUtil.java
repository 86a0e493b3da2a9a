// Stand-in for the com.hy.frame library (not served by any registry here): ImageUtil.comp(bitmap) makes
// a picture small enough to show and upload (scaled down, then JPEG-compressed), written from the app's callers.
package com.hy.frame.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
    /** 最长边 */
    private static final int MAX_SIDE = 800;
    /** 压缩后最大字节数 */
    private static final int MAX_BYTES = 100 * 1024;

    /**
     * 压缩图片：按比例缩到最长边不超过800像素，再降低JPEG质量直到不超过100KB
     */
    public Bitmap comp(Bitmap image) {
        if (image == null)
            return null;
        int w = image.getWidth(), h = image.getHeight();
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(w, h));
        Bitmap small = scale < 1f ? Bitmap.createScaledBitmap(image, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true) : image;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        small.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            small.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        return result != null ? result : small;
    }
}
