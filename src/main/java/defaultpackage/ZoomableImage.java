package defaultpackage;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An image that zooms, drags and rotates through its display matrix: ZoomAttacher does the work,
 * and views such as BreastView forward to it.
 */
public interface ZoomableImage {
    RectF getDisplayRect();

    Matrix getDisplayMatrix();

    float getScale();

    void setScale(float scale);

    float getMinimumScale();

    float getMediumScale();

    float getMaximumScale();

    void setMinimumScale(float minimumScale);

    void setMediumScale(float mediumScale);

    void setMaximumScale(float maximumScale);

    void setRotationTo(float degrees);

    void setRotationBy(float degrees);

    void setZoomable(boolean zoomable);

    ImageView.ScaleType getScaleType();

    void setScaleType(ImageView.ScaleType scaleType);
}
