/*
 * Bottom-docked picture-source dialog with camera, photo and cancel buttons that forward the
 * choice to an optional PictrueDlgListener.
 */
package com.lormetra.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.lormetra.R;

/**
 * 图片选择对话框
 * 
 */
public class PictrueDialog extends BaseDialog {
	private PictrueDlgListener listener;

	public PictrueDialog(Context context, PictrueDlgListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected int initLayoutId() {
		return R.layout.dialog_pictrue;
	}

	@Override
	protected void initWindow() {
		windowDeploy(-1f, -2f, Gravity.BOTTOM);
	}

	@Override
	protected void initView() {
		setOnClickListener(R.id.pictrue_btnCamera);
		setOnClickListener(R.id.pictrue_btnPhoto);
		setOnClickListener(R.id.pictrue_btnCancel);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onViewClick(View v) {
		// Dismisses before dispatching, so every tap, even on an unmatched id, closes the dialog,
		// and the listener receives an already-dismissed dialog.
		this.dismiss();
		switch (v.getId()) {
		case R.id.pictrue_btnCamera:
			// The listener may be null; then the tap only closes the dialog.
			if (listener != null) {
				listener.onDlgCameraClick(this);
			}
			break;
		case R.id.pictrue_btnPhoto:
			if (listener != null) {
				listener.onDlgPhotoClick(this);
			}
			break;
		case R.id.pictrue_btnCancel:
			if (listener != null) {
				listener.onDlgCancelClick(this);
			}
			break;
		}
	}

	/**
	 * Each callback gets the dialog, so one listener can serve several instances.
	 */
	public interface PictrueDlgListener {
		void onDlgCameraClick(PictrueDialog dia);

		void onDlgPhotoClick(PictrueDialog dia);

		void onDlgCancelClick(PictrueDialog dia);
	}
}
