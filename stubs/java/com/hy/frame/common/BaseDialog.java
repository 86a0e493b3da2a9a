// Stand-in for the com.hy.frame library (not served by any registry here): the dialog base class. When
// the dialog is created it sets the layout from initLayoutId(), then calls initWindow(), initView() and
// initData(); the views registered with getViewAndClick/setOnClickListener report to onViewClick(View).
// Written from the app's callers.
package com.hy.frame.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(initLayoutId());
        // 布局自带背景，窗口本身透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initWindow();
        initView();
        initData();
    }

    protected abstract int initLayoutId();

    protected abstract void initWindow();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void onViewClick(View v);

    /**
     * 窗口大小和位置
     *
     * @param width   宽：-1 MATCH_PARENT，-2 WRAP_CONTENT，0~1 屏宽的比例，大于1为像素
     * @param height  高：同上（比例按屏高）
     * @param gravity Gravity 值
     */
    protected void windowDeploy(float width, float height, int gravity) {
        Window window = getWindow();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = size(width, dm.widthPixels);
        lp.height = size(height, dm.heightPixels);
        lp.gravity = gravity;
        window.setAttributes(lp);
    }

    private static int size(float value, int screen) {
        if (value < 0 || value > 1)
            return (int) value;
        return (int) (value * screen);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    protected <T extends View> T getViewAndClick(int id) {
        T v = getView(id);
        v.setOnClickListener(this);
        return v;
    }

    protected void setOnClickListener(int id) {
        getViewAndClick(id);
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }
}
