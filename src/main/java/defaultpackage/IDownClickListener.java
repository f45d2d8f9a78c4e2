package defaultpackage;

import android.view.View;
import android.widget.ImageView;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * Clicks in the store lists, handed to the store screen.
 */
public interface IDownClickListener {

    /** The download button of an item. */
    void onItemClick(StoreOnlineBean bean, ImageView imageView, View dlBtn, int storeType);

    /** An item itself: opens its detail. */
    void onItemDetailClick(StoreOnlineBean bean, ImageView imageView, int storeEntrance, boolean adEntrance);

    /** A category's "more". */
    void onBeanClick(StoreOnlineBean bean, int storeType);

    void onPageSelected(int type);

    /** A GIF category or GIF: name, title or URL, icon and entrance. */
    void onPackageClick(String pkgName, String pkgTitle, String iconUrl, int storeEntrance);

    /** A banner's module, with where it was opened from. */
    void onItemDetailWithPath(StoreOnlineBean bean, String realPath, int bannerPos);
}
