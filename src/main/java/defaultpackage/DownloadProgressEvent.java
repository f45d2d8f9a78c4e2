package defaultpackage;

public class DownloadProgressEvent {
}
