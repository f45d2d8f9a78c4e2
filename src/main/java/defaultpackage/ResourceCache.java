/*
 * A process-wide singleton that loads Resources from an APK file on disk; loadResources returns
 * null when the file at apkPath does not exist.
 */
package defaultpackage;

import android.content.res.Resources;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResourceCache {

	private static ResourceCache instance;
	private LinkedHashMap<String, Resources> cache;

	private ResourceCache() {
		// The third argument, true, makes the map access-ordered. removeEldestEntry then drops the
		// least recently used entry when a third is added, so at most two entries stay.
		cache = new LinkedHashMap<String, Resources>(2, .5f, true) {

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Resources> eldest) {
				if (size() > 2) {
					return true;
				}
				return super.removeEldestEntry(eldest);
			}
		};
	}

	/**
	 * The method is synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized ResourceCache getInstance() {
		if (instance == null) {
			instance = new ResourceCache();
		}
		return instance;
	}

	public Resources loadResources(String apkPath, String resPath) {
		Resources resources = null;
		File file = new File(apkPath);
		if (file.exists()) {
			resources = ApkResourceLoader.load(AppContext.getContext(),
					apkPath);
		}
		return resources;
	}
}
