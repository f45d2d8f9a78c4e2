package defaultpackage;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Supplies the photo frame pictures of the frame list.
 */
public interface FrameProvider {
    void loadFrameInto(ImageView imageView, int frameId, int position);

    Drawable getFrameDrawable(Resources resources, int frameId);

    void setPreviewEnabled(boolean previewEnabled);
}
