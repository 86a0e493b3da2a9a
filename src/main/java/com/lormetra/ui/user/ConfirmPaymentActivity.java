/*
 * Final payment screen for either a self-driving booking or a real-time ride. Constants.PageStatus
 * decides which extra supplies the price and where each button leads. initData shows the price,
 * registers the WeChat API and fetches a notify URL; onApiSuccess stores that URL, and the ZFB
 * button refuses to pay until it has arrived. The left button and the back key never close the
 * screen directly; they open a confirm dialog whose second button moves to UnpaidActivity.
 * DataStatc names the pending request so that the shared onApiSuccess knows how to read the reply.
 */
package com.lormetra.ui.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.util.MyToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lormetra.R;
import com.lormetra.bean.Retime_Context;
import com.lormetra.bean.SelfDrivingData;
import com.lormetra.common.BaseActivity;
import com.lormetra.util.ApiPay;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.util.HashMap;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;

public class ConfirmPaymentActivity extends BaseActivity implements ApiCallback {

    private Retime_Context RetimeData;
    private SelfDrivingData  selfData;

    IWXAPI msgApi;
    /**
     * Tag of the request in flight. onApiSuccess switches on it, so it must be set before each
     * post.
     */
    private String DataStatc;
    private String url;
    private TextView price;
    private ApiHttp apiHttp;
    private ApiPay apiPay;
    private AlertDialog mAlertDialog;
    private int screenWidth;
    private int screenHeight;

    @Override
    public int initLayoutId() {
        return R.layout.act_confirmpayment;
    }

    //初始化占位控件
    @Override
    public void initView() {

        initHeaderBack(R.string.confirm_title, 0);
        getViewAndClick(R.id.confir_payment1);
        getViewAndClick(R.id.wx_payment);
        getViewAndClick(R.id.ZFB_payment);

        price = (TextView) getView(R.id.payment_price);
    }

    //初始化业务数据
    @Override
    public void initData() {
        showLoading();
        // Only the two known statuses set a price. Any other value leaves the TextView as laid out
        // and leaves both selfData and RetimeData null.
        switch (Constants.PageStatus) {

            case "SelfDriving":
                selfData = (SelfDrivingData) getIntent().getSerializableExtra("date");
                price.setText("￥"+selfData.getAllprice());
                break;
            case "RealTimeCart":
                RetimeData = (Retime_Context) getIntent().getSerializableExtra("RetimeData");
                price.setText("￥"+RetimeData.getTotal_price());
                break;
        }

        // DataStatc is set before the post so that the reply is read as the notify URL response.
        // The loading state started above is cleared by showCView whether the request succeeds or
        // fails.
        DataStatc="getAlipayNotifyUrl";
        apiHttp=new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        apiHttp.PostByMap("https://api.carrental.example/index.php/carHub_User/v1_0_wallet/getAlipayNotifyUrl",this);

        msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(Constants.APP_ID);  //注册到微信
    }

    //提交数据时调用的接口
    @Override
    public void requestData() {

    }

    //更新界面UI显示
    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

        switch (v.getId()) {

            case R.id.wx_payment:
                Intent intent = new Intent();
                // As with the price, the target screen depends on PageStatus. An unknown status
                // only shows the toast.
                switch (Constants.PageStatus) {

                    case "SelfDriving":
                        intent.putExtra("list", getIntent().getSerializableExtra("list"));
                        intent.putExtra("date", selfData);
                        startAct(intent, CheckTheVehicleActivity.class);
                        break;
                    case "RealTimeCart":
                        intent.putExtra("RetimeData", RetimeData);
                        startAct(intent, EvaluateActivity.class);
                        break;
                }

                MyToast.show(ConfirmPaymentActivity.this, "您点击了微信支付");
                break;

            case R.id.confir_payment1:
                Intent intent3 = new Intent();
                intent3.putExtra("zhi", getIntent().getStringExtra("bookvehicle"));
                startAct(intent3, PaymentActivity.class);
                break;

            case R.id.ZFB_payment:
                // The notify URL request may still be pending or may have failed, and ApiPay needs
                // that URL, so payment is refused while it is null.
                if (url == null) {
                    MyToast.show(ConfirmPaymentActivity.this, "获取支付信息失败！");
                    break;
                }
                apiPay = new ApiPay(ConfirmPaymentActivity.this,"示例出行消费", "消费的是打车", "0.01", url, getIntent().getStringExtra("identity"));
                apiPay.setOnAPIPlay(new ApiPay.OnApiPay() {
                    @Override
                    public void onPaySuccess() {

                        Intent intent = new Intent();
                        intent.putExtra("RetimeData", RetimeData);
                        startAct(intent, EvaluateActivity.class);
                    }
                });
                apiPay.pay();

                break;
            case R.id.dialog_tv1:
                mAlertDialog.dismiss();
                break;
            case R.id.dialog_tv2:
                // Copies the incoming intent so that every extra this screen received goes on to
                // UnpaidActivity, with the current PageStatus added as playStatic.
                Intent intent1 = new Intent(getIntent());
                intent1.putExtra("playStatic", Constants.PageStatus);
                startAct(intent1, UnpaidActivity.class);
                mAlertDialog.dismiss();
                break;
        }
    }

    @Override
    public void onLeftClick() {
        switch (Constants.PageStatus) {

            case "SelfDriving":
               setDialog();
                break;
            case "RealTimeCart":
                Debug.e("正在返回");
                setDialog();
                break;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a back press is handled, and it is always consumed by returning
        // true, so back never leaves this screen. For statuses other than the two cases, nothing
        // is shown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) { // 判断返回键

            switch (Constants.PageStatus) {

                case "SelfDriving":
                    setDialog();
                    break;
                case "RealTimeCart":
                    setDialog();
                    break;
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds the abandon-payment confirmation at half the screen width and a sixth of its height,
     * for example 540 by 320 on a 1080 by 1920 display. Each call creates a new dialog and
     * overwrites mAlertDialog, which the dialog_tv1 and dialog_tv2 handlers then dismiss.
     */
    public void setDialog() {

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        View view= LayoutInflater.from(context).inflate(R.layout.dialog_setting,null);
        ((TextView) getView(view,R.id.dialog_text)).setText("您确认放弃付款");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        mAlertDialog=builder.create();
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(view);
        mAlertDialog.show();
        mAlertDialog.getWindow().setLayout(screenWidth/2,screenHeight/6);
        mAlertDialog.setCanceledOnTouchOutside(false);

        getViewAndClick(view,R.id.dialog_tv1);
        getViewAndClick(view,R.id.dialog_tv2);
    }


    @Override
    public void onApiSuccess(Object resultData) {

// Replies are expected as a string map. The cast is unchecked, so a reply of any other type fails
// here with a ClassCastException.
HashMap<String, String> mMap = (HashMap<String, String>) resultData;
switch (DataStatc){
    case "getAlipayNotifyUrl":
        url = (String) mMap.get("url");
        Debug.e(url);
        showCView();
        break;
    case "mkOrder":
        Debug.e("mkOrder---"+resultData);
        // Builds the WeChat pay request from the server's prepay_id, nonce_str, time and sign
        // fields and sends it through the msgApi registered in initData.
        PayReq request = new PayReq();
        request.appId = Constants.APP_ID;
        Debug.e("appid-"+Constants.APP_ID);
        request.partnerId = "YOUR_PARTNER_ID";
        request.prepayId = mMap.get("prepay_id");  // 预支付订单号，app服务器调用“统一下单”接口获取
        Debug.e("prepayId:"+(String) mMap.get("prepay_id"));
        request.packageValue = "Sign=WXPay";  // 扩展字段,这里固定填写Sign=WXPay
        request.nonceStr = mMap.get("nonce_str");  //随机字符串，由服务器生成
        Debug.e("nonceStr:"+(String) mMap.get("nonce_str"));
        request.timeStamp = mMap.get("time");  //时间戳，由服务器给出
        Debug.e("timeStamp:"+(String) mMap.get("time"));
        request.sign = mMap.get("sign");
        Debug.e("sign:"+(String) mMap.get("sign"));
        msgApi.sendReq(request);
        break;
}
    }

    @Override
    public void onApiError(String errors) {
        // The same failure handling runs for every request: whichever one failed, the loading
        // state is cleared and the same payment-info failure toast is shown.
        Debug.e(errors);
        showCView();
        MyToast.show(this, "获取支付信息失败！");
    }
}
