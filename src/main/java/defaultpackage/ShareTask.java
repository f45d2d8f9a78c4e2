package defaultpackage;

/**
 * Downloads the catalogue item with this package name as a background pack (store type 4): what
 * PackageReceiver.createTask gives for that type.
 */
public class ShareTask extends PackageDownloadTask {

    public ShareTask(String id, int jsonType) {
        super(id, jsonType);
    }

    @Override
    public void run() {
        download(4);
    }
}
