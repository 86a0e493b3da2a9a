package ralnozo.framework.multimedia.Audio;

/**
 * 播放器状态
 */

public interface IPlayState {

    /**
     * 未创建
     */
    int MPS_UNINIT = 0;// 未创建

    /**
     * 未在播放
     */
    int MPS_PREPARE = 1;//未在播放

    /**
     * 正在播放
     */
    int MPS_PLAYING = 2;//正在播放

    /**
     * 暂停
     */
    int MPS_PAUSE = 3;//暂停

}
