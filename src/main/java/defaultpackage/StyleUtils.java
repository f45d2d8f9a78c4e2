package defaultpackage;

public class StyleUtils {
}
