package defaultpackage;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * An image view with pinch zoom, drag and taps through a ZoomAttacher; it can also show an
 * animated GIF from a file.
 */
public class PhotoView extends AppCompatImageView {

    private ZoomAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        attacher = new ZoomAttacher(this);
    }

    public ZoomAttacher getAttacher() {
        return attacher;
    }

    public float getScale() {
        return attacher.getScale();
    }

    /** The scale that fits the drawable into the view. */
    public float getDefaultScale() {
        return attacher.getBaseScale();
    }

    public void zoomTo(float scale, float focalX, float focalY, boolean animate) {
        attacher.setScale(scale, focalX, focalY, animate);
    }

    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    public ImageView getImageView() {
        return attacher.getImageView();
    }

    public ZoomAttacher.PhotoTapCallback getOnPhotoTapListener() {
        return attacher.getOnPhotoTapListener();
    }

    public ZoomAttacher.ViewTapCallback getOnViewTapListener() {
        return attacher.getOnViewTapListener();
    }

    /**
     * Shows the GIF at path; false when it cannot be read, or when the GIF library's native decoder
     * cannot be loaded (a LinkageError), so the caller falls back to a still image.
     */
    public boolean loadGif(String path) {
        try {
            setImageDrawable(new GifDrawable(path));
            return true;
        } catch (IOException | LinkageError e) {
            return false;
        }
    }

    public void setOnViewTapListener(ZoomAttacher.ViewTapCallback listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setMediumScale(float scale) {
        attacher.setMediumScale(scale);
    }

    public void setMaximumScale(float scale) {
        attacher.setMaximumScale(scale);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (attacher != null) {
            attacher.setScaleType(scaleType);
        } else {
            super.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }
}
