package defaultpackage;

/**
 * The kind of a parameter of an expression node.
 */
enum ListEntry {
    HEAD, PARAMETER, KEY, VALUE, ITEM
}
