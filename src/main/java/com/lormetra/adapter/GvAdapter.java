/*
 * Fills the cells of the main-screen grid from Operation items, writing each item's image resource
 * and name into a cell of item_gvmain. getView builds a ViewCache for a new cell and reads it back
 * from the tag of a recycled one.
 */
package com.lormetra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.lormetra.R;
import com.lormetra.bean.Operation;

import java.util.List;

/**
 * 主页GridView的Adapter
 */
public class GvAdapter extends MyBaseAdapter<Operation> {
	Context context;

	public GvAdapter(Context c, List<Operation> data) {
		super(c, data);
		this.context = c;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_gvmain, null);
			viewCache = new ViewCache(convertView);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}

		// 绑定数据
		Operation o = getItem(position);
		// getImg() is passed to setImageResource, so it must be a drawable resource id.
		viewCache.imgIco.setImageResource(o.getImg());
		viewCache.txtTitle.setText(o.getName());
		return convertView;
	}

	/**
	 * The constructor tags the cell with the cache, and the else branch in getView depends on that
	 * tag.
	 */
	private class ViewCache {
		private ImageView imgIco;
		private TextView txtTitle;

		public ViewCache(View v) {
			imgIco = (ImageView) getView(v, R.id.item_imgIco);
			txtTitle = (TextView) getView(v, R.id.item_txtTitle);
			v.setTag(this);
		}

	}

}
