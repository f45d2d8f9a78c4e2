package defaultpackage;

public class SwipeHelper {
}
