package defaultpackage;

public class DownloadTask {
}
