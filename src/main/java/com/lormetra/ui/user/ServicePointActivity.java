/*
 * Shows the rental cars of one service point and lets the user narrow them by car type and price.
 * initView reads the SelfDrivingData stored under the "date" extra. initData posts that data's
 * marker id as storeid, and onApiSuccess parses the reply, keeps it in list and appends it to
 * allList. updateUI binds allList to the list view and shows the empty view when it has no rows.
 * The header's right button opens ScreeningActivity with request code 2, and its result rebuilds
 * allList from list; tapping a row forwards allList and the chosen position to
 * BookvehicleActivity.
 */
package com.lormetra.ui.user;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.hy.frame.adapter.IAdapterListener;
import com.lormetra.R;
import com.lormetra.adapter.ServicePointAdapter;
import com.lormetra.bean.OrderRentalSearch;
import com.lormetra.bean.SelfDrivingData;
import com.lormetra.bean.ServicePoint;
import com.lormetra.common.BaseActivity;
import com.lormetra.ui.rentcar.BookvehicleActivity;
import com.lormetra.ui.rentcar.ScreeningActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;

public class ServicePointActivity extends BaseActivity implements ApiCallback, IAdapterListener {
    private ListView serviceList;
    private RelativeLayout noData;
    /**
     * list holds the latest unfiltered server result and is the source for every filter pass.
     * allList is what the adapter shows; after initData it is only cleared or appended to, never
     * reassigned.
     */
    private List<ServicePoint> list, allList;
    private SelfDrivingData selfData;
    ServicePointAdapter adapter;
    String carType;
    int max, min;

    @Override
    public int initLayoutId() {

        return R.layout.act_servicepoint;

    }

    @Override
    public void initView() {
        // selfData is needed throughout: its service name titles the header and the adapter, its
        // marker id selects the store, and it carries the tapped position onward.
        selfData = (SelfDrivingData) getIntent().getSerializableExtra("date");
        initHeaderBackTxt(selfData.getServiceName() + "服务点", R.mipmap.ico_lov_screen);
        serviceList = getView(R.id.service_list);
        noData = getView(R.id.listView_notDate);
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        allList = new ArrayList<>();

        //网络请求时
        ApiHttp apiHttp = new ApiHttp(Constants.AppName, MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        apiHttp.put("storeid", selfData.getMarkerId());
        apiHttp.PostByRet(Constants.ApiUri + "/v1_0_orderRental/cars", this);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {
        serviceList.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        // The adapter is created over allList on the first call only; later calls just notify it
        // that the same list changed.
        if (adapter == null) {
            adapter = new ServicePointAdapter(ServicePointActivity.this, allList, selfData.getServiceName());
            serviceList.setAdapter(adapter);
            adapter.setListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The empty check runs after binding, so a filter pass that keeps no rows swaps the list
        // for the no-data view.
        if (adapter.getCount() == 0) {
            noData.setVisibility(View.VISIBLE);
            serviceList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    protected void setOnClickListener(View view, @IdRes int resId) {
        super.setOnClickListener(view, resId);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        Gson gson = new Gson();
        OrderRentalSearch orderRental = gson.fromJson(resultData.toString(), OrderRentalSearch.class);
        list = orderRental.getResult();
        // Rows are appended rather than replacing allList, so a second successful response would
        // add to the rows already shown.
        for (int i = 0; i < list.size(); i++) {
            allList.add(list.get(i));
        }
        updateUI();
    }

    @Override
    public void onApiError(String errors) {

    }

    @Override
    public void onViewClick(int view, Object obj, int position) {
        switch (view) {
            case R.id.service_id:

                // The position indexes allList as currently filtered, which is why the whole
                // filtered list travels with it.
                selfData.setPosition(position);
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) allList);
                intent.putExtra("date", selfData);
                startAct(intent, BookvehicleActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startActivityForResult(ScreeningActivity.class, 2);//筛选价格区间和车型
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 pairs this branch with the screen opened in onRightClick.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (allList.size() > 0) {
                allList.clear();
            }
            carType = data.getStringExtra("carType");
            // Both price bounds arrive as strings and are parsed to integers before comparing.
            max = Integer.valueOf(data.getStringExtra("maxprice"));
            min = Integer.valueOf(data.getStringExtra("minprice"));
            Debug.e("返回结果成功！carType---" + carType + "---max--" + max + "----min" + min);
            for (int i = 0; i < list.size(); i++) {
                // A car is kept only if its cartype contains carType as a substring and its price
                // lies strictly between min and max. With min 100 and max 300, a price of "150" is
                // kept, while "100" and "300" are dropped.
                if (list.get(i).getCartype().contains(carType) && (min < Integer.valueOf(list.get(i).getPrice()) &&
                        Integer.valueOf(list.get(i).getPrice()) < max))
                {
                    allList.add(list.get(i));
                }
            }
            updateUI();
        }
    }
}
