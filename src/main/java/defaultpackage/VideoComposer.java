package defaultpackage;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the app's video composer, which draws video clips over a background and under an
 * overlay, and trims clips, with the device's video codecs. Without those codecs here, compose and
 * composeWithClip write no video (callers then report that saving failed), and trimVideo copies
 * the clip untrimmed to the output path. All calls block, like the real composer.
 */
public class VideoComposer {

    public static void compose(Bitmap background, Bitmap overlay, boolean inOrder, List<?> clips,
                               String outputPath, boolean fullRender) {
    }

    public static void composeWithClip(Object clip, Bitmap overlay, boolean inOrder, List<?> clips,
                                       String outputPath) {
    }

    public static void trimVideo(String inputPath, String outputPath, int startSecond, int endSecond) {
        try {
            GifEncoder.copy(new File(inputPath), new File(outputPath));
        } catch (IOException e) {
            e.printStackTrace();
            new File(outputPath).delete();
        }
    }
}
