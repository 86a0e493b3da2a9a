/*
 * Callback pair for an HTTP request: one method receives the ResultInfo on success, the other on
 * error.
 */
package ralnozo.framework.utils;

import com.hy.frame.bean.ResultInfo;

/*****************************************************************************************************
 * 功能: HTTP请求回调接口
 ****************************************************************************************************/
public interface IMyHttpListener {
    void onRequestSuccess(ResultInfo resultInfo);
    void onRequestError(ResultInfo resultInfo);
}
