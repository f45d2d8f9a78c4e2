/*
 * Single-method listener handed a DownloadCallback typed by T.
 */
package defaultpackage;

public interface ResultListener2<T> {
    void onResult(final DownloadCallback<T> ioCallback);
}
