/*
 * Implements ViewTransform without declaring any members of its own.
 */
package defaultpackage;

final class NoOpViewTransform implements ViewTransform {
}
