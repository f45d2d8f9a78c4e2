package defaultpackage;

public class DownloadUtils {
}
