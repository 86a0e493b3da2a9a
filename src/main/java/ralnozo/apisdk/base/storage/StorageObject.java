/*
 * Uploads the file at localFilePath and reports progress, the parsed reply map, or an error to a
 * StorageListener. Save sends the file; its callback forwards progress as it comes and parses the
 * final reply with ResultToMap.
 */
package ralnozo.apisdk.base.storage;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

import ralnozo.apisdk.base.core.ApiHttp;
import ralnozo.apisdk.base.core.ApiRequestResult;

/**
 * 外部可用的文件上传Object
 */
public class StorageObject extends ApiHttp {

    public String localFilePath;
    /**
     * Starts as a new ApiRequestResult, so it is non-null before the first reply; each reply
     * replaces it.
     */
    public ApiRequestResult result = new ApiRequestResult();

    private StorageListener storageListener;

    public StorageObject() {
    }

    /**
     * localFilePath must be set before Save, since a null path throws when the File is built. The
     * listener is given here, and a later Save replaces it for any reply still pending.
     */
    public void Save(StorageListener lst) {
        storageListener = lst;
        File fileData = new File(localFilePath);
        PostFile("6202", "", fileData, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                storageListener.onApiRequestError("000");
            }

            @Override
            public void onResponse(String response) {
                result = ResultToMap(response);
                if (result.isStatus()) {
                    //请求成功
                    onStorageSuccess(result.getMapObject());
                } else {
                    //请求失败
                    storageListener.onApiRequestError(result.getErrors());
                }
            }

            @Override
            public void inProgress(float progress) {
                onStorageProgress(progress);
            }
        });
    }

    protected void onStorageSuccess(HashMap<String,String> result) {
        if(storageListener!=null)
        storageListener.onStorageSuccess(result);
    }

    protected void onStorageProgress(float ProgressCount) {
        if(storageListener!=null)
            storageListener.onStorageProgress(ProgressCount);
    }
}
