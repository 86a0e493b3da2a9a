/*
 * Shows a finished order handed in through the launching Intent and lets the user rate it.
 * initView binds the labels and the rating bar, and initData fills them from the Retime_Context
 * extra and builds the ApiHttp client. The submit click then posts the score, and the reply comes
 * back to this activity as its ApiCallback. A successful reply clears the stack back to
 * MainActivity, while the header's right action opens ComplaintActivity instead.
 */
package com.lormetra.ui.user;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hy.frame.util.MyToast;
import com.lormetra.MainActivity;
import com.lormetra.R;
import com.lormetra.bean.Retime_Context;
import com.lormetra.common.BaseActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.util.HashMap;
import java.util.List;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;

public class EvaluateActivity extends BaseActivity implements ApiCallback {
    private TextView name;
    private TextView lincese;
    private TextView cartColor;
    private TextView price;
    private TextView time;
    private RatingBar rating;
    private List<Retime_Context> ritemList;
    /**
     * Order on display, read from the "RetimeData" extra in initData; its getters are called with
     * no null check, so the launcher must always supply it.
     */
    private Retime_Context RetimeData;
    private ApiHttp apiHttp;

    @Override
    public int initLayoutId() {
        return R.layout.act_evaluate;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(
                R.string.evalu_title,
                R.string.evalu_right);
        name = getView(R.id.evalu_name);
        lincese = getView(R.id.evalu_cartnumber);
        cartColor = getView(R.id.tv_evaluate_cartcolor);
        price = getView(R.id.tv_evaluate_price);
        time = getView(R.id.tv_evaluate_time);
        rating = getView(R.id.rb_evaluate);

    }

    @Override
    public void initData() {
        RetimeData = (Retime_Context) getIntent().getSerializableExtra("RetimeData");
        getViewAndClick(R.id.evalueate_submit);
        name.setText(RetimeData.getName());
        lincese.setText("车牌号：" + RetimeData.getLincese());
        // Colour, then a space, then car name and brand joined with no separator between them.
        cartColor.setText(RetimeData.getColor() + " " + RetimeData.getCarname() + RetimeData.getBrand());
        price.setText("￥" + RetimeData.getTotal_price());
        time.setText(RetimeData.getFormat_date());
        // The client exists only after initData has run, so the submit click relies on initData
        // having run first.
        apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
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
            case R.id.evalueate_submit:
                // getRating returns a float and the cast drops the fraction, so 3.5 stars are sent
                // as 3 and 0.5 as 0.
                int score = (int) rating.getRating();
                apiHttp.put("identity", Constants.sp_identity);
                apiHttp.put("score", String.valueOf(score));
                apiHttp.PostByMap("https://api.carservice.example/index.php/carHub_User/v1_0_orderExpect/comment", this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startAct(ComplaintActivity.class);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        HashMap<String, String> data = (HashMap<String, String>) resultData;
        Debug.e(data);
        // Status is compared as the text "true"; any other value, including "false", leads to the
        // failure toast and leaves the user on this screen.
        if (data.get("status").equals("true")) {
            this.startActClear(MainActivity.class);
            MyToast.show(this, "提交成功!");

        } else {
            MyToast.show(this, "提交失败!");
        }
    }

    @Override
    public void onApiError(String errors) {

    }
}
