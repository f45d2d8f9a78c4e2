package defaultpackage;

/**
 * Posted when the download button of the package named by packageName is tapped.
 */
public class FilterDownloadEvent {

    public String packageName;

    public FilterDownloadEvent(String packageName) {
        this.packageName = packageName;
    }
}
