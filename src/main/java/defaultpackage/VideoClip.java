package defaultpackage;

import android.graphics.Rect;

/**
 * One video to compose into a collage video: its file, length (ms), whether its sound is kept,
 * and its place in the output picture.
 */
public class VideoClip {
    public String path;
    public long duration;
    public boolean soundOn;
    public Rect rect;
}
