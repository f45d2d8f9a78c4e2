package defaultpackage;

/**
 * Hears from the background search: a picked image starts loading, then its downloaded file
 * arrives (or the download failed). type says which kind of result was picked.
 */
public interface SearchImageListener {
    void onImageResult(boolean success, String path, int type);

    void onLoadStart();
}
