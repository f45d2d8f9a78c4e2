package defaultpackage;

import android.graphics.Bitmap;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the app's animated-collage encoder, which renders frames through GPU filters (the
 * frame providers and blend layers the callers pass) into an MP4 with the device's video codec.
 * There is no video codec here: encodeFrames writes the provider's frames as JPEG samples into an
 * MP4 (mp4parser); the filter passes write no video and report failure on their own thread, as
 * the real encoder does when the codec fails. The size rules are kept.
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

    /** Frames are taken every FRAME_MS over duration (at least one). */
    private static final int FRAME_MS = 100;

    public static void encodeFrames(final File output, final BitmapFrame frame, final int width, final int height, float frameCount,
                                    final int duration, final GifEncoder.ExportListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JpegTrack track = new JpegTrack(width, height);
                    for (int time = 0; time == 0 || time < duration; time += FRAME_MS) {
                        Bitmap bitmap = Bitmap.createScaledBitmap(frame.updateFrame(time), width, height, true);
                        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                        track.samples.add(new SampleImpl(ByteBuffer.wrap(jpeg.toByteArray())));
                    }
                    Movie movie = new Movie();
                    movie.addTrack(track);
                    try (FileOutputStream out = new FileOutputStream(output)) {
                        new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    output.delete();
                    listener.onExportFailed();
                    return;
                }
                listener.onExportSuccess(output);
            }
        }).start();
    }

    /** A video track of JPEG frames ('jpeg' sample entry), FRAME_MS each. */
    private static class JpegTrack extends AbstractTrack {
        final List<Sample> samples = new ArrayList<>();
        private final SampleDescriptionBox description = new SampleDescriptionBox();
        private final TrackMetaData metaData = new TrackMetaData();

        JpegTrack(int width, int height) {
            super("jpeg");
            VisualSampleEntry entry = new VisualSampleEntry("jpeg");
            entry.setDataReferenceIndex(1);
            entry.setWidth(width);
            entry.setHeight(height);
            entry.setFrameCount(1);
            entry.setDepth(24);
            description.addBox(entry);
            metaData.setTimescale(1000);
            metaData.setWidth(width);
            metaData.setHeight(height);
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            return description;
        }

        @Override
        public long[] getSampleDurations() {
            long[] durations = new long[samples.size()];
            Arrays.fill(durations, FRAME_MS);
            return durations;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return metaData;
        }

        @Override
        public String getHandler() {
            return "vide";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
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
