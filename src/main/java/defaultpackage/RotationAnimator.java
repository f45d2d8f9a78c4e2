package defaultpackage;

public class RotationAnimator {
}
