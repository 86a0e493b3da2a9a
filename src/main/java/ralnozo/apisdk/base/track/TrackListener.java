/*
 * Receives a TrackObject request's reply text or its error text.
 */
package ralnozo.apisdk.base.track;

/**
 * 推送事件  回调接口
 */
public interface TrackListener {

    void onTrackSuccess(String Result);

    void onApiRequestError(String errors);
}
