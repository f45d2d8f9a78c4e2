package defaultpackage;

public class SpringAnimator {
}
