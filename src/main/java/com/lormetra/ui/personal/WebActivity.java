/*
 * Shows a web page in a WebView. The title and URL come from the launching intent's extras,
 * JavaScript is on, and back steps through the page history before leaving the screen.
 */
package com.lormetra.ui.personal;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormetra.R;
import com.lormetra.common.BaseActivity;

/**
 * 网页：标题取 "C_FLAG_TITLE"，地址取 "C_FLAG"
 */
public class WebActivity extends BaseActivity {

    private WebView myWeb;

    @Override
    public int initLayoutId() {
        return R.layout.act_web;
    }

    @Override
    public void initView() {
        // A missing "C_FLAG_TITLE" extra passes a null title to initHeaderBack.
        initHeaderBack(getIntent().getStringExtra("C_FLAG_TITLE"), 0);
        myWeb = getView(R.id.web_myWeb);
    }

    @Override
    public void initData() {
        // JavaScript is enabled before loadUrl, so the first page already runs scripts.
        myWeb.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        myWeb.setWebViewClient(new WebViewClient());
        myWeb.loadUrl(getIntent().getStringExtra("C_FLAG"));
    }

    @Override
    public void requestData() {
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //当按下返回按钮时，如果WebView可以返回，就执行返回操作
        if (keyCode == KeyEvent.KEYCODE_BACK && myWeb.canGoBack()) {
            myWeb.goBack();
            return true;
        }
        // With no page history left, the key goes to the base class as usual.
        return super.onKeyDown(keyCode, event);
    }
}
