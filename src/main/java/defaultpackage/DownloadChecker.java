package defaultpackage;

import android.app.Activity;
import android.widget.ImageView;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Local state of the muscle sticker items (types 10021 to 10023): built-in ones are always there,
 * downloaded ones live under ResourceDataManager's muscle directory.
 */
public class DownloadChecker {

    private static final DownloadChecker instance = new DownloadChecker();

    public static DownloadChecker getInstance() {
        return instance;
    }

    /** The store's items of one muscle type, in store order; a new list each call. */
    public ArrayList<StoreOnlineBean> getStoreBeans(int type) {
        return new ArrayList<>(StoreDataManager.getInstance().getStoreBeans(type));
    }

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
            ImageViewLoader.display((Activity) imageView.getContext(), bean.getPreview(),
                    R.drawable.default_image, imageView);
        }
    }
}
