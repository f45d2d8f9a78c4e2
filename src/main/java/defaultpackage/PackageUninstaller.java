package defaultpackage;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered screens when a store package (filter, sticker, template...) has been installed
 * or removed. Callbacks run on the calling thread.
 */
public class PackageUninstaller {
    private static final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    public interface Callback {
        void onInstalled(String packageName);

        void onUninstalled(String packageName);
    }

    public static void register(Context context, Callback callback) {
        callbacks.add(callback);
    }

    public static void unregister(Context context, Callback callback) {
        callbacks.remove(callback);
    }

    /** Announces that the package of the given store type is installed. */
    public static void uninstall(Context context, String packageName, int type) {
        for (Callback callback : callbacks) {
            callback.onInstalled(packageName);
        }
    }

    /** Announces that the package has been removed. */
    public static void uninstall(Context context, String packageName) {
        for (Callback callback : callbacks) {
            callback.onUninstalled(packageName);
        }
    }
}
