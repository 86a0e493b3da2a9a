/*
 * Two-option dialog that forwards taps on its first and second rows to a SetonClickLiner; it sets
 * no window layout and never closes itself.
 */
package com.lormetra.ui.dialog;

import android.content.Context;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.lormetra.R;
import com.lormetra.common.SetonClickLiner;

public class ExitLoginDialog extends BaseDialog {
	public SetonClickLiner liner;

	public ExitLoginDialog(Context context, SetonClickLiner liner) {
		super(context);
		this.liner = liner;

	}

	@Override
	protected int initLayoutId() {
		return R.layout.dialog_setting;
	}

	@Override
	protected void initWindow() {
	}

	@Override
	protected void initView() {
		setOnClickListener(R.id.dialog_tv1);
		setOnClickListener(R.id.dialog_tv2);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_tv1:
			// There is no null check: liner must be set, and it is left to close the dialog.
			liner.onleft();
			break;
		case R.id.dialog_tv2:
			liner.onrith();
			break;
		}
	}
}
