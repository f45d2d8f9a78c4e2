package defaultpackage;

import android.graphics.Point;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * The zoomable image view that ScrollBarDrawer draws its bars over.
 */
interface ZoomViewHost {
    /** True once the view has an image and a size to zoom in. */
    boolean isReady();

    /** Fills rect with where the image is drawn, in view coordinates. */
    void getDisplayRect(RectF rect);

    /** The view's width and height without padding. */
    Point getViewSize();

    ImageView getImageView();
}
