package defaultpackage;

public interface PermissionCallback {
}
