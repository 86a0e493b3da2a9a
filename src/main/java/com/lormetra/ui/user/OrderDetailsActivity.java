/*
 * Shows an order's details with a price panel that each tap on the ret_order row opens or closes,
 * swapping the arrow icon. The submit button opens ConfirmPaymentActivity with "bookvehicle" set
 * to "PLANE".
 */
package com.lormetra.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormetra.R;
import com.lormetra.common.BaseActivity;

public class OrderDetailsActivity extends BaseActivity {

    ImageView down;
    /**
     * false means the panel is treated as closed, so the first tap shows it and sets ico_down.
     */
    private boolean showSstatic=false;
    LinearLayout priceContext;

    @Override
    public int initLayoutId() {
        return R.layout.act_orderdetails;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.order_details_title, 0);
        getViewAndClick(R.id.ret_order);
        down = getView(R.id.im_down);
        priceContext = getView(R.id.line_priceContext);
        getViewAndClick(R.id.but_submit);
    }
    @Override
    public void initData() {

    }
    @Override
    public void requestData() {

    }
    @Override
    public void updateUI() {

    }
    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case  R.id.but_submit:  //立即预定
                Intent intent =new Intent();
                intent.putExtra("bookvehicle", "PLANE");
                startAct(intent, ConfirmPaymentActivity.class);
                break;
            case R.id.ret_order:
                if(showSstatic){
                    priceContext.setVisibility(View.GONE);
                    down.setImageResource(R.mipmap.ico_up);
                    showSstatic = false;
                }else{
                    priceContext.setVisibility(View.VISIBLE);
                    down.setImageResource(R.mipmap.ico_down);
                    showSstatic = true;
                }
                break;
        }

    }
}
