/*
 * Callback interface whose single method signals that playback has finished.
 */
package ralnozo.framework.multimedia.Audio;

/**
 * 播放完成接口
 */

public interface IPlayComplete {

    void onPlayComplete();
}
