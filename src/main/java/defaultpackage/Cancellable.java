/*
 * Extends BaseCallback without declaring any members of its own.
 */
package defaultpackage;

public interface Cancellable extends BaseCallback {
}
