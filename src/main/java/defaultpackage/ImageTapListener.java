/*
 * Handles taps for a PhotoView. A double tap switches between scale 1 and a zoom of 4 around the
 * tap point. A single tap inside the displayed image reports its position as fractions of the
 * image size to the photo-tap listener; otherwise the raw view coordinates go to the view-tap
 * listener. Each callback returns false while no PhotoView is set.
 */
package defaultpackage;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageTapListener
        implements GestureDetector.OnDoubleTapListener{

    private PhotoView zoomer;

    public ImageTapListener(PhotoView view) {
        setZoomer(view);
    }

    public void setZoomer(PhotoView zoomer) {
        this.zoomer = zoomer;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (zoomer == null) {
            return false;
        }
        try {
            float scale = zoomer.getScale();
            float defaultScale = zoomer.getDefaultScale();
            float x = e.getX();
            float y = e.getY();

            // A scale within 0.005 of 1 counts as unzoomed. Because 1/scale is then close to 1,
            // the floor below always makes the target 4.
            if (Math.abs(Float.valueOf(1.0f) - scale) < 0.005) {
                float factor = Float.valueOf(1.0f) / scale;
                if (!(factor >= 4.0f)) {
                    factor = 4.0f;
                }
                zoomer.zoomTo(factor, x, y, true);
            } else {
                // Any other scale zooms back to 1 with animation.
                zoomer.zoomTo(Float.valueOf(1.0f), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e1) {
            /**
             * MotionEvent在进行getX/GetY操作时，有时会抛出ArrayIndexOutOfBoundsException
             */
        }
        // Returns true even if getX or getY threw, so the double tap is still consumed.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (zoomer == null) {
            return false;
        }
        ImageView imageView = zoomer.getImageView();
        if (zoomer.getOnPhotoTapListener() != null) {
            RectF displayRect = zoomer.getDisplayRect();
            if (null != displayRect) {
                float x = e.getX(), y = e.getY();

                if (displayRect.contains(x, y)) {

                    // Example: the display rect starts at left 100 and is 400 wide, and the tap is
                    // at x 300. That gives (300 - 100) / 400 = 0.5.
                    float xResult = (x - displayRect.left)
                            / displayRect.width();
                    float yResult = (y - displayRect.top)
                            / displayRect.height();
                    zoomer.getOnPhotoTapListener().onPhotoTap(imageView,
                            xResult, yResult);
                    // Only a photo tap inside the rect returns true. Taps outside it, or taps when
                    // no photo listener is set, fall through to the view-tap listener and return
                    // false.
                    return true;
                }
            }
        }
        if (zoomer.getOnViewTapListener() != null) {
            zoomer.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
        }

        return false;
    }
}
