package defaultpackage;

public class BannerItem {
}
