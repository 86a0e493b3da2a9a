/*
 * Receives an API request's outcome: a result object on success, or an error code string.
 */
package ralnozo.framework.http;

public interface ApiCallback {

    public void onApiSuccess(Object object);

    public void onApiError(String strErrCode);

}
