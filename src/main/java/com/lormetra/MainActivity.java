/*
 * Home screen: a grid of twelve feature tiles, each of which opens its own screen.
 * BaseActivity.onCreate calls initView first, which finds the grid and makes this class its item
 * listener, and then initData, which builds the tile list and attaches the adapter, so the grid
 * always exists before the adapter is set. onItemClick routes by position only, so the tile order
 * in initData and the switch cases must stay in step. The settings tile is started for a result,
 * and a result code of 2 logs the user out.
 */
package com.lormetra;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lormetra.adapter.GvAdapter;
import com.lormetra.bean.Operation;
import com.lormetra.common.BaseActivity;
import com.lormetra.ui.driving.DesignatedDrivingMainActivity;
import com.lormetra.ui.personal.InsurancePagerActivity;
import com.lormetra.ui.personal.SettingActivity;
import com.lormetra.ui.personal.WalletActivity;
import com.lormetra.ui.rentcar.SelfDrivingMainActivity;
import com.lormetra.ui.transfer.AirportPickupActivity;
import com.lormetra.ui.transfer.TransferMainActivity;
import com.lormetra.ui.user.LoginActivity;
import com.lormetra.ui.user.OrderActivity;
import com.lormetra.ui.user.PaymentActivity;
import com.lormetra.ui.user.PersonalInformationActivity;
import com.lormetra.ui.user.RealTimeCartActivity;
import com.lormetra.util.ComUtil;
import com.lormetra.util.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页：宫格进入各功能
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 设置页请求码
     */
    private static final int TO_SETTING = 1;

    /**
     * Set in initView and used in initData; the call order in BaseActivity.onCreate makes sure it
     * is not null by then.
     */
    private GridView gridView;

    @Override
    public int initLayoutId() {
        return R.layout.act_main;
    }

    @Override
    public void initView() {
        gridView = getView(R.id.main_gv);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // The order of these adds gives tile positions 0 to 11 as handled in onItemClick, so
        // inserting a tile here moves every later case by one.
        List<Operation> list = new ArrayList<>();
        list.add(new Operation(R.mipmap.ico_main_realtime, "实时叫车"));
        list.add(new Operation(R.mipmap.ico_main_selfdriving, "自驾租车"));
        list.add(new Operation(R.mipmap.ico_main_driving, "代驾"));
        list.add(new Operation(R.mipmap.ico_main_transfer, "接送机"));
        list.add(new Operation(R.mipmap.ico_main_pickup, "接机"));
        list.add(new Operation(R.mipmap.ico_main_order, "我的订单"));
        list.add(new Operation(R.mipmap.ico_main_wallet, "钱包"));
        list.add(new Operation(R.mipmap.ico_main_payment, "支付"));
        list.add(new Operation(R.mipmap.ico_main_insurance, "保险"));
        list.add(new Operation(R.mipmap.ico_main_personal, "个人信息"));
        list.add(new Operation(R.mipmap.ico_main_setting, "设置"));
        list.add(new Operation(R.mipmap.ico_main_login, "登录"));
        gridView.setAdapter(new GvAdapter(this, list));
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the transfer and payment cases put extras into this intent; the other cases call
        // startAct(Class), which builds its own fresh intent.
        Intent intent = new Intent();
        switch (position) {
            case 0://实时叫车
                startAct(RealTimeCartActivity.class);
                break;
            case 1://自驾租车
                startAct(SelfDrivingMainActivity.class);
                break;
            case 2://代驾
                startAct(DesignatedDrivingMainActivity.class);
                break;
            case 3://接送机：带上保存的手机号，没有为"无"
                // Reads only the "phonenumber" key from the login preferences file; the marker
                // value "无值" becomes "无", and any other value, null included, is passed through
                // unchanged as the "phone" extra.
                String phone = ComUtil.getSaveDate(this, Constants.LOGIN_FILENAME,
                        Collections.singletonList("phonenumber")).get("phonenumber");
                intent.putExtra("phone", "无值".equals(phone) ? "无" : phone);
                startAct(intent, TransferMainActivity.class);
                break;
            case 4://接机
                startAct(AirportPickupActivity.class);
                break;
            case 5://我的订单
                startAct(OrderActivity.class);
                break;
            case 6://钱包
                startAct(WalletActivity.class);
                break;
            case 7://支付
                // Tags the launch with the extra "zhi" set to "MAIN"; startAct keeps extras
                // because it only sets the target class on this intent.
                intent.putExtra("zhi", "MAIN");
                startAct(intent, PaymentActivity.class);
                break;
            case 8://保险
                startAct(InsurancePagerActivity.class);
                break;
            case 9://个人信息
                startAct(PersonalInformationActivity.class);
                break;
            case 10://设置
                // Started with TO_SETTING so onActivityResult can tell the settings result from
                // any other.
                startActivityForResult(SettingActivity.class, TO_SETTING);
                break;
            case 11://登录
                // Positions outside 0 to 11 match no case and do nothing, because the switch has
                // no default.
                startAct(LoginActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //设置页返回2：退出当前用户
        if (requestCode == TO_SETTING && resultCode == 2) {
            // Both checks are needed: a result code of 2 from a launch other than settings does
            // not log out.
            logout();
        }
    }

    /**
     * 退出登录：清除登录状态、用户信息和本地保存的登录数据
     */
    private void logout() {
        // Clears the in-memory login flag and user object first, and then the stored copy, so
        // isLogin() is false at once.
        getApp().putValue("USER_LOGIN", false);
        getApp().putValue("USER_INFO", null);
        // clear() drops every key in the login preferences file, not just the phone number, and
        // commit() writes it before returning, so a later read of "phonenumber" no longer finds
        // the old value.
        getSharedPreferences(Constants.LOGIN_FILENAME, MODE_PRIVATE).edit().clear().commit();
        // The token is a static shared field; any code that reads Constants.HTTP_TOKEN after
        // logout gets "Guest".
        Constants.HTTP_TOKEN = "Guest";
    }
}
