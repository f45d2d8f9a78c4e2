package defaultpackage;

public class CacheManager {
}
