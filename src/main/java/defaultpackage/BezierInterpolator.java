package defaultpackage;

public class BezierInterpolator {
}
