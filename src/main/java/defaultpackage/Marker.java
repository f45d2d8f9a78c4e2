/*
 * Declares an empty package-private class with no members.
 */
package defaultpackage;

class Marker {
}
