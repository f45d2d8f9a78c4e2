package defaultpackage;

public class PositionedView {
}
