/*
 * Fills self-drive rental rows from ServicePoint items with the car type, colour and category,
 * mileage, store address, price and an image loaded from its URL. Each text value goes through
 * ComUtil.shetherEmpty with "" as the second argument before labels or units are added. The
 * booking view is registered with the base adapter's setOnClickListener for the row's position.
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
import com.lormetra.bean.ServicePoint;
import com.lormetra.util.ComUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * @Description:自驾租车的adapter
 */
public class ListOfVehiclsAdapter extends MyBaseAdapter<ServicePoint> {
	Context context;

	public ListOfVehiclsAdapter(Context context, List<ServicePoint> datas) {
		super(context, datas);
		this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_listofvehicls, null);
			holer = new ViewHoler(convertView);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}

		ServicePoint service = getItem(position);
		// The space, "km" and "￥" are added outside shetherEmpty, so they appear even when its
		// result is empty.
		holer.list_title.setText(ComUtil.shetherEmpty(service.getCartype(), ""));
		holer.list_displacement.setText(ComUtil.shetherEmpty(
				service.getColor(), "")
				+ " "
				+ ComUtil.shetherEmpty(service.getCarcategory(), ""));
		holer.travelkilometer.setText(ComUtil.shetherEmpty(
				service.getMileage(), "") + "km");
		holer.list_text_addr.setText(ComUtil.shetherEmpty(
				service.getStore_address(), ""));
		holer.list_pase.setText("￥"
				+ ComUtil.shetherEmpty(service.getPrice(), ""));
		// This is called on every bind with the current position, so a reused row is registered
		// again for its new item.
		setOnClickListener(holer.booking, position);

		// The FinalBitmap is created from the context field, and display loads the image from
		// getImgurl() into im.
		FinalBitmap fb = FinalBitmap.create(context);
		fb.display(holer.im, service.getImgurl());// 异步加载网络图片
		fb.configLoadingImage(R.mipmap.ico_car_image);
		return convertView;
	}

	/**
	 * Looks up the row's views through the base adapter's helper and tags the row so that getView
	 * can reuse the holder.
	 */
	class ViewHoler {
		public ViewHoler(View v) {
			im = (ImageView) getView(v, R.id.list_image);
			list_title = (TextView) getView(v, R.id.list_title);
			list_displacement = (TextView) getView(v, R.id.list_displacement);
			travelkilometer = (TextView) getView(v, R.id.travelkilometer);
			list_text_addr = (TextView) getView(v, R.id.list_text_addr);
			list_pase = (TextView) getView(v, R.id.list_pase);
			booking = (TextView) getView(v, R.id.tv_booking);
			v.setTag(this);
		}

		private ImageView im;
		private TextView list_title;
		private TextView list_displacement;
		private TextView travelkilometer;
		private TextView list_text_addr;
		private TextView list_pase;
		private TextView booking;// 预定
	}
}
