package defaultpackage;

public class DiskCacheBase {
}
