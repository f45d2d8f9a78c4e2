package defaultpackage;

public class ShareUtils {
}
