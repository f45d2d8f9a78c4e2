package com.melbera.camera.ui.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.ui.widget.ripple.RippleImageView;
import com.ox.component.ui.widget.ripple.RippleRelativeLayout;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.app.XFragment;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.beauty.BeautyActivity;
import com.melbera.camera.ui.collage.CollageView;
import com.melbera.camera.ui.collage.ShapeImageView;
import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.main.camera.LinearBlurTipView;
import com.melbera.camera.ui.main.camera.PreviewMaskView;
import com.melbera.camera.ui.main.camera.RadialBlurTipView;
import com.melbera.camera.ui.main.camera.SettingMenuPopup;
import com.melbera.camera.ui.stash.ImageStashActivity;
import com.melbera.camera.ui.stash.VideoStashActivity;
import com.melbera.camera.ui.stash.container.module.StickerTransferBean;
import com.melbera.camera.ui.stash.edit.StickerView;
import com.melbera.camera.widget.CircleProgressView;
import com.melbera.camera.widget.CircleTextProgressbar;
import com.melbera.camera.widget.ClipAnimationRelativeLayout;
import com.melbera.camera.widget.CustomRelativeLayout;
import com.melbera.camera.widget.HRecyclerView;
import com.melbera.camera.widget.MultiToggleImageButton;
import com.melbera.camera.widget.MySeekBar;

import defaultpackage.AdjustableItem;
import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.BitmapUtils;
import defaultpackage.CameraController;
import defaultpackage.CameraEventListener;
import defaultpackage.CameraSessionManager;
import defaultpackage.CanvasItem;
import defaultpackage.CaptureIntentChecker;
import defaultpackage.CategoryAdapter;
import defaultpackage.CollageLayoutManager;
import defaultpackage.DebugFlags;
import defaultpackage.DateSticker;
import defaultpackage.DensityUtils;
import defaultpackage.EmojiManager;
import defaultpackage.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.FilterAdapter;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.FilterDownloadEvent;
import defaultpackage.FilterItemAnimator;
import defaultpackage.FilterSizeCalculator;
import defaultpackage.FilterSortEvent;
import defaultpackage.GifCanvasItem;
import defaultpackage.GridButtonEvent;
import defaultpackage.LoadingDialog;
import defaultpackage.LocationHelper;
import defaultpackage.Logger;
import defaultpackage.PermissionUtils;
import defaultpackage.RandomHelper;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.ResourceDataManager;
import defaultpackage.RewardChecker;
import defaultpackage.RotationAnimator;
import defaultpackage.SdkCore;
import defaultpackage.SensorHelper;
import defaultpackage.SoundButtonEvent;
import defaultpackage.StateChecks;
import defaultpackage.StickerEvent;
import defaultpackage.StickerLoadCallback;
import defaultpackage.StickerManager;
import defaultpackage.StoreDataManager;
import defaultpackage.StoreDownloadManager;
import defaultpackage.SwipeDetector;
import defaultpackage.TextStyler;
import defaultpackage.TimeSticker;
import defaultpackage.ToastUtils;
import defaultpackage.TouchButtonEvent;
import defaultpackage.UnusedPlaceholder;
import defaultpackage.UserSettings;
import defaultpackage.VersionChecker;
import defaultpackage.VideoStashEvent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides handling touches on the capture button and progress ring, the fragment serves as the
 * controller's host and event listener, as the listener of the sticker canvas set in
 * onActivityCreated, and as the reward listener. Several of those callbacks have empty bodies
 * here. The ones with bodies change fragment state or start work such as downloads and editor
 * launches, so removing an interface also removes those entry points.
 */
public class CameraFragment extends XFragment implements
        View.OnTouchListener,
        CameraEventListener,
        CameraController.Host,
        RewardChecker.RewardAdListener {
    /**
     * Self-timer delays in seconds, indexed by timerIndex. onTimerClicked cycles the index 0, 1,
     * 2, 0 and stores the string in settings. onActivityCreated maps a stored "10" back to 2 and
     * "3" to 1, and any other stored value to 0.
     */
    private static final String[] TIMER_DELAYS = {"0", "3", "10"};
    /**
     * Static, so one value is shared by every instance of this fragment. clickedButton compares
     * each click against it and drops any click that comes less than 200 ms after the last
     * accepted one, whichever view or instance received that click.
     */
    private static long lastClickTime;

    /**
     * The single request code used for every runtime permission request in this fragment. Both
     * onRequestPermissionsResult and the permission branch of onActivityResult match on it, so
     * changing it in one place needs no other edits.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 4008;

    /**
     * Ratio modes for the collage control. In the default mode onRatioClicked cycles three crop
     * states and updateCollageRatioButton shows three button states; the N and 34 modes each
     * toggle between full frame and one crop. collageMode is initialised to the default mode.
     */
    private static final int COLLAGE_MODE_UNKOWN = 0;
    private static final int COLLAGE_MODE_N = 1;
    private static final int COLLAGE_MODE_34 = 2;

    /**
     * Message codes understood by MessageHandler, each mapped to one fragment method.
     * TOAST_SET_TEXT_INDICATOR and TOAST_SETVIEW_CONTENT carry their text as a String in obj, and
     * MSG_SHOW_TICK carries the seconds still to show in arg1.
     */
    private static final int TOAST_SET_TEXT_INDICATOR = 0;
    private static final int MSG_HIDE_TEXT_VIEW = 1;
    private static final int MSG_SHOW_TICK = 2;
    private static final int MSG_SHOW_ZOOM_LAYOUT = 3;
    private static final int MSG_HIDE_ZOOM_LAYOUT = 4;
    private static final int MSG_RELOAD_LAST_MEDIA = 5;
    private static final int TOAST_SETVIEW_CONTENT = 10;
    private static final int MSG_HIDE_CAPTURE_CONTROLS = 11;
    private static final int MSG_HIDE_MASK_OVERLAY = 12;
    private static final int MSG_HIDE_COUNT_DOWN = 13;

    private ImageView filterButtonImage;
    private ViewStub motionOverlayStub;
    private View switchCameraMask;
    /**
     * Fade-out of the preview overlay from alpha 1 to 0. hidePreviewOverlay creates it, and
     * showPreviewOverlay and showPreviewOverlayNow cancel it before covering the preview again.
     */
    private ObjectAnimator previewOverlayAnimator;
    private CircleTextProgressbar downloadProgressView;
    private ImageView switchCameraIcon;
    private ImageView beautyButtonImage;
    private RewardChecker rewardChecker;
    private RelativeLayout topBar;
    private FilterItemAnimator itemAnimator;
    private View cancelMotionButton;
    private PreviewMaskView rightMask;
    private UseEffectInfo effectInfo;
    private RelativeLayout bottomTipLayout;
    private View previewOverlay;
    private StickerView stickerView;
    private RippleImageView beautyLevel2Image;
    private RelativeLayout bottomContainer;
    private RelativeLayout previewLayout;
    private View motionHeadLine;
    private MultiToggleImageButton collageToggleButton;
    private ViewStub filterStub;
    /**
     * True when the app is launched with a secure still-image or secure capture action, or with a
     * true "secure_camera" extra. It makes setupWindow show the window over the lock screen and
     * register screenOffReceiver, makes onDestroyView unregister that receiver, and is passed to
     * the beauty page as the "secure" extra.
     */
    private boolean secureCamera;
    private boolean motionStopped;
    private MultiToggleImageButton vignetteButton;
    private ImageView stickerButtonImage;
    private RippleImageView beautyLevel3Image;
    private LoadingDialog loadingDialog;
    private ImageView motionPauseIcon;
    private CollageView collageView;
    private ImageView takePhotoButton;
    private View galleryLayout;
    private ViewGroup motionTipLayout;
    private Animation topAnimation;
    /**
     * Slide of the bottom container. slideBottomContainer checks whether it is running so that a
     * second slide cannot start on top of the first.
     */
    private ObjectAnimator bottomSlideAnimator;
    private PreviewMaskView layoutMaskBottom;
    /**
     * Cached copy of the stored new-filter flag. It is read in onActivityCreated and synced again
     * by refreshNewFilterFlag on each onStart.
     */
    private boolean hasNewFilter;
    private ImageView tiltShiftTipImage;
    private MultiToggleImageButton flashButton;
    /**
     * Selected beauty level, 0 for the off button and 1 to 3 for the levels. The beauty panel
     * listener sets it and pushes it to the controller, updateBeautyViews styles the buttons from
     * it, and both editor launches pass it as the beauty-level extra.
     */
    private int beautyLevel;
    private View menuButton;
    private View contentLayout;
    private RadialBlurTipView radialBlurTip;
    /**
     * Created in onActivityCreated and released in onDestroyView. Its load callback applies any
     * pending sticker selection, and refreshSticker asks it to reload on every StickerEvent.
     */
    public StickerManager stickerManager;
    /**
     * Whether a blur tip is meant to be on screen; isBlurTipVisible reports it. showLinearBlurTip
     * sets it at once, while showRadialBlurTip and hideBlurTips set it inside posted UI tasks, so
     * right after those calls it can still hold the old value.
     */
    private boolean blurTipShown;
    /**
     * Sorted filter list from the resource manager. enabledFilters holds only the entries with a
     * non-empty package path; collectEnabledFilters rebuilds it in place, and it is the pool the
     * random filter draws from.
     */
    private ArrayList<FilterBean> allFilters;
    private List<FilterBean> enabledFilters;
    private TextView tiltShiftTipText;
    private View headLinePhoto;
    private MultiToggleImageButton collageRatioButton;
    private ViewStub motionPauseStub;
    private View stickerButton;
    private RelativeLayout headLineLayout;
    private MultiToggleImageButton timerButton;
    /**
     * Rebuilt on each showTiltShiftTip. onKeyDown calls it with a null view and a null event to
     * step the tip on back press, and the listener handles that because it treats a null event as
     * a tap.
     */
    private View.OnTouchListener tiltShiftTouchListener;
    private ValueAnimator fadeAnimator;
    private ImageView frontButton;
    private View switchCameraMaskIcon;
    private View motionPauseButton;
    private ViewStub blurTipStub;
    private PreviewMaskView previewBottomMask;
    private View tiltShiftTip;
    private TextView beautyLevel3Text;
    private SensorHelper sensorHelper;
    private RippleImageView beautyLevel1Image;
    private ImageView confirmMotionIcon;
    /**
     * List position of a filter that is waiting for its download. A click on a filter that is not
     * yet on disk sets it, and so does a download-button event. onRefreshFilterCategory applies it
     * only when it is above 0, and it goes back to -1 once applied or when another filter is
     * picked directly.
     */
    private int pendingFilterIndex;
    private MultiToggleImageButton tiltShiftButton;
    /**
     * Shrink of the capture button back to photo size after motion capture.
     * animateCaptureButtonShrink returns early while it is running, and onDestroyView cancels it.
     */
    private ValueAnimator shrinkAnimator;
    private LocationHelper locationHelper;
    /**
     * Short press pulse of the capture button. startCaptureAnimation only starts a capture when
     * this pulse is not running.
     */
    private ValueAnimator pulseAnimator;
    private ViewStub beautyStub;
    private CircleProgressView progressView;
    private View beautyButton;
    private TextView beautyIndicatorText;
    private ImageView collageIconImage;
    private PreviewMaskView leftMask;
    private CustomRelativeLayout rootLayout;
    /**
     * Whether a gallery thumbnail exists. loadLastMedia writes it from its background thread, and
     * onThumbnailCaptured writes it on the caller's thread.
     */
    private boolean hasThumbnail;
    private TextView beautyLevel2Text;
    private ImageView downloadIcon;
    /**
     * Set together with pendingPermissions when PermissionUtils.request returns false.
     * onActivityResult then checks those permissions again under REQUEST_CODE_PERMISSIONS and
     * clears both fields.
     */
    private boolean pendingPermissionRequest;
    private ImageView cancelMotionIcon;
    private ImageView menuIcon;
    private ViewGroup previewContainer;
    private View filterButton;
    private RippleImageView beautyOffImage;
    private View zoomLayout;
    /**
     * On back press, a visible extraPanel is hidden but the key is not consumed, so default back
     * handling still runs after it.
     */
    private View extraPanel;
    private RelativeLayout downloadLayout;
    private TextView countdownText;
    private ViewStub collageStub;
    private CanvasEditEmojiView emojiView;
    private ViewStub zoomStub;
    /**
     * Grow of the capture button into the recording ring. animateCaptureButtonGrow does nothing
     * while it runs, and its end and cancel listeners swap the button for the progress ring.
     */
    private ValueAnimator growAnimator;
    private Activity activity;
    private RandomHelper randomHelper;
    private String pendingKey;
    private TextView beautyLevel1Text;
    private View bottomEmptyView;
    private LinearBlurTipView linearBlurTip;
    private String[] pendingPermissions;
    /**
     * Endless alpha pulse of the progress ring while recording is paused. startProgressPulse does
     * not start a second one while this one runs, and stopProgressPulse cancels it.
     */
    private ValueAnimator progressPulseAnimator;
    /**
     * Fade-in of the preview overlay from alpha 0 to 1. The task waiting to run behind the
     * overlay, such as a camera switch, is attached to its end listener.
     */
    private ObjectAnimator previewOverlayFadeAnimator;
    private View confirmMotionButton;
    private RecyclerView.LayoutManager filterLayoutManager;
    private RippleRelativeLayout collageButton;
    private PreviewMaskView topMask;
    /**
     * Starts at COLLAGE_MODE_UNKOWN, the mode that has three ratio states. The other two modes
     * limit the ratio button to two states.
     */
    private int collageMode = COLLAGE_MODE_UNKOWN;
    /**
     * Filter last accepted by applyFilter, or null for the original look. Its package name picks
     * the selected entry in refreshFilterList and its category id picks the category. It is sent
     * to the editor activities as the filter extra and is set to null in onDestroyView.
     */
    public FilterBean currentFilter = null;
    private CameraController cameraController = null;
    private MySeekBar zoomSeekBar = null;
    /**
     * Last zoom value reported to setZoomLevel. It is stored only while the zoom seek bar exists,
     * and startMotionCapture copies it into captureStartProgress.
     */
    private float zoomLevel = 0f;
    private float captureStartProgress = 0f;
    /**
     * Device orientation snapped to 0, 90, 180 or 270 by handleOrientationChanged, starting at 0.
     * updateRotation reads it, and refreshPreviewMasks uses it to ask the collage for its cell
     * aspect ratio.
     */
    private int currentOrientation = 0;
    private ImageView unusedImage = null;
    private TextView elapsedTimeText = null;
    /**
     * Guard for toggleFilterPanelInternal. It is set when a slide starts and cleared in that
     * slide's end listener; while it is true, further toggles are dropped rather than queued.
     */
    private boolean animating = false;
    private OrientationEventListener orientationListener = null;
    private HRecyclerView categoryList = null;
    private HRecyclerView filterList = null;
    private ClipAnimationRelativeLayout filterLayout = null;
    /**
     * beautyPanelShown holds the requested beauty panel state and beautyAnimating guards against
     * toggles while a slide runs. They play the same roles for toggleBeautyPanel that
     * filterPanelShown and animating play for the filter panel.
     */
    private boolean beautyPanelShown = false;
    private boolean beautyAnimating = false;
    private ClipAnimationRelativeLayout beautyLayout = null;
    private FilterAdapter filterAdapter = null;
    private CategoryAdapter categoryAdapter = null;
    /**
     * Index into TIMER_DELAYS: 0 for no delay, 1 for three seconds, 2 for ten seconds. It also
     * picks the timer button state and the timer name in the capture analytics.
     */
    private int timerIndex = 0;
    /**
     * Set to the requested state as soon as a filter slide starts, not when it ends. The swipe
     * listener, back handling and the hide analytics read it.
     */
    private boolean filterPanelShown = false;
    /**
     * The timer countdown and the short text indicator share this label, so a new indicator text
     * overwrites a countdown number and the reverse.
     */
    private TextView countdownLabel = null;
    /**
     * galleryButton shows each new thumbnail with a scale-in. lastGalleryButton, behind it, keeps
     * the previous image until that animation ends.
     */
    private ShapeImageView galleryButton = null;
    private ShapeImageView lastGalleryButton = null;
    private float baseRadius = 55.0F;
    private float maxRadius = 90.0F;
    private int unusedIndex = -1;
    /**
     * Reused animator sets. maskAnimatorSet drives the four preview masks and collageAnimatorSet
     * the top mask and the bottom layout mask. Each set is ended before it is started again, and
     * refreshPreviewMasks checks whether the collage set is running before it moves masks for a
     * square crop.
     */
    private AnimatorSet maskAnimatorSet = new AnimatorSet();
    private AnimatorSet collageAnimatorSet = new AnimatorSet();

    /**
     * Registered in setupWindow only in secure mode, for screen-off broadcasts. Finishing the host
     * activity means a camera shown over the lock screen does not stay open once the screen goes
     * off; onDestroyView unregisters the receiver under the same secureCamera check.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports the broadcast to the instrumentation hook before the activity is finished.
            VdsAgent.onBroadcastReceiver(this, context, intent);
            activity.finish();
        }
    };

    /**
     * 1 while in photo mode and 2 once startMotionCapture begins a hold-to-record capture;
     * resetMotionState sets it back to 1.
     */
    private int captureState = 1;
    /**
     * Twice the platform's scaled touch slop. It is read through the application context when the
     * fragment object is constructed, so that context must already be available at that point.
     */
    private int touchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop() * 2;
    private boolean motionCaptured = false;
    /**
     * Set when the camera is switched during a motion recording. hidePreviewOverlay reads it to
     * resume the recording once the new preview is uncovered, and then clears it.
     */
    private boolean switchingCamera = false;
    private boolean motionFinishing = false;
    /**
     * While true, incoming filter category and sort events are stored in pendingCategoryEvent and
     * pendingSortEvent instead of being applied; only the newest of each kind is kept.
     */
    private boolean filterPanelBusy = false;
    private FilterCategoryEvent pendingCategoryEvent = null;
    private FilterSortEvent pendingSortEvent = null;
    /**
     * Id of the most recently clicked category. The reward callback and the 111 and 222 activity
     * results download this category.
     */
    private String selectedCategoryId = null;
    /**
     * Extra bottom space that the mask heights, the bottom container height and the sticker panel
     * height take into account. Each of those calculations reads it when it runs, but
     * bottomEmptyView is sized from it only once, in onActivityCreated.
     */
    private int bottomOffset = 0;
    /**
     * autoScrollEnabled lets filter list scrolling move the category selection. scrollFilterTo
     * turns it off, together with pendingScrollToFirst, for long jumps, and the list's idle state
     * turns it back on.
     */
    private boolean autoScrollEnabled = true;
    private boolean pendingScrollToFirst = false;

    /**
     * Sends every accelerometer sample to the controller. It is registered in onResume and
     * unregistered in onPause through sensorHelper; onActivityCreated creates the controller
     * before either of those can run.
     */
    private SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            cameraController.onAccelerometerChanged(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * The same forwarding for magnetic field samples, registered and unregistered alongside the
     * accelerometer listener.
     */
    private SensorEventListener magneticListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            cameraController.onMagneticChanged(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private boolean resumed = false;
    /**
     * Holds only a weak reference to this fragment, so messages still in the queue do not keep a
     * destroyed fragment alive. onDestroyView also removes every queued message and callback.
     */
    private Handler handler = new MessageHandler(this);

    /**
     * Registered in onResume and unregistered in onPause, so it only acts while the fragment is
     * resumed.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // A null intent is ignored, so the action comparisons below never see null.
            if (null == intent) {
                return;
            }

            // A gallery-update broadcast reloads the thumbnail only when no reload message is
            // already queued, so a burst of broadcasts causes one reload, not one per broadcast.
            if ("ACTION_UPDATE_GALLARY_ICON".equals(intent.getAction())) {
                if (!handler.hasMessages(MSG_RELOAD_LAST_MEDIA)) {
                    handler.sendEmptyMessage(MSG_RELOAD_LAST_MEDIA);
                }
            } else if ("ACTION_ACTIVITY_RESULT".equals(intent.getAction())) {
                // An activity-result broadcast that carries a Uri in its "data" extra sends that
                // Uri back to the calling app as RESULT_OK and closes this screen; without the Uri
                // nothing happens.
                final Uri uri = (Uri) intent.getParcelableExtra("data");
                if (uri != null) {
                    final Intent resultIntent = new Intent();
                    resultIntent.setData(uri);
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    activity.finish();
                }
            }
        }
    };

    /**
     * Horizontal swipes act only while the filter panel is shown, and they cancel any touch focus
     * in progress first. A downward swipe switches camera unless the controller is busy. Returning
     * true consumes the gesture; an upward swipe is always consumed and does nothing.
     */
    private SwipeDetector.SwipeListener swipeListener = new SwipeDetector.SwipeListener() {

        @Override
        public boolean onSwipeRight() {
            if (filterPanelShown) {
                cameraController.cancelTouchFocus();
                onFilterSwipeRight();
                return true;
            }
            return false;
        }

        @Override
        public boolean onSwipeLeft() {
            if (filterPanelShown) {
                cameraController.cancelTouchFocus();
                onFilterSwipeLeft();
                return true;
            }
            return false;
        }

        @Override
        public boolean onSwipeDown() {
            // A busy controller refuses the switch, and returning false lets the gesture pass on
            // to other handlers.
            if (!cameraController.isCameraBusy()) {
                switchCamera(null);
                return true;
            }
            return false;
        }

        @Override
        public boolean onSwipeUp() {
            return true;
        }
    };

    /**
     * When true, each time the filter panel is shown a new RewardChecker is created and loaded; it
     * starts false.
     */
    private boolean shouldInitReward = false;
    /**
     * Cleared when the activity started with request code 222 returns.
     */
    private boolean waitingActivityResult = false;
    private boolean hideView = false;

    /**
     * Posted on the UI thread after a long press that the controller accepted. If recording is not
     * paused it starts a new motion capture. If recording is paused, it restores the ring's scale,
     * resumes the recording and shows the pause and switch buttons again.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            motionHeadLine.setVisibility(View.GONE);
            stopProgressPulse();
            if (!cameraController.isMotionPaused()) {
                startMotionCapture();
            } else {
                ViewCompat.animate(progressView).setDuration(200).scaleX(1).scaleY(1).start();
                cameraController.toggleMotionPause();
                showMotionButtons();
            }
        }
    };

    /**
     * Whether the bottom container is at its shown position. slideBottomContainer only animates
     * when the request differs from this value, and it updates the value when the slide ends or is
     * cancelled.
     */
    private boolean bottomVisible = true;
    /**
     * Pending sticker panel selection from a StickerEvent of type 2. The sticker load callback in
     * onActivityCreated applies these to stickerView and then resets them to empty strings and -1,
     * so each selection applies once.
     */
    private String stickerSelectPakName = "";
    private String gifTitle = "";
    private int gifScrollPosition = -1;
    private int stickerScrollPosition = -1;

    /**
     * Hit test against the view's rectangle on screen, edges included. It returns false for a null
     * view or one that is not VISIBLE. The event's getX and getY are compared directly with screen
     * coordinates, so callers must pass events whose coordinates are already screen-relative.
     * Example: a view at (100, 200) sized 50 by 40 matches x from 100 to 150 and y from 200 to
     * 240.
     */
    public static boolean isTouchInside(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }

        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        int[] locationOnScreen = new int[2];

        view.getLocationOnScreen(locationOnScreen);
        int leftStart = locationOnScreen[0];
        int topStart = locationOnScreen[1];
        return event.getX() >= leftStart && event.getX() <= leftStart + view.getWidth() &&
                event.getY() >= topStart && event.getY() <= topStart + view.getHeight();
    }

    /**
     * Must be called before onActivityCreated. Nearly every method here uses activity, starting
     * with the launch intent checks and setupWindow.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Inflates the camera layout without attaching it to container; the fragment manager attaches
     * the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_camera, container, false);
    }

    /**
     * Binds the annotated members and asks for an options menu, which makes onCreateOptionsMenu
     * add its single entry.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
    }

    /**
     * Builds the whole screen once the host activity exists. The order matters: secureCamera must
     * be known before setupWindow; the controller must exist before collageView, the themes and
     * the filter panel query it; and the filter and beauty panels must be inflated before the bus
     * registration, so that events delivered afterwards find their adapters.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UserSettings.setArtistEnable(false);

        System.currentTimeMillis();

        String action = activity.getIntent().getAction();

        isImageCaptureIntent();
        boolean videoAction = isVideoCaptureIntent();

        boolean motionAction = isMotionCaptureIntent();
        // The secure still-image and secure capture actions always mean secure mode. Any other
        // action falls back to the boolean "secure_camera" extra, which defaults to false.
        if (MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE.equals(action)
                || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action)) {
            secureCamera = true;
        } else {
            secureCamera = activity.getIntent().getBooleanExtra("secure_camera", false);
        }

        setupWindow();
        sensorHelper = new SensorHelper(activity);
        locationHelper = new LocationHelper(activity);

        stickerManager = new StickerManager(activity);
        // When stickers finish loading, the pending package, gif title and scroll positions go to
        // the panel if it has been inflated, and are then cleared so they apply only once. If
        // stickerView is still null, the values stay pending for a later load.
        stickerManager.setLoadCallback(new StickerLoadCallback() {
            @Override
            public void onLoaded() {
                if (stickerView != null) {
                    EmojiManager.version = 1;
                    stickerView.setSelectPakName(stickerSelectPakName);
                    stickerView.setGifTitle(gifTitle);
                    stickerView.setStickerAutoScrollPosition(stickerScrollPosition);
                    stickerView.setGifAutoScrollPosition(gifScrollPosition);
                    stickerScrollPosition = -1;
                    gifScrollPosition = -1;
                    stickerView.reloadStickers();
                    stickerView.hideLoading();

                    stickerSelectPakName = "";
                    gifTitle = "";
                }
            }
        });
        contentLayout = getView().findViewById(R.id.content_layout);
        // One-shot listener: it removes itself on the first layout change, when the content has a
        // size, and then lays out the collage masks without animation.
        contentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                contentLayout.removeOnLayoutChangeListener(this);
                updateCollageLayout(false);
            }
        });
        galleryButton = (ShapeImageView) getView().findViewById(R.id.gallery_button);
        lastGalleryButton = (ShapeImageView) getView().findViewById(R.id.last_gallery_button);
        takePhotoButton = (ImageView) getView().findViewById(R.id.take_photo);

        switchCameraIcon = (ImageView) getView().findViewById(R.id.switch_camera_icon);
        switchCameraIcon.setVisibility(View.GONE);
        motionPauseIcon = (ImageView) getView().findViewById(R.id.motion_pause_icon);
        motionPauseButton = getView().findViewById(R.id.motion_pause);
        galleryLayout = getView().findViewById(R.id.gallery_layout);

        bottomEmptyView = getView().findViewById(R.id.bottom_empty_view);
        // The empty view takes the bottom offset as its height only here, so setBottomOffset must
        // be called before this method runs for that view to follow it.
        bottomEmptyView.getLayoutParams().height = getBottomOffset();

        previewContainer = (ViewGroup) getView().findViewById(R.id.preview);
        // Initial controller mode: 0 for a video capture intent, 3 for a motion capture intent, 1
        // otherwise. When both checks match, the video intent wins.
        int initMode = videoAction ? 0 : motionAction ? 3 : 1;
        cameraController = new CameraController(this, savedInstanceState, previewContainer, initMode);
        cameraController.init();

        // Created here but enabled only in onResume and disabled in onPause. Each reading goes to
        // handleOrientationChanged.
        orientationListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                handleOrientationChanged(orientation);
            }
        };
        // The runnable is posted only when the controller accepts the long press. Returning false
        // otherwise lets the normal click fire on release.
        takePhotoButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!cameraController.onCaptureLongClick()) {
                    return false;
                }
                ThreadPool.runUITask(longPressRunnable);
                return true;
            }
        });

        // Turns off the click sound on the capture button. Touches go to this fragment's onTouch,
        // which returns false, so click and long-click handling still run.
        takePhotoButton.setSoundEffectsEnabled(false);
        takePhotoButton.setOnTouchListener(this);
        menuButton = getView().findViewById(R.id.menu);
        countdownLabel = (TextView) getView().findViewById(R.id.show_text);
        TextStyler.applyShadow(countdownLabel);
        flashButton = (MultiToggleImageButton) getView().findViewById(R.id.flash_button);
        frontButton = (ImageView) getView().findViewById(R.id.front_button);
        timerButton = (MultiToggleImageButton) getView().findViewById(R.id.timer_button);
        String timer = UserSettings.getTakePhotoTime();
        if (timer.equals("10")) {
            timerIndex = 2;
        } else if (timer.equals("3")) {
            timerIndex = 1;
        } else {
            timerIndex = 0;
        }
        beautyButton = getView().findViewById(R.id.beauty_button);
        beautyButtonImage = (ImageView) getView().findViewById(R.id.beauty_button_img);
        filterButton = getView().findViewById(R.id.filter_button);
        filterButtonImage = (ImageView) getView().findViewById(R.id.filter_button_img);
        stickerButton = getView().findViewById(R.id.sticker_button);

        stickerButtonImage = (ImageView) getView().findViewById(R.id.sticker_button_img);
        rootLayout = (CustomRelativeLayout) getView();
        previewLayout = (RelativeLayout) getView().findViewById(R.id.preview_layout);
        headLineLayout = (RelativeLayout) getView().findViewById(R.id.head_line_layout);
        bottomContainer = (RelativeLayout) getView().findViewById(R.id.bottom_container);
        headLinePhoto = getView().findViewById(R.id.head_line_photo);
        motionHeadLine = getView().findViewById(R.id.head_line_motion);
        topMask = (PreviewMaskView) getView().findViewById(R.id.preview_top_mask);
        previewBottomMask = (PreviewMaskView) getView().findViewById(R.id.preview_bottom_mask);
        leftMask = (PreviewMaskView) getView().findViewById(R.id.preview_left_mask);
        rightMask = (PreviewMaskView) getView().findViewById(R.id.preview_right_mask);
        layoutMaskBottom = (PreviewMaskView) getView().findViewById(R.id.layout_mask_bottom);
        switchCameraMask = getView().findViewById(R.id.switch_camera_mask);
        switchCameraMaskIcon = getView().findViewById(R.id.switch_camera_mask_icon);

        // Swallows touches so they do not reach the preview underneath
        View.OnTouchListener emptyListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
        headLineLayout.setOnTouchListener(emptyListener);
        motionHeadLine.setOnTouchListener(emptyListener);
        headLinePhoto.setOnTouchListener(emptyListener);
        topMask.setOnTouchListener(emptyListener);
        leftMask.setOnTouchListener(emptyListener);
        rightMask.setOnTouchListener(emptyListener);
        previewBottomMask.setOnTouchListener(emptyListener);
        bottomContainer.setOnTouchListener(emptyListener);

        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        hasNewFilter = UserSettings.isHasNewFilter();

        filterStub = (ViewStub) getView().findViewById(R.id.viewstub_filter_layout);
        beautyStub = (ViewStub) getView().findViewById(R.id.viewstub_beauty_layout);
        zoomStub = (ViewStub) getView().findViewById(R.id.zoom_layout_stub);
        motionOverlayStub = (ViewStub) getView().findViewById(R.id.motion_overlay_stub);
        blurTipStub = (ViewStub) getView().findViewById(R.id.viewstub_blur_tip_layout);
        motionPauseStub = (ViewStub) getView().findViewById(R.id.viewstub_motion_pause);
        menuIcon = (ImageView) getView().findViewById(R.id.iv_main_menu);
        collageView = (CollageView) getView().findViewById(R.id.collage_view);
        collageButton = (RippleRelativeLayout) getView().findViewById(R.id.collage_btn);
        collageIconImage = (ImageView) getView().findViewById(R.id.iv_collage_view);
        // The collage indicator starts with a single-cell layout bound to the controller's collage
        // state.
        collageView.setCollage(CollageLayoutManager.SINGLE, cameraController.getCollage());
        cancelMotionIcon = (ImageView) getView().findViewById(R.id.iv_cancel_motion);
        confirmMotionIcon = (ImageView) getView().findViewById(R.id.iv_confirm_motion);
        cancelMotionButton = getView().findViewById(R.id.cancel_motion);
        confirmMotionButton = getView().findViewById(R.id.confirm_motion);

        collageStub = (ViewStub) getView().findViewById(R.id.viewstub_collage_layout);
        previewOverlay = getView().findViewById(R.id.preview_overlay);
        // The overlay starts fully transparent. showPreviewOverlay fades it in before a camera
        // switch and hidePreviewOverlay fades it out again.
        previewOverlay.setAlpha(0);

        progressView = (CircleProgressView) getView().findViewById(R.id.progressview);
        progressView.setOnTouchListener(this);

        emojiView = (CanvasEditEmojiView) getView().findViewById(R.id.canvas_editemoji_view);
        emojiView.setHaveSrcBitmap(false);
        emojiView.setHaveSetting(false);
        emojiView.setListener(this);
        collageRatioButton = (MultiToggleImageButton) getView().findViewById(R.id.collage_ratio);
        countdownText = (TextView) getView().findViewById(R.id.tv_video_count_down);
        TextStyler.applyStrongShadow(countdownText);
        // Sets the initial indicator state. showGridToast(false) shows nothing, and
        // showHdrToast(false, 0) never resolves resource 0 because that only happens when visible
        // is true.
        updateVideoCountdownColor();
        applyDefaultTheme();
        refreshTouchCapture();
        showGridToast(false);
        refreshFlashState();
        showHdrToast(false, 0);
        updateTimerButton();
        // Both panels are inflated now rather than on first use, so categoryAdapter,
        // filterAdapter, vignetteButton and tiltShiftButton exist before any bus event or mask
        // update needs them.
        initFilterLayout();

        initBeautyLayout();

        onToolAction(activity.getIntent());
        // From here the bus can deliver events to this fragment; onDestroyView unregisters it.
        EventBusHelper.getInstance().register(this);
        effectInfo = new UseEffectInfo();
        AnalyticsEvents.trackPage("frequency");

        initDownloadViews();
    }

    /**
     * Finds the download indicator views and clears the background of their container.
     */
    private void initDownloadViews() {
        downloadLayout = (RelativeLayout) findView(R.id.rly_download);
        downloadProgressView = (CircleTextProgressbar) findView(R.id.progress_view);
        downloadIcon = (ImageView) findView(R.id.iv_download_icon);
        downloadLayout.setBackground(null);
    }

    /**
     * Called only from toggleFilterPanelInternal, when shouldInitReward is set. Each call replaces
     * rewardChecker with a new instance that reports back to this fragment.
     */
    private void initRewardChecker() {
        rewardChecker = new RewardChecker(getActivity());
        rewardChecker.setListener(this);
    }

    /**
     * Extra bottom space, in pixels, included in the mask and bottom container calculations; it
     * defaults to 0.
     */
    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    /**
     * Cancels a long-press start that has not run yet, so stopping motion before the runnable runs
     * keeps a capture from beginning.
     */
    private void removeLongPressCallback() {
        ThreadPool.removeUITaskCallbacks(longPressRunnable);
    }

    /**
     * Enters recording state: captureState becomes 2, the zoom level at start is recorded, panels
     * and the top bar hide, and the controller prepares, starts and captures in motion mode. The
     * countdown starts at progress 0, which shows "30s", and the capture button begins to grow
     * into the progress ring.
     */
    private void startMotionCapture() {
        captureState = 2;
        captureStartProgress = zoomLevel;
        hideControlsForMotion();
        cameraController.prepareMotionCapture();
        cameraController.startMotionCapture();
        cameraController.capture(true);
        updateVideoCountdown(0f);
        animateCaptureButtonGrow();
        AnalyticsEvents.track("campage_capture_longpress");
    }

    /**
     * Animates the capture button's width and height together, from the capture button size to the
     * video button size, over 200 ms. It does nothing while an earlier grow is still running.
     */
    private void animateCaptureButtonGrow() {
        if (growAnimator != null && growAnimator.isRunning()) {
            return;
        }
        // The target size is capped by the height of the button's grandparent. Example: a video
        // size of 90 px in an 80 px tall bar gives a target of 80 px.
        final int heightMax = ((View) takePhotoButton.getParent().getParent()).getHeight();
        final int targetSize = Math.min(getResources().getDimensionPixelSize(R.dimen.main_bottom_video_button_size), heightMax);
        growAnimator = ValueAnimator.ofFloat(getResources().getDimensionPixelSize(R.dimen.main_bottom_capture_button_size), targetSize);
        growAnimator.setDuration(200);
        growAnimator.setInterpolator(new LinearInterpolator());
        growAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // Guards against update frames that arrive after takePhotoButton has been cleared.
                if (takePhotoButton == null) {
                    return;
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) takePhotoButton.getLayoutParams();
                params.width = params.height = (int) animatedValue;
                takePhotoButton.setLayoutParams(params);
                takePhotoButton.requestLayout();
            }
        });
        growAnimator.addListener(new AnimatorListenerAdapter() {
            // If cancelled, the button jumps to the video size and the progress ring is shown, but
            // the motion buttons are not shown. Only a normal end reaches showMotionButtons.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) takePhotoButton.getLayoutParams();
                params.width = getResources().getDimensionPixelSize(R.dimen.main_bottom_video_button_size);
                params.height = params.width;
                takePhotoButton.setLayoutParams(params);
                takePhotoButton.requestLayout();

                takePhotoButton.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                takePhotoButton.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
                showMotionButtons();
            }
        });
        growAnimator.start();
    }

    private void animateCaptureButtonShrink() {
        if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
            return;
        }
        // The button is made visible and the ring hidden before the shrink starts, so the
        // animation runs on the button itself.
        takePhotoButton.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);

        // The start size is the same capped video size the grow animation used. The shrink runs
        // for 160 ms and has no end listener, so the button keeps the size set by the last update
        // frame.
        final int heightMax = ((View) takePhotoButton.getParent().getParent()).getHeight();
        final int startSize = Math.min(getResources().getDimensionPixelSize(R.dimen.main_bottom_video_button_size), heightMax);
        final int endSize = getResources().getDimensionPixelSize(R.dimen.main_bottom_capture_button_size);
        shrinkAnimator = ValueAnimator.ofFloat(startSize, endSize);
        shrinkAnimator.setDuration(160);
        shrinkAnimator.setInterpolator(new LinearInterpolator());
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                if (takePhotoButton == null) {
                    return;
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) takePhotoButton.getLayoutParams();
                params.width = params.height = (int) animatedValue;
                takePhotoButton.setLayoutParams(params);
                takePhotoButton.requestLayout();
            }
        });
        shrinkAnimator.start();
    }

    /**
     * Returns the UI to photo mode after a motion capture: hides the paused headline, sets
     * captureState back to 1, clears the pressed look, restores the controls, hides the countdown
     * and resets the controller's motion state. stopMotion calls it, including from onStop.
     */
    private void resetMotionState() {
        motionHeadLine.setVisibility(View.GONE);
        captureState = 1;
        takePhotoButton.setPressed(false);
        showControlsAfterMotion();
        hideVideoCountdown();
        cameraController.resetMotionCapture();
    }

    /**
     * Inflates the tip the first time it is called, then shows the click hint and installs a
     * two-step touch handler.
     */
    public void showTiltShiftTip() {
        if (tiltShiftTip == null) {
            ViewStub stub = (ViewStub) getView().findViewById(R.id.tiltshift_tip_stub);
            tiltShiftTip = stub.inflate();
            tiltShiftTipText = (TextView) tiltShiftTip.findViewById(R.id.tiltshift_tip_text);
            TextStyler.applyShadow(tiltShiftTipText);
            tiltShiftTipImage = (ImageView) tiltShiftTip.findViewById(R.id.tiltshift_tip_image);
        }
        tiltShiftTipText.setText(R.string.tiltshift_cick_tip);
        tiltShiftTip.setVisibility(View.VISIBLE);

        // The first ACTION_DOWN swaps the click hint for the scale hint, and the next one hides
        // the tip and tells the controller the tip is closed. Every touch, whatever its action,
        // also sets the tilt-shift tips flag in the resource manager to false, and the tip
        // consumes every touch so none reach the preview.
        tiltShiftTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ResourceDataManager.getInstance().setTiltShiftTipsShown(false);
                // A null event counts as a tap, which is how onKeyDown steps the tip on back press
                // without a real touch.
                if (event == null || (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    if (tiltShiftTipText.getText().toString().equals(getString(R.string.tiltshift_cick_tip))) {
                        tiltShiftTipText.setText(R.string.tiltshift_scale_tip);
                    } else {
                        tiltShiftTip.setVisibility(View.GONE);
                        cameraController.onTiltShiftTipClosed();
                    }
                }
                return true;
            }
        };

        tiltShiftTip.setOnTouchListener(tiltShiftTouchListener);
    }

    /**
     * Recomputes the mask sizes, icon colours and bottom container height for the current crop and
     * collage. It does nothing once the fragment is detached.
     */
    public void refreshPreviewMasks() {
        if (isDetached()) {
            return;
        }
        // Posted to the handler, so the work runs later on the handler's thread, after the current
        // message, and not inside the caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached between the post and this run.
                if (getContext() == null) {
                    return;
                }
                // Resets the preview's vertical offset and the collage offset to 0 first, so a
                // collage shift from an earlier pass does not remain.
                cameraController.refreshPreviewSize();
                cameraController.setPreviewOffsetY(0);
                cameraController.getCollage().setOffset(0, 0);

                // Full-frame capture with no collage: masks are cleared, icons are light and the
                // bottom style gets a collage height of 0.
                if (!UserSettings.isBitmapCropSquare() && !UserSettings.isBitmapCropRect()
                        && !cameraController.getCollage().hasLayoutSelected()) {
                    resetMasks();
                    applyWhiteIcons();
                    setBottomContainerHeight(computeBottomContainerHeight());
                    updateBottomStyle(0);
                    return;
                }
                FilterSizeCalculator.PreviewSize previewSize = cameraController.getPreviewSize();
                float minRatio;
                int bottomHeight;
                // minRatio is the width to height ratio the visible area must have. A collage uses
                // its cell ratio for the current orientation and no bottom inset; square uses 1.0
                // with a 56 dp inset; 3:4 uses 0.75 with an inset of 0.
                if (cameraController.getCollage().hasLayoutSelected()) {
                    minRatio = cameraController.getCollage().getBlockAspectRatio(currentOrientation);
                    bottomHeight = 0;
                } else if (UserSettings.isBitmapCropSquare()) {
                    minRatio = 1.0F;
                    bottomHeight = getBottomInset(true, false);
                } else if (UserSettings.isBitmapCropRect()) {
                    bottomHeight = getBottomInset(false, true);
                    minRatio = 0.75F;
                } else {
                    minRatio = 0;
                    bottomHeight = 0;
                }
                // A preview whose width to height ratio is at or below minRatio is too tall and
                // gets top and bottom masks; a wider one gets side masks. Example: a 1080 by 1920
                // preview (0.5625) under square crop gives marginSize = 1920 - 1080 / 1.0 = 840.
                if (previewSize != null && minRatio > 0) {
                    float ratio = (float) previewSize.getWidth() / previewSize.getHeight();
                    if (ratio <= minRatio) {
                        int marginSize = (int) (previewSize.getHeight() - previewSize.getWidth() / minRatio);
                        if (cameraController.getCollage().hasLayoutSelected()) {
                            int offset = getBottomOffset();
                            // A collage with no crop and a non-zero bottom offset, in a preview
                            // that does not match the cell ratio exactly, shifts the visible area
                            // up. The top mask gets half the margin minus half the offset, the
                            // bottom mask half plus half, and the preview and collage move by
                            // -offset / 2. Example: margin 840, offset 100 gives top 370, bottom
                            // 470 and offsetY -50.
                            if (!UserSettings.isBitmapCropSquare() && !UserSettings.isBitmapCropRect() && offset != 0 && ratio != minRatio) {
                                int halfMargin = marginSize / 2;
                                int halfOffset = offset / 2;
                                animateMasksWithWidths(0, halfMargin - halfOffset, 0, halfMargin + halfOffset);
                                int offsetY = -offset / 2;
                                cameraController.setPreviewOffsetY(offsetY);

                                if (cameraController.getCollage() != null) {
                                    cameraController.getCollage().setOffset(offsetY, cameraController.getPreviewOffsetX());
                                }
                            } else {
                                // Otherwise the margin is split evenly between top and bottom, 420
                                // each in the example.
                                animateMasksWithSizes(0, marginSize / 2);
                            }
                            // Light icons are kept only when the collage leaves no vertical margin
                            // and the crop is not square; otherwise the dark set is used.
                            if (marginSize <= 0 && !UserSettings.isBitmapCropSquare()) {
                                applyWhiteIcons();
                            } else {
                                applyBlackIcons();
                            }
                            updateBottomStyle(marginSize / 2);
                        } else {
                            // Crop without a collage: masks move only for a 3:4 preview under
                            // square crop while the collage animation is idle, or when the preview
                            // already has the 3:4 ratio under 3:4 crop. Example: a 1080 by 1440
                            // preview under square crop at density 3 has margin 360, so the top
                            // mask gets 168 and the bottom mask 192.
                            if (UserSettings.isBitmapCropSquare() && 0.75F == ratio && !collageAnimatorSet.isRunning()
                                    || UserSettings.isBitmapCropRect() && minRatio == ratio) {
                                animateMasksWithWidths(0, bottomHeight, 0, marginSize - bottomHeight);
                            }
                            if (UserSettings.isBitmapCropSquare()) {
                                applyBlackIcons();
                            } else {
                                applyWhiteIcons();
                            }
                            updateBottomStyle(marginSize - bottomHeight);
                        }

                    } else {
                        // Wider preview: each side gets half of the extra width. Example: a 1080
                        // by 1080 preview with a 0.75 cell ratio gives (1080 - 1080 * 0.75) / 2 =
                        // 135 per side. Side masks are applied only for a collage; a crop alone
                        // clears the masks.
                        int sideMargin = (int) ((previewSize.getWidth() - previewSize.getHeight() * minRatio) / 2F);
                        if (cameraController.getCollage().hasLayoutSelected()) {
                            animateMasksWithSizes(sideMargin, 0);
                        } else {
                            animateMasksWithSizes(0, 0);
                        }
                        if (UserSettings.isBitmapCropSquare()) {
                            applyBlackIcons();
                        } else {
                            applyWhiteIcons();
                        }
                        updateBottomStyle(0);
                    }
                } else {
                    // No preview size yet, or no minimum ratio: masks are cleared and light icons
                    // used.
                    resetMasks();
                    applyWhiteIcons();
                    updateBottomStyle(0);
                }

                // The collage indicator is redrawn and the bottom container resized after the
                // masks are set, because the square-crop height depends on the preview width.
                collageView.postInvalidate();
                setBottomContainerHeight(computeBottomContainerHeight());
            }
        });
    }

    private void applyBlackIcons() {
        // The order of the flash ids must match the flash button states: indexes 0 to 3 are the
        // flash modes set by updateFlashButton, and 4 and 5 are the front fill-light states set by
        // updateFillLightButton. The timer ids follow timerIndex, and the ratio ids follow
        // updateCollageRatioButton (0 full, 1 for 3:4, 2 square).
        flashButton.setImageIds(new int[]{
                R.drawable.main_top_flash_off_black,
                R.drawable.main_top_flash_on_black,
                R.drawable.main_top_flash_auto_black,
                R.drawable.main_top_flash_torch_black,
                R.drawable.main_top_light_off_black,
                R.drawable.main_top_light_on_black
        });
        timerButton.setImageIds(new int[]{
                R.drawable.main_top_delay_off_black,
                R.drawable.main_top_delay_3s_black,
                R.drawable.main_top_delay_10s_black
        });
        collageRatioButton.setImageIds(new int[]{
                R.drawable.collage_ratio_9_16_black,
                R.drawable.collage_ratio_3_4_black,
                R.drawable.collage_ratio_1_1_black
        });
        frontButton.setImageResource(R.drawable.icon_whitebg_camerachange);
        menuIcon.setImageResource(R.drawable.icon_back_white);
        cancelMotionIcon.setImageResource(R.drawable.icon_whitebg_cancle);
        confirmMotionIcon.setImageResource(R.drawable.icon_whitebg_done);
        // With no collage cell active (current block 0), the ratio icon that matches the crop is
        // shown instead of the collage view. Otherwise the collage view is shown in the selected
        // colour.
        if (cameraController.getCollage().getCurrentBlock() == 0) {
            collageIconImage.setVisibility(View.VISIBLE);
            collageView.setVisibility(View.GONE);
            if (UserSettings.isBitmapCropSquare()) {
                collageIconImage.setImageResource(R.drawable.collage_ratio_1_1_black);
            } else if (UserSettings.isBitmapCropRect()) {
                collageIconImage.setImageResource(R.drawable.collage_ratio_3_4_black);
            } else {
                collageIconImage.setImageResource(R.drawable.collage_ratio_9_16_black);
            }
        } else {
            collageView.setVisibility(View.VISIBLE);
            collageIconImage.setVisibility(View.GONE);
            collageView.setCollageColor(R.color.main_collage_head_select_color);
        }
        // Category text gets the dark translucent colour; the adapter may not exist yet during
        // early setup.
        if (categoryAdapter != null) {
            categoryAdapter.setTextColor("#67474747");
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void updateBottomStyle(int collageHeight) {
        // whiteBackground: with a collage and no square crop it is true only when the collage mask
        // height is above 0; in every other case it simply equals the square-crop flag. A
        // non-white background gets the light toggle icons and the light adapter style, a white
        // one the other set.
        boolean whiteBackground = cameraController.getCollage().hasLayoutSelected() && !UserSettings.isBitmapCropSquare()
                ? collageHeight > 0 : UserSettings.isBitmapCropSquare();
        if (!whiteBackground) {
            vignetteButton.setImageIds(new int[]{
                    R.drawable.icon_lucency_vignette_off,
                    R.drawable.icon_lucency_vignette_on
            });
            tiltShiftButton.setImageIds(new int[]{
                    R.drawable.icon_lucency_blur_off,
                    R.drawable.icon_lucency_blur_on,
                    R.drawable.icon_lucency_blur_line
            });
            setAdapterStyle(true);
        } else {
            vignetteButton.setImageIds(new int[]{
                    R.drawable.tune_icon_vignette_off,
                    R.drawable.tune_icon_vignette
            });
            tiltShiftButton.setImageIds(new int[]{
                    R.drawable.tool_icon_blur_circle_off,
                    R.drawable.tool_icon_blur_circle,
                    R.drawable.tool_icon_blur_line
            });
            setAdapterStyle(false);
        }

        // The bottom empty view becomes opaque black and the capture button takes its dark style
        // for any crop, or when the mask height is greater than bottomOffset. Example: offset 100
        // with a 420 mask gives black, and a height of 0 gives a fully transparent view and the
        // light button.
        if (UserSettings.isBitmapCropSquare() || UserSettings.isBitmapCropRect()) {
            bottomEmptyView.setBackgroundColor(0xFF000000);
            updateCaptureButtonStyle(true);
        } else {
            if (collageHeight > getBottomOffset()) {
                bottomEmptyView.setBackgroundColor(0xFF000000);
                updateCaptureButtonStyle(true);
            } else {
                bottomEmptyView.setBackgroundColor(0x00000000);
                updateCaptureButtonStyle(false);
            }
        }
        updateBeautyViews();
    }

    /**
     * Mirror of applyBlackIcons: the same id order with the light icon set, light collage colour
     * and white category text.
     */
    private void applyWhiteIcons() {
        flashButton.setImageIds(new int[]{
                R.drawable.main_top_flash_off,
                R.drawable.main_top_flash_on,
                R.drawable.main_top_flash_auto,
                R.drawable.main_top_flash_torch,
                R.drawable.main_top_light_off,
                R.drawable.main_top_light_on
        });
        timerButton.setImageIds(new int[]{
                R.drawable.main_top_delay_off,
                R.drawable.main_top_delay_3s,
                R.drawable.main_top_delay_10s
        });
        collageRatioButton.setImageIds(new int[]{
                R.drawable.collage_ratio_9_16,
                R.drawable.collage_ratio_3_4,
                R.drawable.collage_ratio_1_1
        });
        menuIcon.setImageResource(R.drawable.icon_back_main);
        cancelMotionIcon.setImageResource(R.drawable.icon_lucency_cancle);
        confirmMotionIcon.setImageResource(R.drawable.icon_lucency_done);
        frontButton.setImageResource(R.drawable.icon_lucency_camerachange);
        if (cameraController.getCollage().getCurrentBlock() == 0) {
            collageIconImage.setVisibility(View.VISIBLE);
            collageView.setVisibility(View.GONE);
            if (UserSettings.isBitmapCropSquare()) {
                collageIconImage.setImageResource(R.drawable.collage_ratio_1_1);
            } else if (UserSettings.isBitmapCropRect()) {
                collageIconImage.setImageResource(R.drawable.collage_ratio_3_4);
            } else {
                collageIconImage.setImageResource(R.drawable.collage_ratio_9_16);
            }
        } else {
            collageView.setVisibility(View.VISIBLE);
            collageIconImage.setVisibility(View.GONE);
            collageView.setCollageColor(R.color.main_collage_default_color);
        }

        if (categoryAdapter != null) {
            categoryAdapter.setTextColor("#ffffff");
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the square flag changes the result: 56 dp in pixels for square (168 px at density 3)
     * and 0 otherwise. The 3:4 argument does not change the result.
     */
    public int getBottomInset(boolean is1_1, boolean is3_4) {
        return is1_1 ? DensityUtils.dp2px(getContext(), 56.0F) : 0;
    }

    /**
     * Animates the four preview masks together from their current sizes to the given left width,
     * top height, right width and bottom height.
     */
    private void animateMasksWithWidths(int leftToValue, int topToValue,
                                        int rightToValue, int bottomToValue) {
        if (maskAnimatorSet.isRunning()) {
            maskAnimatorSet.end();
        }
        // The animators drive the masks' layoutWidth and layoutHeight properties, so
        // PreviewMaskView must keep setters for those names. A running set is ended first, jumping
        // it to its final values, before new animators are added.
        ObjectAnimator leftAnimator = ObjectAnimator.ofInt(leftMask, "layoutWidth", leftMask.getWidth(), leftToValue);
        ObjectAnimator rightAnimator = ObjectAnimator.ofInt(rightMask, "layoutWidth", rightMask.getWidth(), rightToValue);
        ObjectAnimator topAnimator = ObjectAnimator.ofInt(topMask, "layoutHeight", topMask.getHeight(), topToValue);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofInt(previewBottomMask, "layoutHeight", previewBottomMask.getHeight(), bottomToValue);
        maskAnimatorSet.playTogether(leftAnimator, rightAnimator, topAnimator, bottomAnimator);
        maskAnimatorSet.start();
    }

    /**
     * Symmetric form: both side masks go to toSize, and both the top and bottom masks go to
     * vtoSize.
     */
    private void animateMasksWithSizes(int toSize, int vtoSize) {
        if (maskAnimatorSet.isRunning()) {
            maskAnimatorSet.end();
        }
        ObjectAnimator leftAnimator = ObjectAnimator.ofInt(leftMask, "layoutWidth", leftMask.getWidth(), toSize);
        ObjectAnimator rightAnimator = ObjectAnimator.ofInt(rightMask, "layoutWidth", rightMask.getWidth(), toSize);
        ObjectAnimator topAnimator = ObjectAnimator.ofInt(topMask, "layoutHeight", topMask.getHeight(), vtoSize);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofInt(previewBottomMask, "layoutHeight", previewBottomMask.getHeight(), vtoSize);
        maskAnimatorSet.playTogether(leftAnimator, rightAnimator, topAnimator, bottomAnimator);
        maskAnimatorSet.start();
    }

    private ObjectAnimator createSlideUpAnimator(View view) {
        // Slides the view up by its own height over 200 ms from its current y. The toggle methods
        // check visibility first, so a shown panel is not slid up a second time.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(view, "y", view.getY(), view.getY() - view.getHeight());
        slideAnimator.setDuration(200);
        return slideAnimator;
    }

    private ObjectAnimator createSlideDownAnimator(View view) {
        // Slides the view down by its own height over 100 ms, half the time of the slide up.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(view, "y", view.getY(), view.getY() + view.getHeight());
        slideAnimator.setDuration(100);
        return slideAnimator;
    }

    @Override
    public boolean onTouch2(MotionEvent event) {
        // On a touch-down anywhere outside the top bar and the collage button, the collage picker
        // closes; the event is then passed on unchanged. isTouchInside returns false for a null
        // view, so an unset topBar does not prevent the picker from closing.
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                bottomTipLayout != null &&
                bottomTipLayout.getVisibility() == View.VISIBLE &&
                !isTouchInside(topBar, event) &&
                !isTouchInside(collageButton, event)) {
            bottomTipLayout.setVisibility(View.GONE);
        }
        return super.onTouch2(event);
    }

    /**
     * Animates all four masks to size 0.
     */
    private void resetMasks() {
        animateMasksWithSizes(0, 0);
    }

    /**
     * Returns at once if already visible, so repeated calls do no work. It then resumes the
     * controller, turns the artist setting off, and reloads categories and filters so that changes
     * made while hidden appear.
     */
    @Override
    public void markVisible() {
        if (isUserVisible()) {
            return;
        }
        super.markVisible();
        if (cameraController != null) {
            cameraController.onVisible();
        }
        UserSettings.setArtistEnable(false);
        if (categoryAdapter != null) {
            categoryAdapter.setData(ResourceDataManager.getInstance().getFilterCategoriesForDisplay());
            categoryAdapter.notifyDataSetChanged();
        }
        if (filterAdapter != null) {
            refreshFilterList();
        }
    }

    /**
     * Returns at once if already hidden. It covers the preview with the overlay before the
     * controller goes invisible, turns the front fill light off and refreshes the flash state,
     * which resets the screen brightness, and refreshes the sticker canvas 100 ms later.
     */
    @Override
    public void markHidden() {
        if (!isUserVisible()) {
            return;
        }
        super.markHidden();
        if (cameraController != null) {
            showPreviewOverlayNow();
            cameraController.onInvisible();
        }
        UserSettings.setFillInLight(false);
        refreshFlashState();

        if (emojiView != null) {
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    emojiView.refresh();
                }
            }, 100);
        }
    }

    /**
     * Undoes what onResume set up. unregisterReceiver throws if the receiver is not registered, so
     * each pause must follow the onResume that registered it.
     */
    @Override
    public void onPause() {
        super.onPause();
        sensorHelper.unregisterAccelerometer(accelerometerListener);
        sensorHelper.unregisterMagnetic(magneticListener);
        orientationListener.disable();
        locationHelper.stop();
        cameraController.onPause();
        activity.unregisterReceiver(actionReceiver);
        if (rewardChecker != null) {
            rewardChecker.pause();
        }
    }

    public void updateRotation() {
        // The display rotation in degrees is combined with the device orientation to find how far
        // the UI must turn.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // Example: a device held at 90 with the display at 0 gives 90. The next step turns that
        // into (360 - 90) % 360 = 270, the angle the icons rotate to.
        int relative_orientation = (currentOrientation + degrees) % 360;
        if (DebugFlags.isDebug()) {
            Logger.d("CameraFragment", "    mCurrentOrientation = " + currentOrientation);
            Logger.d("CameraFragment", "    degrees = " + degrees);
            Logger.d("CameraFragment", "    relative_orientation = " + relative_orientation);
        }
        relative_orientation = (360 - relative_orientation) % 360;
        cameraController.setRotation(relative_orientation);
        // The capture button's current angle is used as the start for every icon, so all icons are
        // assumed to share it. Example: from 0 to 270 gives 270 - 0 > 180, so the end is -90, and
        // the icons turn 90 degrees back rather than 270 forward.
        float preRota = takePhotoButton.getRotation();
        // Rotate the short way round
        float endRotation = (relative_orientation - preRota > 180) ? relative_orientation - 360 : relative_orientation;

        RotationAnimator.rotate(takePhotoButton, preRota, endRotation);
        RotationAnimator.rotate(cancelMotionButton, preRota, endRotation);
        RotationAnimator.rotate(confirmMotionButton, preRota, endRotation);
        RotationAnimator.rotate(switchCameraIcon, preRota, endRotation);
        RotationAnimator.rotate(motionPauseIcon, preRota, endRotation);
        RotationAnimator.rotate(countdownLabel, preRota, endRotation);
        RotationAnimator.rotate(frontButton, preRota, endRotation);
        RotationAnimator.rotate(galleryLayout, preRota, endRotation);
        RotationAnimator.rotate(flashButton, preRota, endRotation);
        RotationAnimator.rotate(timerButton, preRota, endRotation);
        RotationAnimator.rotate(beautyButtonImage, preRota, endRotation);
        RotationAnimator.rotate(filterButtonImage, preRota, endRotation);
        RotationAnimator.rotate(collageIconImage, preRota, endRotation);
        RotationAnimator.rotate(stickerButtonImage, preRota, endRotation);
        if (collageToggleButton != null) {
            RotationAnimator.rotate(collageToggleButton, preRota, endRotation);
        }
        if (collageRatioButton != null) {
            RotationAnimator.rotate(collageRatioButton, preRota, endRotation);
        }
    }

    private void handleOrientationChanged(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Readings within 60 degrees of the current snapped orientation, measured the short way
        // round the circle, leave the UI alone. Example: current 0 and reading 350 gives a
        // distance of 10, which is ignored; a reading of 80 gives 80 and snaps to (80 + 45) / 90 *
        // 90 = 90.
        int dist = Math.abs(orientation - currentOrientation);
        dist = Math.min(dist, 360 - dist);
        boolean isOrientationChanged = (dist > 60);

        if (isOrientationChanged) {
            // Snap to the nearest multiple of 90 degrees
            orientation = (orientation + 45) / 90 * 90;
            // Readings of 315 and above round up to 360, which the modulo turns into 0.
            orientation = orientation % 360;
            if (orientation != currentOrientation) {
                currentOrientation = orientation;

                updateRotation();

                refreshCollage();
            }
        }

        // The controller gets every known reading: the snapped value after a change of more than
        // 60 degrees, the raw angle otherwise.
        cameraController.setOrientation(orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The controller is told before the superclass handles the new configuration.
        cameraController.onConfigurationChanged();
        super.onConfigurationChanged(newConfig);
    }

    private void updateTimerButton() {
        // Shows the timer icon for the current delay index.
        timerButton.setState(timerIndex);
    }

    /**
     * States 0 to 3 follow the icon order set in the theme methods; any other mode, null included,
     * shows the off state 0.
     */
    private void updateFlashButton(String flash_mode) {
        if ("flash_torch".equals(flash_mode)) {
            flashButton.setState(3);
        } else if ("flash_on".equals(flash_mode)) {
            flashButton.setState(1);
        } else if ("flash_auto".equals(flash_mode)) {
            flashButton.setState(2);
        } else {
            flashButton.setState(0);
        }
    }

    /**
     * Fill-light states come after the four flash states: 5 when on and 4 when off.
     */
    private void updateFillLightButton(boolean flashOn) {
        if (flashOn) {
            flashButton.setState(5);
        } else {
            flashButton.setState(4);
        }
    }

    /**
     * A brightness of 1.0 forces the window to full brightness; -1 hands control back to the
     * system setting.
     */
    private void setMaxBrightness(boolean max) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (max) {
            params.screenBrightness = 1.0F;
        } else {
            params.screenBrightness = -1.0f;
        }
        activity.getWindow().setAttributes(params);
    }

    /**
     * May be called from any thread. The flash button is refreshed on the UI thread, and a label
     * is queued only when visible is true.
     */
    public void showFlashToast(final String flash_mode, final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshFlashState();
                if (visible) {
                    Message message = new Message();
                    message.what = TOAST_SET_TEXT_INDICATOR;
                    message.obj = getFlashLabel(flash_mode);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Any unrecognised mode, null included, gets the flash-off label.
     */
    private String getFlashLabel(String flash_mode) {
        String flashName;
        if ("flash_torch".equals(flash_mode)) {
            flashName = getString(R.string.flash_touch);
        } else if ("flash_on".equals(flash_mode)) {
            flashName = getString(R.string.flash_on);
        } else if ("flash_auto".equals(flash_mode)) {
            flashName = getString(R.string.flash_auto);
        } else {
            flashName = getString(R.string.flash_off);
        }
        return flashName;
    }

    /**
     * On the front camera the button toggles the fill-light setting, which refreshFlashState turns
     * into full screen brightness, and a label appears only when it is switched on. On the back
     * camera the controller cycles the flash mode.
     */
    public void onFlashClicked(View view) {
        if (cameraController.isFrontCamera()) {
            boolean fill_in = !UserSettings.isFillInLight();
            UserSettings.setFillInLight(fill_in);

            if (fill_in) {
                Message message = new Message();
                message.what = TOAST_SET_TEXT_INDICATOR;
                message.obj = getString(R.string.fill_in_light);
                handler.sendMessage(message);
            }
            refreshFlashState();
        } else {
            cameraController.switchFlashMode();
        }
    }

    public void onRatioClicked(View view) {
        // Ignored once a collage has cells taken, so the ratio cannot change part way through a
        // collage.
        boolean widthNMode = cameraController.getCollage().hasLayoutSelected()
                && cameraController.getCollage().getTakenCount() != 0;
        if (widthNMode) {
            return;
        }
        // Default mode cycles full frame, then 3:4, then square, then full again. The two flags
        // are always written as a pair, so at most one of them is true.
        if (collageMode == COLLAGE_MODE_UNKOWN) {
            if (UserSettings.isBitmapCropSquare()) {
                UserSettings.setBitmapCropSquare(false);
                UserSettings.setBitmapCropRect(false);
            } else if (UserSettings.isBitmapCropRect()) {
                UserSettings.setBitmapCropSquare(true);
                UserSettings.setBitmapCropRect(false);
            } else {
                UserSettings.setBitmapCropSquare(false);
                UserSettings.setBitmapCropRect(true);
            }
        } else if (collageMode == COLLAGE_MODE_N) {
            // Mode N toggles between full frame and square; mode 34 toggles between full frame and
            // 3:4.
            if (UserSettings.isBitmapCropSquare()) {
                UserSettings.setBitmapCropSquare(false);
                UserSettings.setBitmapCropRect(false);
            } else {
                UserSettings.setBitmapCropSquare(true);
                UserSettings.setBitmapCropRect(false);
            }
        } else if (collageMode == COLLAGE_MODE_34) {
            if (UserSettings.isBitmapCropRect()) {
                UserSettings.setBitmapCropSquare(false);
                UserSettings.setBitmapCropRect(false);
            } else {
                UserSettings.setBitmapCropSquare(false);
                UserSettings.setBitmapCropRect(true);
            }
        }
        updateCollageRatioButton();
        // Square is applied at once. Other ratios animate, and the clicked view is made
        // unclickable until hideSwitchCameraMask makes the ratio container clickable again.
        if (UserSettings.isBitmapCropSquare()) {
            cameraController.applyRatio();
        } else {
            view.setClickable(false);
            cameraController.applyRatioWithAnimation();
        }
        // The masks are laid out with animation after the ratio is applied, and the countdown
        // colour follows the new square flag.
        updateCollageLayout(true);
        updateVideoCountdownColor();
    }

    public void hideSwitchCameraMask() {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms after the call. It skips everything when the mask or the fragment
                // view is already gone.
                if (switchCameraMask != null && getView() != null) {
                    View v = getView().findViewById(R.id.collage_ratio_container);
                    if (v != null) {
                        v.setClickable(true);
                    }
                    // Fades the switch mask out over 400 ms. On end or cancel it sets alpha back
                    // to 1 and hides the view, so the next updateCollageLayout that shows it
                    // starts fully opaque.
                    ViewCompat.animate(switchCameraMask).alpha(0).setDuration(400).setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            switchCameraMask.setAlpha(1);
                            switchCameraMask.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            switchCameraMask.setAlpha(1);
                            switchCameraMask.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }, 100);
    }

    private void updateCollageLayout(boolean animate) {
        // A running layout animation is ended first, so its end listener writes its final heights
        // before new targets are computed.
        if (collageAnimatorSet != null && collageAnimatorSet.isRunning()) {
            collageAnimatorSet.end();
        }

        int bottomContainerHeight = computeBottomContainerHeight();
        int topMaskHeight;
        int bottomMaskHeight;

        // 3:4 crop: the top mask target is getBottomInset(false, true), which is 0, and the bottom
        // mask covers the bottom offset plus the bottom container.
        if (UserSettings.isBitmapCropRect()) {
            if (topMask.getHeight() == 0) {
                applyWhiteIcons();
            }
            topMaskHeight = getBottomInset(false, true);
            if (animate) {
                switchCameraMask.setVisibility(View.VISIBLE);
                // While the ratio animates, the switch mask icon covers the whole view except the
                // bottom container.
                switchCameraMaskIcon.getLayoutParams().height = getView().getHeight() - bottomContainerHeight;
                switchCameraMaskIcon.requestLayout();
            }
            bottomMaskHeight = getBottomOffset() + bottomContainerHeight;
        } else if (UserSettings.isBitmapCropSquare()) {
            // Square crop: the top mask gets 56 dp, and the bottom mask covers the filter panel,
            // the bottom offset and the bottom container.
            applyBlackIcons();
            topMaskHeight = getBottomInset(true, false);
            bottomMaskHeight = filterLayout.getHeight() + getBottomOffset() + bottomContainerHeight;
            // The bottom height is then split between the layout mask and the preview mask.
            // Example: a 1080 by 2160 view with offset 0 has a 3:4 bottom height of 2160 - 1080 /
            // 0.75 = 720, so layoutMaskBottom gets 720 and previewBottomMask the rest.
            final int layoutBottomHeight = getThreeFourBottomHeight() + getBottomOffset();
            final int previewBottomHeight = bottomMaskHeight - layoutBottomHeight;
            if (animate) {
                if (collageAnimatorSet != null) {
                    // The split is written when the shared animation set ends or is cancelled, and
                    // the listener then removes every listener on the set so that it runs only
                    // once.
                    collageAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            layoutMaskBottom.setLayoutHeight(layoutBottomHeight);
                            previewBottomMask.setLayoutHeight(previewBottomHeight);
                            collageAnimatorSet.removeAllListeners();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            layoutMaskBottom.setLayoutHeight(layoutBottomHeight);
                            previewBottomMask.setLayoutHeight(previewBottomHeight);
                            collageAnimatorSet.removeAllListeners();
                        }
                    });
                }
            } else {
                // Without animation the split is written at once.
                layoutMaskBottom.setLayoutHeight(layoutBottomHeight);
                previewBottomMask.setLayoutHeight(previewBottomHeight);
            }
        } else {
            // Full frame: light icons unless the controller reports a masked preview.
            if (!cameraController.isMaskedPreview()) {
                applyWhiteIcons();
            }
            if (animate) {
                switchCameraMask.setVisibility(View.VISIBLE);
                switchCameraMaskIcon.getLayoutParams().height = getView().getHeight() - getBottomOffset();
                switchCameraMaskIcon.requestLayout();
            }
            // layoutMaskBottom first takes over previewBottomMask's height, so its animation to 0
            // starts from the combined height.
            layoutMaskBottom.setLayoutHeight(layoutMaskBottom.getHeight() + previewBottomMask.getHeight());
            topMaskHeight = 0;
            bottomMaskHeight = 0;
        }
        // Except under square crop, the side masks and the preview's top and bottom masks are
        // reset at once, leaving only the two animated masks.
        if (!UserSettings.isBitmapCropSquare()) {
            topMask.setLayoutHeight(0);
            previewBottomMask.setLayoutHeight(0);
            leftMask.setLayoutWidth(0);
            rightMask.setLayoutWidth(0);
        }

        setBottomContainerHeight(bottomContainerHeight);

        // Full frame with no masked preview gets a style height of 0; otherwise the preview bottom
        // mask's current height decides the style.
        if (!UserSettings.isBitmapCropSquare() && !UserSettings.isBitmapCropRect() && !cameraController.isMaskedPreview()) {
            updateBottomStyle(0);
        } else {
            updateBottomStyle(previewBottomMask.getHeight());
        }
        // Both masks animate together over 200 ms, or with duration 0 when animate is false, in
        // which case they jump straight to their targets.
        ObjectAnimator topAnimator = ObjectAnimator.ofInt(topMask, "layoutHeight", topMask.getHeight(), topMaskHeight);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofInt(layoutMaskBottom, "layoutHeight", layoutMaskBottom.getHeight(), bottomMaskHeight);
        collageAnimatorSet.setDuration(animate ? 200 : 0);
        collageAnimatorSet.playTogether(topAnimator, bottomAnimator);
        collageAnimatorSet.start();
    }

    /**
     * May be called from any thread; the work runs on the UI thread.
     */
    public void showHdrToast(final boolean visible, final int msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraController.isHdrEnabled() && cameraController.isHdrFocusing()) {
                    cameraController.isHdrEnabled();
                }
                // msg is resolved as a string resource only when visible is true, which is why
                // onActivityCreated can pass 0.
                if (visible) {
                    Message message = new Message();
                    message.what = TOAST_SET_TEXT_INDICATOR;
                    message.obj = getString(msg);
                    handler.sendMessage(message);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickedHdrButton(UnusedPlaceholder event) {
        // Ignored while a picture is being taken.
        if (cameraController.isTakingPicture()) {
            return;
        }
        // When the controller reports HDR as unsupported, the first reason that matches (front
        // camera, vignette, blur, filter) is shown and the toggle is skipped. If none of those
        // reasons apply, the toggle still goes ahead.
        if (!cameraController.isHdrSupported()) {
            if (cameraController.isFrontCamera()) {
                Toast toast = Toast.makeText(activity, R.string.hdr_disabled_tips_front_camera, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                return;
            }
            if (cameraController.isVignetteEnabled()) {
                Toast toast = Toast.makeText(activity, R.string.hdr_disabled_tips_vignette, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                return;
            }
            if (cameraController.isLinearBlurEnabled() || cameraController.isRadialBlurEnabled()) {
                Toast toast = Toast.makeText(activity, R.string.hdr_disabled_tips_blur, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                return;
            }
            if (cameraController.isFilterEnabled()) {
                Toast toast = Toast.makeText(activity, R.string.hdr_disabled_tips_filter, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                return;
            }
        }
        // Flips the stored HDR setting, then labels the result from the controller's state after
        // the change.
        cameraController.setHdrEnabled(!UserSettings.isHdrOn());
        showHdrToast(true, cameraController.isHdrEnabled() ? R.string.hdr_on : R.string.hdr_off);
    }

    public void onTimerClicked(View view) {
        // Example: index 2 gives (2 + 1) % 3 = 0, which stores "0" and shows the timer-off label;
        // index 0 gives 1, which stores "3" and shows "3s".
        timerIndex = (timerIndex + 1) % TIMER_DELAYS.length;
        UserSettings.setTakePhotoTime(TIMER_DELAYS[timerIndex]);
        Message message = Message.obtain();
        message.what = TOAST_SET_TEXT_INDICATOR;
        message.obj = TIMER_DELAYS[timerIndex] + "s";
        if (timerIndex == 0) {
            message.obj = getString(R.string.timer_off);
        } else if (timerIndex != 1) {
            int index = timerIndex;
        }
        handler.sendMessage(message);
        updateTimerButton();
    }

    public void switchCamera(View view) {
        // The switch runs only once the overlay is fully opaque, so the preview stays hidden while
        // the camera changes. view may be null, as it is from the swipe and motion paths.
        showPreviewOverlay(new Runnable() {
            @Override
            public void run() {
                cameraController.switchCamera();
            }
        });
    }

    /**
     * Shows the grid state label only when shown is true.
     */
    public void showGridToast(boolean shown) {
        if (shown) {
            if (cameraController.isGridEnabled()) {
                Message message = new Message();
                message.what = TOAST_SET_TEXT_INDICATOR;
                message.obj = getString(R.string.grid_lines_on);
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = TOAST_SET_TEXT_INDICATOR;
                message.obj = getString(R.string.grid_lines_off);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Delivered on the main thread; it flips the grid state and then shows the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickedGridButton(GridButtonEvent event) {
        if (cameraController.isGridEnabled()) {
            cameraController.setGridEnabled(false);
        } else {
            cameraController.setGridEnabled(true);
        }
        showGridToast(true);
    }

    public void refreshTouchCapture() {
        UserSettings.isTouch2TakePhoto();
    }

    /**
     * Flips the tap-to-capture setting; the label describes the value after the change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickedTouchButton(TouchButtonEvent event) {
        if (UserSettings.isTouch2TakePhoto()) {
            UserSettings.setTouch2TakePhoto(false);
            Message message = new Message();
            message.what = TOAST_SET_TEXT_INDICATOR;
            message.obj = getString(R.string.touch_capture_off);
            handler.sendMessage(message);
        } else {
            UserSettings.setTouch2TakePhoto(true);
            Message message = new Message();
            message.what = TOAST_SET_TEXT_INDICATOR;
            message.obj = getString(R.string.touch_capture_on);
            handler.sendMessage(message);
        }
        refreshTouchCapture();
    }

    /**
     * Flips the shutter sound setting; the label describes the value after the change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickedSoundButton(SoundButtonEvent event) {
        if (UserSettings.isPlayShutterSound()) {
            UserSettings.setPlayShutterSound(false);
            Message message = new Message();
            message.what = TOAST_SET_TEXT_INDICATOR;
            message.obj = getString(R.string.sound_off);
            handler.sendMessage(message);
        } else {
            UserSettings.setPlayShutterSound(true);
            Message message = new Message();
            message.what = TOAST_SET_TEXT_INDICATOR;
            message.obj = getString(R.string.sound_on);
            handler.sendMessage(message);
        }
    }

    public void refreshFlashState() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Front camera: the button shows the fill-light state, and screen brightness
                // follows it.
                if (cameraController.isFrontCamera()) {
                    updateFillLightButton(UserSettings.isFillInLight());
                    setMaxBrightness(UserSettings.isFillInLight());
                } else {
                    // Back camera: the button shows the controller's flash mode and brightness
                    // goes back to the system setting, so leaving the front camera with fill light
                    // on also drops the forced brightness.
                    updateFlashButton(cameraController.getFlashMode());
                    if (!cameraController.isCameraBusy()) {
                        cameraController.isMotionPaused();
                    }
                    setMaxBrightness(false);
                }
            }
        });
    }

    /**
     * Posts an empty task to the UI thread's queue; nothing runs in it.
     */
    public void postNoOpToUi() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Posts a second empty task to the UI thread's queue; nothing runs in it either.
     */
    public void postNoOpToUiAgain() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void setupWindow() {
        // Locks portrait orientation and keeps the screen on for the life of the window.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Requests full-screen, low-profile system UI on both the window attributes and the root
        // view. getView must therefore be non-null, so this runs after onCreateView.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Secure mode lets the window show over the lock screen and registers the screen-off
        // receiver that finishes the activity.
        if (secureCamera) {
            params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            activity.registerReceiver(screenOffReceiver, filter);
        }
        activity.getWindow().setAttributes(params);
        getView().setSystemUiVisibility(params.systemUiVisibility);
    }

    public void resetGalleryIcon() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bitmap is cleared before the placeholder is set, and both gallery buttons
                // get the placeholder.
                galleryButton.setImageBitmap(null);
                galleryButton.setImageResource(R.drawable.gallery);
                lastGalleryButton.setImageResource(R.drawable.gallery);
            }
        });
    }

    public void onThumbnailCaptured(Bitmap bitmap, int angle) {
        if (bitmap != null) {
            hasThumbnail = true;
            // A null bitmap is ignored. The thumbnail is built only once the gallery button has
            // been measured; before that the flag is set but the icon stays as it was.
            if (galleryButton.getWidth() != 0 && galleryButton.getHeight() != 0) {
                showCapturedThumbnail(BitmapUtils.createThumbnail(bitmap, angle, galleryButton.getWidth(), galleryButton.getHeight(), true), true);
            }
        }
    }

    public void showCapturedThumbnail(final Bitmap bitmap, final boolean anim) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Animated path: the front button shows the new bitmap, scaling from 0 to 1 around
                // its centre over 160 ms.
                if (anim) {
                    Animation animation = new ScaleAnimation(0, 1, 0, 1, galleryButton.getWidth() / 2, galleryButton.getHeight() / 2);
                    animation.setDuration(160);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The button behind takes the bitmap only when the scale ends, so the
                            // old image stays visible underneath while the new one grows.
                            lastGalleryButton.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    galleryButton.setImageBitmap(bitmap);
                    galleryButton.startAnimation(animation);
                } else {
                    // Without animation, both buttons switch to the bitmap at once.
                    galleryButton.setImageBitmap(bitmap);
                    lastGalleryButton.setImageBitmap(bitmap);
                }
            }
        });
    }

    public void loadLastMedia(final boolean anim) {
        // Runs the media query on a new background thread each call; the results are posted back
        // to the UI through showCapturedThumbnail or resetGalleryIcon.
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.currentTimeMillis();
                // Takes the newest item in the folder where photos are saved.
                BitmapBean media = BitmapUtils.getLatestMediaInFolder(activity, UserSettings.getPhotoSaveLocation());
                Bitmap bitmap = null;
                if (media != null) {
                    hasThumbnail = true;
                    // Types that StateChecks accepts as 0 to 3 use the image thumbnail rotated by
                    // the stored degree; any other type uses the video thumbnail.
                    if (StateChecks.isStateZeroToThree(media.type)) {
                        bitmap = BitmapUtils.rotateBitmap(MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(),
                                media.id, MediaStore.Images.Thumbnails.MINI_KIND, null), media.degree);
                    } else {
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(),
                                media.id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                    }
                } else {
                    // No item, or a thumbnail query that returns null, leaves the placeholder icon
                    // in place.
                    hasThumbnail = false;
                }
                if (bitmap != null) {
                    showCapturedThumbnail(bitmap, anim);
                } else {
                    resetGalleryIcon();
                }
            }
        }).start();
    }

    public void openLastPhoto(View view) {
        // Opening the gallery is refused when the app was started by another app to capture.
        if (isExternalIntent()) {
            Toast toast = Toast.makeText(activity, R.string.not_support_tips, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } else {
            // Without storage permission a request is made instead. When the request helper
            // returns false, the permissions are kept for onActivityResult and a storage error
            // toast is shown.
            if (PermissionUtils.isDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                List<String> permissions = new ArrayList<String>();
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                String[] permArray = permissions.toArray(new String[0]);

                if (!PermissionUtils.request(this, REQUEST_CODE_PERMISSIONS, permArray)) {
                    pendingPermissionRequest = true;
                    pendingPermissions = permArray;
                    ToastUtils.show(String.format(getString(R.string.permission_storage_error), getString(R.string.app_name)));
                }
                return;
            }
            // Opens the preview activity with the push-up transition.
            ComponentName component = new ComponentName(activity, PicturePreviewActivity.class);
            Intent intent = new Intent();
            intent.setComponent(component);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }

    public void startCameraSession() {
        // Starts the shared camera session.
        CameraSessionManager.getInstance().start();
    }

    public void stopCameraSession() {
        // Stops the shared camera session.
        CameraSessionManager.getInstance().stop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.d("CameraFragment", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // The controller writes its own state into the bundle, and onActivityCreated passes the
        // bundle back to a new controller.
        if (cameraController != null) {
            cameraController.saveInstanceState(outState);
        }
    }

    /**
     * Exposes the message handler so other code can queue the message codes handled by
     * MessageHandler.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds a single entry with the title "menu"; selecting any item opens the settings popup.
        menu.add("menu");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The popup is anchored to the photo headline, and the item always counts as handled.
        new SettingMenuPopup(activity).show(headLinePhoto);
        return true;
    }

    private void hideControlsForMotion() {
        // Clears the fragment's filter selection unless the motion-mode check passes. clearFilter
        // changes only fragment and adapter state; it does not call the controller.
        if (!CaptureIntentChecker.checkMotionMode()) {
            clearFilter();
        }
        beautyButton.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
        stickerButton.setVisibility(View.GONE);
        hideTopAnimation();
        toggleFilterPanelInternal(false);
        toggleBeautyPanel(false);
        galleryLayout.setVisibility(View.GONE);
    }

    private void showControlsAfterMotion() {
        showTopAnimation();
        beautyButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.VISIBLE);
        takePhotoButton.setVisibility(View.VISIBLE);
        galleryLayout.setVisibility(View.VISIBLE);
        hideMotionButtons();
        animateCaptureButtonShrink();
    }

    /**
     * Slides the photo headline out. setFillAfter keeps it at the end position, but as a view
     * animation it moves only the drawing, not the view's touch area.
     */
    private void hideTopAnimation() {
        topAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_out);
        topAnimation.setDuration(200);
        topAnimation.setFillAfter(true);

        headLinePhoto.startAnimation(topAnimation);
    }

    private void slideBottomContainer(final boolean show) {
        // Animates only when the request differs from bottomVisible and no slide is running. The
        // container moves by its own height: up to show, down to hide.
        if (bottomVisible ^ show && (bottomSlideAnimator == null || !bottomSlideAnimator.isRunning())) {
            if (show) {
                bottomSlideAnimator = ObjectAnimator.ofFloat(bottomContainer, "y", bottomContainer.getY() - bottomContainer.getHeight());
            } else {
                bottomSlideAnimator = ObjectAnimator.ofFloat(bottomContainer, "y", bottomContainer.getY() + bottomContainer.getHeight());
            }
            bottomSlideAnimator.start();
            bottomSlideAnimator.setDuration(200);
            // bottomVisible changes only when the slide ends or is cancelled, so calls made during
            // the slide compare against the old value.
            bottomSlideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomVisible = show;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    bottomVisible = show;
                }
            });
        }
    }

    /**
     * Slides the photo headline back in and keeps it at the end position.
     */
    private void showTopAnimation() {
        topAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_in);
        topAnimation.setDuration(200);
        topAnimation.setFillAfter(true);
        headLinePhoto.startAnimation(topAnimation);
    }

    /**
     * Reports whether the capture button is in its pressed state.
     */
    public boolean isCapturePressed() {
        return takePhotoButton.isPressed();
    }

    public void showElapsedTime(final long elapsed) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (elapsedTimeText == null) {
                    return;
                }
                // Splits milliseconds into hours, minutes and seconds. Example: 3,725,000 ms is
                // 3725 s, giving 1 h, 62 % 60 = 2 min and 5 s, shown as "01:02:05". Nothing is
                // shown while elapsedTimeText is null.
                long h = elapsed / 1000 / 60 / 60;
                long m = elapsed / 1000 / 60 % 60;
                long s = elapsed / 1000 % 60;
                String elapsedTime = String.format("%02d:%02d:%02d", h, m, s);
                elapsedTimeText.setText(elapsedTime);
            }
        });
    }

    /**
     * May be called from any thread; the ring's progress is set on the UI thread.
     */
    public void setMotionProgress(final int progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setProgress(progress);
            }
        });
    }

    public void showCountdown(final int seconds) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 0 hides the countdown label; any other value shows that number.
                if (seconds == 0) {
                    countdownLabel.setVisibility(View.GONE);
                } else {
                    if (countdownLabel.getVisibility() != View.VISIBLE) {
                        countdownLabel.setVisibility(View.VISIBLE);
                    }
                    countdownLabel.setText("" + seconds);
                }
            }
        });
    }

    public boolean applyFilter(FilterBean filter) {
        if (filter != null) {
            // Returns false without changing anything when the filter fails the version check, or
            // when it is not type 4 and has no package path. A null filter means the original look
            // and is always accepted.
            if (!isFilterVersionValid(filter)) {
                return false;
            }
            if (filter.getType() != 4 && TextUtils.isEmpty(filter.getApkUri())) {
                return false;
            }
            // Needs categoryAdapter, which initFilterLayout creates during onActivityCreated.
            categoryAdapter.select(categoryAdapter.indexOf(filter.getCategoryId()), null);
            filterButtonImage.setSelected(true);
        } else {
            filterButtonImage.setSelected(false);
        }

        // The effect record gains the new filter's category, or, when clearing, loses the previous
        // filter's category; a category that is not found is skipped.
        if (effectInfo != null) {
            if (filter != null) {
                FilterCategoryBean filterCategoryBean = categoryAdapter.findCategory(filter.getCategoryId());
                if (filterCategoryBean != null) {
                    effectInfo.addFilter(filterCategoryBean);
                }
            } else if (currentFilter != null) {
                FilterCategoryBean filterCategoryBean = categoryAdapter.findCategory(currentFilter.getCategoryId());
                if (filterCategoryBean != null) {
                    effectInfo.removeFilter(filterCategoryBean);
                }
            }
        }
        this.currentFilter = filter;
        // The controller gets the package name, or null for the original look.
        cameraController.setFilter(filter != null ? filter.getPackageName() : null);
        categoryAdapter.notifyDataSetChanged();
        Message message = Message.obtain();
        message.what = TOAST_SET_TEXT_INDICATOR;
        // The indicator shows the filter's name, or the original-filter label when clearing.
        message.obj = filter != null ? filter.getName() : getResources().getString(R.string.original_filter);

        handler.sendMessage(message);
        updateCategoryIcon(filter);
        return true;
    }

    private boolean isFilterVersionValid(FilterBean filter) {
        // getContext is cast to Activity, so this must run while the fragment is attached to an
        // activity.
        return VersionChecker.check((Activity) getContext(), 1, filter.getVersionCode());
    }

    /**
     * Sets the filter's icon on the category with the same id and, for type 3 categories, also
     * stores the selected filter in it. Only the first match is changed, then the loop stops.
     */
    private void updateCategoryIcon(FilterBean filter) {
        if (filter == null || categoryAdapter == null
                || categoryAdapter.getData() == null
                || categoryAdapter.getData().size() == 0) {
            return;
        }
        List<FilterCategoryBean> categories = categoryAdapter.getData();
        for (FilterCategoryBean bean : categories) {
            // Categories with a null id are skipped rather than compared.
            if (bean.getCategoryId() == null || !bean.getCategoryId().equals(filter.getCategoryId())) {
                continue;
            }
            bean.setIconUrl(filter.getIcon());
            if (bean.getType() == 3) {
                bean.setSelFilterBean(filter);
            }
            categoryAdapter.setData(categories);
            categoryAdapter.notifyDataSetChanged();
            break;
        }
    }

    private void refreshFilterList() {
        filterAdapter.setData(ResourceDataManager.getInstance().getFiltersForDisplay(true));
        if (currentFilter != null) {
            // The current filter is found by package name in the freshly loaded list; with no
            // current filter, position 0 is selected.
            int realIndex = filterAdapter.indexOf(currentFilter.getPackageName());
            filterAdapter.setSelectedPosition(realIndex);
        } else {
            filterAdapter.setSelectedPosition(0);
        }
        filterAdapter.notifyDataSetChanged();
    }

    public void clearFilter() {
        // Only the fragment's selection changes: currentFilter and the first category.
        // cameraController.setFilter is not called here.
        currentFilter = null;
        if (categoryAdapter != null) {
            categoryAdapter.select(0, null);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    public void setZoomLevel(final float zoom) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The value is stored only when the seek bar exists; before the zoom layout is
                // inflated, updates are dropped.
                if (zoomSeekBar != null) {
                    zoomLevel = zoom;
                    zoomSeekBar.setZoom(zoom);
                }
            }
        });
    }

    /**
     * Toggles zoom in the controller; the zoomOut argument does not change what happens.
     */
    public void applyZoom(boolean zoomOut) {
        cameraController.toggleZoom();
    }

    /**
     * False while the zoom layout has not been inflated.
     */
    public boolean isZoomSeekBarDragging() {
        if (zoomSeekBar != null) {
            return zoomSeekBar.isDragging();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the beauty page started by openImageStash for another app's capture request; on
        // RESULT_OK its result goes back to that app and this screen closes.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            activity.setResult(resultCode, data);
            activity.finish();
        } else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // 111 with RESULT_OK, or 222 with any result, downloads the selected category, and 222
            // also clears waitingActivityResult.
            downloadSelectedCategory();
        } else if (requestCode == 222) {
            waitingActivityResult = false;
            downloadSelectedCategory();
        } else if (requestCode == REQUEST_CODE_PERMISSIONS && pendingPermissionRequest) {
            // Permission recheck after a request that could not be made. showToast keeps to one
            // toast overall: the camera branch clears it even when the permission is granted, so a
            // storage toast can only come before the camera entry.
            boolean showToast = true;
            for (int i = 0; i < pendingPermissions.length; i++) {
                boolean denied = PermissionUtils.isDenied(pendingPermissions[i]);
                // A denied camera permission also sends an entrance-hosted screen back to its
                // entrance page; both outcomes are tracked.
                if (pendingPermissions[i].equals(Manifest.permission.CAMERA)) {
                    if (denied) {
                        if (showToast) {
                            ToastUtils.show(String.format(getString(R.string.permission_camera_error), getString(R.string.app_name)));
                        }
                        if (activity != null && activity instanceof EntranceActivity) {
                            ((EntranceActivity) activity).showEntrancePage();
                        }
                    }
                    AnalyticsEvents.trackValue("permission_camera", "status_camera", String.valueOf(!denied));
                    showToast = false;
                } else if (pendingPermissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (denied && showToast) {
                        ToastUtils.show(String.format(getString(R.string.permission_storage_error), getString(R.string.app_name)));
                        showToast = false;
                    }
                    AnalyticsEvents.trackValue("permission_camera", "status_storage", String.valueOf(!denied));
                }
            }
            // Cleared so that a later result cannot reuse the same permission list.
            pendingPermissions = null;
            pendingPermissionRequest = false;
        }
    }

    public void initFilterLayout() {
        // Inflates the filter panel once. The vignette and blur toggles start from the
        // controller's state, updateTiltShiftButton(false) syncs the blur button and stored blur
        // state without a label, and the lists are built.
        if (filterLayout == null) {
            filterStub.inflate();
            filterLayout = (ClipAnimationRelativeLayout) getView().findViewById(R.id.filter_layout);
            categoryList = (HRecyclerView) getView().findViewById(R.id.filter_category_list);
            filterList = (HRecyclerView) getView().findViewById(R.id.filter_listview);
            vignetteButton = (MultiToggleImageButton) getView().findViewById(R.id.vignette_button);
            tiltShiftButton = (MultiToggleImageButton) getView().findViewById(R.id.tiltshift_button);
            vignetteButton.setImageIds(new int[]{
                    R.drawable.icon_lucency_vignette_off,
                    R.drawable.icon_lucency_vignette_on
            });
            boolean vignette = cameraController.isVignetteEnabled();
            if (vignette) {
                vignetteButton.setState(1);
            } else {
                vignetteButton.setState(0);
            }

            tiltShiftButton.setImageIds(new int[]{
                    R.drawable.icon_lucency_blur_off,
                    R.drawable.icon_lucency_blur_on,
                    R.drawable.icon_lucency_blur_line
            });

            updateTiltShiftButton(false);

            initCategoryList();

            // The panel style follows the crop: light unless square, and the capture button is
            // dark for either crop.
            setAdapterStyle(!UserSettings.isBitmapCropSquare());
            updateCaptureButtonStyle(UserSettings.isBitmapCropRect() || UserSettings.isBitmapCropSquare());
        }
        // On every call, 100 ms later, the filter list is reloaded, but only if it is visible and
        // categories exist.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (filterList != null && filterList.getVisibility() == View.VISIBLE
                        && categoryAdapter.getData() != null && !categoryAdapter.getData().isEmpty()) {
                    refreshFilterList();
                }
            }
        }, 100);
    }

    private void initBeautyLayout() {
        // Inflates the beauty panel once and wires its four level buttons to one shared listener.
        if (beautyLayout == null) {
            beautyStub.inflate();
            beautyLayout = (ClipAnimationRelativeLayout) getView().findViewById(R.id.beauty_layout);
            beautyOffImage = (RippleImageView) beautyLayout.findViewById(R.id.beauty_off_image);
            beautyLevel1Image = (RippleImageView) beautyLayout.findViewById(R.id.beauty_level1_image);
            beautyLevel2Image = (RippleImageView) beautyLayout.findViewById(R.id.beauty_level2_image);
            beautyLevel3Image = (RippleImageView) beautyLayout.findViewById(R.id.beauty_level3_image);

            // Maps the clicked view to level 0 to 3. A click on any other view keeps the previous
            // level, which is still applied and restyled.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (view == beautyOffImage) {
                        beautyLevel = 0;
                    } else if (view == beautyLevel1Image) {
                        beautyLevel = 1;
                    } else if (view == beautyLevel2Image) {
                        beautyLevel = 2;
                    } else if (view == beautyLevel3Image) {
                        beautyLevel = 3;
                    }
                    applyBeautyLevel(beautyLevel);
                    updateBeautyViews();
                }
            };
            beautyOffImage.setOnClickListener(listener);
            beautyLevel1Image.setOnClickListener(listener);
            beautyLevel2Image.setOnClickListener(listener);
            beautyLevel3Image.setOnClickListener(listener);
            beautyLevel1Text = (TextView) beautyLayout.findViewById(R.id.beauty_level1_text);
            beautyLevel2Text = (TextView) beautyLayout.findViewById(R.id.beauty_level2_text);
            beautyLevel3Text = (TextView) beautyLayout.findViewById(R.id.beauty_level3_text);
            beautyIndicatorText = (TextView) beautyLayout.findViewById(R.id.beauty_indicator_text);
            TextStyler.applyShadow(beautyLevel1Text, beautyLevel2Text, beautyLevel3Text);
            TextStyler.applyStrongShadow(beautyIndicatorText);
            updateBeautyViews();
        }
    }

    private void updateBeautyViews() {
        // When the panel is missing, initBeautyLayout inflates it and calls back into this method
        // after assigning beautyLayout, so the recursion stops after one level.
        if (beautyLayout == null) {
            initBeautyLayout();
        }
        int normalDrawable;
        int indicatorColor;
        int unSelTextColor;
        int leftOffImageResId;
        // Colours depend on the square flag: the normal background, the indicator colour and the
        // unselected text colour switch as a set.
        if (UserSettings.isBitmapCropSquare()) {
            normalDrawable = R.drawable.bg_beauty_normal_in_white_bg;
            indicatorColor = 0xCC363636;
            unSelTextColor = 0xFFFFFFFF;
            leftOffImageResId = R.drawable.main_icon_nobeauty_white;
        } else {
            normalDrawable = R.drawable.random_filter_bg;
            indicatorColor = 0xFFFFFFFF;
            unSelTextColor = 0xFF363636;
            leftOffImageResId = R.drawable.main_icon_nobeauty_black;
        }
        beautyIndicatorText.setTextColor(indicatorColor);
        // The selected level gets the selected background and white text; the others get the
        // normal background and unSelTextColor.
        switch (beautyLevel) {
            case 1:
                beautyOffImage.setBackgroundResource(normalDrawable);
                beautyLevel1Image.setBackgroundResource(R.drawable.bg_beauty_selected);
                beautyLevel2Image.setBackgroundResource(normalDrawable);
                beautyLevel3Image.setBackgroundResource(normalDrawable);
                beautyOffImage.setImageResource(leftOffImageResId);

                beautyLevel1Text.setTextColor(0xFFFFFFFF);
                beautyLevel2Text.setTextColor(unSelTextColor);
                beautyLevel3Text.setTextColor(unSelTextColor);
                break;
            case 2:
                beautyOffImage.setBackgroundResource(normalDrawable);
                beautyLevel1Image.setBackgroundResource(normalDrawable);
                beautyLevel2Image.setBackgroundResource(R.drawable.bg_beauty_selected);
                beautyLevel3Image.setBackgroundResource(normalDrawable);
                beautyOffImage.setImageResource(leftOffImageResId);

                beautyLevel1Text.setTextColor(unSelTextColor);
                beautyLevel2Text.setTextColor(0xFFFFFFFF);
                beautyLevel3Text.setTextColor(unSelTextColor);
                break;
            case 3:
                beautyOffImage.setBackgroundResource(normalDrawable);
                beautyLevel1Image.setBackgroundResource(normalDrawable);
                beautyLevel2Image.setBackgroundResource(normalDrawable);
                beautyLevel3Image.setBackgroundResource(R.drawable.bg_beauty_selected);
                beautyOffImage.setImageResource(leftOffImageResId);

                beautyLevel1Text.setTextColor(unSelTextColor);
                beautyLevel2Text.setTextColor(unSelTextColor);
                beautyLevel3Text.setTextColor(0xFFFFFFFF);
                break;
            // Level 0, and any value outside 1 to 3, shows the off button as selected with its
            // white icon and all level texts unselected.
            default:
                beautyOffImage.setBackgroundResource(R.drawable.bg_beauty_selected);
                beautyLevel1Image.setBackgroundResource(normalDrawable);
                beautyLevel2Image.setBackgroundResource(normalDrawable);
                beautyLevel3Image.setBackgroundResource(normalDrawable);
                beautyOffImage.setImageResource(R.drawable.main_icon_nobeauty_white);
                beautyLevel1Text.setTextColor(unSelTextColor);
                beautyLevel2Text.setTextColor(unSelTextColor);
                beautyLevel3Text.setTextColor(unSelTextColor);
                break;
        }
    }

    private void applyRandomFilter() {
        // With no installed filters, a random category is chosen instead.
        final int size = enabledFilters.size();
        if (enabledFilters.size() <= 0) {
            selectRandomCategory();
        } else {
            // The random source is created on first use and then reused.
            if (randomHelper == null) {
                randomHelper = new RandomHelper();
            }
            int index = randomHelper.nextInt(size);
            FilterBean random = enabledFilters.get(index);
            // Pick again once if the current filter came up
            if (currentFilter != null && random.getPackageName().equals(currentFilter.getPackageName())) {
                index = randomHelper.nextInt(size);
            }
            random = enabledFilters.get(index);
            // A type 3 filter is applied only if its package file exists; otherwise nothing
            // changes.
            if (random.getType() == 3) {
                if (!new File(random.getApkUri()).exists()) {
                    return;
                }
                downloadLayout.setVisibility(View.GONE);
            }
            // After a successful apply, the category of the new filter is selected and scrolled
            // to.
            if (applyFilter(random)) {
                int selectedCategory = categoryAdapter.indexOf(currentFilter.getCategoryId());
                categoryList.setSelection(selectedCategory);
                categoryAdapter.notifyDataSetChanged();

                List<FilterBean> newFilters = ResourceDataManager.getInstance().getFiltersForDisplay(true);
                filterAdapter.setData(newFilters);

                // The display list is reloaded and searched by package name; a match at the third
                // entry, for example, leaves newidx at 2.
                int newidx = -1;
                for (FilterBean b : newFilters) {
                    newidx++;
                    if (currentFilter.getPackageName().equals(b.getPackageName())) {
                        break;
                    }
                }

                if (newidx != -1) {
                    filterAdapter.setSelectedPosition(newidx);
                    filterAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A right swipe while the panel is shown runs initFilterLayout again, and its delayed task
     * reloads the visible filter list.
     */
    private void onFilterSwipeRight() {
        initFilterLayout();
    }

    /**
     * A left swipe does the same.
     */
    private void onFilterSwipeLeft() {
        initFilterLayout();
    }

    private void selectRandomCategory() {
        if (randomHelper == null) {
            randomHelper = new RandomHelper();
        }
        List<FilterCategoryBean> categories = categoryAdapter.getData();
        // Selects a random category and reloads the filter list. An empty or missing category list
        // leaves everything unchanged.
        if (categories != null && !categories.isEmpty()) {
            int size = categories.size();
            int index = randomHelper.nextInt(size);

            categoryAdapter.select(index, null);
            categoryList.setSelection(index);
            categoryAdapter.notifyDataSetChanged();

            List<FilterBean> filters = ResourceDataManager.getInstance().getFiltersForDisplay(true);
            filterAdapter.setData(filters);
        }
    }

    public void updateVignetteButton(boolean visible) {
        if (vignetteButton != null) {
            // Shows the controller's vignette state on the button and stores it in settings; a
            // label appears only when visible is true. Nothing happens before the filter panel
            // exists.
            if (cameraController.isVignetteEnabled()) {
                vignetteButton.setState(1);
                if (visible) {
                    Message message = new Message();
                    message.what = TOAST_SET_TEXT_INDICATOR;
                    message.obj = getString(R.string.vignette_on);
                    handler.sendMessage(message);
                }
                UserSettings.setVignetteOn(true);
            } else {
                vignetteButton.setState(0);
                if (visible) {
                    Message message = new Message();
                    message.what = TOAST_SET_TEXT_INDICATOR;
                    message.obj = getString(R.string.vignette_off);
                    handler.sendMessage(message);
                }
                UserSettings.setVignetteOn(false);
            }
        }
    }

    public void onVignetteClicked(View view) {
        // Toggles vignette in the controller.
        cameraController.toggleVignette();
    }

    public void onCollageClicked(View view) {
        // The collage picker opens when closed and closes when open.
        if (isBottomTipVisible()) {
            hideBottomTip();
        } else {
            showBottomTip();
        }
    }

    /**
     * Passes the chosen level to the controller.
     */
    private void applyBeautyLevel(int level) {
        cameraController.setBeautyLevel(level);
    }

    public void onCollageBorderClicked(View view) {
        // Flips the stored collage frame setting and updates its toggle.
        UserSettings.setCollageWithFrame(!UserSettings.isCollageWithFrame());
        updateCollageToggleButton();
    }

    public void updateCollageToggleButton() {
        // State 1 with a frame, 0 without. Needs the collage picker to have been inflated by
        // showBottomTip.
        if (UserSettings.isCollageWithFrame()) {
            collageToggleButton.setState(1);
        } else {
            collageToggleButton.setState(0);
        }
    }

    public void refreshCollage() {
        if (collageView != null) {
            collageView.setCollage(cameraController.getCollage().getCurrentLayout(), cameraController.getCollage());
            // The current cell is highlighted only once a cell beyond 0 is active; the masks are
            // recomputed afterwards.
            if (cameraController.getCollage().getCurrentBlock() == 0) {
                collageView.setDrawCurrent(false);
            } else {
                collageView.setDrawCurrent(true);
            }
            collageView.postInvalidate();
        }
        refreshPreviewMasks();
    }

    private void applyCollageRatio() {
        // Syncs the ratio button, then lets the controller apply the stored ratio.
        updateCollageRatioButton();
        cameraController.applyRatio();
    }

    private void updateCollageRatioButton() {
        // Default mode: state 2 for square, 1 for 3:4 and 0 for full frame, matching the icon
        // order. The other modes have two states: 0 for full frame, 1 for any crop.
        if (collageMode == COLLAGE_MODE_UNKOWN) {
            if (UserSettings.isBitmapCropSquare()) {
                collageRatioButton.setState(2);
            } else if (UserSettings.isBitmapCropRect()) {
                collageRatioButton.setState(1);
            } else {
                collageRatioButton.setState(0);
            }
        } else if (!UserSettings.isBitmapCropSquare() && !UserSettings.isBitmapCropRect()) {
            collageRatioButton.setState(0);
        } else {
            collageRatioButton.setState(1);
        }
    }

    private void hideBottomTip() {
        // The picker may never have been inflated; the close is tracked either way.
        if (bottomTipLayout != null) {
            bottomTipLayout.setVisibility(View.GONE);
        }
        AnalyticsEvents.track("campage_layout_down");
    }

    private boolean isBottomTipVisible() {
        // False until the picker has been inflated.
        return bottomTipLayout != null && bottomTipLayout.getVisibility() == View.VISIBLE;
    }

    public void onTiltShiftClicked(View view) {
        // Toggles tilt-shift in the controller.
        cameraController.toggleTiltShift();
    }

    public void updateTiltShiftButton(boolean visible) {
        // Radial blur wins over linear when both report enabled. Button state and stored blur
        // state use the same numbers: 1 radial, 2 linear, 0 off. A label is shown only when
        // visible is true.
        if (cameraController.isRadialBlurEnabled()) {
            tiltShiftButton.setState(1);
            if (visible) {
                Message message = new Message();
                message.what = TOAST_SET_TEXT_INDICATOR;
                message.obj = getString(R.string.blur_radial_on);
                handler.sendMessage(message);
            }
            UserSettings.setBlurState(1);
        } else if (cameraController.isLinearBlurEnabled()) {
            tiltShiftButton.setState(2);
            if (visible) {
                Message message = new Message();
                message.what = TOAST_SET_TEXT_INDICATOR;
                message.obj = getString(R.string.blur_linear_on);
                handler.sendMessage(message);
            }
            UserSettings.setBlurState(2);
        } else {
            tiltShiftButton.setState(0);
            if (visible) {
                Message message = new Message();
                message.what = TOAST_SET_TEXT_INDICATOR;
                message.obj = getString(R.string.blur_off);
                handler.sendMessage(message);
            }
            UserSettings.setBlurState(0);
        }
    }

    private void initCategoryList() {
        // The filter data must be loaded before the adapters are built: allFilters first, then
        // enabledFilters derived from it.
        allFilters = ResourceDataManager.getInstance().getSortedFilters();
        collectEnabledFilters();

        categoryAdapter = new CategoryAdapter();
        categoryAdapter.setTextColor("#ffffff");
        categoryAdapter.setData(ResourceDataManager.getInstance().getFilterCategoriesForDisplay());
        categoryList.setAdapter(categoryAdapter);
        // When hosted in EntranceActivity, the activity's pager is passed to the category list.
        if (activity instanceof EntranceActivity) {
            categoryList.setSlideableParent(((EntranceActivity) activity).getPager());
        }
        // The click helper is also handed to the adapter, and it reports clicks by adapter
        // position.
        RecyclerItemClickHelper categoryClickHelper = new RecyclerItemClickHelper(categoryList, categoryAdapter);
        categoryAdapter.setClickHelper(categoryClickHelper);

        categoryClickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Remembers the clicked category's id first, so the reward and download paths can
                // use it.
                FilterCategoryBean filterCategory = categoryAdapter.getData().get(position);
                selectedCategoryId = filterCategory.getCategoryId();

                // Type 5 categories go through the reward flow instead of being selected: nothing
                // happens when the store status is 2 or 3, otherwise the reward ad is shown for
                // the store item.
                if (filterCategory.getType() == 5) {
                    if (isFilterLocked(filterCategory.getCategoryId())) {
                        return;
                    }
                    // A missing rewardChecker throws only in debug or test mode; in normal builds
                    // the click is ignored.
                    if (rewardChecker == null) {
                        if (DebugFlags.isDebug() || SdkCore.TestUserHelper.isTestMode()) {
                            throw new RuntimeException("reward ad manager is null");
                        }
                    } else {
                        rewardChecker.showAd(StoreDataManager.getInstance().findByCategoryId(filterCategory.getCategoryId()), 1, view);
                    }
                    return;
                }

                // Scrolls the filter list to the first filter whose category position equals the
                // clicked position.
                onCategoryClicked(filterCategory.getCategoryId(), position, view);

                List filters = filterAdapter.getData();
                for (int i = 0; i < filters.size(); i++) {
                    if (position == ((FilterBean) filters.get(i)).getCategoryPosition()) {
                        scrollFilterTo(i, filterList);
                        break;
                    }
                }

                // The id is stored again after the scroll, then the category is marked selected.
                selectedCategoryId = filterCategory.getCategoryId();
                categoryAdapter.select(position, view);
                categoryAdapter.notifyDataSetChanged();
            }
        });
        // When the category list settles, it is flagged as at its start if its first item is fully
        // visible, and the flag is cleared otherwise.
        categoryList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = categoryList.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        if (((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
                            categoryList.setScrollToFirstItem(true);
                        } else {
                            categoryList.setScrollToFirstItem(false);
                        }
                    }
                }
            }
        });
        initFilterList();
    }

    private boolean isFilterLocked(String categoryId) {
        boolean isLocked = false;
        // Store download statuses 2 and 3 count as locked; any other status does not.
        int status = StoreDownloadManager.getInstance().getStatus(categoryId);
        switch (status) {
            case 2:
            case 3:
                isLocked = true;
                break;
            default:
                break;
        }
        return isLocked;
    }

    private void downloadSelectedCategory() {
        // Starts the download for the last clicked category and sets its state in the adapter to
        // 1.
        downloadCategory(selectedCategoryId);
        categoryAdapter.updateState(selectedCategoryId, 1);
    }

    private void downloadCategory(String categoryId) {
        // Looks up the store entry by category id and downloads it.
        StoreDownloadManager.getInstance().download(StoreDataManager.getInstance().findByCategoryId(categoryId), 1);
    }

    @Override
    public void onModuleSelected(StoreOnlineBean storeOnlineBean) {
        // Reward callback: the reward for the selected module unlocks the download of the last
        // clicked category.
        downloadSelectedCategory();
    }

    private void setAdapterStyle(boolean light) {
        // Applies the light or dark style to whichever adapters exist and redraws them.
        if (!light) {
            if (filterAdapter != null) {
                filterAdapter.setLightStyle(false);
                filterAdapter.notifyDataSetChanged();
            }
            if (categoryAdapter != null) {
                categoryAdapter.setLightStyle(false);
                categoryAdapter.notifyDataSetChanged();
            }
        } else {
            if (filterAdapter != null) {
                filterAdapter.setLightStyle(true);
                filterAdapter.notifyDataSetChanged();
            }
            if (categoryAdapter != null) {
                categoryAdapter.setLightStyle(true);
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    private void updateCaptureButtonStyle(boolean dark) {
        // The dark variant changes the capture button, the progress ring colours and the switch
        // and pause icons together, so they always match.
        if (dark) {
            takePhotoButton.setImageResource(R.drawable.takephoto_black);
            progressView.setColors(getResources().getColor(R.color.take_motion_stroke_color),
                    getResources().getColor(R.color.take_motion_progress_color_white));
            switchCameraIcon.setImageResource(R.drawable.icon_whitebg_camerachange);
            motionPauseIcon.setImageResource(R.drawable.icon_whitebg_video_stop);
        } else {
            takePhotoButton.setImageResource(R.drawable.takephoto);
            progressView.setColors(getResources().getColor(R.color.take_photo_btn_white_color),
                    getResources().getColor(R.color.take_motion_progress_color));
            switchCameraIcon.setImageResource(R.drawable.icon_lucency_camerachange);
            motionPauseIcon.setImageResource(R.drawable.icon_video_stop);
        }
    }

    private void initFilterList() {
        // The list starts empty; refreshFilterList and the event handlers fill it.
        filterAdapter = new FilterAdapter(activity, 1);
        filterAdapter.setPreviewMode(true);
        filterAdapter.setData(new ArrayList());
        filterList.setAdapter(filterAdapter);
        if (activity instanceof EntranceActivity) {
            filterList.setSlideableParent(((EntranceActivity) activity).getPager());
        }
        // Item additions and changes animate over 220 ms.
        itemAnimator = new FilterItemAnimator(filterList);
        itemAnimator.setAddDuration(220L);
        itemAnimator.setChangeDuration(220L);
        filterList.setItemAnimator(itemAnimator);

        // The click helper is also handed to the filter adapter, as for categories.
        RecyclerItemClickHelper filterClickHolder = new RecyclerItemClickHelper(filterList, filterAdapter);
        filterAdapter.setClickHelper(filterClickHolder);
        filterClickHolder.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int pos, long id) {
                // Clicks on the already selected position, or outside the list, are ignored.
                if (filterAdapter.getData() != null && pos != filterAdapter.getSelectedPosition()
                        && pos < filterAdapter.getData().size()) {
                    if (pos == filterAdapter.getSelectedPosition()) {
                        return;
                    }
                    if (pos >= 0 && pos < filterAdapter.getData().size()) {
                        FilterBean filterBean = filterAdapter.getData().get(pos);
                        // Downloadable filters need their package on disk first
                        if (filterBean.getType() != 3 && filterBean.getType() != 5
                                || new File(filterBean.getApkUri()).exists()) {
                            // A filter applied directly cancels any pending download selection.
                            pendingFilterIndex = -1;
                            if (applyFilter(filterBean)) {
                                filterAdapter.select(pos, view);
                                filterAdapter.notifyDataSetChanged();
                                AnalyticsEvents.track("campage_filter_" + filterBean.getName());
                            }
                            return;
                        }
                        // A filter whose package file is missing is downloaded and its position
                        // remembered, so onRefreshFilterCategory can apply it once the download
                        // finishes.
                        pendingFilterIndex = pos;
                        downloadFilter(filterBean);
                    }
                }
            }
        });

        filterLayoutManager = filterList.getLayoutManager();
        filterList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Moves the category selection to the category of the filter at the index
                // findFirstVisibleItemPosition() returns. Any exception, such as an index out of
                // range, is printed and ignored.
                if (autoScrollEnabled && filterLayoutManager instanceof LinearLayoutManager) {
                    final int index = ((LinearLayoutManager) filterLayoutManager).findFirstVisibleItemPosition();
                    try {
                        int selectedIndex = filterAdapter.getData().get(index).getCategoryPosition();
                        categoryList.smoothScrollToPosition(selectedIndex);
                        categoryAdapter.select(selectedIndex, null);
                        categoryAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // After a long programmatic scroll from scrollFilterTo, category syncing stays off
            // until the list goes idle, so positions passed during the jump do not move the
            // category selection.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (pendingScrollToFirst && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScrollToFirst = false;
                    autoScrollEnabled = true;
                }
            }
        });
    }

    private void downloadFilter(FilterBean bean) {
        // Looks up the store entry by package name and downloads it.
        StoreDownloadManager.getInstance().download(StoreDataManager.getInstance().findByPackageName(bean.getPackageName()), 1);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFilterDownloadBtnClickEventEvent(FilterDownloadEvent event) {
        if (filterAdapter != null) {
            // Remembers the list position of the filter whose download button was pressed.
            pendingFilterIndex = filterAdapter.indexOf(event.packageName);
            // Cancelling delivery needs the event bus's posting thread mode, which is why this
            // subscriber uses POSTING. Subscribers after this one do not get the event.
            EventBusHelper.getInstance().cancelEventDelivery(event);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Queued messages and callbacks are dropped first, so none of them run against views that
        // are being torn down.
        handler.removeCallbacksAndMessages(null);
        EventBusHelper.getInstance().unregister(this);
        // The controller is released and the filter selection cleared after the bus registration
        // ends.
        cameraController.release();
        currentFilter = null;
        // The screen-off receiver exists only in secure mode, so it is unregistered under the same
        // check.
        if (secureCamera) {
            activity.unregisterReceiver(screenOffReceiver);
        }
        // Every animator that may still run is cancelled, so no listener touches views after
        // destruction.
        if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
            shrinkAnimator.cancel();
        }
        if (growAnimator != null && growAnimator.isRunning()) {
            growAnimator.cancel();
        }
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        if (progressPulseAnimator != null && progressPulseAnimator.isRunning()) {
            progressPulseAnimator.cancel();
        }
        if (topAnimation != null) {
            topAnimation.cancel();
        }
        if (bottomSlideAnimator != null) {
            bottomSlideAnimator.cancel();
        }
        if (maskAnimatorSet != null && maskAnimatorSet.isRunning()) {
            maskAnimatorSet.cancel();
        }
        if (collageAnimatorSet != null && collageAnimatorSet.isRunning()) {
            collageAnimatorSet.cancel();
        }

        if (rewardChecker != null) {
            rewardChecker.destroy();
        }
        clearPendingKey();
        if (stickerManager != null) {
            stickerManager.release();
        }
    }

    private void clearPendingKey() {
        pendingKey = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the focus key ends the half-press focus. Volume keys are also consumed on
        // release; other keys are passed on.
        if (keyCode != KeyEvent.KEYCODE_FOCUS) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return true;
                default:
                    return false;
            }
        }
        cameraController.onFocusKey(false);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the topmost temporary layer first, in this order: tilt-shift tip,
                // extra panel, collage picker, filter panel, beauty panel, controller panel, then
                // collage cell selection. Only when none of these applies does it return false.
                if (tiltShiftTip != null && tiltShiftTip.getVisibility() == View.VISIBLE) {
                    tiltShiftTouchListener.onTouch(null, null);
                    return true;
                }
                // The extra panel is hidden, but back is not consumed.
                if (extraPanel != null && extraPanel.getVisibility() == View.VISIBLE) {
                    extraPanel.setVisibility(View.GONE);
                    return false;
                }
                if (isBottomTipVisible()) {
                    hideBottomTip();
                    return true;
                }
                if (filterPanelShown) {
                    toggleFilterPanelInternal(false);
                    return true;
                }
                if (beautyPanelShown) {
                    toggleBeautyPanel(false);
                    return true;
                }
                if (cameraController.isPanelOpen()) {
                    cameraController.closePanel();
                    return true;
                }
                // With a collage layout chosen, back selects cell 0 instead of leaving.
                if (cameraController.getCollage().hasLayoutSelected()) {
                    cameraController.selectCollageCell(0);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                // Volume and camera keys act as the shutter when the controller is not already
                // capturing, after the same storage permission check as the capture button. They
                // are consumed either way.
                if (!cameraController.isCapturing()) {
                    if (PermissionUtils.isDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        List<String> permissions = new ArrayList<String>();
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        String[] permArray = permissions.toArray(new String[0]);

                        if (!PermissionUtils.request(this, REQUEST_CODE_PERMISSIONS, permArray)) {
                            pendingPermissionRequest = true;
                            pendingPermissions = permArray;
                            ToastUtils.show(String.format(getString(R.string.permission_storage_error), getString(R.string.app_name)));
                        }
                        return true;
                    }
                    cameraController.capture(false);
                }
                return true;
            case KeyEvent.KEYCODE_FOCUS:
                // Focus starts only on the first key-down, not on auto-repeats while the key is
                // held.
                if (event.getRepeatCount() == 0) {
                    cameraController.onFocusKey(true);
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                return false;
            case KeyEvent.KEYCODE_ZOOM_IN:
                cameraController.zoomIn();
                return true;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                cameraController.zoomOut();
                return true;
            default:
                break;
        }
        return false;
    }

    public Location getLocation() {
        // Last location from the helper started in onResume.
        return locationHelper.getLocation();
    }

    private void refreshNewFilterFlag() {
        // Copies the stored flag into the cached field when the two differ.
        boolean newFilter = UserSettings.isHasNewFilter();
        if (newFilter != hasNewFilter) {
            hasNewFilter = newFilter;
        }
    }

    private void updateLaunchState() {
        // Records the current time as the last time the app was used.
        UserSettings.setLastUseAppTime(System.currentTimeMillis());
    }

    @Override
    public void onStart() {
        super.onStart();

        activity.getIntent();
        // For motion actions the motion-mode check runs first, unless the intent is an image
        // capture-and-share.
        if (!isImageCaptureAndShare() && (isMotionCaptureAndShare() || isMotionCaptureIntent())) {
            CaptureIntentChecker.checkMotionMode();
        }
        // The camera opens on every start; onStop closes it.
        cameraController.openCamera();

        refreshNewFilterFlag();
        updateLaunchState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A motion capture still running is cancelled before the camera closes.
        stopMotion(true);
        cameraController.closeCamera();
    }

    private void stopMotion(boolean cancel) {
        // The controller stops recording, discarding the clip when cancel is true.
        cameraController.stopMotionCapture(cancel);
        motionCaptured = false;
        motionFinishing = false;
        // The pending long-press start is removed before the UI is reset, so a queued start cannot
        // run after the reset.
        removeLongPressCallback();
        resetMotionState();
        hideMotionButtons();
        motionStopped = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        UserSettings.setArtistEnable(false);
        // Registers again what onPause released.
        sensorHelper.registerAccelerometer(accelerometerListener);
        sensorHelper.registerMagnetic(magneticListener);
        orientationListener.enable();
        locationHelper.start();
        // Rotation is recomputed because the display may have turned while the fragment was
        // paused.
        updateRotation();

        // The gallery thumbnail is reloaded without animation.
        loadLastMedia(false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE_GALLARY_ICON");
        filter.addAction("ACTION_ACTIVITY_RESULT");
        // Only broadcasts from this app reach the receiver: from API 33 it is not exported, and
        // before that a sender must hold the app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(actionReceiver, filter, activity.getPackageName() + ".permission.APP_BROADCAST", null);
        }
        // The controller resumes last, after the sensors and the receiver are in place.
        cameraController.onResume();
        resumed = true;
        if (rewardChecker != null) {
            rewardChecker.resume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible without camera permission, the camera permission is
        // requested, together with storage if that is also missing, under one request code. A
        // false return from the request helper is handled as in openLastPhoto.
        if (getUserVisibleHint() && PermissionUtils.isDenied(Manifest.permission.CAMERA)) {
            boolean storageDenied = PermissionUtils.isDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            permissions.add(Manifest.permission.CAMERA);
            if (storageDenied) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            String[] permArray = permissions.toArray(new String[0]);

            if (!PermissionUtils.request(this, REQUEST_CODE_PERMISSIONS, permArray)) {
                pendingPermissionRequest = true;
                pendingPermissions = permArray;
                ToastUtils.show(String.format(getString(R.string.permission_camera_error), getString(R.string.app_name)));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            boolean showToast = true;
            // Results are handled in the order the system returns them, and showToast keeps it to
            // one toast in total.
            for (int i = 0; i < permissions.length; i++) {
                boolean hasPermission = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!hasPermission && showToast) {
                        ToastUtils.show(String.format(getString(R.string.permission_storage_error), getString(R.string.app_name)));
                        showToast = false;
                    }
                    AnalyticsEvents.trackValue("permission_camera", "status_storage", String.valueOf(hasPermission));
                } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    // A granted camera permission opens the camera at once. A denied one shows a
                    // toast, unless a storage toast has already appeared, and sends an
                    // entrance-hosted screen back to its entrance page.
                    if (hasPermission) {
                        if (cameraController != null) {
                            cameraController.openCamera();
                        }
                    } else {
                        if (showToast) {
                            ToastUtils.show(String.format(getString(R.string.permission_camera_error), getString(R.string.app_name)));
                            showToast = false;
                        }
                        if (activity != null && activity instanceof EntranceActivity) {
                            ((EntranceActivity) activity).showEntrancePage();
                        }
                    }
                    AnalyticsEvents.trackValue("permission_camera", "status_camera", String.valueOf(hasPermission));
                }
            }
        }
    }

    public void showPreviewOverlay(final Runnable worker) {
        // A running fade-out is cancelled before the overlay is faded in again.
        if (previewOverlayAnimator != null) {
            previewOverlayAnimator.cancel();
        }
        // A fade-in already in progress keeps running; its listeners are replaced, so only this
        // worker runs when it ends and any earlier worker is dropped.
        if (previewOverlayFadeAnimator != null && previewOverlayFadeAnimator.isRunning()) {
            previewOverlayFadeAnimator.removeAllListeners();
            previewOverlayFadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (worker != null) {
                        worker.run();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else if (previewOverlay.getVisibility() == View.VISIBLE && previewOverlay.getAlpha() == 1) {
            // An overlay that is already fully shown runs the worker at once, on the calling
            // thread.
            if (worker != null) {
                worker.run();
            }
        } else {
            // Otherwise the overlay fades from 0 to 1 over 300 ms, and the worker runs when the
            // fade ends.
            previewOverlay.setVisibility(View.VISIBLE);
            previewOverlayFadeAnimator = ObjectAnimator.ofFloat(previewOverlay, "alpha", 0, 1);
            previewOverlayFadeAnimator.setDuration(300);
            previewOverlayFadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (worker != null) {
                        worker.run();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            previewOverlayFadeAnimator.start();
        }
    }

    public void showPreviewOverlayNow() {
        if (previewOverlayAnimator != null) {
            previewOverlayAnimator.cancel();
        }
        if (previewOverlayFadeAnimator != null && previewOverlayFadeAnimator.isRunning()) {
            // A fade-in in progress is ended, not cancelled, so its end listener still runs its
            // queued worker before the overlay is forced fully opaque.
            previewOverlayFadeAnimator.end();
        }
        previewOverlay.setAlpha(1);
        previewOverlay.setVisibility(View.VISIBLE);
    }

    public void hidePreviewOverlay() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fade-out starts only when the overlay is visible and no fade-out is already
                // running; a fade-in in progress is cancelled first.
                if (previewOverlay.getVisibility() == View.VISIBLE) {
                    if (previewOverlayFadeAnimator != null) {
                        previewOverlayFadeAnimator.cancel();
                    }
                    if (previewOverlayAnimator == null || !previewOverlayAnimator.isRunning()) {
                        previewOverlayAnimator = ObjectAnimator.ofFloat(previewOverlay, "alpha", 1, 0);
                        previewOverlayAnimator.setDuration(300);
                        previewOverlayAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                previewOverlay.setAlpha(0);
                                previewOverlay.setVisibility(View.GONE);

                                // Resumes a recording that was paused for a camera switch, once
                                // the new preview is uncovered; switchingCamera is cleared either
                                // way.
                                if (cameraController.isMotionPaused() && switchingCamera && motionCaptured) {
                                    cameraController.toggleMotionPause();
                                    showMotionButtons();
                                }
                                switchingCamera = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        previewOverlayAnimator.start();
                    }
                }
            }
        });
    }

    public void applyDefaultTheme() {
        // Resets the background, the light icon sets and the mask backgrounds, then syncs the
        // ratio button and the controller's theme.
        contentLayout.setBackgroundResource(R.drawable.main_bg);
        flashButton.setImageIds(new int[]{
                R.drawable.main_top_flash_off,
                R.drawable.main_top_flash_on,
                R.drawable.main_top_flash_auto,
                R.drawable.main_top_flash_torch,
                R.drawable.main_top_light_off,
                R.drawable.main_top_light_on
        });
        timerButton.setImageIds(new int[]{
                R.drawable.main_top_delay_off,
                R.drawable.main_top_delay_3s,
                R.drawable.main_top_delay_10s
        });
        collageRatioButton.setImageIds(new int[]{
                R.drawable.collage_ratio_9_16,
                R.drawable.collage_ratio_3_4,
                R.drawable.collage_ratio_1_1
        });
        frontButton.setImageResource(R.drawable.camera_swtich_camera);
        if (collageToggleButton != null) {
            collageToggleButton.setImageIds(new int[]{
                    R.drawable.icon_collage_off,
                    R.drawable.icon_collage_on
            });
        }
        // The ratio button state and the controller ratio are synced as part of the theme.
        applyCollageRatio();
        cameraController.applyTheme();
        galleryButton.setShapeDrawable(getResources().getDrawable(R.drawable.circle_gallery_shape));
        lastGalleryButton.setShapeDrawable(getResources().getDrawable(R.drawable.circle_gallery_shape));
        topMask.setBackgroundResource(R.drawable.main_cover_bg_white);
        previewBottomMask.setBackgroundResource(R.drawable.main_cover_bg_white);
        leftMask.setBackgroundResource(R.drawable.main_cover_bg_white);
        rightMask.setBackgroundResource(R.drawable.main_cover_bg_white);
        previewOverlay.setBackgroundResource(R.drawable.main_cover_bg);
        headLinePhoto.setBackgroundResource(R.drawable.main_top_bg);
        if (topBar != null) {
            topBar.setBackgroundResource(R.drawable.main_top_bg);
        }
    }

    public boolean isImageCaptureAndShare() {
        Intent intent = activity.getIntent();
        return intent != null && "com.melbera.camera.action.IMAGE_CAPTURE_AND_SHARE".equals(intent.getAction());
    }

    public boolean isMotionCaptureAndShare() {
        Intent intent = activity.getIntent();
        return intent != null && "com.melbera.camera.action.MOTION_CAPTURE_AND_SHARE".equals(intent.getAction());
    }

    public boolean isCaptureToEdit() {
        Intent intent = activity.getIntent();
        return intent != null && "com.melbera.camera.action.CAPTURE_TO_EDIT_AND_PUBLISH".equals(intent.getAction());
    }

    /**
     * Reads the topic id extra, 0 when the intent or the extra is missing.
     */
    public int getTopicId() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            return intent.getIntExtra("com.melbera.camera.extra.TOPIC_ID", 0);
        }
        return 0;
    }

    /**
     * Started by another app to take a picture.
     */
    public boolean isImageCaptureIntent() {
        String action = activity.getIntent().getAction();
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action);
    }

    /**
     * Started by another app to record a video.
     */
    public boolean isVideoCaptureIntent() {
        String action = activity.getIntent().getAction();
        return MediaStore.ACTION_VIDEO_CAPTURE.equals(action)
                || MediaStore.INTENT_ACTION_VIDEO_CAMERA.equals(action);
    }

    public boolean isMotionCaptureIntent() {
        return "com.melbera.camera.action.MOTION_CAPTURE".equals(activity.getIntent().getAction());
    }

    /**
     * True for any of the outside capture actions checked by the helpers above; openLastPhoto uses
     * it to refuse opening the gallery.
     */
    public boolean isExternalIntent() {
        return isCaptureToEdit() || isImageCaptureAndShare() || isImageCaptureIntent()
                || isVideoCaptureIntent() || isMotionCaptureIntent() || isMotionCaptureAndShare();
    }

    public void showToastRes(int resId) {
        // Sends the text as a plain toast through the handler, on the handler's thread.
        Message message = handler.obtainMessage(TOAST_SETVIEW_CONTENT, getResources().getString(resId));
        handler.sendMessage(message);
    }

    public void showMotionButtons() {
        int width = getResources().getDimensionPixelSize(R.dimen.setting_icon_size);
        // Resets the pause icon to the settings icon size, then shows the switch and pause
        // buttons.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) motionPauseIcon.getLayoutParams();
        params.width = width;
        params.height = width;
        motionPauseIcon.setLayoutParams(params);

        switchCameraIcon.setVisibility(View.VISIBLE);
        motionPauseButton.setVisibility(View.VISIBLE);
    }

    public void hideMotionButtons() {
        switchCameraIcon.setVisibility(View.GONE);
        motionPauseButton.setVisibility(View.GONE);
        stopProgressPulse();
        // Also stops the ring pulse and drops any pending hide messages for the capture controls
        // and the mask overlay.
        handler.removeMessages(MSG_HIDE_MASK_OVERLAY);
        handler.removeMessages(MSG_HIDE_CAPTURE_CONTROLS);
    }

    public void clickedButton(View v) {
        // Ignore repeated clicks within 200 ms
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        // The time is recorded only for accepted clicks, so a steady stream of fast taps still
        // gets one through every 200 ms.
        lastClickTime = System.currentTimeMillis();
        int viewId = v.getId();
        if (viewId == R.id.collage_btn) {
            onCollageClicked(v);
            AnalyticsEvents.track("campage_layout");
        } else if (viewId == R.id.flash_button_container) {
            onFlashClicked(v);
            AnalyticsEvents.track("campage_flash");
        } else if (viewId == R.id.front_button_container) {
            switchCamera(v);
            AnalyticsEvents.track("campage_camchange_click");
        } else if (viewId == R.id.gallery_layout) {
            openLastPhoto(v);
            AnalyticsEvents.track("campage_lastphoto");
        } else if (viewId == R.id.timer_button_container) {
            onTimerClicked(v);
            AnalyticsEvents.track("campage_timer");
        } else if (viewId == R.id.take_photo) {
            // The shutter needs storage permission first and goes through the same request path as
            // openLastPhoto.
            if (PermissionUtils.isDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                List<String> permissions = new ArrayList<String>();
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                String[] permArray = permissions.toArray(new String[0]);

                if (!PermissionUtils.request(this, REQUEST_CODE_PERMISSIONS, permArray)) {
                    pendingPermissionRequest = true;
                    pendingPermissions = permArray;
                    ToastUtils.show(String.format(getString(R.string.permission_storage_error), getString(R.string.app_name)));
                }
                return;
            }
            // startCaptureAnimation returns false while its 220 ms pulse (110 ms out and 110 ms
            // back) is still running, so a tap during the pulse takes no picture.
            if (startCaptureAnimation()) {
                cameraController.capture(false);
                AnalyticsEvents.track("campage_capture");
                if (cameraController.isFrontCamera()) {
                    AnalyticsEvents.track("frequency_front");
                    // Analytics names come from the camera side, the timer index and the crop.
                    if (timerIndex == 0) {
                        AnalyticsEvents.track("frequency__timer_none_front");
                    } else if (timerIndex == 1) {
                        AnalyticsEvents.track("frequency__timer_3s_front");
                    } else if (timerIndex == 2) {
                        AnalyticsEvents.track("frequency__timer_10s_front");
                    }
                    if (UserSettings.isBitmapCropSquare()) {
                        AnalyticsEvents.track("frequency_layout_1_1_front");
                    } else if (UserSettings.isBitmapCropRect()) {
                        AnalyticsEvents.track("frequency_layout_3_4_front");
                    } else {
                        AnalyticsEvents.track("frequency_layout_9_16_front");
                    }
                    if (currentFilter != null) {
                        AnalyticsEvents.track("frequency_filter_front_" + currentFilter.getName());
                    }
                } else {
                    AnalyticsEvents.track("frequency_back");
                    if (timerIndex == 0) {
                        AnalyticsEvents.track("campage_timer_none_take_back");
                    } else if (timerIndex == 1) {
                        AnalyticsEvents.track("frequency__timer_3s_back");
                    } else if (timerIndex == 2) {
                        AnalyticsEvents.track("frequency__timer_10s_back");
                    }
                    if (UserSettings.isBitmapCropSquare()) {
                        AnalyticsEvents.track("frequency_layout_1_1_back");
                    } else if (UserSettings.isBitmapCropRect()) {
                        AnalyticsEvents.track("frequency_layout_3_4_back");
                    } else {
                        AnalyticsEvents.track("frequency_layout_9_16_back");
                    }
                    if (currentFilter != null) {
                        AnalyticsEvents.track("frequency_filter_back_" + currentFilter.getName());
                    }
                }
            }
        } else if (viewId == R.id.filter_button) {
            AnalyticsEvents.track("campage_filter");
            // The filter button closes the filter panel if it is visible; otherwise it closes the
            // beauty panel and opens the filter panel.
            if (filterLayout != null && filterLayout.getVisibility() == View.VISIBLE) {
                toggleFilterPanelInternal(false);
            } else {
                toggleBeautyPanel(false);
                toggleFilterPanelInternal(true);
            }
        } else if (viewId == R.id.collage_switch_container) {
            onCollageBorderClicked(v);
            AnalyticsEvents.track("campage_layout_border");
        } else if (viewId == R.id.collage_ratio_container) {
            onRatioClicked(v);
            AnalyticsEvents.track("campage_layout_size");
        } else if (viewId == R.id.menu) {
            AnalyticsEvents.track("campage_back");
            // The menu button goes back in the main activity and returns to the entrance page when
            // hosted there.
            if (activity instanceof MainActivity) {
                activity.onBackPressed();
            } else if (activity instanceof EntranceActivity) {
                ((EntranceActivity) activity).showEntrancePage();
            }
        } else if (viewId == R.id.random_filter) {
            applyRandomFilter();
            AnalyticsEvents.track("campage_fliter_random");
        } else if (viewId == R.id.tiltshift_button) {
            onTiltShiftClicked(v);
            AnalyticsEvents.track("campage_fliter_blur");
        } else if (viewId == R.id.vignette_button) {
            onVignetteClicked(v);
            AnalyticsEvents.track("campage_fliter_vignette");
        } else if (viewId == R.id.motion_pause) {
            pauseMotionCapture();
        } else if (viewId == R.id.switch_camera_icon) {
            switchCameraInMotion();
        } else if (viewId == R.id.progressview) {
            // Tapping the ring while recording is paused shows a tip instead of acting.
            if (cameraController.isMotionPaused()) {
                Toast toast = Toast.makeText(getContext(), R.string.motion_tip_when_pausing, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                return;
            }
        } else if (viewId == R.id.cancel_motion) {
            stopMotion(true);
            AnalyticsEvents.track("campage_cancel_motion");
        } else if (viewId == R.id.confirm_motion) {
            stopMotion(false);
            AnalyticsEvents.track("campage_done_motion");
        } else if (viewId == R.id.sticker_button) {
            showStickerPanel();
            AnalyticsEvents.track("campage_sticker");
        } else if (viewId == R.id.beauty_button) {
            if (beautyLayout != null && beautyLayout.getVisibility() == View.VISIBLE) {
                toggleBeautyPanel(false);
            } else {
                toggleFilterPanelInternal(false);
                toggleBeautyPanel(true);
            }
        }
    }

    private void showStickerPanel() {
        // The first call inflates the sticker panel hidden and wires its callbacks.
        if (stickerView == null) {
            EmojiManager.version = 1;
            ViewStub vs = (ViewStub) findView(R.id.viewstub_add_sticker_layout);
            stickerView = (StickerView) vs.inflate();
            stickerView.setStickerManager(stickerManager);
            stickerView.setVisibility(View.GONE);
            // Showing the panel slides the bottom bar away and closes both other panels; hiding it
            // slides the bar back.
            stickerView.setStickerViewListener(new StickerView.StickerViewListener() {
                @Override
                public void onShow() {
                    slideBottomContainer(false);
                    toggleFilterPanelInternal(false);
                    toggleBeautyPanel(false);
                }

                @Override
                public void onHide() {
                    slideBottomContainer(true);
                }

                @Override
                public void onEmojiClick(EmojiBean bean) {
                    // The canvas is sized to the preview before each item is added, so items are
                    // placed in preview coordinates.
                    Point screen = cameraController.getPreviewDimensions();
                    emojiView.setCanvasSize(screen.x, screen.y);
                    if (bean.hasSelection()) {
                        float centerX = emojiView.getCenterX();
                        float centerY = emojiView.getCenterY();

                        // Decoration types 0 to 2 are TimeSticker items, and 3 and 4 are
                        // DateSticker with fixed ids. Any other type adds nothing.
                        if (bean.getSelectedIndex() == 0) {
                            TimeSticker tu = (TimeSticker) bean.getAttachment();
                            emojiView.addItem(tu.copyAt(centerX, centerY));
                        } else if (bean.getSelectedIndex() == 1) {
                            TimeSticker tu = (TimeSticker) bean.getAttachment();
                            emojiView.addItem(tu.copyAt(centerX, centerY));
                        } else if (bean.getSelectedIndex() == 2) {
                            TimeSticker tu = (TimeSticker) bean.getAttachment();
                            emojiView.addItem(tu.copyAt(centerX, centerY));
                        } else if (bean.getSelectedIndex() == 3) {
                            DateSticker h = new DateSticker(114);
                            emojiView.addItem(h.copyAt(centerX, centerY));
                        } else if (bean.getSelectedIndex() == 4) {
                            DateSticker h = new DateSticker(115);
                            emojiView.addItem(h.copyAt(centerX, centerY));
                        } else {
                            bean.getSelectedIndex();
                        }
                    } else {
                        // An emoji without a decoration selection is added as a plain emoji.
                        emojiView.addEmoji(bean);
                    }
                }

                @Override
                public void onGifClick(String text) {
                    Point screen = cameraController.getPreviewDimensions();
                    emojiView.setCanvasSize(screen.x, screen.y);
                    emojiView.addText(text);
                }

                @Override
                public void onMoreClick() {
                    // Opens the store with entrance extra 4.
                    Intent intent = new Intent(activity, StoreActivity.class);
                    intent.putExtra("extra_store_entrance", 4);
                    activity.startActivity(intent);
                }
            });
            stickerView.refresh();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stickerView
                    .findViewById(R.id.sticker_view).getLayoutParams();
            // The sticker area is made taller by the bottom offset.
            layoutParams.height += getBottomOffset();
            stickerView.findViewById(R.id.sticker_view).setLayoutParams(layoutParams);
        } else {
            // Later calls show the existing panel with setPanelVisible(true, true).
            stickerView.setPanelVisible(true, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSticker(StickerEvent event) {
        // Type 2 preselects a package and keeps a scroll target: the gif position when a gif title
        // is given, the sticker position otherwise. The sticker load callback applies both.
        if (event.type == 2) {
            stickerSelectPakName = event.packageName;
            gifTitle = event.gifTitle;
            if (!TextUtils.isEmpty(gifTitle)) {
                gifScrollPosition = event.position;
            } else {
                stickerScrollPosition = event.position;
            }
            showStickerPanel();
        } else if (event.type == 3 && emojiView != null) {
            // Type 3 sets the canvas watermark from the package name, once the canvas exists.
            emojiView.setWaterMark(event.packageName);
        }

        // Every event, whatever its type, triggers a sticker reload.
        stickerManager.refresh();
    }

    private void switchCameraInMotion() {
        // Ignored while the overlay is up, since a switch is already in progress.
        if (previewOverlay.getVisibility() == View.VISIBLE) {
            return;
        }
        // Recording is paused first if needed, and switchingCamera tells hidePreviewOverlay to
        // resume it after the switch.
        switchingCamera = true;
        if (!cameraController.isMotionPaused()) {
            cameraController.toggleMotionPause();
        }
        switchCamera(null);
        AnalyticsEvents.track("campage_switch_cam_in_motion");
    }

    private void pauseMotionCapture() {
        // Ignored while the overlay is up. The next long press, in longPressRunnable, resumes the
        // recording.
        if (previewOverlay.getVisibility() == View.VISIBLE) {
            return;
        }
        showMotionTip();
        motionHeadLine.setVisibility(View.VISIBLE);
        cameraController.toggleMotionPause();
        int width = getResources().getDimensionPixelSize(R.dimen.setting_icon_size);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) motionPauseIcon.getLayoutParams();
        params.width = width;
        params.height = width;
        motionPauseIcon.setLayoutParams(params);

        // The pause button is made INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        motionPauseButton.setVisibility(View.INVISIBLE);
        startProgressPulse();
        AnalyticsEvents.track("campage_pause_motion");
    }

    private boolean startCaptureAnimation() {
        boolean changed = false;
        // Returns true only when a new pulse was started, which is when the caller takes the
        // picture.
        if (pulseAnimator == null || !pulseAnimator.isRunning()) {
            final int heightMax = ((View) takePhotoButton.getParent().getParent()).getHeight();
            final int targetSize = Math.min(getResources().getDimensionPixelSize(R.dimen.main_bottom_video_button_size), heightMax);
            pulseAnimator = ValueAnimator.ofFloat(getResources().getDimensionPixelSize(R.dimen.main_bottom_capture_button_size), targetSize);
            // The pulse grows toward the capped video size for 110 ms and comes back once, 220 ms
            // in total.
            pulseAnimator.setDuration(110);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.setRepeatCount(1);
            pulseAnimator.setInterpolator(new LinearInterpolator());
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();

                    if (takePhotoButton == null) {
                        return;
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) takePhotoButton.getLayoutParams();
                    params.width = params.height = (int) animatedValue;
                    takePhotoButton.setLayoutParams(params);
                    takePhotoButton.requestLayout();
                }
            });
            pulseAnimator.start();
            changed = true;
        }
        return changed;
    }

    private void showTextIndicator(String label) {
        // Each new label replaces the old one and restarts the 1 second hide timer. An empty or
        // null label only cancels the pending hide.
        handler.removeMessages(MSG_HIDE_TEXT_VIEW);
        if (!TextUtils.isEmpty(label)) {
            countdownLabel.setText(label);
            countdownLabel.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_HIDE_TEXT_VIEW, 1000L);
        }
    }

    private void hideTextIndicator() {
        countdownLabel.setVisibility(View.GONE);
    }

    private void showCountdownTick(int second) {
        // Shows the number and schedules the next tick with one less a second later: 3, 2, 1, then
        // 0 hides the label.
        if (second > 0) {
            countdownLabel.setText("" + second);
            countdownLabel.setVisibility(View.VISIBLE);

            Message message = new Message();
            message.what = MSG_SHOW_TICK;
            message.arg1 = second - 1;
            handler.sendMessageDelayed(message, 1000);
        } else {
            countdownLabel.setVisibility(View.GONE);
        }
    }

    private void showZoomLayout() {
        // Inflated on first use. Each call cancels the pending hide and schedules a new one 2
        // seconds later, so the bar stays while calls keep coming.
        handler.removeMessages(MSG_HIDE_ZOOM_LAYOUT);
        if (zoomLayout == null) {
            zoomStub.inflate();
            zoomSeekBar = (MySeekBar) getView().findViewById(R.id.zoom_seek_bar);
            MySeekBar.OnZoomChangeListener listener = new MySeekBar.OnZoomChangeListener() {
                @Override
                public void onZoomChanged(float zoom) {
                    cameraController.setZoom(zoom);
                }
            };

            zoomSeekBar.setOnSeekBarChangeListener(listener);
            zoomLayout = getView().findViewById(R.id.zoom_layout);
        }
        zoomLayout.setVisibility(View.VISIBLE);
        // Hidden again 2 seconds after the last show.
        handler.sendEmptyMessageDelayed(MSG_HIDE_ZOOM_LAYOUT, 2000L);
    }

    private void hideZoomLayout() {
        // Only reached through the hide message that showZoomLayout schedules after inflating, so
        // zoomLayout exists by then.
        zoomLayout.setVisibility(View.GONE);
    }

    private void reloadLastMedia() {
        // Reloads the gallery thumbnail with the scale-in animation.
        loadLastMedia(true);
    }

    private void showToastMessage(String label) {
        // Shows the text as a short toast.
        Toast toast = Toast.makeText(activity, label, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    private void hideCaptureControlsNow() {
        hideMotionButtons();
    }

    private void onHideMaskMessage() {
        hideMaskOverlay();
    }

    public void showLoadingDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once and reused on later calls.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                }
                loadingDialog.show();
            }
        });
    }

    public void hideLoadingDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when the dialog was never created.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortFilterCategory(FilterSortEvent filterSortEvent) {
        // Deferred while the filter panel is busy, by storing the event.
        if (filterPanelBusy) {
            pendingSortEvent = filterSortEvent;
            return;
        }
        categoryAdapter.setData(ResourceDataManager.getInstance().getFilterCategoriesForDisplay());
        // After reloading categories, the current filter's category is selected again, or the
        // first category when there is no filter.
        if (currentFilter != null) {
            final int index = categoryAdapter.indexOf(currentFilter.getCategoryId());
            categoryAdapter.select(index, null);
            categoryList.setSelection(index);
        } else {
            categoryAdapter.select(0, null);
            categoryList.setSelection(0);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    private void collectEnabledFilters() {
        // Rebuilds the list in place, so the list object other code holds stays the same.
        if (enabledFilters == null) {
            enabledFilters = new ArrayList<>();
        } else {
            enabledFilters.clear();
        }
        if (allFilters == null) {
            return;
        }
        for (FilterBean c : allFilters) {
            if (!TextUtils.isEmpty(c.getApkUri())) {
                enabledFilters.add(c);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFilterCategory(FilterCategoryEvent filterCategoryEvent) {
        // Deferred while the filter panel is busy; only the newest event is kept.
        if (filterPanelBusy) {
            pendingCategoryEvent = filterCategoryEvent;
            return;
        }
        allFilters = ResourceDataManager.getInstance().getSortedFilters();
        collectEnabledFilters();
        // An event with a category id refreshes that category. If the current filter belongs to
        // it, the original look is restored and both lists reset to their first entry; otherwise
        // the filters are just reloaded.
        if (!TextUtils.isEmpty(filterCategoryEvent.categoryId)) {
            if (currentFilter != null && currentFilter.getCategoryId().equals(filterCategoryEvent.categoryId)) {
                applyFilter((FilterBean) null);
                currentFilter = null;
                categoryAdapter.select(0, null);
                categoryAdapter.notifyDataSetChanged();

                categoryList.setSelection(0);
                filterAdapter.setData(ResourceDataManager.getInstance().getFiltersForDisplay(true));
                filterAdapter.setSelectedPosition(0);
                filterAdapter.notifyDataSetChanged();
                filterList.setSelection(0);
            } else {
                filterAdapter.setData(ResourceDataManager.getInstance().getFiltersForDisplay(true));
                filterAdapter.notifyDataSetChanged();
            }
        } else {
            Logger.d("setLog", "in onRefreshFilterCategory c3 " + filterCategoryEvent.packageName);
            // An event with a package name opens the filter panel in place of the sticker panel,
            // selects and scrolls to that filter, and turns adapter auto-scroll off.
            if (!TextUtils.isEmpty(filterCategoryEvent.packageName)) {
                if (stickerView != null) {
                    stickerView.setPanelVisible(false, false);
                }

                slideBottomContainer(true);
                toggleBeautyPanel(false);
                toggleFilterPanelInternal(true);

                final int index = filterAdapter.indexOf(filterCategoryEvent.packageName);
                filterAdapter.setSelectedPosition(index);
                filterAdapter.notifyDataSetChanged();
                scrollFilterTo(index, filterList);

                // The filter at index 0 is selected but not applied.
                if (index != 0) {
                    applyFilter(filterAdapter.getData().get(index));
                }
                filterAdapter.setAutoScroll(false);
            } else {
                // An event with neither field reloads the list and applies a filter left pending
                // by a download, if its position is above 0.
                filterAdapter.setData(ResourceDataManager.getInstance().getFiltersForDisplay(true));
                if (pendingFilterIndex > 0) {
                    FilterBean filter = filterAdapter.getData().get(pendingFilterIndex);
                    if (applyFilter(filter)) {
                        filterAdapter.setSelectedPosition(pendingFilterIndex);

                        categoryAdapter.select(filter.getCategoryPosition(), null);
                        categoryAdapter.notifyDataSetChanged();
                        pendingFilterIndex = -1;
                    }
                }
                filterAdapter.notifyDataSetChanged();
            }
        }
    }

    private int computeBottomContainerHeight() {
        int top;
        FilterSizeCalculator.PreviewSize previewSize = cameraController.getPreviewSize();
        // Uses the preview width when known, the view width otherwise.
        int previewWidth = previewSize != null ? previewSize.getWidth() : getView().getWidth();
        if (UserSettings.isBitmapCropRect()) {
            top = getThreeFourBottomHeight();
        } else if (UserSettings.isBitmapCropSquare()) {
            int bottomPanelHeight = filterLayout.getHeight();
            int bottomInset = getBottomInset(true, false);
            // 3:4 crop uses the space below a full-width 3:4 preview; square crop subtracts the
            // filter panel, the 56 dp inset, the square's side and the bottom offset from the view
            // height; full frame uses a fixed 100 dp. Example for square: 2160 - 300 - 168 - 1080
            // - 0 = 612.
            top = getView().getHeight() - bottomPanelHeight - bottomInset - previewWidth - getBottomOffset();
        } else {
            top = DensityUtils.dp2px(AppContext.getContext(), 100.0F);
        }
        return top;
    }

    private int getThreeFourBottomHeight() {
        // Example: a 1080 by 2160 view with offset 0 gives 2160 - 1080 / 0.75 = 720.
        return (int) (getView().getHeight() - getView().getWidth() / 0.75F) - getBottomOffset();
    }

    private void setBottomContainerHeight(int height) {
        ViewGroup.LayoutParams bottomLayoutParams = bottomContainer.getLayoutParams();
        // Layout params are set only when the height changes, so an unchanged height causes no new
        // layout.
        if (height != bottomLayoutParams.height) {
            bottomLayoutParams.height = height;
            bottomContainer.setLayoutParams(bottomLayoutParams);
        }
    }

    private void initBlurTips() {
        // A ViewStub can be inflated only once, so every caller checks radialBlurTip before
        // calling this.
        blurTipStub.inflate();
        radialBlurTip = (RadialBlurTipView) getView().findViewById(R.id.radial_blur);
        linearBlurTip = (LinearBlurTipView) getView().findViewById(R.id.linear_blur);
    }

    public void showLinearBlurTip(float p0x, float p0y, float p1x, float p1y) {
        if (radialBlurTip == null) {
            initBlurTips();
        }
        // Runs on the calling thread, unlike the radial and hide variants, which post to the UI
        // thread.
        radialBlurTip.setVisibility(View.INVISIBLE);
        linearBlurTip.setVisibility(View.VISIBLE);
        linearBlurTip.setTipPosition(p0x, p0y, p1x, p1y);
        blurTipShown = true;
    }

    public void showRadialBlurTip(final float cx, final float cy, final float radius) {
        // Posted to the UI thread; both tips are created on first use and only the radial one is
        // shown.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (radialBlurTip == null) {
                    initBlurTips();
                }
                radialBlurTip.setVisibility(View.VISIBLE);
                linearBlurTip.setVisibility(View.INVISIBLE);
                radialBlurTip.setRingPosition(radius, cx, cy);
                blurTipShown = true;
            }
        });
    }

    public void hideBlurTips() {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (radialBlurTip == null) {
                    initBlurTips();
                }
                radialBlurTip.setVisibility(View.INVISIBLE);
                linearBlurTip.setVisibility(View.INVISIBLE);
                blurTipShown = false;
            }
        });
    }

    public boolean isBlurTipVisible() {
        return blurTipShown;
    }

    public void updateRadialBlurTip(final float cx, final float cy, final float radius) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (radialBlurTip == null) {
                    initBlurTips();
                }
                radialBlurTip.updateRingPosition(radius, cx, cy);
            }
        });
    }

    public void updateLinearBlurTip(final float p0x, final float p0y, final float p1x, final float p1y) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (radialBlurTip == null) {
                    initBlurTips();
                }
                linearBlurTip.updateTipPosition(p0x, p0y, p1x, p1y);
            }
        });
    }

    public void openImageStash(Bitmap bitmap) {
        if (getContext() == null) {
            return;
        }
        ((AppApplication) getActivity().getApplication()).setTempBitmap(bitmap);
        // A capture request made by another app goes to the one-tap beauty page, whose result
        // comes back under 1001 and is handed on to the caller by onActivityResult.
        if (isImageCaptureIntent() || isImageCaptureAndShare() || isCaptureToEdit()) {
            Intent beauty = new Intent(activity.getIntent().getAction(), null, getContext(), BeautyActivity.class);
            beauty.putExtras(activity.getIntent());
            beauty.putExtra("secure", secureCamera);
            startActivityForResult(beauty, 1001);
            return;
        }
        Intent intent = new Intent(getContext(), ImageStashActivity.class);
        intent.putExtra("com.melbera.camera.extra.FILTER_PKGNAME", currentFilter != null ? currentFilter : null);
        intent.putExtra("com.melbera.camera.extra.VIGNETTE_ENABLE", cameraController.isVignetteEnabled());
        intent.putExtra("com.melbera.camera.extra.TILTSHIFT_MODE", tiltShiftButton.getState());
        intent.putExtra("com.melbera.camera.extra.BEAUTY_LEVEL", beautyLevel);
        // Canvas items are converted by type: stickers as type 1 with their path, gifs as type 5
        // with their path, and date and time decorations with their own type and transform.
        LinkedList<CanvasItem> list = emojiView.getBeans();
        if (list != null && list.size() > 0) {
            ArrayList<StickerTransferBean> extraList = new ArrayList<>();
            for (CanvasItem item : list) {
                if (item instanceof AdjustableItem) {
                    extraList.add(new StickerTransferBean(1, ((AdjustableItem) item).getStickerPath(), item.getMatrix(), item.getBounds()));
                }
                if (item instanceof GifCanvasItem) {
                    extraList.add(new StickerTransferBean(5, ((GifCanvasItem) item).getGifPath(), item.getMatrix(), item.getBounds()));
                }
                if (item instanceof DateSticker) {
                    DateSticker h = (DateSticker) item;
                    extraList.add(new StickerTransferBean(h.getType(), h.getMatrix(), h.getBounds(),
                            h.getScale(), h.getRotation(), h.getColor()));
                }
                if (item instanceof TimeSticker) {
                    TimeSticker tu = (TimeSticker) item;
                    extraList.add(new StickerTransferBean(tu.getType(), tu.getMatrix(), tu.getBounds(),
                            tu.getScale(), tu.getRotation(), tu.getRotation(), tu.getColor()));
                }
            }
            intent.putExtra("EXTRA_STICKER_LIST", extraList);
        }
        // Tilt-shift data is attached only when the tilt-shift button shows blur on.
        if (tiltShiftButton.getState() != 0) {
            intent.putExtra("com.melbera.camera.extra.TILTSHIFT_DATA", cameraController.getTiltShiftData());
        }
        if (effectInfo != null) {
            intent.putExtra("INTENT_RATE_EFFECT_INFO", effectInfo);
        }
        // The editor starts only while the fragment still has an activity, with the open-enter
        // transition.
        if (getActivity() != null) {
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenVideoStashView(VideoStashEvent event) {
        if (getContext() == null) {
            return;
        }
        // A video with no file path is ignored; otherwise the editor gets the same effect extras
        // as openImageStash, minus the vignette and tilt-shift mode.
        if (!TextUtils.isEmpty(event.filePath)) {
            Intent intent = new Intent(getContext(), VideoStashActivity.class);
            intent.putExtra("com.melbera.camera.extra.FILTER_PKGNAME", currentFilter != null ? currentFilter : null);
            intent.putExtra("com.melbera.camera.extra.FILE_PATH", event.filePath);
            intent.putExtra("com.melbera.camera.extra.BEAUTY_LEVEL", beautyLevel);
            LinkedList<CanvasItem> items = emojiView.getBeans();
            if (items != null && items.size() > 0) {
                ArrayList<StickerTransferBean> extraList = new ArrayList<>();
                for (CanvasItem item : items) {
                    if (item instanceof AdjustableItem) {
                        extraList.add(new StickerTransferBean(1, ((AdjustableItem) item).getStickerPath(), item.getMatrix(), item.getBounds()));
                    }
                    if (item instanceof GifCanvasItem) {
                        extraList.add(new StickerTransferBean(5, ((GifCanvasItem) item).getGifPath(), item.getMatrix(), item.getBounds()));
                    }
                    if (item instanceof DateSticker) {
                        DateSticker h = (DateSticker) item;
                        extraList.add(new StickerTransferBean(h.getType(), h.getMatrix(), h.getBounds(),
                                h.getScale(), h.getRotation(), h.getColor()));
                    }
                    if (item instanceof TimeSticker) {
                        TimeSticker tu = (TimeSticker) item;
                        extraList.add(new StickerTransferBean(tu.getType(), tu.getMatrix(), tu.getBounds(),
                                tu.getScale(), tu.getRotation(), tu.getRotation(), tu.getColor()));
                    }
                }
                intent.putExtra("EXTRA_STICKER_LIST", extraList);
            }
            if (tiltShiftButton.getState() != 0) {
                intent.putExtra("com.melbera.camera.extra.TILTSHIFT_DATA", cameraController.getTiltShiftData());
            }
            if (effectInfo != null) {
                intent.putExtra("INTENT_RATE_EFFECT_INFO", effectInfo);
            }
            getContext().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
        }
    }

    private void showMotionTip() {
        // Inflated once and constrained to the switch mask's left and right edges, between the top
        // mask and the bottom layout mask.
        if (motionTipLayout == null) {
            motionTipLayout = (ViewGroup) motionPauseStub.inflate();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) motionTipLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.switch_camera_mask);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.switch_camera_mask);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.preview_top_mask);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_mask_bottom);
            motionTipLayout.setLayoutParams(layoutParams);
        }
        // Each call shows the tip at full alpha, then fades it out over 200 ms after a 1 second
        // delay.
        ViewCompat.setAlpha(motionTipLayout, 1);
        ViewCompat.animate(motionTipLayout).setDuration(200).setStartDelay(1000).alpha(0).start();
    }

    private void stopProgressPulse() {
        if (progressPulseAnimator != null && progressPulseAnimator.isRunning()) {
            progressPulseAnimator.cancel();
        }
        // getResources throws when the fragment is not attached, so the colour reset is skipped
        // then.
        if (!isAdded()) {
            return;
        }
        progressView.setProgressColor(getResources().getColor(R.color.take_motion_progress_color));
    }

    private void startProgressPulse() {
        if (progressPulseAnimator != null && progressPulseAnimator.isRunning()) {
            return;
        }
        // The RGB values depend on whether the ring currently uses the light progress colour.
        final int[] rgb = new int[]{54, 54, 54};
        if (progressView.getProgressColor() == getResources().getColor(R.color.take_motion_progress_color_white)) {
            rgb[0] = 255;
            rgb[1] = 126;
            rgb[2] = 162;
        }

        // Alpha goes from 255 down to 51 and back, 200 ms each way, with no end, until
        // stopProgressPulse cancels it.
        progressPulseAnimator = ValueAnimator.ofInt(255, 51);
        progressPulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        progressPulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                if (progressView != null) {
                    int color = Color.argb(animatedValue, rgb[0], rgb[1], rgb[2]);
                    progressView.setProgressColor(color);
                    progressView.invalidate();
                }
            }
        });
        progressPulseAnimator.setDuration(200);
        progressPulseAnimator.start();
    }

    public void updateVideoCountdown(float progress) {
        // Example: progress 12,500 gives (30000 - 12500) / 1000 = 17.5, cut to 17 and shown as
        // "17s".
        if (countdownText.getVisibility() != View.VISIBLE) {
            countdownText.setVisibility(View.VISIBLE);
        }
        // Seconds left of the 30 second recording limit
        countdownText.setText((int) ((30000.0F - progress) / 1000.0F) + "s");
    }

    public void hideVideoCountdown() {
        // Hides the countdown text if it is showing.
        if (countdownText.getVisibility() == View.VISIBLE) {
            countdownText.setVisibility(View.GONE);
        }
    }

    public void updateVideoCountdownColor() {
        // Square crop uses the light progress colour for the countdown, the other crops plain
        // white.
        if (UserSettings.isBitmapCropSquare()) {
            countdownText.setTextColor(getResources().getColor(R.color.take_motion_progress_color_white));
        } else {
            countdownText.setTextColor(0xFFFFFFFF);
        }
    }

    public void requestHideVideoCountdown() {
        // Queues the hide so it runs on the handler's thread, not the caller's.
        handler.sendEmptyMessage(MSG_HIDE_COUNT_DOWN);
    }

    @Override
    public void onItemRemoved(CanvasItem bean) {
        // Sticker canvas callbacks keep the effect record in step with the items on the canvas;
        // null items are ignored.
        if (bean != null && effectInfo != null) {
            effectInfo.removeEffect(bean);
        }
    }

    @Override
    public void onItemAdded(CanvasItem bean) {
        if (bean != null && effectInfo != null) {
            effectInfo.addEffect(bean);
        }
    }

    public void scrollFilterTo(int position, RecyclerView recyclerView) {
        // The list needs at least two children, because the item width is measured as the gap
        // between the left edges of the last two.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();

        // Targets at or before firstPosition are passed straight to smoothScrollToPosition.
        if (position <= firstPosition) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastPosition) {
            // Visible target: scroll by the item width times the steps, adjusted by the first
            // child's partial offset unless that offset is exactly one item width. Example: item
            // width 200, first position 3, child 0 at left -50, target 5 gives 200 * 2 - 50 = 350.
            int childCount = recyclerView.getChildCount();
            int itemWidth = recyclerView.getChildAt(childCount - 1).getLeft() - recyclerView.getChildAt(childCount - 2).getLeft();
            boolean aligned = Math.abs(recyclerView.getChildAt(0).getLeft()) == itemWidth;
            recyclerView.smoothScrollBy(aligned
                    ? itemWidth * (position - firstPosition)
                    : itemWidth * (position - firstPosition) + recyclerView.getChildAt(0).getLeft(), 0);
        } else {
            // A target past the last visible item scrolls by whole item widths and suspends
            // category syncing until the list goes idle.
            int distance = position - firstPosition;
            if (distance >= 0) {
                autoScrollEnabled = false;
                pendingScrollToFirst = true;
                int childCount = recyclerView.getChildCount();
                recyclerView.smoothScrollBy((recyclerView.getChildAt(childCount - 1).getLeft()
                        - recyclerView.getChildAt(childCount - 2).getLeft()) * distance, 0);
            }
        }
    }

    private void hideMaskOverlay() {
    }

    private void onCategoryClicked(String categoryId, int position, View view) {
    }

    private void showBottomTip() {
        // The picker is inflated on first use. Each child of the layouts container previews
        // collage layout i, and clicking it applies that layout, reapplies the ratio, refreshes
        // the masks and closes the picker.
        if (bottomTipLayout == null) {
            bottomTipLayout = (RelativeLayout) collageStub.inflate();
            collageToggleButton = (MultiToggleImageButton) bottomTipLayout.findViewById(R.id.collage_switch);
            collageToggleButton.setImageIds(new int[]{R.drawable.icon_collage_off, R.drawable.icon_collage_on});
            updateCollageToggleButton();
            ViewGroup layouts = (ViewGroup) bottomTipLayout.findViewById(R.id.collage_layouts);
            for (int i = 0; i < layouts.getChildCount(); i++) {
                final int index = i;
                CollageLayoutManager style = new CollageLayoutManager();
                style.setLayout(index);
                ((CollageView) layouts.getChildAt(i)).setCollage(style.getCurrentLayout(), style);
                layouts.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cameraController.getCollage().setLayout(index);
                        cameraController.applyRatio();
                        refreshCollage();
                        hideBottomTip();
                    }
                });
            }
        }
        bottomTipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScaleChanged(float zoomFactor) {
    }

    @Override
    public void onEditingChanged(boolean zoomOut) {
    }

    @Override
    public void onToolAction(Object... params) {
    }

    @Override
    public void onAngleChanged(float focalMovement) {
    }

    @Override
    public void onRotationChanged(float movement) {
    }

    public void onCameraReady() {
    }

    /**
     * Returning false leaves the touch to the view's own click and long-click handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    public void onRotate(boolean rotateRight) {
    }

    private void toggleFilterPanelInternal(final boolean shown) {
        // Dropped while a filter slide is running, or when the panel is already in the requested
        // state.
        if (animating) {
            return;
        }

        if (filterLayout == null) {
            initFilterLayout();
        }

        if (shown && filterLayout.getVisibility() == View.VISIBLE
                || !shown && filterLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // From here the toggle is committed, and only the slide's end listener clears the guard.
        animating = true;

        if (filterLayout == null) {
            initFilterLayout();
            filterPanelShown = shown;
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();

        // Showing makes the panel visible, slides it up by its own height and opens its clip over
        // 200 ms. Hiding slides it down and closes the clip in 100 ms, then leaves it INVISIBLE.
        if (shown) {
            filterLayout.setVisibility(View.VISIBLE);
            ObjectAnimator animator = createSlideUpAnimator(filterLayout);
            filterLayout.showClip(200);
            animatorSet.play(animator);
        } else {
            ObjectAnimator animator = createSlideDownAnimator(filterLayout);
            filterLayout.hideClip(100);
            animatorSet.play(animator);
            if (filterPanelShown) {
                AnalyticsEvents.track("campage_fliter_down");
            }
        }
        // The listener is added just after start; it only resets the guard and the final
        // visibility.
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;

                if (shown) {
                    filterLayout.setVisibility(View.VISIBLE);
                } else {
                    filterLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // The requested state is recorded as soon as the slide starts, not when it ends.
        filterPanelShown = shown;
        // Showing with shouldInitReward set creates and loads a new reward checker each time.
        if (shouldInitReward && shown) {
            initRewardChecker();
            rewardChecker.load();
        }
    }

    private void toggleBeautyPanel(final boolean shown) {
        // Same scheme as the filter panel, guarded by beautyAnimating.
        if (beautyAnimating) {
            return;
        }

        if (beautyLayout == null) {
            initBeautyLayout();
        }

        // Animates only when the requested state differs from beautyPanelShown and the panel's
        // visibility still matches the old state.
        if (beautyPanelShown != shown
                && (!shown || beautyLayout.getVisibility() != View.VISIBLE)
                && (shown || beautyLayout.getVisibility() == View.VISIBLE)) {
            beautyAnimating = true;

            AnimatorSet animatorSet = new AnimatorSet();

            if (shown) {
                beautyLayout.setVisibility(View.VISIBLE);
                ObjectAnimator animator = createSlideUpAnimator(beautyLayout);
                beautyLayout.showClip(200);
                animatorSet.play(animator);
            } else {
                ObjectAnimator animator = createSlideDownAnimator(beautyLayout);
                beautyLayout.hideClip(100);
                animatorSet.play(animator);
            }
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    beautyAnimating = false;
                    if (shown) {
                        beautyLayout.setVisibility(View.VISIBLE);
                    } else {
                        beautyLayout.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            // The requested state is recorded as soon as the slide starts.
            beautyPanelShown = shown;
        }
    }

    /**
     * Static so it holds no implicit reference to the fragment. It uses the looper of the thread
     * that constructs the fragment, so the fragment must be created on the UI thread for the view
     * updates it makes.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<CameraFragment> fragmentRef;

        public MessageHandler(CameraFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            // Messages that arrive after the fragment has been collected are dropped.
            CameraFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Both text codes cast obj to String, so senders must put a String or null there.
            switch (message.what) {
                case TOAST_SET_TEXT_INDICATOR:
                    fragment.showTextIndicator(message.obj != null ? (String) message.obj : null);
                    break;
                case MSG_HIDE_TEXT_VIEW:
                    fragment.hideTextIndicator();
                    break;
                case MSG_SHOW_TICK:
                    fragment.showCountdownTick(message.arg1);
                    break;
                case MSG_SHOW_ZOOM_LAYOUT:
                    fragment.showZoomLayout();
                    break;
                case MSG_HIDE_ZOOM_LAYOUT:
                    fragment.hideZoomLayout();
                    break;
                case MSG_RELOAD_LAST_MEDIA:
                    fragment.reloadLastMedia();
                    break;
                case TOAST_SETVIEW_CONTENT:
                    fragment.showToastMessage(message.obj != null ? (String) message.obj : null);
                    break;
                case MSG_HIDE_CAPTURE_CONTROLS:
                    fragment.hideCaptureControlsNow();
                    break;
                case MSG_HIDE_MASK_OVERLAY:
                    fragment.onHideMaskMessage();
                    break;
                case MSG_HIDE_COUNT_DOWN:
                    fragment.hideVideoCountdown();
                    break;
                default:
                    break;
            }
        }
    }
}
