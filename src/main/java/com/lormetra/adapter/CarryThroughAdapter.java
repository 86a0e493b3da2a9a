/*
 * Binds a list of OngoingDate orders to rows of item_carrythrough, showing one of two blocks per
 * row according to the order's type string. getView inflates a row or reuses one, gets its
 * ViewHoler, and passes the holder and order to setrealTimeView for type "1" or to setSlefView for
 * type "2". setSlefView writes a status label and colour, the order and car fields, and starts an
 * image load through FinalBitmap. setrealTimeView only shows or hides the ritiem_order block
 * according to the status. Both helpers expect a holder built by ViewHoler, whose constructor
 * stores itself as the row's tag.
 */
package com.lormetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.hy.frame.view.CircleImageView;
import com.lormetra.R;
import com.lormetra.bean.OngoingDate;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 当前页面的adapter
 */
public class CarryThroughAdapter extends MyBaseAdapter<OngoingDate> {

	/**
	 * Inflater created from the constructor's context; getView uses it for every new row.
	 */
	private LayoutInflater mInflater;
	private Context mContext;

	public CarryThroughAdapter(Context context, List<OngoingDate> datas) {
		super(context, datas);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		// Type=1表示是实时叫车，Type=2表示是自驾租车
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		// A null convertView means there is no recycled row, so a row is inflated and a holder is
		// built, and the holder's constructor tags the row; otherwise the holder is read back from
		// that tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_carrythrough, null);
			holer = new ViewHoler(convertView);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}

		OngoingDate ongin = getItem(position);
		// 按订单类型切换显示的布局
		switch (ongin.getType()) {
		// Each case sets the visibility of both blocks, because a recycled row may still show the
		// block of the other type.
		case "1":
			holer.selfdriving.setVisibility(LinearLayout.GONE);
			holer.realTime.setVisibility(LinearLayout.VISIBLE);
			setrealTimeView(holer, ongin);
			break;
		case "2":
			holer.selfdriving.setVisibility(LinearLayout.VISIBLE);
			holer.realTime.setVisibility(LinearLayout.GONE);
			setSlefView(holer, ongin);
			break;
		}
		return convertView;
	}

	/**
	 * @param holer
	 *            自驾租车时当前页面显示方式
	 */
	public void setSlefView(ViewHoler holer, OngoingDate ongin) {
		// The status chooses only the label text and its colour, parsed from a hex string on each
		// bind; the order number, car fields and image below are written whatever the status is.
		switch (ongin.getStatus()) {
		case 0:
			holer.orderStatic.setText("下单、等待接单");
			holer.orderStatic.setTextColor(Color.parseColor("#00ff00"));
			break;
		case 1:
			holer.orderStatic.setText("未付款");
			holer.orderStatic.setTextColor(Color.parseColor("#ff0000"));
			break;
		case 2:
			holer.orderStatic.setText("等待验车");
			holer.orderStatic.setTextColor(Color.parseColor("#ffcb06"));
			break;
		case 3:
			holer.orderStatic.setText("取车、未还车");
			holer.orderStatic.setTextColor(Color.parseColor("#ff0000"));
			break;
		case 4:
			holer.orderStatic.setText("还车完成");
			holer.orderStatic.setTextColor(Color.parseColor("#ff0000"));
			break;
		}
		// getCar() is called for every field below, so a type "2" order needs a car object.
		holer.order_no.setText("订单号：" + ongin.getIdentity());
		holer.order_dateTime.setText(ongin.getCar().getCreated());
		holer.carName.setText(ongin.getCar().getCartype());
		holer.carType.setText(ongin.getCar().getColor() + " "
				+ ongin.getCar().getDisplacement());
		holer.cartTake.setText("取车时间：" + ongin.getCar().getStatime());
		holer.price.setText("￥" + ongin.getCar().getPrice());

		// A FinalBitmap instance is obtained on every bind and loads the car image from
		// getImgurl() into the row's ImageView.
		FinalBitmap fp = FinalBitmap.create(getContext());
		fp.display(holer.selfdriving_image, ongin.getCar().getImgurl());
	}

	/**
	 * @param holer
	 *            实时叫车时当前页面显示方式
	 */
	public void setrealTimeView(ViewHoler holer, OngoingDate ongin) {
		// Status 0 shows the ritiem_order block, and statuses 1 and 2 hide it.
		switch (ongin.getStatus()) {
		case 0:
			holer.ritiem_order.setVisibility(RelativeLayout.VISIBLE);
			break;
		case 1:
			holer.ritiem_order.setVisibility(RelativeLayout.GONE);
			break;
		case 2:
			holer.ritiem_order.setVisibility(RelativeLayout.GONE);
			break;
		}
	}

	/**
	 * Holds the row's views, looked up once through the base adapter's getView(View, int). The
	 * constructor ends with setTag so that getView can recover the holder from a recycled row.
	 */
	class ViewHoler {
		public ViewHoler(View v) {
			realTime = (LinearLayout) getView(v, R.id.real_time_cart);
			ritiem_order = (RelativeLayout) getView(v, R.id.carry_retime_order);
			headimage = (CircleImageView) getView(v, R.id.mine_civHead);
			selfdriving = (LinearLayout) getView(v, R.id.carRental_self);
			order_no = (TextView) getView(v, R.id.carry_order_no);
			order_dateTime = (TextView) getView(v, R.id.carry_order_dataTime);
			carName = (TextView) getView(v, R.id.carry_carName);
			carType = (TextView) getView(v, R.id.carry_carType);
			cartTake = (TextView) getView(v, R.id.carry_carTake);
			selfdriving_image = (ImageView) getView(v, R.id.carry_selfdriving_image);
			price = (TextView) getView(v, R.id.carry_price);
			orderStatic = (TextView) getView(v, R.id.carry_orders_static);
			v.setTag(this);
		}

		TextView orderStatic;
		LinearLayout selfdriving;// 自驾租车
		LinearLayout realTime;// 实时叫车
		RelativeLayout ritiem_order;
		CircleImageView headimage;
		TextView lll;
		TextView order_no;// 订单号
		TextView order_dateTime;// 订单时间
		TextView carName;// 车辆名称
		TextView carType;// 车辆型号
		TextView cartTake;// 取车时间
		ImageView selfdriving_image;// 汽车图片
		TextView price;// 汽车价格
	}
}
