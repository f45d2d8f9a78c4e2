package defaultpackage;

public class SoundButtonEvent {
}
