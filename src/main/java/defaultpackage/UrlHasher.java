package defaultpackage;

/**
 * File names for downloaded URLs: the MD5 of the URL in hex (SignUtil.md5).
 */
public class UrlHasher {

    public static String hash(String url) {
        return SignUtil.md5(url);
    }

    public static String hashUrl(String url) {
        return hash(url);
    }
}
