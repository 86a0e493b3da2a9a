/*
 * Shows each History item's flight number in a row of item_flight_history.
 */
package com.lormetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.lormetra.R;
import com.lormetra.bean.History;

import java.util.List;

public class HistoryAdapter extends MyBaseAdapter<History> {

	public HistoryAdapter(Context context, List<History> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 每次都重新创建条目布局，不复用convertView
		if (true) {
			// The row is inflated with the parent's context, and a new holder is built for it at
			// every position before the flight number is written.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_flight_history, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		History history = getItem(position);
		holder.text.setText(history.getFlightNumber());

		return convertView;
	}

	/**
	 * Wraps the row's single text view and tags the row with itself.
	 */
	class ViewHolder {
		TextView text;

		public ViewHolder(View v) {
			text = (TextView) getView(v, R.id.item_text);
			v.setTag(this);
		}
	}
}
