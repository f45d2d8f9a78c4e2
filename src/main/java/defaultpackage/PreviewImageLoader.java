package defaultpackage;

public class PreviewImageLoader {
}
