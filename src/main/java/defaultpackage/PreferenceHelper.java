/*
 * Opens a private SharedPreferences file whose name joins the package name, a scope key and a file
 * name. getPreferences always uses the global scope.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class PreferenceHelper {

    private static SharedPreferences getPreferencesFor(Context context, long feedId, String fileName) {
        if (fileName == null || fileName.length() == 0) {
            fileName = "preference";
        }

        // Replaces separators with %2F so the result stays one file name; "a/b" becomes "a%2Fb".
        fileName = fileName.replaceAll(File.separator, "%2F");
        // A feedId of 0 maps to "global", and any other id is hashed.
        String key = feedId == 0l ? "global" : HashUtils.hash(String.valueOf(feedId));
        // For example, a null fileName under the global scope gives "<package>_global_preference".
        final String instanceName = context.getPackageName() + "_" + key + "_" + fileName;
        return context.getSharedPreferences(instanceName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(Context context, String fileName) {
        return getPreferencesFor(context, 0l, fileName);
    }
}
