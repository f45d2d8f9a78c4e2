package defaultpackage;

/**
 * Posted on the event bus after new product details were cached.
 */
public class SkuDetailsUpdatedEvent {
}
