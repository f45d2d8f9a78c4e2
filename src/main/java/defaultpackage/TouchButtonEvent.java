package defaultpackage;

public class TouchButtonEvent {
}
