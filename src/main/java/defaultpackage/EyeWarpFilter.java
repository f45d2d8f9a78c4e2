package defaultpackage;

public class EyeWarpFilter {
}
