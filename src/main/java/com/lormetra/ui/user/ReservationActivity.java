/*
 * Shows a confirmation of a car rental built from two intent extras: "date", the order's
 * SelfDrivingData, and "list", the ServicePoint entries. selfData.getPosition() picks the booked
 * car's entry, which supplies its identity, name, colour, displacement, price and image. Pressing
 * but_submit only shows a toast and returns to MainActivity through startActClear; no request is
 * sent from this screen. The right header button opens ComplaintActivity with the same identity.
 */
package com.lormetra.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hy.frame.util.MyToast;
import com.lormetra.MainActivity;
import com.lormetra.R;
import com.lormetra.bean.SelfDrivingData;
import com.lormetra.bean.ServicePoint;
import com.lormetra.common.BaseActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.util.List;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;

public class ReservationActivity extends BaseActivity {
  private TextView carType,tvOrderNumber,cartNumber,phoneNumber,cart_add;
  private TextView cartName, cartContext,priceDay;
  private TextView takeDate,takeTime,day;
  private TextView takeAddr;
  private TextView returnableDate,returnableTime,returnableAddr;
  private ImageView carImage;
  /**
   * Checked in initView but not read anywhere in this class.
   */
  private RadioButton radio;
  private ApiHttp apiHttp;
  private SelfDrivingData selfData;
  private List<ServicePoint> list;
  
	@Override 
	public int initLayoutId() {
		return R.layout.act_reservation;
	}

	@Override
	public void initView() {
		initHeaderBackTxt(R.string.reservation_title, R.string.reservation_right_title);
		radio = getView(R.id.car_confirmorder_check_ar4);
		getViewAndClick(R.id.but_submit);
		radio.setChecked(true);
		carType = getView(R.id.confirm_cart_type);
		tvOrderNumber = getView(R.id.order_tv_number);
		cartNumber = getView(R.id.reservation_cart_number);
		phoneNumber = getView(R.id.reservation_phoneNumber);
		cart_add = getView(R.id.reservation_cart_addr);
		carImage = getView(R.id.reservation_cart_image);
		cartName = getView(R.id.reservation_cart_name);
		cartContext = getView(R.id.reservation_cart_context);
		takeDate = getView(R.id.tv_fetch_date);
		takeTime = getView(R.id.tv_fetch_time);
		day = getView(R.id.conf_text);
		returnableDate = getView(R.id.tv_also_date);
		returnableTime = getView(R.id.tv_also_time);
		priceDay = getView(R.id.reservation_price_day);
		takeAddr = getView(R.id.carconfirm_start_addr);
		returnableAddr = getView(R.id.carconfirm_end_addr);
	}

	@Override
	public void initData() {
	apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
	// Uses the same extra keys as RefundsActivity, so the same intent contents work for both
	// screens.
	selfData = (SelfDrivingData) getIntent().getSerializableExtra("date");
	list = (List<ServicePoint>) getIntent().getSerializableExtra("list");
	carType.setText(selfData.getVehicleType());//车型
	// The service point identity is shown as the order number; onRightClick passes the same value
	// on.
	tvOrderNumber.setText(list.get(selfData.getPosition()).getIdentity());//编号
	cartNumber.setText(selfData.getCarNumber());//取车人姓名
	phoneNumber.setText(selfData.getPhoneNumber());//取车人电话
	cart_add.setText(selfData.getServiceName());//地点1
	cartName.setText(list.get(selfData.getPosition()).getCartype());//车名字
	// Colour and displacement are joined with no separator; for example, "red" and "1.6L" show as
	// "red1.6L".
	cartContext.setText(list.get(selfData.getPosition()).getColor()+list.get(selfData.getPosition()).getDisplacement());//车详情
	takeDate.setText(selfData.getTakeDate());//取车日期
	takeTime.setText(selfData.getTakeTime());//取车时间
	day.setText(selfData.getDatay());//共几天
	returnableDate.setText(selfData.getReturnableDate());//还车日期
	returnableTime.setText(selfData.getReturnableTime());//还车时间
	// The price gets a per-day suffix; for example, a price of 200 shows as "200/天".
	priceDay.setText(list.get(selfData.getPosition()).getPrice()+"/天");//价格
	// Pickup point, return point and cart_add all show the same single service name.
	takeAddr.setText(selfData.getServiceName());//取车网点
	returnableAddr.setText(selfData.getServiceName());//还车网点	
	// The image loads asynchronously; on error nothing is done and carImage keeps its current
	// content.
	apiHttp.GetBitmap(list.get(selfData.getPosition()).getImgurl(), ReservationActivity.this, new ApiCallback() {
		@Override
		public void onApiSuccess(Object resultData) {
			carImage.setImageBitmap((Bitmap) resultData);
		}
		@Override
		public void onApiError(String errors) {
		}});
	}
	
	@Override
	public void requestData() {
		
	}

	@Override
	public void updateUI() {
		
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.but_submit:
			MyToast.show(this, "车辆预订成功！");
			// Reached without any server call, so the success toast reflects only this button
			// press.
			startActClear(MainActivity.class);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		Intent intent=new Intent();
		intent.putExtra("identity", list.get(selfData.getPosition()).getIdentity());
		// Sends the booked entry's identity under the "identity" extra.
		startAct(intent, ComplaintActivity.class);
	}
}
