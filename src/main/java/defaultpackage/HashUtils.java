package defaultpackage;

public class HashUtils {
}
