/*
 * Holds one audio format as three plain ints, namely sample rate, channel setting and bits per
 * sample, with a getter and setter for each and no range checks on any of them.
 */
package ralnozo.framework.multimedia.Audio;

/**
 * 音频配置
 */

public class AudioParameter {

    /**
     * 采样率
     */
    private int mFrequency;

    /**
     * 声道配置
     */
    private int mChannel;

    /**
     * 采样位数（分辨率）
     */
    private int mSampBit;

    /**
     * Every field stays 0 until its setter is called.
     */
    public AudioParameter() {

    }

    /**
     * 采样率
     */
    public int getmFrequency() {
        return mFrequency;
    }

    public void setmFrequency(int mFrequency) {
        this.mFrequency = mFrequency;
    }

    /**
     * 声道
     */
    public int getmChannel() {
        return mChannel;
    }
    public void setmChannel(int mChannel) {
        this.mChannel = mChannel;
    }

    /**
     * 采样位数
     */
    public int getmSampBit() {
        return mSampBit;
    }
    public void setmSampBit(int mSampBit) {
        this.mSampBit = mSampBit;
    }

}
