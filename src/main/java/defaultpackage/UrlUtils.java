package defaultpackage;

/**
 * URL helpers.
 */
public class UrlUtils {

    /** The URL without its query string, which names the same file. */
    public static String toFileName(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }
}
