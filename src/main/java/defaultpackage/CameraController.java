package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.camera.FocusOverlay;
import com.melbera.camera.camera.MySurfaceView;
import com.ox.av.CameraEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Drives the device camera (android.hardware.Camera) for the camera page: preview, focus, zoom,
 * flash, ratio and collage cells, still capture with timer, motion clips, and the live effect
 * state (filter, beauty, vignette, tilt-shift) that travels with each picture. The preview is a
 * MySurfaceView sized by measure(), with a FocusOverlay on top for touches, focus ring and grid.
 */
public class CameraController implements SurfaceHolder.Callback, Camera.PictureCallback {
    /**
     * The camera page, as the controller sees it: what it shows and where pictures go.
     */
    public interface Host {
        Handler getHandler();

        Location getLocation();

        boolean isImageCaptureIntent();

        void onCameraReady();

        void showToastRes(int resId);

        void refreshFlashState();

        void showFlashToast(String flashMode, boolean visible);

        void refreshPreviewMasks();

        void refreshCollage();

        void showPreviewOverlay(Runnable worker);

        void hidePreviewOverlay();

        void hideSwitchCameraMask();

        void updateVignetteButton(boolean visible);

        void updateTiltShiftButton(boolean visible);

        void showTiltShiftTip();

        void showRadialBlurTip(float cx, float cy, float radius);

        void updateRadialBlurTip(float cx, float cy, float radius);

        void showLinearBlurTip(float rotation, float cx, float cy, float lengthRatio);

        void updateLinearBlurTip(float rotation, float cx, float cy, float lengthRatio);

        void hideBlurTips();

        boolean isBlurTipVisible();

        void setZoomLevel(float zoom);

        void showCountdown(int seconds);

        void startCameraSession();

        void stopCameraSession();

        void onThumbnailCaptured(Bitmap bitmap, int angle);

        void openImageStash(Bitmap bitmap);

        void setMotionProgress(int progress);

        void updateVideoCountdown(float progress);

        void requestHideVideoCountdown();
    }

    private static final String TAG = "CameraController";
    private static final String[] FLASH_MODES = {"flash_off", "flash_on", "flash_auto", "flash_torch"};
    /** Motion clips stop growing at 30 s, the limit the countdown shows. */
    private static final long MOTION_LIMIT_MS = 30000L;
    private static final int MSG_SHOW_ZOOM_LAYOUT = 3;

    private final Host fragment;
    private final Activity activity;
    private final ViewGroup previewContainer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 0 video intent, 1 photo, 3 motion action. */
    private final int initMode;

    private MySurfaceView surfaceView;
    private FocusOverlay focusOverlay;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private int cameraId;
    private int cameraOrientation;
    private boolean frontCamera;
    private boolean released;
    private boolean visible = true;

    private CollageLayoutManager collage = new CollageLayoutManager();
    private FilterSizeCalculator.PreviewSize previewSize;
    private int previewOffsetY;
    private int orientation;
    private int rotation;

    private boolean takingPicture;
    private int countdown;
    private Runnable countdownTask;

    private String filterPackage;
    private int beautyLevel;
    private boolean vignette = UserSettings.isVignetteOn();
    /** 0 off, 1 radial, 2 linear. */
    private int tiltShiftMode = UserSettings.getBlurState();
    private float blurCenterX = 0.5f;
    private float blurCenterY = 0.5f;
    private float blurSize = 0.5f;
    private float blurRotation;

    private float zoom;
    private float focusX = -1;
    private float focusY = -1;
    private boolean focusing;
    private float pinchDistance;

    private CameraEncoder encoder;
    private File motionFile;
    private boolean motionRecording;
    private boolean motionPaused;
    private long motionElapsed;
    private long motionResumedAt;
    private final Runnable motionTicker = new Runnable() {
        @Override
        public void run() {
            if (!motionRecording || motionPaused) {
                return;
            }
            long elapsed = getMotionElapsed();
            fragment.setMotionProgress((int) (elapsed * 100 / MOTION_LIMIT_MS));
            fragment.updateVideoCountdown(elapsed);
            if (elapsed >= MOTION_LIMIT_MS) {
                toggleMotionPause();
                return;
            }
            handler.postDelayed(this, 100);
        }
    };

    public CameraController(Host fragment, Bundle savedInstanceState, ViewGroup previewContainer, int initMode) {
        this.fragment = fragment;
        Context context = previewContainer.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        this.activity = (Activity) context;
        this.previewContainer = previewContainer;
        this.initMode = initMode;
        this.frontCamera = UserSettings.isFrontCamera();
        if (savedInstanceState != null) {
            frontCamera = savedInstanceState.getBoolean("camera_front", frontCamera);
            filterPackage = savedInstanceState.getString("camera_filter");
            beautyLevel = savedInstanceState.getInt("camera_beauty", 0);
        }
        this.surfaceView = new MySurfaceView(activity, savedInstanceState, this);
        this.focusOverlay = new FocusOverlay(activity, this);
    }

    /**
     * Puts the preview surface and the touch overlay into the preview container.
     */
    public void init() {
        previewContainer.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        previewContainer.addView(focusOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        refreshPreviewSize();
    }

    // ---- camera life cycle

    public void openCamera() {
        if (camera != null || released || PermissionUtils.isDenied(android.Manifest.permission.CAMERA)) {
            return;
        }
        cameraId = findCameraId(frontCamera);
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Logger.e(TAG, "open camera " + cameraId, e);
            camera = null;
            fragment.showToastRes(R.string.camera_open_failed);
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (cameraId < Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(cameraId, info);
        }
        cameraOrientation = info.orientation;
        applyParameters();
        startPreview();
        fragment.refreshFlashState();
        fragment.refreshPreviewMasks();
        fragment.hidePreviewOverlay();
        fragment.onCameraReady();
    }

    public void closeCamera() {
        cancelCountdown();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        takingPicture = false;
    }

    public void onResume() {
        if (visible) {
            openCamera();
        }
    }

    public void onPause() {
        cancelCountdown();
    }

    public void onVisible() {
        visible = true;
        openCamera();
    }

    public void onInvisible() {
        visible = false;
        closeCamera();
    }

    public void onConfigurationChanged() {
        refreshPreviewSize();
        surfaceView.requestLayout();
    }

    public void release() {
        stopMotionCapture(true);
        closeCamera();
        released = true;
        collage.recycleBitmaps();
    }

    public void saveInstanceState(Bundle outState) {
        outState.putBoolean("camera_front", frontCamera);
        outState.putString("camera_filter", filterPackage);
        outState.putInt("camera_beauty", beautyLevel);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    private static int findCameraId(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.setDisplayOrientation(frontCamera ? (360 - cameraOrientation) % 360 : cameraOrientation);
            camera.startPreview();
        } catch (Exception e) {
            Logger.e(TAG, "start preview", e);
        }
    }

    /**
     * Preview and picture sizes follow the ratio (4:3 for 1:1, 3:4 and collage, else 16:9), then
     * flash, HDR scene and zoom from the settings.
     */
    private void applyParameters() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            float aspect = isWideRatio() ? 16f / 9f : 4f / 3f;
            Camera.Size preview = pickSize(params.getSupportedPreviewSizes(), aspect);
            if (preview != null) {
                params.setPreviewSize(preview.width, preview.height);
            }
            Camera.Size picture = pickSize(params.getSupportedPictureSizes(), aspect);
            if (picture != null) {
                params.setPictureSize(picture.width, picture.height);
            }
            params.setJpegQuality(Integer.parseInt(UserSettings.getImageQuality()));
            String flash = toParameterFlash(getFlashMode());
            List<String> flashModes = params.getSupportedFlashModes();
            if (!frontCamera && flashModes != null && flashModes.contains(flash)) {
                params.setFlashMode(flash);
            }
            List<String> scenes = params.getSupportedSceneModes();
            if (scenes != null && scenes.contains(Camera.Parameters.SCENE_MODE_HDR)) {
                params.setSceneMode(isHdrEnabled() ? Camera.Parameters.SCENE_MODE_HDR : Camera.Parameters.SCENE_MODE_AUTO);
            }
            if (params.isZoomSupported()) {
                params.setZoom((int) (zoom * params.getMaxZoom()));
            }
            camera.setParameters(params);
        } catch (RuntimeException e) {
            Logger.e(TAG, "parameters", e);
        }
    }

    /** The largest size whose long side over short side is closest to aspect. */
    private static Camera.Size pickSize(List<Camera.Size> sizes, float aspect) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - aspect);
            if (best == null || diff < bestDiff - 0.01f
                    || Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private static String toParameterFlash(String mode) {
        if ("flash_on".equals(mode)) {
            return Camera.Parameters.FLASH_MODE_ON;
        } else if ("flash_auto".equals(mode)) {
            return Camera.Parameters.FLASH_MODE_AUTO;
        } else if ("flash_torch".equals(mode)) {
            return Camera.Parameters.FLASH_MODE_TORCH;
        }
        return Camera.Parameters.FLASH_MODE_OFF;
    }

    // ---- state the page reads

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isCapturing() {
        return takingPicture || countdown > 0 || motionRecording;
    }

    public boolean isTakingPicture() {
        return takingPicture;
    }

    public boolean isCameraBusy() {
        return camera == null || isCapturing();
    }

    public String getFlashMode() {
        return UserSettings.getFlashValue();
    }

    /** Cycles off, on, auto, torch on the back camera. */
    public void switchFlashMode() {
        String mode = getFlashMode();
        int index = 0;
        for (int i = 0; i < FLASH_MODES.length; i++) {
            if (FLASH_MODES[i].equals(mode)) {
                index = i;
            }
        }
        String next = FLASH_MODES[(index + 1) % FLASH_MODES.length];
        UserSettings.setFlashValue(next);
        applyParameters();
        fragment.showFlashToast(next, true);
    }

    public void switchCamera() {
        if (isCameraBusy() && camera != null) {
            return;
        }
        frontCamera = !frontCamera;
        UserSettings.setFrontCamera(frontCamera);
        closeCamera();
        openCamera();
        fragment.hideSwitchCameraMask();
    }

    public boolean isGridEnabled() {
        return !TextUtils.isEmpty(UserSettings.getGridInfo());
    }

    public void setGridEnabled(boolean enabled) {
        UserSettings.setGridInfo(enabled ? "grid_3x3" : "");
        focusOverlay.invalidate();
    }

    /** HDR needs the back camera and no live effect. */
    public boolean isHdrSupported() {
        return !frontCamera && !vignette && tiltShiftMode == 0 && !isFilterEnabled();
    }

    public boolean isHdrEnabled() {
        return UserSettings.isHdrOn() && isHdrSupported();
    }

    public boolean isHdrFocusing() {
        return focusing && isHdrEnabled();
    }

    public void setHdrEnabled(boolean enabled) {
        UserSettings.setHdrOn(enabled);
        applyParameters();
    }

    // ---- effects

    public void setFilter(String packageName) {
        filterPackage = packageName;
    }

    public boolean isFilterEnabled() {
        return !TextUtils.isEmpty(filterPackage);
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public boolean isVignetteEnabled() {
        return vignette;
    }

    public void toggleVignette() {
        vignette = !vignette;
        fragment.updateVignetteButton(true);
    }

    public boolean isRadialBlurEnabled() {
        return tiltShiftMode == 1;
    }

    public boolean isLinearBlurEnabled() {
        return tiltShiftMode == 2;
    }

    /** Off, radial, linear. The first use shows the tip until it is closed. */
    public void toggleTiltShift() {
        tiltShiftMode = (tiltShiftMode + 1) % 3;
        fragment.updateTiltShiftButton(true);
        if (tiltShiftMode == 0) {
            fragment.hideBlurTips();
            return;
        }
        showBlurTip(false);
        if (!ResourceDataManager.getInstance().isPreferenceFlagSet()) {
            ResourceDataManager.getInstance().setPreferenceFlag(true);
            fragment.showTiltShiftTip();
        }
    }

    public void onTiltShiftTipClosed() {
        fragment.hideBlurTips();
    }

    /**
     * The blur in preview fractions: mode, centre x and y, size (radius or band), rotation.
     */
    public float[] getTiltShiftData() {
        return new float[]{tiltShiftMode, blurCenterX, blurCenterY, blurSize, blurRotation};
    }

    private void showBlurTip(boolean update) {
        float cx = blurCenterX * focusOverlay.getWidth();
        float cy = blurCenterY * focusOverlay.getHeight();
        if (tiltShiftMode == 1) {
            if (update) {
                fragment.updateRadialBlurTip(cx, cy, blurSize);
            } else {
                fragment.showRadialBlurTip(cx, cy, blurSize);
            }
        } else if (tiltShiftMode == 2) {
            if (update) {
                fragment.updateLinearBlurTip(blurRotation, cx, cy, blurSize);
            } else {
                fragment.showLinearBlurTip(blurRotation, cx, cy, blurSize);
            }
        }
    }

    public boolean isPanelOpen() {
        return fragment.isBlurTipVisible();
    }

    public void closePanel() {
        fragment.hideBlurTips();
    }

    public void applyTheme() {
        focusOverlay.invalidate();
    }

    // ---- ratio, collage and preview size

    private boolean isWideRatio() {
        return !UserSettings.isBitmapCropSquare() && !UserSettings.isBitmapCropRect() && !collage.hasLayoutSelected();
    }

    public CollageLayoutManager getCollage() {
        return collage;
    }

    public boolean isMaskedPreview() {
        return collage.hasLayoutSelected();
    }

    /**
     * Index 0 while already on the first cell leaves collage mode; otherwise the taken cells are
     * dropped and the first cell is current again.
     */
    public void selectCollageCell(int index) {
        if (index == 0 && collage.getCurrentBlock() == 0 && collage.getTakenCount() == 0) {
            collage.resetLayout();
        } else {
            collage.recycleBitmaps();
            collage.setCurrentBlock(index);
        }
        applyRatio();
        fragment.refreshCollage();
    }

    public void applyRatio() {
        refreshPreviewSize();
        if (camera != null) {
            camera.stopPreview();
            applyParameters();
            startPreview();
        }
        surfaceView.requestLayout();
        fragment.refreshPreviewMasks();
    }

    public void applyRatioWithAnimation() {
        fragment.showPreviewOverlay(new Runnable() {
            @Override
            public void run() {
                applyRatio();
                fragment.hidePreviewOverlay();
                fragment.hideSwitchCameraMask();
            }
        });
    }

    /** Portrait preview: the container's width, with 3:4 or 9:16 height. */
    public void refreshPreviewSize() {
        int width = previewContainer.getWidth();
        if (width == 0) {
            width = activity.getResources().getDisplayMetrics().widthPixels;
        }
        int height = isWideRatio() ? width * 16 / 9 : width * 4 / 3;
        previewSize = new FilterSizeCalculator.PreviewSize(width, height);
        collage.setCanvasSize(width, height);
    }

    public FilterSizeCalculator.PreviewSize getPreviewSize() {
        if (previewSize == null) {
            refreshPreviewSize();
        }
        return previewSize;
    }

    public Point getPreviewDimensions() {
        return new Point(getPreviewSize().getWidth(), getPreviewSize().getHeight());
    }

    public void setPreviewOffsetY(int offsetY) {
        previewOffsetY = offsetY;
        surfaceView.setTranslationY(offsetY);
        focusOverlay.setTranslationY(offsetY);
    }

    public int getPreviewOffsetX() {
        return 0;
    }

    /** MySurfaceView's size: the preview size, as exact specs. */
    public void measure(View view, int[] size, int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        FilterSizeCalculator.PreviewSize preview = getPreviewSize();
        if (width == 0) {
            width = preview.getWidth();
        }
        int height = preview.getWidth() == 0 ? 0 : width * preview.getHeight() / preview.getWidth();
        size[0] = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        size[1] = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    }

    // ---- orientation and sensors

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void onAccelerometerChanged(SensorEvent event) {
    }

    public void onMagneticChanged(SensorEvent event) {
    }

    // ---- focus, touch and zoom

    /**
     * Pinch zooms; in tilt-shift the touch moves the blur (two fingers size it); a tap focuses
     * there, or takes the picture when touch capture is on.
     */
    public boolean handleTouch(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            float distance = distance(event);
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || pinchDistance == 0) {
                pinchDistance = distance;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pinchDistance > 0) {
                float delta = (distance - pinchDistance) / focusOverlay.getWidth();
                pinchDistance = distance;
                if (tiltShiftMode != 0) {
                    blurSize = Math.max(0.1f, Math.min(1f, blurSize + delta));
                    showBlurTip(true);
                } else {
                    setZoom(Math.max(0f, Math.min(1f, zoom + delta)));
                    fragment.setZoomLevel(zoom);
                }
            }
            return true;
        }
        pinchDistance = 0;
        if (tiltShiftMode != 0 && focusOverlay.getWidth() > 0) {
            blurCenterX = event.getX() / focusOverlay.getWidth();
            blurCenterY = event.getY() / focusOverlay.getHeight();
            showBlurTip(event.getActionMasked() != MotionEvent.ACTION_DOWN);
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (UserSettings.isTouch2TakePhoto()) {
                capture(false);
            } else {
                focusAt(event.getX(), event.getY());
            }
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void focusAt(float x, float y) {
        focusX = x;
        focusY = y;
        focusOverlay.invalidate();
        if (camera == null) {
            return;
        }
        focusing = true;
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    focusing = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelTouchFocus();
                        }
                    }, 1000);
                }
            });
        } catch (RuntimeException e) {
            focusing = false;
        }
    }

    public void cancelTouchFocus() {
        focusX = -1;
        focusY = -1;
        focusing = false;
        focusOverlay.invalidate();
    }

    /** The focus key focuses on the centre while held. */
    public void onFocusKey(boolean down) {
        if (down) {
            focusAt(focusOverlay.getWidth() / 2f, focusOverlay.getHeight() / 2f);
        } else {
            cancelTouchFocus();
        }
    }

    /** Grid lines (thirds) and the focus ring. */
    public void drawFocus(View view, Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x99FFFFFF);
        paint.setStrokeWidth(2);
        if (isGridEnabled()) {
            int w = view.getWidth();
            int h = view.getHeight();
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, paint);
                canvas.drawLine(0, h * i / 3f, w, h * i / 3f, paint);
            }
        }
        if (focusX >= 0 && focusY >= 0) {
            paint.setColor(focusing ? 0xFFFFFFFF : 0xFF4CD964);
            canvas.drawCircle(focusX, focusY, view.getResources().getDisplayMetrics().density * 36, paint);
        }
    }

    /** zoom in 0..1 of the camera's range. */
    public void setZoom(float zoom) {
        this.zoom = Math.max(0f, Math.min(1f, zoom));
        applyParameters();
        fragment.getHandler().sendEmptyMessage(MSG_SHOW_ZOOM_LAYOUT);
    }

    public void zoomIn() {
        setZoom(zoom + 0.1f);
        fragment.setZoomLevel(zoom);
    }

    public void zoomOut() {
        setZoom(zoom - 0.1f);
        fragment.setZoomLevel(zoom);
    }

    /** Jumps between no zoom and half zoom. */
    public void toggleZoom() {
        setZoom(zoom > 0 ? 0f : 0.5f);
        fragment.setZoomLevel(zoom);
    }

    // ---- still capture

    /**
     * motion true starts the clip prepared by prepareMotionCapture. Otherwise a still is taken,
     * after the timer's countdown when one is set.
     */
    public void capture(boolean motion) {
        if (motion) {
            beginMotionRecording();
            return;
        }
        if (camera == null || takingPicture || countdown > 0) {
            return;
        }
        int delay = 0;
        try {
            delay = Integer.parseInt(UserSettings.getTakePhotoTime());
        } catch (NumberFormatException ignored) {
        }
        if (delay <= 0) {
            takePicture();
            return;
        }
        countdown = delay;
        countdownTask = new Runnable() {
            @Override
            public void run() {
                fragment.showCountdown(countdown);
                if (countdown == 0) {
                    takePicture();
                    return;
                }
                countdown--;
                handler.postDelayed(this, 1000);
            }
        };
        countdownTask.run();
    }

    private void cancelCountdown() {
        if (countdownTask != null) {
            handler.removeCallbacks(countdownTask);
            countdownTask = null;
            if (countdown > 0) {
                countdown = 0;
                fragment.showCountdown(0);
            }
        }
    }

    private void takePicture() {
        countdownTask = null;
        countdown = 0;
        if (camera == null) {
            return;
        }
        takingPicture = true;
        fragment.startCameraSession();
        try {
            Camera.Parameters params = camera.getParameters();
            params.setRotation(getPictureRotation());
            camera.setParameters(params);
        } catch (RuntimeException ignored) {
        }
        try {
            camera.enableShutterSound(UserSettings.isPlayShutterSound());
            camera.takePicture(null, null, this);
        } catch (RuntimeException e) {
            Logger.e(TAG, "take picture", e);
            takingPicture = false;
            fragment.stopCameraSession();
        }
    }

    /** The device angle added to the sensor's (subtracted for the front camera, which mirrors). */
    private int getPictureRotation() {
        return frontCamera ? (cameraOrientation - orientation + 360) % 360
                : (cameraOrientation + orientation) % 360;
    }

    /**
     * The device's JPEG. The picture is turned upright and cropped to the ratio, drawn through the
     * chosen filter (and placed in the current collage cell), then written under the save path and
     * shown on the gallery button; the after-capture page gets it (for another app's capture
     * request, without the album copy).
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        takingPicture = false;
        startPreview();
        Bitmap picture = data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (picture == null) {
            Logger.d(TAG, "no picture data");
            fragment.stopCameraSession();
            return;
        }
        picture = uprightAndCrop(picture);
        if (isFilterEnabled()) {
            picture = FilterConstants.createFilter(activity, ResourceDataManager.getInstance().findFilterByPackage(filterPackage)).filterBitmap(picture);
        }
        if (collage.hasLayoutSelected()) {
            boolean last = collage.getCurrentBlock() == collage.getBlockCount() - 1;
            if (!last) {
                collage.addBitmap(picture);
                collage.setCurrentBlock(collage.getCurrentBlock() + 1);
                fragment.refreshCollage();
                fragment.stopCameraSession();
                return;
            }
            picture = collage.renderCollage(picture);
            collage.recycleBitmaps();
            fragment.refreshCollage();
        }
        if (fragment.isImageCaptureIntent()) {
            // Another app's request: the picture goes to the page that answers it, not the album.
            fragment.stopCameraSession();
            fragment.openImageStash(picture);
            return;
        }
        File file = MediaFileUtils.createOutputFile(activity, 0, false);
        boolean saved = writeJpeg(picture, file);
        fragment.stopCameraSession();
        if (saved) {
            MediaFileUtils.insertImage(activity, file.getName(), "image/jpeg", System.currentTimeMillis(),
                    fragment.getLocation(), 0, (int) file.length(), file.getAbsolutePath(),
                    picture.getWidth(), picture.getHeight());
            // The page makes the thumbnail from a copy: it recycles what it is given.
            fragment.onThumbnailCaptured(picture.copy(picture.getConfig(), false), 0);
        }
        AnalyticsEvents.trackTakeImageResult(saved);
        ((AppApplication) activity.getApplication()).setCachedPicturePath(saved ? file.getAbsolutePath() : null);
        fragment.openImageStash(picture);
    }

    /** JPEG pixels come as the sensor sees them: turned by the picture rotation, then cropped. */
    private Bitmap uprightAndCrop(Bitmap source) {
        Matrix matrix = new Matrix();
        if (getPictureRotation() != 0) {
            matrix.postRotate(getPictureRotation());
        }
        if (frontCamera && UserSettings.isMirrorFrontCamera()) {
            matrix.postScale(-1, 1);
        }
        Bitmap upright = matrix.isIdentity() ? source
                : Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        float aspect;
        if (collage.hasLayoutSelected()) {
            aspect = collage.getBlockAspectRatio(0);
        } else if (UserSettings.isBitmapCropSquare()) {
            aspect = 1f;
        } else if (UserSettings.isBitmapCropRect()) {
            aspect = 3f / 4f;
        } else {
            return upright;
        }
        if (upright.getWidth() > upright.getHeight()) {
            aspect = 1f / aspect;
        }
        Rect crop = centerCrop(upright.getWidth(), upright.getHeight(), aspect);
        if (crop.width() == upright.getWidth() && crop.height() == upright.getHeight()) {
            return upright;
        }
        return Bitmap.createBitmap(upright, crop.left, crop.top, crop.width(), crop.height());
    }

    private static Rect centerCrop(int width, int height, float aspect) {
        if (aspect <= 0) {
            return new Rect(0, 0, width, height);
        }
        int cropWidth = width;
        int cropHeight = Math.round(width / aspect);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * aspect);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "save " + file, e);
            AnalyticsEvents.trackSaveImageError(e.getMessage());
            return false;
        }
    }

    // ---- motion clips

    /** A long press may start a clip unless a still is on its way or this is a still request. */
    public boolean onCaptureLongClick() {
        return camera != null && !takingPicture && countdown == 0 && !fragment.isImageCaptureIntent();
    }

    public void prepareMotionCapture() {
        motionFile = MediaFileUtils.createOutputFile(activity, 3, true);
        File dir = motionFile.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        encoder = new CameraEncoder(motionFile.getAbsolutePath(), getPreviewSize().getWidth(), getPreviewSize().getHeight());
    }

    public void startMotionCapture() {
        motionElapsed = 0;
        motionPaused = false;
        fragment.startCameraSession();
    }

    private void beginMotionRecording() {
        if (encoder == null) {
            return;
        }
        motionRecording = true;
        motionResumedAt = System.currentTimeMillis();
        encoder.start();
        if (camera != null) {
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (encoder != null && motionRecording && !motionPaused) {
                        encoder.onFrame(data, getMotionElapsed());
                    }
                }
            });
        }
        handler.post(motionTicker);
    }

    private long getMotionElapsed() {
        return motionPaused ? motionElapsed : motionElapsed + System.currentTimeMillis() - motionResumedAt;
    }

    public boolean isMotionPaused() {
        return motionRecording && motionPaused;
    }

    public void toggleMotionPause() {
        if (!motionRecording) {
            return;
        }
        if (motionPaused) {
            motionPaused = false;
            motionResumedAt = System.currentTimeMillis();
            encoder.resume();
            handler.post(motionTicker);
        } else {
            motionElapsed = getMotionElapsed();
            motionPaused = true;
            encoder.pause();
            handler.removeCallbacks(motionTicker);
        }
    }

    /**
     * cancel drops the clip; otherwise the finished clip is handed on with a VideoStashEvent,
     * which opens the video stash screen.
     */
    public void stopMotionCapture(boolean cancel) {
        handler.removeCallbacks(motionTicker);
        if (encoder == null) {
            return;
        }
        boolean recorded = motionRecording;
        motionRecording = false;
        motionPaused = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
        }
        encoder.stop();
        encoder = null;
        fragment.requestHideVideoCountdown();
        fragment.stopCameraSession();
        File file = motionFile;
        motionFile = null;
        if (cancel || !recorded || file == null || !file.exists()) {
            if (file != null) {
                file.delete();
            }
            return;
        }
        AnalyticsEvents.trackTakeVideoResult(true);
        EventBusHelper.getInstance().post(new VideoStashEvent(file.getAbsolutePath()));
    }

    public void resetMotionCapture() {
        motionElapsed = 0;
        fragment.setMotionProgress(0);
    }
}
