package defaultpackage;

/**
 * Base of the integer-valued settings.
 */
abstract class BaseIntAdapter {
}
