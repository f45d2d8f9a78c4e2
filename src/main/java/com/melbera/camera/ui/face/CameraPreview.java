/*
 * Hosts a live camera preview on a SurfaceView through the legacy android.hardware.Camera API. The
 * surface callbacks drive the lifecycle. surfaceCreated stores the holder, surfaceChanged records
 * the surface size and opens the front camera, and surfaceDestroyed releases it. Each open sets
 * display orientation, picture rotation, preview and picture sizes and focus mode from the current
 * screen rotation and surface size. The fields camera, cameraFacing, previewing and
 * autoFocusSupported are shared by the switch, flash, capture and pause/resume methods. openCamera
 * does nothing until surfaceCreated has stored a holder.
 */
package com.melbera.camera.ui.face;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.CameraHelper;
import defaultpackage.CameraParamsHelper;
import defaultpackage.Logger;

import java.lang.reflect.Method;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static String TAG = "CameraPreview";
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Facing of the open camera; openCamera sets it to front, and switchCamera flips it after
     * reopening so the next switch goes the other way.
     */
    private int cameraFacing;
    private int previewWidth;
    private int previewHeight;
    /**
     * Written by setCameraAttr on every open; takePicture reads it to decide whether to focus
     * before capturing.
     */
    private boolean autoFocusSupported;
    /**
     * True between a successful startPreview and the next stop or release; triggerAutoFocus only
     * runs while it is set.
     */
    private boolean previewing = false;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHolder();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHolder();
    }

    /**
     * Registers this view as its own surface callback so surface lifecycle events reach openCamera
     * and releaseCamera, and keeps the screen on while the surface is shown. setType is deprecated
     * and ignored on newer platforms, which set the type themselves.
     */
    private void initHolder() {
        final SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        previewWidth = width;
        previewHeight = height;
        openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    /**
     * Returns the index of the first camera reporting front facing, or -1 when the device has
     * none.
     */
    private int getFrontFaceCameraId() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    public void openCamera() {
        if (surfaceHolder == null) {
            return;
        }

        // A camera still held from an earlier surface change is freed before the new open.
        releaseCamera();
        int cameraId = getFrontFaceCameraId();
        camera = CameraHelper.openCamera(cameraId);
        if (camera == null) {
            return;
        }
        try {
            // Recorded before configuration so switchCamera and getCameraIdForFacing see the front
            // facing even if a later step throws.
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            camera.setPreviewDisplay(surfaceHolder);
            setCameraAttr(cameraId);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
            e.printStackTrace();
            Toast t = Toast.makeText(getContext(), "fail to open camera", Toast.LENGTH_SHORT);
            t.show();
            VdsAgent.showToast(t);

            // Releasing frees the device for later opens; the cleared field makes isCameraOpened
            // report false and turns later calls into no-ops.
            releaseCamera();
        }
    }

    /**
     * For a front camera the sum is negated to undo the preview mirroring. Example: front sensor
     * at 270 and screen at 0 gives (270+0)%360=270, then (360-270)%360=90. Back sensor at 90 and
     * screen at 0 gives (90-0+360)%360=90.
     */
    private int getDisplayOrientation(Camera.CameraInfo info, int screenOrientation) {
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + screenOrientation) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - screenOrientation + 360) % 360;
        }

        return result;
    }

    /**
     * Uses the opposite signs from getDisplayOrientation because saved pictures are not mirrored.
     * Example: front sensor at 270 and screen at 90 gives (270-90+360)%360=180; back sensor at 90
     * and screen at 90 gives (90+90)%360=180.
     */
    public static int getPictureRotation(Camera.CameraInfo info, int screenOrientation) {
        int rotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation - screenOrientation + 360) % 360;
        } else {  // back-facing
            rotation = (info.orientation + screenOrientation) % 360;
        }
        return rotation;
    }

    /**
     * Builds one Parameters object and applies it in a single setParameters call at the end, so
     * edits made before that call have no effect. getScreenOrientation always returns one of the
     * four compared values, so exactly one branch runs. In the two landscape branches, the angle
     * passed for display orientation differs from the angle passed for picture rotation (270
     * against 90, and 90 against 270).
     */
    private void setCameraAttr(int cameraId) {
        Camera.Parameters parameters = camera.getParameters();
        // picture rotation and preview rotation
        int degrees = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            degrees = getDisplayOrientation(info, 0);
            camera.setDisplayOrientation(degrees);
            degrees = getPictureRotation(info, 0);
            parameters.setRotation(degrees);
        } else if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            degrees = getDisplayOrientation(info, 270);
            camera.setDisplayOrientation(degrees);
            degrees = getPictureRotation(info, 90);
            parameters.setRotation(degrees);
        } else if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            degrees = getDisplayOrientation(info, 180);
            camera.setDisplayOrientation(degrees);
            degrees = getPictureRotation(info, 180);
            parameters.setRotation(degrees);
        } else if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            degrees = getDisplayOrientation(info, 90);
            camera.setDisplayOrientation(degrees);
            degrees = getPictureRotation(info, 270);
            parameters.setRotation(degrees);
        }

        // preview size
        Camera.Size previewSize = getOptimalSize(parameters.getSupportedPreviewSizes(), previewWidth, previewHeight);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        // picture size
        Camera.Size pictureSize = getOptimalSize(parameters.getSupportedPictureSizes(), previewWidth, previewHeight);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        // auto focus
        if (CameraParamsHelper.getInstance().isSupported(parameters.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO)) {
            autoFocusSupported = true;
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else {
            autoFocusSupported = false;
        }

        camera.setParameters(parameters);
    }

    /**
     * Camera sizes are reported with width as the long side, so in portrait the target ratio is
     * height/width. Example: a 1080x1920 portrait surface gives target 1.778 and targetHeight
     * 1080. Then 1920x1080 (ratio 1.778, height diff 0) beats 1280x720 (diff 360), and 640x480
     * (ratio 1.333) is skipped. If the orientation is neither portrait nor landscape, the ratio
     * stays -1, nothing passes the 0.1 tolerance, and the second loop picks the closest height
     * alone.
     */
    private Camera.Size getOptimalSize(List<Camera.Size> sizes, int width, int height) {
        double aspectTolerance = 0.1;
        double targetRatio = -1;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            targetRatio = (double) height / width;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            targetRatio = (double) width / height;
        }

        Camera.Size optimalSize = null;
        double minDiffRatio = Double.MAX_VALUE;
        // Try to find an size match aspect ratio and size
        int targetHeight = Math.min(width, height);
        double minDiffHeight = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > aspectTolerance) continue;
            // Strict less-than keeps the earliest of sizes with equal height difference.
            if (Math.abs(size.height - targetHeight) < minDiffHeight) {
                optimalSize = size;
                minDiffHeight = Math.abs(size.height - targetHeight);
            }
        }
        // Cannot find the one match aspect ratio, ignore the requirement
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiffRatio) {
                    optimalSize = size;
                    minDiffRatio = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Opens a camera facing away from the current one, then flips the recorded facing. Does
     * nothing when no camera is open.
     */
    public void switchCamera() {
        if (camera == null) return;

        selectCameraByFacing(cameraFacing);
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
    }

    /**
     * Opens the first camera whose facing is opposite curFacing and stops searching; facing values
     * other than front and back match nothing.
     */
    private void selectCameraByFacing(int curFacing) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (curFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                openCameraById(i);
                break;
            } else if (curFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                    && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                openCameraById(i);
                break;
            }
        }
    }

    /**
     * The open camera is stopped and released before Camera.open, since one device can only be
     * held by one client. Failures are only logged and leave previewing false, with no toast as in
     * openCamera.
     */
    private void openCameraById(int cameraId) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(surfaceHolder);
            setCameraAttr(cameraId);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            e.printStackTrace();
            previewing = false;
        }
    }

    /**
     * With no camera open it does nothing, so openCamera and surfaceDestroyed can call it without
     * checks.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            previewing = false;
            camera.release();
            camera = null;
        }
    }

    // return the next state
    public int toggleFlash() {
        if (camera == null) {
            return 0;
        }

        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null || parameters.getFlashMode() == null) {
            return 0;
        }
        if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            camera.setParameters(parameters);
            return 1;
        } else if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_AUTO)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            camera.setParameters(parameters);
            return 2;
        } else {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            return 0;
        }
    }

    /**
     * With auto focus, capture happens in the focus callback and ignores the success flag, so a
     * picture is taken even when focusing fails. The callback's camera parameter shadows the
     * field. If starting focus or capture throws, the camera for the recorded facing is reopened.
     * When no such camera exists the field is cleared, so later calls return early.
     */
    public void takePicture(Camera.PictureCallback pictureCallback) {
        if (camera == null) {
            return;
        }

        try {
            if (autoFocusSupported) {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (camera == null) return;
                        try {
                            camera.takePicture(null, null, pictureCallback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                camera.takePicture(null, null, pictureCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            int cameraId = getCameraIdForFacing(cameraFacing);
            if (cameraId < 0) {
                camera = null;
                return;
            }
            openCameraById(cameraId);
        }
    }

    /**
     * Maps a facing to the first camera id with that facing. Any other value falls back to id 0
     * when at least one camera exists. -1 means no match.
     */
    private int getCameraIdForFacing(int cameraFacing) {
        int cameraId;
        switch (cameraFacing) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                cameraId = getBackFaceId();
                break;
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                cameraId = getFrontFaceId();
                break;
            default:
                cameraId = getDefaultCameraId();
                break;
        }
        return cameraId;
    }

    private int getDefaultCameraId() {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras > 0) {
            return 0;
        } else {
            return -1;
        }
    }

    private int getFrontFaceId() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Camera is front camera
                return i;
            }
        }
        return -1;
    }

    private int getBackFaceId() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // Camera is back camera
                return i;
            }
        }
        return -1;
    }

    /**
     * The legacy API stops the preview after takePicture, so callers restart it here. If
     * restarting throws, the camera is reopened by facing the same way takePicture does.
     */
    public void resumePreview() {
        try {
            if (camera != null) {
                camera.startPreview();
                previewing = true;
            }
        } catch (Exception e) {
            int cameraId = getCameraIdForFacing(cameraFacing);
            if (cameraId < 0) {
                camera = null;
                return;
            }
            openCameraById(cameraId);
        }
    }

    /**
     * Stops frames but keeps the camera held; resumePreview restarts it without reopening.
     */
    public void pausePreview() {
        if (camera != null) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Autofocus is only valid while a preview is running, hence the previewing check; a null
     * callback discards the focus result and errors are only logged.
     */
    public void triggerAutoFocus() {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up getRotation with getDeclaredMethod on the display's runtime class, which only finds
     * methods declared on that exact class. Any failure returns ROTATION_0, which
     * getScreenOrientation treats as portrait.
     */
    private int getScreenRotation() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // getRotation is looked up reflectively
        try {
            Method mGetRotation = display.getClass().getDeclaredMethod("getRotation");
            int curRotation = (int) mGetRotation.invoke(display);
            return curRotation;
        } catch (Exception e) {
            return Surface.ROTATION_0;
        }
    }

    /**
     * Maps rotations 0, 90, 180 and 270 to portrait, landscape, reverse portrait and reverse
     * landscape. Unknown values map to landscape, so callers always get one of the four.
     */
    private int getScreenOrientation() {
        switch (getScreenRotation()) {
            case Surface.ROTATION_0:
                Logger.d(TAG, "portrait");
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case Surface.ROTATION_90:
                Logger.d(TAG, "landscape");
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                Logger.d(TAG, "reverse_portrait");
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270:
                Logger.d(TAG, "reverse_landscape");
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * Reflects the recorded facing field rather than querying the open camera.
     */
    public boolean isFrontFacing() {
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
