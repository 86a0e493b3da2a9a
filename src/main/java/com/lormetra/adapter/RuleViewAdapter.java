/*
 * Pager adapter that cycles a fixed list of views endlessly: it reports Integer.MAX_VALUE pages
 * and maps page p to views[p % size]. A View can have only one parent, so showing records the page
 * each view was last placed on; this way destroyItem for an older page does not remove a view
 * already re-added for a newer one.
 */
package com.lormetra.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 计价规则轮播图：页数不限，第 position 页显示 views[position % views.size()]
 */
public class RuleViewAdapter extends PagerAdapter {

	private List<View> views;
	/** 每个 View 当前显示在第几页 */
	private int[] showing;

	public RuleViewAdapter(Context context, List<View> views) {
		this.views = views;
		this.showing = new int[views.size()];
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 views, page 7 uses index 1.
		int index = position % views.size();
		View view = views.get(index);
		// 同一个 View 可能还挂在别的页上，先取下
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		showing[index] = position;
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 已经挪到别的页上的 View 不取下
		if (showing[position % views.size()] == position) {
			container.removeView((View) object);
		}
	}
}
