package defaultpackage;

public class PickEventMessage {
}
