package defaultpackage;

import com.melbera.camera.db.MagazineBean;

/**
 * Selection of a magazine template: its background (a Bitmap or an ElementDrawable), its index,
 * its width/height ratio and its bean.
 */
public interface MagazineTempletListener {
    void onTemplateSelected(Object background, int index, float ratio, MagazineBean bean);
}
