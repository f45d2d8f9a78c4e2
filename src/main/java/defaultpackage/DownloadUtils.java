package defaultpackage;

import android.content.pm.PackageManager;

import java.io.File;
import java.util.Arrays;

/**
 * Sticker packages (store type 3): the built-in set, the download folder of their zips, and
 * packages installed on the device as apps.
 */
public class DownloadUtils {
    /** Built into the app: the emoji pack, shown as a link to its store page. */
    public static final String[] DEFAULT_PACKAGES = {"com.melbera.emoji"};
    /** Scheme of resources read from an installed package. */
    public static final String RESOURCE_ROOT = "android.resource://";
    public static String downloadDir = FileUtils.getDir(AppContext.getContext(), "extra", true);

    public static boolean isBundled(String packageName) {
        return Arrays.asList(DEFAULT_PACKAGES).contains(packageName);
    }

    public static String getResourceUri(String root, String packageName) {
        return root + packageName;
    }

    public static String getFilePath(String dir, String packageName) {
        return dir + File.separator + packageName + ".zip";
    }

    public static boolean isDownloaded(String packageName) {
        return new File(getFilePath(downloadDir, packageName)).exists();
    }

    /** The package is installed on the device as an app. */
    public static boolean isInstalled(String packageName) {
        return ShareUtils.isAppInstalled(AppContext.getContext(), packageName);
    }

    /** The installed package is signed with the same key as this app. */
    public static boolean isApkValid(String packageName) {
        PackageManager pm = AppContext.getContext().getPackageManager();
        return pm.checkSignatures(AppContext.getContext().getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH;
    }
}
