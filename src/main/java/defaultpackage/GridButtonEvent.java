package defaultpackage;

/** Asks the camera page to turn its grid lines on or off. */
public class GridButtonEvent {
}
