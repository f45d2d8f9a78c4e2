/*
 * Declares an empty interface, visible only within this package, with no members.
 */
package defaultpackage;

interface ImageOpsContract {
}
