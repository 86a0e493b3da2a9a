/*
 * Shows paged rental vehicle search results, with pull-down refresh, pull-up loading of more pages
 * and filters returned by ScreeningActivity. requestSearch posts the page number and the three
 * filter values. onApiSuccess parses the reply into OrderRentalSearch, appends its rows to allList
 * and hands that list to the adapter, and onApiError steps the page back. pageIndex, the filter
 * fields and allList are shared by the refresh listeners, the filter result and both callbacks.
 * Tapping a row puts the row position and store address into selfData and opens
 * BookvehicleActivity with allList.
 */
package com.lormetra.ui.rentcar;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.MyListView;
import com.lormetra.R;
import com.lormetra.adapter.ListOfVehiclsAdapter;
import com.lormetra.bean.OrderRentalSearch;
import com.lormetra.bean.SelfDrivingData;
import com.lormetra.bean.ServicePoint;
import com.lormetra.common.BaseActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;

/**
 * 租车车辆列表
 */
public class ListOfVehiclesActivity extends BaseActivity implements ApiCallback, IAdapterListener {

    private MyListView listview;
    private ApiHttp apiHttp;
    /**
     * 1-based page number. Pull-up raises it before the request, while pull-down and a new filter
     * reset it to 1.
     */
    private int pageIndex = 1;
    private RelativeLayout notData;
    private List<ServicePoint> list;
    /**
     * Holds every row loaded since the last reset. list holds only the most recent page.
     */
    private List<ServicePoint> allList;
    ListOfVehiclsAdapter adapter;
    /**
     * Empty until ScreeningActivity returns, so the first search sends empty brand and price
     * values.
     */
    private String carType = "";
    private String minprice = "";
    private String maxprice = "";
    private SelfDrivingData selfData;

    @Override
    public void initData() {
        allList = new ArrayList<>();
        downStatic = true;
        requestSearch(carType, minprice, maxprice);
    }

    @Override
    public void requestData() {

    }

    public void requestSearch(String carType, String minprice, String maxprice) {
        // Each search starts from a new ApiHttp and puts the four parameters below.
        apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        apiHttp.put("page", pageIndex + "");
        apiHttp.put("brand", carType);
        apiHttp.put("minprice", minprice);
        apiHttp.put("maxprice", maxprice);
        apiHttp.PostByRet("https://api.carhub.example/index.php/carHub_User/v1_0_orderRental/search", this);
        // Read again on every search from the launching intent; this is the object that a row tap
        // fills in and passes on.
        selfData = (SelfDrivingData) getIntent().getSerializableExtra("date");
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void initView() {
        initHeaderBack(R.string.ListOfVehicles_title, R.mipmap.ico_lov_screen, R.mipmap.btn_back_backgound);
        listview = (MyListView) getView(R.id.ofvehi_list);
        notData = (RelativeLayout) getView(R.id.listView_notDate);
        listview.setPullDownRefresh(true);
        listview.setPullUpRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh(MyListView lv, boolean isLoadMore) {
                // The page is advanced before sending. If the request fails, onApiError moves it
                // back so the same page is asked for again.
                pageIndex++;
                requestSearch(carType, minprice, maxprice);
            }
        });
        listview.setPullDownRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh(MyListView lv, boolean isLoadMore) {
                if (allList != null && allList.size() > 0) {
                    // The list is replaced with a new one, not cleared. onApiSuccess (or
                    // onApiError) then passes the new list to the adapter.
                    allList = new ArrayList<>();
                }
                // Back on page 1, the next success appends into the fresh allList, so earlier
                // results do not show twice.
                pageIndex = 1;
                requestSearch(carType, minprice, maxprice);
            }
        });
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_listofvehicles;
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent();
        intent.setClass(this, ScreeningActivity.class);
        // Whatever the request code, onActivityResult acts on any RESULT_OK result.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onApiSuccess(Object resultData) {
        Gson gson = new Gson();
        // resultData's string form is parsed as JSON.
        OrderRentalSearch orderrental = gson.fromJson(resultData.toString(), OrderRentalSearch.class);
        list = orderrental.getResult();
        // Rows are appended in arrival order, so page 2 rows follow page 1 rows and positions
        // match what the list shows.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                allList.add(list.get(i));
            }
        }
        // The adapter is created once; later calls refresh it with allList, which must be passed
        // again because a reset replaces that object.
        if (adapter == null) {
            adapter = new ListOfVehiclsAdapter(this, allList);
            listview.setAdapter(adapter);
        } else {
            adapter.refresh(allList);
        }
        // Row clicks come back through onViewClick(int, Object, int).
        adapter.setListener(this);
        listview.onRefreshComplete();
        listview.setVisibility(View.VISIBLE);
        notData.setVisibility(View.GONE);
        // The empty-state view replaces the list when no rows were loaded, for example when a new
        // filter's first page returns nothing.
        if (adapter.getCount() == 0) {
            listview.setVisibility(View.GONE);
            notData.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onApiError(String errors) {
        // 搜索失败：收起刷新，上拉加的页码退回；列表与 allList（下拉时已换新）对齐，点击取的行即所见
        listview.onRefreshComplete();
        // A failed page 1 leaves pageIndex at 1; only a failed later page is stepped back.
        if (pageIndex > 1) pageIndex--;
        if (adapter != null) adapter.refresh(allList);
        MyToast.show(this, "错误：" + errors);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new filters replace the old ones, and paging restarts from page 1.
        if (resultCode == RESULT_OK) {
            // "carType" becomes the brand parameter of the search.
            carType = data.getStringExtra("carType");
            minprice = data.getStringExtra("minprice");
            maxprice = data.getStringExtra("maxprice");
            if (allList != null && allList.size() > 0) {
                allList = new ArrayList<ServicePoint>();
            }
            pageIndex = 1;
            requestSearch(carType, minprice, maxprice);
        }
    }

    boolean downStatic = true;

    @Override
    public void onViewClick(int view, Object obj, int position) {
        // position indexes allList, the list passed along with selfData, and PusPakomActivity
        // later looks up the vehicle with list.get(position).
        selfData.setPosition(position);
        Intent intent = new Intent();
        selfData.setServiceName(allList.get(position).getStore_address());
        intent.putExtra("date", selfData);
        intent.putExtra("list", (Serializable) allList);
        intent.setClass(context, BookvehicleActivity.class);
        context.startActivity(intent);
    }
}
