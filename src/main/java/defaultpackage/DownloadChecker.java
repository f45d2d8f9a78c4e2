package defaultpackage;

import android.app.Activity;
import android.widget.ImageView;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;

import java.io.File;

/**
 * Local state of the muscle sticker items (types 10021 to 10023): built-in ones are always there,
 * downloaded ones live under ResourceDataManager's muscle directory.
 */
public class DownloadChecker {

    public static boolean isDownloaded(StoreOnlineBean bean) {
        if (bean.isBuildin()) {
            return true;
        }
        String path = getLocalPath(bean);
        return path != null && new File(path).exists();
    }

    public static String getLocalPath(StoreOnlineBean bean) {
        return ResourceDataManager.getInstance().getMuscleResPath(bean);
    }

    /** A bundled icon when the item has one, else its remote preview. */
    public static void loadIcon(StoreOnlineBean bean, ImageView imageView) {
        if (bean.getResIconName() > 0) {
            imageView.setImageResource(bean.getResIconName());
        } else {
            ImageLoader2.display((Activity) imageView.getContext(), bean.getPreview(),
                    R.drawable.default_image, imageView);
        }
    }
}
