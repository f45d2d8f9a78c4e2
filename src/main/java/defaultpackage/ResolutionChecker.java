package defaultpackage;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Video sizes the device's H.264 encoder accepts. Without such an encoder every size passes.
 */
public class ResolutionChecker {
    private static final String MIME = "video/avc";
    private static ResolutionChecker instance;
    private MediaCodecInfo.VideoCapabilities caps;

    public static synchronized ResolutionChecker getInstance() {
        if (instance == null) {
            instance = new ResolutionChecker();
        }
        return instance;
    }

    private ResolutionChecker() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(MIME)) {
                    caps = info.getCapabilitiesForType(MIME).getVideoCapabilities();
                    return;
                }
            }
        }
    }

    public boolean isSupported(int width, int height) {
        return caps == null || caps.isSizeSupported(width, height);
    }

    /** The width nearest to the given one that the encoder takes with this height. */
    public int adjustWidth(int width, int height) {
        if (caps == null || isSupported(width, height)) {
            return width;
        }
        int align = caps.getWidthAlignment();
        int w = caps.getSupportedWidthsFor(caps.getSupportedHeights().clamp(height) / caps.getHeightAlignment() * caps.getHeightAlignment()).clamp(width);
        return w / align * align;
    }

    /** The height nearest to the given one that the encoder takes with this width. */
    public int adjustHeight(int width, int height) {
        if (caps == null || isSupported(width, height)) {
            return height;
        }
        int align = caps.getHeightAlignment();
        int h = caps.getSupportedHeightsFor(caps.getSupportedWidths().clamp(width) / caps.getWidthAlignment() * caps.getWidthAlignment()).clamp(height);
        return h / align * align;
    }
}
