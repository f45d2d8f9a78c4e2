package defaultpackage;

public class ImageCache {
}
