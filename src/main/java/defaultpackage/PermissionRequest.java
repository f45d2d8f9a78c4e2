package defaultpackage;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions through a small headless fragment added to the activity, which
 * receives the answer and tells the callback which permissions were granted and which denied.
 */
public class PermissionRequest {

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];
    private PermissionCallback callback;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest setRequestCode(int requestCode) {
        return requestCode(requestCode);
    }

    public PermissionRequest permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest setPermissions(String[] permissions) {
        return permissions(permissions);
    }

    public PermissionRequest callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest setCallback(PermissionCallback callback) {
        return callback(callback);
    }

    public void request() {
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, "permission_request_" + requestCode).commitAllowingStateLoss();
        manager.executePendingTransactions();
        fragment.requestPermissions(permissions, requestCode);
    }

    public static class RequestFragment extends Fragment {
        PermissionRequest request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            if (permissions.length == 0 && request != null) {
                denied.addAll(Arrays.asList(request.permissions));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request == null || request.callback == null) {
                return;
            }
            if (denied.isEmpty()) {
                request.callback.onGranted(requestCode, granted);
            } else {
                request.callback.onDenied(requestCode, denied);
            }
        }
    }
}
