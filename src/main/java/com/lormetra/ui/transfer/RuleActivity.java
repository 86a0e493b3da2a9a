/*
 * Shows the fare rules for four car classes in a ViewPager, with a row of dots marking the current
 * page. The fare map from the "hash" extra supplies city, distance and time. Each page change sets
 * carType and posts a new price request; the reply fills the price, while distance and time come
 * from the map.
 */
package com.lormetra.ui.transfer;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetra.R;
import com.lormetra.adapter.RuleViewAdapter;
import com.lormetra.common.BaseActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;

/**
 *  计价规则
 */
public class RuleActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ApiCallback{
    private ViewPager viewpager;
    private List<View> views;
    private LinearLayout dotLayout;
    /**
     * Parallel to imageName: index i gives the picture and label of car class i, and carType is
     * i+1.
     */
    private int[] pagerImage = {R.mipmap.ico_pager_economic, R.mipmap.ico_pager_luxury, R.mipmap.ico_pager_commerce, R.mipmap.ico_pager_luxury};
    private TextView model,price,kilometre,time;
    private String[] imageName = {"经济型","舒适型","商务型","豪华型"};
    HashMap<String, String> hashMap;
    /**
     * Sent as the class of the first page, which is never announced through onPageSelected.
     */
    String carType="1";

    @Override
    public int initLayoutId() {
        return R.layout.act_rule;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.rule_title,0);
        viewpager= (ViewPager) getView(R.id.vp_rule);
        model= (TextView) getView(R.id.tv_rule);
        viewpager.addOnPageChangeListener(this);
        dotLayout=(LinearLayout)getView(R.id.linear_rule);
        price= (TextView) getView(R.id.rule_tv_price);
        kilometre= (TextView) getView(R.id.rule_tv_kilometre);
        time= (TextView) getView(R.id.rule_tv_time);
    }

    @Override
    public void initData() {

        // The map needs cityCode, km and time; getPrice and onApiSuccess read them without checks.
        hashMap= (HashMap<String, String>) getIntent().getSerializableExtra("hash");
        views=new ArrayList<>();
        for (int i=0;i<pagerImage.length;i++){
            View view=LayoutInflater.from(this).inflate(R.layout.item_rule,null);//添加轮播图
            ImageView image= (ImageView) getView(view,R.id.pager_image);
            image.setImageResource(pagerImage[i]);
            views.add(view);
        }
        RuleViewAdapter adapter=new RuleViewAdapter(this,views);
        viewpager.setAdapter(adapter);
        // onPageSelected does not fire for the starting page, so the dots and the first price
        // request are set up here by hand.
        setImage(0);//初始小圆点
        getPrice();//获取价格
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the index within the four pages; e.g. position 2 gives "商务型" and
        // carType "3".
        model.setText(imageName[position%views.size()]);//轮播图文字显示
        carType= String.valueOf(position%views.size()+1);
        setImage(position%views.size());//小圆点显示
        getPrice();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    //小圆点显示
    public void setImage(int index){
        // The dots are rebuilt from scratch on each call, one Button per page.
        dotLayout.removeAllViews();
        for (int i=0;i<views.size();i++){
            Button bt=new Button(this);
            // LayoutParams sizes are in pixels, so the dots are 25×25 px with 5 px side margins
            // whatever the screen density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(25, 25);//控制图片大小
            layoutParams.setMargins(5, 0, 5, 0);
            bt.setLayoutParams(layoutParams);
            if (i==index){
                bt.setBackgroundResource(R.mipmap.ico_home_page);
            }
            else {
                bt.setBackgroundResource(R.mipmap.icon_dot_normal);
            }
            dotLayout.addView(bt);
        }
    }
    //获取价格
    public void getPrice(){
        // Every call sends a new request, and replies carry no car class, so whichever reply
        // arrives last sets the price.
        ApiHttp apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        apiHttp.put("cityCode",hashMap.get("cityCode"));
        apiHttp.put("carType",carType);
        apiHttp.put("km",hashMap.get("km"));
        apiHttp.put("time",hashMap.get("time"));
        apiHttp.PostByMap("https://api.rideservice.example/index.php/carHub_User/v1_0_orderAirport/estPrice",this);
    }

    @Override
    public void onApiSuccess(Object resultData) {

        // The reply is cast to a string map and only start_price is used; km and time are shown
        // again from the intent map.
        HashMap<String,String> data= (HashMap<String, String>) resultData;
        price.setText("￥"+data.get("start_price"));
        kilometre.setText(hashMap.get("km"));
        time.setText(hashMap.get("time"));
    }

    @Override
    public void onApiError(String errors) {
    }
}
