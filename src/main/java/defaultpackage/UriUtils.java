package defaultpackage;

import android.net.Uri;

public class UriUtils {

    public static boolean isFileUri(Uri uri) {
        return uri != null && "file".equals(uri.getScheme());
    }
}
