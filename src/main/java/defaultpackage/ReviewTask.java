package defaultpackage;

/**
 * Downloads the catalogue item with this package name as a template (store type 5): what
 * PackageReceiver.createTask gives for that type.
 */
public class ReviewTask extends PackageDownloadTask {

    public ReviewTask(String id, int jsonType) {
        super(id, jsonType);
    }

    @Override
    public void run() {
        download(5);
    }
}
