package defaultpackage;

public class ResPathUtils {
}
