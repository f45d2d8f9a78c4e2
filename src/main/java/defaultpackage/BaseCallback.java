package defaultpackage;

/**
 * Base of the callbacks.
 */
public interface BaseCallback {
}
