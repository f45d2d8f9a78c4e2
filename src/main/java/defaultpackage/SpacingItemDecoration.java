package defaultpackage;

public class SpacingItemDecoration {
}
