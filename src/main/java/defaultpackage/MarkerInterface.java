/*
 * Marker interface with no members; implementing it only tags a type with its kind.
 */
package defaultpackage;

public interface MarkerInterface {

}
