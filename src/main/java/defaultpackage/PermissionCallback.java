package defaultpackage;

import java.util.List;

/**
 * The outcome of a PermissionRequest.
 */
public interface PermissionCallback {
    void onGranted(int requestCode, List<String> permissions);

    void onDenied(int requestCode, List<String> permissions);
}
