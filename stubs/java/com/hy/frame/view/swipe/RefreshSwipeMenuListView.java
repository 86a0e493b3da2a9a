// Stand-in for the com.hy.frame library (not served by any registry here): a ListView with
// - a refresh header row (list position 0, so the adapter's items start at position 1 in
//   OnItemClickListener) and a load-more footer row;
// - pull-down refresh / pull-up load-more: a finger pulled down by more than 60dp at the list's top calls
//   OnRefreshListener.onRefresh(), pulled up by more than 60dp at its bottom calls onLoadMore(); until
//   complete() no further pull is reported;
// - swipe menus: with a SwipeMenuCreator set, each row gets the menu the creator builds; a horizontal
//   swipe to the left opens it (past half its width), its buttons call
//   OnMenuItemClickListener.onMenuItemClick(adapter position, menu, button index).
// Written from the app's callers.
package com.hy.frame.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class RefreshSwipeMenuListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnMenuItemClickListener {
        /**
         * @param position 行在adapter中的位置（不含头部行）
         * @param menu     该行的菜单
         * @param index    菜单中第几个按钮
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** setListViewMode：只下拉刷新 */
    public static final int HEADER = 0;
    /** setListViewMode：只上拉加载更多 */
    public static final int FOOTER = 1;
    /** setListViewMode：两者都有 */
    public static final int BOTH = 2;

    private final float pullDistance;
    private final int touchSlop;
    private final TextView headerTip;
    private final TextView footerTip;
    private int mode = BOTH;
    private boolean loading;
    private OnRefreshListener refreshListener;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuListener;
    private MenuAdapter menuAdapter;

    private float downX, downY, startTx;
    private boolean downAtTop, swiping, swallow;
    private MenuRow touchRow, openRow;

    public RefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public RefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = dp(60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerTip = tip("正在刷新...");
        footerTip = tip("正在加载...");
        addHeaderView((View) headerTip.getParent(), null, false);
        addFooterView((View) footerTip.getParent(), null, false);
    }

    /** 行的外层，提示文字不显示时高度为0 */
    private TextView tip(String text) {
        LinearLayout box = new LinearLayout(getContext());
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, dp(10), 0, dp(10));
        tv.setVisibility(GONE);
        box.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * @param mode HEADER(0) 只下拉刷新，FOOTER(1) 只上拉加载，BOTH(2) 都有
     */
    public void setListViewMode(int mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuListener = listener;
    }

    /** 菜单构造器，null 表示行没有菜单 */
    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
        openRow = null;
        if (menuAdapter != null)
            menuAdapter.notifyDataSetChanged();
    }

    /** 刷新或加载完成 */
    public void complete() {
        loading = false;
        headerTip.setVisibility(GONE);
        footerTip.setVisibility(GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (menuAdapter != null)
            menuAdapter.inner.unregisterDataSetObserver(menuAdapter.observer);
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        openRow = null;
        super.setAdapter(menuAdapter);
    }

    private void pull(boolean loadMore) {
        if (loading || refreshListener == null)
            return;
        loading = true;
        (loadMore ? footerTip : headerTip).setVisibility(VISIBLE);
        if (loadMore)
            refreshListener.onLoadMore();
        else
            refreshListener.onRefresh();
    }

    private MenuRow rowAt(float x, float y) {
        int pos = pointToPosition((int) x, (int) y);
        if (pos == INVALID_POSITION)
            return null;
        View v = getChildAt(pos - getFirstVisiblePosition());
        return v instanceof MenuRow ? (MenuRow) v : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downAtTop = !canScrollVertically(-1);
            swiping = false;
            swallow = false;
            touchRow = rowAt(downX, downY);
            if (openRow != null) {
                // 已打开的菜单：点在它的按钮上照常处理，点在别处只关闭菜单
                if (touchRow != openRow || downX < openRow.getWidth() - openRow.menuView.getWidth()) {
                    openRow.close();
                    openRow = null;
                    swallow = true;
                    return true;
                }
            }
            startTx = touchRow == null ? 0 : touchRow.content.getTranslationX();
        } else if (swallow) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                swallow = false;
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (!swiping && touchRow != null && touchRow.hasMenu() && Math.abs(dx) > touchSlop
                    && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            if (swiping) {
                touchRow.slide(startTx + dx);
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (swiping) {
                swiping = false;
                if (touchRow.content.getTranslationX() < -touchRow.menuView.getWidth() / 2f) {
                    touchRow.slide(-touchRow.menuView.getWidth());
                    openRow = touchRow;
                } else {
                    touchRow.close();
                }
                return true;
            }
            if (action == MotionEvent.ACTION_UP) {
                float dy = ev.getY() - downY;
                if (dy > pullDistance && downAtTop && !canScrollVertically(-1) && mode != FOOTER)
                    pull(false);
                else if (-dy > pullDistance && !canScrollVertically(1) && mode != HEADER)
                    pull(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 把用户的adapter的行包进带菜单的行 */
    private class MenuAdapter extends BaseAdapter {
        final ListAdapter inner;
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                openRow = null;
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (menuCreator == null)
                return inner.getView(position, convertView instanceof MenuRow ? null : convertView, parent);
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            View content = inner.getView(position, convertView instanceof MenuRow ? row.content : convertView, parent);
            SwipeMenu menu = new SwipeMenu();
            menuCreator.create(menu);
            row.bind(content, menu, position);
            return row;
        }
    }

    /** 一行：底下右侧是菜单，上面是内容，内容左移露出菜单 */
    private class MenuRow extends FrameLayout {
        final LinearLayout menuView;
        View content;

        MenuRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(View view, final SwipeMenu menu, final int position) {
            if (view != content) {
                if (content != null)
                    removeView(content);
                if (view.getParent() instanceof ViewGroup)
                    ((ViewGroup) view.getParent()).removeView(view);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, lp != null && lp.height >= 0 ? lp.height : LayoutParams.WRAP_CONTENT));
                content = view;
            }
            menuView.removeAllViews();
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                LinearLayout btn = new LinearLayout(getContext());
                btn.setGravity(Gravity.CENTER);
                btn.setBackground(item.getBackground());
                if (item.getIcon() != 0) {
                    ImageView icon = new ImageView(getContext());
                    icon.setImageResource(item.getIcon());
                    btn.addView(icon);
                }
                final int index = i;
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                        openRow = null;
                        if (menuListener != null)
                            menuListener.onMenuItemClick(position, menu, index);
                    }
                });
                menuView.addView(btn, new LinearLayout.LayoutParams(item.getWidth() > 0 ? item.getWidth() : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            close();
        }

        boolean hasMenu() {
            return menuView.getChildCount() > 0;
        }

        /** 内容左移 tx（0 到 -菜单宽） */
        void slide(float tx) {
            tx = Math.max(-menuView.getWidth(), Math.min(0, tx));
            content.setTranslationX(tx);
            menuView.setVisibility(tx < 0 ? VISIBLE : INVISIBLE);
        }

        void close() {
            slide(0);
        }
    }
}
