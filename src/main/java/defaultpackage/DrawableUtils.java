package defaultpackage;

public class DrawableUtils {
}
