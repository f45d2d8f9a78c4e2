package defaultpackage;

public class StoreSessionTracker {
}
