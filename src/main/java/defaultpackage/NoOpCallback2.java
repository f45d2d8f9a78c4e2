/*
 * Implements Callback3 and adds no members of its own.
 */
package defaultpackage;

final class NoOpCallback2 implements Callback3 {}
