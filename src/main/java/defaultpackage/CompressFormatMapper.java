package defaultpackage;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Helpers for the drawables and requests of image views.
 */
public class CompressFormatMapper {

    /** The drawable shown on top when it is wrapped in layers (a cross-fade), else itself. */
    public static Drawable unwrapDrawable(Drawable drawable) {
        while (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            if (layers.getNumberOfLayers() == 0) {
                return null;
            }
            drawable = layers.getDrawable(layers.getNumberOfLayers() - 1);
        }
        return drawable;
    }

    /** The request loading into the image view, or null. */
    public static ImageRequest2 getDisplayRequest(View view) {
        if (!(view instanceof ImageView)) {
            return null;
        }
        Request request = new DrawableImageViewTarget((ImageView) view).getRequest();
        return request == null ? null : new ImageRequest2(request);
    }

    public static Drawable unwrap(Drawable drawable) {
        return unwrapDrawable(drawable);
    }
}
