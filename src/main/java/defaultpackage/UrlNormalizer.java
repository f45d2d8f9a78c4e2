package defaultpackage;

import android.net.Uri;

/**
 * One spelling per URL for lookups: the scheme in lower case, no surrounding blanks.
 */
public class UrlNormalizer {

    public static String normalize(String url) {
        return url == null ? null : Uri.parse(url.trim()).normalizeScheme().toString();
    }
}
