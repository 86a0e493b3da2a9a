/*
 * Lists the user's bound bank cards. initData binds an adapter to an empty list, then posts one
 * request to the wallet endpoint. onApiSuccess reads the cards field as a JSON array string, turns
 * each element into a map through ApiHttp.JSONArraytoArrayList, appends a WalletAddcart built from
 * bank, cardtype and cardno, and refreshes the adapter. Request errors are ignored.
 */
package com.lormetra.ui.personal;

import android.view.View;
import android.widget.ListView;

import com.lormetra.R;
import com.lormetra.adapter.WalletAddcartAdapter;
import com.lormetra.bean.WalletAddcart;
import com.lormetra.common.BaseActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;

public class WalletActivity extends BaseActivity implements ApiCallback {

	ListView addcartlist;
	ApiHttp apiHttp;
	/**
	 * This same list object is passed to the adapter, and cards are appended to it before
	 * notifyDataSetChanged.
	 */
	List<WalletAddcart> list = new ArrayList<WalletAddcart>();
	WalletAddcartAdapter adapter;

	@Override
	public int initLayoutId() {
		return R.layout.act_wallet;
	}

	@Override
	public void initView() {
		initHeaderBack(R.string.wallet_title, 0);
		addcartlist = (ListView) getView(R.id.lv_addcart);
	}

	@Override
	public void initData() {

		// The adapter is bound before the request goes out, so the list view starts empty and
		// fills in once the response arrives.
		adapter = new WalletAddcartAdapter(this, list);
		addcartlist.setAdapter(adapter);

		apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(),
				Constants.HTTP_TOKEN);
		apiHttp.PostByMap("https://backend.example/index.php/carHub_User/v1_0_wallet/bank",
				this);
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
	public void onApiSuccess(Object resultData) {
		//已绑定的银行卡
		try {
			// The cards value comes as a string and is parsed here. Malformed JSON throws
			// JSONException, which only prints a stack trace.
			JSONArray cards = new JSONArray(((HashMap<String, String>) resultData).get("cards"));
			// Each card is added with 0 as its first constructor argument and its bank, cardtype
			// and cardno values.
			for (HashMap<String, String> c : apiHttp.JSONArraytoArrayList(cards))
				list.add(new WalletAddcart(0, c.get("bank"), c.get("cardtype"), c.get("cardno")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs even after a parse failure, so the list shows whatever cards were added before
		// the exception, which may be none.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onApiError(String errors) {

	}

}
