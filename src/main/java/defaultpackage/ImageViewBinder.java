package defaultpackage;

import android.view.View;

import com.melbera.camera.model.BitmapBean;

/**
 * Binds pictures to views.
 */
public class ImageViewBinder {

    /** Told once the size of the picture a view loads is known. */
    public interface ViewLoadListener {
        void onSizeReady(BitmapBean bean, View view);
    }
}
