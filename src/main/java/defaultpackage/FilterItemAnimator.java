package defaultpackage;

public class FilterItemAnimator {
}
