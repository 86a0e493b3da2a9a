/*
 * Settings screen with six menu rows and an exit-login button. Each row currently only shows a
 * toast naming its topic. The exit button builds an ExitLoginDialog with this activity as its
 * SetonClickLiner listener, so the dialog's two buttons call back into onleft and onrith.
 * Confirming dismisses the dialog, shows a logout toast, returns result code 2 to the caller and
 * closes the screen.
 */
package com.lormetra.ui.personal;

import android.view.View;
import android.widget.TextView;

import com.hy.frame.util.MyToast;
import com.hy.frame.view.CircleImageView;
import com.lormetra.R;
import com.lormetra.common.BaseActivity;
import com.lormetra.common.SetonClickLiner;
import com.lormetra.ui.dialog.ExitLoginDialog;

public class SettingActivity extends BaseActivity implements SetonClickLiner {

	/**
	 * Assigned only when the exit button is clicked. onleft and onrith dereference it, so they
	 * rely on being called from a dialog that was already created.
	 */
	ExitLoginDialog mAlertDialog;

	private CircleImageView civHead;
	private TextView txtName;

	@Override
	public int initLayoutId() {
		return R.layout.act_setting;
	}

	@Override
	public void initView() {
		initHeaderBack(R.string.setting_title, 0);
		setOnClickListener(R.id.setting_btnExit);
		getViewAndClick(R.id.set_rel1);
		getViewAndClick(R.id.set_rel2);
		getViewAndClick(R.id.set_rel3);
		getViewAndClick(R.id.set_rel4);
		getViewAndClick(R.id.set_rel5);
		getViewAndClick(R.id.set_rel6);
	}

	@Override
	public void initData() {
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
		case R.id.set_rel1:
			MyToast.show(SettingActivity.this, "常见问题!");
			break;
		case R.id.set_rel2:

			MyToast.show(SettingActivity.this, "联系我们!");
			break;
		case R.id.set_rel3:
			MyToast.show(SettingActivity.this, "用户反馈!");
			break;
		case R.id.set_rel4:
			MyToast.show(SettingActivity.this, "用户协议!");
			break;
		case R.id.set_rel5:
			MyToast.show(SettingActivity.this, "关于!");
			break;
		case R.id.set_rel6:
			MyToast.show(SettingActivity.this, "评价APP!");
			break;
		case R.id.setting_btnExit:

			// The activity is passed twice: as the dialog's context and as the listener that
			// receives its button callbacks.
			mAlertDialog = new ExitLoginDialog(SettingActivity.this,
					SettingActivity.this);
			mAlertDialog.show();

			break;

		default:
			break;
		}

	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onleft() {
		// The cancel button only closes the dialog and leaves the user logged in.
		mAlertDialog.dismiss();
	}

	@Override
	public void onrith() {
			mAlertDialog.dismiss();

			MyToast.show(SettingActivity.this, "退出当前用户成功！");
			// Result code 2 is what the calling screen receives once this activity finishes after
			// a confirmed logout.
			setResult(2);
			finish();
	
	}

}
