/*
 * Wraps a remote address, given as a URL or a string, with request headers, and serves as a Glide
 * Key. The escaped string, the parsed URL, the digest bytes and the hash are all computed on first
 * use and then cached. Equality, hashing and the disk cache key all use the unescaped string form,
 * so a URL and an equal string build matching keys.
 */
package defaultpackage;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.Key;
import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 远程url（URL或字符串）及其请求头的封装。
 */
public class RemoteUrl implements Key {
    private final URL url;
    private final String stringUrl;
    private final Headers headers;
    /**
     * These fields are filled lazily and are not reset, which is sound because url, stringUrl and
     * headers are final.
     */
    private String safeUrlString;

    private URL cachedUrl;
    private volatile byte[] cacheKeyBytes;
    private int hashCodeCache;

    public RemoteUrl(URL url) {
        this(url, Headers.DEFAULT);
    }

    public RemoteUrl(String url) {
        this(url, Headers.DEFAULT);
    }

    /**
     * This constructor leaves stringUrl null and sets url; the String constructor does the
     * reverse, so exactly one of the two is ever non-null.
     */
    public RemoteUrl(URL url, Headers headers) {
        this.url = Preconditions.checkNotNull(url);
        this.stringUrl = null;
        this.headers = Preconditions.checkNotNull(headers);
    }

    public RemoteUrl(String url, Headers headers) {
        this.url = null;
        this.stringUrl = Preconditions.checkNotNull(url);
        this.headers = Preconditions.checkNotNull(headers);
    }

    public URL getUrl() throws MalformedURLException {
        return parseUrl();
    }

    /**
     * The URL is built from the escaped string, not from the given URL object, so unsafe
     * characters in the input are escaped before parsing.
     */
    private URL parseUrl() throws MalformedURLException {
        if (cachedUrl == null) {
            cachedUrl = new URL(encodeUrl());
        }
        return cachedUrl;
    }

    public String getSafeUrlString() {
        return encodeUrl();
    }

    /**
     * Every character outside the allowed set is percent-escaped, so "a b" becomes "a%20b", while
     * "%" itself is kept, so an already escaped "%20" is left unchanged.
     */
    private String encodeUrl() {
        if (TextUtils.isEmpty(safeUrlString)) {
            String unsafeStringUrl = stringUrl;
            if (TextUtils.isEmpty(unsafeStringUrl)) {
                //generate a safe string url from the url
                unsafeStringUrl = url.toString();
            }
            safeUrlString = Uri.encode(unsafeStringUrl, "@#&=*+-_.,:!?()/~'%");
        }
        return safeUrlString;
    }

    public Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    public String getUrlString() {
        return (stringUrl != null) ? stringUrl : url.toString();
    }

    @Override
    public String toString() {
        return getUrlString();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getCacheKeyBytes());
    }

    /**
     * Key.CHARSET is UTF-8, so these bytes are the UTF-8 encoding of the unescaped URL string.
     */
    private byte[] getCacheKeyBytes() {
        if (cacheKeyBytes == null) {
            cacheKeyBytes = getUrlString().getBytes(CHARSET);
        }
        return cacheKeyBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RemoteUrl) {
            RemoteUrl other = (RemoteUrl) o;
            return getUrlString().equals(other.getUrlString())
                    && headers.equals(other.headers);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A computed hash of 0 is not cached and is recomputed on each call, though the result
        // stays the same.
        if (hashCodeCache == 0) {
            hashCodeCache = getUrlString().hashCode();
            hashCodeCache = 31 * hashCodeCache + headers.hashCode();
        }
        return hashCodeCache;
    }
}
