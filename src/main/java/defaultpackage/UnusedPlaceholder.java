/*
 * Declares an empty public class with no fields or methods.
 */
package defaultpackage;

public class UnusedPlaceholder {
}
