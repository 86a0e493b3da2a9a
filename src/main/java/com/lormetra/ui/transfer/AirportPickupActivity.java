/*
 * Shows the airport-pickup screen around an AMap MapView, whose lifecycle is forwarded from each
 * activity callback, and switches panels when the car view is tapped. Taps from the layout and
 * from the call dialog all arrive in onViewClick, so every dialog button id must be handled there.
 * onRightClick opens a separate AirPortpickupDialog. initData records this screen's name in the
 * shared Constants.PageStatus.
 */
package com.lormetra.ui.transfer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.lormetra.R;
import com.lormetra.common.BaseActivity;
import com.lormetra.ui.dialog.AirPortpickupDialog;
import com.lormetra.ui.user.OrderDetailsActivity;
import com.lormetra.util.Constants;

import ralnozo.framework.utils.Verify;

/**
   机场接机
 */
public class AirportPickupActivity extends BaseActivity{

    private LinearLayout linear_title,lowetitle;
    private RelativeLayout bottom_title;
    private TextView cancel;
    private MapView map;
    private int screenWidth,screenHeight;
    private AlertDialog mAlertDialog;//电话Dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // map must be non-null after this line, because every later lifecycle override calls into
        // it without a check.
        map= (MapView) getView(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        map.onCreate(savedInstanceState);
    }


    @Override
    public int initLayoutId() {
        return R.layout.act_airportpickup;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.airportPickup_title, R.string.airportPickup_right_title);
        linear_title= (LinearLayout) getView(R.id.transfer_title);
        getViewAndClick(R.id.car);
        cancel= (TextView) getView(R.id.rtc_cancel);
        lowetitle= (LinearLayout) getView(R.id.rea_score);
        bottom_title= (RelativeLayout) getView(R.id.real_button);
        getViewAndClick(R.id.rtc_call);
    }

    @Override
    public void initData() {
        // PageStatus is a static field shared with other screens; this activity only writes it.
        Constants.PageStatus = "AirportPickup";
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
            case R.id.car:
                // Tapping the car hides the title strip and the cancel label and shows the score
                // and bottom panels; nothing here switches them back.
                linear_title.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                lowetitle.setVisibility(View.VISIBLE);
                bottom_title.setVisibility(View.VISIBLE);
                break;
            case R.id.rtc_call:
                // The two numbers are divisors, so the dialog gets one half of the screen width
                // and one sixth of its height.
                setDialog(2,6,R.layout.dialog_callphon);
                break;
            case R.id.call_cancel:
                // This id exists only in the dialog built by setDialog, so mAlertDialog is set by
                // the time it is clicked; the next screen is started before the dialog is
                // dismissed.
                startAct(OrderDetailsActivity.class);
                mAlertDialog.dismiss();
                break;
            case R.id.call_phone_numbr://拨打电话
                // Dials the fixed number through Verify.callphone and leaves the dialog open.
                Verify.callphone(this,"110");
                break;
        }
    }
    @Override
    public void onRightClick() {
        super.onRightClick();
        AirPortpickupDialog dialog=new AirPortpickupDialog(this);
        dialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        map.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        map.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        map.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        map.onDestroy();
    }
    public void setDialog(int width, int height, int layout) {
        // The screen size is divided by width and height with integer division; e.g. on a
        // 1080×1920 display, setDialog(2,6,...) gives 540×320.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        View view = LayoutInflater.from(context).inflate(layout, null);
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
        mAlertDialog.getWindow().setLayout(screenWidth / width, screenHeight / height);
        mAlertDialog.setCanceledOnTouchOutside(false);//点击其他位置取消对话框显示
        // Both buttons are looked up in the inflated dialog view, not the activity layout, and
        // their clicks are forwarded to onViewClick.
        getViewAndClick(view, R.id.call_phone_numbr);//拨打电话
        getViewAndClick(view, R.id.call_cancel);//取消
    }
}
