package defaultpackage;

/**
 * Posted when the user came back from the store page: screens refresh their paid items.
 */
public class GpReachEvent {
}
