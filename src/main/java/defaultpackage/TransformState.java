package defaultpackage;

/**
 * A snapshot of a view's transform.
 */
class TransformState {
}
