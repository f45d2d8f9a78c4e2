package defaultpackage;

/**
 * Downloads the catalogue item with this package name as a filter category (store type 1): what
 * PackageReceiver.createTask gives for that type.
 */
public class UnlockTask extends PackageDownloadTask {

    public UnlockTask(String id, int jsonType) {
        super(id, jsonType);
    }

    @Override
    public void run() {
        download(1);
    }
}
