package defaultpackage;

public class DownloadFinishEvent {
}
