package defaultpackage;

/**
 * Posted when the face adjust screen has saved its crops.
 */
public class AdjustDoneEvent {
}
