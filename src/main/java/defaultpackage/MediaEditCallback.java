package defaultpackage;

/**
 * Marks a screen that edits one media item (MediaEditBaseActivity and its editors).
 */
public interface MediaEditCallback {
}
