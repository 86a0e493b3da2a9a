/*
 * Shows a map centred on the user's position, looks up nearby rental service points after each
 * location fix, and draws them as markers. onCreate sets up the MapView and registers this
 * activity as location source and map listener. When the map loads, a single locate starts.
 * onLocationChanged moves the location dot, stores the city name and code, and posts the
 * coordinates to the find endpoint. onApiSuccess parses the reply into orderList and calls
 * setCamera to draw markers. Marker clicks and the filter button send selfData to other screens.
 * The store button opens StoreActivity; its result replaces the markers with the chosen point and
 * sets cameraStatic false, which stops setCamera from changing markers.
 */
package com.lormetra.ui.rentcar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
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
import com.google.gson.Gson;
import com.lormetra.R;
import com.lormetra.bean.OrderRentalFind;
import com.lormetra.bean.OrderRentalFindResult;
import com.lormetra.bean.SelfDrivingData;
import com.lormetra.common.BaseActivity;
import com.lormetra.maptool.MyLocation;
import com.lormetra.ui.dialog.DataLoadingDailog;
import com.lormetra.ui.user.ServicePointActivity;
import com.lormetra.util.AMapUtil;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;

public class SelfDrivingMainActivity extends BaseActivity implements LocationSource, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, ApiCallback, MyLocation.setLocation {
    ImageView chosebitmap;
    private MapView map;
    private AMap mAmap;
    private OnLocationChangedListener mListener;
    private MyLocationStyle myLocationStyle;
    private MyLocation location;
    private TextView store;
    private DataLoadingDailog dialog;
    List<OrderRentalFindResult> orderList = new ArrayList<>();
    private ApiHttp apiHttp;
    private String citName, citCode;
    OrderRentalFind orderRentalFind;
    OrderRentalFindResult orderResult;
    private SelfDrivingData selfData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        map = getView(R.id.map);
        // The MapView must get onCreate with the saved state before getMap is used; the other
        // lifecycle overrides forward to it the same way.
        map.onCreate(savedInstanceState);
        initMap();
    }

    public void initMap() {
        if (mAmap == null) {
            mAmap = map.getMap();
        }
        mAmap.clear();
        myLocationStyle = new MyLocationStyle();
        // Both circle colours are fully transparent, so the accuracy circle is hidden and only the
        // custom icon marks the user.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ico_myaddress));
        mAmap.setMyLocationStyle(myLocationStyle);
        mAmap.getUiSettings().setRotateGesturesEnabled(false);
        mAmap.getUiSettings().setTiltGesturesEnabled(false);
        mAmap.getUiSettings().setMyLocationButtonEnabled(false);
        mAmap.setMyLocationRotateAngle(180);
        mAmap.getUiSettings().setZoomControlsEnabled(false);
        //监听器设置
        mAmap.setLocationSource(this);
        mAmap.setOnMapLoadedListener(this);
        mAmap.setOnMarkerClickListener(this);
        mAmap.setInfoWindowAdapter(this);
        mAmap.setOnCameraChangeListener(this);
        mAmap.setMyLocationEnabled(true);
        // setCamera and onActivityResult both need markerlist non-null, so it is created here
        // during onCreate.
        markerlist = new ArrayList<>();
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_selfdriving;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.selfdriving_tilte, 0);
        getViewAndClick(R.id.rea_location);
        store = getView(R.id.sdv_ed);
        getViewAndClick(R.id.sdv_ed);

        getViewAndClick(R.id.iv_screening);
    }

    @Override
    public void initData() {
        dialog = new DataLoadingDailog(this);
        // The dialog stays up until the first find reply or error dismisses it.
        dialog.show();
        Constants.PageStatus = "SelfDriving";
        // One ApiHttp is kept for the activity; each location fix puts fresh longitude and
        // latitude into it before posting.
        apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        selfData = new SelfDrivingData();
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
            //当前位置
            case R.id.rea_location:
                mAmap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
                mAmap.setMyLocationEnabled(true);
                // The fix arrives in onLocationChanged, which also posts a new find request.
                location.startSingleLocate(this);
                break;
            case R.id.sdv_ed:
                Intent intent = new Intent();
                intent.setClass(this, StoreActivity.class);
                intent.putExtra("cityName", citName);
                // orderList is empty until the first find response arrives.
                intent.putExtra("list", (Serializable) orderList);
                // onActivityResult checks only resultCode 1, which StoreActivity sets when a row
                // is picked, not this request code.
                startActivityForResult(intent, 1);
                break;
            //筛选
            case R.id.iv_screening:
                // citCode is null until the first location fix has arrived.
                selfData.setCityCode(citCode);
                Intent intent1 = new Intent();
                intent1.putExtra("date", selfData);
                startAct(intent1, ListOfVehiclesActivity.class);
                break;

        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
        // Clearing the listener and stopping MyLocation here ends location updates while the
        // activity is paused.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.onDestroy();
        // location is still null if the map never called activate.
        if (location != null)
            location.onDestroy();

    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Kept so onLocationChanged can pass each fix to the map's location dot.
        mListener = listener;
        if (location == null)
            location = new MyLocation(this);
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (location != null)
            location.stopLocation();
    }

    /**
     * 地图加载回调
     */
    @Override
    public void onMapLoaded() {
        // Puts the map's centre point at mid-width and one third down; on a 1080x1920 view that is
        // pixel (540, 640).
        mAmap.setPointToCenter(map.getWidth() / 2, map.getHeight() / 3);
        mAmap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        mAmap.setMyLocationEnabled(true);
        // This activity is the MyLocation callback, so the fix comes back through
        // onLocationChanged.
        location.startSingleLocate(this);
    }



    /**
     * Inflates the marker layout, sets the title with its suffix and the car count text, and
     * renders the view to a bitmap. setCamera calls it for each labelled marker and
     * onActivityResult calls it for the chosen point.
     */
    private BitmapDescriptor ImagePress(String title, String carnumber) {
        View view = getLayoutInflater().inflate(R.layout.mapview_carrental, null);
        TextView tv = getView(view, R.id.carren_title);
        tv.setText(title + "服务点");
        TextView tv1 = getView(view, R.id.car_text);
        tv1.setText(carnumber);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        return bitmap;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Integer.valueOf(marker.getId().replace("Marker",""));
        Intent intent = new Intent();
        // setCamera gives each marker period i + 1, so period - 1 is its index in orderList; the
        // third marker has period 3 and reads orderList.get(2).
        selfData.setServiceName(orderList.get(marker.getPeriod() - 1).getTitle());
        selfData.setMarkerId(String.valueOf(orderList.get(marker.getPeriod() - 1).getId()));
        selfData.setCityCode(citCode);
        intent.putExtra("date", selfData);

        startAct(intent, ServicePointActivity.class);


        // Returning false leaves the map's default click handling in place after the new screen
        // starts.
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    Marker mPositionMark;

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Scale is metres per pixel, so a smaller value means closer zoom; setCamera compares it
        // against 2.2.
        float scale = mAmap.getScalePerPixel();
        if (mAmap != null) {
            setCamera(scale);
        }
        if (mPositionMark != null) {
            // Raises the last marker added above the others.
            mPositionMark.setToTop();
        }
    }

    List<Marker> markerlist;
    MarkerOptions markerOptions = null;

    /**
     * Builds markers from orderList when their count differs from markerlist, otherwise restyles
     * and moves the existing ones. Below scale 2.2 each marker shows the labelled bitmap,
     * otherwise the plain shop icon. onApiSuccess calls this with 3, so new markers start plain
     * and switch to labels once zooming brings the scale under 2.2.
     */
    public void setCamera(float scale) {
        // cameraStatic is set to false once a single store is chosen in StoreActivity. From then
        // on, camera changes and find replies no longer touch the markers.
        if (cameraStatic) {
            // 新的查找结果点数不同：旧标记全部移除，按新列表重建
            if (markerlist.size() != orderList.size()) {
                for (Marker old : markerlist) old.remove();
                markerlist.clear();
            }
            if (markerlist.size() == 0) {
                for (int i = 0; i < orderList.size(); i++) {
                    markerOptions = new MarkerOptions();
                    markerOptions.setFlat(true);
                    markerOptions.position(new LatLng(orderList.get(i).getLatitude(), orderList.get(i).getLongitude()));
                    if (scale < 2.2) {
                        markerOptions.icon(ImagePress(orderList.get(i).getTitle(), String.valueOf(orderList.get(i).getSurplus_car())));
                    } else {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ico_shop));
                    }
                    mPositionMark = mAmap.addMarker(markerOptions);
                    // The 1-based index stored here is how onMarkerClick finds the marker's entry
                    // in orderList.
                    mPositionMark.setPeriod(i + 1);
                    markerlist.add(mPositionMark);

                }
            } else {
                for (int i = 0; i < markerlist.size(); i++) {
                    Marker marker;
                    if (scale < 2.2) {
                        marker = markerlist.get(i);
                        // Markers beyond orderList's length keep their icon and position.
                        if (i < orderList.size()) {
                            marker.setIcon(ImagePress(orderList.get(i).getTitle(), String.valueOf(orderList.get(i).getSurplus_car())));
                        }
                    } else {
                        marker = markerlist.get(i);
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ico_shop));
                        marker.setPeriod(i + 1);
                    }
                    if (i < orderList.size()) {
                        marker.setPosition(new LatLng(orderList.get(i).getLatitude(), orderList.get(i).getLongitude()));
                    }
                }
            }


        }
    }

    /**
     * True until a store is chosen in onActivityResult.
     */
    private boolean cameraStatic = true;

    @Override
    public void onApiSuccess(Object resultData) {
        dialog.dismiss();
        Debug.e(resultData.toString());
        Gson gson = new Gson();
        orderRentalFind = gson.fromJson(resultData.toString(), OrderRentalFind.class);
        // orderList now points to the parsed list, so when the number of points changes setCamera
        // removes the old markers and builds new ones.
        orderList = orderRentalFind.getResult();
        //根据缩放级别显示不同的图标
        setCamera(3);
    }

    @Override
    public void onApiError(String errors) {
        // On error only the dialog closes; orderList and the markers keep their earlier state.
        dialog.dismiss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving StoreActivity without picking a row gives RESULT_CANCELED, so nothing changes
        // here.
        if (resultCode == 1) {
            mAmap.clear();
            if (orderList.size() > 0) {
                // orderList ends up holding only the chosen point.
                orderList.clear();
            }
            orderResult = (OrderRentalFindResult) data.getSerializableExtra("list");
            orderList.add(orderResult);
            store.setText(orderResult.getTitle() + "服务点");
            LatLonPoint point = new LatLonPoint(orderResult.getLatitude(), orderResult.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.setFlat(true);
            markerOptions.position(new LatLng(Double.valueOf(orderResult.getLatitude()), orderResult.getLongitude()));
            // The count text is the fixed "10" here, not getSurplus_car as in setCamera.
            markerOptions.icon(ImagePress(orderResult.getTitle(), "10"));
            Marker mPositionMark = mAmap.addMarker(markerOptions);
            // Zoom level 15 centres the camera on the chosen point.
            mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(point), 15));
            mPositionMark.setPosition(AMapUtil.convertToLatLng(point));
            markerlist.add(mPositionMark);
            // Camera changes and later find replies no longer redraw markers, and marker clicks
            // now always open the chosen point.
            cameraStatic = false;
            mAmap.setOnCameraChangeListener(null);
            mAmap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    Intent intent = new Intent();
                    // Unlike onMarkerClick, the service name passed here includes the suffix.
                    selfData.setServiceName(orderResult.getTitle() + "服务点");
                    selfData.setMarkerId(String.valueOf(orderResult.getId()));
                    selfData.setCityCode(citCode);
                    intent.putExtra("date", selfData);

                    startAct(intent, ServicePointActivity.class);
                    cameraStatic = false;

                    return false;
                }
            });

        }

    }

    AMapLocation amapLocation = null;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        amapLocation = aMapLocation;
        mListener.onLocationChanged(amapLocation);
        // citName goes to StoreActivity as its city label; citCode goes into selfData for the
        // filter and marker screens.
        citName = amapLocation.getCity().toString();
        citCode = amapLocation.getCityCode();
        apiHttp.put("longitude", String.valueOf(amapLocation.getLongitude()));
        apiHttp.put("latitude", String.valueOf(amapLocation.getLatitude()));
        // Every fix starts a new find request; its reply arrives in onApiSuccess or onApiError.
        apiHttp.PostByRet("https://api.rental.example/index.php/carHub_User/v1_0_orderRental/find", this);

    }

}
