/*
 * Untitled loading dialog that a tap outside cannot dismiss; the back key is not disabled here.
 */
package com.lormetra.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.lormetra.R;

/**
 * 数据加载中对话框
 */
public class DataLoadingDailog extends Dialog {

	public DataLoadingDailog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_dataloading);
		setCanceledOnTouchOutside(false);
	}
}
