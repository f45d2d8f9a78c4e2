/*
 * Adds no members and only narrows Holder<T> to a distinct type.
 */
package defaultpackage;

public interface TypedHolder<T> extends Holder<T> {
}
