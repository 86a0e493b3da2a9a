/*
 * Adapter for service-provider rows of item_serviceshop, keeping view references in a ViewCache
 * stored as each row's tag. getView inflates a row only when none is recycled and takes the cache
 * from the tag in both cases. It then registers the reserve text view with the base adapter's
 * setOnClickListener for the row's position.
 */
package com.lormetra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.lormetra.R;
import com.lormetra.bean.ServiceShop;

import java.util.List;

/**
 * 服务商的adapter
 */
public class ServiceShopAdapter extends MyBaseAdapter<ServiceShop> {
	public ServiceShopAdapter(Context context, List<ServiceShop> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.item_serviceshop, null);
			viewCache = new ViewCache(convertView);
		}
		// This runs for new and recycled rows alike; for a new row, the ViewCache constructor has
		// just set the tag.
		viewCache = (ViewCache) convertView.getTag();

		ServiceShop o = getItem(position);

		// 绑定点击事件
		setOnClickListener(viewCache.txtReserve, position);

		return convertView;
	}

	/**
	 * getView reads this cache from the row's tag, which is set only by this constructor.
	 */
	private class ViewCache {

		private ImageView imgCar;
		private TextView txtCarType, txtOut, txtMoney, txtReserve;

		public ViewCache(View v) {
			imgCar = (ImageView) getView(v, R.id.item_imgCar);
			txtCarType = (TextView) getView(v, R.id.item_txtCarType);
			txtOut = (TextView) getView(v, R.id.item_txtOut);
			txtMoney = (TextView) getView(v, R.id.item_txtMoney);
			txtReserve = (TextView) getView(v, R.id.item_txtReserve);
			v.setTag(this);
		}

	}
}
