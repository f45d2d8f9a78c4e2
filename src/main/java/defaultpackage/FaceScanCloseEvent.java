package defaultpackage;

/**
 * Asks the face scan screen to close.
 */
public class FaceScanCloseEvent {
}
