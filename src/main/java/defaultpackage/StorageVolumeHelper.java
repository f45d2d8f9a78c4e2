package defaultpackage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Root paths of the mounted storage volumes, the primary one first.
 */
public class StorageVolumeHelper {

    public static List<String> getVolumePaths(Context context) {
        List<String> paths = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int app = path.indexOf("/Android/data/");
            paths.add(app > 0 ? path.substring(0, app) : path);
        }
        return paths;
    }
}
