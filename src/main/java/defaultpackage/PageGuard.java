package defaultpackage;

/**
 * A pager host that can tell which of its pages are locked.
 */
public interface PageGuard {
    boolean isLockedPage(int page);
}
