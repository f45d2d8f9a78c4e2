/*
 * Contract for adding and removing TypedMarker observers of type T.
 */
package defaultpackage;

public interface Observable<T> {
    void addObserver(TypedMarker<T> observer);

    void removeObserver(TypedMarker<T> observer);
}
