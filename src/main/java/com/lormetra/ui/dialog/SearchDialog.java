/*
 * Full-screen place-search dialog built on PoiSearchTask and ListAdapter. initData runs a first
 * POI search with the given keyword and city code, and each edit of the text box runs a new one
 * with no city code. Every POI found is reverse-geocoded on its own, and each address that comes
 * back is appended to list and shown. A row tap, the back button or the back key dismisses the
 * dialog and reports to OnSearchDialogBack.
 */
package com.lormetra.ui.dialog;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.hy.frame.common.BaseDialog;
import com.lormetra.R;
import com.lormetra.adapter.ListAdapter;
import com.lormetra.bean.Search;
import com.lormetra.maptool.PoiSearchTask;

import java.util.ArrayList;
import java.util.List;

import ralnozo.framework.utils.Debug;

public class SearchDialog extends BaseDialog implements TextWatcher, PoiSearchTask.PoiSearchLiner, PoiSearchTask.onRegeocodeSearched, ListAdapter.OnitemClickListener {
	private EditText rea_search;
	private RecyclerView realist;
	PoiSearchTask search;
	private Context context;
	private List<PoiItem> poiItems;
	/**
	 * Rows shown by the adapter, filled one at a time as geocode replies arrive, so their order
	 * follows reply order rather than POI order.
	 */
	private List<Search> list;
	private ListAdapter adapter;
	private String keyWord;
	private String cityCode;
	private OnSearchDialogBack listener;

	public SearchDialog(Context context,String keyWord,String cityCode,OnSearchDialogBack listener) {
		super(context);
		this.context = context;
		this.keyWord=keyWord;
		this.cityCode=cityCode;
		this.listener = listener;
	}

	public interface OnSearchDialogBack {
		/* 点击了筛选出来的数据中的一项 */
		void searOnnItemClick(List<Search> searchlist, int position);

		void keyback();
	}

	@Override
	protected int initLayoutId() {
		return R.layout.dialog_shar;
	}

	@Override
	protected void initWindow() {
		windowDeploy(-1f, -1f, Gravity.CENTER);
	}

	@Override
	protected void initView() {
		rea_search = getView(R.id.rea_dit);
		realist = getView(R.id.rea_list);
		getViewAndClick(R.id.rea_black);
		rea_search.addTextChangedListener(this);
		realist.setLayoutManager(new LinearLayoutManager(context));
		// 设置item动画
		realist.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	protected void initData() {
		list = new ArrayList<Search>();
		search = new PoiSearchTask(context);
		Debug.e("keyWord----"+keyWord);
		Debug.e("cityCode----"+cityCode);
		search.search(keyWord, cityCode, this);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.rea_black:
			dismiss();
			listener.keyback();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed: it closes the dialog and calls keyback, the same as the back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			listener.keyback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		String newText = s.toString().trim();
		// Runs on every keystroke with the trimmed text and an empty city code, so each edit
		// starts a fresh search.
		search.search(newText, "", this);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onSearched(PoiResult poiResult, int resultCode) {
		poiItems = poiResult.getPois();
		// Old rows are cleared before new results come in; adapter always exists when list is
		// non-empty, because the first row creates it.
		if (list.size() > 0) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
		for (int j = 0; j < poiItems.size(); j++) {
			// One reverse-geocode request per POI with radius 100; its answer arrives in
			// Searchedsuccess.
			search.getAddress(poiItems.get(j).getLatLonPoint(), 100, this);
		}
	}

	@Override
	public void Searchedsuccess(RegeocodeResult result, int rCode) {
		// Strips province, city and district from the formatted address. For example, Zhejiang,
		// Hangzhou and Xihu make 20 characters, so "ZhejiangHangzhouXihuWensan Road" becomes
		// "Wensan Road". This relies on the address starting with that prefix.
		String regionPrefix = result.getRegeocodeAddress().getProvince() + result.getRegeocodeAddress().getCity()
				+ result.getRegeocodeAddress().getDistrict();
		String addressName = result.getRegeocodeAddress().getFormatAddress();
		addressName = addressName.substring(regionPrefix.length(), addressName.length());
		// rCode becomes the first field as text, and the queried point is kept with the row for
		// the caller.
		Search item = new Search(rCode + "", addressName, result.getRegeocodeAddress().getCity() + result.getRegeocodeAddress().getDistrict(), false, result.getRegeocodeQuery().getPoint());
		list.add(item);
		Debug.e("经纬度:--" + result.getRegeocodeQuery().getPoint().getLongitude() + "-------------" + result.getRegeocodeQuery().getPoint().getLatitude());
		// The adapter is created with the first row and only notified afterwards.
		if (adapter == null) {
			adapter = new ListAdapter(context, list);
			realist.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		adapter.setOnItemClickListener(this);

	}

	@Override
	public void Searchedfail(int rCode) {
	}

	@Override
	public void onItemClick(View view, int position) {
		switch (view.getId()) {
		case R.id.item_linear:
			dismiss();
			// Passes the whole list with the tapped index, so the caller reads the row itself.
			listener.searOnnItemClick(list, position);
			break;
		}
	}
}
