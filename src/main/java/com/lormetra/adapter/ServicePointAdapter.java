/*
 * Lists ServicePoint cars in rows of item_service, showing the car name, colour plus displacement,
 * price, an image loaded from its URL and a booking button. getView reuses rows through the
 * ViewHolder stored in each row's tag. It registers the booking button with the base adapter's
 * setOnClickListener for that position. The title passed to the constructor is kept in a field.
 */
package com.lormetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.lormetra.R;
import com.lormetra.bean.ServicePoint;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 服务点的adapter
 */
public class ServicePointAdapter extends MyBaseAdapter<ServicePoint> implements View.OnClickListener {

	private Context context;
	private String title;
	/**
	 * Holds the holder of the row that getView bound most recently; each call overwrites it.
	 */
	ViewHolder holder = null;

	public ServicePointAdapter(Context context, List<ServicePoint> datas,
			String title) {
		super(context, datas);
		this.context = context;
		this.title = title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_service, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ServicePoint point = getItem(position);
		holder.carName.setText(point.getCartype());
		// Colour and displacement are joined with no separator, so "红" and "1.6L" are shown as
		// "红1.6L".
		holder.car_displacement.setText(point.getColor()
				+ point.getDisplacement());
		holder.car_price.setText(point.getPrice());
		// A FinalBitmap is created on every bind and loads the image from getImgurl() into
		// carImage.
		FinalBitmap fb = FinalBitmap.create(context);
		fb.display(holder.carImage, point.getImgurl());
		fb.configLoadingImage(R.mipmap.ico_car_loding);// 设置异步加载的图片
		setOnClickListener(holder.booking, position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * The constructor looks up the views and tags the row with the holder.
	 */
	class ViewHolder {
		TextView carName;// 车辆名称
		TextView car_displacement;// 车辆排量
		ImageView carImage;// 车辆图片
		TextView car_price;// 车辆价格
		Button booking;// 预定

		public ViewHolder(View v) {
			carImage = (ImageView) getView(v, R.id.servicepoint_car_image);
			carName = (TextView) getView(v, R.id.service_car_name);
			car_displacement = (TextView) getView(v, R.id.service_car_displacement);
			car_price = (TextView) getView(v, R.id.car_price);
			booking = (Button) getView(v, R.id.service_id);
			v.setTag(this);
		}
	}
}
