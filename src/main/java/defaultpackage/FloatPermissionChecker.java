package defaultpackage;

public class FloatPermissionChecker {
}
