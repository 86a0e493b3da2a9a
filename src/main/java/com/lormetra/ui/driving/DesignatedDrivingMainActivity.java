/*
 * Runs a designated-driver booking screen on an AMap map, with one activity acting as listener for
 * the map, location, search, geocoding and HTTP callbacks. The first successful location fix pins
 * a "call" marker to a fixed screen point. Each camera stop reverse-geocodes that point into the
 * start address. Start and destination picks from SearchDialog are geocoded into startLatlng and
 * endLatlng; once both exist, a straight-line distance and the vehicle grade are posted for a
 * price estimate. Tapping the marker posts an order and opens a waiting dialog, and releStatic
 * records which request is outstanding so the shared ApiHttp callbacks know how to react.
 */
package com.lormetra.ui.driving;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.CircleImageView;
import com.lormetra.R;
import com.lormetra.adapter.ListAdapter;
import com.lormetra.bean.Search;
import com.lormetra.common.BaseActivity;
import com.lormetra.ui.dialog.CancelStrokeDialog;
import com.lormetra.ui.dialog.SearchDialog;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.util.HashMap;
import java.util.List;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;
import ralnozo.framework.utils.Verify;

/**
 * The activity implements every listener interface itself, so `this` is what gets registered with
 * the map, the location client, the geocoder, the search dialog and ApiHttp.
 */
public class DesignatedDrivingMainActivity extends BaseActivity implements
        TextWatcher, AdapterView.OnItemClickListener, AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, AMap.OnCameraChangeListener,
        LocationSource, AMapLocationListener, ApiCallback,
        GeocodeSearch.OnGeocodeSearchListener, SearchDialog.OnSearchDialogBack {
    private TextView current_tv, destination_tv;
    private RadioButton r1;
    private Toolbar head_toolBar;
    private TextView titleName;
    ListAdapter adapter;
    ImageView chosebitmap;
    List<Search> list;
    /**
     * Set by the rea_current and rea_destination clicks and read in onItemClick to decide which
     * text field and which coordinate the next pick fills.
     */
    private boolean search_static = true;// true:起点;false:终点
    private LinearLayout reali_li, rea_score, re_titleimage;
    private MapView map;
    /**
     * Overwritten on every successful fix and null before the first one, so searches and geocode
     * queries made earlier carry no city.
     */
    private String cityCode, cityName;// 由定位得到
    private TextView real_Price;
    private ApiHttp apiHttp;
    /**
     * distance holds kilometres as a string; VehicleGrade is one of ORDINARY, COMFORTABLE or
     * SENIOR; releStatic is ABOUT_CAR or ESTIMATED_PRICE, matching the last request sent.
     */
    private String distance, VehicleGrade, releStatic;
    private RelativeLayout re_lv;
    private AMap mAmap;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Created once, on the first successful fix, and null until then; onCameraChangeFinish returns
     * early while it is null.
     */
    private Marker mPositionMark;
    private int screenWidth, screenHeight;
    private Chronometer timer;
    /**
     * startLatlng is written both by camera stops and by geocoding a picked start, whichever
     * happens last; endLatlng only by geocoding a picked destination.
     */
    private LatLng startLatlng;
    private LatLng endLatlng;
    LatLonPoint latLonPoint;
    /**
     * Copy of search_static taken when a geocode query is sent, so onGeocodeSearched knows which
     * endpoint the asynchronous result belongs to.
     */
    private Boolean latlngStatic=true;
    private AlertDialog mAlertDialog;
    private CircleImageView circle;
    private GeocodeSearch geocoderSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        map = (MapView) getView(R.id.map);
        map.onCreate(savedInstanceState);// 此方法必须重写
        // Must run after map.onCreate, because getMap and the listener registration below need the
        // created MapView.
        initMap();
    }

    public void initMap() {
        if (mAmap == null) {
            mAmap = map.getMap();
        }
        // Transparent stroke and fill hide the accuracy circle, leaving only the custom icon for
        // the user's position.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ico_myaddress));
        mAmap.setMyLocationStyle(myLocationStyle);
        mAmap.getUiSettings().setRotateGesturesEnabled(false);//禁止旋转
        mAmap.getUiSettings().setTiltGesturesEnabled(false);//禁止倾斜
        mAmap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        mAmap.setMyLocationRotateAngle(180);
        mAmap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放控件
        // With this activity as location source, AMap calls activate when my-location is enabled
        // and deactivate when it is turned off.
        mAmap.setLocationSource(this);// 设置定位监听
        mAmap.setOnMapLoadedListener(this);// 地图载入监听
        mAmap.setOnCameraChangeListener(this);//监听拖动后获取的最后位置
        mAmap.setOnMarkerClickListener(this);//监听Marker点击事件
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();// 此方法必须重写
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();// 此方法必须重写
        // deactivate destroys the location client and nulls it, so a later startLocation call
        // depends on activate having built a new client first.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);// 此方法必须重写
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.onDestroy();// 此方法必须重写
        // The client may already be null here if onPause ran deactivate.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onMapLoaded() {
        // Moves the camera target to one third of the height, e.g. a 1080×1920 map centres at
        // (540, 640), the same pixel the marker is pinned to in onLocationChanged, so the marker
        // sits over the camera target.
        mAmap.setPointToCenter(map.getWidth() / 2, map.getHeight() / 3);//设置Marker居中偏移
        mAmap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE); // 自定图标样式,自动定位小人
        // Enabling my-location triggers activate, which creates mlocationClient before
        // startLocation is called on the next line.
        mAmap.setMyLocationEnabled(true);// 设置可触发定位监听true
        mlocationClient.startLocation();
    }

    /**
     * Inflates poi_view, sets its title and snapshots the view as the bitmap used for the call
     * marker.
     */
    private BitmapDescriptor ImagePress() {
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        View view = getLayoutInflater().inflate(R.layout.poi_view, null);
        TextView poi_title = ((TextView) getView(view, R.id.poi_title));
        poi_title.setText("呼叫代驾");
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        return bitmap;
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_realtimecart;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.designated_title, 0);
        current_tv = (TextView) getView(R.id.rea_current_tv);
        destination_tv = (TextView) getView(R.id.rea_destination_tv);
        real_Price= (TextView) getView(R.id.real_Price);
        reali_li = (LinearLayout) getView(R.id.realtime_li);
        circle= (CircleImageView) getView(R.id.act_mine_civUserHead);
        rea_score = (LinearLayout) getView(R.id.rea_score);//评分
        re_lv = (RelativeLayout) getView(R.id.real_button);
        re_titleimage = (LinearLayout) getView(R.id.rea_score);
        getViewAndClick(R.id.rea_current);
        getViewAndClick(R.id.rea_destination);
        getViewAndClick(R.id.rtc_call);
        getViewAndClick(R.id.rtc_cancel);
        getViewAndClick(R.id.rea_location);
        r1 = (RadioButton) getViewAndClick(R.id.rea_rb1);
        getViewAndClick(R.id.rea_rb2);
        getViewAndClick(R.id.rea_rb3);
        titleName = (TextView) getView(R.id.store_cityname);
        getViewAndClick(R.id.sotre_back);
        head_toolBar = (Toolbar) getView(R.id.head_toolBar);
    }

    @Override
    public void initData() {
        titleName.setText(getResources().getString(R.string.designated_title));
        // One ApiHttp instance serves both the price estimate and the order request; parameters
        // are put onto it just before each post.
        apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        geocoderSearch = new GeocodeSearch(this);//用来编码搜索
        geocoderSearch.setOnGeocodeSearchListener(this);
        // Matches the rea_rb1 button checked on the next line, so the grade and the radio group
        // agree from the start.
        VehicleGrade = "ORDINARY";
        r1.setChecked(true);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        // Handles both activity views and the dialog views registered through getViewAndClick in
        // setDialog; the dialog cases act on whatever dialog mAlertDialog currently holds.
        switch (v.getId()) {
            case R.id.rea_location:
                mAmap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
                mAmap.setMyLocationEnabled(true);
                mlocationClient.startLocation();//主动定位一次
                break;
            case R.id.rea_current:
                search_static = true;
                // The panel hidden here comes back through keyback or onItemClick when the search
                // dialog returns.
                reali_li.setVisibility(View.GONE);
                new SearchDialog(context, current_tv.getText().toString(), cityName, this).show();
                break;
            case R.id.rea_destination:
                reali_li.setVisibility(View.GONE);
                new SearchDialog(context, current_tv.getText().toString(), cityName, this).show();
                search_static = false;
                break;
            case R.id.rea_rb1:
                VehicleGrade = "ORDINARY";
                break;
            case R.id.rea_rb2:
                VehicleGrade = "COMFORTABLE";
                break;

            case R.id.rea_rb3:
                VehicleGrade = "SENIOR";
                break;
            case R.id.sotre_back:
                finish();
                break;
            case R.id.rtc_call:
                // Divisors of the screen size: 2 and 6 give half the width and a sixth of the
                // height, e.g. 540×320 on a 1080×1920 screen.
                setDialog(2, 6, R.layout.dialog_callphon);
                break;
            case R.id.window_Cancel_order_but:
                mAlertDialog.dismiss();
                break;
            case R.id.call_cancel:
                mAlertDialog.dismiss();
                break;
            case R.id.call_phone_numbr:
                Verify.callphone(this, "110");
                break;
            case R.id.dialog_tv1:
                mAlertDialog.dismiss();
                break;
            case R.id.dialog_tv2:
                mAlertDialog.dismiss();
                break;
            case R.id.rea_black:
                mAlertDialog.dismiss();
                reali_li.setVisibility(View.VISIBLE);
                break;
            case R.id.wat_shutdown:
                // Ends the waiting state: closes the dialog, shows the rating area and button bar,
                // and stops the chronometer started by setDialog.
                mAlertDialog.dismiss();
                reali_li.setVisibility(View.GONE);
                rea_score.setVisibility(View.VISIBLE);
                re_titleimage.setVisibility(View.VISIBLE);
                re_lv.setVisibility(View.VISIBLE);
                timer.stop();
                break;
            case R.id.rtc_cancel:
                new CancelStrokeDialog(context).show();
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows a dialog whose size is the screen size divided by width and height, so 1
     * and 1 fill the screen and 0 would throw on division. mAlertDialog is replaced by the new
     * dialog without dismissing any earlier one, and the switch wires the click targets of the
     * chosen layout to onViewClick.
     */
    public void setDialog(int width, int height, int layout) {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        View view = LayoutInflater.from(context).inflate(layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(view);
        mAlertDialog.show();
        // Size is applied after show, once the dialog window has been set up.
        mAlertDialog.getWindow().setLayout(screenWidth / width, screenHeight / height);
        mAlertDialog.setCanceledOnTouchOutside(false);
        switch (layout) {
            case R.layout.dialog_callphon:
                getViewAndClick(view, R.id.call_phone_numbr);
                getViewAndClick(view, R.id.call_cancel);
                break;
            case R.layout.dialog_order:
                getViewAndClick(view, R.id.dialog_tv1);
                getViewAndClick(view, R.id.dialog_tv2);
                break;
            case R.layout.dialogwaitfor:
                getViewAndClick(view, R.id.wat_shutdown);
                // timer keeps pointing at this dialog's chronometer, which wat_shutdown and
                // onApiError stop later.
                timer = (Chronometer) getView(view, R.id.chronometer);
                timer.start();
                break;
            default:
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        s.toString().trim();
    }

    /**
     * Also called from searOnnItemClick with null parent and view; only position and the list
     * field are used. The text updates at once, while the coordinates arrive later in
     * onGeocodeSearched.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        reali_li.setVisibility(View.VISIBLE);
        if (search_static) {
            current_tv.setText(list.get(position).getTitle());
            // Must be set before the asynchronous query, since the callback reads it to pick the
            // start or end coordinate.
            latlngStatic=true;
            GeocodeQuery query = new GeocodeQuery(list.get(position).getTitle(), cityCode);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
            geocoderSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
        } else {
            latlngStatic=false;
            destination_tv.setText(list.get(position).getTitle());
            GeocodeQuery query = new GeocodeQuery(list.get(position).getTitle(), cityCode);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
            geocoderSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
        }
        reali_li.setVisibility(View.VISIBLE);
    }

    @Override
    public void searOnnItemClick(List<Search> searchlist, int position) {
        // Stored first because onItemClick reads the list field, not a parameter.
        list = searchlist;
        onItemClick(null, null, position, 0);
    }

    @Override
    public void keyback() {
        reali_li.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (mPositionMark == null) {
            return;// 还没有定位（中心标记未建），不取地址
        }
        LatLng position = mPositionMark.getPosition();
        // Each camera stop replaces startLatlng with the marker's map position, overriding any
        // start picked from the search list.
        startLatlng = new LatLng(position.latitude, position.longitude);
        latLonPoint = new LatLonPoint(position.latitude, position.longitude);
        Debug.e("aa", "纬度:" + position.latitude + "经度：" + position.longitude + "----");
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);


    }

    /**
     * Only the call marker places an order; releStatic is set before the post so onApiSuccess and
     * onApiError take the order branch. The km value is the distance left by the last price
     * estimate. Returning false lets the map also run its default marker-click handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        //立即叫车
        releStatic="ABOUT_CAR";
        if (mPositionMark.equals(marker)) {
            setDialog(1, 1, R.layout.dialogwaitfor);
            apiHttp.put("type", "User_real_car");//叫车类型
            apiHttp.put("cityCode", cityCode);//当前的城市编号
            apiHttp.put("km", distance);//行驶的公里数
            apiHttp.PostByRet("https://api.service.example/index.php/carHub_User/v1_0_order/create", this);
        }

        return false;
    }

    /**
     * Creates the client once in high-accuracy mode without starting it; onMapLoaded and the
     * rea_location click call startLocation.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
        }

    }

    @Override
    public void deactivate() {
        // Clearing mListener makes any late fix ignored by onLocationChanged.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {


            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                // Placed at (0, 0) and then pinned to screen pixels, so it stays at the same
                // screen spot while the map pans and its map position follows the camera target.
                if (mPositionMark == null) {// 中心标记只在第一次定位时建，之后的定位沿用
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.setFlat(true);
                    markerOptions.position(new LatLng(0, 0));
                    markerOptions.icon(ImagePress());
                    mPositionMark = mAmap.addMarker(markerOptions);
                    mPositionMark.setPositionByPixels(map.getWidth() / 2, map.getHeight() / 3);//居中
                }
                // Refreshed on every successful fix, so later geocode queries use the latest city.
                cityCode = amapLocation.getCityCode();
                cityName = amapLocation.getCity();

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                 /*失败*/
            }

        }
    }

    /**
     * Branches on the tag of the request that just returned; any other tag does nothing.
     */
    @Override
    public void onApiSuccess(Object resultData) {
        Debug.e("aa", "成功返回_服务器数据：" + resultData);
          switch (releStatic){
              case "ABOUT_CAR":
                  // The marker click already opened a waiting dialog; dismissing it before opening
                  // a new one leaves a single waiting dialog on screen.
                  mAlertDialog.dismiss();// 换下点标记时打开的等待框，不留两个
                  setDialog(1, 1, R.layout.dialogwaitfor);
                  break;
              case "ESTIMATED_PRICE":
                  // The result is read as a map and expect_price gets the 元 suffix, e.g. "35"
                  // becomes "35元".
                  real_Price.setText(((HashMap<String, String>) resultData).get("expect_price") + "元");
                  break;
          }
    }

    @Override
    public void onApiError(String errors) {
        Debug.e("aa", "发起约车失败：" + errors);
        // Only an order failure has a waiting dialog and running chronometer to close; estimate
        // failures only get the toast.
        if ("ABOUT_CAR".equals(releStatic)) {// 下单失败：关掉等待框并停表
            mAlertDialog.dismiss();
            timer.stop();
        }
        MyToast.show(this, "错误：" + errors);

    }

    /**
     * rCode is not checked; an empty or missing address list is the only case skipped, otherwise
     * the first address is taken as the match.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // 查询无结果时不处理
        if (result == null || result.getGeocodeAddressList() == null || result.getGeocodeAddressList().isEmpty()) {
            return;
        }
        GeocodeAddress address = result.getGeocodeAddressList().get(0);
        if (latlngStatic) {
            startLatlng = new LatLng(Double.valueOf(address.getLatLonPoint().getLatitude()), Double.valueOf(address.getLatLonPoint().getLongitude()));
        } else {
            endLatlng = new LatLng(Double.valueOf(address.getLatLonPoint().getLatitude()), Double.valueOf(address.getLatLonPoint().getLongitude()));
        }
        if (startLatlng != null && endLatlng != null) {
            // calculateLineDistance gives a straight-line distance in metres as a float, so 12500
            // m becomes "12.5" km; route length is not used.
            distance = String.valueOf(AMapUtils.calculateLineDistance(startLatlng, endLatlng) / 1000);
            // Tagged before posting so the response is treated as a price estimate.
            releStatic="ESTIMATED_PRICE";
            apiHttp.put("type", "User_real_car");//叫车类型
            apiHttp.put("cityCode", cityCode);//当前的城市编号
            apiHttp.put("carType", VehicleGrade);//车辆等级
            apiHttp.put("km", distance);//行驶的公里数
            apiHttp.PostByMap("https://api.service.example/index.php/carHub_User/v1_0_order/estPrice", this);

        }

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 查询失败（如没有网络）时不处理
        if (result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        // The formatted address always goes into the start field, because camera stops only ever
        // move the start point.
        String addressName = result.getRegeocodeAddress().getFormatAddress();
        Debug.e("aa", addressName);
        current_tv.setText(addressName);

    }
}
