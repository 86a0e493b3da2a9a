/*
 * Starts the camera or the gallery through the activity and turns the matching results into
 * listener calls. The owning activity must forward its onActivityResult here. The two private
 * request codes tell camera and gallery results apart, and any other code or a non-OK result is
 * ignored.
 */
package com.lormetra.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照、相册选图：由页面的onActivityResult转交结果
 */
public class CameraUtil {

    /**
     * 拍照请求码
     */
    private static final int REQUEST_CAMERA = 12;
    /**
     * 相册请求码
     */
    private static final int REQUEST_ALBUM = 10;

    private Activity activity;
    private CameraDealListener listener;

    public CameraUtil(Activity activity, CameraDealListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 拍照，照片存到Constants.IMAGE_URI
     */
    public void onDlgCameraClick() {
        // The camera writes the photo to Constants.IMAGE_URI, so its result carries no image; the
        // success callback reports that fixed URI.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Constants.IMAGE_URI);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选择
     */
    public void onDlgPhotoClick() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CAMERA:
                listener.onCameraTakeSuccess(Constants.IMAGE_URI);
                break;
            case REQUEST_ALBUM:
                // The gallery returns the chosen image URI in data; when there is none, no
                // callback is made.
                if (data != null && data.getData() != null)
                    listener.onCameraPickSuccess(data.getData());
                break;
        }
    }

    public interface CameraDealListener {
        /**
         * 拍照成功
         */
        void onCameraTakeSuccess(Uri uri);

        /**
         * 相册选图成功
         */
        void onCameraPickSuccess(Uri uri);

        /**
         * 裁剪成功
         */
        void onCameraCutSuccess(Uri uri);
    }
}
