package defaultpackage;

public interface DownloadStatusListener {
}
