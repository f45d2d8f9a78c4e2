/*
 * Glide ImageView target that casts each loaded resource to a Drawable and sets it on the wrapped
 * ImageView; a resource that is not a Drawable fails with ClassCastException.
 */
package defaultpackage;

import com.bumptech.glide.request.target.ImageViewTarget;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableImageTarget extends ImageViewTarget {

    @Override
    protected void setResource(Object resource) {
        setDrawable((Drawable) resource);
    }

    public DrawableImageTarget(ImageView view) {
        super(view);
    }

    public void setDrawable(Drawable resource) {
        ((ImageView) view).setImageDrawable(resource);
    }
}
