package defaultpackage;

import com.bumptech.glide.request.target.Target;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A factory responsible for producing the correct type of {@link Target2} for a given
 * {@link ImageView}: {@link BitmapViewTarget} for {@link android.graphics.Bitmap},
 * {@link DrawableImageTarget} for {@link android.graphics.drawable.Drawable} subclasses.
 */
public class ImageViewTargetFactory {
    @SuppressWarnings("unchecked")
    public <Z> Target<Z> buildTarget(ImageView view, Class<Z> clazz) {
        // Bitmap must match exactly, but any Drawable subclass is accepted, so a BitmapDrawable
        // request gets a DrawableImageTarget. A null class throws NullPointerException at the
        // isAssignableFrom check.
        if (Bitmap.class.equals(clazz)) {
            return (Target<Z>) new BitmapViewTarget(view);
        } else if (Drawable.class.isAssignableFrom(clazz)) {
            return (Target<Z>) new DrawableImageTarget(view);
        } else {
            throw new IllegalArgumentException("Unhandled class: " + clazz
                    + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
    }
}
