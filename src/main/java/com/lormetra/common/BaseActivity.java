/*
 * Base for every screen. onCreate sets the shared act_base layout, hides the toolbar, inflates the
 * subclass layout into base_content, then calls initView and initData in that order, so initData
 * can rely on the views found in initView. The activity itself is the click listener: onClick
 * sends the header's left view to onLeftClick, the right text or icon to onRightClick, and every
 * other view to onViewClick. Helpers cover header setup, the loading overlay, typed view lookup
 * and starting activities.
 */
package com.lormetra.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetra.R;

/**
 * 所有页面的基类：头部（返回、标题、右侧文字或图标）+ 内容区 + 加载中
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate; null before that.
     */
    protected Context context;
    private Toolbar toolbar;
    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.act_base);
        toolbar = getView(R.id.head_toolBar);
        // The header stays hidden unless a subclass calls one of the header-setup methods.
        toolbar.setVisibility(View.GONE);//调用initHeader后才显示头部
        loading = getView(R.id.base_loading);
        ViewGroup content = getView(R.id.base_content);
        // attachToRoot is true, so the subclass layout becomes a child of base_content and getView
        // finds its views through the activity's findViewById.
        LayoutInflater.from(this).inflate(initLayoutId(), content, true);
        // initView must run before initData, because subclasses read fields in initData that
        // initView assigned.
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another activity, and on first launch it
        // runs after initData.
        onStartData();
    }

    /**
     * 页面布局
     */
    protected abstract int initLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 提交数据
     */
    public abstract void requestData();

    /**
     * 更新界面
     */
    public abstract void updateUI();

    /**
     * 控件点击
     */
    protected abstract void onViewClick(View v);

    /**
     * 页面每次显示时调用
     */
    public void onStartData() {
    }

    /**
     * 头部左侧点击，默认关闭页面
     */
    public void onLeftClick() {
        finish();
    }

    /**
     * 头部右侧点击
     */
    public void onRightClick() {
    }

    @Override
    public void onClick(View v) {
        // Routes by id; any view whose listener is this activity and whose id is not a header id
        // goes to onViewClick.
        switch (v.getId()) {
            case R.id.head_vLeft:
                onLeftClick();
                break;
            case R.id.head_vRightTxt:
            case R.id.head_vRightIcon:
                onRightClick();
                break;
            default:
                onViewClick(v);
                break;
        }
    }

    /**
     * 头部：返回 + 标题 + 右侧图标（0为无）
     */
    protected void initHeaderBack(int title, int rightIcon) {
        // Passing 0 as leftIcon keeps the layout's default back icon.
        initHeaderBack(title, rightIcon, 0);
    }

    /**
     * 头部：返回（leftIcon为0时用默认图标）+ 标题 + 右侧图标（0为无）
     */
    protected void initHeaderBack(int title, int rightIcon, int leftIcon) {
        initHeaderBack(getString(title), rightIcon, leftIcon);
    }

    protected void initHeaderBack(String title, int rightIcon) {
        initHeaderBack(title, rightIcon, 0);
    }

    /**
     * All header-back overloads end here: title and left icon first, then the right item.
     */
    private void initHeaderBack(String title, int rightIcon, int leftIcon) {
        initHeader(title, leftIcon);
        setHeaderRight(rightIcon);
    }

    /**
     * 头部：返回 + 标题 + 右侧文字（也可以是图标）
     */
    protected void initHeaderBackTxt(int title, int right) {
        initHeaderBackTxt(getString(title), right);
    }

    protected void initHeaderBackTxt(String title, int right) {
        initHeader(title, 0);
        setHeaderRight(right);
    }

    /**
     * The left view always gets this activity as its click listener, so onLeftClick, which
     * finishes by default, is always wired once a header is set.
     */
    private void initHeader(String title, int leftIcon) {
        toolbar.setVisibility(View.VISIBLE);
        ImageView left = getViewAndClick(toolbar, R.id.head_vLeft);
        if (leftIcon != 0)
            left.setImageResource(leftIcon);
        TextView vTitle = getView(toolbar, R.id.head_vTitle);
        vTitle.setText(title);
    }

    /**
     * 右侧按资源类型显示：string为文字，其余（mipmap、drawable）为图标
     */
    private void setHeaderRight(int right) {
        TextView txt = getView(toolbar, R.id.head_vRightTxt);
        ImageView icon = getView(toolbar, R.id.head_vRightIcon);
        // Both views are hidden first, so calling this again switches between text and icon
        // without leaving the old one showing.
        txt.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        // 0 means no right item, so both stay hidden.
        if (right == 0)
            return;
        // The resource type decides the view: a string resource id shows text, and a mipmap or
        // drawable id shows an icon; an id that is not a resource makes getResourceTypeName throw
        // Resources.NotFoundException.
        if ("string".equals(getResources().getResourceTypeName(right))) {
            txt.setText(right);
            txt.setVisibility(View.VISIBLE);
            txt.setOnClickListener(this);
        } else {
            icon.setImageResource(right);
            icon.setVisibility(View.VISIBLE);
            icon.setOnClickListener(this);
        }
    }

    public Toolbar getHeader() {
        return toolbar;
    }

    /**
     * 显示加载中
     */
    protected void showLoading() {
        // Only the overlay is toggled; the content underneath is left as it is, and showCView
        // hides the overlay again.
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭加载中，显示内容
     */
    protected void showCView() {
        loading.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(@IdRes int id) {
        // The cast is unchecked: a wrong T fails with ClassCastException where the result is
        // assigned, and an unknown id returns null.
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(View view, @IdRes int id) {
        return (T) view.findViewById(id);
    }

    protected <T extends View> T getViewAndClick(@IdRes int id) {
        T v = getView(id);
        // The id must exist in the layout, since a null view fails here on setOnClickListener.
        v.setOnClickListener(this);
        return v;
    }

    protected <T extends View> T getViewAndClick(View view, @IdRes int id) {
        T v = getView(view, id);
        v.setOnClickListener(this);
        return v;
    }

    protected void setOnClickListener(@IdRes int id) {
        getView(id).setOnClickListener(this);
    }

    protected void setOnClickListener(View view, @IdRes int resId) {
        getView(view, resId).setOnClickListener(this);
    }

    protected void startAct(Class<?> cls) {
        startAct(new Intent(), cls);
    }

    protected void startAct(Intent intent, Class<?> cls) {
        // setClass replaces only the target component, so extras already put on the intent are
        // kept.
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * 清空页面栈后打开（如回到首页）
     */
    protected void startActClear(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // NEW_TASK with CLEAR_TASK empties the whole task so the target becomes its root, and this
        // activity also finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected void startActivityForResult(Class<?> cls, int requestCode) {
        // Builds an explicit intent for the class; the result comes back to onActivityResult with
        // this requestCode.
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public MyApplication getApp() {
        // Delegates to the MyApplication singleton, which holds the shared login state used by
        // isLogin and logout.
        return MyApplication.getApp();
    }

    public boolean isLogin() {
        return getApp().isLogin();
    }
}
