/*
 * Resources wrapper whose getDrawable returns the superclass result and records each non-null
 * drawable in DrawableCache under its id and the context.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

class CachingResources extends ResourcesBase {
    /**
     * Weak so this wrapper does not keep the context alive; once it is collected, drawables are
     * returned without caching.
     */
    private final WeakReference<Context> contextRef;

    public CachingResources(Context context, Resources base) {
        super(base);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public Drawable getDrawable(int id) throws Resources.NotFoundException {
        Drawable drawable = super.getDrawable(id);
        Context context = contextRef.get();
        if (drawable != null && context != null) {
            DrawableCache.getInstance().put(context, id, drawable);
        }
        return drawable;
    }
}
