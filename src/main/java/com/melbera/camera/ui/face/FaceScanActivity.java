/*
 * Runs a camera screen that captures one face photo, either from the live preview or from the
 * gallery, and sends it to the next step of a feature. The action string from the launching intent
 * selects the title, the analytics events, the gallery request code and the screen that comes
 * next. Camera shots and gallery picks are written to a temp directory on a background thread,
 * then go to FaceAdjustActivity or ScanningActivity. The two-person flows (baby partner, beauty
 * rival) run this activity twice and pass the first photo's paths forward as extras. A
 * light-sensor listener fades a low-light tip in and out, and the camera opens only after the
 * permission check succeeds.
 */
package com.melbera.camera.ui.face;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.ui.gallery.GalleryActivity;

import defaultpackage.ActionMapper;
import defaultpackage.ActivityBinder;
import defaultpackage.AdjustDoneEvent;
import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.BitmapUtils;
import defaultpackage.SdkCore;
import defaultpackage.DensityUtils;
import defaultpackage.EventBusHelper;
import defaultpackage.ExifHelper;
import defaultpackage.FaceScanCloseEvent;
import defaultpackage.FeatureFlags;
import defaultpackage.FileUtils;
import defaultpackage.Logger;
import defaultpackage.PermissionUtils;
import defaultpackage.Preferences;
import defaultpackage.SeniorDialogPermissionEvent;
import defaultpackage.SeniorFunDialog;
import defaultpackage.StatusBarHelper;
import defaultpackage.StorageUtils;
import defaultpackage.TextStyler;
import defaultpackage.ToastUtils;
import defaultpackage.UserSettings;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Every path reads the action field with equals or a string switch, so the EXTRA_ACTION extra must
 * be present; readIntentExtras would throw on a missing one.
 */
public class FaceScanActivity extends XActivity implements View.OnClickListener {

    public static final String TAG = "FaceScanActivity";

    private static final String EXTRA_ACTION = "EXTRA_ACTION";
    private static final String EXTRA_OUTPUTPATH_YOU = "EXTRA_OUTPUTPATH_YOU";
    private static final String EXTRA_OUTPUTPATH_YOU_NON_CIRCLE = "EXTRA_OUTPUTPATH_YOU_NON_CIRCLE";
    private static final String EXTRA_FACE_RECT_YOU = "EXTRA_FACE_RECT_YOU";
    private static final String EXTRA_FROM = "EXTRA_FROM";

    /**
     * Request code for gallery picks in the second step (partner or rival); a result under it
     * completes a two-photo pair.
     */
    private static final int REQUEST_FROM_PREDICTBABY_PARTNER = 121;
    /**
     * Request code for gallery picks in every first-step action, not only the baby flow;
     * onActivityResult and saveGalleryImage branch on it.
     */
    private static final int REQUEST_FROM_PREDICTBABY_YOU = 120;

    /**
     * Shared by the runtime permission request and by the return path through onActivityResult
     * while cameraPermissionPending is set.
     */
    private static final int REQUEST_CODE_CAMERA = 4008;

    private CameraPreview cameraPreview;
    private ImageView faceMaskView;
    private ImageView backIcon;
    private ImageView flashIcon;
    private ImageView reverseCameraIcon;
    private ImageView takePhotoIcon;
    private ImageView galleryIcon;
    private RelativeLayout faceScanLayout;
    private RelativeLayout cameraOptionLayout;
    private TextView userText;
    private TextView tipText;
    private TextView momDadFlag;
    private TextView lightTip;

    /**
     * Height in pixels of the preview area between the top bar and the option panel; layoutPreview
     * sets it before computeFaceMask, which centres the face oval in it.
     */
    private int previewBottomOffset;
    private int tipTextHeight;
    /**
     * Square bounding box of the face oval in screen pixels, built by computeFaceMask;
     * layoutPreview uses it for the tip margin and savePhoto uses it for cropping.
     */
    private Rect faceRect;
    private Path facePath = new Path();
    private Path framePath = new Path();
    private Region faceRegion = new Region();
    private Region frameRegion = new Region();
    private RectF faceRectF;

    /**
     * First-step actions such as ACTION_PREDICT_BABY_YOU become ACTION_PREDICT_BABY_PARTNER on the
     * second run of this screen.
     */
    private String action;
    /**
     * In the partner/rival step this holds the earlier photo taken by the first step;
     * startScanning overwrites it with the newest photo after saving a backup.
     */
    private String outputPath;
    private String outputPathNonCircle;

    /**
     * Origin code passed through to later screens; 0 when the extra is absent, and the back button
     * checks for the value 3.
     */
    private int from;

    private SensorManager sensorManager;
    
    /**
     * Last value returned by toggleFlash: 1 shows the auto icon, 2 the on icon, any other value
     * the off icon.
     */
    private int flashMode;
    private long lastReverseClickTime;
    private long lastResumeTime;

    private Accelerometer accelerometer;

    /**
     * Gates the light-sensor callback; the back, shutter and gallery buttons clear it, and
     * onResume or an AdjustDoneEvent set it again.
     */
    private boolean lightTipEnabled = true;
    private ObjectAnimator showTipAnimator;
    private ObjectAnimator hideTipAnimator;

    /**
     * Resolved once when the class loads, from the application context; prepareTempDir does
     * nothing if it comes back empty.
     */
    public static final String tempPhotoDir = FileUtils.getDirPath(AppContext.getContext(),
			"tempphoto", true);

    /**
     * Reads lux from values[0] of light events only; a reading below 40 fades the tip in and
     * anything from 40 up fades it out.
     */
    public SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {
			if (!lightTipEnabled) {
				return;
			}
			if (sensorEvent.sensor.getType() == Sensor.TYPE_LIGHT) {
				float value = sensorEvent.values[0];
                animateLightTip(value < 40);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int i) {
		}
	};

	/**
	 * Names each capture by the current time in milliseconds, so two shots within the same
	 * millisecond would share a file name.
	 */
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		public void onPictureTaken(final byte[] bytes, Camera camera) {
			String photoPath = tempPhotoDir
					+ File.separator + System.currentTimeMillis() + ".jpg";
			savePhoto(bytes, photoPath);
		}
	};

	/**
	 * Set in onPause so that onResume tells a return to the screen apart from the first resume
	 * after onCreate.
	 */
	private boolean paused = false;
    /**
     * True when requestPermission returned false, meaning the answer comes back through
     * onActivityResult rather than onRequestPermissionsResult.
     */
    private boolean cameraPermissionPending = false;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this screen in
     * the task before delivering the intent.
     */
    public static void startClearTop(Activity activity, String action) {
        Intent intent = new Intent(activity, FaceScanActivity.class);
        intent.putExtra(EXTRA_ACTION, action);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void startDirect(Activity activity, String action) {
        Intent intent = new Intent(activity, FaceScanActivity.class);
        intent.putExtra(EXTRA_ACTION, action);
        activity.startActivity(intent);
    }

    /**
     * Starts the second step of a two-photo flow and carries the first photo's paths and face
     * rectangle as extras; readIntentExtras reads them back only for the partner and rival
     * actions.
     */
    public static void startWithFaceRect(Activity activity, String action, String outputPath,
            String outputPathNonCircle, RectF faceRect, int from) {
        Intent intent = new Intent(activity, FaceScanActivity.class);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_OUTPUTPATH_YOU, outputPath);
        intent.putExtra(EXTRA_OUTPUTPATH_YOU_NON_CIRCLE, outputPathNonCircle);
        intent.putExtra(EXTRA_FACE_RECT_YOU, faceRect);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    // The extras must be read before initViews, because initViews hides the face mask for
	    // ACTION_AGING_SCANNER, and getGuideTag and logGuideShow below also read the action.
	    StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"));
		setContentView(R.layout.activity_face_scan);
		// Registering here, before any dialog is shown, lets the SeniorDialogPermissionEvent and
		// close events reach this screen from the start.
		EventBusHelper.getInstance().register(this);

		readIntentExtras();
		initViews();

		// The guide dialog appears at most once: it needs user type 0 and the stored flag set to
		// true, and the flag is stored as false right after show.
		if (SdkCore.getInstance().getUserType() == 0 &&
                Preferences.getInstance().getBoolean("IS_SHOW_SENIOR_FUN_DIALOG", false)) {
            final String guideTag = getGuideTag();
            final SeniorFunDialog dialog = new SeniorFunDialog(this, guideTag);
            // Dismissing with the back key starts the permission check directly; other exits from
            // the dialog rely on a SeniorDialogPermissionEvent to reach
            // onSeniorDialogHandlePermission.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        checkCameraPermission();
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
            Preferences.getInstance().putBoolean("IS_SHOW_SENIOR_FUN_DIALOG", false);
            logGuideShow();
        } else {
		    checkCameraPermission();
        }
	}

	@Override
	public void onResume() {
		super.onResume();
        // The paused check skips the first resume after onCreate, so the denial toast and finish
        // happen only when the user comes back with the camera still denied.
        if (paused && PermissionUtils.isPermissionDenied(Manifest.permission.CAMERA)) {
            ToastUtils.show(String.format(getString(R.string.permission_camera_error), getString(R.string.app_name)));
            finish();
        }

		// Runs on every resume because onNewIntent can replace the action while the screen is
		// alive.
		updateTitle();

		// Only a camera that is open but not previewing is resumed; a camera that was never opened
		// waits for the permission path to call openCamera.
		if (cameraPreview != null && cameraPreview.isCameraOpened()
				&& !cameraPreview.isPreviewing()) {
			cameraPreview.resumePreview();
		}

		resetFlashIcon();
		// For first-step actions this empties the temp directory each time the screen returns,
		// which drops photos left by earlier attempts.
		prepareTempDir();
		logPageShow();
		// Stored for later reads; nothing in this class reads it.
		lastResumeTime = System.currentTimeMillis();
        // Makes the light tip available again but leaves it at alpha 0, so it only becomes visible
        // once the sensor reports a reading below 40.
        if (!CameraPermissionReqFragment.hasCameraPermission()) {
            lightTipEnabled = true;
            lightTip.setVisibility(View.VISIBLE);
            lightTip.setAlpha(0f);
        }
	}

	@Override
	public void onPause() {
		super.onPause();
        paused = true;
		// savePhoto also pauses the preview in its finally block, so this guard avoids pausing a
		// preview that is already stopped.
		if (cameraPreview != null && cameraPreview.isPreviewing()) {
			cameraPreview.pausePreview();
		}

        // end jumps the fade-in to its final alpha before cancel, so a tip caught mid-fade is left
        // fully shown rather than half faded.
        if (showTipAnimator != null) {
            showTipAnimator.end();
            showTipAnimator.cancel();
        }
	}

	@Override
	@Instrumented
	public void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// Replaces the action, paths and rectangle from the new intent but keeps the old from
		// value; onResume then reapplies the title for the new action.
		action = intent.getStringExtra(EXTRA_ACTION);
		outputPath = intent.getStringExtra(EXTRA_OUTPUTPATH_YOU);
		outputPathNonCircle = intent
				.getStringExtra(EXTRA_OUTPUTPATH_YOU_NON_CIRCLE);
		faceRectF = intent.getParcelableExtra(EXTRA_FACE_RECT_YOU);
	}

	@Override
	public void onBackPressed() {
		// Back is handled exactly like the on-screen back icon, including the cases where the
		// screen stays open.
		onClick(backIcon);
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
		case R.id.camera_preview:
			if (cameraPreview != null && cameraPreview.isPreviewing()) {
				// Tapping the preview focuses only while frames are flowing; during a paused
				// preview the tap is ignored.
				cameraPreview.triggerAutoFocus();
			}
			break;
		case R.id.icon_back:
            lightTipEnabled = false;
            lightTip.setVisibility(View.GONE);

			// With from equal to 3 and the rate check true, the press returns early and the screen
			// stays open, with the light tip already hidden.
			if (from == 3 && UserSettings.shouldShowRate()) {
				return;
			}

			// Going back from a second step restarts this screen on the matching first step
			// without finishing the current instance; any other action returns to the entrance and
			// finishes.
			if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
				startDirect(this, "ACTION_PREDICT_BABY_YOU");
			} else if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
				startDirect(this, "ACTION_BEAUTY_CONTEST_YOU");
			} else {
				EntranceActivity.launch((Context) this);
				finish();
			}
			break;
		case R.id.icon_take_photo:
            lightTipEnabled = false;
            lightTip.setVisibility(View.GONE);

			// The photo arrives later through pictureCallback, which hands the bytes to savePhoto.
			cameraPreview.takePicture(pictureCallback);
			logTakePhotoClick();
			break;
		case R.id.icon_flash:
			// Front cameras keep the flash off; the press shows a toast and leaves flashMode
			// unchanged.
			if (cameraPreview.isFrontFacing()) {
				Toast toast = Toast.makeText(this, "front face camera has no flash mode", Toast.LENGTH_SHORT);
				toast.show();
				VdsAgent.showToast(toast);
				return;
			}
			flashMode = cameraPreview.toggleFlash();
			if (flashMode == 1) {
				flashIcon.setImageResource(R.drawable.ic_flash_auto);
			} else if (flashMode == 2) {
				flashIcon.setImageResource(R.drawable.ic_flash_on);
			} else {
				flashIcon.setImageResource(R.drawable.ic_flash_off);
			}
			break;
		case R.id.icon_reverse_camera:

			long curTime = System.currentTimeMillis();
			// Presses less than 500 ms after the last accepted switch are dropped, e.g. a press at
			// 1200 ms after one at 1000 ms does nothing, while one at 1500 ms switches again.
			if (curTime - lastReverseClickTime >= 500) {
				cameraPreview.switchCamera();
				lastReverseClickTime = curTime;
				// After switching to the front camera the icon and the stored mode are forced to
				// off, matching the guard in the flash branch.
				if(cameraPreview.isFrontFacing()){
					flashIcon.setImageResource(R.drawable.ic_flash_off);
					flashMode = 0;
				}
			}
			break;
		case R.id.icon_gallery:
            lightTipEnabled = false;
            lightTip.setVisibility(View.GONE);

			openGallery();
			logGalleryClick();
			break;
		default:
			break;
		}
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Handles gallery results under both request codes; a cancelled pick (resultCode not
		// RESULT_OK) falls through to the camera-permission branch, which only matches
		// REQUEST_CODE_CAMERA.
		if (resultCode == RESULT_OK
				&& (requestCode == REQUEST_FROM_PREDICTBABY_PARTNER || requestCode == REQUEST_FROM_PREDICTBABY_YOU)) {
			// Any exception here, such as a null intent or a URI that cannot be read, is printed
			// and no next screen is started.
			try {
				Uri originalUri = intent.getData();
				MediaStore.Images.Media.getBitmap(getContentResolver(), originalUri);

				// First-step picks go to face adjustment when the flag is on or the action is
				// ACTION_AGING_SCANNER; otherwise the image is copied to the temp directory and
				// routed from there.
				if (requestCode == REQUEST_FROM_PREDICTBABY_YOU) {
					if (FeatureFlags.isFaceAdjustEnabled()
							|| TextUtils.equals(this.action, "ACTION_AGING_SCANNER")) {
						FaceAdjustActivity.launchFromUri(this, originalUri, action, from, false);
					} else {
						saveGalleryImage(originalUri, requestCode);
					}
				} else if (requestCode == REQUEST_FROM_PREDICTBABY_PARTNER) {
					// Second-step picks open face adjustment with the earlier photo's paths and
					// rectangle so it can build the pair.
					if (FeatureFlags.isFaceAdjustEnabled()) {
						FaceAdjustActivity.launchFromUriWithOutputs(this,
								originalUri, this.outputPath, this.outputPathNonCircle, this.faceRectF, this.action, this.from, false);

					} else {
						saveGalleryImage(originalUri, requestCode);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == REQUEST_CODE_CAMERA && cameraPermissionPending) {
            boolean denied = PermissionUtils.isPermissionDenied(Manifest.permission.CAMERA);
            AnalyticsEvents.trackValue("permission_camera_face", "status_camera", String.valueOf(!denied));
            cameraPermissionPending = false;
            if (!denied) {
                // Opening the camera here is the only start of the preview on this path, since
                // onResume only resumes a camera that is already open.
                cameraPreview.openCamera();
            } else {
                ToastUtils.show(String.format(getString(R.string.permission_camera_error), getString(R.string.app_name)));
                finish();
            }
        } 
	}

    /**
     * Decodes the picked image and writes it as a timestamped JPEG in the temp directory on a pool
     * thread, then starts the next screen from that thread.
     */
    private void saveGalleryImage(final Uri originalUri, final int requestCode) {
		if (originalUri == null)
			return;

		ThreadPool.runOnNonUIThread(new Runnable() {
			@Override
			public void run() {
				Bitmap bm;
                try {
					bm = MediaStore.Images.Media.getBitmap(getContentResolver(),
                            originalUri);
					// A missing or recycled bitmap ends the work quietly, and the user stays on
					// this screen.
					if (bm == null || bm.isRecycled()) {
						return;
					}
					String photoPath = tempPhotoDir
							+ File.separator + System.currentTimeMillis() + ".jpg";


					BitmapUtils.saveBitmapToFile(photoPath, bm);

					// For the baby and beauty contest flows, a gallery photo from the first step
					// starts the partner or rival step with that photo as the earlier output. Other
					// first-step actions go straight to single scanning.
					if (requestCode == REQUEST_FROM_PREDICTBABY_YOU) {
						if (TextUtils.equals(
								FaceScanActivity.this.action,
								"ACTION_PREDICT_BABY_YOU") || TextUtils.equals(FaceScanActivity.this.action, "ACTION_BEAUTY_CONTEST_YOU")) {
							// The saved path fills both the circle and non-circle outputs because
							// a gallery image has no separate cropped version.
							FaceScanActivity.this.outputPath = new String(photoPath);
							FaceScanActivity.this.outputPathNonCircle = new String(photoPath);
							FaceScanActivity.startWithFaceRect(FaceScanActivity.this, TextUtils.equals(FaceScanActivity.this.action,
									"ACTION_PREDICT_BABY_YOU") ? "ACTION_PREDICT_BABY_PARTNER" : "ACTION_BEAUTY_CONTEST_RIVAL",
									FaceScanActivity.this.outputPath, FaceScanActivity.this.outputPathNonCircle, FaceScanActivity.this.faceRectF, FaceScanActivity.this.from);
						} else {
							ScanningActivity.startSingle(FaceScanActivity.this, FaceScanActivity.this.action,
									photoPath, photoPath, null, FaceScanActivity.this.from);
						}
					} else if (requestCode == FaceScanActivity.REQUEST_FROM_PREDICTBABY_PARTNER) {
						// The earlier step's outputs go first and the new gallery photo second,
						// mirroring the order startScanning uses for camera shots.
						ScanningActivity.startDouble(
								FaceScanActivity.this,
								FaceScanActivity.this.action,
								FaceScanActivity.this.outputPath,
								FaceScanActivity.this.outputPathNonCircle,
								photoPath,
								photoPath,
								FaceScanActivity.this.faceRectF,
								null,
								FaceScanActivity.this.from);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * Turns the raw JPEG bytes into an upright bitmap, writes it full or cropped to photoPath, and
	 * hands the path to onPhotoReady, all on a pool thread.
	 */
	private void savePhoto(final byte[] bytes, final String photoPath) {

		ThreadPool.runOnNonUIThread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
						bytes.length);

				Matrix matrix = new Matrix();
				matrix.reset();
				// Reads the rotation from the JPEG's own EXIF data, so the turn applied below
				// follows the bytes the camera produced rather than the device's current pose.
				int orientation = ExifHelper.getOrientation(bytes);
				try {


					// Front-camera frames are mirrored horizontally by the -1 x scale, with any
					// EXIF rotation applied before that scale through preRotate.
					if (cameraPreview.isFrontFacing()) {
						matrix.setScale(-1, 1);
						if (orientation != 0) {
							matrix.preRotate(orientation, 0.5f, 0.5f);
						}
					} else {
						// Back-camera frames use a fixed mapping: EXIF 90 turns 90, 180 turns -90,
						// 270 turns 180, and any other non-zero value keeps the default 90.
						if (orientation != 0) {
							float offset = 90;
							switch (orientation) {
							case 90:
								offset = 90;
								break;
							case 180:
								offset = -90;
								break;
							case 270:
								offset = 180;
								break;
							}
							matrix.preRotate(offset, 0.5f, 0.5f);
						}
					}
					// With filtering on, the matrix is applied to the full frame and the result
					// replaces the decoded bitmap reference.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);


					// Face adjustment, ethnicity and aging-scanner flows keep the whole frame; the
					// other flows crop using the on-screen layout size and the face oval
					// rectangle.
					if (FeatureFlags.isFaceAdjustEnabled()
							|| TextUtils.equals(
									FaceScanActivity.this.action,
									"ACTION_ETHNIC")
							|| TextUtils.equals(
									FaceScanActivity.this.action,
									"ACTION_AGING_SCANNER")) {
						BitmapUtils.saveBitmapToFile(photoPath, bitmap);
					} else {
						BitmapUtils.saveCroppedBitmap(photoPath,
								bitmap, FaceScanActivity.this, faceScanLayout.getWidth(), faceScanLayout.getHeight(), faceRect);
					}

					// The file is already written, so the bitmap can be recycled before the path
					// is handed on.
					if (bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}

					onPhotoReady(photoPath);
				} catch (Exception e) {
					e.printStackTrace();

					Logger.error(TAG, "fail to save img");
				} finally {
					// Runs on success and on failure, so the preview stays stopped after every
					// capture until onResume resumes it.
					cameraPreview.pausePreview();
				}

			}
		});
	}

	private void logTakePhotoClick() {
		// Only actions that ActionMapper can name are logged; the others send no shutter event.
		if (ActionMapper.hasEventName(action)) {
			AnalyticsEvents.trackFaceEvent(ActionMapper.getEventName(action),
					"youPicShoot", "click");
		}
	}

	private void logGalleryClick() {
		if (action.equals("ACTION_PREDICT_BABY_YOU")) {
			AnalyticsEvents.trackFaceEvent("baby_youPicAlbum_click");
		} else if (action.equals("ACTION_BEAUTY_CONTEST_YOU")) {
			AnalyticsEvents.trackFaceEvent("beauty_youPicAlbum_click");
		}
	}

	/**
	 * Actions not listed here send no page-show event.
	 */
	private void logPageShow() {
		if (action.equals("ACTION_PREDICT_BABY_YOU")) {
			AnalyticsEvents.trackFaceEvent("baby", "youPic", "show");
		} else if (action.equals("ACTION_BEAUTY_CONTEST_YOU")) {
			AnalyticsEvents.trackFaceEvent("beauty", "youPic", "show");
		} else if (action.equals("ACTION_ETHNIC")) {
			AnalyticsEvents.trackFaceEvent("ethnicity", "youPic", "show");
		} else if (action.equals("ACTION_EXOTIC_BLEND")) {
			AnalyticsEvents.trackFaceEvent("faceSwap", "youPic", "show");
		} else if (action.equals("ACTION_GENDER_SWITCH")) {
			AnalyticsEvents.trackFaceEvent("genderSwap", "youPic", "show");
		} else if (action.equals("ACTION_PREVIOUS_LIFE")) {
			AnalyticsEvents.trackFaceEvent("pastlife", "youPic", "show");
		} else if (action.equals("ACTION_AGING_SCANNER")) {
			AnalyticsEvents.trackFaceEvent("howOld", "youPic", "show");
		} else if (action.equals("ACTION_AGE_CAMERA")) {
			AnalyticsEvents.trackFaceEvent("aging", "youPic", "show");
		} else if (action.equals("ACTION_PREDICT_FUTURE")) {
			AnalyticsEvents.trackFaceEvent("predictor", "youPic", "show");
		} else if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
			AnalyticsEvents.trackFaceEvent("baby", "youPar", "show");
		} else if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
			AnalyticsEvents.trackFaceEvent("beauty", "youPar", "show");
		}

	}

	/**
	 * Sets the per-feature entered flag, then picks face adjustment or direct scanning by the
	 * feature flag; the last argument is true when the back camera took the photo.
	 */
	private void onPhotoReady(String photoPath) {
        switch (action) {
		case "ACTION_PREDICT_BABY_YOU":
			UserSettings.setIsEnteredBaby(true);
			if (FeatureFlags.isFaceAdjustEnabled()) {
				FaceAdjustActivity.launchWithImage(this, photoPath,
						action, from, !cameraPreview.isFrontFacing());
			} else {
				startScanning(photoPath);
			}
			break;
		case "ACTION_AGE_CAMERA":
			UserSettings.setIsEnteredOld(true);
			if (FeatureFlags.isFaceAdjustEnabled()) {
				FaceAdjustActivity.launchWithImage(this, photoPath,
						action, from, !cameraPreview.isFrontFacing());
			} else {
				startScanning(photoPath);
			}
			break;
		case "ACTION_PREDICT_FUTURE":
			UserSettings.setIsEnteredFuture(true);
			if (FeatureFlags.isFaceAdjustEnabled()) {
				FaceAdjustActivity.launchWithImage(this, photoPath,
						action, from, !cameraPreview.isFrontFacing());
			} else {
				startScanning(photoPath);
			}
			break;
		case "ACTION_ETHNIC":
			UserSettings.setIsEnteredEthnicity(true);
			if (FeatureFlags.isFaceAdjustEnabled()) {
				FaceAdjustActivity.launchWithImage(this, photoPath,
						action, from, !cameraPreview.isFrontFacing());
			} else {
				startScanning(photoPath);
			}
			break;
		case "ACTION_EXOTIC_BLEND":
			UserSettings.setIsEnteredExotic(true);
			if (FeatureFlags.isFaceAdjustEnabled()) {
				FaceAdjustActivity.launchWithImage(this, photoPath,
						action, from, !cameraPreview.isFrontFacing());
			} else {
				startScanning(photoPath);
			}
			break;
		case "ACTION_GENDER_SWITCH":
			UserSettings.setIsEnteredGenderSwitch(true);
			if (FeatureFlags.isFaceAdjustEnabled()) {
				FaceAdjustActivity.launchWithImage(this, photoPath,
						action, from, !cameraPreview.isFrontFacing());
			} else {
				startScanning(photoPath);
			}
			break;
		case "ACTION_PREVIOUS_LIFE":
			UserSettings.setIsEnteredPreviousLife(true);
			if (FeatureFlags.isFaceAdjustEnabled()) {
				FaceAdjustActivity.launchWithImage(this, photoPath,
						action, from, !cameraPreview.isFrontFacing());
			} else {
				startScanning(photoPath);
			}
			break;
		case "ACTION_BEAUTY_CONTEST_YOU":
			if (FeatureFlags.isFaceAdjustEnabled()) {
				FaceAdjustActivity.launchWithImage(this, photoPath,
						action, from, !cameraPreview.isFrontFacing());
			} else {
				startScanning(photoPath);
			}
			break;
		// Second-step photos go to face adjustment together with the first step's outputs and
		// rectangle so it can work on both faces.
		case "ACTION_BEAUTY_CONTEST_RIVAL":
		case "ACTION_PREDICT_BABY_PARTNER":
			if (FeatureFlags.isFaceAdjustEnabled()) {
				Preferences.getInstance().putBoolean("IS_ENTERED_BIMEI", true);
				FaceAdjustActivity.launchWithOutputs(this, photoPath,
						this.outputPath, this.outputPathNonCircle, this.faceRectF, this.action, this.from, !cameraPreview.isFrontFacing());
			} else {
				startScanning(photoPath);

			}
			break;
		// The aging scanner always goes to face adjustment, whatever the feature flag says.
		case "ACTION_AGING_SCANNER":
			FaceAdjustActivity.launchWithOutputs(this, photoPath,
					this.outputPath, this.outputPathNonCircle, this.faceRectF, this.action, this.from, !cameraPreview.isFrontFacing());
			break;
		}
	}

	/**
	 * Keeps a copy of the earlier step's outputs before overwriting them with the new photo, then
	 * starts the next screen and finishes this one for every action.
	 */
	private void startScanning(String photoPath) {
		String bakOutputPath = null;
		String bakOutputPathNonCircle = null;

		if (!TextUtils.isEmpty(this.outputPath)
				&& !TextUtils.isEmpty(this.outputPath)) {
			bakOutputPath = new String(this.outputPath);
			bakOutputPathNonCircle = new String(this.outputPathNonCircle);
		}
		this.outputPath = new String(photoPath);
		this.outputPathNonCircle = new String(photoPath);
		// For a first step the new photo becomes the earlier output of a fresh partner/rival run;
		// for a second step the backup comes first and the new photo second.
		switch (this.action) {
		case "ACTION_PREDICT_BABY_YOU":
			FaceScanActivity.startWithFaceRect(this,
					"ACTION_PREDICT_BABY_PARTNER", this.outputPath,
					this.outputPathNonCircle, this.faceRectF, this.from);
			break;
		case "ACTION_BEAUTY_CONTEST_YOU":
			FaceScanActivity.startWithFaceRect(this,
					"ACTION_BEAUTY_CONTEST_RIVAL", this.outputPath,
					this.outputPathNonCircle, this.faceRectF, this.from);
			break;
		case "ACTION_PREDICT_BABY_PARTNER":
		case "ACTION_BEAUTY_CONTEST_RIVAL":
			if (!TextUtils.isEmpty(bakOutputPath)) {
				ScanningActivity.startDouble(this, this.action,
						bakOutputPath, bakOutputPathNonCircle, this.outputPath,
						this.outputPathNonCircle, this.faceRectF, null, this.from);
			} else {
				ScanningActivity.startDouble(this, this.action,
						this.outputPath, this.outputPathNonCircle, photoPath,
						photoPath, this.faceRectF, null, this.from);
			}
			break;
		case "ACTION_EXOTIC_BLEND":
		case "ACTION_PREVIOUS_LIFE":
		case "ACTION_GENDER_SWITCH":
			ScanningActivity.startSingle(this, this.action, photoPath,
					photoPath, this.faceRectF, this.from);
			break;
		case "ACTION_ETHNIC":
		case "ACTION_PREDICT_FUTURE":
			ScanningActivity.startSingle(this, this.action, this.outputPath,
					this.outputPathNonCircle, this.faceRectF, this.from);
			break;
		case "ACTION_AGE_CAMERA":
			ScanningActivity.startSingle(this, this.action, photoPath,
					photoPath, this.faceRectF, this.from);
			break;
		}

		// finish runs even when the action matched no case, closing the screen without starting
		// another.
		finish();
	}

	private void resetFlashIcon() {
		// Only the front camera forces the off icon here; a back camera keeps whatever icon
		// toggleFlash last set.
		if (cameraPreview != null && cameraPreview.isFrontFacing()) {
			flashIcon.setImageResource(R.drawable.ic_flash_off);
		}
	}

	/**
	 * Opens the app's own GalleryActivity through a pick intent; first-step actions use request
	 * code 120 and second steps use 121, so the result handler knows whether a pair is being
	 * completed.
	 */
	private void openGallery() {
		switch (action) {
		case "ACTION_PREDICT_BABY_YOU":
		case "ACTION_PREDICT_FUTURE":
		case "ACTION_AGE_CAMERA":
		case "ACTION_ETHNIC":
		case "ACTION_BEAUTY_CONTEST_YOU":
		case "ACTION_EXOTIC_BLEND":
		case "ACTION_PREVIOUS_LIFE":
		case "ACTION_GENDER_SWITCH":
		case "ACTION_AGING_SCANNER": {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this, GalleryActivity.class);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_FROM_PREDICTBABY_YOU);
		}
		break;
		case "ACTION_PREDICT_BABY_PARTNER":
		case "ACTION_BEAUTY_CONTEST_RIVAL": {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this, GalleryActivity.class);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_FROM_PREDICTBABY_PARTNER);
		}
		break;
		default:
			break;
		}
	}

	private void prepareTempDir() {
		// The partner/rival step still needs the photo taken in the previous step
		if(action.equals("ACTION_BEAUTY_CONTEST_RIVAL") || action.equals("ACTION_PREDICT_BABY_PARTNER")) {
			return;
		}

		if (TextUtils.isEmpty(tempPhotoDir)) {
			return;
		}

		File fileDir = new File(tempPhotoDir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		} else {

			// An existing directory is cleared on a new thread, so the clear can still be running
			// while the screen is shown.
			new Thread(new Runnable() {
				@Override
				public void run() {
					StorageUtils.clearDir(tempPhotoDir);
				}

			}).start();

		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		action = intent.getStringExtra(EXTRA_ACTION);
		// Partner and rival steps are the only ones that read the earlier photo's paths and
		// rectangle; other actions leave them null.
		from = intent.getIntExtra(EXTRA_FROM, 0);
		if (action.equals("ACTION_PREDICT_BABY_PARTNER")
				|| action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
			outputPath = intent.getStringExtra(EXTRA_OUTPUTPATH_YOU);
			outputPathNonCircle = intent
					.getStringExtra(EXTRA_OUTPUTPATH_YOU_NON_CIRCLE);
			faceRectF = intent.getParcelableExtra(EXTRA_FACE_RECT_YOU);
		}
	}

	private void updateTitle() {
		// Looked up again here in case onResume arrives before the field was set; initViews
		// normally sets it first.
		if (userText == null) {
            userText = (TextView) findViewById(R.id.user_txt);
        }
        switch (action) {
            // The partner step shows the dad flag with its own background; every action not listed
            // falls to default, which shows the flag with its layout defaults.
            case "ACTION_PREDICT_BABY_PARTNER":
                userText.setText(getString(R.string.future_baby));
                momDadFlag.setText(R.string.dad);
                momDadFlag.setBackgroundResource(R.drawable.bg_shape_flag_dad);
                momDadFlag.setVisibility(View.VISIBLE);
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
                userText.setText(R.string.report_title_beauty);
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                userText.setText(getString(R.string.text_rival));
                break;
            case "ACTION_AGE_CAMERA":
                userText.setText(R.string.age_camera);
                break;
            case "ACTION_ETHNIC":
                userText.setText(R.string.ethnicity_analyzer);
                break;
            case "ACTION_PREDICT_FUTURE":
                userText.setText(R.string.future_predictor);
                break;
            case "ACTION_EXOTIC_BLEND":
                userText.setText(R.string.exotic_blend);
                break;
            case "ACTION_PREVIOUS_LIFE":
                userText.setText(R.string.previous_life);
                break;
            case "ACTION_GENDER_SWITCH":
                userText.setText(R.string.gender_switch);
                break;
            case "ACTION_AGING_SCANNER":
                userText.setText(R.string.aging_scanner);
                break;
            default:
                userText.setText(getString(R.string.future_baby));
                momDadFlag.setVisibility(View.VISIBLE);
                break;
        }
	}

	private void initViews() {
        faceMaskView = (ImageView) findViewById(R.id.face_mask_view);

        // The aging scanner hides the face mask; every other action keeps it.
        if (TextUtils.equals(action, "ACTION_AGING_SCANNER"))
            faceMaskView.setVisibility(View.GONE);

		faceScanLayout = (RelativeLayout) findViewById(R.id.layout_face_scan);
		cameraOptionLayout = (RelativeLayout) findViewById(R.id.layout_camera_option);

		cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
		userText = (TextView) findViewById(R.id.user_txt);
		backIcon = (ImageView) findViewById(R.id.icon_back);
		takePhotoIcon = (ImageView) findViewById(R.id.icon_take_photo);
		reverseCameraIcon = (ImageView) findViewById(R.id.icon_reverse_camera);
		flashIcon = (ImageView) findViewById(R.id.icon_flash);
		galleryIcon = (ImageView) findViewById(R.id.icon_gallery);
		tipText = (TextView) findViewById(R.id.tv_tip);
		lightTip = (TextView) findViewById(R.id.light_tip);
		momDadFlag = (TextView) findViewById(R.id.mom_dad_flag);

		cameraPreview.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		takePhotoIcon.setOnClickListener(this);
		reverseCameraIcon.setOnClickListener(this);
		flashIcon.setOnClickListener(this);
		galleryIcon.setOnClickListener(this);

		TextStyler.applyStyle(userText);

		// layoutPreview must run after tipText, lightTip and both layouts are looked up, because
		// it sizes them and reads the tip's font metrics.
		layoutPreview();
		// This accelerometer belongs to this activity instance and is stopped in onDestroy.
		accelerometer = new Accelerometer(this);
		accelerometer.start();

        ActivityBinder.from(this).init().start();

        // The light tip starts hidden with sensor handling off; the field's initial true value is
        // overwritten here before any reading arrives.
        lightTipEnabled = false;
        lightTip.setVisibility(View.GONE);
        lightTip.setAlpha(0f);
        showTipAnimator = ObjectAnimator.ofFloat(lightTip, "alpha", 0f, 1f);
        hideTipAnimator = ObjectAnimator.ofFloat(lightTip, "alpha", 1f, 0f);
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSeonsor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        // Devices with no light sensor get no listener, so the tip never fades in on them.
        if (lightSeonsor != null) sensorManager.registerListener(sensorListener, lightSeonsor, SensorManager.SENSOR_DELAY_NORMAL);

        // Code 11 falls in the 11–15 range of getTipText, so the no-face hint is shown under the
        // oval from the start.
        String tipString = getTipText(11);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(tipString);
	}

	/**
	 * Sizes the preview to screen width by width divided by 0.75 and gives the rest of the screen
	 * to the option panel; e.g. 1080 by 2340 px gives a 1440 px preview and a 900 px panel.
	 */
	private void layoutPreview() {
		final int faceScanLayoutHeight = (int) (DensityUtils.getScreenWidth()/0.75f);
		ViewGroup.LayoutParams params = faceScanLayout.getLayoutParams();
		params.width = DensityUtils.getScreenWidth();
		params.height = faceScanLayoutHeight;
		faceScanLayout.setLayoutParams(params);

		final int cameraOptionLayoutHeight = DensityUtils.getScreenHeight() - faceScanLayoutHeight;
		params = cameraOptionLayout.getLayoutParams();
		params.height = cameraOptionLayoutHeight;
		cameraOptionLayout.setLayoutParams(params);

		// Continuing the example at density 3, 2340 − 216 − 900 = 1224 px between the top bar and
		// the panel.
		previewBottomOffset = DensityUtils.getScreenHeight()-DensityUtils.dp2px(72)- cameraOptionLayoutHeight;

		// Has to come after previewBottomOffset is set, since the oval is centred using it.
		computeFaceMask();
		Paint.FontMetrics fontMetrics = tipText.getPaint().getFontMetrics();
		tipTextHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) tipText.getLayoutParams();
		// Centres the tip text in the gap under the oval; e.g. with the oval bottom at 1278 and
		// the preview at 1440, the margin is 81 minus half the text height.
		textParams.bottomMargin=(faceScanLayoutHeight
				-faceRect.bottom)/2-tipTextHeight/2;
        RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) lightTip.getLayoutParams();
        tipParams.bottomMargin = -(this.cameraOptionLayout.getHeight() / 2 + DensityUtils.dp2px(28));
        lightTip.setMaxWidth(DensityUtils.getScreenWidth() - DensityUtils.dp2px(20));
        lightTip.setLayoutParams(tipParams);
	}

	/**
	 * Builds the face rectangle, an oval-like path of two quadratic curves inside it, and a
	 * rectangle path for the preview area.
	 */
	private void computeFaceMask() {
		faceRect = new Rect();

		float faceAreaPercent = 0.7111111f;
		float maxSquareAreaPercent = (float) 256.0 / 300;

		// With a 1080 px width: 540 × 0.7111111 ÷ (256/300) is about 450, and the int cast
		// truncates, so the square is about 900 px wide.
		int radius = (int) (DensityUtils.getScreenWidth() / 2 * faceAreaPercent / maxSquareAreaPercent);
		int left = DensityUtils.getScreenWidth() / 2 - radius;
		// Centres the square vertically in the preview; e.g. 216 + 1224/2 − 450 = 378 px from the
		// top.
		int top = DensityUtils.dp2px(72) + previewBottomOffset/2 - radius;


		faceRect.set(left, top, left + radius * 2, top +  radius * 2);

		facePath.reset();
		facePath.moveTo(DensityUtils.getScreenWidth()/2, top);
		// Each curve runs from the top centre to the bottom centre, bulging past the square's side
		// by two thirds of the radius at mid-height.
		facePath.quadTo(faceRect.right + radius * 2 / 3,  top + radius, DensityUtils.getScreenWidth() / 2, faceRect.bottom);
		facePath.quadTo(faceRect.left - radius * 2 / 3,  top + radius, DensityUtils.getScreenWidth() / 2, top);


		// The frame path reuses top for the preview area's own top edge, below the 72 dp bar.
		top = DensityUtils.dp2px(72);
		int right = DensityUtils.getScreenWidth();
		int bottom = top + previewBottomOffset;
		framePath.reset();
		framePath.moveTo(0, top);
		framePath.lineTo(right, top);
		framePath.lineTo(right, bottom);
		framePath.lineTo(0, bottom);
		framePath.lineTo(0, top);

	}

    private void checkCameraPermission() {
        if (CameraPermissionReqFragment.hasCameraPermission()) {
            // When CameraPermissionReqFragment.hasCameraPermission() returns true, a request is
            // made; a false return from requestPermission marks it pending and a denial toast
            // follows 500 ms later.
            cameraPermissionPending = !PermissionUtils.requestPermission(this, REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
            if (cameraPermissionPending) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(String.format(getString(R.string.permission_camera_error), getString(R.string.app_name)));
                    }
                };
                postDelayed(r, 500);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA) {
            boolean allow = false;
            // Grant is true when any CAMERA entry was granted; other permissions in the arrays are
            // ignored.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED &&
                        permissions[i].equals(Manifest.permission.CAMERA)) {
                    allow = true;
                }
            }
            AnalyticsEvents.trackValue("permission_camera", "status_camera", String.valueOf(allow));
            if (allow) {
                cameraPreview.openCamera();
            } else {
                ToastUtils.show(String.format(getString(R.string.permission_camera_error), getString(R.string.app_name)));
                finish();
            }
        }
    }

    /**
     * Actions with no case, such as the partner, rival, previous-life and aging-scanner steps,
     * give a null tag to the dialog.
     */
    private String getGuideTag() {
        String guideTag = null;
        switch (action) {
            case "ACTION_PREDICT_BABY_YOU":
                guideTag = "baby";
                break;
            case "ACTION_EXOTIC_BLEND":
                guideTag = "faceSwap";
                break;
            case "ACTION_ETHNIC":
                guideTag = "ethnicity";
                break;
            case "ACTION_PREDICT_FUTURE":
                guideTag = "predictor";
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
                guideTag = "beauty";
                break;
            case "ACTION_GENDER_SWITCH":
                guideTag = "genderSwap";
                break;
            case "ACTION_AGE_CAMERA":
                guideTag = "aging";
                break;
        }
        return guideTag;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each screen stops its own accelerometer; a screen started before this one finished has
		// its own from initViews.
		if (accelerometer != null) {
			accelerometer.stop();
			accelerometer = null;
		}

        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        ActivityBinder.from(this).release();
		EventBusHelper.getInstance().unregister(this);
	}

	/**
	 * Codes 11 through 15 all give the same no-face hint; any other code gives an empty string.
	 */
	public String getTipText(int errorCode) {
		String tipText="";
		switch (errorCode) {
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			tipText=getString(R.string.tip_no_face_new);
			break;
		}
		return tipText;
	}

	private void animateLightTip(boolean show) {
        if (show) {
            // Each fade starts only from a fully settled alpha, so readings that arrive during an
            // 800 ms fade do not restart or reverse it.
            if (lightTip.getAlpha() == 0f) {
                showTipAnimator.setRepeatCount(0);
                showTipAnimator.setDuration(800);
                showTipAnimator.start();
            }
        } else {
            if (lightTip.getAlpha() == 1f) {
                hideTipAnimator.setRepeatCount(0);
                hideTipAnimator.setDuration(800);
                hideTipAnimator.start();
            }
        }
    }

    /**
     * Re-arms the light tip at alpha 0 when face adjustment reports it is done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceAdjustReturn(AdjustDoneEvent event) {
        lightTipEnabled = true;
        lightTip.setVisibility(View.VISIBLE);
        lightTip.setAlpha(0f);
    }

    /**
     * Lets other screens close this one through the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceScanClose(FaceScanCloseEvent event) {
        finish();
    }

    /**
     * Posted by the guide dialog, this starts the same permission check that the back key on the
     * dialog starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeniorDialogHandlePermission(SeniorDialogPermissionEvent event) {
        checkCameraPermission();
    }

    /**
     * Unlike getGuideTag, every action gets a tag here: the partner step logs as baby and any
     * unlisted action falls back to aging.
     */
    private void logGuideShow() {
        String guideTag = action.equals("ACTION_PREDICT_BABY_YOU") ? "baby"
                : action.equals("ACTION_PREDICT_BABY_PARTNER") ? "baby"
                : action.equals("ACTION_ETHNIC") ? "ethnicity"
                : action.equals("ACTION_AGE_CAMERA") ? "aging"
                : action.equals("ACTION_EXOTIC_BLEND") ? "faceSwap"
                : action.equals("ACTION_PREVIOUS_LIFE") ? "pastlife"
                : action.equals("ACTION_AGING_SCANNER") ? "howOld"
                : "aging";
        AnalyticsEvents.trackFaceEvent("guide", "show", guideTag);
    }
}
