// Stand-in for the com.hy.frame library (not served by any registry here): a BaseAdapter over a list,
// with helpers for rows (getView(v, id), setOnClickListener(view, position) -> IAdapterListener), written
// from the app's callers.
package com.hy.frame.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
    private final Context context;
    private List<T> datas;
    private IAdapterListener<T> listener;

    public MyBaseAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 换成新的数据（可以是同一个列表）并刷新
     */
    public void refresh(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setListener(IAdapterListener<T> listener) {
        this.listener = listener;
    }

    protected View getView(View v, int id) {
        return v.findViewById(id);
    }

    /**
     * 行内控件点击：回调 IAdapterListener.onViewClick(控件id, 该行数据, 位置)
     */
    protected void setOnClickListener(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onViewClick(v.getId(), getItem(position), position);
            }
        });
    }
}
