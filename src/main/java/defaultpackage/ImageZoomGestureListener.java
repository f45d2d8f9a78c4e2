/*
 * Handles single and double taps for the ImageView of a ZoomAttacher. A confirmed single tap
 * inside the displayed image goes to the photo-tap listener as fractions of that image. Any other
 * single tap goes to the view-tap listener in view pixels. A double tap switches between scale 1
 * and a zoomed scale centred on the tap point.
 */
package defaultpackage;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageZoomGestureListener implements GestureDetector.OnDoubleTapListener {
    private ZoomAttacher attacher;

    public ImageZoomGestureListener(ZoomAttacher attacher) {
        this.setAttacher(attacher);
    }

    public void setAttacher(ZoomAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (this.attacher == null) {
            return false;
        }
        ImageView imageView = this.attacher.getImageView();

        if (this.attacher.getOnPhotoTapListener() != null) {
            RectF displayRect = this.attacher.getDisplayRect();
            if (null != displayRect) {
                float x = event.getX(), y = event.getY();

                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {

                    // Example: display left 100, width 400, tap x 300 gives (300 - 100) / 400 =
                    // 0.5, the horizontal middle of the image.
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();
                    this.attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    return true;
                }
            }
        }
        // Reached when there is no photo-tap listener, no display rect, or the tap fell outside
        // it. The method returns false here even after the view-tap listener runs.
        if (this.attacher.getOnViewTapListener() != null) {
            this.attacher.getOnViewTapListener().onViewTap(imageView, event.getX(), event.getY());
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (this.attacher == null) {
            return false;
        }
        try {
            float minimumScale = this.attacher.getMinimumScale();
            float scale = this.attacher.getScale();
            float x = event.getX();
            float y = event.getY();
            // Any scale within 0.005 of 1 counts as unzoomed, which absorbs float drift.
            boolean equalsToDefaultScale = Math.abs(1 - scale) < 0.005;
            if (equalsToDefaultScale) {
                // The zoom target is the reciprocal of the minimum scale, raised to at least 4.
                // For example, minimum 0.5 gives 2, which becomes 4, and minimum 0.1 gives 10. Any
                // other current scale resets to 1.
                scale = 1 / minimumScale;
                if (scale < 4.0F) {
                    scale = 4.0F;
                }
            } else {
                scale = 1.0F;
            }
            this.attacher.setScale(scale, x, y, true);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Ignored; the tap is still consumed
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }
}
