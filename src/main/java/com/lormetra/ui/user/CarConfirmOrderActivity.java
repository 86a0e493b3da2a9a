/*
 * Confirms a self-drive rental order. initData reads a SelfDrivingData extra and a ServicePoint
 * list, picks the chosen point by the stored position, and fills the summary views. Two checkboxes
 * switch between customer pick-up and home delivery. submit validates the form field by field,
 * copies the values into both selfData and the ApiHttp parameters, and posts the booking. A
 * response whose status is "true" saves the order identity and forwards the list and selfData to
 * PusPakomActivity.
 */
package com.lormetra.ui.user;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.frame.util.MyToast;
import com.lormetra.R;
import com.lormetra.bean.SelfDrivingData;
import com.lormetra.bean.ServicePoint;
import com.lormetra.common.BaseActivity;
import com.lormetra.ui.rentcar.PusPakomActivity;
import com.lormetra.util.ComUtil;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;

public class CarConfirmOrderActivity extends BaseActivity implements ApiCallback {
	private RelativeLayout phone, idCart;
	private TextView tvPrice;
	private LinearLayout linerhieght, pickUp;
	private CheckBox pick, send;
	private TextView takeDate, takeTime, day, takeAddr, returnableDate, returnableTime, returnableAddr, carName, displacement;
	private EditText name, phonenumber, carnumebr, sendaddr, carphonenumber;
	private ImageView carImage;
	private SelfDrivingData selfData;
	private List<ServicePoint> list;
	/**
	 * Index of the chosen service point in list, taken from selfData rather than from its own
	 * extra.
	 */
	private int position;
	private ApiHttp apiHttp;

	@Override
	public int initLayoutId() {
		return R.layout.act_carconfirmorder;
	}

	@Override
	public void initView() {
		initHeaderBack(R.string.carconfirmorder_title, 0);
		pickUp = getView(R.id.carconfirmorder_linear);
		phone = getView(R.id.relat_phone);
		idCart = getView(R.id.relat_idCart);
		tvPrice = getView(R.id.cfm_price);
		pick = getView(R.id.cb_pick);
		getViewAndClick(R.id.cb_pick);
		send = getView(R.id.cb_send);
		getViewAndClick(R.id.cb_send);
		linerhieght = getView(R.id.carconf_liner);
		getViewAndClick(R.id.but_sumit);
		takeDate = getView(R.id.tv_fetch_date);
		takeTime = getView(R.id.tv_fetch_time);
		day = getView(R.id.conf_text);
		returnableDate = getView(R.id.tv_also_date);
		returnableTime = getView(R.id.tv_also_time);

		takeAddr = getView(R.id.carconfirm_start_addr);
		returnableAddr = getView(R.id.carconfirm_end_addr);

		carName = getView(R.id.carconfirmorder_name);
		displacement = getView(R.id.carconfirmorder_displacement);

		name = getView(R.id.carconfirm_name);
		phonenumber = getView(R.id.carconfirm_phonenumber);
		carnumebr = getView(R.id.car_number);
		sendaddr = getView(R.id.carconfirm_sendaddr);
		carphonenumber = getView(R.id.cart_phonenumber);
		carImage = getView(R.id.carconfir_car_image);
	}


	@Override
	public void initData() {
		apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
		// The "date" extra holds the SelfDrivingData and "list" holds the service points; both
		// must be present, because their fields are read right away.
		selfData = (SelfDrivingData) getIntent().getSerializableExtra("date");
		list = (List<ServicePoint>) getIntent().getSerializableExtra("list");
		position = selfData.getPosition();
		Debug.e(list.get(position).getImgurl());
		takeDate.setText(selfData.getTakeDate());
		takeTime.setText(selfData.getTakeTime());
		day.setText(selfData.getDatay());
		returnableDate.setText(selfData.getReturnableDate());
		returnableTime.setText(selfData.getReturnableTime());
		takeAddr.setText(selfData.getServiceName());
		// The pick-up and return addresses both show the same service name.
		returnableAddr.setText(selfData.getServiceName());
		carName.setText(list.get(position).getCartype());
		displacement.setText(list.get(position).getColor() + list.get(position).getDisplacement());
		FinalBitmap.create(this).display(carImage, list.get(position).getImgurl());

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
//			上门取车
			case R.id.cb_pick:
				// The two checkboxes act as a pair, so exactly one stays checked: unchecking one
				// checks the other. Pick-up sets the form height to half of carconf_liner's
				// current height, e.g. 600 becomes 300, and hides the phone, ID and price rows.
				// Delivery restores the full height and shows those rows.
				if(pick.isChecked()){
					send.setChecked(false);
					ViewGroup.LayoutParams lp = pickUp.getLayoutParams();
					lp.height = linerhieght.getHeight() / 2;
					phone.setVisibility(View.GONE);
					idCart.setVisibility(View.GONE);
					tvPrice.setVisibility(View.GONE);

				}else{
					pick.setChecked(false);
					send.setChecked(true);
					ViewGroup.LayoutParams lp = pickUp.getLayoutParams();
					lp.height = linerhieght.getHeight();
					phone.setVisibility(View.VISIBLE);
					idCart.setVisibility(View.VISIBLE);
					tvPrice.setVisibility(View.VISIBLE);
				}
				break;
//			送车上门
			case R.id.cb_send:
				if(send.isChecked()){
					pick.setChecked(false);
					ViewGroup.LayoutParams lp = pickUp.getLayoutParams();
					lp.height = linerhieght.getHeight();
					phone.setVisibility(View.VISIBLE);
					idCart.setVisibility(View.VISIBLE);
					tvPrice.setVisibility(View.VISIBLE);
				}else{
					send.setChecked(false);
					pick.setChecked(true);
					ViewGroup.LayoutParams lp = pickUp.getLayoutParams();
					lp.height = linerhieght.getHeight() / 2;
					phone.setVisibility(View.GONE);
					idCart.setVisibility(View.GONE);
					tvPrice.setVisibility(View.GONE);
				}
				break;
//			提交订单
			case R.id.but_sumit:
				submit();
				break;
		}
	}

	public void submit() {

		// Checks run in the order name, phone, ID number, then delivery address and delivery phone
		// when delivery is checked. The first failure shows a toast and stops, but values that
		// already passed have been written into selfData.
		if (name.getText().toString().equals("")) {
			MyToast.show(this, "请输入姓名！");
		} else {
			selfData.setName(name.getText().toString());
			if (!ComUtil.checkPhone(this,phonenumber.getText().toString())) {
				MyToast.show(this, "请输入手机号码！");
			}else{
				selfData.setPhoneNumber(phonenumber.getText().toString());
				// The ID number typed here is sent as license_number.
				if (carnumebr.getText().toString().equals("")) {
					MyToast.show(this, "身份证号不能为空！");
				}else{
					selfData.setCarNumber(carnumebr.getText().toString());
					if (send.isChecked()){
						selfData.setVehicleType("送车上门");
						if (sendaddr.getText().toString().equals("")){
							MyToast.show(this,"送车地址不能为空！");
							return;
						}else{
							apiHttp.put("sendcar_address", sendaddr.getText().toString());
							selfData.setAddr(sendaddr.getText().toString());
							if (carphonenumber.getText().toString().equals("")){
								MyToast.show(this,"送车联系电话不能为空！");
								return;
							}else{
								apiHttp.put("sendcar_tel", carphonenumber.getText().toString());
								selfData.setStkillPhonenumber(carphonenumber.getText().toString());
							}
						}
					}else{
						selfData.setVehicleType("上门取车");
						// Pick-up sends empty delivery fields.
						apiHttp.put("sendcar_address", "");
						apiHttp.put("sendcar_tel", "");
					}apiHttp.put("storeid", list.get(position).getStoreid());//门店ID
					apiHttp.put("resourceid", list.get(position).getId());//类型ID
					apiHttp.put("city_code", selfData.getCityCode());//城市编码
					// Sent as the string "true" or "false".
					apiHttp.put("is_sendcar", send.isChecked()+"");
					apiHttp.put("statime", selfData.getTakeDate() + " " + selfData.getTakeTime());//预约取车时间
					apiHttp.put("endtime", selfData.getReturnableDate() + " " + selfData.getReturnableTime());//预约还车时间
					// Both ends are built as "date time"; spaces are removed from ComUtil's result
					// before it is sent as the total rental time.
					String datetime = ComUtil.daysTimewen(selfData.getTakeDate() + " " + selfData.getTakeTime(),
														  selfData.getReturnableDate() + " " + selfData.getReturnableTime());

					apiHttp.put("time_all", datetime.replace(" ", ""));//	租赁总时
					// Strips the "￥ " prefix, so "￥ 200" is sent as "200".
					apiHttp.put("oneday_price",list.get(position).getPrice().replace("￥ ",""));//一天所需价格
					apiHttp.put("deposit", "0");//保证金
					apiHttp.put("illegal_deposit", "0");//违章押金
					apiHttp.put("ucontacts", name.getText().toString());

					apiHttp.put("utel", phonenumber.getText().toString());
					apiHttp.put("license_number", carnumebr.getText().toString());
					apiHttp.put("spid", list.get(position).getSpid());

					// "3天" becomes "3", which ComUtil.allprice combines with the daily price. The
					// same total is computed once for selfData and once for the request.
					selfData.setAllprice(String.valueOf(ComUtil.allprice(selfData.getDatay().replace("天",""), list.get(position).getPrice().replace("￥ ",""))));
					apiHttp.put("price", String.valueOf(ComUtil.allprice(selfData.getDatay().replace("天",""), list.get(position).getPrice().replace("￥ ",""))));
					apiHttp.PostByMap("https://api.carhub.example/index.php/carHub_User/v1_0_orderRental/booking", this);
				}

			}
		}
	}

	@Override
	public void onApiSuccess(Object resultData) {
		HashMap<String, String> data = (HashMap<String, String>) resultData;
		// Boolean.parseBoolean returns true only for "true" in any case; a missing status gives
		// false and takes the failure branch.
		boolean status = Boolean.parseBoolean(data.get("status"));
		if (status){
			MyToast.show(this, "下订单成功！");
			Intent intent = new Intent();
			// The server identity is stored on the chosen list element and in
			// Constants.sp_identity before both objects are passed on.
			list.get(selfData.getPosition()).setIdentity(data.get("identity"));
			Constants.sp_identity = data.get("identity");
			intent.putExtra("list",(Serializable)list);
			intent.putExtra("date",selfData);
			startAct(intent,PusPakomActivity.class);
		}else{
			MyToast.show(this,"下订单失败！");
		}


	}

	@Override
	public void onApiError(String errors) {
		// Network errors show the same failure toast as a false status.
		Debug.e(errors+"-------");
		MyToast.show(this,"下订单失败！");
	}
}
