/*
 * Reacts to the header's right button according to the global Constants.PageStatus. For " ", it
 * opens the user order screen with showStatic set to NOTSHOW. For "RealTimeCart", it posts a
 * cancel request carrying the user identity. That case has no break, so it falls through to
 * finish() and the screen closes right after sending, without waiting for onApiSuccess or
 * onApiError. Any other status just finishes.
 */
package com.lormetra.ui.personal;

import android.content.Intent;
import android.view.View;

import com.hy.frame.util.MyToast;
import com.lormetra.MainActivity;
import com.lormetra.R;
import com.lormetra.common.BaseActivity;
import com.lormetra.ui.user.UserOrderActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;

public class OtherActivity extends BaseActivity implements ApiCallback {

	@Override
	public int initLayoutId() {
		return R.layout.act_other;
	}

	@Override
	public void initView() {
		initHeaderBackTxt(R.string.other_title, R.string.other_right_title);
	}

	@Override
	public void initData() {

	}

	@Override
	public void requestData() {
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void onViewClick(View v) {
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		switch (Constants.PageStatus) {
		case " ":
			Intent userIntent = new Intent();
			userIntent.putExtra("showStatic", "NOTSHOW");
			startAct(userIntent, UserOrderActivity.class);
			break;
		case "RealTimeCart":
			ApiHttp apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(),
					Constants.HTTP_TOKEN);
			// The identity goes into the ApiHttp parameter map before PostByMap sends that map to
			// the cancel endpoint, with this activity as the callback.
			apiHttp.put("identity", Constants.sp_identity);
			apiHttp.PostByMap("https://backend.example/index.php/carHub_User/v1_0_orderExpect/cancel",
					this);
		default:
			finish();
			break;
		}
	}

	@Override
	public void onApiSuccess(Object resultData) {
		MyToast.show(OtherActivity.this, "谢谢！您成功提交了建议！");
		// A successful response clears the activity stack back to MainActivity.
		startActClear(MainActivity.class);
	}

	@Override
	public void onApiError(String errors) {
		MyToast.show(OtherActivity.this, "提交失败！");
	}
}
