// Stand-in for the com.hy.frame library (not served by any registry here): a scrolling wheel of items,
// each shown by its text (toString()). The row in the middle, between two lines, is the selection; a
// scroll (finger, fling or scrollTo) settles on the nearest row and reports it to OnWheelViewListener.
// setSeletion may come before setItems: the index is kept and applied when the items arrive.
// Written from the app's callers.
package com.hy.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyWheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, Object item);
    }

    /** 停止滚动后多久对齐到最近的一行 */
    private static final int SETTLE_DELAY = 100;
    /** 选中行上下各显示几行 */
    private final int offset = 2;
    private final int itemHeight;
    private final LinearLayout views;
    private final List<Object> items = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private int selectedIndex;
    private boolean pendingScroll;
    private boolean touching;
    private OnWheelViewListener listener;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (touching || items.isEmpty())
                return;
            int index = clamp(Math.round((float) getScrollY() / itemHeight));
            if (getScrollY() != index * itemHeight)
                scrollTo(0, index * itemHeight);
            if (index != selectedIndex) {
                selectedIndex = index;
                if (listener != null)
                    listener.onSelected(index, items.get(index));
            }
        }
    };

    public MyWheelView(Context context) {
        this(context, null);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(Math.max(1, itemHeight / 40f));
        // 背景不随内容滚动，选中行的两条线画在背景上
        setBackground(new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                Rect b = getBounds();
                canvas.drawLine(b.left, b.top + offset * itemHeight, b.right, b.top + offset * itemHeight, linePaint);
                canvas.drawLine(b.left, b.top + (offset + 1) * itemHeight, b.right, b.top + (offset + 1) * itemHeight, linePaint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        });
    }

    public void setItems(List<?> list) {
        items.clear();
        if (list != null)
            items.addAll(list);
        views.removeAllViews();
        for (int i = 0; i < offset; i++)
            views.addView(row(""));
        for (Object o : items)
            views.addView(row(String.valueOf(o)));
        for (int i = 0; i < offset; i++)
            views.addView(row(""));
        if (!items.isEmpty())
            selectedIndex = clamp(selectedIndex);
        pendingScroll = true;
        updateColors(selectedIndex);
    }

    /**
     * 选中第index项（可在setItems之前调用）
     */
    public void setSeletion(int index) {
        selectedIndex = items.isEmpty() ? index : clamp(index);
        pendingScroll = true;
        requestLayout();
        updateColors(selectedIndex);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public Object getSelectedObject() {
        return items.isEmpty() ? null : items.get(clamp(selectedIndex));
    }

    /** 选中项的文字 */
    public String getSelectedItem() {
        Object o = getSelectedObject();
        return o == null ? null : o.toString();
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private TextView row(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(text);
        return tv;
    }

    private void updateColors(int center) {
        for (int i = 0; i < items.size(); i++)
            ((TextView) views.getChildAt(i + offset)).setTextColor(i == center ? 0xFF333333 : 0xFFBBBBBB);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScroll && !items.isEmpty()) {
            pendingScroll = false;
            scrollTo(0, selectedIndex * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateColors(Math.round((float) t / itemHeight));
        removeCallbacks(settle);
        postDelayed(settle, SETTLE_DELAY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            removeCallbacks(settle);
            postDelayed(settle, SETTLE_DELAY);
        }
        return super.dispatchTouchEvent(ev);
    }
}
