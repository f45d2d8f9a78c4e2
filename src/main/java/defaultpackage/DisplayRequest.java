package defaultpackage;

import com.melbera.camera.model.BitmapBean;

/**
 * Told the size of a picture once it has been read, for a bean whose size was not known.
 */
public interface DisplayRequest {

    void onSizeDecoded(BitmapBean bean, int width, int height);
}
