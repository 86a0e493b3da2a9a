/*
 * Reuses the order-details layout as a deletable order view: a header row toggles a price panel,
 * and the submit button, relabelled for deletion, opens a confirmation dialog. The dialog reuses
 * the call-phone layout with its two buttons relabelled, and their clicks come back through
 * onViewClick.
 */
package com.lormetra.ui.transfer;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.util.MyToast;
import com.lormetra.MainActivity;
import com.lormetra.R;
import com.lormetra.common.BaseActivity;

//订单详情页，可删除订单
public class OrderDeleteActivity extends BaseActivity {
    private Button submit;
    /**
     * True while the price panel is expanded; it starts false, so the first tap expands it.
     */
    private boolean showStatic = false;
    ImageView down;
    LinearLayout priceContext;
    private AlertDialog mAlertDialog;
    private int screenWidth, screenHeight;

    @Override
    public int initLayoutId() {
        return R.layout.act_orderdetails;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.order_details_title, R.string.order_details_right_title);
        getViewAndClick(R.id.ret_order);
        down = (ImageView) getView(R.id.im_down);
        priceContext = (LinearLayout) getView(R.id.line_priceContext);
        getViewAndClick(R.id.but_submit);
        // but_submit is registered for clicks before the Button reference is fetched; both calls
        // find the same view.
        submit = (Button)getView(R.id.but_submit);
    }

    @Override
    public void initData() {
        // Relabels the button when data is set up, replacing whatever text the layout gives it.
        submit.setText("删除订单");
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
            case R.id.ret_order:
                //点击可展开查看订单信息
                if (showStatic) {
                    priceContext.setVisibility(View.GONE);
                    // Collapsed shows ico_up and expanded shows ico_down.
                    down.setImageResource(R.mipmap.ico_up);
                    showStatic = false;
                } else {
                    priceContext.setVisibility(View.VISIBLE);
                    down.setImageResource(R.mipmap.ico_down);
                    showStatic = true;
                }
                break;
            case R.id.but_submit:
                // Each tap builds and shows a new dialog and replaces mAlertDialog.
                setDialog();
                break;
            case R.id.call_cancel:
                // In this dialog call_cancel carries the "确定" label, so it runs the delete path: a
                // toast, then startActClear to MainActivity; the dialog is not dismissed here.
                MyToast.show(OrderDeleteActivity.this,"删除成功！");
                startActClear(MainActivity.class);

                break;
            case R.id.call_phone_numbr:
                // call_phone_numbr carries the "取消" label here and only closes the dialog.
                mAlertDialog.dismiss();
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
    }
    public void setDialog() {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        //设置填充布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_callphon, null);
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
        mAlertDialog.getWindow().setLayout(screenWidth / 2, screenHeight / 6);
        mAlertDialog.setCanceledOnTouchOutside(false);//点击其他位置取消对话框显示
        TextView tv1 = (TextView) getView(view, R.id.call_phone_numbr);
        TextView tv2 = (TextView) getView(view, R.id.call_cancel);
        TextView tvContext = (TextView) getView(view, R.id.tv_context);
        tvContext.setText("您确定删除此订单吗？");
        // The labels cross the ids: the id named for calling reads cancel, and the id named for
        // cancelling reads confirm. onViewClick depends on this mapping, which differs from
        // AirportPickupActivity's use of the same layout.
        tv1.setText("取消");
        tv2.setText("确定");
        getViewAndClick(view, R.id.call_phone_numbr);//取消
        getViewAndClick(view, R.id.call_cancel);//确定删除
    }
}
