package defaultpackage;

import android.app.Activity;

import com.melbera.camera.model.BitmapBean;

/**
 * The share panel under the name the locked report uses; see SharePanel.
 */
public class ShareHelper extends SharePanel {

    public ShareHelper(Activity activity) {
        super(activity);
    }

    public void share(BitmapBean bean) {
        showShareDialog(bean);
    }
}
