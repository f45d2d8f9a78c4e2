package defaultpackage;

public class DisplayUtils {
}
