package defaultpackage;

/**
 * A store action for one item (unlock, download, share, review), run off the UI thread.
 */
public abstract class DownloadTask3 implements Runnable {

    protected final String id;
    protected final int jsonType;

    protected DownloadTask3(String id, int jsonType) {
        this.id = id;
        this.jsonType = jsonType;
    }

    public String getId() {
        return id;
    }

    public int getJsonType() {
        return jsonType;
    }
}
