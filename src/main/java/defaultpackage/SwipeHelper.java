package defaultpackage;

/**
 * Swipes on the camera preview. Each callback returns true when the swipe was used.
 */
public class SwipeHelper {

    public interface SwipeListener {
        boolean onSwipeRight();

        boolean onSwipeLeft();

        boolean onSwipeDown();

        boolean onSwipeUp();
    }
}
