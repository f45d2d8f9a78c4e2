package defaultpackage;

/**
 * Asks the report screen to open the subscription page.
 */
public class EmptyPlaceholder {
}
