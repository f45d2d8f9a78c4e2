package defaultpackage;

/**
 * The status bar setter under the name the scan and report screens use; see ActivityBinder.
 */
public class StatusBarHelper extends ActivityBinder {

    private StatusBarHelper(android.app.Activity activity) {
        super(activity);
    }
}
