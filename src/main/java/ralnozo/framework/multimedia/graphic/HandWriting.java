/*
 * Records a signature. The stroke being drawn lives in path and is shown live; when the finger
 * lifts, it is painted onto an offscreen white bitmap through bitmapCanvas and the path is
 * cleared. onDraw shows the bitmap with the live path on top, clear wipes both, and saveInSD
 * writes the bitmap out as PNG. ensureBitmap creates or resizes the bitmap when the view size
 * changes and before it is first needed.
 */
package ralnozo.framework.multimedia.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import ralnozo.framework.utils.Debug;

/**
 * 手写签名板：把手指的轨迹画在位图上，可清除，可存为 PNG
 */
public class HandWriting extends View {

    private Paint paint;
    private Path path = new Path();
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private float lastX;
    private float lastY;

    public HandWriting(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4F);
    }

    /**
     * 设置笔画粗细
     */
    public void setstyle(float strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * 清除签名
     */
    public void clear() {
        path.reset();
        if (bitmap != null) {
            bitmap.eraseColor(Color.WHITE);
        }
        invalidate();
    }

    /**
     * 把签名存为 PNG（应用外部文件目录，不可用时用缓存目录），返回文件的绝对路径；失败返回 null
     */
    public String saveInSD() {
        // Makes sure a bitmap exists even if the view was never laid out, so compress below has
        // something to write.
        ensureBitmap(getWidth(), getHeight());
        File dir = getContext().getExternalFilesDir(null);
        // Falls back to the cache directory when external storage is unavailable or the folder
        // can't be created.
        if (dir == null || !(dir.exists() || dir.mkdirs())) {
            dir = getContext().getCacheDir();
        }
        File file = new File(dir, "sign_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Debug.e("HandWriting", "saveInSD: " + e);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Sizes are raised to at least 1 because createBitmap rejects zero, so 0×0 gives a 1×1 bitmap.
     * On a size change the old drawing is copied at the top left, so shrinking crops it and
     * growing adds a white margin.
     */
    private void ensureBitmap(int w, int h) {
        if (bitmap != null && bitmap.getWidth() == Math.max(w, 1) && bitmap.getHeight() == Math.max(h, 1)) {
            return;
        }
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmapCanvas = new Canvas(bitmap);
        if (old != null) {
            bitmapCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            ensureBitmap(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves through the midpoint of the last and current points to smooth the line;
                // last (10,10) and now (20,30) give control point (10,10) and end (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                // bitmapCanvas is null until the first ensureBitmap, so it is made here before
                // drawing.
                ensureBitmap(getWidth(), getHeight());
                bitmapCanvas.drawPath(path, paint);
                path.reset();
                break;
        }
        // Stored after every event, including down, so the first move curves from the touch-down
        // point.
        lastX = x;
        lastY = y;
        invalidate();
        // Returning true keeps the move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }
}
