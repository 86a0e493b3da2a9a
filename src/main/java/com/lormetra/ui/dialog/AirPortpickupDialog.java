/*
 * Centred dialog with a close button and four option rows: the first three only show the same
 * toast, and the fourth opens OtherActivity.
 */
package com.lormetra.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.hy.frame.common.BaseDialog;
import com.lormetra.R;
import com.lormetra.ui.personal.OtherActivity;

public class AirPortpickupDialog extends BaseDialog{

	
	public AirPortpickupDialog(Context context) {
		super(context);
	}
	
	@Override
	protected int initLayoutId() {
		return R.layout.dialog_airportpick;
	}

	@Override
	protected void initWindow() {
		windowDeploy(-1f, -2f, Gravity.CENTER);
		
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
			// Only the close button dismisses the dialog.
			dismiss();
			break;
		case R.id.cancel_tv1:
			// Rows one to three share this long toast and lead nowhere else.
			Toast.makeText(getContext(), "没有可以跳的了!!", Toast.LENGTH_LONG).show();
			break;
		case R.id.cancel_tv2:
			Toast.makeText(getContext(), "没有可以跳的了!!", Toast.LENGTH_LONG).show();
			break;
		case R.id.cancel_tv3:
			Toast.makeText(getContext(), "没有可以跳的了!!", Toast.LENGTH_LONG).show();
			break;
		case R.id.cancel_tv4:
			// Started from the dialog's context; unlike the close button, this path leaves the
			// dialog open.
			Intent intent = new Intent();
			intent.setClass(getContext(), OtherActivity.class);
			getContext().startActivity(intent);
			break;
		}
	}

}
