package defaultpackage;

/**
 * What an AbstractBinder binds a parsed value to.
 */
class BindTarget {
}
