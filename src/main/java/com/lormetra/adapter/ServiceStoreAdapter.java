/*
 * Lists OrderRentalFindResult entries as store rows, writing each entry's title and address into a
 * newly inflated item_storelist row. ViewHodler looks up its views with findViewById directly
 * rather than through the base adapter's helper.
 */
package com.lormetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.lormetra.R;
import com.lormetra.bean.OrderRentalFindResult;

import java.util.List;

public class ServiceStoreAdapter extends MyBaseAdapter<OrderRentalFindResult> {

	public ServiceStoreAdapter(Context context,
			List<OrderRentalFindResult> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewhodler = null;
		// 每次都重新创建条目布局，不复用convertView
		if (true) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_storelist, null);
			viewhodler = new ViewHodler(convertView);
		} else {
			viewhodler = (ViewHodler) convertView.getTag();
		}
		OrderRentalFindResult s = getItem(position);
		// StoreAddress receives the entry's title and StoreDetails receives its address.
		viewhodler.StoreAddress.setText(s.getTitle());
		viewhodler.StoreDetails.setText(s.getAddress());
		return convertView;
	}

	/**
	 * The constructor does not call setTag, so the holder is used only within the getView call
	 * that built it.
	 */
	class ViewHodler {
		ImageView image;
		TextView StoreAddress;
		TextView StoreDetails;

		public ViewHodler(View v) {
			image = (ImageView) v.findViewById(R.id.item_ser_image);
			StoreAddress = (TextView) v.findViewById(R.id.item_ser_title);
			StoreDetails = (TextView) v.findViewById(R.id.item_ser_address);
		}
	}
}
