/*
 * Lets the user pick one complaint reason from a radio group and post it to the complaint
 * endpoint, and offers a dialog for placing a call. The submit view's selected flag is the record
 * that a reason was chosen: onCheckedChanged stores the reason text in content and sets the flag,
 * and submit refuses to post until the flag is set. A successful post shows a toast and closes the
 * screen, while a failed post does nothing visible.
 */
package com.lormetra.ui.user;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hy.frame.util.MyToast;
import com.lormetra.R;
import com.lormetra.common.BaseActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;
import ralnozo.framework.utils.Verify;

public class ComplaintActivity extends BaseActivity implements ApiCallback,RadioGroup.OnCheckedChangeListener {

    private TextView choseCheckbox;
    RadioGroup radioGroup;
    private ApiHttp apiHttp;
    private AlertDialog mAlertDialog;
    private int screenWidth;
    private int screenHeight;
    /**
     * Holds the fixed reason text of the last checked radio button. It stays null until one is
     * checked, and submit only reads it once the selection flag is set.
     */
    String content;

    @Override
    public int initLayoutId() {
        return R.layout.act_complaint;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.comp_title, 0);

        getViewAndClick(R.id.complaint_submit);

    }

    @Override
    public void initData() {
        getViewAndClick(R.id.customer_phonenumber);
        // The submit view is also kept as choseCheckbox because its selected state is the only
        // marker that a reason has been picked.
        choseCheckbox=getView(R.id.complaint_submit);
        radioGroup=getView(R.id.complaint_radiogroup);
        // One ApiHttp instance is created per screen, and submit puts its parameters into that
        // same instance before every post.
        apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        radioGroup.setOnCheckedChangeListener(this);


    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View view) {

        switch (view.getId()) {

            case R.id.customer_phonenumber:
                setDialog(2, 6, R.layout.dialog_callphon);
                break;
            case R.id.complaint_submit:
                submit();
                break;

            // call_cancel and call_phone_numbr live inside the dialog layout. Their clicks only
            // arrive after setDialog has wired them, which also means mAlertDialog has been
            // assigned by then.
            case R.id.call_cancel:
                mAlertDialog.dismiss();
                break;

            case R.id.call_phone_numbr:

                Verify.callphone(ComplaintActivity.this,"110");
                break;

            default:
                break;
        }

    }


    /**
     * Sizes the dialog as a fraction of the screen: the window gets screenWidth / width by
     * screenHeight / height. For example, setDialog(2, 6, …) on a 1080 by 1920 display gives 540
     * by 320 pixels. setContentView and setLayout work on the dialog's window, so they come after
     * show().
     */
    public void setDialog(int width, int height, int layout) {

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        View view = LayoutInflater.from(this).inflate(layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(view);
        mAlertDialog.show();
        mAlertDialog.getWindow().setLayout(screenWidth / width, screenHeight / height);
        mAlertDialog.setCanceledOnTouchOutside(false);
        // Only dialog_callphon has its buttons wired to onViewClick; any other layout would be
        // shown without click handling.
        switch (layout) {

            case R.layout.dialog_callphon:

                getViewAndClick(view, R.id.call_phone_numbr);
                getViewAndClick(view, R.id.call_cancel);
                break;
        }
    }

    public void submit(){
        if(choseCheckbox.isSelected()==false){
            MyToast.show(ComplaintActivity.this, "请选择一个投诉理由！");
        }else{
            Debug.e(content);
            apiHttp.put("identity", Constants.sp_identity);
            apiHttp.put("content",content);
            apiHttp.PostByMap("https://api.carrental.example/index.php/carHub_User/v1_0_orderExpect/complaint", this);
        }

    }

    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e(resultData);
        MyToast.show(ComplaintActivity.this, "投诉成功！");
        finish();
    }

    @Override
    public void onApiError(String errors) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each of the eight cases sets both content and the selection flag. An id outside these
        // cases leaves both as they were.
        switch(checkedId){

            case R.id.complaint_rad1:
                content="服务态度恶劣";
                choseCheckbox.setSelected(true);
                break;

            case R.id.complaint_rad2:
                content="为坐车产生费用";
                choseCheckbox.setSelected(true);
                break;

            case R.id.complaint_rad3:
                content="额外收取不合理费用";
                choseCheckbox.setSelected(true);
                break;

            case R.id.complaint_rad4:
                content="提前计费";
                choseCheckbox.setSelected(true);
                break;

            case R.id.complaint_rad5:
                content="未及时结束计费";
                choseCheckbox.setSelected(true);
                break;

            case R.id.complaint_rad6:
                content="司机绕路";
                choseCheckbox.setSelected(true);
                break;
            case R.id.complaint_rad7:
                content="司机迟到";
                choseCheckbox.setSelected(true);
                break;
            case R.id.complaint_rad8:
                content="司机爽约或拒载";
                choseCheckbox.setSelected(true);
                break;
            default:
                break;
        }
    }
}
