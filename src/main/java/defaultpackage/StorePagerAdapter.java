package defaultpackage;

public class StorePagerAdapter {
}
