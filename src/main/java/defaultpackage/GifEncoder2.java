package defaultpackage;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the app's animated-collage encoder, which renders frames through GPU filters (the
 * frame providers and blend layers the callers pass) into an MP4 with the device's video codec.
 * There is no video codec here: every encode and filter pass writes no video and reports failure
 * on its own thread, as the real encoder does when the codec fails. The size rules are kept.
 */
public class GifEncoder2 {

    /** The fixed side of an animated collage, in pixels. */
    public static int sideLength = 480;

    /** Whether sideLength fixes the height (else the width). */
    public static boolean isHeightFixed = false;

    /** Codec sizes are multiples of this. */
    private static final int ALIGNMENT = 16;

    public static int toEven(int value) {
        return value - value % 2;
    }

    /** Each side rounded down to the codec's alignment, at least one unit. */
    public static int[] alignSize(int width, int height) {
        return new int[]{align(width), align(height)};
    }

    /** The output size for a source of this size: the fixed side at sideLength, ratio kept. */
    public static int[] computeGifSize(int width, int height) {
        float ratio = width * 1.0f / Math.max(height, 1);
        int w;
        int h;
        if (isHeightFixed) {
            h = sideLength;
            w = (int) (h * ratio + 0.5f);
        } else {
            w = sideLength;
            h = (int) (w / ratio + 0.5f);
        }
        return alignSize(w, h);
    }

    private static int align(int value) {
        return Math.max(ALIGNMENT, value - value % ALIGNMENT);
    }

    public static void encodeFrames(File output, BitmapFrame frame, int width, int height, float frameCount,
                                    int duration, GifEncoder.ExportListener listener) {
        fail(output, listener);
    }

    public static void encode(File output, List<?> filters, int width, int height, float frameCount,
                              int duration, GifEncoder.ExportListener listener) {
        fail(output, listener);
    }

    public static void encodeWithFilters(File output, List<?> filters, int width, int height, float frameCount,
                                         int bitrate, int duration, GifEncoder.ExportListener listener) {
        fail(output, listener);
    }

    public static void applyFilters(File source, boolean keepAudio, File output, List<?> filters,
                                    GifEncoder.ExportListener listener) {
        fail(output, listener);
    }

    private static void fail(final File output, final GifEncoder.ExportListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (output != null) {
                    output.delete();
                }
                listener.onExportFailed();
            }
        }).start();
    }
}
