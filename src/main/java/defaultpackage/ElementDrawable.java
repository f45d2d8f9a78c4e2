package defaultpackage;

import android.graphics.Bitmap;

/**
 * An animated collage element (a frame sequence from a package's resources or a GIF file) with
 * its natural size in pixels.
 */
public abstract class ElementDrawable {
    public abstract int getWidth();

    public abstract int getHeight();

    /** One loop's length in ms. */
    public abstract int getDuration();

    /** The frame shown at the given time (ms), wrapped into the loop. */
    public abstract Bitmap getFrameAt(int time);
}
