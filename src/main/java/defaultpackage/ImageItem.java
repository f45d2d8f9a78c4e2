package defaultpackage;

public class ImageItem {
}
