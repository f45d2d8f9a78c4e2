/*
 * Declares an empty marker interface with no methods to implement.
 */
package defaultpackage;

public interface EventMarker {

}
