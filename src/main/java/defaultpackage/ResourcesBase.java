package defaultpackage;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * A Resources that shares another's assets and configuration and loads drawables through it.
 */
class ResourcesBase extends Resources {
    private final Resources base;

    @SuppressWarnings("deprecation")
    ResourcesBase(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.base = base;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        return base.getDrawable(id);
    }
}
