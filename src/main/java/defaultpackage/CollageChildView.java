package defaultpackage;

import android.graphics.Bitmap;

import com.melbera.camera.model.BitmapBean;

/**
 * One cell of the grid collage (a photo, or a video or GIF that plays).
 */
public interface CollageChildView {
    /** The cell's content as shown, scaled so its longer side is at most maxSize. */
    Bitmap getBitmap(int maxSize);

    BitmapBean getBitmapBean();

    /** Starts playback of a video or GIF cell; a photo cell does nothing. */
    void play();
}
