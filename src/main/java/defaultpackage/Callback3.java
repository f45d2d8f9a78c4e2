package defaultpackage;

/**
 * A callback with no methods of its own.
 */
interface Callback3 {
}
