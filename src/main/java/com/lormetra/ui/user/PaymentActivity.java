/*
 * Payment screen whose behaviour depends on the "zhi" extra held in playStatic. On start it posts
 * a bank request; the reply is only logged. Choosing the card option opens the wallet when
 * playStatic is "MAIN", and otherwise swaps in the SMS-code panel. sendCode checks the phone
 * number, starts a 60-second button countdown and requests an SMS code, which onSendSuccess stores
 * in codeSms. submit then compares the typed code with codeSms for every mode except "MAIN" and
 * opens the screen for that mode.
 */
package com.lormetra.ui.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyToast;
import com.lormetra.R;
import com.lormetra.ui.personal.WalletActivity;
import com.lormetra.common.BaseActivity;
import com.lormetra.ui.rentcar.PusPakomActivity;
import com.lormetra.ui.transfer.OrderDeleteActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import ralnozo.apisdk.base.send.SendListener;
import ralnozo.apisdk.base.send.SendObject;
import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;
import ralnozo.framework.utils.Verify;

/**
 * 功能：支付
 */
public class PaymentActivity extends BaseActivity implements SendListener,ApiCallback {

    LinearLayout bangding,binding_ma;/*绑定银行卡 短信验证码*/
    /**
     * Null until onSendSuccess runs. Until then the comparison in submit fails for every mode
     * except "MAIN".
     */
    String codeSms;
    EditText phone_number,code_number;
    ApiHttp  apihttp;
    /**
     * Expected values are "MAIN", "BOOKVEHICLE", "PLANE" or "REALTIME"; it is null when the extra
     * is absent.
     */
    String playStatic;

    Button button;
    Handler handler;
    @Override
    public int initLayoutId() {
        return R.layout.act_payment;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.payment_title, 0);
        bangding = (LinearLayout) getView(R.id.binding_cart);
        button = (Button) getView(R.id.payment_tbtnGetCode);
        getViewAndClick(R.id.payment_btn);
        binding_ma = (LinearLayout) getView(R.id.binding_ma);
        phone_number = (EditText) getView(R.id.payment_phonenumber);
        code_number = (EditText) getView(R.id.payment_code);
        getViewAndClick(R.id.payment_tbtnGetCode);
    }

    @Override
    public void initData() {
        getViewAndClick(R.id.payment_car1);
        playStatic=getIntent().getStringExtra("zhi");
        apihttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        apihttp.PostByMap("https://api.ordersvc.example/index.php/carHub_User/v1_0_wallet/bank", this);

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
            case R.id.payment_car1://选择绑定银行卡付款方式
                // A null mode takes the same path as any mode other than "MAIN": it shows the code
                // panel.
                if(playStatic!=null){
                    if(playStatic.equals("MAIN")){
                        startAct(WalletActivity.class);
                    }else{
                        bangding.setVisibility(View.GONE);
                        binding_ma.setVisibility(View.VISIBLE);
                        button.setBackgroundResource(R.drawable.btn_login_selector);
                    }
                }else{
                    bangding.setVisibility(View.GONE);
                    binding_ma.setVisibility(View.VISIBLE);
                    button.setBackgroundResource(R.drawable.btn_login_selector);
                }
                break;
            case R.id.payment_tbtnGetCode: //获取验证码
                sendCode();
                break;
            case R.id.payment_btn://提交
               submit();
                break;
        }
    }
    /**
     * 发送验证码
     */
    public void sendCode() {
        String phone = phone_number.getText().toString();
        if (!Verify.isPhone(phone)) {
            MyToast.show(context, getString(R.string.login_phone_title));
        } else {
            // The countdown starts before the SMS request is sent, so it runs even if sending
            // fails.
            reButton();
            SendObject sendObject = new SendObject(this);
            sendObject.setAction("smsVerifyCode");
            sendObject.putString("to", phone);
            sendObject.putString("templateId", "71133");
            sendObject.Request();
        }
    }
    /**
     *按钮倒计时
     */
    public void reButton() {
        button.setClickable(false);
        if (handler == null) {
            // The Handler is created on the main thread, since reButton is called from a click, so
            // handleMessage can touch the button while the worker thread only posts messages. It
            // is created once and reused, and its counter c carries over between countdowns.
            handler = new Handler() {
                int c = 60;

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Trace: message 1 finds c at 60, greys the button, shows "60" and sets c to
                    // 59. Messages 2 to 60 show 59 down to 1. Message 61 finds c at 0, restores
                    // the text, the click and the background, and resets c to 60 for the next
                    // countdown.
                    if (c == 60) {
                        button.setBackgroundResource(R.drawable.btn_login_selector_gary);
                    }
                    if (c == 0) {
                        button.setText(String.valueOf("获取"));
                        button.setClickable(true);
                        button.setBackgroundResource(R.drawable.btn_login_selector);
                        c = 60;
                    } else {
                        button.setText(String.valueOf(c));
                        c--;
                    }
                }
            };
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends 61 messages, one per second, which matches the handler's count from 60
                // down to 0.
                for (int c = 60; c >= 0; c--) {
                    try {
                        Thread.sleep(1000);

                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onSendSuccess(String result) {
        // The SMS result is kept as the expected code that submit compares against.
        codeSms=result;
        Debug.e("aa", "支付短信验证码：" + result);
    }

    @Override
    public void onApiRequestError(String errors) {
        Debug.e("aa", "errors：" + errors);
    }


    public void submit(){
     // Without a mode, submitting does nothing.
     if(playStatic==null){
         return;
     }
     // "MAIN" skips the code check. Every other mode needs the typed text to equal codeSms
     // exactly.
     if(!playStatic.equals("MAIN") && !code_number.getText().toString().equals(codeSms)){
         MyToast.show(this, "请输入正确的验证码！");
         return;
     }
     // A mode outside these four passes the code check and then does nothing.
     switch (playStatic){
        case  "MAIN":
            finish();
        break;
         case "BOOKVEHICLE":/*自驾车跳入的支付页面*/
             startAct(PusPakomActivity.class);
             break;
         case "PLANE":/*订单跳入的支付页面*/
             startAct(OrderDeleteActivity.class);
             break;
         case "REALTIME":/*即时订单支付页面*/
             startAct(EvaluateActivity.class);
             break;
        }
    }

    @Override
    public void onApiSuccess(Object resultData) {
        MyLog.e("resultData", "PaymentActivity--成功" + resultData);
    }

    @Override
    public void onApiError(String errors) {
        MyLog.e("errors", "PaymentActivity--失败" + errors);
    }
}
