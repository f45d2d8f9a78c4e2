package defaultpackage;

/**
 * Marker argument that gives access to a private constructor.
 */
final class SyntheticMarker {
}
