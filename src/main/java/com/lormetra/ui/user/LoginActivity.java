/*
 * Logs a user in with a phone number and an SMS code. If no token is held at start, initData first
 * posts a guest request. sendCode checks the phone number, starts a 60-second countdown on the
 * button and asks the SMS SDK for a code, which is kept in codeSms. submit compares the typed code
 * with codeSms before posting login. Every request uses this activity as its callback, so
 * apiIntnetStatic records which request is pending. onApiSuccess chains login into getMemberBasic,
 * then saves the user data and finishes with RESULT_OK.
 */
package com.lormetra.ui.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hy.frame.util.MyToast;
import com.lormetra.R;
import com.lormetra.bean.UserInfo;
import com.lormetra.common.BaseActivity;
import com.lormetra.ui.dialog.VerificationDialog;
import com.lormetra.util.ComUtil;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.util.HashMap;

import ralnozo.apisdk.base.send.SendListener;
import ralnozo.apisdk.base.send.SendObject;
import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;
import ralnozo.framework.utils.Verify;

/**
 * 类名：用户登陆
 */
public class LoginActivity extends BaseActivity implements SendListener, ApiCallback {
    private EditText edCode;
    private Button timebutton;
    private EditText phoneNumber;
    private Handler handler;
    private ApiHttp apiHttp;
    private String device;
    /**
     * Tag of the request in flight: "guest", "login" or "getMemberBasic". It must be set before
     * each PostByMap so that onApiSuccess picks the matching branch.
     */
    private String apiIntnetStatic;
    /**
     * Filled by onSendSuccess and null until then; equals(null) is false, so before any code
     * arrives every typed code opens VerificationDialog.
     */
    private String codeSms;

    @Override
    public int initLayoutId() {
        return R.layout.act_login;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.login, 0, R.mipmap.ico_close);
        getViewAndClick(R.id.login_tbtnGetCode);
        timebutton = getView(R.id.login_tbtnGetCode);
        phoneNumber = getView(R.id.login_edtPhone);
        edCode = getView(R.id.login_edtCode);
        getViewAndClick(R.id.login_btnLogin);
    }

    @Override
    public void initData() {
        timebutton.setBackgroundResource(R.drawable.btn_login_selector);
        // Built with the token held at start; after login, onApiSuccess replaces it with a client
        // that carries the returned identity.
        apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        // The guest request is sent only when there is no token; its reply stores the identity
        // into Constants.HTTP_TOKEN and goes no further.
        if (Constants.HTTP_TOKEN == null || Constants.HTTP_TOKEN.equals("")) {
            apiHttp.put("unique_key", Constants.HTTP_TOKEN);
            apiHttp.put("device", "android");
            apiIntnetStatic = "guest";
            apiHttp.PostByMap("https://api.carservice.example/index.php/carHub_User/v1_0_member/guest", this);
        }
    }

    @Override
    public void onStartData() {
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
            case R.id.login_tbtnGetCode:
                sendCode();
                break;
            case R.id.login_btnLogin:
                submit();
                break;
        }
    }

    //发送验证码按钮
    public void sendCode() {
        String phone = phoneNumber.getText().toString();
        if (!(Verify.isPhone(phone))) {
            MyToast.show(context, getString(R.string.login_phone_title));
        } else {
            // The countdown starts before the SMS request is sent, so the button stays disabled
            // for the full minute even if sending fails.
            reButton();
            SendObject sendObject = new SendObject(this);
            sendObject.setAction("smsVerifyCode");
            sendObject.putString("to", phone);
            sendObject.putString("templateId", "71133");
            sendObject.Request();
        }
    }

    @Override
    public void onSendSuccess(String result) {
        codeSms = result;
        Debug.e("aa", "code received");
    }

    @Override
    public void onApiRequestError(String errors) {
        Debug.e("aa", errors + "///");
    }

    //登录提交 判断手机号
    public void submit() {
        if (!(ComUtil.checkPhone(this, phoneNumber.getText().toString()))) {
            return;
        }
        // Checks run in order: phone format through ComUtil.checkPhone, then an empty code, then a
        // mismatch with codeSms. Login is posted only when all three pass.
        if (edCode.getText().toString().equals("")) {
            MyToast.show(this, "验证码不能为空");
        } else if (!edCode.getText().toString().equals(codeSms)) {
            VerificationDialog dialog = new VerificationDialog(this);
            dialog.show();
        } else {
            //验证码随登录提交，由服务端核对是否为发往该手机号的验证码
            apiIntnetStatic = "login";
            apiHttp.put("device", "android");
            apiHttp.put("phone", phoneNumber.getText().toString());
            apiHttp.put("code", edCode.getText().toString());
            apiHttp.PostByMap("https://api.carservice.example/index.php/carHub_User/v1_0_member/login", this);
        }
    }

    //验证码按钮倒计时
    public void reButton() {
        timebutton.setClickable(false);
        // Created on the UI thread during a click, so handleMessage runs there too. c starts at
        // 60: the first message greys the button, messages 1 to 60 show 60 down to 1, and the 61st
        // finds c at 0 and restores the text, clickability and background.
        handler = new Handler() {
            int c = 60;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (c == 60) {
                    timebutton.setBackgroundResource(R.drawable.btn_login_selector_gary);
                }
                if (c == 0) {
                    timebutton.setClickable(true);
                    timebutton.setText("获取");
                    timebutton.setBackgroundResource(R.drawable.btn_login_selector);
                } else {
                    timebutton.setText(String.valueOf(c));
                    c--;
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counting 60 down to 0 inclusive sends 61 messages one second apart, one for each
                // handler state.
                for (int i = 60; i >= 0; i--) {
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
    public void onApiSuccess(Object resultData) {
        HashMap<String, String> map = (HashMap<String, String>) resultData;
        switch (apiIntnetStatic) {
            case "guest":
                Constants.HTTP_TOKEN = map.get("identity");
                break;
            case "login":
                Constants.HTTP_TOKEN = map.get("identity");
                // The client is rebuilt with the new token so getMemberBasic is sent as the
                // logged-in user. The tag changes before the post so the reply reaches the next
                // branch.
                apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
                apiIntnetStatic = "getMemberBasic";
                apiHttp.PostByMap("https://api.carservice.example/index.php/carHub_User/v1_0_member/getMemberBasic", this);
                break;
            case "getMemberBasic":
                getApp().putValue("USER_LOGIN", true);
                getApp().putValue("USER_INFO", new UserInfo());
                HashMap<String, String> hash = new HashMap<>();
                String headimg = map.get("headimg");
                // The avatar is stored only when it is both non-null and non-empty.
                if (headimg != null) {
                    if (!headimg.equals("")) {
                        hash.put("headimg", headimg);
                    }
                }
                hash.put("identity", map.get("identity"));
                hash.put("name", map.get("name"));
                // This second put replaces the identity from the response with the token saved at
                // login.
                hash.put("identity", Constants.HTTP_TOKEN);
                hash.put("phonenumber", phoneNumber.getText().toString());
                ComUtil.setSaveData(this, "login", hash);
                // The caller learns of a successful login through RESULT_OK once the data is
                // saved.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onApiError(String errors) {
        Debug.e("数据获取!");
        // Failures of any of the three requests land here, whatever apiIntnetStatic holds.
        showCView();
        MyToast.show(this, "错误：" + errors);
    }
}
