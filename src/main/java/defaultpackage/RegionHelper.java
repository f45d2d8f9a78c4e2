package defaultpackage;

public class RegionHelper {
}
