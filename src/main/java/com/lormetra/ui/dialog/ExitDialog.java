/*
 * Bottom-docked confirm dialog: Exit calls the listener and then closes, while Cancel just closes.
 */
package com.lormetra.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.lormetra.R;

/***
 * 退出确定对话框
 * 
 */
public class ExitDialog extends BaseDialog {
	/**
	 * Must be non-null, because the Exit tap calls it without a check.
	 */
	private ExitConfirmListener listener;

	public ExitDialog(Context context, ExitConfirmListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected int initLayoutId() {
		return R.layout.dialog_exit;
	}

	@Override
	protected void initWindow() {
		windowDeploy(-1f, -2f, Gravity.BOTTOM);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		// Click handlers are wired here rather than in initView, which is left empty.
		setOnClickListener(R.id.exit_btnCancel);
		setOnClickListener(R.id.exit_btnExit);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.exit_btnExit:
			// The listener runs before dismiss, so it still receives the open dialog.
			listener.onDlgConfirm(this);
			dismiss();
			break;
		case R.id.exit_btnCancel:
			dismiss();
			break;
		}
	}

	public interface ExitConfirmListener {
		public void onDlgConfirm(ExitDialog dialog);
	}
}
