/*
 * Screen for hailing a car in real time on an AMap map, from picking a pickup point to the end of
 * the trip. Moving the map reverse-geocodes the point under a fixed pin as the pickup and loads
 * nearby cars. Choosing a destination runs a drive-route search, and its distance and time feed a
 * price estimate request. Tapping a marker creates the order and shows a waiting dialog. Status
 * pushes from MessageService arrive over the Otto bus and drive the driver details, map markers
 * and the final jump to the order screen. Every request that uses this activity as its callback
 * sets releStatic first, so onApiSuccess can tell which response it got.
 */
package com.lormetra.ui.user;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.CircleImageView;
import com.squareup.otto.Subscribe;
import com.lormetra.R;
import com.lormetra.bean.Retime_Context;
import com.lormetra.bean.Search;
import com.lormetra.common.BaseActivity;
import com.lormetra.maptool.DistrictActivity;
import com.lormetra.maptool.MyLocation;
import com.lormetra.maptool.PoiSearchTask;
import com.lormetra.maptool.Utils;
import com.lormetra.service.EventBusProvider;
import com.lormetra.service.MessageEvent;
import com.lormetra.service.MessageService;
import com.lormetra.ui.dialog.CancelStrokeDialog;
import com.lormetra.ui.dialog.DataLoadingDailog;
import com.lormetra.ui.dialog.SearchDialog;
import com.lormetra.util.AMapUtil;
import com.lormetra.util.ComUtil;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;
import ralnozo.framework.utils.Verify;

/**
 * Takes callbacks from the map, the location source, reverse geocoding, route search, the search
 * dialog, district lookup and location fixes, so most of its state is filled in asynchronously by
 * these callbacks.
 */
public class RealTimeCartActivity extends BaseActivity implements
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener,
		LocationSource, ApiCallback, PoiSearchTask.onRegeocodeSearched,
		RouteSearch.OnRouteSearchListener, SearchDialog.OnSearchDialogBack,
		DistrictActivity.setOnDistrictLinstener, MyLocation.setLocation {

	/**
	 * Driver phone from the getDriver response; shown in the call dialog and dialled from it, so
	 * it stays null until a driver is assigned.
	 */
	private String carphone;

	private boolean addrStatic;

	private ApiHttp apiHttp;
	/**
	 * 页面展示控件
	 */
	private RadioButton r1;

	private TextView current_tv;

	private TextView cartName;

	private LinearLayout reali_li;

	private String price;

	private TextView real_Price;

	private String end_addr;

	private String start_street;

	private String end_street;

	private MapView map;

	private AMap mAmap;

	private Marker mPositionMark;

	private LocationSource.OnLocationChangedListener mListener;

	/**
	 * Tag read by onApiSuccess to route a response ("ABOUT_CAR", "ESTIMATED_PRICE", "getDriver",
	 * "cancel"). It must be set before each PostByMap that passes this activity, because the
	 * response carries no such marker.
	 */
	private String releStatic;

	private JSONObject json;

	/**
	 * Last status string from a pushed message; messageStatic switches on it.
	 */
	private String status = "";

	private RelativeLayout re_lv;

	private LinearLayout rea_score;

	private LinearLayout re_titleimage;

	private String cityName;

	private String cityCode;

	private CircleImageView circle;

	private String imageicon;

	private Dialog mAlertDialog;

	private int screenWidth;

	private int screenHeight;

	private Chronometer timer;

	private String VehicleGrade;

	private TextView destination_tv;

	/**
	 * Pickup point, set from the map centre when the camera stops or from a chosen search result;
	 * read by price, order and marker code.
	 */
	private LatLonPoint mStartPoint;

	/**
	 * Destination point, set only by picking a search result; getPrice does nothing while it is
	 * null.
	 */
	private LatLonPoint mEndPoint;

	/**
	 * Friendly duration from the last successful route search; stays null until then, and
	 * onMarkerClick sends no order while it is null.
	 */
	private String timeEstimate;

	/**
	 * Friendly route length; its unit text is stripped before it is sent as kilometres.
	 */
	private String distance = "10";

	private String formula;

	private RatingBar rating;

	private HashMap<String, String> mapPrice;

	private MyLocation location;

	private AMapLocation currentLocation;

	/**
	 * Always one element; index 0 gathers the order identity, driver details and final fare
	 * pieces, and is passed whole to UserOrderActivity.
	 */
	private List<Retime_Context> ritmeList;
	
	/**
	 * Decides whether a reverse-geocode result or a picked search item fills the pickup (true) or
	 * the destination (false). onCameraChangeFinish always sets it back to true.
	 */
	private boolean search_static = true;

	private DataLoadingDailog loadingDialog;

	private String searchAddr;

	private String sp_idehtity;

	private TextView rightTitle;
	
	private ImageView imLocation;
	
	private ImageView chosebitmap;
	
	private PoiSearchTask poiSearch;

	private TextView titleName;

	/**
	 * Starts the MapView lifecycle with the saved state before initMap asks it for the AMap
	 * instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		map = getView(R.id.map);
		map.onCreate(savedInstanceState);
		initMap();
	}

	/**
	 * Shows the user's location with a custom icon and transparent accuracy circle, turns off
	 * rotate, tilt and the built-in buttons, and registers this activity for map load, location
	 * source, camera and marker events.
	 */
	public void initMap() {
		if (mAmap == null) {
			mAmap = map.getMap();
		}
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.mipmap.ico_myaddress)); // 设置小蓝点的图标
		mAmap.setMyLocationStyle(myLocationStyle);
		mAmap.getUiSettings().setRotateGesturesEnabled(false);
		mAmap.getUiSettings().setTiltGesturesEnabled(false);
		mAmap.getUiSettings().setMyLocationButtonEnabled(false);
		mAmap.setMyLocationRotateAngle(180);
		mAmap.getUiSettings().setZoomControlsEnabled(false);
		mAmap.setOnMapLoadedListener(this);
		mAmap.setLocationSource(this);
		mAmap.setOnCameraChangeListener(this);
		mAmap.setOnMarkerClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		map.onResume();
	}

	/**
	 * deactivate also stops MyLocation, so no fixes arrive while paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		map.onPause();
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map.onSaveInstanceState(outState);
	}

	/**
	 * Unregisters from the bus that initData registered on, so no pushed messages reach a
	 * destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusProvider.getInstance().unregister(this);
		map.onDestroy();
		if (location != null) {
			location.onDestroy();
		}
	}

	/**
	 * Puts the map's screen centre at half width and one third height, the same pixel where the
	 * pickup pin is pinned. Enabling my-location makes AMap call activate, which creates location
	 * before the single locate starts.
	 */
	@Override
	public void onMapLoaded() {
		mAmap.setPointToCenter(map.getWidth() / 2, map.getHeight() / 3);
		mAmap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		mAmap.setMyLocationEnabled(true);
		location.startSingleLocate(this);
	}

	/**
	 * Builds the pickup pin icon by inflating poi_view, starting the tip animation on its image
	 * and turning the whole view into a bitmap descriptor.
	 */
	private BitmapDescriptor ImagePress() {
		// 加载动画资源文件
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		// 使用ImageView显示动画
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		View view = getLayoutInflater().inflate(R.layout.poi_view, null);
		chosebitmap = getView(view, R.id.poi_image);
	
		chosebitmap.startAnimation(operatingAnim);
		return BitmapDescriptorFactory.fromView(view);
	}

	@Override
	public int initLayoutId() {
		return R.layout.act_realtimecart;
	}

	/**
	 * The loading dialog is shown at once and is dismissed by the nearby-car, route or price
	 * callbacks.
	 */
	@Override
	public void initView() {
		loadingDialog = new DataLoadingDailog(this);
		loadingDialog.show();
		current_tv = getView(R.id.rea_current_tv);
		destination_tv = getView(R.id.rea_destination_tv);
		real_Price = getView(R.id.real_Price);
		reali_li = getView(R.id.realtime_li);
		circle = getView(R.id.act_mine_civUserHead);
		rea_score = getView(R.id.rea_score);
		re_lv = getView(R.id.real_button);
		re_titleimage = getView(R.id.rea_score);
		getViewAndClick(R.id.rea_current);
		getViewAndClick(R.id.rea_destination);
		getViewAndClick(R.id.rtc_call);
		getViewAndClick(R.id.rtc_cancel);
		getViewAndClick(R.id.rea_location);
		r1 = getViewAndClick(R.id.rea_rb1);
		getViewAndClick(R.id.rea_rb2);
		getViewAndClick(R.id.rea_rb3);
		getViewAndClick(R.id.rea_rb4);
		getViewAndClick(R.id.sotre_back);
		imLocation = getView(R.id.rea_location);
		cartName=getView(R.id.cart_name);
		titleName=getView(R.id.store_cityname);
		rating=getView(R.id.real_rb);
		rightTitle=getView(R.id.ritme_rigth_title);
		getViewAndClick(R.id.ritme_rigth_title);
	}

	/**
	 * Defaults to grade "1" with the first radio checked, registers on the event bus for pushed
	 * messages and starts MessageService if it is not already running. It also seeds the
	 * one-element ritmeList.
	 */
	@Override
	public void initData() {
		titleName.setText(getResources().getString(R.string.real_tilte));
		Constants.PageStatus="RealTimeCart";
		apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(),
				Constants.HTTP_TOKEN);
		poiSearch = new PoiSearchTask(this);
		VehicleGrade="1";
		r1.setChecked(true);
		EventBusProvider.getInstance().register(this);
		if (!isServiceWork(this, "com.lormetra.service.MessageService")) {
			startMessageService();
		}
		 ritmeList=new ArrayList<Retime_Context>();
		 ritmeList.add(new Retime_Context());
	}
	 private void startMessageService(){
			Intent service = new Intent(getApplicationContext(), MessageService.class);
			context.startService(service);
		}
	 /**
	  * Scans the running-services list for a class name equal to serviceName. Only the first 40
	  * entries returned are checked, and an empty list returns false.
	  */
	 public boolean isServiceWork(Context  mContext, String serviceName) {
		 boolean isWork = false;
		 ActivityManager myAM = (ActivityManager) mContext
		   .getSystemService(Context.ACTIVITY_SERVICE);
		 List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
		 if (myList.size() <= 0) {
		  return false;
		 }
		 for (int i = 0; i < myList.size(); i++) {
		  String mName = myList.get(i).service.getClassName().toString();
		  if (mName.equals(serviceName)) {
		   isWork = true;
		   break;
		  }
		 }
		 return isWork;
		}

	/**
	 * Replaces the shared ApiHttp with a fresh one carrying the secure key and token, so the next
	 * request is built on a new object.
	 */
	@Override
	public void requestData() {
		apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(),
				Constants.HTTP_TOKEN);
	}

	@Override
	public void updateUI() {
	}

	/**
	 * Also handles clicks on views inside dialogs built by setDialog, because setDialog registers
	 * those views with getViewAndClick.
	 */
	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.rea_location:
			mAmap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
			mAmap.setMyLocationEnabled(true);
			location.startSingleLocate(this);
			break;
		// Both address rows hide the bottom panel and open the same search dialog; only
		// search_static differs, and it decides later whether the picked item becomes the pickup
		// or the destination.
		case R.id.rea_current:
			search_static=true;
			addrStatic = true;
			reali_li.setVisibility(View.GONE);
			SearchDialog dialog=new SearchDialog(this,searchAddr,cityName,this);
			dialog.show();
			break;
		case R.id.rea_destination:
			reali_li.setVisibility(View.GONE);
			search_static=false;
			addrStatic = true;
			SearchDialog searchDialog=new SearchDialog(this,searchAddr,cityName,this);
			searchDialog.show();
			break;
		// Each grade button stores its grade and asks for a new estimate; getPrice skips the
		// request until both points and a destination text are set.
		case R.id.rea_rb1:
			VehicleGrade="1";
			getPrice();
			break;
		case R.id.rea_rb2:
			VehicleGrade="2";
			getPrice();
			break;
		case R.id.rea_rb3:
			VehicleGrade="3";
			getPrice();
			break;
		case R.id.rea_rb4:
			VehicleGrade="4";
			getPrice();
			break;
		case R.id.sotre_back:
			finish();
			break;
		case R.id.ritme_rigth_title:
			Intent intent=new Intent(this,CityPickerActivity.class);
			startActivityForResult(intent, 1);
			break;
		// A divisor of 2 for width and 6 for height gives a call dialog half the screen wide and a
		// sixth as tall.
		case R.id.rtc_call:
			setDialog(2, 6, R.layout.dialog_callphon);
			break;
		case R.id.window_Cancel_order_but:
			mAlertDialog.dismiss();
			break;
		case R.id.call_cancel:
			mAlertDialog.dismiss();
			break;
		case R.id.call_phone_numbr:
			Verify.callphone(this, carphone);
			break;

		case R.id.dialog_tv1:
			mAlertDialog.dismiss();
			break;
		case R.id.dialog_tv2:
			mAlertDialog.dismiss();
			break;
		// Cancel button of the waiting dialog; the "cancel" tag makes onApiSuccess check the
		// returned status.
		case R.id.wat_shutdown:
			releStatic = "cancel";
			apiHttp.put("identity", Constants.HTTP_TOKEN);
			apiHttp.PostByMap(
					"https://api.ridehub.example/index.php/carHub_User/v1_0_orderExpect/cancel",
					this);
			break;
		case R.id.rtc_cancel:
			CancelStrokeDialog cancelDialog= new CancelStrokeDialog(context);
			cancelDialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示对话款
	 */
	public void setDialog(int width, int height, int layout) {
		// Dialog size is the screen size divided by the given numbers, e.g. 1080x1920 with (2, 6)
		// gives 540x320 and (1, 1) fills the screen. The layout id then picks which inner views
		// get click handling.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		View view = LayoutInflater.from(context).inflate(layout, null);
		mAlertDialog = new Dialog(this, R.style.show_dialog);
		mAlertDialog.setContentView(view);
		mAlertDialog.show();
		mAlertDialog.getWindow().setLayout(screenWidth / width,
				screenHeight / height);
		mAlertDialog.setCanceledOnTouchOutside(false);
		switch (layout) {
		// The waiting dialog holds the chronometer that onApiSuccess starts and a status-1 message
		// stops, so timer is null until this layout has been shown.
		case R.layout.dialogwaitfor:
			getViewAndClick(view, R.id.wat_shutdown);
			timer = getView(view, R.id.chronometer);
			break;
		case R.layout.dialog_callphon:
			getViewAndClick(view, R.id.call_phone_numbr);
			getViewAndClick(view, R.id.call_cancel);
			TextView phonetitle=getView(view,R.id.tv_context);
			phonetitle.setText(carphone);
			break;
		case R.layout.dialog_order:
			getViewAndClick(view, R.id.dialog_tv1);
			getViewAndClick(view, R.id.dialog_tv2);
			break;
		default:
			break;
		}
	}
	@Override
	public void onCameraChange(final CameraPosition cameraPosition) {
		
	}

	/**
	 * Each time the map stops moving, the point under the centre becomes the pickup. It is
	 * reverse-geocoded within 100 metres for its address, and cars near it are fetched.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		search_static=true;
		mStartPoint=new LatLonPoint(cameraPosition.target.latitude,cameraPosition.target.longitude);
	   	poiSearch.getAddress(mStartPoint, 100, this);  
		findCar(String.valueOf(cameraPosition.target.longitude),String.valueOf(cameraPosition.target.latitude));
	}

	/**
	 * Without login it opens LoginActivity with request code 2, which onActivityResult uses to
	 * rebuild the request object and start the message service. Returning false lets AMap run its
	 * default marker handling as well.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if(!isLogin()){
			Intent intent= new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivityForResult(intent, 2);
		}else{
		releStatic = "ABOUT_CAR";
		// Compares the address rows against their default placeholder texts, so no order is sent
		// before both addresses are chosen.
		if(current_tv.getText().equals("当前位置") || destination_tv.getText().equals("你要去哪里......")){
			MyToast.show(this, "请选项您要去的位置！");
		}else{
		// The unit text is stripped before sending, e.g. "12.5公里" becomes "12.5". The stripped
		// values are written back to the fields, so a later tap sends them unchanged.
		if (timeEstimate != null) {
			HashMap<String, String> user = ComUtil.getSaveDate(this, "login", Arrays.asList("identity", "name"));
			apiHttp.put("memberid", user.get("identity"));
			apiHttp.put("name", user.get("name"));
			apiHttp.put("city_code", cityCode);
			timeEstimate = timeEstimate.replace("分钟", "");
			apiHttp.put("times", timeEstimate);
			apiHttp.put("start_addr", current_tv.getText().toString());
			apiHttp.put("end_addr", end_addr);
			distance = distance.replace("公里", "");
			distance = distance.replace("米", "");
			apiHttp.put("expect_km", distance);
			apiHttp.put("formula", formula);
			apiHttp.put("expect_price", price);
			apiHttp.put("longitude", String.valueOf(mStartPoint.getLongitude()));
			apiHttp.put("latitude", String.valueOf(mStartPoint.getLatitude()));
			apiHttp.put("start_street",start_street);
			apiHttp.put("end_street", end_street);
			apiHttp.put("end_latitude", String.valueOf(mEndPoint.getLatitude()));
			apiHttp.put("end_longitude", String.valueOf(mEndPoint.getLongitude()));
			apiHttp.PostByMap(
					"https://api.ridehub.example/index.php/carHub_User/v1_0_orderExpect/create",
					this);
		  }
		}
		}
		return false;
	}

	// 定位监听
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (location == null) {
			location = new MyLocation(this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (location != null) {
			location.stopLocation();
		}
	}

	/**
	 * Reached only for requests that passed this activity as callback; releStatic picks the case
	 * and each case casts the result to the map shape that endpoint returns.
	 */
	@Override
	public void onApiSuccess(Object resultData) {
		switch (releStatic) {
		// Stores the new order identity both in the shared list and in Constants, where
		// messageStatic reads it for getDriver. It then opens the full-screen waiting dialog and
		// starts its timer.
		case "ABOUT_CAR":
			HashMap<String,String> hashmap= (HashMap<String, String>) resultData;
			ritmeList.get(0).setIdentity(hashmap.get("identity"));
			Constants.sp_identity=hashmap.get("identity");
			setDialog(1, 1, R.layout.dialogwaitfor);
			timer.start();
			break;
		case "ESTIMATED_PRICE":
			Debug.e("aa", "成功返回_服务器数据-ESTIMATED_PRICE--：" + resultData);
			mapPrice = (HashMap<String, String>) resultData;
			price = mapPrice.get("expect_price");
			real_Price.setText(price+"元");
			formula = mapPrice.get("formula");
			loadingDialog.dismiss();
			break;
		case "getDriver":
			HashMap<String, String> mapDriver = (HashMap<String, String>) resultData;
			Debug.e(mapDriver + "---");
			String cartNameSt = mapDriver.get("name");
			carphone = mapDriver.get("phone");
			imageicon=mapDriver.get("photo");
			// The score arrives as the text "null" when the driver has none, so the rating bar is
			// updated only for a real number.
			if(!mapDriver.get("score").equals("null")){
				rating.setRating(Float.valueOf(mapDriver.get("score")));
			}
			cartName.setText(cartNameSt);
			TextView score=getView(R.id.real_pf);
			score.setText("评分："+mapDriver.get("score"));
			TextView brand=getView(R.id.cart_brand);
			brand.setText(mapDriver.get("color")+"  "+mapDriver.get("carname")+mapDriver.get("brand"));
			TextView lincese=getView(R.id.real_cart_number);
			lincese.setText("车牌号："+mapDriver.get("lincese"));
			ritmeList.get(0).setName(mapDriver.get("name"));
			ritmeList.get(0).setPhoto(mapDriver.get("photo"));
			ritmeList.get(0).setScore(mapDriver.get("score"));
			ritmeList.get(0).setPhone(mapDriver.get("phone"));
			ritmeList.get(0).setCarname(mapDriver.get("carname"));
			ritmeList.get(0).setLincese(mapDriver.get("lincese"));
			ritmeList.get(0).setBrand(mapDriver.get("brand"));
			ritmeList.get(0).setColor(mapDriver.get("color"));
			break;
		case "cancel":
			HashMap<String, String> mapcancle = (HashMap<String, String>) resultData;
			String statue = mapcancle.get("status");
			if (statue.equals("true")) {
				MyToast.show(this, "订单取消成功！");
				mAlertDialog.dismiss();
			}else {
				MyToast.show(this, "订单取消失败！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onApiError(String errors) {
		Debug.e(errors);
	}

	/**
	 * Starts a driving route search only when a destination is chosen and both points exist. The
	 * result comes back in onDriveRouteSearched, which then asks the server for the price.
	 */
	public void getPrice() {
		if (!destination_tv.getText().equals("你要去哪里......") && mStartPoint != null
				&& mEndPoint != null) {
			loadingDialog.show();
			RouteSearch routeSearch = new RouteSearch(this);
			routeSearch.setRouteSearchListener(this);
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					mStartPoint, mEndPoint);
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, 0, null, null, "");// 第一个参数表示起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult driveRouteResult,
			int errorCode) {
		// 1000 is AMap's success code; only the first path is used. Its distance in metres and
		// duration in seconds become friendly strings before the estimate request.
		if (errorCode == 1000 && driveRouteResult != null && driveRouteResult.getPaths().size() > 0) {
			final DrivePath drivePath = driveRouteResult.getPaths().get(0);
			int dis = (int) drivePath.getDistance();
			int dur = (int) drivePath.getDuration();
			timeEstimate = AMapUtil.getFriendlyTime(dur);
			distance = AMapUtil.getFriendlyLength(dis);
			releStatic = "ESTIMATED_PRICE";
			loadingDialog.dismiss();
			// A fresh request object is built before the price parameters are put, and the
			// "ESTIMATED_PRICE" tag is set first so onApiSuccess shows the price.
			requestData();
			apiHttp.put("cityCode",cityCode);
			apiHttp.put("carType", VehicleGrade);
			apiHttp.put("km", distance.replace("公里", ""));
			apiHttp.put("time", ComUtil.hoursToMinutes(timeEstimate));
			apiHttp.PostByMap(
					"https://api.ridehub.example/index.php/carHub_User/v1_0_orderExpect/estPrice",
					this);
		} else {
			loadingDialog.dismiss();
			MyToast.show(this, "没有搜索到路线！");
		}
	}

	/**
	 * Receives MessageService events on the Otto bus; only "RECV" carries data, and the other
	 * types are only logged.
	 */
	@Subscribe
	public void onMessageEvent(MessageEvent event) {
	
			if (event.MessageType != null) {
				
				switch (event.MessageType) {
				case "EVENT":// 连接成功
					MyLog.e("aa", "连接成功，正在读取....");
					break;
				case "ERROR":// 连接出错
					MyLog.e("aa", "连接失败，正在尝试重新连接！");
					break;
				case "ING":// 请稍后，正在连接
					MyLog.e("aa", "请稍后，正在连接中....");
					break;
				case "RECV": // 收到数据
					messageStatic(event.MessageData);
					break;
				default:
					break;
				}
			}
	}
	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
	}

	/**
	 * Redraws the map for a trip in progress. clear removes every marker, including the pickup pin
	 * and nearby cars, then start and end markers and an optional driver marker are added. The
	 * map-load, camera and marker listeners are removed, so later map moves no longer change the
	 * pickup or search for cars, and marker taps no longer create orders.
	 */
	public void setfromandtoMarker(LatLonPoint driverPosition) {
		mAmap.clear();
		mAmap.removecache();
		mAmap.addMarker(new MarkerOptions()
		.position(
				AMapUtil.convertToLatLng(mStartPoint))
		.icon(BitmapDescriptorFactory
				.fromResource(R.mipmap.ico_start_up)));

		mAmap.addMarker(new MarkerOptions()
				.position(
						AMapUtil.convertToLatLng(mEndPoint))
				.icon(BitmapDescriptorFactory
						.fromResource(R.mipmap.ico_end)));
		if (driverPosition != null) {
			mAmap.addMarker(new MarkerOptions()
					.position(
							AMapUtil.convertToLatLng(driverPosition))
					.icon(BitmapDescriptorFactory
							.fromResource(R.mipmap.ico_mycart)));
		}
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		// With no driver position the user's own location dot is drawn with the car icon,
		// otherwise with the address icon.
		if (driverPosition == null) {
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.mipmap.ico_mycart)); // 设置小蓝点的图标
		} else {
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.mipmap.ico_myaddress)); // 设置小蓝点的图标
		}
		mAmap.setMyLocationStyle(myLocationStyle);

		mAmap.getUiSettings().setRotateGesturesEnabled(false);
		mAmap.getUiSettings().setTiltGesturesEnabled(false);
		mAmap.getUiSettings().setMyLocationButtonEnabled(false);
		mAmap.setMyLocationRotateAngle(180);
		mAmap.getUiSettings().setZoomControlsEnabled(false);
		mAmap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		mAmap.setLocationSource(this);
		mAmap.setOnMapLoadedListener(null);
		mAmap.setOnCameraChangeListener(null);
		mAmap.setOnMarkerClickListener(null);
		mAmap.setMyLocationEnabled(true);
		mListener.onLocationChanged(currentLocation);
	}

	/**
	 * Parses a pushed JSON message and acts on its status. "1" means a driver was assigned: fetch
	 * the driver, close the waiting dialog, switch panels and draw the driver. "2" moves the
	 * driver marker, "3" draws without a driver, and "4" copies the fare fields and opens the
	 * order screen. Any parse or missing-key exception is caught and printed, which can leave the
	 * screen partly updated.
	 */
	public void messageStatic(String message) {
		Debug.e(message);
		try{
			json = new JSONObject(message.toString());
			status = json.getString("status");
			 LatLonPoint driverPosition=null;
			switch (status) {
			case "1":
				timer.stop();
				releStatic = "getDriver";
				Debug.e(sp_idehtity);
				apiHttp.put("sp_identity",Constants.sp_identity);
				apiHttp.PostByMap(
						"https://api.ridehub.example/index.php/carHub_User/v1_0_orderExpect/getDriver",
						this);
				double latitude = json.getDouble("latitude");
				double longitude = json.getDouble("longitude");
				
				mAlertDialog.dismiss();
				reali_li.setVisibility(View.GONE);
				imLocation.setVisibility(View.GONE);
				rea_score.setVisibility(View.VISIBLE);
				re_titleimage.setVisibility(View.VISIBLE);
				re_lv.setVisibility(View.VISIBLE);
				driverPosition=new LatLonPoint(latitude, longitude);
				setfromandtoMarker(driverPosition);
				break;
			case "2":
				 latitude = json.getDouble("latitude");
				 longitude = json.getDouble("longitude");
				 driverPosition=new LatLonPoint(latitude, longitude);
                 setfromandtoMarker(driverPosition);
				break;
			case "3":
				driverPosition=null;
                 setfromandtoMarker(driverPosition);
				break;
			case "4":
				// The single list element is passed as the extra, so all details gathered since
				// the order was created travel with it.
				Intent intent = new Intent();
				intent.putExtra("showStatic", "SHOW");
				ritmeList.get(0).setTime(json.getString("time"));
				ritmeList.get(0).setKilometre(json.getString("kilometre"));
				 ritmeList.get(0).setStart_price(json.getString("start_price"));
				 ritmeList.get(0).setTotal_price(json.getString("total_price"));
				 ritmeList.get(0).setTime_price(json.getString("time_price"));
				 ritmeList.get(0).setMetre_price(json.getString("metre_price"));
				 ritmeList.get(0).setStart_time(json.getString("start_time"));
				 ritmeList.get(0).setPer_minutes(json.getString("per_minutes"));
				 ritmeList.get(0).setPer_kilometre(json.getString("per_kilometre"));
				 ritmeList.get(0).setFormat_date(json.getString("start_time"));
				intent.putExtra("ritmelist",(Serializable)ritmeList);
				startAct(intent, UserOrderActivity.class);
				break;
			default:
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 *  搜索框返回回调
	 */
	@Override
	public void keyback() {
		reali_li.setVisibility(View.VISIBLE);
	}

	/**
	 * A pickup choice only moves the camera and re-pins the marker; the resulting camera-change
	 * callback then fills the pickup address. A destination choice sets the text and asks for a
	 * price directly.
	 */
	@Override
	public void searOnnItemClick(List<Search> poiItemList, int position) {
		reali_li.setVisibility(View.VISIBLE);
		if(search_static){
			mStartPoint= poiItemList.get(position).getPoint();
			mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(mStartPoint), 15.0f));
			 // mPositionMark exists only after the first location fix has created it in
			 // onLocationChanged.
			 mPositionMark.setPosition( AMapUtil.convertToLatLng(mStartPoint));
			 mPositionMark.setPositionByPixels(map.getWidth() / 2,map.getHeight() / 3);
		}else{
			mEndPoint= poiItemList.get(position).getPoint();
			destination_tv.setText(poiItemList.get(position).getTitle());
			end_addr=poiItemList.get(position).getTitle();
			end_street=poiItemList.get(position).getTitle();
			getPrice();
		}
	}
	/**
	 * Uses its own anonymous callback, so it never touches releStatic or onApiSuccess. It still
	 * replaces the shared ApiHttp, so any parameters put on the old one before this call are not
	 * sent with the next request.
	 */
	public void findCar(String longitude, String latitude){
		final List<LatLng> latLngList = new ArrayList<LatLng>();
		apiHttp = new ApiHttp("carHub", MD5Util
				.getSecureKey(), Constants.HTTP_TOKEN);
		apiHttp.put("longitude", longitude);
		apiHttp.put("latitude", latitude);
		apiHttp.PostByList("https://api.ridehub.example/index.php/carHub_User/v1_0_orderExpect/find",
				new ApiCallback() {
					@Override
					public void onApiSuccess(Object resultData) {
						@SuppressWarnings("unchecked")
						List<HashMap<String, String>> data = (List<HashMap<String, String>>) resultData;
						if(latLngList.size()>0){
							latLngList.clear();
						}
						// Each returned entry needs numeric latitude and longitude strings;
						// Double.valueOf throws on anything else.
						for (int i = 0; i < data.size(); i++) {
							LatLng latlng=new LatLng(Double.valueOf(data.get(i).get("latitude")),Double.valueOf(data.get(i).get("longitude")));
							latLngList.add(latlng);
						}
						Utils.addEmulateData(mAmap,latLngList,R.mipmap.ico_mycart);
						// Keeps the pickup pin drawn above the freshly added car markers.
						if (mPositionMark != null) {
							mPositionMark.setToTop();
						}
						loadingDialog.dismiss();
					}

					@Override
					public void onApiError(String errors) {
						loadingDialog.dismiss();
						MyToast.show(RealTimeCartActivity.this, "附近车辆获取失败！");
					}
				});
	}
	/**
	 * Result of the sub-district query started from onActivityResult; it moves the camera to the
	 * district centre at zoom 15, which in turn triggers a new pickup lookup.
	 */
	@Override
	public void onDistrict(DistrictItem item) {
		mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(item.getCenter()), 15.0f));
		
	}
	/**
	 *  定位成功接口回调
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		mListener.onLocationChanged(aMapLocation);
		cityName = aMapLocation.getCity();
		cityCode= aMapLocation.getCityCode();
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.setFlat(true);
		markerOptions.position(new LatLng(0, 0));
		markerOptions.icon(ImagePress());
		mPositionMark = mAmap.addMarker(markerOptions);
		mPositionMark.setPositionByPixels(map.getWidth() / 2,map.getHeight() / 3);
	}

	/**
	 * Drops the province, city and district prefix from the formatted address, e.g. province "A",
	 * city "B", district "C" and address "ABC Road 1" give " Road 1". The result fills the pickup
	 * or the destination depending on search_static, and a new price estimate is tried afterwards.
	 */
	@Override
	public void Searchedsuccess(RegeocodeResult result, int rCode) {
		String addrleng = result.getRegeocodeAddress().getProvince()
				+ result.getRegeocodeAddress().getCity()
				+ result.getRegeocodeAddress().getDistrict();
		String addrressName = result.getRegeocodeAddress().getFormatAddress();
		addrressName = addrressName.substring(addrleng.length(),
				addrressName.length());
		searchAddr=result.getRegeocodeAddress().getDistrict();
		if(search_static){
			 current_tv.setText(addrressName);
			 rightTitle.setText(result.getRegeocodeAddress().getCity());
			 start_street=result.getRegeocodeAddress().getTownship();
			 cityCode = result.getRegeocodeAddress().getCityCode();
		}else{
			destination_tv.setText(addrressName);
			end_addr=addrressName;
			end_street=result.getRegeocodeAddress().getTownship();
		}
		 getPrice();
	}

	@Override
	public void Searchedfail(int rCode) {
		
	}
    /**
     * resultCode 1 comes back from the city picker with the "picked_city" extra, whose
     * sub-districts are queried and whose name goes into the title. Request code 2 is the login
     * started from onMarkerClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode==1){
    		DistrictActivity district= new DistrictActivity(this);
    		district.querySubDistrict(data.getStringExtra("picked_city"), this);
    		rightTitle.setText(data.getStringExtra("picked_city"));
    	}else if(requestCode==2){
    		requestData();
    		startMessageService();
    	}
    }

}
