/*
 * Dialog fragment that asks for the camera permission, starting the request as soon as its view is
 * created and keeping its layout invisible until refreshState finds the permission still missing.
 * Each request uses code 4008; results are logged per permission in onRequestPermissionsResult,
 * or, when PermissionUtils returned false, in onActivityResult from the pendingPermissions saved
 * with permissionRequested. onResume and each result call refreshState, which dismisses the dialog
 * and calls onClose(true) once the permission is held, while the back key reports onClose(false).
 * Clicking the camera, storage or all rows logs an event and asks again.
 */
package com.melbera.camera.ui.face;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;

import defaultpackage.AnalyticsEvents;
import defaultpackage.PermissionUtils;

import java.util.ArrayList;

public class CameraPermissionReqFragment extends DialogFragment implements View.OnClickListener {

    private ViewGroup rootView;
    private ViewGroup cameraRow;
    private ViewGroup storageRow;
    private ViewGroup allRow;
    private View cameraIcon;
    private View storageIcon;
    private View allButton;
    /**
     * 为true时跳过下次刷新
     */
    private boolean skipNextRefresh;
    /**
     * Set when PermissionUtils reports false for a request, so onActivityResult knows to log
     * pendingPermissions; both are cleared there.
     */
    private boolean permissionRequested;
    private String[] pendingPermissions;
    private OnCloseListener listener;

    /**
     * True when the camera permission is missing; callers below treat true as still needing it.
     */
    public static boolean hasCameraPermission() {

        return !PermissionUtils.hasPermission(Manifest.permission.CAMERA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed and reported as onClose(false); the
                // press and all other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onClose(false);
                    }
                    return true;
                }
                return false;
            }
        });
        rootView = (ViewGroup) inflater.inflate(R.layout.dialog_req_camera_permission, container);
        // The root starts invisible; refreshState makes it visible only while the permission is
        // still missing.
        rootView.setVisibility(View.INVISIBLE);
        bindViews(rootView);

        // The permission request is started as soon as the view is created.
        requestCameraPermission();

        return rootView;
    }

    private void bindViews(ViewGroup rootView) {
        cameraRow = (ViewGroup) rootView.findViewById(R.id.rl_camera);
        storageRow = (ViewGroup) rootView.findViewById(R.id.rl_storage);
        allRow = (ViewGroup) rootView.findViewById(R.id.rl_all);
        cameraIcon = cameraRow.findViewById(R.id.iv_req_camera);
        storageIcon = storageRow.findViewById(R.id.iv_req_storage);
        allButton = rootView.findViewById(R.id.tv_req_all);

        TextView content = (TextView) rootView.findViewById(R.id.tv_content);
        // check is true when the camera permission is missing; it picks the camera-only text and
        // shows the camera row, while the storage row is hidden either way.
        boolean check = hasCameraPermission();
        content.setText(String.format(getString(check ? R.string.permission_camera_dialog_content : R.string.permission_camera_storage_dialog_content), getString(R.string.app_name)));

        cameraRow.setVisibility(check ? ViewGroup.VISIBLE : ViewGroup.GONE);
        storageRow.setVisibility(ViewGroup.GONE);

        cameraRow.setOnClickListener(this);
        storageRow.setOnClickListener(this);
        allRow.setOnClickListener(this);

        // The other two terms are fixed at 0, so matchCount is at most 1 and the all row is hidden
        // here.
        int matchCount = (check ? 1 : 0) + (false ? 1 : 0) + (false ? 1 : 0);
        if (matchCount <= 1) {
            allRow.setVisibility(ViewGroup.GONE);
        }
    }

    private void requestCameraPermission() {
        boolean hasCamera = hasCameraPermission();

        ArrayList<String> list = new ArrayList<>();
        if (hasCamera) {
            list.add(Manifest.permission.CAMERA);
        }

        // With the permission already held the array is empty. A false result from PermissionUtils
        // records the array for onActivityResult.
        String[] perms = list.toArray(new String[0]);
        boolean requestResult = PermissionUtils.requestPermissions(this, 4008,
                perms);
        if (!requestResult) {
            permissionRequested = true;
            pendingPermissions = perms;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for 4008 refresh the view and log one event per camera, storage or audio entry;
        // grantResults shares the permissions indexing.
        if (requestCode == 4008) {
            refreshState();

            for (int i = 0; i < permissions.length; i++) {
                boolean isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AnalyticsEvents.trackFunEventWithBuyState("permission_camera_face", "status_storage", String.valueOf(isGranted));
                } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    AnalyticsEvents.trackFunEventWithBuyState("permission_camera_face", "status_camera", String.valueOf(isGranted));
                } else if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                    AnalyticsEvents.trackFunEventWithBuyState("permission_camera_face", "status_audio", String.valueOf(isGranted));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    private void refreshState() {
        boolean cameraState = hasCameraPermission();

        if (cameraState) {
            // skipNextRefresh lets one refresh leave visibility as it is, then clears itself.
            if (!skipNextRefresh) {
                if (rootView != null && rootView.getVisibility() != View.VISIBLE) {
                    rootView.setVisibility(View.VISIBLE);
                }
            } else {
                skipNextRefresh = false;
            }

            // Inside this branch cameraState is true, so the camera icon is deselected and the
            // storage icon selected.
            cameraIcon.setSelected(!cameraState);
            storageIcon.setSelected(true);
        } else {
            // Once the permission is held the dialog closes, skipping dismiss after state is
            // saved, since committing then would throw; the listener still gets onClose(true).
            if (!this.isStateSaved()) {
                this.dismiss();
            }

            if (listener != null) {
                listener.onClose(true);
            }
        }
    }

    public interface OnCloseListener {

        void onClose(boolean isSuccess);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        String permission = null;
        // Clicks default to the camera event name; an unrecognised id sends that event without
        // requesting anything.
        String kind = "click_camera";
        boolean requestAll = false;
        if (id == R.id.rl_camera) {
            permission = Manifest.permission.CAMERA;
        } else if (id == R.id.rl_storage) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            kind = "click_storage";
        } else if (id == R.id.rl_all) {
            requestAll = true;
            kind = "click_allow_all";
        }
        AnalyticsEvents.trackFunEventWithBuyState("permission_camera_face", kind, String.valueOf(true));

        if (requestAll) {
            // The all row reuses requestCameraPermission, so it asks for the camera permission
            // only when it is missing.
            requestCameraPermission();
        }
        if (!TextUtils.isEmpty(permission) && !PermissionUtils.hasPermission(permission)) {
            // requestResult holds the negated return, matching requestCameraPermission: a false
            // return from PermissionUtils marks the request for onActivityResult.
            boolean requestResult = !PermissionUtils.requestPermission(this, 4008, permission);
            permissionRequested = requestResult;
            pendingPermissions = new String[]{permission};
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 4008) {
            return;
        }

        // Without a recorded request pendingPermissions may be null, so the loop must not run.
        if (!permissionRequested) {
            return;
        }

        for (int i = 0; i < pendingPermissions.length; i++) {
            boolean isGranted = PermissionUtils.hasPermission(pendingPermissions[i]);
            if (pendingPermissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AnalyticsEvents.trackFunEventWithBuyState("permission_camera_face", "status_storage", String.valueOf(isGranted));
            } else if (pendingPermissions[i].equals(Manifest.permission.CAMERA)) {
                AnalyticsEvents.trackFunEventWithBuyState("permission_camera_face", "status_camera", String.valueOf(isGranted));
            } else if (pendingPermissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                AnalyticsEvents.trackFunEventWithBuyState("permission_camera_face", "status_audio", String.valueOf(isGranted));
            }
        }

        // Clearing both fields keeps a later result from logging the same permissions again.
        pendingPermissions = null;
        permissionRequested = false;
    }
}
