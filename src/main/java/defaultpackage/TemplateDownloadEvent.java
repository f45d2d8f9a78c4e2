package defaultpackage;

/**
 * Posted when a magazine template package has been downloaded.
 */
public class TemplateDownloadEvent {
    private final String packageName;

    public TemplateDownloadEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
