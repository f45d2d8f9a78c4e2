/*
 * Declares an empty public class with only the implicit default constructor.
 */
package defaultpackage;

public class EmptyPlaceholder2 {
}
