package defaultpackage;

/**
 * Posted when an aging result has arrived.
 */
public class AgingDoneEvent {
}
