/*
 * Submits a refund request for a rental order passed in by intent. The "date" extra carries the
 * order data with a position, and the "list" extra carries the service points; the entry at that
 * position supplies the identity. A non-empty text is required and is posted as remark together
 * with the identity. Success finishes the screen.
 */
package com.lormetra.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.frame.util.MyToast;
import com.lormetra.R;
import com.lormetra.bean.SelfDrivingData;
import com.lormetra.bean.ServicePoint;
import com.lormetra.common.BaseActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.util.List;

import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;

public class RefundsActivity extends BaseActivity implements ApiCallback {
	private TextView text_price;
	private EditText edContext;
	private ApiHttp apiHttp;
	private SelfDrivingData selfData;
	private List<ServicePoint> list;

	@Override
	public int initLayoutId() {
		return R.layout.act_refunds;
	}

	@Override
	public void initView() {
		initHeaderBack(R.string.refunds_title, 0);
		getViewAndClick(R.id.but_sumit);
		text_price = getView(R.id.refunds_allPrice);
		edContext = getView(R.id.refunds_et_context);
	}

	@Override
	public void initData() {
		apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
		selfData = (SelfDrivingData) getIntent().getSerializableExtra("date");
		list = (List<ServicePoint>) getIntent().getSerializableExtra("list");
		// initData reads selfData without a null check, so the caller must supply both extras.
		text_price.setText("" + selfData.getAllprice());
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
		case R.id.but_sumit:
			// Empty text only shows a toast; no loading view appears and no request is sent.
			if (edContext.getText().toString().equals("")) {
				MyToast.show(this, "请输入要投诉内容!");
				break;
			}
			showLoading();
			// selfData.getPosition() indexes list, so it must be within the size of the list
			// passed in.
			apiHttp.put("identity", list.get(selfData.getPosition()).getIdentity());
			apiHttp.put("remark", edContext.getText().toString());
			apiHttp.PostByMap("https://api.vendor.example/index.php/carHub_User/v1_0_orderRental/orderRefund",
					RefundsActivity.this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onApiSuccess(Object resultData) {
		// Finishes without calling showCView, since the screen closes anyway.
		MyToast.show(this, "提交成功！");
		finish();
	}

	@Override
	public void onApiError(String errors) {
		showCView();
		MyToast.show(this, "错误：" + errors);
	}

}
