package defaultpackage;

public class GalleryCache {
}
