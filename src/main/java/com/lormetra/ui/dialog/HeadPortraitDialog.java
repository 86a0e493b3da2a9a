/*
 * Bottom-docked dialog offering camera, album or cancel; each row only forwards the tap, together
 * with the dialog, to a ChoseCarmeLintener.
 */
package com.lormetra.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.lormetra.R;

public class HeadPortraitDialog extends BaseDialog {

	/**
	 * Must not be null, because every tap calls it unchecked.
	 */
	ChoseCarmeLintener listener;

	public interface ChoseCarmeLintener {
		void onDlgCameraClick(HeadPortraitDialog dialog);

		void onDlgPhotoClick(HeadPortraitDialog dialog);

		void onDlgCancelClick(HeadPortraitDialog dialog);
	}

	public HeadPortraitDialog(Context context, ChoseCarmeLintener listener) {
		super(context);
		this.listener = listener;

	}

	@Override
	protected int initLayoutId() {
		return R.layout.dialog_headportrait;
	}

	@Override
	protected void initWindow() {
		windowDeploy(-1f, -2f, Gravity.BOTTOM);
	}

	@Override
	protected void initView() {
		getViewAndClick(R.id.hea_photograph);
		getViewAndClick(R.id.hea_album);
		getViewAndClick(R.id.hea_cancel);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onViewClick(View v) {
		// The dialog stays open after any choice; the listener is handed it so it can dismiss it.
		switch (v.getId()) {
		case R.id.hea_photograph:
			/* 照相 */
			listener.onDlgCameraClick(this);
			break;

		case R.id.hea_album:
			/* 从相册中选择 */
			listener.onDlgPhotoClick(this);
			break;

		case R.id.hea_cancel:
			/* 取消 */
			listener.onDlgCancelClick(this);
			break;
		}
	}
}
