/*
 * Shows an estimated fare from a string map passed in the "hash" extra, and forwards that same map
 * to RuleActivity when the details row is tapped.
 */
package com.lormetra.ui.transfer;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lormetra.R;
import com.lormetra.common.BaseActivity;

import java.util.HashMap;

/**
 *  预估价
 */
public class EstimatedPriceActivity extends BaseActivity{
    TextView price, startPrice,minute,kilometre;
    HashMap<String ,String> hashMap;
    @Override
    public int initLayoutId() {
        return R.layout.act_estimatedprice;
    }

    @Override
    public void initView() {
        setTitle(R.string.estimatedPrice_title);
        getViewAndClick(R.id.iv_estimated);
        getViewAndClick(R.id.linear_details);
        price= (TextView) getView(R.id.tv_price);
        startPrice= (TextView) getView(R.id.start_price);
        minute= (TextView) getView(R.id.estmate_minute);
        kilometre= (TextView) getView(R.id.tv_kilometre);
    }

    @Override
    public void initData() {
        // The starting intent must carry a HashMap<String,String> under "hash" with expect_price,
        // start_price, time and km; RuleActivity later also reads cityCode from it. A missing
        // price key shows as "￥null".
        hashMap= (HashMap<String, String>) getIntent().getSerializableExtra("hash");
        price.setText("￥"+hashMap.get("expect_price"));
        startPrice.setText("￥"+hashMap.get("start_price"));
        minute.setText(hashMap.get("time"));
        kilometre.setText(hashMap.get("km"));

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
            case R.id.iv_estimated:
                finish();
                break;
            case R.id.linear_details:
                Intent intent=new Intent();
                // The map is forwarded unchanged, so its keys are the contract between both
                // screens.
                intent.putExtra("hash",hashMap);
                startAct(intent,RuleActivity.class);
                break;
        }

    }
}
