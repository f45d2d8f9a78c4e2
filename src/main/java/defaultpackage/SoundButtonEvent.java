package defaultpackage;

/** Asks the camera page to turn the shutter sound on or off. */
public class SoundButtonEvent {
}
