package defaultpackage;

public class VideoStashEvent {
}
