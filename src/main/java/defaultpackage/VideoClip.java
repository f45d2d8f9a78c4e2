package defaultpackage;

public class VideoClip {
}
