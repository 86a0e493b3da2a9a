/*
 * Runs the airport pick-up and drop-off booking screen. A single location fix supplies cityCode.
 * The start and end places come back from RetrievalPlaceActivity through onActivityResult. Once
 * both points exist, getPrice runs an AMap drive route search. onDriveRouteSearched posts the
 * first path's distance and duration to the estPrice endpoint, and onApiSuccess keeps the returned
 * map in hashMap and shows the fare. The estimated-price button forwards that map with route time,
 * distance and city code. The date dialog calls getDate and then getTime to build the shown time,
 * which submit checks together with the phone number and both addresses.
 */
package com.lormetra.ui.transfer;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.hy.frame.util.MyToast;
import com.lormetra.R;
import com.lormetra.common.BaseActivity;
import com.lormetra.common.SetdatetimeListener;
import com.lormetra.maptool.MyLocation;
import com.lormetra.ui.dialog.TimeDateDialog;
import com.lormetra.util.AMapUtil;
import com.lormetra.util.ComUtil;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.text.ParseException;
import java.util.HashMap;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;

/************************************************************************
 * 接送机
 ************************************************************************/

public class TransferMainActivity extends BaseActivity implements ApiCallback, RouteSearch.OnRouteSearchListener, MyLocation.setLocation, SetdatetimeListener{
    private TextView flightNumber;//航班号
    private TextView addstart;//起点地址
    private TextView addend;//终点地址
    private TextView price;//费用
    private TextView dateTime;//时间
    private TextView priceCalculation;//费用计算
    /**
     * "5" means pick-up and "6" means drop-off; the trans_pick and trans_send clicks switch it and
     * show or hide the flight-number row.
     */
    private String  pickStatic = "5";
    private RelativeLayout  pick_number;
    private RadioButton economic;
    /**
     * Both address pickers launch the same activity with request code 0, so this flag is the only
     * way onActivityResult knows whether a returned place fills the start or the end.
     */
    private boolean addStatic;
    private String carType,cityCode;//车型
    private EditText phoneNumber;
    private LatLonPoint mStartPoint,mEndPoint;
    private ApiHttp apiHttp;
    /**
     * Tells onApiSuccess which request a response belongs to; it is set to "estPrice" just before
     * the fare request is posted.
     */
    String interfaceStatic;
    String timeEstimate;
    String distance;
    /**
     * Holds the last response map; it stays null until a response arrives, which the
     * estimated-price click checks.
     */
    HashMap<String,String> hashMap;

    @Override
    public int initLayoutId() {
        return R.layout.act_transfermain;
    }

    @Override
    public void initView() {
        getViewAndClick(R.id.trans_pick);
        getViewAndClick(R.id.trans_send);
        getViewAndClick(R.id.sotre_back);
        pick_number = getView(R.id.liner_order);
        //经济型
        economic = getView(R.id.rdb_economic);
        //车型
        setOnClickListener(R.id.rdb_economic);
        setOnClickListener(R.id.rdb_Comfortable);
        setOnClickListener(R.id.rdb_commerce);
        setOnClickListener(R.id.rdb_luxury);
        //航空号
        flightNumber = getView(R.id.tv_flight_number);
        getViewAndClick(R.id.liner_order);
        getViewAndClick(R.id.rvl_start);
        getViewAndClick(R.id.rtl_end);
        addstart = getView(R.id.tv_address_start);
        addend = getView(R.id.tv_address_ent);
        //预估价格
        getViewAndClick(R.id.estimatedPrice);
        getViewAndClick(R.id.complaint_submit);
        //费用
        price = getView(R.id.tv_trans_price);
        dateTime = getView(R.id.tv_dateTime);
        setOnClickListener(R.id.liner_pick_number);
        priceCalculation = getView(R.id.tv_Price_calculation);

        phoneNumber = getView(R.id.et_phone_number);
        // The literal "无" marks no known phone number, so the field is left empty in that case.
        String phone = getIntent().getStringExtra("phone");

        if (!phone.equals("无")){
            phoneNumber.setText(phone);
        }

    }


    @Override
    public void initData() {
        // Car types "1" to "4" follow the economy, comfort, business and luxury buttons; economy
        // is checked here to match this starting value.
        carType = "1";
        economic.setChecked(true);
        apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        MyLocation myLocation = new MyLocation(this);
        // The result arrives later in onLocationChanged, so cityCode stays null until the fix
        // comes back.
        myLocation.startSingleLocate(this);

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
//            提交
            case R.id.complaint_submit:
                submit();

                break;
//            返回
            case R.id.sotre_back:
                this.finish();
                break;
//            接机
            case R.id.trans_pick:
                pickStatic = "5";
                pick_number.setVisibility(View.VISIBLE);
                break;
//            送机
            case R.id.trans_send:
                pickStatic = "6";
                pick_number.setVisibility(View.GONE);
                break;
//            航空号
            case R.id.liner_order:
                startActivityForResult(FlightInformationActivity.class, 0);
                break;
//            时间
            case R.id.liner_pick_number:
                TimeDateDialog dialog = new TimeDateDialog(this, this);
                dialog.show();
                break;
//            起点
            case R.id.rvl_start:
                addStatic = true;
                startActivityForResult(RetrievalPlaceActivity.class, 0);
                break;
//            终点
            case R.id.rtl_end:
                addStatic = false;
                // The start label still holding the fixed terminal text is treated as no start
                // chosen, so the end picker is refused until one is set.
                if (addstart.getText().equals("双流机场国内T2航站楼")) {
                    MyToast.show(this, "请设置起点位置");
                }else{
                    startActivityForResult(RetrievalPlaceActivity.class, 0);
                }       break;
//            经济型
            case R.id.rdb_economic:
                carType ="1";
                // Every car-type change asks for a new fare; getPrice does nothing until both
                // points exist.
                getPrice();
                break;
//            舒适型
            case R.id.rdb_Comfortable:
                carType ="2";
                getPrice();
                break;
//            商务型
            case R.id.rdb_commerce:
                carType ="3";
                getPrice();
                break;
//            豪华型
            case R.id.rdb_luxury:
                carType ="4";
                getPrice();
                break;
//            预估价格
            case R.id.estimatedPrice:
                if (addstart.getText().equals("双流机场国内T2航站楼")||addend.getText().equals("双流机场国内T2航站楼")){
                    MyToast.show(this,"请选择起点地址和终点地址");
                }else if (hashMap == null){//价格还没回来或没取到
                    MyToast.show(this,"暂无价格，请稍后再试");
                }else{
                    // Route time, distance and city code are added to the fare response map
                    // itself, so the same object carries both the server fields and the route
                    // fields to EstimatedPriceActivity.
                    hashMap.put("time",timeEstimate);
                    hashMap.put("km",distance);
                    hashMap.put("cityCode",cityCode);
                    Intent intent = new Intent();
                    intent.putExtra("hash",hashMap);
                    startAct(intent, EstimatedPriceActivity.class);
                }
                break;
            default:
                break;
        }
    }
    public void getPrice(){
        // The hint shows while the end label still holds the fixed text; otherwise the search runs
        // only when both coordinates have been returned.
        if (addend.getText().equals("双流机场国内T2航站楼")){
            MyToast.show(this,"请选择起点和终点地址");

        }else{
            if (mStartPoint != null && mEndPoint != null) {
                RouteSearch mRouteSearch = new RouteSearch(this);
                //地图
                mRouteSearch.setRouteSearchListener(this);
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
                // Drive query with mode 0, no pass-through points, no avoid areas and an empty
                // avoid-road string; the result comes back in onDriveRouteSearched.
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
                mRouteSearch.calculateDriveRouteAsyn(query);
            }
        }
    }

    @Override
    public void onApiSuccess(Object resultData) {
         // Every success replaces hashMap, whichever request produced it.
         hashMap = (HashMap<String, String>) resultData;
        switch (interfaceStatic){
            case "estPrice":
                price.setText("￥ "+hashMap.get("expect_price"));
                // For a start price of 10, 2 per km and 0.5 per minute this shows
                // "￥10+￥2/公里￥0.5/分钟".
                priceCalculation.setText("￥"+hashMap.get("start_price")+"+￥"+hashMap.get("per_kilometre")+"/公里￥"+hashMap.get("per_minutes")+"/分钟");

                break;
            case "create":
                Constants.sp_identity = hashMap.get("identity");

                break;
        }
    }
    @Override
    public void onApiError(String errors) {
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // 1000 is AMap's success code; only the first returned path is used for distance and
        // duration.
        if (rCode == 1000 && result != null && result.getPaths().size() > 0){
            DrivePath drivePath = result.getPaths().get(0);
            int dis = (int) drivePath.getDistance();
            int dur = (int) drivePath.getDuration();
            timeEstimate = AMapUtil.getFriendlyTime(dur);
            distance = AMapUtil.getFriendlyLength(dis);
            interfaceStatic = "estPrice";
            apiHttp.put("cityCode",cityCode);
            apiHttp.put("carType",carType);
            // The replace calls strip the 公里 and 分钟 suffixes so the server gets bare numbers, e.g.
            // "12公里" becomes "12"; a string without that suffix is sent unchanged.
            apiHttp.put("km",distance.replace("公里",""));
            apiHttp.put("time",timeEstimate.replace("分钟",""));
            // The response arrives asynchronously in onApiSuccess or onApiError.
            apiHttp.PostByMap("https://api.carhub.example/index.php/carHub_User/v1_0_orderAirport/estPrice",this);
        }
    }
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        cityCode = aMapLocation.getCityCode();
    }
    String dateYear,week;
    @Override
    public void getDate(String date) {
         // Y年M月D日 becomes Y-M-D: 年 and 月 turn into hyphens and 日 is dropped. The weekday is
         // computed from the string before 日 is removed.
         String timeYear = date.replace("年", "-").replace("月", "-");
          dateYear = timeYear.replace("日", "");
             week = ComUtil.getWeek(timeYear);
    }

    @Override
    public void getTime(String time) {
        // This relies on getDate having run first; otherwise dateYear and week are null and appear
        // as "null". An "HH:mm" time becomes "HH点mm分".
        String hour = time.replace(":", "点");
        dateTime.setText(dateYear+" "+week+" "+hour+"分");

    }

    public void submit() {

        if (!ComUtil.checkPhone(this,phoneNumber.getText().toString())) {
            MyToast.show(this, "请输入正确手机号");
        } else {
            if (addstart.getText().equals("双流机场国内T2航站楼")||addend.getText().equals("双流机场国内T2航站楼")) {
                MyToast.show(this, "请选择起点地址和终点地址");
            } else {
                if (mStartPoint != null && mEndPoint != null) {
                    try {
                        Debug.e("当前时间："+dateYear+"--------预约时间:"+ComUtil.getData());
                        // Counts the days from today to the chosen date. A same-day booking gives
                        // 0 and gets the toast. A date that cannot be parsed is only logged.
                        int days = ComUtil.daysBetween(ComUtil.getData(),dateYear);
                        if (days < 1){
                            MyToast.show(this,"预约时间小于当前时间");
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code tells the callers apart: 0 carries a flight number and 1 carries a
        // chosen place. A null intent is ignored.
        if (data != null) {
            switch (resultCode) {
                case 0:
                    String edt = data.getStringExtra("edt");
                    flightNumber.setText(edt);
                    break;
                case 1:
                    String addr = data.getStringExtra("addr");
                    // A missing coordinate falls back to 0.
                    double latitude = data.getDoubleExtra("Latitude", 0);
                    double longitude = data.getDoubleExtra("Longitude", 0);

                    if (addStatic) {
                        addstart.setText(addr);
                        mStartPoint = new LatLonPoint(latitude, longitude);
                        if (mEndPoint != null) {//已选终点：按新起点重算价格
                            getPrice();
                        }

                    } else {
                        addend.setText(addr);
                        mEndPoint = new LatLonPoint(latitude, longitude);
                        // Changing the end always asks for a new fare; getPrice itself waits until
                        // the start is also set.
                        getPrice();

                    }
                    break;
            }
        }
    }
}
