/*
 * Empty marker interface declaring no members; implementing it adds only the type.
 */
package defaultpackage;

public interface Marker3 {}
