/*
 * Lets the user enter a flight number over a list of history entries and returns the typed text to
 * the caller. On open it fills the list and immediately shows a small history dialog; the dialog's
 * confirm button is routed to onViewClick and only dismisses it. The TextWatcher hooks are
 * registered but empty, so the list never reacts to typing.
 */
package com.lormetra.ui.transfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyToast;
import com.lormetra.R;
import com.lormetra.adapter.HistoryAdapter;
import com.lormetra.bean.History;
import com.lormetra.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 航班信息
 */
public class FlightInformationActivity extends BaseActivity implements TextWatcher {
    private EditText editText;
    private ListView listview;
    private List<History> list;
    private HistoryAdapter adapter;
    private AlertDialog mAlertDialog;
    private int screenWidth,screenHeight;

    @Override
    public int initLayoutId() {
        return R.layout.act_flightinformation;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.flig_title, R.string.flig_right_title);
        listview= (ListView) getView(R.id.list_flight);
        editText= (EditText) getView(R.id.et_flight);
        editText.addTextChangedListener(this);
    }

    @Override
    public void initData() {
        list=new ArrayList<>();
        // Six History items are built with ids 0–5 and the same flight string, and the adapter
        // receives this list directly.
        for (int i=0;i<6;i++){
            History history=new History(i,"SU2223");
            list.add(history);
        }
        MyLog.e("aa",list.size());
        adapter=new HistoryAdapter(this,list);
        listview.setAdapter(adapter);
        // The dialog opens as soon as data is initialised, before the user does anything.
        setDialog();//弹出历史记录窗口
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
            case R.id.but_history:
                // mAlertDialog exists here because but_history is only found in the dialog that
                // setDialog created.
                mAlertDialog.dismiss();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    @Override
    public void onRightClick() {
        super.onRightClick();
        // The success toast is shown unconditionally, even when the field is empty.
        MyToast.show(FlightInformationActivity.this,"提交信息成功！");
        Intent intent = new Intent();
        intent.putExtra("edt", editText.getText().toString());
        // Result code 0 equals Activity.RESULT_CANCELED, so the caller must read the "edt" extra
        // on that code rather than on RESULT_OK.
        setResult(0, intent);
        finish();
    }
    public void setDialog() {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        //设置填充布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_history, null);
        // 获取对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 创建对话框
        mAlertDialog = builder.create();
        // 显示
        mAlertDialog.show();
        // 填充布局到弹窗
        mAlertDialog.getWindow().setContentView(view);
        mAlertDialog.show();
        // 设置弹窗的大小与位置
        mAlertDialog.getWindow().setLayout(screenWidth / 2, screenHeight / 5);
        mAlertDialog.setCanceledOnTouchOutside(false);//点击其他位置取消对话框显示
        getViewAndClick(view, R.id.but_history);//确定返回
    }
}
