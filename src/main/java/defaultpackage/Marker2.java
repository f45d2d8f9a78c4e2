package defaultpackage;

/**
 * Marker interface.
 */
public interface Marker2 {
}
