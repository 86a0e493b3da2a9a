/*
 * Shows a server-rendered vehicle check page in a WebView and turns that page's navigation into
 * app navigation. The service point list and the SelfDrivingData arrive as the "list" and "date"
 * extras. initData reads them, configures the WebView, loads the page with auth headers, and then
 * watches every resource URL the page loads. An accept URL moves on to ConfirmCarActivity with the
 * same extras, and a refuse URL for the chosen service point closes the screen.
 */
package com.lormetra.ui.user;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import com.lormetra.R;
import com.lormetra.bean.SelfDrivingData;
import com.lormetra.bean.ServicePoint;
import com.lormetra.common.BaseActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 查看车辆信息页面
 *
 */
public class CheckTheVehicleActivity extends BaseActivity {

    private RadioButton radio;
    private WebView myWeb;
    private List<ServicePoint> list;
    private SelfDrivingData selfData;

    @Override
    public int initLayoutId() {
        return R.layout.act_checkthevehicle;
    }

    //初始化占位控件
    @Override
    public void initView() {
        initHeaderBackTxt(R.string.checkthevehicle_title, R.string.PusPakom_right_title);
        radio = getView(R.id.car_confirmorder_check_ar3);
        // The radio button is checked on every entry, and nothing in this class reads or changes
        // it afterwards.
        radio.setChecked(true);
        myWeb = getView(R.id.check_myWeb);
    }

    //初始化业务数据
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initData() {

        selfData = (SelfDrivingData) getIntent().getSerializableExtra("date");
        list = (List<ServicePoint>) getIntent().getSerializableExtra("list");
        WebSettings webSettings = myWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //启用缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);

        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // These three entries go out as extra HTTP headers on this page load only. They carry the
        // same app name, secure key and token that the ApiHttp clients on the other screens are
        // built with.
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("AppName", "carHub");
        mMap.put("SecureKey", MD5Util.getSecureKey());
        mMap.put("UserToken", Constants.HTTP_TOKEN);
        myWeb.loadUrl("https://api.carrental.example/index.php/carHub_User/v1_0_orderRental/carCheck?" + "identity=" + Constants.sp_identity, mMap);
       myWeb .setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                // onLoadResource fires for every resource the page loads, not only for
                // navigations, so this also matches any subresource URL ending in accept. The next
                // screen gets the extras exactly as they came in on this activity's own intent.
                if (url.endsWith("accept")) {
                    Intent intent = new Intent();
                    intent.putExtra("date", getIntent().getSerializableExtra("date"));
                    intent.putExtra("list", getIntent().getSerializableExtra("list"));
                    startAct(intent,ConfirmCarActivity.class);
                } else if (url.endsWith("refuse?identity="+list.get(selfData.getPosition()).getIdentity())) {
                    CheckTheVehicleActivity.this.finish();
                }
            }
        });
    }

    //提交数据时调用的接口
    @Override
    public void requestData() {
    }

    //更新界面UI显示
    @Override
    public void updateUI() {
    }

    //点击监听事件
    @Override
    public void onViewClick(View view) {

    }

    //右侧按钮
    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent();
        // The list came from a Serializable extra, so the cast only restores the type that
        // putExtra needs. Both values are passed on to RefundsActivity under the same keys they
        // arrived with.
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("date", selfData);
        startAct(intent,RefundsActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //当按下返回按钮时，如果WebView可以返回，就执行返回操作
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history. Only when there is none left is the activity
            // finished, and the key is then still passed to the base handler.
            if (myWeb.canGoBack()) {
                myWeb.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
