/*
 * Shows a centered dialog whose only clickable view, ver_center, dismisses it; initData is empty,
 * so all content comes from the dialog_verification layout.
 */
package com.lormetra.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.lormetra.R;

public class VerificationDialog extends BaseDialog {


    public VerificationDialog(Context context) {
        super(context);
    }
    @Override
    protected int initLayoutId() {
        return R.layout.dialog_verification;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1,-2, Gravity.CENTER);
    }

    @Override
    protected void initView() {
        getViewAndClick(R.id.ver_center);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.ver_center:
                dismiss();
                break;
        }
    }
}
