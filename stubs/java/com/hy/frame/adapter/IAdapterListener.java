// Stand-in for the com.hy.frame library (not served by any registry here): the click callback of a
// MyBaseAdapter row's child view, written from the app's callers.
package com.hy.frame.adapter;

public interface IAdapterListener<T> {
    /**
     * @param resId    点击的控件id
     * @param obj      该行的数据
     * @param position 该行在数据中的位置
     */
    void onViewClick(int resId, T obj, int position);
}
