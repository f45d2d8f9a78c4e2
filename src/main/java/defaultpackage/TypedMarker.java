/*
 * Generic marker interface with no members, carrying only its type parameter.
 */
package defaultpackage;

public interface TypedMarker<T> {}
