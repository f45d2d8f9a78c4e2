package defaultpackage;

public class BitmapCache {
}
