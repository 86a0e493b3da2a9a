/*
 * Shows and edits the user's profile. Name, phone and head image URL are read from the "login"
 * saved data, while sex and age are picked in dialogs and only shown on screen. Name and phone are
 * changed in child activities whose results come back through onActivityResult. A new head image
 * goes from HeadPortraitDialog through CameraUtil to onCameraTakeSuccess or onCameraPickSuccess,
 * where it is compressed, written to the media store and uploaded by storageObject.
 * onStorageSuccess then posts the returned storageUrl as headimg, and onApiSuccess saves that URL
 * locally. The apiHttp and storageObject fields are built in initData and must exist before any of
 * these callbacks run.
 */
package com.lormetra.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.util.ImageUtil;
import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.CircleImageView;
import com.lormetra.R;
import com.lormetra.common.BaseActivity;
import com.lormetra.ui.dialog.AgeDialog;
import com.lormetra.ui.dialog.HeadPortraitDialog;
import com.lormetra.ui.dialog.SexDialog;
import com.lormetra.util.CameraUtil;
import com.lormetra.util.ComUtil;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralnozo.apisdk.base.storage.StorageListener;
import ralnozo.apisdk.base.storage.StorageObject;
import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.utils.Debug;

/**
 * 个人信息
 */
public class PersonalInformationActivity extends BaseActivity
		implements HeadPortraitDialog.ChoseCarmeLintener, CameraUtil.CameraDealListener, StorageListener, ApiCallback {
	/**
	 * Request code for the nickname editor; onActivityResult matches it and, on result code 20,
	 * reads the new name from the C_FLAG extra.
	 */
	public static final int TONICKNAME = 1001;
	/**
	 * Created lazily on the first per_rel click together with camera, so camera is never null
	 * while this dialog exists.
	 */
	private HeadPortraitDialog dialog;
	/** 拍照功能工具类 **/
	private CameraUtil camera;
	private CircleImageView userHead;
	private TextView nickname, textSex, textAge, textphone;
	private SexDialog sexDialog;
	private AgeDialog ageDialog;
	private StorageObject storageObject;
	private ApiHttp apiHttp;
	/**
	 * Last taken or picked image after ImageUtil compression; both camera callbacks overwrite it.
	 */
	Bitmap bitmap;
	/**
	 * Kept in a field because the profile post finishes later in onApiSuccess, which saves this
	 * URL under headimg.
	 */
	String storageUrl;

	@Override
	public int initLayoutId() {
		return R.layout.act_personalinformation;
	}

	@Override
	public void initView() {
		initHeaderBack(R.string.personal_title, 0);
		getViewAndClick(R.id.per_rel);
		userHead = getView(R.id.userinfo_civUserHead);
		getViewAndClick(R.id.userinfo_nvSex);
		getViewAndClick(R.id.userinfo_nvName);
		getViewAndClick(R.id.userinfo_nvAge);
		getViewAndClick(R.id.userinfo_nvPhoneNumber);
		nickname = getView(R.id.userinfo_txtName);
		textSex = getView(R.id.userinfo_txtSex);
		textAge = getView(R.id.userinfo_txtAge);
		textphone = getView(R.id.userinfo_txtPhoneNumber);

	}

	@Override
	public void initData() {
		storageObject = new StorageObject();
		// One client serves both the head image download below and the headimg post made in
		// onStorageSuccess.
		apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
		List<String> list = new ArrayList<String>();
		list.add("name");
		list.add("phonenumber");
		list.add("headimg");
		// Reads name, phone number and head image URL from the "login" store, the same store that
		// onApiSuccess and PhoneNumberActivity write back to.
		HashMap<String, String> mMap = ComUtil.getSaveDate(this, "login", list);
		String img = mMap.get("headimg");
		nickname.setText(mMap.get("name"));
		textphone.setText(mMap.get("phonenumber"));
		// Fetches only when a URL is stored; null and the "无值" marker both leave userHead
		// unchanged.
		if (img != null && !img.equals("无值")) {
			// Both callbacks call showCView, so the loading view clears whether the download
			// succeeds or fails.
			showLoading();
			apiHttp.GetBitmap(img, this, new ApiCallback() {
				@Override
				public void onApiSuccess(Object resultData) {
					Bitmap bitmap = (Bitmap) resultData;
					ImageUtil image = new ImageUtil();
					// Compressed with ImageUtil.comp before display, the same step applied to
					// camera and gallery images.
					userHead.setImageBitmap(image.comp(bitmap));
					showCView();
				}

				@Override
				public void onApiError(String errors) {
					showCView();
					MyToast.show(PersonalInformationActivity.this, "头像加载失败！");
				}
			});
		}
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
		case R.id.per_rel:
		if (dialog == null) {
			dialog = new HeadPortraitDialog(context, this);
			camera = new CameraUtil(this, this);
		}
		dialog.show();
		break;
		case R.id.userinfo_nvName://修改昵称
			Intent mIntent = new Intent(context, EditNameAcitivity.class);
			// Passes the current trimmed name as C_FLAG; onActivityResult reads the edited name
			// back under the same key.
			mIntent.putExtra("C_FLAG", nickname.getText().toString().trim());
			startActivityForResult(mIntent, TONICKNAME);
			break;
		case R.id.userinfo_nvSex://修改性别
			// Built once and reused; the chosen item is only set on textSex and is neither saved
			// nor posted.
			if (sexDialog == null) {
				sexDialog = new SexDialog(context, new SexDialog.SexDialogLintener() {
					@Override
					public void onSureClick(SexDialog dialog) {
						MyLog.e(dialog.getItem());
						textSex.setText(dialog.getItem());
					}
					@Override
					public void onCancleClick(SexDialog dialog) {
						sexDialog.dismiss();
					}
				}, sexDatas());
			}
			sexDialog.show();
			break;
		case R.id.userinfo_nvAge://修改年龄
			// Unlike sexDialog, a new AgeDialog is built on every click, and the choice only
			// updates textAge.
			ageDialog = new AgeDialog(PersonalInformationActivity.this, new AgeDialog.AgeDialogLintener() {
				@Override
				public void onClinckEnter(AgeDialog dialog) {
					textAge.setText(dialog.getItem());
					ageDialog.dismiss();
				}

				@Override
				public void onClinckCancel(AgeDialog dialog) {
					ageDialog.dismiss();
				}
			}, ageDatas());
			ageDialog.show();
			break;
		case R.id.userinfo_nvPhoneNumber://修改手机号
			Intent intent = new Intent();
			intent.setClass(this, PhoneNumberActivity.class);
			// The key spelling "phonenumebr" must match the key PhoneNumberActivity.initData
			// reads.
			intent.putExtra("phonenumebr", textphone.getText().toString());
			// Request code 1; PhoneNumberActivity replies with result code 10 and the new number
			// in the "phone" extra.
			startActivityForResult(intent, 1);
			break;

		}
	}
	/**
	 * 性别dialog数据
	 * 
	 * @return
	 */
	private List<String> sexDatas() {
		List<String> datas = new ArrayList<String>();
		datas.add("男");
		datas.add("女");
		return datas;
	}

	/**
	 * Fixed age-range labels for AgeDialog, listed in display order.
	 */
	private List<String> ageDatas() {
		List<String> datas = new ArrayList<String>();
		datas.add("90后");
		datas.add("80后");
		datas.add("70后");
		datas.add("60后");
		return datas;
	}

	@Override
	public void onCameraTakeSuccess(Uri uri) {
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		} catch (IOException e) {
			e.printStackTrace();
			MyToast.show(this, "图片读取失败！");
			return;
		}
		bitmap = new ImageUtil().comp(bitmap);
		// insertImage returns the new content URI as a string, and getImageAbsolutePath turns that
		// URI into the local path the upload uses.
		Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
		storageObject.localFilePath = ComUtil.getImageAbsolutePath(PersonalInformationActivity.this, imageUri);
		storageObject.Save(PersonalInformationActivity.this);
		// The preview is shown at once, before the upload and profile post have finished.
		userHead.setImageBitmap(ComUtil.getBitmapFromUri(context, imageUri));
		dialog.dismiss();
	}

	@Override
	public void onCameraPickSuccess(Uri uri) {
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		} catch (IOException e) {
			e.printStackTrace();
			MyToast.show(this, "图片读取失败！");
			return;
		}
		bitmap = new ImageUtil().comp(bitmap);
		Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
		storageObject.localFilePath = ComUtil.getImageAbsolutePath(PersonalInformationActivity.this, imageUri);
		storageObject.Save(PersonalInformationActivity.this);
		userHead.setImageBitmap(ComUtil.getBitmapFromUri(context, imageUri));
		dialog.dismiss();
	}

	@Override
	public void onCameraCutSuccess(Uri uri) {
	}

	@Override
	public void onDlgCameraClick(HeadPortraitDialog dlg) {
		// Hands off to CameraUtil, which reports back through one of the CameraDealListener
		// onCamera* methods.
		camera.onDlgCameraClick();
	}

	@Override
	public void onDlgPhotoClick(HeadPortraitDialog dlg) {
		camera.onDlgPhotoClick();
	}

	@Override
	public void onDlgCancelClick(HeadPortraitDialog dlg) {
		dialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 12、10 为拍照/相册的请求码，交给CameraUtil处理
		if (requestCode == 12 || requestCode == 10) {
			// camera stays null until per_rel has been clicked once; before that, these results
			// are ignored.
			if (camera != null) {
				camera.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == TONICKNAME) {
			if (resultCode == 20) {
				nickname.setText(data.getStringExtra("C_FLAG"));
			}
		} else if (requestCode == 1) {
			if (resultCode == 10) {
				textphone.setText(data.getStringExtra("phone"));
			}
		}

	}

	@Override
	public void onStorageSuccess(HashMap<String, String> result) {
		showLoading();
		storageUrl = result.get("storageUrl");
		apiHttp.put("headimg", storageUrl);
		apiHttp.PostByMap("https://api.vendor.example/index.php/carHub_User/v1_0_member/editMemberBasic", this);
	}

	@Override
	public void onStorageProgress(float ProgressCount) {
	}

	@Override
	public void onApiRequestError(String errors) {
		// Only logs the error; no toast is shown.
		Debug.e("图片上传错误！" + errors);
	}

	@Override
	public void onApiSuccess(Object resultData) {
		MyToast.show(this, "头像上传成功！");
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("headimg", storageUrl);
		ComUtil.setSaveData(this, "login", mMap);
		showCView();
	}

	@Override
	public void onApiError(String errors) {
		MyToast.show(this, "头像上传失败！");
		showCView();
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
		Debug.e("执行.....1111......");

		// Sets result code 15 for the activity that started this one.
		setResult(15);
	}
}
