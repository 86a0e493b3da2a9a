/*
 * Shows a centered dialog with two clickable views. One only closes the dialog; the other opens
 * OtherActivity through the dialog's context and then closes it.
 */
package com.lormetra.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.lormetra.R;
import com.lormetra.ui.personal.OtherActivity;

public class UnpaiDialog extends BaseDialog {


    public UnpaiDialog(Context context) {
        super(context);
    }
    @Override
    protected int initLayoutId() {
        return R.layout.dialog_unpaid;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1,-2, Gravity.CENTER);
    }

    @Override
    protected void initView() {
        getViewAndClick(R.id.window_Cancel_order_but);
        getViewAndClick(R.id.cancel_tv4);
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
            case R.id.cancel_tv4:
                        // An explicit Intent naming OtherActivity carries no extras, and the
                        // activity is started before dismiss is called.
                        Intent intent = new Intent();
                        intent.setClass(getContext(), OtherActivity.class);
                        getContext().startActivity(intent);
                        dismiss();
                break;
        }
    }
}
