package defaultpackage;

public class LeaveTracker {
}
