package defaultpackage;

/** Asks the camera page to turn touch-to-capture on or off. */
public class TouchButtonEvent {
}
