/*
 * Finds places near the user and returns the chosen one to the caller. A single location fix
 * starts a POI search by district, each POI then gets its own reverse-geocode request, and every
 * successful reply appends one row to the list. Typing or picking a city starts a new POI search
 * through the same chain. Tapping a row finishes with its coordinates and address as the result.
 */
package com.lormetra.ui.transfer;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.lormetra.R;
import com.lormetra.adapter.ListAdapter;
import com.lormetra.bean.Search;
import com.lormetra.common.BaseActivity;
import com.lormetra.maptool.MyLocation;
import com.lormetra.maptool.PoiSearchTask;
import com.lormetra.ui.user.CityPickerActivity;

import java.util.ArrayList;
import java.util.List;

import ralnozo.framework.utils.Debug;

/**
 *  取回地点
 */
public class RetrievalPlaceActivity extends BaseActivity implements AMapLocationListener,TextWatcher,
        MyLocation.setLocation,PoiSearchTask.PoiSearchLiner,PoiSearchTask.onRegeocodeSearched,ListAdapter.OnitemClickListener{
    PoiSearchTask search;

    /**
     * City from the location fix; typed searches are restricted to it, and picking another city
     * does not change it.
     */
    String cityName;
    MyLocation location;
    private List<PoiItem> poiItems;// poi数据


    private RecyclerView realist;
    private EditText searchEdit; //搜索编辑框
    private TextView tv_citname;
    private boolean currentCity = true;
    /**
     * Created on the first geocode reply rather than in initView, so it stays null until a row
     * exists.
     */
    private  ListAdapter adapter=null;
    private List<Search> list;
    @Override
    public int initLayoutId() {
        return R.layout.act_retrievalplace;
    }

    @Override
    public void initView() {
        list=new ArrayList<>();
        realist= (RecyclerView) getView(R.id.lv_place);
        realist.setLayoutManager(new LinearLayoutManager(context)); // 设置LayoutManager为LinearLayoutManager
        realist.setItemAnimator(new DefaultItemAnimator());
        tv_citname= (TextView) getView(R.id.store_cityname);
        getViewAndClick(R.id.sotre_back);
        searchEdit= (EditText) getView(R.id.search_editKeywords);
        searchEdit.addTextChangedListener(this);
        getViewAndClick(R.id.store_cityname);
    }

    @Override
    public void initData() {
        search=new PoiSearchTask(context);
        location = new MyLocation(this);
        // The activity is passed both as the context and as the callback that receives
        // onLocationChanged.
        location.startSingleLocate(this);
    }

    @Override
    public void requestData() {
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.store_cityname:
            case R.id.store_text:
                // RESULT_FIRST_USER is used as the request code here, while onActivityResult
                // compares it against the result code.
                startActivityForResult(CityPickerActivity.class,RESULT_FIRST_USER);
                break;
            case R.id.sotre_back:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, against RESULT_FIRST_USER (1); the picked city is then
        // used as both keyword and city for the POI search.
        if (resultCode==RESULT_FIRST_USER){
            Debug.e(data.getStringExtra("picked_city")+"-----------");
            tv_citname.setText(data.getStringExtra("picked_city"));
            search.search(data.getStringExtra("picked_city"),data.getStringExtra("picked_city"),this);
        }
    }

    /**
     *  定位数据
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        tv_citname.setText(aMapLocation.getCity());
        String district=aMapLocation.getDistrict();//区域
        cityName=aMapLocation.getCity();
         // The district becomes the keyword, so the first results are POIs matching the district
         // name inside the city.
         search.search(district,cityName,this);
    }

    @Override
    public void onSearched(PoiResult poiResult, int resultCode) {

        poiItems=poiResult.getPois();//获取poi列表
        // Rows from a previous search are cleared first; adapter is non-null whenever the list has
        // rows, because the first appended row creates it.
        if (list.size()>0){
            list.clear();
            adapter.notifyDataSetChanged();
        }
        Debug.e(poiItems.size()+"-------------");
        for (int j=0;j<poiItems.size();j++){
            // One reverse-geocode request per POI with a radius of 100; rows arrive through
            // Searchedsuccess one at a time, in the order the callbacks come back.
            search.getAddress(poiItems.get(j).getLatLonPoint(),100,this);
        }

    }

    @Override
    public void Searchedsuccess(RegeocodeResult result, int rCode) {
        //进行结果筛选，获取成功
        String regionPrefix=result.getRegeocodeAddress().getProvince()+result.getRegeocodeAddress().getCity()
                +result.getRegeocodeAddress().getDistrict();//省市区字符串
        String addressName=result.getRegeocodeAddress().getFormatAddress();//获取地址
        // Cuts as many leading characters as the province+city+district string holds, assuming the
        // formatted address starts with it: "A省B市C区D路8号" with prefix "A省B市C区" becomes "D路8号".
        addressName=addressName.substring(regionPrefix.length(),addressName.length());//去除省市区的结果
        //显示到list
        Search item=new Search(rCode+"",addressName,result.getRegeocodeAddress().getCity()+
                result.getRegeocodeAddress().getDistrict(),false,result.getRegeocodeQuery().getPoint());
        list.add(item);
        if (adapter==null){
            adapter=new ListAdapter(RetrievalPlaceActivity.this,list);
            realist.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }
        // Re-registered on every reply; the listener is always this activity.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void Searchedfail(int rCode) {

    }

    /**
     * 点击list,将经纬度以及取回地址传到上一个界面
     * @param view 点击的view
     * @param position 点击第几个list
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent=new Intent();
        intent.putExtra("Latitude",list.get(position).getPoint().getLatitude());
        intent.putExtra("Longitude",list.get(position).getPoint().getLongitude());
        intent.putExtra("addr",list.get(position).getTitle());
        // Result code 1, with doubles "Latitude" and "Longitude" and the item's title as "addr".
        setResult(1,intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including a cleared box, so each keystroke issues a search with the
        // trimmed text inside cityName.
        String newText =  s.toString().trim();
        search.search(newText,cityName,this);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
