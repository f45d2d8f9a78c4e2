package defaultpackage;

/**
 * The resource given when there is nothing to load.
 */
class EmptyResource implements Resource {
}
