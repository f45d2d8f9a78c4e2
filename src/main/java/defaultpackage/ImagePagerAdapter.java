package defaultpackage;

public class ImagePagerAdapter {
}
