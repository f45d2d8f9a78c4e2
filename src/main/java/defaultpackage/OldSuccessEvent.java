package defaultpackage;

/**
 * Posted when an aged picture has been shown.
 */
public class OldSuccessEvent {
}
