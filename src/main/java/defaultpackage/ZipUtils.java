package defaultpackage;

public class ZipUtils {
}
