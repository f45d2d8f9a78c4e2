package defaultpackage;

/** A motion clip is finished: the camera page opens the video stash screen on it. */
public class VideoStashEvent {
    public final String filePath;

    public VideoStashEvent(String filePath) {
        this.filePath = filePath;
    }
}
