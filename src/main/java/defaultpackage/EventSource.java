package defaultpackage;

/**
 * Something that reports events to a callback.
 */
public interface EventSource {
    interface Callback {
    }
}
