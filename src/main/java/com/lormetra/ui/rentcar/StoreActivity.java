/*
 * Lists rental service points so the user can pick one, starting from the list
 * SelfDrivingMainActivity passes in. Typing filters rows by title. A tap returns the matching item
 * with result code 1. Choosing another city through CityPickerActivity resolves its district via
 * DistrictActivity. onDistrict then posts the district centre to the find endpoint, and
 * onApiSuccess replaces list with the reply. listStatic records whether the visible rows come from
 * list or matchList, so onItemClick reads the right one.
 */
package com.lormetra.ui.rentcar;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.district.DistrictItem;
import com.google.gson.Gson;
import com.hy.frame.util.MyToast;
import com.lormetra.R;
import com.lormetra.adapter.ServiceStoreAdapter;
import com.lormetra.bean.OrderRentalFind;
import com.lormetra.bean.OrderRentalFindResult;
import com.lormetra.common.BaseActivity;
import com.lormetra.maptool.DistrictActivity;
import com.lormetra.ui.user.CityPickerActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;

public class StoreActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, ApiCallback, DistrictActivity.setOnDistrictLinstener {

    EditText editText;
    ListView listview;
    TextView city;
    RelativeLayout noData;
    TextView tv_NoData;
    List<OrderRentalFindResult> list;
    List<OrderRentalFindResult> matchList;

    @Override
    public int initLayoutId() {
        return R.layout.act_store;
    }

    @Override
    public void initView() {
        getViewAndClick(R.id.sotre_back);
        editText = getView(R.id.search_editKeywords);
        listview = getView(R.id.store_listview);
        city = getViewAndClick(R.id.store_cityname);
        noData = getView(R.id.listView_notDate);
        tv_NoData = getView(R.id.tv_noData);
        tv_NoData.setText("暂无数据!");
        editText.addTextChangedListener(this);
        listview.setOnItemClickListener(this);

    }

    @Override
    public void initData() {
        matchList = new ArrayList<>();
        listStatic = true;
        String cityName = getIntent().getStringExtra("cityName");
        // cityName must be present in the intent; the displayed name drops the "市" character.
        city.setText(cityName.replace("市", ""));
        list = (List<OrderRentalFindResult>) getIntent().getSerializableExtra("list");
        ServiceStoreAdapter adapter = new ServiceStoreAdapter(this, list);
        listview.setAdapter(adapter);
        // An empty list hides the ListView and shows the no-data view.
        if (list.size() == 0) {
            listview.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }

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

            case R.id.store_cityname:
                Intent intent = new Intent(this, CityPickerActivity.class);
                startActivityForResult(intent, 1);
                break;

            case R.id.sotre_back:
                finish();
                break;

        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    boolean listStatic = true;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // matchList is rebuilt from list on each change with a plain substring test. With titles
        // "AB" and "CD", typing "A" leaves matchList as [AB] and listStatic false, so row 0 maps
        // to AB.
        if (matchList.size() > 0) {
            matchList.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTitle().contains(editText.getText().toString())) {
                matchList.add(list.get(i));
            }

        }

        // An empty search text matches every title, so matchList becomes the full list with
        // listStatic false. When nothing matches, the full list is shown again and listStatic is
        // true.
        if (matchList.size() == 0) {
            listStatic = true;
            ServiceStoreAdapter adapter = new ServiceStoreAdapter(this, list);
            listview.setAdapter(adapter);
        } else {
            ServiceStoreAdapter adapter = new ServiceStoreAdapter(this, matchList);
            listview.setAdapter(adapter);
            listStatic = false;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    int indextPosition;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        OrderRentalFindResult data;
        // The tapped row is matched back to list by address; if several items share an address,
        // the last one wins.
        if (listStatic) {

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAddress().equals(list.get(position).getAddress())) {
                    data = list.get(i);
                    intent.putExtra("list", data);
                }

            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAddress().equals(matchList.get(position).getAddress())) {
                    data = list.get(i);
                    intent.putExtra("list", data);
                }
            }
        }
        // Result code 1 is what SelfDrivingMainActivity checks before reading the "list" extra.
        setResult(1, intent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city picker reports success with result code 1 and the name in "picked_city".
        if (resultCode == 1) {
            DistrictActivity district = new DistrictActivity(this);
            district.querySubDistrict(data.getStringExtra("picked_city"), this);
            city.setText(data.getStringExtra("picked_city"));
        }
    }

    @Override
    public void onApiSuccess(Object resultData) {
        Gson gson = new Gson();
        OrderRentalFind orderRentalFind = gson.fromJson(resultData.toString(), OrderRentalFind.class);
        // list is replaced by the new city's points, and listStatic is reset. The search text and
        // matchList are left as they were.
        list = orderRentalFind.getResult();
        if (list.size() == 0) {
            listview.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            listStatic = true;
            ServiceStoreAdapter adapter = new ServiceStoreAdapter(this, list);
            listview.setAdapter(adapter);


        }

    }

    @Override
    public void onApiError(String errors) {
        // 新城市的服务点取不到：不再列出原城市的服务点，并提示
        listview.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        MyToast.show(this, "错误：" + errors);
    }

    @Override
    public void onDistrict(DistrictItem item) {
        // A new ApiHttp is built for each district lookup; its reply returns to onApiSuccess or
        // onApiError here.
        ApiHttp apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        apiHttp.put("longitude", String.valueOf(item.getCenter().getLongitude()));
        apiHttp.put("latitude", String.valueOf(item.getCenter().getLatitude()));
        apiHttp.PostByRet("https://api.rental.example/index.php/carHub_User/v1_0_orderRental/find", this);
    }
}
