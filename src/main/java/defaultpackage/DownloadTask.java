package defaultpackage;

/**
 * Downloads the catalogue item with this package name as a sticker pack (store type 3): what
 * PackageReceiver.createTask gives for that type.
 */
public class DownloadTask extends PackageDownloadTask {

    public DownloadTask(String id, int jsonType) {
        super(id, jsonType);
    }

    @Override
    public void run() {
        download(3);
    }
}
