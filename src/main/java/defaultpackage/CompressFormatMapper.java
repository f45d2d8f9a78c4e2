package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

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
    public static ImageViewRequest getDisplayRequest(View view) {
        if (!(view instanceof ImageView)) {
            return null;
        }
        Request request = new DrawableImageViewTarget((ImageView) view).getRequest();
        return request == null ? null : new ImageViewRequest(request);
    }

    public static Drawable unwrap(Drawable drawable) {
        return unwrapDrawable(drawable);
    }

    /** JPEG for RGB_565, which has no alpha; PNG for every other config. */
    public static Bitmap.CompressFormat getCompressFormat(Bitmap.Config config) {
        return config == Bitmap.Config.RGB_565 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
    }

    public static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static int dipToPx(Context context, int dip) {
        return DensityUtils.dpToPx(context, dip);
    }
}
