/*
 * Receives a StorageObject upload's progress, its parsed reply map, or an error text.
 */
package ralnozo.apisdk.base.storage;

import java.util.HashMap;

/**
 * 文件上传事件
 */

public interface StorageListener {

    void onStorageSuccess(HashMap<String ,String> result);

    void onStorageProgress(float ProgressCount);

    void onApiRequestError(String errors);

}
