/*
 * Shows a bottom-anchored dialog with a wheel of caller-supplied strings and two buttons, and
 * reports the choice through SexDialogLintener. initView binds the wheel and click targets, and
 * initData then fills the wheel from the constructor's list and selects its first entry, so
 * initView must run before initData. On either button the dialog is dismissed first and the
 * listener is called afterwards, so a listener can still read getItem from the dismissed dialog.
 */
package com.lormetra.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.hy.frame.view.MyWheelView;
import com.lormetra.R;

import java.util.List;

public class SexDialog extends BaseDialog {

    private MyWheelView mwvSex;
    private SexDialogLintener listener;
    private List<String> datas;

    public SexDialog(Context context, SexDialogLintener listener, List<String> datas) {
        super(context);
        this.listener = listener;
        this.datas = datas;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dialog_sex;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1, -2, Gravity.BOTTOM);
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.dialog_txtSure);
        setOnClickListener(R.id.dialog_txtCancle);
        mwvSex = (MyWheelView) getView(R.id.dialog_mwvSex);
    }

    @Override
    protected void initData() {
        mwvSex.setLineColor(getContext().getResources().getColor(R.color.gary_bg));
        mwvSex.setItems(datas);
        mwvSex.setSeletion(0);
    }

    @Override
    protected void onViewClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_txtCancle:
                if (listener != null) listener.onCancleClick(this);
                break;
            case R.id.dialog_txtSure:
                if (listener != null) listener.onSureClick(this);
                break;
        }
    }

    /**
     * The cast to String holds because the wheel's items are the datas list of strings.
     */
    public String getItem() {
        return (String) mwvSex.getSelectedObject();
    }

    public interface SexDialogLintener {
        void onCancleClick(SexDialog dialog);

        void onSureClick(SexDialog dialog);
    }
}
