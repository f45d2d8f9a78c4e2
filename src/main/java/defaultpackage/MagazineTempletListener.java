package defaultpackage;

import com.melbera.camera.db.MagazineBean;

/**
 * Events of the magazine template bar: a template chosen (its background, a Bitmap or an
 * ElementDrawable, its index, width/height ratio and bean), the current choice dropped before
 * another loads, and the chosen template tapped again.
 */
public interface MagazineTempletListener {
    void onTemplateSelected(Object background, int index, float ratio, MagazineBean bean);

    void onTemplateDismiss();

    void onTemplateLoaded(int index);
}
