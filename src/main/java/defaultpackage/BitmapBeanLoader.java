package defaultpackage;

public class BitmapBeanLoader {
}
