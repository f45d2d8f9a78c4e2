package defaultpackage;

public class EmojiBitmapCache {
}
