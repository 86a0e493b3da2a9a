/*
 * Shows the booking summary and the chosen vehicle taken from the "date" SelfDrivingData and
 * "list" extras, loads the car image, and on submit asks the server about the order before opening
 * ConfirmPaymentActivity. One ApiHttp carries both the image request and the submit request, and
 * both report to this activity's callbacks. ApiHttpStatic names the last request started, and
 * onApiSuccess also recognises an image by its Bitmap type. The submit request opens the payment
 * screen both on success and on error; on error it also shows a toast.
 */
package com.lormetra.ui.rentcar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hy.frame.util.MyToast;
import com.lormetra.R;
import com.lormetra.bean.SelfDrivingData;
import com.lormetra.bean.ServicePoint;
import com.lormetra.common.BaseActivity;
import com.lormetra.ui.user.ConfirmPaymentActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;

/**
 * 购买保险页面
 */
public class PusPakomActivity extends BaseActivity implements ApiCallback {

    private TextView takeDate, takeTime, takeAddr, returnableAddr, carname, displacement;
    private RadioButton radio;
    private ImageView carImage;
    private TextView day, dayPrice;
    private List<ServicePoint> list;
    /**
     * Selects the vehicle in list whose name, details, price, image URL and identity are used.
     */
    private int position;
    private SelfDrivingData selfData;
    private ApiHttp apiHttp;
    /**
     * Names the request in flight, either "carimage" or "identity". onApiError reads it to decide
     * how to treat the result, and so does onApiSuccess for any result that is not a Bitmap.
     */
    private String ApiHttpStatic;
    private TextView returnableDate;
    private TextView returnableTime;

    @Override
    public void initData() {
        // The same instance is reused for the image load and for the submit post.
        apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        list = (List<ServicePoint>) getIntent().getSerializableExtra("list");
        selfData = (SelfDrivingData) getIntent().getSerializableExtra("date");
        position = selfData.getPosition();
        takeDate.setText(selfData.getTakeDate());
        takeTime.setText(selfData.getTakeTime());
        day.setText(selfData.getDatay());
        returnableDate.setText(selfData.getReturnableDate());
        returnableTime.setText(selfData.getReturnableTime());
        takeAddr.setText(selfData.getServiceName());
        returnableAddr.setText(selfData.getServiceName());
        carname.setText(list.get(position).getCartype());
        // Joins "￥" with the vehicle's color and displacement fields, in that order.
        displacement.setText("￥" + list.get(position).getColor() + list.get(position).getDisplacement());
        // Price over the day text; a price of 200 with "3天" shows "200/3天".
        dayPrice.setText(list.get(position).getPrice() + "/" + selfData.getDatay());
        ApiHttpStatic = "carimage";
        // The image comes back as a Bitmap in onApiSuccess; a failed load is ignored by
        // onApiError.
        apiHttp.GetBitmap(list.get(position).getImgurl(), this, this);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void initView() {
        initHeaderBack(R.string.carconfirmorder_title, 0);
        radio = (RadioButton) getView(R.id.car_confirmorder_check_ar2);
        getViewAndClick(R.id.but_sumit);
        // This option starts checked; its state is not read anywhere in this class.
        radio.setChecked(true);
        carImage = (ImageView) getView(R.id.puspakom_car_image);
        takeDate = (TextView) getView(R.id.tv_fetch_date);
        takeTime = (TextView) getView(R.id.tv_fetch_time);
        day = (TextView) getView(R.id.conf_text);
        returnableDate = (TextView) getView(R.id.tv_also_date);
        returnableTime = (TextView) getView(R.id.tv_also_time);
        takeAddr = (TextView) getView(R.id.puspakom_stkilladdr);
        returnableAddr = (TextView) getView(R.id.puspakom_end_addr);
        carname = (TextView) getView(R.id.puspakom_car_name);
        displacement = (TextView) getView(R.id.puspakom_cartype);
        dayPrice = (TextView) getView(R.id.puspakom_tv_dayprice);

    }

    @Override
    public int initLayoutId() {
        return R.layout.act_puspakom;
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.but_sumit:
                ApiHttpStatic = "identity";
                // The selected vehicle's identity is the only parameter put before the post.
                apiHttp.put("identity", list.get(position).getIdentity());
                apiHttp.PostByMap("https://api.carhub.example/index.php/carHub_User/v1_0_orderRental/isAccept", this);
                break;
        }
    }

    @Override
    public void onApiSuccess(Object resultData) {
        // 车图可能在点了提交之后才到，此时 ApiHttpStatic 已是 "identity"：图按结果类型认出
        switch (resultData instanceof Bitmap ? "carimage" : ApiHttpStatic) {
            case "carimage":
                Bitmap bit = (Bitmap) resultData;
                carImage.setImageBitmap(bit);
                break;
            case "identity":
                HashMap<String, Object> map2 = (HashMap<String, Object>) resultData;
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("date", selfData);
                startAct(intent, ConfirmPaymentActivity.class);
                break;
        }
    }

    @Override
    public void onApiError(String errors) {
        // Only a submit failure is handled. An image failure leaves carImage as the layout set it.
        switch (ApiHttpStatic) {
            case "identity":
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("date", selfData);
                // Even on error, the user moves on to payment with the same extras, and the toast
                // shows the error text.
                startAct(intent, ConfirmPaymentActivity.class);
                MyToast.show(this, errors + "商家未接单!");
                break;
        }
    }
}
