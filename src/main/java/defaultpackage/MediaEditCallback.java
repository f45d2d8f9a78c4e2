package defaultpackage;

/**
 * Marks a screen that edits one media item (MediaEditBaseActivity and its editors).
 */
public interface MediaEditCallback {

    /** Whether this editor handles media of type (1 video); none by default. */
    default boolean isVideoType(int type) {
        return false;
    }
}
