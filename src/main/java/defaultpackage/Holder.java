/*
 * Marker interface with a type parameter T and no methods.
 */
package defaultpackage;

public interface Holder<T> {
}
