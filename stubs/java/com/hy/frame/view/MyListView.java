// Stand-in for the com.hy.frame library (not served by any registry here): a ListView with pull-down
// refresh and pull-up load-more. A finger pulled down by more than 60dp while the list is at its top
// calls the pull-down listener (if setPullDownRefresh(true)); pulled up by more than 60dp at its bottom
// calls the pull-up listener. Until onRefreshComplete() no further pull is reported.
// Written from the app's callers.
package com.hy.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyListView extends ListView {

    public interface OnRefreshListener {
        /**
         * @param isLoadMore true 上拉加载更多，false 下拉刷新
         */
        void onRefresh(MyListView lv, boolean isLoadMore);
    }

    private final float pullDistance;
    private boolean pullDownRefresh;
    private OnRefreshListener pullDownListener;
    private OnRefreshListener pullUpListener;
    private boolean loading;
    private float downY;
    private boolean downAtTop;

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    /** 是否可以下拉刷新 */
    public void setPullDownRefresh(boolean enable) {
        pullDownRefresh = enable;
    }

    public void setPullDownRefreshListener(OnRefreshListener listener) {
        pullDownListener = listener;
    }

    public void setPullUpRefreshListener(OnRefreshListener listener) {
        pullUpListener = listener;
    }

    /** 刷新或加载完成 */
    public void onRefreshComplete() {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtTop = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (dy > pullDistance && downAtTop && !canScrollVertically(-1)) {
                    if (pullDownRefresh)
                        pull(pullDownListener, false);
                } else if (-dy > pullDistance && !canScrollVertically(1)) {
                    pull(pullUpListener, true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void pull(OnRefreshListener listener, boolean loadMore) {
        if (loading || listener == null)
            return;
        loading = true;
        listener.onRefresh(this, loadMore);
    }
}
