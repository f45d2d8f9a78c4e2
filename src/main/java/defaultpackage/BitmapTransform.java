package defaultpackage;

public class BitmapTransform {
}
