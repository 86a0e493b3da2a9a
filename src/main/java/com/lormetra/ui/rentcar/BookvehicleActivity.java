/*
 * Lets the user choose pickup and return dates and times for a rental at the service point passed
 * in from the vehicle list, keeps a day-count label in step with them, and forwards the choices to
 * the order confirmation screen. initData fills views bound in initView, so initView must run
 * first. The pickup and return rows set cartStatic and open a TimeDateDialog. That dialog calls
 * back getDate and getTime, which read the flag to decide which date/time pair to change. The book
 * button copies the displayed texts into selfData and starts CarConfirmOrderActivity with it and
 * the unchanged list.
 */
package com.lormetra.ui.rentcar;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.util.MyToast;
import com.lormetra.R;
import com.lormetra.bean.SelfDrivingData;
import com.lormetra.bean.ServicePoint;
import com.lormetra.common.BaseActivity;
import com.lormetra.common.SetdatetimeListener;
import com.lormetra.ui.dialog.TimeDateDialog;
import com.lormetra.ui.user.CarConfirmOrderActivity;
import com.lormetra.util.ComUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.List;

/*
 * 预定车辆activity
 */
public class BookvehicleActivity extends BaseActivity implements SetdatetimeListener {
    private TextView takeDate, takeTime, returnableDate, returnableTime;//取车日期，取车时间，还车日期，还车时间
    /**
     * True after the pickup row was tapped, false after the return row; it starts false. The
     * dialog callbacks read it to route the picked value.
     */
    private boolean cartStatic;
    /**
     * Shows the rental length as "N天". The book button and the pickup branch of getDate both treat
     * "0天" as the invalid state.
     */
    private TextView day;
    private TextView start, end;//取车地点，还车地点
    private SelfDrivingData selfData;
    private List<ServicePoint> list;

    @Override
    public void initData() {
        // The "date" extra must hold a SelfDrivingData; its service name fills both addresses
        // below, and it is the object later sent on.
        selfData = (SelfDrivingData) getIntent().getSerializableExtra("date");
        // This list is not read here; it is only passed on to the next screen.
        list = (List<ServicePoint>) getIntent().getSerializableExtra("list");
        takeDate.setText(ComUtil.getData());
        takeTime.setText(ComUtil.getTime());
        returnableDate.setText(ComUtil.getData());
        returnableTime.setText(ComUtil.getTime());
        start.setText(selfData.getServiceName());
        end.setText(selfData.getServiceName());
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void initView() {
        initHeaderBack(R.string.bookvehicle_title, 0);
        getViewAndClick(R.id.book_but);
        getViewAndClick(R.id.line_fetch);
        getViewAndClick(R.id.liner_also);
        day = (TextView) getView(R.id.conf_text);
        takeDate = (TextView) getView(R.id.tv_fetch_date);
        takeTime = (TextView) getView(R.id.tv_fetch_time);
        returnableDate = (TextView) getView(R.id.tv_also_date);
        returnableTime = (TextView) getView(R.id.tv_also_time);
        start = (TextView) getView(R.id.start_addr);
        end = (TextView) getView(R.id.end_addr);
    }


    @Override
    public int initLayoutId() {
        return R.layout.act_bookvehicle;
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.book_but://点击预约车辆按钮
                // Both date fields start at today's date, so booking stays blocked until a
                // different return date is picked. The check compares the displayed text, not
                // parsed dates; "0天" (return not after pickup) blocks it as well.
                if (takeDate.getText().toString().equals(returnableDate.getText().toString())
                        || day.getText().toString().equals("0天")) {

                    MyToast.show(this, "请选择不一样的日期");
                } else {
                    Intent intent = new Intent();
                    // The confirmation screen gets the texts exactly as displayed, including the
                    // "天" suffix stored through setDatay.
                    selfData.setTakeDate(takeDate.getText().toString());
                    selfData.setTakeTime(takeTime.getText().toString());
                    selfData.setReturnableDate(returnableDate.getText().toString());
                    selfData.setReturnableTime(returnableTime.getText().toString());
                    selfData.setDatay(day.getText().toString());
                    // The list travels as a Serializable extra, so its runtime type must be
                    // serializable.
                    intent.putExtra("list", (Serializable) list);
                    intent.putExtra("date", selfData);
                    startAct(intent, CarConfirmOrderActivity.class);
                }
                break;
            case R.id.line_fetch://取车
                cartStatic = true;
                // The activity is both the dialog's context and its SetdatetimeListener, so
                // getDate and getTime are called back here.
                new TimeDateDialog(this, this).show();
                break;
            case R.id.liner_also://还车
                cartStatic = false;
                new TimeDateDialog(this, this).show();
                break;
        }
    }


    @Override
    public void getDate(String date) {
        // Turns a "Y年M月D日" string into "Y-M-D", the same form as the stored date texts that
        // daysBetween compares.
        String s = date.replace("年", "-").replace("月", "-").replace("日", "");
        if (cartStatic) {
            // 取车日期照收，天数按已选的还车日期重算；还车不在取车之后时同下面一样显示"0天"并提示
            // （还没选过还车日期、天数本就是"0天"时不提示）
            takeDate.setText(s);
            try {
                // Counts from the new pickup date to the current return text; any result below 1
                // is shown as 0, so "0天" rather than a negative count.
                int number = ComUtil.daysBetween(s, returnableDate.getText().toString());
                if (number < 1 && !day.getText().toString().equals("0天")) {
                    MyToast.show(this, "取车日期小于还车日期");
                }
                day.setText((number < 1 ? 0 : number) + "天");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A return date that is not after pickup is not stored: returnableDate keeps its
                // previous text and only the day label changes to "0天".
                int number = ComUtil.daysBetween(takeDate.getText().toString(), s);

                if (number < 1) {
                    day.setText("0" + "天");
                    MyToast.show(this, "取车日期小于还车日期");
                } else {
                    day.setText(number + "天");
                    returnableDate.setText(s);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void getTime(String time) {

        // Times do not change the day count, and a time on its own is never checked against the
        // other one.
        if (cartStatic) {
            takeTime.setText(time);
        } else {
            returnableTime.setText(time);
        }
    }
}
