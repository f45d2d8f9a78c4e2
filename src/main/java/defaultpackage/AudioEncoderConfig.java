/*
 * Holds an immutable audio encoding setup: channel count, sample rate in Hz and average bitrate in
 * bits per second, read back through getters and toString.
 */
package defaultpackage;

/**
 * 配置
 */
public class AudioEncoderConfig {

    protected final int channels;
    protected final int bitrate;
    protected final int sampleRate;

    /**
     * @param channels    - 音频声道
     * @param sampleRate  - 声音样本的比率
     * @param bitrate     - 编码的平均比特率(以每秒比特计)。
     */
    public AudioEncoderConfig(int channels, int sampleRate, int bitrate) {
        // Arguments come as channels, sampleRate, bitrate, unlike the field order, so callers must
        // not swap the last two.
        this.channels = channels;
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitrate() {
        return bitrate;
    }

    @Override
    public String toString() {
        return "AudioEncoderConfig: " + channels + " channels totaling " + bitrate + " bps @" + sampleRate + " Hz";
    }

}
