package defaultpackage;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the resources of a downloaded package file (a template package built like an APK) so
 * that its drawables, arrays and assets can be read by name. Each file is opened once.
 */
public class ApkResourceLoader {

    private static final Map<String, Resources> CACHE = new HashMap<>();

    /**
     * The package's resources, or null when the file is missing or cannot be opened.
     */
    public static synchronized Resources loadResources(Context context, String apkPath) {
        if (apkPath == null || !new File(apkPath).exists()) {
            return null;
        }
        Resources resources = CACHE.get(apkPath);
        if (resources != null) {
            return resources;
        }
        try {
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            if ((Integer) addAssetPath.invoke(assets, apkPath) == 0) {
                return null;
            }
            Resources base = context.getResources();
            resources = new Resources(assets, base.getDisplayMetrics(), base.getConfiguration());
            CACHE.put(apkPath, resources);
            return resources;
        } catch (Exception e) {
            return null;
        }
    }

    public static Resources load(Context context, String apkPath) {
        return loadResources(context, apkPath);
    }

    /**
     * The value of the package's integer resource of that name (a template's frame count), or 0
     * when there is none.
     */
    public static int getResourceId(Resources resources, String name, String packageName) {
        if (resources == null) {
            return 0;
        }
        try {
            int id = resources.getIdentifier(name, "integer", packageName);
            return id == 0 ? 0 : resources.getInteger(id);
        } catch (Exception e) {
            return 0;
        }
    }
}
