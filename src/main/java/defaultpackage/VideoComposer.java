package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the app's video composer, which draws video clips over a background and under an
 * overlay, and trims clips, with the device's video codecs. Without those codecs here, compose and
 * composeWithClip draw each frame (background or base clip, the clips' frames read with
 * MediaMetadataRetriever in their cells, then the overlay) and write them through
 * AnimationEncoder.encodeFrames; the clips' sound is not kept. trimVideo cuts the tracks with
 * mp4parser, and copies a clip it can't parse. All calls block, like the real composer.
 */
public class VideoComposer {

    public static void compose(Bitmap background, Bitmap overlay, boolean inOrder, List<?> clips,
                               String outputPath, boolean fullRender) {
        render(null, background, overlay, inOrder, clips, outputPath);
    }

    public static void composeWithClip(Object clip, Bitmap overlay, boolean inOrder, List<?> clips,
                                       String outputPath) {
        render((VideoClip) clip, null, overlay, inOrder, clips, outputPath);
    }

    /**
     * Clips in order play one after another, each from its offset, else all from the start; a clip
     * shows its first frame before its turn and its last one after. The length is the base clip's
     * or the clips' timeline, whichever is longer.
     */
    private static void render(final VideoClip base, final Bitmap background, final Bitmap overlay, boolean inOrder,
                               List<?> clipList, String outputPath) {
        final List<VideoClip> clips = new ArrayList<>();
        for (int i = 0; clipList != null && i < clipList.size(); i++) {
            clips.add((VideoClip) clipList.get(i));
        }
        final long[] offsets = new long[clips.size()];
        long length = base != null ? base.duration : 0;
        long total = 0;
        for (int i = 0; i < clips.size(); i++) {
            offsets[i] = inOrder ? total : 0;
            total += clips.get(i).duration;
            length = Math.max(length, inOrder ? total : clips.get(i).duration);
        }
        final MediaMetadataRetriever baseReader = base != null ? open(base.path) : null;
        final MediaMetadataRetriever[] readers = new MediaMetadataRetriever[clips.size()];
        for (int i = 0; i < clips.size(); i++) {
            readers[i] = open(clips.get(i).path);
        }
        final Bitmap[] last = new Bitmap[clips.size()];
        final Bitmap[] lastBase = {baseReader != null ? baseReader.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST) : null};
        Bitmap size = overlay != null ? overlay : background != null ? background : lastBase[0];
        final CountDownLatch done = new CountDownLatch(1);
        if (size != null) {
            final int width = size.getWidth();
            final int height = size.getHeight();
            final long baseLength = base != null ? base.duration : 0;
            BitmapFrame frame = new BitmapFrame(new BitmapFrame.FrameBitmapProvider() {
                @Override
                public Bitmap getFrameBitmap(long time) {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    if (background != null) {
                        canvas.drawBitmap(background, 0, 0, null);
                    }
                    if (baseReader != null) {
                        lastBase[0] = draw(canvas, baseReader, Math.min(time, baseLength), lastBase[0], new Rect(0, 0, width, height));
                    }
                    for (int i = 0; i < clips.size(); i++) {
                        long t = Math.max(0, Math.min(time - offsets[i], clips.get(i).duration - 1));
                        last[i] = draw(canvas, readers[i], t, last[i], clips.get(i).rect);
                    }
                    if (overlay != null) {
                        canvas.drawBitmap(overlay, 0, 0, null);
                    }
                    return bitmap;
                }
            });
            frame.setNeedRecycle(true);
            AnimationEncoder.encodeFrames(new File(outputPath), frame, width, height, 0, (int) length, new GifEncoder.ExportListener() {
                @Override
                public void onExportSuccess(File outputFile) {
                    done.countDown();
                }

                @Override
                public void onExportFailed() {
                    done.countDown();
                }
            });
        } else {
            done.countDown();
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        release(baseReader);
        for (MediaMetadataRetriever reader : readers) {
            release(reader);
        }
    }

    private static MediaMetadataRetriever open(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return retriever;
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            if (retriever != null) {
                retriever.release();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Draws the frame at time (ms) centre-cropped into rect; a missing frame keeps the last one. */
    private static Bitmap draw(Canvas canvas, MediaMetadataRetriever retriever, long time, Bitmap last, Rect rect) {
        Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
        if (frame == null) {
            frame = last;
        } else if (last != null) {
            last.recycle();
        }
        if (frame != null && rect != null) {
            float scale = Math.max(rect.width() * 1f / frame.getWidth(), rect.height() * 1f / frame.getHeight());
            int w = (int) (rect.width() / scale);
            int h = (int) (rect.height() / scale);
            int left = (frame.getWidth() - w) / 2;
            int top = (frame.getHeight() - h) / 2;
            canvas.drawBitmap(frame, new Rect(left, top, left + w, top + h), rect, null);
        }
        return frame;
    }

    /** Cuts each track from startSecond to endSecond, the start moved back to a sync sample. */
    public static void trimVideo(String inputPath, String outputPath, int startSecond, int endSecond) {
        Movie movie;
        try {
            movie = MovieCreator.build(inputPath);
        } catch (Exception e) {
            movie = null;
        }
        try {
            if (movie == null || movie.getTracks().isEmpty()) {
                GifEncoder.copy(new File(inputPath), new File(outputPath));
                return;
            }
            Movie cut = new Movie();
            for (Track track : movie.getTracks()) {
                long timescale = track.getTrackMetaData().getTimescale();
                long[] durations = track.getSampleDurations();
                long time = 0;
                int from = 0;
                int to = 0;
                for (long duration : durations) {
                    from += time < startSecond * timescale ? 1 : 0;
                    to += time < endSecond * timescale ? 1 : 0;
                    time += duration;
                }
                long[] sync = track.getSyncSamples();
                int key = 0;
                for (int i = 0; sync != null && i < sync.length && sync[i] - 1 <= from; i++) {
                    key = (int) sync[i] - 1;
                }
                cut.addTrack(new CroppedTrack(track, sync == null ? from : key, to));
            }
            try (FileOutputStream out = new FileOutputStream(outputPath)) {
                new DefaultMp4Builder().build(cut).writeContainer(out.getChannel());
            } finally {
                for (Track track : movie.getTracks()) {
                    track.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(outputPath).delete();
        }
    }
}
