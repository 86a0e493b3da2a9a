/*
 * Shows insurance banner images in a swipeable pager with one indicator dot per image, and opens
 * the insurance application web page when an image is tapped. initData sends a GET request for the
 * image list, and onDataSuccess starts one bitmap download per entry. Each finished download
 * inserts its ImageView in server-list order and adds a dot. The shared views list and failed
 * counter tell the callbacks when every entry has either loaded or failed, and only then does
 * onFinish attach the adapter.
 */
package com.lormetra.ui.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hy.frame.adapter.ViewPagerAdapter;
import com.hy.frame.util.MyToast;
import com.lormetra.R;
import com.lormetra.common.BaseActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralnozo.apisdk.base.data.DataListener;
import ralnozo.apisdk.base.data.DataObject;
import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;

public class InsurancePagerActivity extends BaseActivity implements
		DataListener, ViewPager.OnPageChangeListener {

	private ViewPager vPager;
	private LinearLayout llyPager;
	// 图片ImgeView
	private List<View> views;
	// 下载失败的图片数
	private int failed;
	private int padding;

	private ApiHttp apiHttp;
	private List<HashMap<String, String>> Datalist;

	@Override
	public int initLayoutId() {

		return R.layout.act_insurance;
	}

	@Override
	public void initView() {
		vPager = (ViewPager) getView(R.id.insurance_vPager);
		llyPager = (LinearLayout) getView(R.id.insurance_llyPager);
		padding = getResources().getDimensionPixelSize(
				R.dimen.margin_default);
	}

	@Override
	public void initData() {

		initHeaderBack(R.string.tab_insurance, 0);
		apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(),
				Constants.HTTP_TOKEN);

		// The dot row is emptied before any download starts, so the dot count always equals the
		// number of images in views.
		llyPager.removeAllViews();

		views = new ArrayList<View>();

		DataObject Data = new DataObject(this);
		Data.putString("status", "1");
		Data.RESTfulMode = "GET";
		Data.Request("insurance");

	}

	private void addImage(int index, Bitmap bitmap) {
		int padding = getResources().getDimensionPixelSize(
				R.dimen.margin_default);
		ImageView img = new ImageView(this);
		// Every banner image gets id -1, so all of them reach the single case -1 branch in
		// onViewClick.
		img.setId(-1);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		img.setImageBitmap(bitmap);
		img.setPadding(padding, padding, padding, padding);
		img.setOnClickListener(this);
		// 按服务器列表的顺序插入，不按下载完成的先后
		img.setTag(index);
		// Finds the first image whose tag (list index) is not smaller than this one. If index 2
		// arrives first and index 0 second, views goes [2] then [0, 2].
		int at = 0;
		while (at < views.size() && (Integer) views.get(at).getTag() < index) {
			at++;
		}
		views.add(at, img);

		// One dot per inserted image. The dots are identical, so their order does not matter, only
		// their count.
		addPoint();
	}

	private void addPoint() {

		// 为广告界面创建原点
		ImageView img = new ImageView(this);
		int width = this.getResources().getDimensionPixelSize(R.dimen.rea_hegith);
		img.setImageResource(R.drawable.insurance_point_selector);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, width);
		int padding = this.getResources().getDimensionPixelSize(
				R.dimen.edit_margin_top);
		llp.setMargins(padding, 0, padding, 0);
		img.setLayoutParams(llp);
		llyPager.addView(img, llp);
	}

	@Override
	public void onDataSuccess(Object result) {
		// The result is cast to a list of string maps, each expected to carry a picUrl. A null
		// result only logs, and no download starts.
		Datalist = (List<HashMap<String, String>>) result;
		if (Datalist == null) {
			Debug.e("返回的图片数据：为空");
		} else {
			for (int i = 0; i < Datalist.size(); i++) {
				Debug.e("返回的图片数据：" + Datalist.get(i).toString());
				// The loop position is passed as the index so addImage can keep the server order
				// whatever order downloads finish in.
				downImage(i, Datalist.get(i).get("picUrl"));
			}
		}
	}

	private void downImage(final int index, final String Url) {

		apiHttp.GetBitmap(Url, this, new ApiCallback() {
			@Override
			public void onApiSuccess(Object resultData) {

				addImage(index, (Bitmap) resultData);

				// Completion means every entry has been counted once. For example, with 3 entries,
				// 1 failed and now a second success, 2 + 1 == 3, so onFinish runs.
				if (views.size() + failed == Datalist.size()) {
					onFinish();
				}
			}

			@Override
			public void onApiError(String errors) {
				// 下载失败的图片不显示，其余的照常进入轮播
				MyToast.show(InsurancePagerActivity.this, "图片加载失败！");
				failed++;
				// The views.size() > 0 check keeps onFinish from running when every download
				// failed, since onFinish selects dot 0 and an empty row has none.
				if (views.size() > 0 && views.size() + failed == Datalist.size()) {
					onFinish();
				}
			}
		});

	}

	public void onFinish() {
		vPager.setAdapter(new ViewPagerAdapter(views));
		vPager.addOnPageChangeListener(this);
		// Page 0 shows first without an onPageSelected call, so its dot is selected here by hand.
		llyPager.getChildAt(0).setSelected(true);

	}

	@Override
	public void onApiRequestError(String errors) {
		Debug.e("返回的图片数据：联结不成功");
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case -1:
			Intent intent = new Intent();
			intent.putExtra("C_FLAG_TITLE", "保险申请单");
			intent.putExtra(
					"C_FLAG",
					"http://pages.example/index.php/hfkit/insurance/main");
			startAct(intent, WebActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void requestData() {
	}

	@Override
	public void updateUI() {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/*
	 * 切换时改变原点的状态
	 */
	@Override
	public void onPageSelected(int pos) {

		int size = llyPager.getChildCount();
		for (int i = 0; i < size; i++) {
			// Dot i is lit only when it matches the selected page, which relies on there being
			// exactly one dot per page.
			llyPager.getChildAt(i).setSelected(pos == i);
		}
	}

}
