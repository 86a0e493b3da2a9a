/*
 * Dialog for cancelling an order. Three reason rows send the same cancel request, the fourth opens
 * OtherActivity, and the close button dismisses. The dialog itself is the request callback, so the
 * reply decides whether it closes and returns to MainActivity or stays open with a failure toast.
 */
package com.lormetra.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.hy.frame.util.MyToast;
import com.lormetra.MainActivity;
import com.lormetra.R;
import com.lormetra.ui.personal.OtherActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.util.HashMap;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;

public class CancelStrokeDialog extends BaseDialog implements ApiCallback {
	public CancelStrokeDialog(Context context) {
		super(context);
	}

	@Override
	protected int initLayoutId() {
		return R.layout.dialog_cancelstroke;
	}

	@Override
	protected void initWindow() {
		windowDeploy(-1f, -2f, 25);
	}

	@Override
	protected void initView() {
		setOnClickListener(R.id.window_Cancel_order_but);
		setOnClickListener(R.id.cancel_tv1);
		setOnClickListener(R.id.cancel_tv2);
		setOnClickListener(R.id.cancel_tv3);
		setOnClickListener(R.id.cancel_tv4);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.window_Cancel_order_but:
			dismiss();
			break;
		case R.id.cancel_tv1:
		case R.id.cancel_tv2:
		case R.id.cancel_tv3:
			/* 三个选项都发送同一个取消请求 */
			ApiHttp apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
			apiHttp.put("identity", Constants.sp_identity);
			apiHttp.PostByMap("https://api.app-server.example/index.php/carHub_User/v1_0_orderExpect/cancel", this);
			break;
		case R.id.cancel_tv4:
			Intent intent = new Intent();
			intent.setClass(getContext(), OtherActivity.class);
			getContext().startActivity(intent);
			// Here the dialog closes after the new activity is started.
			dismiss();
			break;
		}
	}

	@Override
	public void onApiSuccess(Object resultData) {
		// The result is read as a string map; only a status of exactly "true" counts as success,
		// and anything else shows the failure toast.
		HashMap<String, String> maps = (HashMap<String, String>) resultData;
		if (maps.get("status").equals("true")) {
			MyToast.show(getContext(), "订单取消成功！");
			dismiss();
			startAct(MainActivity.class);
		} else {
			MyToast.show(getContext(), "订单取消失败！");
		}
	}

	@Override
	public void onApiError(String errors) {
		MyToast.show(getContext(), "订单取消失败！");
	}
	
	protected void startAct(Class<?> cls) {
		Intent intent = new Intent();
		// Records the sender's simple class name, for example "CancelStrokeDialog", under LAST_ACT
		// for the started activity.
		intent.putExtra("LAST_ACT", this.getClass().getSimpleName());
		intent.setClass(getContext(), cls);
		getContext().startActivity(intent);
	}
}
