package defaultpackage;

/**
 * Asks any open subscribe page to close.
 */
public class SubscribeFinishEvent {
}
