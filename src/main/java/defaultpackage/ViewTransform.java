package defaultpackage;

/**
 * A transform applied to a view.
 */
interface ViewTransform {
}
