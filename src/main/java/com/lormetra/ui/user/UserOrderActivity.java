/*
 * Shows the details of a rental order and lets the user either pay for it or finish it. initData
 * takes the first Retime_Context from the "ritmelist" extra, fills the car, price, time and
 * distance labels, and uses the showStatic extra to pick one of two modes. onViewClick then either
 * dials the order's phone number or, for the main button, branches on the button's current label.
 * The label text therefore doubles as the screen's mode state.
 */
package com.lormetra.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetra.R;
import com.lormetra.bean.Retime_Context;
import com.lormetra.common.BaseActivity;

import java.util.List;

import ralnozo.framework.utils.Debug;
import ralnozo.framework.utils.Verify;

public class UserOrderActivity extends BaseActivity {
    private TextView carName, cartLicense, cartColor, cartPrice, startPrice, timePrice, totalPrice, cartTimes, cartKill;
    Button submit;
    LinearLayout cancel, price;

    /**
     * RetimeData is always the first element of ritemList; the call action and the payment screen
     * both use that same element.
     */
    private Retime_Context RetimeData;
    private List<Retime_Context> ritemList;

    @Override
    public int initLayoutId() {
        return R.layout.act_userorder;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.userorder_title, 0);
        price = getView(R.id.userorder_price);
        submit = getView(R.id.userorder_enter);
        getViewAndClick(R.id.userorder_enter);
        cancel = getView(R.id.order_linear);
        getViewAndClick(R.id.userorder_enter);
        carName = getView(R.id.user_name);
        getViewAndClick(R.id.rtc_call);
        cartLicense = getView(R.id.cart_license);
        cartColor = getView(R.id.cart_color);
        cartPrice = getView(R.id.cart_price);
        startPrice = getView(R.id.start_price);
        timePrice = getView(R.id.time_price);
        totalPrice = getView(R.id.total_price);
        cartTimes = getView(R.id.cart_times);
        cartKill = getView(R.id.cart_kill);
    }

    @Override
    public void initData() {
        ritemList = (List<Retime_Context>) getIntent().getSerializableExtra("ritmelist");
        // The extra must hold at least one item, since only index 0 is read here and again when
        // calling.
        RetimeData = ritemList.get(0);
        carName.setText(RetimeData.getName());
        cartLicense.setText("车牌号 " + RetimeData.getLincese());
        cartColor.setText(RetimeData.getColor() + "   " + RetimeData.getBrand() + RetimeData.getCarname());
        cartPrice.setText("￥ " + RetimeData.getTotal_price());
        startPrice.setText("￥ " + RetimeData.getStart_price());
        timePrice.setText("￥ " + RetimeData.getTime_price());
        totalPrice.setText("￥ " + RetimeData.getTotal_price());
        cartTimes.setText(RetimeData.getTime() + "分钟" + " × ￥" + RetimeData.getStart_price() + "/小时 = ");
        cartKill.setText(RetimeData.getKilometre() + "公里 × ￥");
        Debug.e(RetimeData.getName() + "---" + RetimeData.getCarname());
        String showStatic = getIntent().getStringExtra("showStatic");
        // When showStatic is absent or has any other value, the price block, cancel area and
        // button label keep their layout defaults.
        if (showStatic != null) {
            switch (showStatic) {
                // Finished-order mode hides the price, shows the cancel area and labels the button
                // 完成, which later routes to RealTimeCartActivity.
                case "NOTSHOW":
                    price.setVisibility(View.GONE);
                    submit.setText("完成");
                    cancel.setVisibility(View.VISIBLE);

                    break;
                // Payment mode shows the price, hides the cancel area and labels the button 确认支付,
                // which later opens ConfirmPaymentActivity with RetimeData.
                case "SHOW":
                    price.setVisibility(View.VISIBLE);
                    submit.setText("确认支付");
                    cancel.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }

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
            case R.id.rtc_call:
                Verify.callphone(this, ritemList.get(0).getPhone());
                break;
            case R.id.userorder_enter:
                // These case strings must stay identical to the labels set in initData; any other
                // label makes the button do nothing.
                switch (submit.getText().toString()) {
                    case "完成":
                        startAct(RealTimeCartActivity.class);

                        break;
                    case "确认支付":
                        Intent intent = new Intent();
                        intent.putExtra("RetimeData", RetimeData);
                        startAct(intent, ConfirmPaymentActivity.class);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }
}
