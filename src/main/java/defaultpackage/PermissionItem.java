package defaultpackage;

public class PermissionItem {
}
