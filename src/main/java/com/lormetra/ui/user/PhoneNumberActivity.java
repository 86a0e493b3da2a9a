/*
 * Changes the bound phone number in two steps: the first press of phone_button hides li1 and shows
 * li2, and every later press submits. The timer button requests an SMS code for the number in
 * edPhone and keeps the reply in codeSms. submit compares the typed code with codeSms before
 * posting the new phone and code. On success, the number is saved under "login" and returned to
 * the caller with result code 10 in the "phone" extra.
 */
package com.lormetra.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.util.MyToast;
import com.hy.frame.view.TimerButton;
import com.lormetra.R;
import com.lormetra.common.BaseActivity;
import com.lormetra.util.ComUtil;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.util.HashMap;

import ralnozo.apisdk.base.send.SendListener;
import ralnozo.apisdk.base.send.SendObject;
import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;

/**
 * 修改电话号码
 */
public class PhoneNumberActivity extends BaseActivity implements  SendListener,ApiCallback{

	private TextView textPhone;
	private EditText edPhone,edcode;
	private TimerButton timerButton;
	private LinearLayout li1,li2;
	/**
	 * Null until onSendSuccess runs; String.equals(null) is false, so submit rejects any code
	 * typed before a reply arrives.
	 */
	private String codeSms;

	@Override
	public int initLayoutId() {
		return R.layout.act_phonenumber;
	}
	@Override
	public void initView() {
		initHeaderBack(R.string.phone_title, 0);
		textPhone = getView(R.id.sphonenumber_phone);
		getViewAndClick(R.id.phone_button);
		li1 = getView(R.id.phone_number_li1);
		li2 = getView(R.id.phone_number_li2);
		timerButton = getView(R.id.phonenumber_bt_timer);
		edPhone = getView(R.id.phonenumber_ed_phone);
		edcode = getView(R.id.phonenumber_ed_code);
		getViewAndClick(R.id.phonenumber_bt_timer);
	}
	@Override
	public void initData() {

		// The key spelling must match the extra put by PersonalInformationActivity.
		String phone = getIntent().getStringExtra("phonenumebr");
		textPhone.setText("您当前的手机号码为：" + phone);

	}
	@Override
	public void requestData() {
	}
	@Override
	public void updateUI() {
	}
	/**当前步骤：0为首次点击*/
	int step = 0;
	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.phonenumber_bt_timer://获取验证码
			verificationCode();
			timerButton.start(60);
			break;
		case R.id.phone_button://下一步/提交
			if (step == 0) {
				li1.setVisibility(View.GONE);
				li2.setVisibility(View.VISIBLE);
				step++;
			}else {
				submit();
			}
			break;
		}
	}
	/**获取验证码*/
	public void verificationCode(){
		// The SMS request is sent only when ComUtil.checkPhone accepts the typed number.
		if (ComUtil.checkPhone(PhoneNumberActivity.this, edPhone.getText().toString())) {
			SendObject send = new SendObject(this);
			send.setAction("smsVerifyCode");// 获取验证码；
			send.putString("to", edPhone.getText().toString());// 手机号
			send.putString("templateId", "71133");// 固定
			send.Request();
		}
	}
	@Override
	public void onSendSuccess(String result) {
		codeSms = result;
	}
	@Override
	public void onApiRequestError(String errors) {
		
	}
	/**确认绑定提交*/
	public void submit(){
		// Loading is shown first, so the mismatch path must call showCView before returning.
		showLoading();
		if (!edcode.getText().toString().equals(codeSms)) {
			MyToast.show(this, "请输入正确的验证码！");
			showCView();
			return;
		}
		ApiHttp apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
		apiHttp.put("phone", edPhone.getText().toString());//新的电话号码
		apiHttp.put("code", edcode.getText().toString());//验证码，由服务端核对是否为发往新号码的验证码
		apiHttp.PostByMap("https://api.vendor.example/index.php/carHub_User/v1_0_member/editPhone", PhoneNumberActivity.this);
	}
	@Override
	public void onApiSuccess(Object resultData) {
		Debug.e(resultData);
		Intent intent = new Intent();
		intent.putExtra("phone", edPhone.getText().toString());
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("phonenumber", edPhone.getText().toString());
		ComUtil.setSaveData(this, "login", map);
		showCView();
		setResult(10,intent);
		finish();
	}
	@Override
	public void onApiError(String errors) {
		showCView();
		MyToast.show(this, "错误：" + errors);
	}

}
