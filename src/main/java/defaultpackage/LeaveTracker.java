package defaultpackage;

/**
 * Whether leaving a locked report is counted.
 */
public class LeaveTracker {

    private static final LeaveTracker INSTANCE = new LeaveTracker();

    public static LeaveTracker getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return true;
    }
}
