package defaultpackage;

/**
 * Base of the type markers in NestedTypeHolder; they differ only by their runtime class.
 */
abstract class TypeBase {
}
