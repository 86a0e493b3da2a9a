/*
 * Receives a DataObject request's parsed result or its error text.
 */
package ralnozo.apisdk.base.data;

/**
 * DataObject 对应的回调事件 : 数据库操作
 */
public interface DataListener {
    void onDataSuccess(Object Result);
    void onApiRequestError(String errors);
}
