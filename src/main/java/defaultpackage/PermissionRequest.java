package defaultpackage;

public class PermissionRequest {
}
