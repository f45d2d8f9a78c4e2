package defaultpackage;

/**
 * Posted after the user was sent to the store page to rate the app.
 */
public class RateClickedEvent {
}
