/*
 * Binds history OngoingDate orders to rows of item_historyrecord, choosing a real-time block or a
 * self-drive block per row by the order's type string. getView reuses rows through the ViewHolder
 * kept in each row's tag. Type "1" shows only the realTime block. Type "2" hides realTime and
 * hands the holder to setSlefView, which decides whether carRental is shown and fills it. The
 * driving and aircraft blocks are looked up but their visibility is not changed here.
 */
package com.lormetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.hy.frame.util.MyLog;
import com.lormetra.R;
import com.lormetra.bean.OngoingDate;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 历史记录的adapter
 */
public class HistoryRecordAdapter extends MyBaseAdapter<OngoingDate> {

	public HistoryRecordAdapter(Context context, List<OngoingDate> datas) {
		super(context, datas);
		// Type 1表示是实时叫车、2表示自驾租车。
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder v = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_historyrecord, null);
			v = new ViewHolder(convertView);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		OngoingDate order = getItem(position);
		// 按订单类型切换显示的布局（行会被复用，每种类型都要设好显示哪一块）
		switch (order.getType()) {
		case "1":
			v.carRental.setVisibility(LinearLayout.GONE);
			v.realTime.setVisibility(LinearLayout.VISIBLE);
			break;
		// For type "2", setSlefView sets carRental's visibility in both of its branches.
		case "2":
			v.realTime.setVisibility(LinearLayout.GONE);
			setSlefView(v, order);
			break;
		}
		return convertView;
	}

	/**
	 * 自驾租车订单的显示方式，只显示已还车完成的订单
	 */
	public void setSlefView(ViewHolder v, OngoingDate item) {
		// Only status 4 is shown, the value CarryThroughAdapter labels 还车完成. Any other status is
		// logged and the row's self-drive block is hidden, so a reused row shows no other order.
		if (!(item.getStatus() == 4)) {
			MyLog.e("历史记录--自驾租车条件不满足");
			// INVISIBLE keeps the block's space in the row, whereas getView hides blocks with
			// GONE.
			v.carRental.setVisibility(LinearLayout.INVISIBLE);
			return;
		}
		// From here getCar() must be non-null. Labels are prefixed to the values, so a car price
		// of 200 is shown as "￥200".
		v.carRental.setVisibility(LinearLayout.VISIBLE);
		v.orderNo.setText("订单号："+item.getIdentity());
		v.orderDate.setText(item.getCar().getCreated());
		v.carType.setText(item.getCar().getCartype());
		v.modle.setText(item.getCar().getColor() + " "
				+ item.getCar().getDisplacement());
		v.carTake.setText("取车时间："+item.getCar().getStatime());
		v.price.setText("￥" + item.getCar().getPrice());
		// A FinalBitmap instance is obtained on each bind and loads the car image from its URL
		// into carImage.
		FinalBitmap fb = FinalBitmap.create(getContext());
		fb.display(v.carImage, item.getCar().getImgurl());
	}

	/**
	 * Caches the row's views through the base adapter's getView(View, int) and tags the row so
	 * that getView can reuse it.
	 */
	class ViewHolder {
		public ViewHolder(View v) {
			realTime = (LinearLayout) getView(v, R.id.real_time_cart);
			driving = (LinearLayout) getView(v, R.id.designateddriving);
			aircraft = (LinearLayout) getView(v, R.id.aircraft);
			carRental = (LinearLayout) getView(v, R.id.carRental);
			orderNo = (TextView) getView(v, R.id.history_order_no);
			orderDate = (TextView) getView(v, R.id.history_order_date);
			carType = (TextView) getView(v, R.id.history_carType);
			modle = (TextView) getView(v, R.id.history_model);
			carTake = (TextView) getView(v, R.id.history_carTake);
			price = (TextView) getView(v, R.id.history_price);
			carImage = (ImageView) getView(v, R.id.history_iamge);
			v.setTag(this);
		}

		LinearLayout realTime;
		LinearLayout driving;
		LinearLayout aircraft;
		LinearLayout carRental;

		TextView orderNo,orderDate,carType,modle,carTake;
		TextView price;
		ImageView carImage;
	}
}
