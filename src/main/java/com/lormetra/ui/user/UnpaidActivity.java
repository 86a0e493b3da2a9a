/*
 * Shows an unpaid-order screen whose confirm button hands off to ConfirmPaymentActivity and whose
 * header right button opens an UnpaiDialog. The playStatic extra read in initData decides whether
 * the forwarded intent gains a bookvehicle marker.
 */
package com.lormetra.ui.user;

import android.content.Intent;
import android.view.View;

import com.lormetra.R;
import com.lormetra.common.BaseActivity;
import com.lormetra.ui.dialog.UnpaiDialog;

public class UnpaidActivity extends BaseActivity {
    private String playStatic;

    @Override
    public int initLayoutId() {

        return R.layout.act_unpaid;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.unpaid_title, R.string.unpaid_right_title);
        getViewAndClick(R.id.but_sumit);
    }

    @Override
    public void initData() {
    playStatic = getIntent().getStringExtra("playStatic");
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.but_sumit://确认支付

                // Copying the incoming intent carries all of its extras on to the payment screen.
                // Only the value "BOOKVEHICLE" adds the "bookvehicle" extra, set to that same
                // string.
                Intent intent = new Intent(getIntent());
                switch (playStatic) {
                    case "BOOKVEHICLE":
                        intent.putExtra("bookvehicle",playStatic);
                        break;
                    default:
                        break;
                }
                startAct(intent, ConfirmPaymentActivity.class);

                break;
            default:
                break;
        }

    }

    @Override
    public void onRightClick() {//头部右侧点击事件
        super.onRightClick();
        UnpaiDialog dialog = new UnpaiDialog(context);
        dialog.show();
    }
}
