package defaultpackage;

public class BannerAdapter {
}
