package defaultpackage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Output names that follow the source picture (a PNG source is saved as PNG) and the optional
 * date stamp on saved pictures.
 */
public class PathUtils {

    private static boolean isPng(String path) {
        return path != null && path.toLowerCase(Locale.US).endsWith(".png");
    }

    /**
     * True when the output must be renamed to the source's format.
     */
    public static boolean needsConversion(String sourcePath) {
        return isPng(sourcePath);
    }

    public static boolean needsExifRotation(String sourcePath) {
        return isPng(sourcePath);
    }

    public static boolean isLocalPath(String sourcePath) {
        return isPng(sourcePath);
    }

    /**
     * The output name with the PNG extension.
     */
    public static String convert(String name) {
        int dot = name.lastIndexOf('.');
        return (dot >= 0 ? name.substring(0, dot) : name) + ".png";
    }

    public static String convertPath(String name) {
        return convert(name);
    }

    public static boolean isWatermarkEnabled() {
        return Preferences.getInstance().getBoolean("DATE_STAMP_ENABLED", false);
    }

    public static String getWatermarkText() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    /**
     * Stamped pictures are saved under the name with "_stamp" before the extension.
     */
    public static String getWatermarkFileName(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(0, dot) + "_stamp" + name.substring(dot) : name + "_stamp";
    }
}
