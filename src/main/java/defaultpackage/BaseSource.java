package defaultpackage;

/**
 * Base of the resource and zip sources.
 */
class BaseSource {
}
