/*
 * Collects vehicle filters and returns them to the caller as the strings "carType", "minprice" and
 * "maxprice": a brand picked in VehicleseLectionActivity and a price range from a RangeSeekBar
 * added in code. The slider listener keeps minprice and maxprice current and updates the price
 * label. The confirm button reads those fields and carName's text, fills in defaults, sets
 * RESULT_OK and finishes.
 */
package com.lormetra.ui.rentcar;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.frame.util.MyToast;
import com.lormetra.R;
import com.lormetra.View.RangeSeekBar;
import com.lormetra.common.BaseActivity;

/**
 * 车辆筛选
 */
public class ScreeningActivity extends BaseActivity {


    private ViewGroup layout;


    @Override
    public void initData() {
        layout = (ViewGroup) getView(R.id.rl_all);
        // The slider spans 0 to 1140 and is created in initData, after initView has bound price,
        // which the listener writes to.
        seekBar = new RangeSeekBar<Integer>(0, 1140, this);
        seekBar.setOnRangeSeekBarChangeListener(rangeListener);
        layout.addView(seekBar);


    }

    /**
     * Stays 0 until the slider fires, and is then sent as "0".
     */
    private int minprice;
    private int maxprice;

    RangeSeekBar.OnRangeSeekBarChangeListener<Integer> rangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {

            // Any maximum above 1010 is displayed as "不限". The raw value is stored, and the
            // confirm button sends it as no limit.
            if (maxValue > 1010) {
                price.setText("您选择的范围" + minValue + "-不限");
            } else {
                price.setText("您选择的范围" + minValue + "-" + maxValue);
            }
            minprice = minValue;
            maxprice = maxValue;
        }
    };

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    TextView price;


    private RangeSeekBar<Integer> seekBar;

    @Override
    public void initView() {
        initHeaderBack(R.string.screening_title, 0);
        price = (TextView) getView(R.id.screening_price);
        getViewAndClick(R.id.screening_con_but);
        // The brand field is clickable, not typed into: tapping it opens the brand picker.
        carName = (TextView) getViewAndClick(R.id.ed_cart_name);
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_screening;
    }

    TextView carName;

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ed_cart_name:
                Intent intent = new Intent();
                intent.setClass(this, VehicleseLectionActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.screening_con_but:
                //确认提交，给上一个页面传值。

                MyToast.show(this, "筛选成功！");
                Intent data = new Intent();
                if (carName.getText().toString().equals("")) {
                    // An empty brand field sends a fixed default brand string instead of an empty
                    // value.
                    data.putExtra("carType", "宝马");
                } else {
                    data.putExtra("carType", carName.getText().toString());
                }
                // maxprice stays 0 until the slider fires. In that case, when the maximum is
                // dragged to 0, or when it is above 1010 (shown as "不限"), "99999" is sent.
                if (maxprice == 0 || maxprice > 1010) {
                    data.putExtra("maxprice", "99999");
                } else {
                    data.putExtra("maxprice", maxprice + "");
                }
                // The minimum is sent without any check against the maximum.
                data.putExtra("minprice", minprice + "");
                setResult(RESULT_OK, data);
                finish();
                break;

        }
    }

    private String carType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The returned "carName" fills the text view that the confirm button later reads as
            // the brand.
            carName.setText(data.getStringExtra("carName"));
            carType = data.getStringExtra("carName");
        }
    }
}
