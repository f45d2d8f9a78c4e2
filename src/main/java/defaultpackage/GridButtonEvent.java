package defaultpackage;

public class GridButtonEvent {
}
