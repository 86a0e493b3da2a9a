/*
 * Collects a handwritten signature for returning the car, uploads it as an image and records it
 * against the chosen service point. The rewrite button clears the HandWriting view. Submit first
 * checks the storage permission, then saves the drawing to a local file and hands it to
 * StorageObject, whose upload reports back through onStorageSuccess. That callback posts the
 * service point identity and the uploaded image URL to updateSign, and a successful post opens
 * ReservationActivity with the same list and date extras.
 */
package com.lormetra.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.hy.frame.util.MyToast;
import com.lormetra.R;
import com.lormetra.bean.SelfDrivingData;
import com.lormetra.bean.ServicePoint;
import com.lormetra.common.BaseActivity;
import com.lormetra.util.Constants;
import com.lormetra.util.MD5Util;

import java.util.HashMap;
import java.util.List;

import ralnozo.apisdk.base.storage.StorageListener;
import ralnozo.apisdk.base.storage.StorageObject;
import ralnozo.framework.http.ApiCallback;
import ralnozo.framework.http.ApiHttp;
import ralnozo.framework.multimedia.graphic.HandWriting;
import ralnozo.framework.utils.Debug;

/**
 * 还车确定按钮
 *
 */
public class ConfirmCarActivity extends BaseActivity implements StorageListener,ApiCallback {

    private ApiHttp apiHttp;
    private HandWriting writing;
    private SelfDrivingData selfData;
    private List<ServicePoint> list;

    @Override
    public int initLayoutId() {
        return R.layout.act_confirmcar;
    }

    //初始化占位控件
    @Override
    public void initView() {
        initHeaderBack(R.string.confirmcar_title,0);
        getViewAndClick(R.id.but_rewrite);
        getViewAndClick(R.id.but_submit);
        writing =getView(R.id.confirmcar_writ);
        writing.setstyle(6f);
    }

    //初始化业务数据
    @Override
    public void initData() {
        apiHttp = new ApiHttp("carHub", MD5Util.getSecureKey(), Constants.HTTP_TOKEN);
        list= (List<ServicePoint>) getIntent().getSerializableExtra("list");
        selfData= (SelfDrivingData) getIntent().getSerializableExtra("date");
    }

    //提交数据时调用的接口
    @Override
    public void requestData() {

    }

    //更新界面UI显示
    @Override
    public void updateUI() {

    }

    //点击监听事件
    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.but_rewrite:
                writing.clear();
                break;
            case R.id.but_submit:
                // When the permission is missing, the request dialog is raised and this click ends
                // without saving anything.
                if(!isGrantExternalRW(ConfirmCarActivity.this)){
                    return;
                }else{

                    // The loading state shown here is cleared by showCView in onStorageSuccess;
                    // onStorageProgress leaves it in place.
                    showLoading();
                    StorageObject storageObject = new StorageObject();
                    storageObject.localFilePath=writing.saveInSD();
                    storageObject.Save(ConfirmCarActivity.this);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onStorageSuccess(HashMap<String, String> hashMap) {
        showCView();
        Debug.e(hashMap);
        // The identity comes from the service point at selfData's position, so both extras must be
        // present. sign_img takes the storageUrl entry from the upload result.
        apiHttp.put("identity", list.get(selfData.getPosition()).getIdentity());
        apiHttp.put("sign_img",hashMap.get("storageUrl"));
        apiHttp.PostByRet("https://api.carrental.example/index.php/carHub_User/v1_0_orderRental/updateSign",this);
    }

    @Override
    public void onStorageProgress(float v) {
    }

    /**
     * This callback only logs the error; onApiError is the one that tells the user the submission
     * failed.
     */
    @Override
    public void onApiRequestError(String errors) {
        Debug.e(errors+"--失败--");
    }

    @Override
    public void onApiSuccess(Object resultData) {
        MyToast.show(ConfirmCarActivity.this,"提交成功！");
        Intent intent = new Intent();
        intent.putExtra("date", getIntent().getSerializableExtra("date"));
        intent.putExtra("list", getIntent().getSerializableExtra("list"));
        startAct(intent,ReservationActivity.class);

    }

    @Override
    public void onApiError(String errors) {
        MyToast.show(ConfirmCarActivity.this,"提交失败！");
    }
    /**
     * 手机端本地图片存储动态权限申请
     */
    public static boolean isGrantExternalRW(Activity activity) {//读取手机存储内存权限
        boolean granted = false;

        // Runtime permission checks apply from API 23 on; below that the method returns true. Only
        // WRITE is checked, but READ and WRITE are requested together under request code 1.
        if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            granted = false;

        } else {

            granted = true;
        }
        return granted;
    }

}
