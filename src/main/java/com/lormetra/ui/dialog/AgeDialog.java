/*
 * Bottom-docked picker dialog that shows a caller-supplied list of strings in a wheel and reports
 * Sure or Cancel taps to a listener, which reads the choice back through getItem.
 */
package com.lormetra.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.hy.frame.view.MyWheelView;
import com.lormetra.R;

import java.util.List;

public class AgeDialog extends BaseDialog {

	private AgeDialogLintener listener;
	private MyWheelView mwvSex;

	public AgeDialog(Context context, AgeDialogLintener listener, List<String> datas) {
		super(context);
		this.listener = listener;
		this.datas = datas;
	}

	public interface AgeDialogLintener {
		void onClinckCancel(AgeDialog dia);

		void onClinckEnter(AgeDialog dia);
	}

	@Override
	protected int initLayoutId() {
		return R.layout.dialog_sex;

	}

	@Override
	protected void initWindow() {
		windowDeploy(-1f, -2f, Gravity.BOTTOM);

	}

	@Override
	protected void initView() {
		setOnClickListener(R.id.dialog_txtSure);
		setOnClickListener(R.id.dialog_txtCancle);
		mwvSex = getView(R.id.dialog_mwvSex);
	}

	@Override
	protected void initData() {
		mwvSex.setLineColor(getContext().getResources().getColor(R.color.gary_bg));
		mwvSex.setItems(datas);
		// Preselects index 0, the first string of datas.
		mwvSex.setSeletion(0);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_txtSure:
			// With no listener a tap does nothing, and the dialog never dismisses itself; the
			// listener receives the dialog so it can do so.
			if (listener != null) {
				listener.onClinckEnter(this);
			}
			break;
		case R.id.dialog_txtCancle:
			if (listener != null) {
				listener.onClinckCancel(this);
			}
			break;
		}

	}

	public String getItem() {
		// The cast holds because the wheel was filled from datas, which holds only strings.
		return (String) (mwvSex.getSelectedObject());
	}

	private List<String> datas;

}
