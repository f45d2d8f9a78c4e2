package defaultpackage;

/**
 * Base of the boolean-valued settings.
 */
abstract class BaseBooleanAdapter {
}
