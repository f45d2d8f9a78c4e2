package defaultpackage;

/**
 * Posted when a store screen has sent the user to the gallery to pick a picture for an item.
 */
public class PickEventMessage {
}
