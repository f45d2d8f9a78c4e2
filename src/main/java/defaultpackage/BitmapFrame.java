package defaultpackage;

import android.graphics.Bitmap;

import com.ox.gpuimage.GPUImageNormalBlendFilter;

/**
 * A blend filter whose overlay changes per frame: for each frame time the provider draws the
 * overlay (animated stickers, collage frames). With needRecycle set, each frame's bitmap is
 * recycled once the next one replaces it.
 */
public class BitmapFrame extends GPUImageNormalBlendFilter {
    public interface FrameBitmapProvider {
        Bitmap getFrameBitmap(long time);
    }

    private final FrameBitmapProvider provider;
    private boolean needRecycle;

    public BitmapFrame(FrameBitmapProvider provider) {
        super();
        this.provider = provider;
    }

    public void setNeedRecycle(boolean needRecycle) {
        this.needRecycle = needRecycle;
    }

    /** Takes the provider's bitmap for time as the overlay, and returns it. */
    public Bitmap updateFrame(long time) {
        Bitmap old = getBitmap();
        Bitmap bitmap = provider.getFrameBitmap(time);
        setBitmap(bitmap);
        if (needRecycle && old != null && old != bitmap) {
            old.recycle();
        }
        return bitmap;
    }
}
