package defaultpackage;

public class BitmapTransformFactory {
}
