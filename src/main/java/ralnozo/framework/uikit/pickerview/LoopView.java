/*
 * Draws a wheel of text rows centered on one selected row and turns touch into a scroll offset.
 * totalScrollY counts pixels away from row positon, so the centered row is positon plus
 * totalScrollY divided by one row height, rounded. Drags change the offset directly, while flings
 * and taps start a timer task every 10 ms. Each gesture ends through onScrollEnd, which snaps to a
 * whole row, clamps and asks the handler to report the selection. Setting data or an item resets
 * the offset to 0 and stops any running timer.
 */
package ralnozo.framework.uikit.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 滚轮：画出各项，手指拖动、甩动（LoopTimerTask）、点击某项滚到该项（MyTimerTask），
 * 停下后对齐到最近一项并通过 LoopListener 报告选中项。
 * 第 i 项在中间时 totalScrollY = (i - positon) * lineSpacing * textHeight。
 */
public class LoopView extends View {

    //MessageHandler：1000 重画，2000 滚动结束（onScrollEnd），3000 报告选中（notifyItemSelected）
    Handler handler;
    //相对初始项 positon 的滚动距离（像素）
    int totalScrollY;
    //是否循环滚动
    boolean isLoop = false;
    //行距倍数
    float lineSpacing = 2.0F;
    //文字高度（像素），一行高 lineSpacing * textHeight
    float textHeight;
    //初始选中项
    int positon;
    List<String> arrayList = new ArrayList<>();

    //可见行数
    private static final int ITEMS_VISIBLE = 7;
    private Paint paintOuter;
    private Paint paintCenter;
    private Paint paintLine;
    private GestureDetector gestureDetector;
    private Timer timer;
    private LoopListener loopListener;

    public LoopView(Context context) {
        super(context);
        handler = new MessageHandler(this);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        // The size is cut to whole pixels; 16 sp at density 2 gives 32, so rows are 64 px high.
        textHeight = (int) textSize;
        paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOuter.setColor(0xffafafaf);
        paintOuter.setTextSize(textSize);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenter.setColor(0xff313131);
        paintCenter.setTextSize(textSize);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintLine = new Paint();
        paintLine.setColor(0xffd5d5d5);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                cancelTimer();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises the offset and
                // brings later rows to the center.
                totalScrollY = totalScrollY + (int) distanceY;
                clampScroll();
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelTimer();
                timer = new Timer();
                // The earlier cancelTimer ensures only one animation runs at a time.
                timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0L, 10L);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Counts rows from the center to the tap; with height 448 (center 224) and 64 px
                // rows, a tap at y 350 gives round(1.97) = 2 rows below.
                int rows = Math.round((e.getY() - getHeight() / 2F) / (lineSpacing * textHeight));
                int target = getSelectedItem() + rows;
                // A tap on the center row, or past either end when not looping, only snaps and
                // reports.
                if (rows == 0 || (!isLoop && (target < 0 || target >= arrayList.size()))) {
                    onScrollEnd(LoopView.this);
                } else {
                    smoothScroll(target);
                }
                return true;
            }
        });
    }

    /**
     * 设置数据
     */
    public void setArrayList(List<String> list) {
        cancelTimer();
        // null becomes an empty list, and the previous positon is kept but clamped to the new
        // size.
        arrayList = list == null ? new ArrayList<String>() : list;
        setCurrentItem(positon);
    }

    /**
     * 设置当前项（无动画）
     */
    public void setCurrentItem(int position) {
        cancelTimer();
        // An empty list gives -1 here, which the max below turns into 0.
        if (position >= arrayList.size()) position = arrayList.size() - 1;
        positon = Math.max(0, position);
        // A zero offset makes positon itself the centered row, and no selection is reported.
        totalScrollY = 0;
        invalidate();
    }

    public void setListener(LoopListener listener) {
        loopListener = listener;
    }

    /**
     * 当前在中间的项
     */
    public int getSelectedItem() {
        int n = arrayList.size();
        if (n == 0) return 0;
        // With positon 2, offset 130 and 64 px rows, round(2.03) = 2 gives row 4.
        int index = positon + Math.round(totalScrollY / (lineSpacing * textHeight));
        if (isLoop) {
            // Wraps both ways in loop mode, so -2 in five rows becomes 3.
            index = index % n;
            if (index < 0) index += n;
        } else {
            index = Math.max(0, Math.min(n - 1, index));
        }
        return index;
    }

    static int getSelectItem(LoopView loopView) {
        return loopView.getSelectedItem();
    }

    /**
     * 滚动结束：对齐到最近一项，再报告选中项
     */
    static void onScrollEnd(LoopView loopView) {
        float itemHeight = loopView.lineSpacing * loopView.textHeight;
        // Snaps to the nearest whole row, so 130 becomes 128 with 64 px rows.
        loopView.totalScrollY = (int) (Math.round(loopView.totalScrollY / itemHeight) * itemHeight);
        loopView.clampScroll();
        loopView.invalidate();
        loopView.handler.sendEmptyMessage(3000);
    }

    /**
     * 报告选中项
     */
    void notifyItemSelected() {
        if (loopListener != null) {
            loopListener.onItemSelect(getSelectedItem());
        }
    }

    private void smoothScroll(int target) {
        cancelTimer();
        float itemHeight = lineSpacing * textHeight;
        // Aligning to a row first lets the timer task start from an exact row.
        totalScrollY = (int) (Math.round(totalScrollY / itemHeight) * itemHeight);
        timer = new Timer();
        timer.schedule(new MyTimerTask(this, target, timer), 0L, 10L);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void clampScroll() {
        if (isLoop || arrayList.isEmpty()) return;
        float itemHeight = lineSpacing * textHeight;
        // The bounds let the first and last rows reach the center and go no further; positon 2 in
        // five rows of 64 px allows -128 to 128.
        int top = (int) (-positon * itemHeight);
        int bottom = (int) ((arrayList.size() - 1 - positon) * itemHeight);
        if (totalScrollY < top) totalScrollY = top;
        if (totalScrollY > bottom) totalScrollY = bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // GestureDetector returns false for an up that ends a plain drag, so the snap and report
        // happen here; a fling or a tap has its own ending.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            onScrollEnd(this);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (textHeight * 6);
        }
        // The height is seven rows, so 64 px rows give 448 px; an unspecified width uses six text
        // heights.
        setMeasuredDimension(width, (int) (lineSpacing * textHeight * ITEMS_VISIBLE));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = arrayList.size();
        if (n == 0) return;
        float itemHeight = lineSpacing * textHeight;
        // Splits the offset into whole rows and a remainder; 150 gives 2 rows and 22 px, so every
        // row is drawn 22 px higher.
        int change = Math.round(totalScrollY / itemHeight);
        float rest = totalScrollY - change * itemHeight;
        float centerY = getHeight() / 2F;
        float x = getWidth() / 2F;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintLine);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintLine);
        // Draws four rows on each side of the center, one more than fits, so rows sliding in at
        // the edges appear.
        int half = ITEMS_VISIBLE / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = positon + change + k;
            if (isLoop) {
                index = index % n;
                if (index < 0) index += n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            float y = centerY + k * itemHeight - rest;
            // Adding a third of the text height lowers the baseline so the text sits roughly
            // centered on its row; the center row uses the darker paint.
            canvas.drawText(arrayList.get(index), x, y + textHeight / 3, k == 0 ? paintCenter : paintOuter);
        }
    }
}
