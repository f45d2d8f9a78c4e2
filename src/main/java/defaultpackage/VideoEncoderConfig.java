package defaultpackage;

/**
 * Video settings of a recording, fixed at construction and stored as given.
 */
public class VideoEncoderConfig {
    protected final int width;
    protected final int height;
    protected final int rotation;
    protected final int bitrate;

    public VideoEncoderConfig(int width, int height, int rotation, int bitrate) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.bitrate = bitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getBitrate() {
        return bitrate;
    }
}
