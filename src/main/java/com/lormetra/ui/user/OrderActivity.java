/*
 * Shows the user's orders in one list that switches between an ongoing tab and a history tab, each
 * with its own adapter, page counter and list of loaded orders. OrderDateStatic is the shared tag
 * for the tab or request in progress. Every request goes out through replyOf with the tag current
 * at send time, and its reply reaches onApiSuccess or onApiError only if the tag still matches.
 * Refresh resets a tab to page 1 and load-more moves it one page on, and history rows carry a
 * swipe-to-delete menu. Tapping an ongoing self-drive order copies its data into orderList and
 * selfData, then opens a screen chosen by the order's status.
 */
package com.lormetra.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.swipe.RefreshSwipeMenuListView;
import com.hy.frame.view.swipe.SwipeMenu;
import com.hy.frame.view.swipe.SwipeMenuCreator;
import com.hy.frame.view.swipe.SwipeMenuItem;
import com.lormetra.R;
import com.lormetra.adapter.CarryThroughAdapter;
import com.lormetra.adapter.HistoryRecordAdapter;
import com.lormetra.bean.Car;
import com.lormetra.bean.OngoingDate;
import com.lormetra.bean.OngoingListDage;
import com.lormetra.bean.SelfDrivingData;
import com.lormetra.bean.ServicePoint;
import com.lormetra.common.BaseActivity;
import com.lormetra.ui.rentcar.PusPakomActivity;
import com.lormetra.util.ComUtil;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;

/**
 * 功能：订单
 **/
public class OrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, ApiCallback, RefreshSwipeMenuListView.OnRefreshListener, RefreshSwipeMenuListView.OnMenuItemClickListener {


    private RadioGroup radioGroup;
    private RefreshSwipeMenuListView listview;
    private RadioButton carryThrough;
    private RelativeLayout listView_noData;

    private HistoryRecordAdapter historeAdapter = null;
    private CarryThroughAdapter carryAdapter;
    /**
     * Holds the most recently parsed list reply, whichever tab it came from; each reply overwrites
     * it.
     */
    private OngoingListDage date;
    /**
     * The same object is refilled by initItemDate on every tap and sent as the "date" extra.
     */
    private SelfDrivingData selfData; //自驾中页面信息点
    ApiHttp apiHttp;
    /**
     * Takes the values "getUnoverList", "getOverList" or "delOrder". It stays null until initData
     * calls getUnoverData.
     */
    private String OrderDateStatic; //当前页判断最新或历史
    /**
     * Always holds exactly one ServicePoint, which initItemDate overwrites and startSelfView sends
     * as the "list" extra.
     */
    private List<ServicePoint> orderList;
    private RadioButton history;
    /**
     * Position of the history row whose deletion is pending; the delete branch of onApiSuccess
     * removes this index.
     */
    private int menuItemIndext;

    /**
     * Page counters start at 1. A reply for page 1 replaces the loaded list and a reply for a
     * higher page appends to it.
     */
    private int UnoverIndext = 1; //进行中的最新页
    private int overIndext = 1; //历史订单的页
    /**
     * The adapters are built over these same list objects, so they are only changed in place
     * (clear, addAll, remove) and never reassigned.
     */
    private List<OngoingDate> unoverList = new ArrayList<>(), overList = new ArrayList<>(); //已加载各页的订单

    @Override

    public int initLayoutId() {
        return R.layout.act_order;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.order_right, 0);
        radioGroup = getView(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        listview = getView(R.id.ls_conduct_history);
        carryThrough = getView(R.id.radio_index);
        listView_noData = getView(R.id.listView_notDate);
        history = getView(R.id.radio_monotor);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this); //刷新注册
        // BOTH enables pull-to-refresh and load-more, which arrive at onRefresh and onLoadMore.
        listview.setListViewMode(RefreshSwipeMenuListView.BOTH);
    }

    @Override
    public void initData() {
        apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        showLoading(); //显示加载中。。
        // The ongoing tab loads first, and this call sets OrderDateStatic before any reply or
        // click handler switches on it. The loading view shown above is hidden by showCView when
        // the reply arrives.
        getUnoverData(); //获取进行中
        selfData = new SelfDrivingData();
        orderList = new ArrayList<>();

        // A single empty entry, so that initItemDate can write into index 0 without checking the
        // size.
        orderList.add(new ServicePoint());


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
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tag changes before anything else, so a reply still pending for the other tab no
        // longer matches and is dropped by replyOf. An existing adapter is reattached without a
        // network request, keeping the rows already loaded.
        switch (checkedId){
            case R.id.radio_index: //点在进行中
                OrderDateStatic = "getUnoverList";
                if (carryAdapter == null) {
                    UnoverIndext = 1;
                    getUnoverData();
                } else {
                    if (carryAdapter.getCount() == 0) {
                        listview.setVisibility(View.GONE);
                        listView_noData.setVisibility(View.VISIBLE);
                    } else {
                        listview.setVisibility(View.VISIBLE);
                        listView_noData.setVisibility(View.GONE);
                        listview.setAdapter(carryAdapter);
                        // Ongoing rows get no swipe menu; only the history tab attaches the delete
                        // creator.
                        listview.setMenuCreator(null);
                    }
                }
                break;
            case R.id.radio_monotor: //点在历史订单
                OrderDateStatic = "getOverList";
                if (historeAdapter == null) {
                    overIndext = 1; //每次查询都从1开始
                    getoverData();
                } else {
                    if (historeAdapter.getCount() == 0) {
                        listview.setVisibility(View.GONE);
                        listView_noData.setVisibility(View.VISIBLE);
                    } else {
                        listview.setVisibility(View.VISIBLE);
                        listView_noData.setVisibility(View.GONE);
                        listview.setAdapter(historeAdapter);
                        listview.setMenuCreator(creator); //菜单
                        listview.setOnMenuItemClickListener(this); //删除注册
                    }
                }
                break;
        }


    }

    /**
     * 获取最新的进行中的订单
     */
    public void getUnoverData() {
        // The tag is set before sending because replyOf captures its value at this moment.
        OrderDateStatic = "getUnoverList";
        apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        apiHttp.put("page", UnoverIndext + "");
        apiHttp.PostByRet("https://api.ordersvc.example/index.php/carHub_User/v1_0_order/getUnoverList", replyOf(OrderDateStatic));
    }

    /**
     * 获取历史的订单
     */
    public void getoverData() {
        OrderDateStatic = "getOverList";
        apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        apiHttp.put("page", overIndext + "");
        apiHttp.PostByRet("https://api.ordersvc.example/index.php/carHub_User/v1_0_order/getOverList", replyOf(OrderDateStatic));
    }

    /**
     * 请求的应答：各请求用各自的ApiHttp，切换页签后上一页签迟到的应答不再当作当前页的数据
     */
    private ApiCallback replyOf(final String orderStatic) {
        // Example: the ongoing request is sent with "getUnoverList" and the user then taps the
        // history tab. OrderDateStatic becomes "getOverList", so the late ongoing reply fails the
        // equals check and is ignored.
        return new ApiCallback() {
            @Override
            public void onApiSuccess(Object resultData) {
                if (orderStatic.equals(OrderDateStatic)) OrderActivity.this.onApiSuccess(resultData);
            }

            @Override
            public void onApiError(String errors) {
                if (orderStatic.equals(OrderDateStatic)) OrderActivity.this.onApiError(errors);
            }
        };
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both adapters must return OngoingDate items for this cast to hold.
        OngoingDate ongDate = (OngoingDate) parent.getItemAtPosition(position);
        switch (OrderDateStatic) {
            case "getUnoverList": //点入进行中的数据
                // Only type "2" (self-drive) opens a screen; type "1" and other types do nothing.
                switch (ongDate.getType()) {
                    case "1": //接车
                        break;
                    case "2": //自驾
                        // Written to a static field that other screens can read.
                        Constants.PageStatus = "SelfDriving";
                        initItemDate(ongDate);
                        Debug.e(ongDate.getStatus() + "---------------");

                        // initItemDate must run first, because the extras carry orderList and
                        // selfData, which it fills.
                        startSelfView(ongDate);

                        break;
                }
                break;
            case "getOverList": //点入历史订单的数据
                break;
        }
    }

    @Override
    public void onApiSuccess(Object resultData) {
        showCView(); //关闭页面所有加载中。...
        switch (OrderDateStatic) {
            case "getUnoverList":
                Gson gson = new Gson();
                date = gson.fromJson(resultData.toString(), OngoingListDage.class);
                // Example: a refresh loads page 1 with 10 orders and replaces the list. Load-more
                // then fetches page 2, and its 10 orders are appended for 20 in all.
                if (UnoverIndext == 1) unoverList.clear();
                unoverList.addAll(date.getResult());
                // The adapter is created only once, over unoverList. Later replies change the list
                // and the same adapter is reattached.
                if (carryAdapter == null) {
                    carryAdapter = new CarryThroughAdapter(this, unoverList);
                    if (carryAdapter.getCount() == 0) {
                        listview.setVisibility(View.GONE);
                        listView_noData.setVisibility(View.VISIBLE);
                        // An empty first load shows the no-data view and returns before the list
                        // is attached. A later tab switch or reply redisplays the list.
                        return;
                    }
                }
                listview.setVisibility(View.VISIBLE);
                listView_noData.setVisibility(View.GONE);
                listview.setAdapter(carryAdapter);
                listview.setMenuCreator(null);
                break;
            case "getOverList":
                Gson gsonover = new Gson();
                date = gsonover.fromJson(resultData.toString(), OngoingListDage.class);
                Debug.e(resultData);
                if (overIndext == 1) overList.clear();
                overList.addAll(date.getResult());
                if (historeAdapter == null) {
                    historeAdapter = new HistoryRecordAdapter(this, overList);
                    if (historeAdapter.getCount() == 0) {
                        listview.setVisibility(View.GONE);
                        listView_noData.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                listview.setVisibility(View.VISIBLE);
                listView_noData.setVisibility(View.GONE);
                listview.setAdapter(historeAdapter);
                listview.setMenuCreator(creator);
                listview.setOnMenuItemClickListener(this);

                break;
            case "delOrder":
                // The tag is restored first, so refresh, load-more and item clicks act on the
                // history tab again.
                OrderDateStatic = "getOverList";
                // The delete request uses PostByMap, so its reply is treated as a map. The status
                // is only logged, and the row is removed whatever its value.
                HashMap<String, String> mapDate = (HashMap<String, String>) resultData;
                Debug.e(resultData);
                Debug.e(mapDate.get("status"));
                // The history adapter shows overList, so the swiped position indexes the same
                // order here.
                overList.remove(menuItemIndext);
                historeAdapter.notifyDataSetChanged();
                if (historeAdapter.getCount() == 0) {
                    listview.setVisibility(View.GONE);
                    listView_noData.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onApiError(String errors) {
        // The toast appears for any failed request. Existing adapters are reattached so the rows
        // already loaded stay visible.
        MyToast.show(this, "错误：" + errors);
        showCView(); //关闭页面所有加载中。...
        switch (OrderDateStatic) {
            case "getUnoverList": //进行中的
                if (carryAdapter != null) {
                    listview.setAdapter(carryAdapter);
                }
                listview.setMenuCreator(null);
                break;
            case "getOverList":
                if (historeAdapter != null) {
                    listview.setAdapter(historeAdapter);
                }
                listview.setMenuCreator(creator);
                break;
            case "delOrder": //删除失败，仍在历史订单
                // A failed delete leaves the row in place and hands the screen back to the history
                // tab.
                OrderDateStatic = "getOverList";
                break;
        }

    }

    /**
     * 点击进行中的Item时判断跳入哪个页面
     */
    public void startSelfView(OngoingDate item) {
        Intent intent = new Intent();
        // Statuses 3 and 4 open the same screen, and any other status opens nothing. Every branch
        // sends the same two objects filled by initItemDate.
        switch (item.getStatus()) {
            case 0: //待缴费
                intent.putExtra("list", (Serializable) orderList);
                intent.putExtra("date", selfData);
                startAct(intent, PusPakomActivity.class);
                break;
            case 1: //待确认
                intent.putExtra("list", (Serializable) orderList);
                intent.putExtra("date", selfData);
                startAct(intent, ConfirmPaymentActivity.class);
                break;
            case 2: //验车中
                intent.putExtra("list", (Serializable) orderList);
                intent.putExtra("date", selfData);
                startAct(intent, CheckTheVehicleActivity.class);
                break;
            case 3: //待提车
                intent.putExtra("list", (Serializable) orderList);
                intent.putExtra("date", selfData);
                startAct(intent, ReservationActivity.class);
                break;
            case 4:  //待归还
                intent.putExtra("list", (Serializable) orderList);
                intent.putExtra("date", selfData);
                startAct(intent, ReservationActivity.class);
                break;
        }
    }

    /**
     * 刷新页面事件
     */
    @Override
    public void onRefresh() {
        // While the tag is "delOrder", neither this switch nor onLoadMore matches, so no request
        // is sent.
        switch (OrderDateStatic) {
            case "getUnoverList":
                UnoverIndext = 1;
                getUnoverData();
                break;
            case "getOverList":
                overIndext = 1;
                getoverData();
                break;
        }
        // complete() runs right after the request is sent, not when its reply arrives.
        listview.complete();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        switch (OrderDateStatic) {
            case "getUnoverList":
                // Example: with UnoverIndext at 1, this requests page 2. Because the counter is no
                // longer 1, onApiSuccess appends rather than clears.
                UnoverIndext++;
                getUnoverData();
                break;
            case "getOverList":
                overIndext++;
                getoverData();
                break;
        }
        listview.complete();
    }

    /*-----------------------删除按钮------------------*/


    private int dp2px(int dp) {
        // Converts using the screen density and truncates. Example: 90 dp at density 2.0 gives 180
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds one delete item per history row, 90 dp wide. The history tab attaches it, and the
     * ongoing tab clears it with null.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                    0x25)));
            deleteItem.setWidth(dp2px(90));
            deleteItem.setIcon(R.mipmap.ico_delete);
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * 处理删除或者是点击
     */
    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        Debug.e("正在删除--" + index);
        showLoading();
        // The "delOrder" tag routes the reply to the delete branch. If the user switches tabs
        // before the reply arrives, the tag changes and the reply is dropped.
        OrderDateStatic = "delOrder";
        menuItemIndext = position;
        apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        // position indexes overList directly, the list backing the history adapter.
        apiHttp.put("identity", overList.get(position).getIdentity()); //删除的订单id
        apiHttp.PostByMap("https://api.ordersvc.example/index.php/carHub_User/v1_0_order/delOrder", replyOf(OrderDateStatic));
    }

    /**
     * Copies the tapped order's car fields into the single ServicePoint in orderList and its trip
     * fields into selfData. It needs initData to have created both, and getCar() must be non-null.
     */
    public void initItemDate(OngoingDate ongoing) {

        Car c = ongoing.getCar();
        orderList.get(0).setStoreid(c.getStoreid());
        orderList.get(0).setIdentity(ongoing.getIdentity());
        orderList.get(0).setSpid(c.getSpid());
        orderList.get(0).setImgurl(c.getImgurl());
        orderList.get(0).setCarcategory(c.getCarcategory());
        orderList.get(0).setCartype(c.getCartype());
        orderList.get(0).setBusinesstype(c.getBusinesstype());
        orderList.get(0).setEnginenum(c.getEnginenum());
        orderList.get(0).setCarnum(c.getCarnum());
        orderList.get(0).setFramenum(c.getFramenum());
        orderList.get(0).setFiletype(c.getFiletype());
        orderList.get(0).setFueltype(c.getFueltype());
        orderList.get(0).setStoreid(c.getStoreid());
        orderList.get(0).setMaintaintime(c.getMaintaintime());
        orderList.get(0).setDisplacement(c.getDisplacement());
        orderList.get(0).setColor(c.getColor());
        orderList.get(0).setPolicydatea(c.getPolicydatea());
        orderList.get(0).setPolicydateb(c.getPolicydateb());
        orderList.get(0).setRgtime(c.getRgtime());
        orderList.get(0).setOrigin(c.getOrigin());
        orderList.get(0).setSeatnum(c.getSeatnum());
        orderList.get(0).setMileage(c.getMileage());
        orderList.get(0).setConfigure(c.getConfigure());
        orderList.get(0).setOperationid(c.getOperationid());
        orderList.get(0).setCreated(c.getCreated());
        // The car's status is stored as text in ServicePoint.
        orderList.get(0).setStatus(String.valueOf(c.getStatus()));
        orderList.get(0).setPlate(c.getPlate());
        orderList.get(0).setPrice(c.getPrice());
        orderList.get(0).setCity(c.getCity());
        orderList.get(0).setLsprefix(c.getLsprefix());
        orderList.get(0).setFrameno(c.getFrameno());
        orderList.get(0).setEngineno(c.getEngineno());

        /*------------------*/

        selfData.setCityCode(ongoing.getCity_code());
        selfData.setServiceName(c.getSta_add_men());

        // statime and endtime must contain a space: the part before it is the date and the part
        // after it the time. With no space, index 1 throws.
        String[] takedate = c.getStatime().split(" ");
        selfData.setTakeDate(takedate[0]);
        selfData.setTakeTime(takedate[1]);
        String[] returnableDate = c.getEndtime().split(" ");
        selfData.setReturnableDate(returnableDate[0]);
        selfData.setReturnableTime(returnableDate[1]);

        int number = 0;
        // If either date fails to parse, the count stays 0 and Datay becomes "0天". A count of 3
        // gives "3天".
        try {
            number = ComUtil.daysBetween(takedate[0], returnableDate[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        selfData.setDatay(number + "天");
        selfData.setPosition(0);
        selfData.setAllprice(c.getSta_mileage());
        selfData.setPhoneNumber(c.getUtel());
        selfData.setAddr(c.getSendcar_address());
        selfData.setStkillPhonenumber(c.getSendcar_tel());

        // Replaces the price copied from the car above with the per-day price behind a fixed
        // prefix character.
        orderList.get(0).setPrice("\uffe5" + c.getOneday_price());
        // Stored in a static field, so screens opened next can read this order's identity.
        Constants.sp_identity = ongoing.getIdentity();
    }

}
