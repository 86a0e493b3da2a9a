/*
 * Edits the user's nickname. The current value arrives in the C_FLAG extra and prefills the field;
 * the header's right button triggers requestData, which posts a valid name to editMemberBasic. On
 * success the new name goes back to the caller under the same C_FLAG key with result code 20, and
 * the screen closes.
 */
package com.lormetra.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.lormetra.R;
import com.lormetra.common.BaseActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;

public class EditNameAcitivity extends BaseActivity implements ApiCallback {
    private TextView vTitle;
    private EditText edtNikcName;
    private String nickName;

    @Override
    public int initLayoutId() {
        return R.layout.act_editname;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.nick_name, R.string.complete);
        // The title view is taken from the header so that initData can recolor it.
        vTitle = getView(getHeader(), R.id.head_vTitle);
        edtNikcName = getView(R.id.editname_edtNikcName);
    }

    @Override
    public void initData() {
        vTitle.setTextColor(getResources().getColor(R.color.white));
        //将传入的昵称填入输入框
        if (getIntent().hasExtra("C_FLAG")) {
            nickName = getIntent().getStringExtra("C_FLAG");
            if (HyUtil.isNoEmpty(nickName))
                edtNikcName.setText(nickName);
        }

    }

    @Override
    public void onStartData() {

    }

    @Override
    public void requestData() {
        showLoading();
        nickName = edtNikcName.getText().toString().trim();
        // The name is trimmed before the check, so it needs at least two characters after
        // trimming. For example, " A " becomes "A" of length 1 and is rejected with the hint
        // toast, and showCView undoes the loading state shown just above.
        if (HyUtil.isEmpty(nickName) || nickName.length() < 2) {
            showCView();
            MyToast.show(context, getResources().getString(R.string.input_nick_hint));
        } else {
            ApiHttp apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
            apiHttp.put("name", nickName);
            apiHttp.PostByMap("https://api.carrental.example/index.php/carHub_User/v1_0_member/editMemberBasic", this);
        }

    }

    @Override
    public void updateUI() {
    }


    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void onRightClick() {
        requestData();
    }

    @Override
    public void onApiSuccess(Object resultData) {
        showCView();
        MyToast.show(this, "昵称设置成功！");
        //把新昵称返回给上一页
        Intent mIntent = new Intent();
        // nickName holds the trimmed value that was posted, not the raw text of the field.
        mIntent.putExtra("C_FLAG", nickName);
        // 设置结果，并进行传送
        EditNameAcitivity.this.setResult(20, mIntent);
        finish();
    }

    @Override
    public void onApiError(String errors) {
        showCView();
        MyToast.show(this, "昵称设置失败！");
    }

}
