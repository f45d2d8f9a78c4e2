package defaultpackage;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.melbera.camera.store.module.StoreOnlineBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fonts of the text tools: the device's default font first, then the fonts of the store's
 * "font" module. A store font is the file named after its package where the store's font download
 * puts it (the normal resource folder).
 */
public class FontManager {

    public static final String DEFAULT_FONT = "default";

    private static final FontManager instance = new FontManager();

    public static FontManager getInstance() {
        return instance;
    }

    public List<StoreOnlineBean> getFontList() {
        List<StoreOnlineBean> fonts = new ArrayList<>();
        StoreOnlineBean system = new StoreOnlineBean();
        system.setPkgName(DEFAULT_FONT);
        system.setName("Default");
        fonts.add(system);
        StoreOnlineBean root = StoreDataManager.getInstance().getConfig();
        if (root != null && root.getChildModules() != null) {
            for (StoreOnlineBean module : root.getChildModules()) {
                if (TextUtils.equals("font", module.getName()) && module.getChildModules() != null) {
                    fonts.addAll(module.getChildModules());
                }
            }
        }
        return fonts;
    }

    public static File getFontFile(StoreOnlineBean bean) {
        return new File(ResourceDataManager.getInstance().getNormalResPath(bean.getPkgName()));
    }

    public static boolean isDownloaded(StoreOnlineBean bean) {
        return bean != null && (DEFAULT_FONT.equals(bean.getPkgName()) || getFontFile(bean).exists());
    }

    /** The font's typeface; the default font for the default entry or a font not on the device. */
    public static Typeface getTypeface(StoreOnlineBean bean) {
        if (bean == null || DEFAULT_FONT.equals(bean.getPkgName()) || !getFontFile(bean).exists()) {
            return Typeface.DEFAULT;
        }
        return Typeface.createFromFile(getFontFile(bean));
    }
}
