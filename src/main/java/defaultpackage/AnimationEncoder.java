package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.ox.gpuimage.GPUImageFilter;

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
 * There is no video codec or GPU here: encodeFrames writes the provider's frames as JPEG samples
 * into an MP4 (mp4parser); the filter passes run the callers' filters on the CPU (filterBitmap,
 * each BitmapFrame first takes its frame for the time) over a blank frame (encode,
 * encodeWithFilters) or over the source MP4's JPEG frames (applyFilters, which carries the
 * source's sound track over when asked), and write the result through encodeFrames. The size
 * rules are kept.
 */
public class AnimationEncoder {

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

    public static void encodeFrames(File output, BitmapFrame frame, int width, int height, float frameCount,
                                    int duration, GifEncoder.ExportListener listener) {
        encodeFrames(output, frame, width, height, duration, new ArrayList<Track>(), listener);
    }

    /** As above, with the tracks (from one source file, closed once written) added to the MP4. */
    private static void encodeFrames(final File output, final BitmapFrame frame, final int width, final int height,
                                     final int duration, final List<Track> tracks, final GifEncoder.ExportListener listener) {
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
                    for (Track extra : tracks) {
                        movie.addTrack(extra);
                    }
                    try (FileOutputStream out = new FileOutputStream(output)) {
                        new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
                    }
                    for (Track extra : tracks) {
                        extra.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeAll(tracks);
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
        encodeWithFilters(output, filters, width, height, frameCount, 0, duration, listener);
    }

    public static void encodeWithFilters(File output, final List<?> filters, final int width, final int height, float frameCount,
                                         int bitrate, int duration, GifEncoder.ExportListener listener) {
        encodeFrames(output, new BitmapFrame(new BitmapFrame.FrameBitmapProvider() {
            @Override
            public Bitmap getFrameBitmap(long time) {
                return filter(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), filters, time);
            }
        }), width, height, frameCount, duration, listener);
    }

    /** Each frame of source (JPEG samples, FRAME_MS each, as encodeFrames writes them) through the filters. */
    public static void applyFilters(File source, boolean keepAudio, File output, final List<?> filters,
                                    GifEncoder.ExportListener listener) {
        final List<byte[]> frames = new ArrayList<>();
        List<Track> audio = new ArrayList<>();
        int width = 0;
        int height = 0;
        Movie movie = null;
        try {
            movie = MovieCreator.build(source.getAbsolutePath());
            for (Track track : movie.getTracks()) {
                if ("vide".equals(track.getHandler())) {
                    width = (int) track.getTrackMetaData().getWidth();
                    height = (int) track.getTrackMetaData().getHeight();
                    for (Sample sample : track.getSamples()) {
                        byte[] jpeg = new byte[(int) sample.getSize()];
                        sample.asByteBuffer().rewind().get(jpeg);
                        frames.add(jpeg);
                    }
                } else if (keepAudio && "soun".equals(track.getHandler())) {
                    audio.add(track);
                }
            }
            if (audio.isEmpty() && !movie.getTracks().isEmpty()) {
                movie.getTracks().get(0).close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (movie != null) {
                closeAll(movie.getTracks());
            }
            fail(output, listener);
            return;
        }
        if (frames.isEmpty()) {
            closeAll(audio);
            fail(output, listener);
            return;
        }
        encodeFrames(output, new BitmapFrame(new BitmapFrame.FrameBitmapProvider() {
            @Override
            public Bitmap getFrameBitmap(long time) {
                byte[] jpeg = frames.get((int) Math.min(time / FRAME_MS, frames.size() - 1));
                return filter(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), filters, time);
            }
        }), width, height, frames.size() * FRAME_MS, audio, listener);
    }

    /** The CPU result of the filters in order; a BitmapFrame first takes its frame for time. */
    private static Bitmap filter(Bitmap bitmap, List<?> filters, long time) {
        for (Object filter : filters) {
            if (filter instanceof BitmapFrame) {
                ((BitmapFrame) filter).updateFrame(time);
            }
            bitmap = ((GPUImageFilter) filter).filterBitmap(bitmap);
        }
        return bitmap;
    }

    private static void closeAll(List<Track> tracks) {
        for (Track track : tracks) {
            try {
                track.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
