package defaultpackage;

/**
 * Posted when the user has been sent to the store page.
 */
public class ReachGpEvent {
}
