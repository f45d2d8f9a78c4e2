/*
 * Hosts the collage editor: it takes picked images, GIFs and videos from its launch intent,
 * decodes them off the UI thread, then lets the user arrange them in a grid (collageLayout) or a
 * magazine template (magazineLayout) and decorate the result with borders, backgrounds, filters,
 * stickers, text, doodles and a watermark. editMode decides which of the two layouts each tool,
 * pop-menu action and export path works on, while entryMode records which one the session opened
 * in. Tool tabs go through onClick to selectTool, which hides every bar in editOperationView and
 * inflates the chosen bar from its ViewStub on first use. saveEdit picks either a still-image task
 * or one of several video exports; the video exports run on worker threads, call canContinueSaving
 * between steps so a cleared savingInProgress stops them, and end by posting an event or scanning
 * the file before the activity finishes and opens the preview.
 */
package com.melbera.camera.ui.collage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageNormalBlendFilter;
import com.ox.graffiti.GraffitoView;
import com.ox.graffiti.IndicativeHorizontalScrollView;
import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.db.BackgroundBean;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.BackgroundBarView;
import com.melbera.camera.ui.SavingVideoAnimationView;
import com.melbera.camera.ui.collage.search.SearchView;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.image.FilterBarView;
import com.melbera.camera.ui.image.MediaEditBaseActivity;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.image.edit.DoodleBarView;
import com.melbera.camera.ui.image.edit.EmojiBarView;
import com.melbera.camera.ui.image.edit.StickerSettingTopView;
import com.melbera.camera.ui.image.edit.StickerSettingView;
import com.melbera.camera.ui.image.edit.TextBarView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.ui.image.watermark.WatermarkLinearLayout;
import com.melbera.camera.ui.image.watermark.WatermarkSelectView;
import com.melbera.camera.ui.stash.container.ContainerView;
import com.melbera.camera.ui.stash.edit.StickerView;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.widget.BottomInsideBarView;
import com.melbera.camera.widget.CustomNumSeekBar;
import com.melbera.camera.widget.TextureVideoView;

import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.AppExitHelper;
import defaultpackage.AppSessionState;
import defaultpackage.BitmapBeanLoader;
import defaultpackage.BitmapFrame;
import defaultpackage.BitmapUtils;
import defaultpackage.BitmapUtils2;
import defaultpackage.BottomBarCallback;
import defaultpackage.EventBusHelper;
import defaultpackage.CanvasItem;
import defaultpackage.CollageChildView;
import defaultpackage.CollageTempletMap;
import defaultpackage.CoverListener;
import defaultpackage.CustomAlertDialog;
import defaultpackage.DataSaver;
import defaultpackage.DateSticker;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.ExitTextEvent;
import defaultpackage.FileUtils;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.FilterConstants;
import defaultpackage.FilterSortEvent;
import defaultpackage.FlaggedText;
import defaultpackage.GifEncoder;
import defaultpackage.AnimationEncoder;
import defaultpackage.GpReachEvent;
import defaultpackage.ImageCacheManager;
import defaultpackage.ImageViewLoader;
import defaultpackage.MagazineTempletListener;
import defaultpackage.MediaFileUtils;
import defaultpackage.ModuleEvent;
import defaultpackage.PolygonGroup;
import defaultpackage.RenderScriptBlur;
import defaultpackage.ResourceDataManager;
import defaultpackage.ResultData;
import defaultpackage.SearchImageListener;
import defaultpackage.SeekBarChangeListener;
import defaultpackage.SelectionListener;
import defaultpackage.StackBlur;
import defaultpackage.StickerEvent;
import defaultpackage.StickerLoadCallback;
import defaultpackage.StickerManager;
import defaultpackage.StorageUtils;
import defaultpackage.StoreDataManager;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.SubscribeSuccessEvent;
import defaultpackage.TemplateDownloadEvent;
import defaultpackage.TextStyler;
import defaultpackage.TimeSticker;
import defaultpackage.UserSettings;
import defaultpackage.VideoClip;
import defaultpackage.VideoComposer;
import defaultpackage.VideoTempletMap;
import defaultpackage.ViewRectUtils;
import defaultpackage.WatermarkManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the listener for both layouts' exchange and selection callbacks, the sticker
 * container, grid video playback, the bottom bar and the frame source for exportVideo; several
 * callbacks below are left empty because only some of these events change anything here.
 */
public class CollageActivity extends MediaEditBaseActivity implements View.OnClickListener, CollageRelativeLayout.BitmapExchangeListener,
        CollageRelativeLayout.OperationListener, CanvasEditEmojiView.EmojiEditCallback, ContainerView.ContainerListener,
        TextureVideoView.VideoPlayerListener, BitmapFrame.FrameBitmapProvider, BottomBarCallback {

    /**
     * editMode and entryMode hold one of these two values; branches that choose between
     * collageLayout and magazineLayout test editMode against them.
     */
    private static final int MODE_COLLAGE = 0;
    private static final int MODE_MAGAZINE = 1;

    private ProgressBarView progressBarView;
    private TextView exitButton;
    private LinearLayout flipLayout;
    private ValueAnimator popMenuShowAnimator;
    private TextView stickerLabel;
    private String backgroundItemName;
    private String entranceSource;
    private RelativeLayout watermarkLayout;
    private ImageView flipIcon;
    private ImageView changeIcon;
    private View videoModeLayout;
    private Animation topInAnimation;
    /**
     * Number of decoded source bitmaps, set once in initViews; a value of 1 makes the grid work on
     * singleSourceBitmaps, and values above 10 let sticker drags pause the grid animation in
     * onBeanDragged.
     */
    private int photoCount;
    private ToggleButton progressToggle;
    private TextView backgroundLabel;
    private TextView videoTimeTip;
    private ImageView watermarkImage;
    private ImageView frameNewFlag;
    private View graffitiTab;
    private RelativeLayout contentLayout;
    private GraffitoView graffitiView;
    /**
     * Session tracker; finish() saves a default record through it unless runWithSession has
     * already handed it a task.
     */
    private DataSaver sessionTracker;
    private LinearLayout rotateLayout;
    private ImageView videoSoundIcon;
    private ToggleButton templateToggle;
    private ImageView graffitiIcon;
    private View magazineTab;
    /**
     * The tool bar that togglePopMenu made invisible so the pop menu can take its place; the hide
     * animation in hidePopMenu shows it again when the animation value reaches 1.
     */
    private View hiddenChild;
    private View videoSoundLayout;
    private Animation topOutAnimation;
    private RelativeLayout contentContainer;
    private DoodleBarView doodleBar;
    private GPUImage gpuImage;
    private BackgroundBarView backgroundBar;
    private TextView soundToggleLabel;
    private ImageView rotateIcon;
    private TextView flipLabel;
    private StickerSettingView stickerSettingView;
    private ProgressBar loadingProgress;
    private AlphaAnimation fadeInAnimation;
    private View filterTab;
    private View borderAdjustLayout;
    private ImageView magazineIcon;
    private ImageView stickerIcon;
    private TextView graffitiLabel;
    private View closeLayout;
    /**
     * Together with lastTouchX, the last touch point seen by onExchangeStart or onExchangeMove;
     * onExchangeDrag measures the cover's move from this point.
     */
    private float lastTouchY;
    private TextView magazineLabel;
    private LinearLayout filterLayout;
    private SearchView searchView;
    private TextView watermarkLabel;
    private View bottomTab;
    private CollageFilterBarView collageFilterBar;
    private TempletBarView templetBar;
    private ContainerView dynamicElementContainer;
    private View stickerTab;
    /**
     * Picked media descriptors from the launch intent, index-aligned with sourceBitmaps; type 4
     * marks a video and type 1 a GIF in the checks below, and a replaced image overwrites its slot
     * here.
     */
    public ArrayList<BitmapBean> bitmapBeans;
    private FilterBarView filterBar;
    private TextView videoSoundTitle;
    private ValueAnimator popMenuHideAnimator;
    private View watermarkTab;
    private TextView textLabel;
    private TextView saveButton;
    private ImageView voiceOffIcon;
    private ImageView videoModeIcon;
    private BottomInsideBarView bottomInsideBar;
    public View popMenu;
    private LottieAnimationView loadingAnimation;
    private ImageView frameIcon;
    private View watermarkBar;
    private LinearLayout bottomOutsideLayout;
    /**
     * Bitmap loaded on a worker thread by the gallery-pick and search flows, read back on the UI
     * thread together with pickedBean to set the grid background image.
     */
    private Bitmap cachedBitmap;
    private TextView filterLabel;
    private LinearLayout voiceOffLayout;
    private ContainerView stickerContainer;
    private TextView templateLabel;
    /**
     * Decoded bitmaps, one per bean in the same order; whole-collage filters are computed from
     * these, and confirmed single-image filters, replacements and swaps write back into them.
     */
    public ArrayList<Bitmap> sourceBitmaps;
    private View progressLayout;
    private TextView videoModeLabel;
    private ImageView mirrorIcon;
    /**
     * Copies and trimmed videos made in the temp directory by fixPathsWithSpaces and
     * trimLongVideo; deleteTempFiles removes them in onDestroy.
     */
    private ArrayList<String> tempFilePaths;
    private TextView replaceLabel;
    private float lastScrollX;
    private AlphaAnimation fadeOutAnimation;
    /**
     * Frame reused by getFrameBitmap for static layouts, so each frame time draws stickers and
     * doodles onto the same bitmap instead of allocating a new one.
     */
    private Bitmap previewBitmap;
    private Animation bottomInAnimation;
    private CollageCoverView coverView;
    private BitmapBean pickedBean;
    private Handler mainHandler;
    /**
     * Latest loading task (the initial decode or an image replacement); onDestroy cancels it.
     */
    private AsyncTask currentTask;
    private ToggleButton backgroundToggle;
    private MagazineTempletBar magazineTempletBar;
    private ImageView filterIcon;
    private View loadingCover;
    private LinearLayout changeLayout;
    private TextView mirrorLabel;
    private View frameTab;
    private LinearLayout editOperationView;
    private StickerSettingTopView stickerSettingTopView;
    private TextView borderLabel;
    private ImageView textIcon;
    private ImageView collageFilterIcon;
    private LinearLayout mirrorLayout;
    private StickerManager stickerManager;
    /**
     * Whole-collage filter output, one bitmap per source bitmap, built on a worker thread;
     * recycled and cleared when the default filter is chosen or the filter tool is cancelled.
     */
    private ArrayList<Bitmap> filterBitmaps;
    private WatermarkManager watermarkManager;
    /**
     * Keeps onBeanDragged from pausing the grid animation more than once; onEditEnd resets it.
     */
    private boolean animationPaused;
    /**
     * Fractional part of screen width divided by tab width, computed in computeScrollStep and
     * added to the scroll position in onTemplateScrolled.
     */
    private float scrollFraction;
    private View templateTab;
    private LinearLayout replaceLayout;
    private View topLayout;
    private ImageView backgroundIcon;
    private TextView changeLabel;
    private ImageView replaceIcon;
    private View backgroundTab;
    private CustomAlertDialog gifConvertDialog;
    /**
     * Set by runWithSession once the session tracker has been given a task, so finish() does not
     * also save its default record.
     */
    private boolean sessionHandled;
    private View textTab;
    private UseEffectInfo useEffectInfo;
    private CustomAlertDialog exitDialog;
    private SavingVideoAnimationView savingAnimationView;
    private MagazineCollageRelativeLayout magazineLayout;
    private TextView progressText;
    private CollageRelativeLayout collageLayout;
    private EmojiBarView stickerBar;
    private Animation bottomOutAnimation;
    private TextView titleLabel;
    private TextView rotateLabel;
    private ImageView templateIcon;
    private String backgroundCategory;
    private TextBarView textBar;
    /**
     * Holds the only bitmap when a single image was picked; the grid layout is then given this
     * list instead of sourceBitmaps, so single-image changes for the grid must be written here.
     */
    private ArrayList<Bitmap> singleSourceBitmaps;
    /**
     * Last non-default whole-collage filter; reused by applyFilterIntensity and applied to
     * replacement images in onActivityResult.
     */
    private GPUImageFilter activeFilter;
    private IndicativeHorizontalScrollView templateScrollView;
    private View chooseTab;
    private Bitmap stickerBackground;
    private Bitmap blurredBackground;
    private float lastTouchX;
    private ImageView watermarkIcon;
    /**
     * Layout in use right now; it changes during the session when the user moves between the grid
     * and magazine tools.
     */
    private int editMode = MODE_COLLAGE;
    /**
     * Layout the session opened with; only initViews sets it, and it decides whether dismissing a
     * magazine template or receiving a template event switches layouts.
     */
    private int entryMode = MODE_COLLAGE;
    /**
     * Tool in use: R.id.filter means the pop-menu filter on one image, R.id.ll_collage_filter the
     * filter on the whole collage, and -1 no tool after text editing exits.
     */
    private int currentToolId = R.id.template_btn;
    /**
     * Tool to return to when the single-image filter is confirmed or cancelled, through
     * restoreToolState.
     */
    private int toolBeforeFilter = R.id.template_btn;
    /**
     * Global sound switch for the grid's video cells, also reported as soundOn or soundOff in the
     * save analytics.
     */
    private boolean videoSoundOn = false;
    /**
     * True plays clips one after another, false plays them all together; it changes the duration
     * math in computeTotalDuration and computeDuration and is passed to the grid and the video
     * composer.
     */
    private boolean playInOrder = true;
    /**
     * Set when a video export starts and cleared on failure, on exit and on success; export
     * threads read it through canContinueSaving and stop, deleting their output, once it is false.
     * startSave also uses it to ignore a second save.
     */
    private boolean savingInProgress = false;
    /**
     * Makes the magazine tab hand the source bitmaps to the magazine layout and select the
     * intent's template only on its first visit; a downloaded template also clears it.
     */
    private boolean firstTemplateLoad = true;
    /**
     * Export paths draw the watermark only while this is true; it starts from the manager's state
     * in initViews and follows picks in showWatermarkBar.
     */
    private boolean watermarkEnabled = true;
    /**
     * Magazine template package from the intent, then the package of the last template applied.
     */
    private String templatePkgName = "";
    private boolean filterChanged = false;
    private boolean frameChanged = false;
    /**
     * Measured width of one tool tab; -1 until the first tab-bar scroll measures it in
     * captureTemplateWidth.
     */
    private float baseWidth = -1.0F;
    /**
     * Whole number of tool tabs that fit across the screen; -1 until computeScrollStep has a width
     * to work with.
     */
    private int pageCount = -1;
    private boolean pendingRefresh = false;
    private boolean resumeRefresh = false;
    private boolean reservedFlag = false;
    /**
     * These four fields hold the sticker bar state a sticker event asked for; the sticker
     * manager's load callback applies them and resets them to "" and -1.
     */
    private String pendingStickerPkg = "";
    private String pendingGifTitle = "";
    private int pendingGifPosition = -1;
    private int pendingStickerPosition = -1;

    /**
     * Once the exchange drag cover hides, both layouts reset their child states.
     */
    private CoverListener coverListener = new CoverListener() {
        @Override
        public void onCoverChanged(boolean show) {
            if (!show) {
                collageLayout.resetChildStates();
                magazineLayout.resetChildStates();
            }
        }
    };

    /**
     * Applies grid template and ratio picks made in templetBar.
     */
    private SelectionListener templetSelectListener = new SelectionListener() {
        @Override
        public void onItemSelected(PolygonGroup templet) {
            collageLayout.setTemplet(templet);
            hidePopMenuAndRefresh();
        }

        @Override
        public void onRatioSelected(Ratio.RATIO type) {
            collageLayout.setType(type);
            templetBar.setType(type);
            hidePopMenuAndRefresh();
            // A new ratio moves the collage content on screen, so the sticker and doodle layers
            // take the new bounds, the watermark is placed again, and with video or GIF cells the
            // time tip moves to 10 dp below the top of the content.
            stickerContainer.setBoundRect(collageLayout.getContentRectOfScreen());
            graffitiView.setBoundRect(collageLayout.getContentRectOfScreen());
            if (watermarkLayout != null) {
                refreshWatermarkPosition();
            }
            if (editMode == MODE_COLLAGE && hasMediaBean()) {
                RectF rectF = collageLayout.getContentRectOfScreen();
                ((RelativeLayout.LayoutParams) videoTimeTip.getLayoutParams())
                        .setMargins(0, (int) rectF.top + DensityUtils.dpToPx(getApplicationContext(), 10.0F), 0, 0);
            }
        }
    };

    /**
     * Applies magazine template picks from the magazine bar.
     */
    private MagazineTempletListener magazineTempletListener = new MagazineTempletListener() {
        @Override
        public void onTemplateSelected(Object item, int background, float ratio, final MagazineBean bean) {
            magazineLayout.setMagazine(ratio, background, item, bean);
            // The new content rect is read 200 ms later, after the magazine has laid out; the
            // template package is recorded at that point too.
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    stickerContainer.setBoundRect(magazineLayout.getContentRectOfScreen());
                    graffitiView.setBoundRect(magazineLayout.getContentRectOfScreen());
                    dynamicElementContainer.setBoundRect(magazineLayout.getContentRectOfScreen());
                    if (watermarkLayout != null) {
                        refreshWatermarkPosition();
                    }
                    templatePkgName = bean.getPackageName();
                }
            }, 200L);
        }

        @Override
        public void onTemplateDismiss() {
            // Dismissing the template bar moves a session that began in grid mode to the magazine
            // layout; the watermark is hidden by setting alpha 0, which layoutWatermark detects
            // later and fades back in.
            if (entryMode == MODE_COLLAGE) {
                switchToMagazineMode();
            }
            if (watermarkLayout != null && watermarkLayout.getVisibility() == View.VISIBLE) {
                watermarkLayout.setAlpha(0.0F);
            }
        }

        @Override
        public void onTemplateLoaded(int previewWidth) {
            // Passes the preview width on so the magazine layout loads its animated elements at
            // that size.
            magazineLayout.loadDynamicElement(previewWidth);
        }
    };

    /**
     * Request code 108 marks a launch from the template entrance; onCreate and initViews read this
     * to start in magazine mode.
     */
    public boolean isTemplateEntrance() {
        return getIntent().getIntExtra("req_code", 0) == 108;
    }

    /**
     * Frame source for the GIF encoders that renders the grid at a given time. It holds the
     * activity weakly and returns null once the activity is collected or finishing, so a running
     * encoder holds no strong reference to it.
     */
    static class CollageFrameProvider implements BitmapFrame.FrameBitmapProvider {

        private WeakReference<CollageActivity> activityRef;

        public CollageFrameProvider(CollageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Bitmap getFrameBitmap(long time) {
            CollageActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                return activity.collageLayout.renderFrame(time);
            }
            return null;
        }
    }

    /**
     * Frame source that returns only the overlay layer: doodles and stickers drawn at the
     * requested time onto a transparent bitmap of the output size, which the second encoding pass
     * lays over the composed video.
     */
    static class OutputFrameProvider implements BitmapFrame.FrameBitmapProvider {

        private WeakReference<CollageActivity> activityRef;

        public OutputFrameProvider(CollageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Bitmap getFrameBitmap(long time) {
            CollageActivity activity = activityRef.get();
            if (activity != null) {
                Rect outputRect = activity.collageLayout.getOutputSize();
                Bitmap bitmap = Bitmap.createBitmap(outputRect.width(), outputRect.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Output width divided by the width of the children's rect scales layer
                // coordinates to output pixels; the same factor is used for doodles and stickers.
                activity.graffitiView.drawTo(canvas, bitmap.getWidth() / activity.collageLayout.getAllChildRect().width());
                activity.stickerContainer.drawFrame(canvas, bitmap.getWidth() / activity.collageLayout.getAllChildRect().width(), (int) time);
                return bitmap;
            }
            return null;
        }
    }

    /**
     * Wraps the images in a bundle under "images", stored in the intent under the same key, which
     * is the nesting onCreate reads back; the request code is stored too so isTemplateEntrance can
     * check it.
     */
    public static void launchWithEntrance(Activity activity, ArrayList<BitmapBean> images, int requestCode, String entrance) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", images);
        intent.putExtra("images", bundle);
        intent.putExtra("req_code", requestCode);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
        intent.setClass(activity, CollageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch, naming a background category and item; initViews then opens the background tool
     * and asks its bar to select that item.
     */
    public static void launchWithBackground(Activity activity, ArrayList<BitmapBean> images, String categoryName, String itemName, int requestCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", images);
        intent.putExtra("images", bundle);
        intent.putExtra("req_code", requestCode);
        intent.putExtra("IMAGE_BACKGROUND_CATEGORY_NAME", categoryName);
        intent.putExtra("IMAGE_BACKGROUND_ITEM_NAME", itemName);
        intent.setClass(activity, CollageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch with a magazine template package, which initViews selects when the request code
     * marks the template entrance.
     */
    public static void launchWithTemplate(Activity activity, ArrayList<BitmapBean> images, String packageName, int requestCode, String action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", images);
        intent.putExtra("images", bundle);
        intent.putExtra("req_code", requestCode);
        intent.putExtra("IMAGE_TMEPLATE_PKG_NAME", packageName);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", action);
        intent.setClass(activity, CollageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserSettings.setArtistEnable(true);
        Intent intent = getIntent();
        ImageViewLoader.initLoader();
        // Images arrive inside a nested bundle; without it bitmapBeans stays null and the activity
        // finishes below.
        Bundle bundle = intent.getBundleExtra("images");
        if (bundle != null) {
            bitmapBeans = bundle.getParcelableArrayList("images");
        }
        backgroundCategory = intent.getStringExtra("IMAGE_BACKGROUND_CATEGORY_NAME");
        backgroundItemName = intent.getStringExtra("IMAGE_BACKGROUND_ITEM_NAME");
        templatePkgName = intent.getStringExtra("IMAGE_TMEPLATE_PKG_NAME");
        entranceSource = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");

        if (bitmapBeans != null && bitmapBeans.size() != 0) {
            // From the template entrance, a template for this number of images must exist, or the
            // activity closes before inflating its layout.
            if (isTemplateEntrance()) {
                List beans = ResourceDataManager.getInstance().getMagazinesByType(bitmapBeans.size(), false);
                if (beans == null || beans.size() == 0) {
                    finish();
                    return;
                }
            }
            setContentView(R.layout.activity_collage);

            loadingAnimation = (LottieAnimationView) findViewById(R.id.animator_view);
            loadingCover = findViewById(R.id.loading_cover);
            savingAnimationView = (SavingVideoAnimationView) findViewById(R.id.saving_video_anim_view);
            // The loading cover consumes every touch, so the editor cannot be used while media
            // loads or saves.
            loadingCover.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            titleLabel = (TextView) findViewById(R.id.collage_title);
            saveButton = (TextView) findViewById(R.id.save);
            exitButton = (TextView) findViewById(R.id.exit);
            TextStyler.applyTitleFont(titleLabel);
            TextStyler.applyFont(saveButton, exitButton);
            mainHandler = new Handler();
            // Decodes the picked media on a worker thread and builds the rest of the UI only when
            // it returns, since initViews reads sourceBitmaps.
            currentTask = new AsyncTask() {

                @Override
                public Object doInBackground(Object[] params) {
                    return process(params);
                }

                @Override
                public void onPostExecute(Object result) {
                    finishLoad((ArrayList<Bitmap>) result);
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    CollageActivity.this.showLoading();
                }

                // Paths with spaces are copied first, then every bitmap loads. Each video gets its
                // size filled and, when its duration exceeds 30000, a trimmed copy; a GIF with no
                // duration has one filled in.
                protected ArrayList<Bitmap> process(Object... params) {
                    ArrayList photoBeans = (ArrayList) params[0];
                    CollageActivity.this.fixPathsWithSpaces(photoBeans);
                    ArrayList<Bitmap> bitmaps = BitmapUtils.loadBitmaps(photoBeans);
                    for (BitmapBean b : (ArrayList<BitmapBean>) photoBeans) {
                        if (b.type == 4) {
                            BitmapBeanLoader.fillSize(b);
                            if (b.duration > 30000L) {
                                CollageActivity.this.trimLongVideo(b);
                            }
                        } else if (b.type == 1 && b.duration <= 0L) {
                            BitmapBeanLoader.fillDuration(b);
                        }
                        // A video whose width or height is still 0 after filling cannot be laid
                        // out; returning null makes finishLoad close the activity.
                        if (b.type == 4 && (b.width == 0 || b.height == 0)) {
                            bitmaps = null;
                            break;
                        }
                    }
                    return bitmaps;
                }

                protected void finishLoad(ArrayList<Bitmap> result) {
                    super.onPostExecute(result);
                    CollageActivity.this.hideLoading();
                    // A bitmap that failed to load leaves fewer results than beans, which also
                    // ends the session instead of showing a partial collage.
                    if (result == null || result.size() != bitmapBeans.size()) {
                        CollageActivity.this.finish();
                    } else {
                        sourceBitmaps = result;
                        initViews();
                    }
                }
            };
            currentTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, bitmapBeans);
        } else {
            finish();
        }

        if (isTemplateEntrance() && titleLabel != null) {
            titleLabel.setText(R.string.entrance_template);
        }
        stickerManager = new StickerManager(this);
        // When stickers finish loading, the package, GIF title and scroll positions queued by
        // refreshSticker are pushed into the bar and reset, so each is applied once; while the bar
        // is not yet inflated they stay queued.
        stickerManager.setLoadCallback(new StickerLoadCallback() {
            @Override
            public void onLoaded() {
                if (stickerBar != null) {
                    stickerBar.setSelectPakName(pendingStickerPkg);
                    stickerBar.setGifTitle(pendingGifTitle);
                    stickerBar.setStickerAutoScrollPosition(pendingStickerPosition);
                    stickerBar.setGifAutoScrollPosition(pendingGifPosition);
                    pendingStickerPosition = -1;
                    pendingGifPosition = -1;
                    stickerBar.refreshData();
                    stickerBar.notifyDataChanged();
                    pendingStickerPkg = "";
                    pendingGifTitle = "";
                }
            }
        });
        // Registers the @Subscribe handlers below; onDestroy unregisters them.
        EventBusHelper.getInstance().register(this);

        sessionTracker = new DataSaver();
        sessionTracker.reset();
        DataSaver.logEvent("in", "where", "collage");
        if (!UserSettings.isHasUseCollage()) {
            UserSettings.setHasUseCollage(true);
        }
        useEffectInfo = new UseEffectInfo();
    }

    /**
     * Shows the saving overlay at progress 1; the export paths then animate it toward 50 and 90
     * and set 100 once the file is written.
     */
    private void showSavingAnimation() {
        savingAnimationView.setBackgroundColor(getResources().getColor(R.color.white_top_mask_color));
        savingAnimationView.show();
        savingAnimationView.setProgress(1);
    }

    private void hideSavingAnimation() {
        savingAnimationView.hide();
    }

    private void showLoadingAnimation() {
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
    }

    private void hideLoadingAnimation() {
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.GONE);
    }

    /**
     * Runs after the media has loaded: binds the views and listeners, then sets up either the
     * magazine layout (template entrance) or the grid with its first template, and starts the
     * blurred background.
     */
    private void initViews() {
        topLayout = findViewById(R.id.rl_top_layout);
        contentContainer = (RelativeLayout) findViewById(R.id.content);
        templateTab = findViewById(R.id.normal_puzzle_layout);
        frameTab = findViewById(R.id.frame_layout);
        backgroundTab = findViewById(R.id.menu_background_layout);
        magazineTab = findViewById(R.id.magazine_puzzle_layout);
        stickerTab = findViewById(R.id.ll_collage_sticker);
        filterTab = findViewById(R.id.ll_collage_filter);
        textTab = findViewById(R.id.ll_collage_text);
        graffitiTab = findViewById(R.id.ll_collage_graffiti);
        videoModeLayout = findViewById(R.id.video_mode_layout);
        videoSoundLayout = findViewById(R.id.video_sound_layout);
        watermarkTab = findViewById(R.id.ll_collage_watermark);
        chooseTab = findViewById(R.id.choose_tab);
        bottomTab = findViewById(R.id.bottom_tab);
        frameNewFlag = (ImageView) findViewById(R.id.frame_new_flag);
        editOperationView = (LinearLayout) findViewById(R.id.edit_operation_view);
        bottomOutsideLayout = (LinearLayout) findViewById(R.id.bottom_layout_outside);
        templetBar = (TempletBarView) findViewById(R.id.template_bar);

        contentLayout = (RelativeLayout) findViewById(R.id.image_content);
        collageLayout = (CollageRelativeLayout) findViewById(R.id.collage_layout);
        magazineLayout = (MagazineCollageRelativeLayout) findViewById(R.id.magazine_layout);
        magazineLayout.setOnBitmapExchangeListener(this);
        magazineLayout.setOnOperationListener(this);
        collageLayout.setMediaPlayerCallback(this);
        collageLayout.setOnBitmapExchangeListener(this);
        collageLayout.setOnOperationListener(this);
        // Tapping around the collage closes the pop menu unless the grid is editing and the
        // magazine is in filter mode at the same time; the listener consumes every touch.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!collageLayout.isEditing() || !magazineLayout.isFilterMode()) {
                        hidePopMenuAndRefresh();
                    }
                }
                return true;
            }
        });
        popMenu = findViewById(R.id.pop_menu);
        closeLayout = findViewById(R.id.close_layout);
        ((TextView) findViewById(R.id.close_pop_menu_text)).setText(getString(R.string.back).toUpperCase());
        replaceLayout = (LinearLayout) findViewById(R.id.replace_layout);
        replaceIcon = (ImageView) findViewById(R.id.replace);
        replaceLabel = (TextView) findViewById(R.id.replace_text);
        replaceLabel.setText(getString(R.string.replace).toUpperCase());
        rotateLayout = (LinearLayout) findViewById(R.id.rotate_layout);
        rotateIcon = (ImageView) findViewById(R.id.rotate);
        rotateLabel = (TextView) findViewById(R.id.rotate_text);
        rotateLabel.setText(getString(R.string.image_edit_rotate).toUpperCase());
        mirrorLayout = (LinearLayout) findViewById(R.id.mirror_layout);
        mirrorIcon = (ImageView) findViewById(R.id.mirror);
        mirrorLabel = (TextView) findViewById(R.id.mirror_text);
        mirrorLabel.setText(getString(R.string.image_edit_other_mirror).toUpperCase());
        filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        filterIcon = (ImageView) findViewById(R.id.filter);
        filterLabel = (TextView) findViewById(R.id.filter_text);
        filterLayout.setVisibility(View.GONE);
        changeLayout = (LinearLayout) findViewById(R.id.change_layout);
        changeIcon = (ImageView) findViewById(R.id.change);
        changeLabel = (TextView) findViewById(R.id.change_text);
        changeLabel.setText(getString(R.string.change).toUpperCase());
        flipLayout = (LinearLayout) findViewById(R.id.flip_layout);
        flipIcon = (ImageView) findViewById(R.id.flip);
        flipLabel = (TextView) findViewById(R.id.flip_text);
        flipLabel.setText(getString(R.string.flip).toUpperCase());
        voiceOffLayout = (LinearLayout) findViewById(R.id.voice_off_layout);
        voiceOffIcon = (ImageView) findViewById(R.id.voice_off);
        soundToggleLabel = (TextView) findViewById(R.id.voice_off_text);
        soundToggleLabel.setText(getString(R.string.voice_off).toUpperCase());
        templateIcon = (ImageView) findViewById(R.id.normal_puzzle_icon);
        frameIcon = (ImageView) findViewById(R.id.frame_icon);
        backgroundIcon = (ImageView) findViewById(R.id.menu_background_icon);
        magazineIcon = (ImageView) findViewById(R.id.magazine_puzzle_icon);
        stickerIcon = (ImageView) findViewById(R.id.iv_collage_sticker);
        collageFilterIcon = (ImageView) findViewById(R.id.iv_collage_filter);
        textIcon = (ImageView) findViewById(R.id.iv_collage_text);
        graffitiIcon = (ImageView) findViewById(R.id.iv_collage_graffiti);
        videoModeIcon = (ImageView) findViewById(R.id.video_mode_icon);
        videoSoundIcon = (ImageView) findViewById(R.id.video_sound_icon);
        watermarkIcon = (ImageView) findViewById(R.id.iv_collage_watermark);

        templateToggle = (ToggleButton) findViewById(R.id.template_btn);
        progressToggle = (ToggleButton) findViewById(R.id.progress_btn);
        backgroundToggle = (ToggleButton) findViewById(R.id.background_btn);
        templateLabel = (TextView) findViewById(R.id.normal__puzzle_text);
        borderLabel = (TextView) findViewById(R.id.frame_text);
        backgroundLabel = (TextView) findViewById(R.id.menu_background_text);
        magazineLabel = (TextView) findViewById(R.id.magazine_puzzle_text);
        stickerLabel = (TextView) findViewById(R.id.tv_collage_sticker);
        filterLabel = (TextView) findViewById(R.id.tv_collage_filter);
        textLabel = (TextView) findViewById(R.id.tv_collage_text);
        graffitiLabel = (TextView) findViewById(R.id.tv_collage_graffiti);
        videoModeLabel = (TextView) findViewById(R.id.video_mode_text);
        videoSoundTitle = (TextView) findViewById(R.id.video_sound_text);
        watermarkLabel = (TextView) findViewById(R.id.tv_collage_watermark);
        TextStyler.applyFont(templateLabel, borderLabel, backgroundLabel, magazineLabel, stickerLabel, filterLabel, textLabel, graffitiLabel, videoModeLabel, videoSoundTitle, watermarkLabel);

        templateLabel.setText(R.string.collage_template);
        borderLabel.setText(R.string.collage_border);
        backgroundLabel.setText(R.string.collage_background);
        magazineLabel.setText(R.string.collage_magazine);
        stickerLabel.setText(R.string.image_edit_sticker);
        filterLabel.setText(R.string.image_edit_filter);
        textLabel.setText(R.string.image_preview_text);
        videoModeLabel.setText(R.string.collage_video_mode_playall);
        graffitiLabel.setText(R.string.image_edit_doodle);
        // This later text replaces the play-all text set above, matching playInOrder's initial
        // value of true.
        videoModeLabel.setText(R.string.collage_video_mode_inorder);
        videoSoundTitle.setText(R.string.collage_video_sound);
        watermarkLabel.setText(R.string.watermark);
        videoSoundIcon.setImageResource(R.drawable.icon_grid_voice_off);
        videoModeIcon.setImageResource(R.drawable.icon_grid_inorder);

        progressLayout = findViewById(R.id.progress_layout);
        progressText = (TextView) findViewById(R.id.progress_tv);
        TextStyler.applyFont(progressText);
        coverView = (CollageCoverView) findViewById(R.id.collage_cover);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);

        coverView.setListener(coverListener);

        templateScrollView = (IndicativeHorizontalScrollView) findViewById(R.id.scroll_view);
        templateScrollView.setCollageActivity(this);
        templateScrollView.setType(5);
        // The first scroll only measures a tab's width; later scrolls compute how many tabs fit if
        // that is still unknown, and onResume uses both for tab tracking.
        templateScrollView.setOnHorScrollChangeListener(new IndicativeHorizontalScrollView.OnHorScrollChangeListener() {
            @Override
            public void onHorScrollChanged(int dx, int scrollX) {
                if (baseWidth <= 0.0F) {
                    captureTemplateWidth();
                    return;
                }
                if (pageCount <= 0) {
                    computeScrollStep();
                }
                lastScrollX = dx;
            }
        });

        templateTab.setOnClickListener(this);
        frameTab.setOnClickListener(this);
        backgroundTab.setOnClickListener(this);
        magazineTab.setOnClickListener(this);
        stickerTab.setOnClickListener(this);
        filterTab.setOnClickListener(this);
        textTab.setOnClickListener(this);
        graffitiTab.setOnClickListener(this);
        templateToggle.setOnClickListener(this);
        progressToggle.setOnClickListener(this);
        backgroundToggle.setOnClickListener(this);
        videoModeLayout.setOnClickListener(this);
        videoSoundLayout.setOnClickListener(this);
        watermarkTab.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        replaceLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        mirrorLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        changeLayout.setOnClickListener(this);
        flipLayout.setOnClickListener(this);
        voiceOffLayout.setOnClickListener(this);

        watermarkManager = new WatermarkManager(this);
        watermarkManager.setListener(new WatermarkManager.WatermarkChangeListener() {
            @Override
            public void onWatermarkChanged() {
                refreshWatermarkPosition();
                watermarkImage.setImageBitmap(watermarkManager.renderWatermark(watermarkManager.getSelectedWatermark()));
            }
        });
        // Export paths draw the watermark only while watermarkEnabled is true; initWatermarkLayer
        // then shows the selected watermark's preview or none.
        watermarkEnabled = watermarkManager.hasWatermark();
        initWatermarkLayer();

        stickerContainer = (ContainerView) findViewById(R.id.collage_container_view);
        stickerContainer.setContainerListener(this);
        stickerContainer.setStickerEditListener(this);
        dynamicElementContainer = (ContainerView) findViewById(R.id.dynamic_element_container);
        // While an element of the magazine's animated layer is being added, the sticker layer
        // stops taking touches; it takes them again when editing ends. The other callbacks are not
        // needed here.
        dynamicElementContainer.setContainerListener(new ContainerView.ContainerListener() {
            @Override
            public void onBeanAdded(CanvasItem item) {
                if (stickerContainer != null) {
                    stickerContainer.setTouchable(false);
                }
            }

            @Override
            public void onEditEnd() {
                if (stickerContainer != null) {
                    stickerContainer.setTouchable(true);
                }
            }

            @Override
            public void onBeanRemoved(int action, CanvasItem item) {
            }

            @Override
            public void onBeanTouched(CanvasItem item, boolean byUser) {
            }

            @Override
            public void onTouchDown() {
            }

            @Override
            public void onBeanDragged() {
            }

            @Override
            public void onEditStart() {
            }

            @Override
            public void onBeanUpdated(CanvasItem item) {
            }
        });
        setupItemSelectionListeners();
        magazineLayout.setDynamicElementContainer(dynamicElementContainer);
        // Runs once after the first layout, when the content rect is known: grid mode sets the
        // sticker bounds and places the time tip at once, magazine mode waits 200 ms for the
        // magazine to lay out. The listener then removes itself.
        contentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (editMode == MODE_COLLAGE) {
                    RectF rectF = collageLayout.getContentRectOfScreen();
                    stickerContainer.setBoundRect(rectF);
                    ((RelativeLayout.LayoutParams) videoTimeTip.getLayoutParams())
                            .setMargins(0, (int) rectF.top + DensityUtils.dpToPx(getApplicationContext(), 10.0F), 0, 0);
                    updateVideoTimeTip();
                } else {
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            stickerContainer.setBoundRect(magazineLayout.getContentRectOfScreen());
                            dynamicElementContainer.setBoundRect(magazineLayout.getContentRectOfScreen());
                        }
                    }, 200L);
                }
                contentLayout.removeOnLayoutChangeListener(this);
            }
        });
        graffitiView = (GraffitoView) findViewById(R.id.graffiti_view);
        photoCount = sourceBitmaps.size();

        if (UserSettings.isCollageNew()) {
            frameNewFlag.setVisibility(View.VISIBLE);
        } else {
            frameNewFlag.setVisibility(View.GONE);
        }

        // With one image the grid is given this separate list holding the same bitmap.
        singleSourceBitmaps = new ArrayList<>();
        if (photoCount == 1) {
            singleSourceBitmaps.add(sourceBitmaps.get(0));
        }

        // Template entrance: start in magazine mode, hide the grid-only tabs, hand the bitmaps to
        // the magazine, select the intent's template and open the magazine bar by running its tab
        // click.
        if (isTemplateEntrance()) {
            editMode = MODE_MAGAZINE;
            entryMode = MODE_MAGAZINE;
            titleLabel.setText(R.string.entrance_template);
            templateTab.setVisibility(View.GONE);
            frameTab.setVisibility(View.GONE);
            backgroundTab.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            magazineLayout.setVisibility(View.VISIBLE);
            updateToolBackground(R.id.magazine_puzzle_layout);
            applyPopMenuStyle();
            magazineLayout.setSourceBitmaps(sourceBitmaps);
            getMagazineTempletBar().selectByPackageName(templatePkgName);
            onClick(magazineTab);
        } else {
            editMode = MODE_COLLAGE;
            entryMode = MODE_COLLAGE;
            titleLabel.setText(R.string.entrance_collage);
            ArrayList<PolygonGroup> templets;
            // Grid templates are looked up by image count, from the video table when any cell is a
            // video or GIF; the first one is applied at 1:1 with spacing 15.
            if (hasMediaBean()) {
                templets = VideoTempletMap.templetsByCount.get(photoCount);
            } else {
                templets = CollageTempletMap.templetsByCount.get(photoCount);
            }

            Ratio.RATIO type = Ratio.RATIO.RATIO_1_1;
            collageLayout.setType(type);

            if (photoCount == 1) {
                collageLayout.setSourceBitmaps(singleSourceBitmaps);
            } else {
                collageLayout.setSourceBitmaps(sourceBitmaps);
            }

            collageLayout.setSourceBitmapBeans(bitmapBeans);
            collageLayout.setTemplet(templets.get(0));
            collageLayout.setDistanceProgress(15);
            collageLayout.applyTemplet();

            templetBar.setup(templets, type, templetSelectListener);
            updateToolBackground(R.id.normal_puzzle_layout);
            applyPopMenuStyle();

            // A background category from the intent opens the background tool and asks its bar to
            // select the named item.
            if (backgroundCategory != null) {
                updateToolBackground(R.id.menu_background_layout);
                selectTool(R.id.menu_background_layout);
                backgroundBar.requestCategoryRefresh(backgroundCategory, backgroundItemName);
            }
        }

        updateTabVisibility();
        videoTimeTip = (TextView) findViewById(R.id.video_time_tip);
        TextStyler.applyFont(videoTimeTip);

        // Blur the collage off the UI thread for the sticker panel and page background.
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blurs whichever layout the session opened in, 250 ms after setup.
                    if (!isTemplateEntrance()) {
                        buildStickerBackground(collageLayout.getCollageBitmap());
                    } else {
                        buildStickerBackground(magazineLayout.getCollageBitmap());
                    }
                    // The page background is set only if the blur produced a bitmap; any exception
                    // is printed and leaves the page without it.
                    if (blurredBackground != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) findViewById(R.id.iv_background)).setImageBitmap(blurredBackground);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 250L);
    }

    /**
     * Hides tools that do not apply. The sound and play-mode switches stay only for grid mode with
     * video or GIF cells, the whole-collage filter is hidden in that case, and the magazine tab is
     * hidden either then or when the store lists no template for this number of images. Nothing
     * here shows a hidden tab again.
     */
    private void updateTabVisibility() {
        if (!hasMediaBean() || editMode != MODE_COLLAGE) {
            videoSoundLayout.setVisibility(View.GONE);
            videoModeLayout.setVisibility(View.GONE);
        }

        if (hasMediaBean() && editMode == MODE_COLLAGE) {
            filterTab.setVisibility(View.GONE);
        }

        if (hasMediaBean() && editMode == MODE_COLLAGE || !isTemplateCountInStore(sourceBitmaps.size())) {
            magazineTab.setVisibility(View.GONE);
        }
    }

    /**
     * Length of the video and GIF content: the longest one when played in order, the sum otherwise.
     */
    private int computeTotalDuration() {
        // With a 3000 video, a 5000 GIF and a still image: in order gives 5000, play-all gives
        // 8000; still images add nothing.
        int duration = 0;
        for (BitmapBean b : bitmapBeans) {
            if (playInOrder) {
                if ((b.type == 4 || b.type == 1) && b.duration > duration) {
                    duration = (int) b.duration;
                }
            } else if (b.type == 4 || b.type == 1) {
                duration = (int) (duration + b.duration);
            }
        }
        return duration;
    }

    /**
     * Shows whole seconds with a floor of 1: a total of 2500 shows 2, 400 shows 1; a total of 0
     * hides the tip, as does any layout without video or GIF cells.
     */
    private void updateVideoTimeTip() {
        if (hasMediaBean() && editMode == MODE_COLLAGE) {
            videoTimeTip.setVisibility(View.VISIBLE);
            int duration = computeTotalDuration();
            if (duration > 0) {
                int seconds = Math.max(duration / 1000, 1);
                videoTimeTip.setText(getString(R.string.video_time_tip, Integer.valueOf(seconds)));
            } else {
                videoTimeTip.setVisibility(View.GONE);
            }
        } else {
            videoTimeTip.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the border bar, as is applyDistanceProgress; both mark the frame as changed so the
     * save analytics report a frame edit.
     */
    public void applyRoundProgress(int progress) {
        if (collageLayout != null) {
            collageLayout.setRoundProgress(progress);
            frameChanged = true;
        }
    }

    public void applyDistanceProgress(int progress) {
        if (collageLayout != null) {
            collageLayout.setDistanceProgress(progress);
            frameChanged = true;
        }
    }

    /**
     * Releases what the editor holds: event registration, animators, bitmaps and layer views, then
     * the image cache and temp copies.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UserSettings.setArtistEnable(false);
        EventBusHelper.getInstance().unregister(this);
        if (templateScrollView != null) {
            templateScrollView.stopCollageSync();
        }
        if (sessionTracker != null) {
            sessionTracker.close();
        }
        if (popMenuShowAnimator != null) {
            popMenuShowAnimator.removeAllUpdateListeners();
            popMenuShowAnimator.cancel();
            popMenuShowAnimator = null;
        }
        if (popMenuHideAnimator != null) {
            popMenuHideAnimator.removeAllUpdateListeners();
            popMenuHideAnimator.cancel();
            popMenuHideAnimator = null;
        }
        // A throw inside this block is swallowed, so the cache clear and temp-file deletion after
        // it still run.
        try {
            if (currentTask != null) {
                currentTask.cancel(true);
            }
            if (sourceBitmaps != null) {
                sourceBitmaps.clear();
            }
            if (filterBitmaps != null) {
                filterBitmaps.clear();
            }
            if (singleSourceBitmaps != null) {
                singleSourceBitmaps.clear();
            }
            if (collageLayout != null) {
                collageLayout.release();
            }
            if (magazineLayout != null) {
                magazineLayout.clearSourceBitmaps();
            }
            if (collageFilterBar != null) {
                collageFilterBar.release();
            }
            if (stickerContainer != null) {
                stickerContainer.release();
            }
            if (dynamicElementContainer != null) {
                dynamicElementContainer.release();
            }
            if (graffitiView != null) {
                graffitiView.release();
            }
            if (stickerManager != null) {
                stickerManager.release();
            }
            if (stickerBackground != null && !stickerBackground.isRecycled()) {
                stickerBackground.recycle();
                stickerBackground = null;
            }
            if (blurredBackground != null && !blurredBackground.isRecycled()) {
                blurredBackground.recycle();
                blurredBackground = null;
            }
            System.gc();
        } catch (Throwable tw) {
        }
        ImageCacheManager.getInstance().clearCache();
        deleteTempFiles();
    }

    /**
     * Sets the white bottom bar and pop-menu icons; views not yet inflated are null and skipped.
     */
    public void applyPopMenuStyle() {
        int colorHighlight = getResources().getColor(R.color.collage_highlight_color);
        if (bottomTab != null) {
            bottomTab.setBackgroundResource(R.drawable.image_edit_bottom_bg);
            bottomTab.setBackgroundColor(0xffffffff);
        }
        if (collageFilterBar != null) {
            collageFilterBar.setColors(0xffffffff, colorHighlight);
        }
        if (popMenu != null) {
            popMenu.setBackgroundResource(R.color.white_top_mask_color);
        }
        if (filterIcon != null) {
            filterIcon.setImageResource(R.drawable.edit_icon_filter);
            filterIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
        if (replaceIcon != null) {
            replaceIcon.setImageResource(R.drawable.icon_grid_replace);
            replaceIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
        if (rotateIcon != null) {
            rotateIcon.setImageResource(R.drawable.edit_icon_rotate);
            rotateIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
        if (mirrorIcon != null) {
            mirrorIcon.setImageResource(R.drawable.tool_icon_rotate_mirror);
            mirrorIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
        if (changeIcon != null) {
            changeIcon.setImageResource(R.drawable.edit_icon_layout_change);
            changeIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
        if (flipIcon != null) {
            flipIcon.setImageResource(R.drawable.tool_icon_up_mirror);
            flipIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
        if (voiceOffIcon != null) {
            voiceOffIcon.setImageResource(R.drawable.icon_grid_voice_off);
            voiceOffIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
    }

    /**
     * Closes the pop menu and drops the cell selection: the grid re-lays itself out, the magazine
     * clears its selected child.
     */
    public void hidePopMenuAndRefresh() {
        hidePopMenu();
        if (editMode == MODE_COLLAGE) {
            collageLayout.refreshLayout();
        } else {
            magazineLayout.clearSelection();
        }
    }

    /**
     * Back closes an open search view first; otherwise it asks whether to leave. The key is
     * consumed in both cases.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
                searchView.onBackPressed();
                return true;
            }
            showExitDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void setWatermarkVisible(boolean visible) {
        if (visible && watermarkLayout.getVisibility() != View.VISIBLE) {
            watermarkLayout.setVisibility(View.VISIBLE);
        } else if (!visible && watermarkLayout.getVisibility() == View.VISIBLE) {
            watermarkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.save) {
            saveEdit();
        } else if (id == R.id.exit) {
            showExitDialog();
        } else if (id == R.id.confirm) {
            confirmFilterEdit();
        } else if (id == R.id.cancel) {
            cancelFilterEdit();
        } else if (id == R.id.template_btn) {
            currentToolId = R.id.template_btn;
            selectTool(currentToolId);
            hidePopMenuAndRefresh();
        } else if (id == R.id.frame_layout) {
            currentToolId = R.id.frame_layout;
            selectTool(currentToolId);
            hidePopMenuAndRefresh();
        } else if (id == R.id.menu_background_layout) {
            currentToolId = R.id.menu_background_layout;
            selectTool(currentToolId);
            hidePopMenuAndRefresh();
        } else if (id == R.id.ll_collage_sticker) {
            currentToolId = R.id.ll_collage_sticker;
            selectTool(currentToolId);
            hidePopMenuAndRefresh();
        } else if (id == R.id.ll_collage_filter) {
            currentToolId = R.id.ll_collage_filter;
            selectTool(currentToolId);
            hidePopMenuAndRefresh();
        } else if (id == R.id.ll_collage_text) {
            // Text is selected again only when another tool was active, so tapping the text tab
            // twice does not rerun selectTool and reset text mode.
            if (currentToolId != R.id.ll_collage_text) {
                selectTool(R.id.ll_collage_text);
            }
            currentToolId = R.id.ll_collage_text;
            hidePopMenuAndRefresh();
        } else if (id == R.id.ll_collage_graffiti) {
            currentToolId = R.id.ll_collage_graffiti;
            selectTool(currentToolId);
            hidePopMenuAndRefresh();
        } else if (id == R.id.ll_collage_watermark) {
            currentToolId = R.id.ll_collage_watermark;
            selectTool(currentToolId);
            hidePopMenuAndRefresh();
        } else if (id == R.id.watermark_layout) {
            currentToolId = R.id.ll_collage_watermark;
            selectTool(currentToolId);
            hidePopMenuAndRefresh();
        } else if (id == R.id.filter_layout) {
            // The pop-menu filter works on the single selected image and hides the tool tabs until
            // confirm or cancel, which go back to the tool in use before.
            toolBeforeFilter = currentToolId;
            currentToolId = R.id.filter;
            selectTool(currentToolId);
            chooseTab.setVisibility(View.GONE);
            if (editMode == MODE_COLLAGE) {
                collageLayout.setFilterMode(true);
            } else {
                magazineLayout.setFilterMode(true);
            }
        } else if (id == R.id.close_layout) {
            hidePopMenuAndRefresh();
        } else if (id == R.id.replace_layout) {
            // Picks a replacement image; the result returns to onActivityResult with request code
            // 101.
            GalleryActivity.startChangeImageToCollage(this, 101);
        } else if (id == R.id.change_layout) {
            // Grid mode swaps the cell layout directly; magazine mode enters exchange mode, where
            // the next drag swaps cells.
            Toast toast = Toast.makeText(this, getString(R.string.swap_hint), Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            if (editMode == MODE_COLLAGE) {
                collageLayout.switchLayout();
            } else {
                magazineLayout.enterExchangeMode();
            }
        } else if (id == R.id.rotate_layout) {
            if (editMode == MODE_COLLAGE) {
                collageLayout.rotateBy(90);
            } else {
                magazineLayout.rotateSelectedChild(90);
            }
        } else if (id == R.id.flip_layout) {
            if (editMode == MODE_COLLAGE) {
                collageLayout.mirror(false);
            } else {
                magazineLayout.flipSelectedChild(false);
            }
        } else if (id == R.id.mirror_layout) {
            if (editMode == MODE_COLLAGE) {
                collageLayout.mirror(true);
            } else {
                magazineLayout.flipSelectedChild(true);
            }
        } else if (id == R.id.normal_puzzle_layout) {
            // Going back to the grid from magazine mode restores the grid-only tabs, hides the
            // magazine and its animated layer, and gives the sticker and doodle layers the grid's
            // bounds.
            if (editMode == MODE_MAGAZINE) {
                editMode = MODE_COLLAGE;
                frameTab.setVisibility(View.VISIBLE);
                backgroundTab.setVisibility(View.VISIBLE);
                collageLayout.setVisibility(View.VISIBLE);
                magazineLayout.setVisibility(View.GONE);
                dynamicElementContainer.setVisibility(View.GONE);
                stickerContainer.setBoundRect(collageLayout.getContentRectOfScreen());
                graffitiView.setBoundRect(collageLayout.getContentRectOfScreen());
                if (watermarkLayout != null) {
                    refreshWatermarkPosition();
                }
            }
            // A whole-collage filter already computed is handed to the grid.
            if (filterBitmaps != null && !filterBitmaps.isEmpty()) {
                collageLayout.setFilterBitmaps(filterBitmaps);
            }
            currentToolId = id;
            selectTool(currentToolId);
            hidePopMenuAndRefresh();
        } else if (id == R.id.magazine_puzzle_layout) {
            // Tapping the active magazine tab again does nothing, not even the click tracking
            // below.
            if (currentToolId == R.id.magazine_puzzle_layout) {
                return;
            }
            if (editMode == MODE_COLLAGE) {
                // With templates stored and a package known, the layout switches only if the bar
                // holds more than one template, and the first visit loads the bitmaps and selects
                // that package; otherwise the magazine only receives the bitmaps.
                if (ResourceDataManager.getInstance().getSortedMagazines(false).size() > 0 && !TextUtils.isEmpty(templatePkgName)) {
                    if (getMagazineTempletBar().hasMultipleItems()) {
                        switchToMagazineMode();
                    }
                    if (firstTemplateLoad) {
                        magazineLayout.setSourceBitmaps(sourceBitmaps);
                        getMagazineTempletBar().selectByPackageName(templatePkgName);
                        firstTemplateLoad = false;
                    }
                } else {
                    magazineLayout.setSourceBitmaps(sourceBitmaps);
                }
            }
            if (filterBitmaps != null && !filterBitmaps.isEmpty()) {
                magazineLayout.setFilterBitmaps(filterBitmaps);
            }
            currentToolId = R.id.magazine_puzzle_layout;
            if (popMenu.getVisibility() == View.VISIBLE) {
                popMenu.setVisibility(View.GONE);
            }
            chooseTab.setVisibility(View.GONE);
            selectTool(currentToolId);
            hidePopMenuAndRefresh();
            // The first visit clears the new flag that initViews showed.
            if (UserSettings.isCollageNew()) {
                UserSettings.setCollageNew(false);
                hideNewFlag();
            }
        } else if (id == R.id.voice_off_layout) {
            // The pop menu's sound toggle acts on the cell stored as the menu's tag, then
            // refreshes its icon and label.
            Object tag = popMenu.getTag();
            if (tag != null && tag instanceof CollageVideoView) {
                CollageVideoView video = (CollageVideoView) tag;
                video.setSoundOn(!video.isSoundOn());
                updatePopMenuForView(video);
            }
        } else if (id == R.id.video_sound_layout) {
            if (collageLayout != null) {
                // Flips the global sound flag and applies it to every video cell of the grid,
                // replacing each cell's own setting.
                videoSoundOn ^= true;
                if (videoSoundOn) {
                    videoSoundIcon.setImageResource(R.drawable.icon_grid_voice_on);
                } else {
                    videoSoundIcon.setImageResource(R.drawable.icon_grid_voice_off);
                }
                for (int i = 0; i < collageLayout.getChildCount(); i++) {
                    View child = collageLayout.getChildAt(i);
                    if (child instanceof CollageVideoView) {
                        ((CollageVideoView) child).setSoundOn(videoSoundOn);
                    }
                }
            }
        } else if (id == R.id.video_mode_layout) {
            // Switching play mode changes the label, the grid's playback and the total shown in
            // the time tip.
            playInOrder ^= true;
            if (playInOrder) {
                videoModeLabel.setText(R.string.collage_video_mode_inorder);
                videoModeIcon.setImageResource(R.drawable.icon_grid_inorder);
            } else {
                videoModeLabel.setText(R.string.collage_video_mode_playall);
                videoModeIcon.setImageResource(R.drawable.icon_grid_playall);
            }
            if (editMode == MODE_COLLAGE) {
                collageLayout.setPlayInOrder(playInOrder);
            }
            updateVideoTimeTip();
        }
        // Every click is passed on for tracking; ids without a case are ignored there.
        trackToolClick(id);
        // Opening any tool tab other than text removes the sticker layer's default text items.
        if (id == R.id.normal_puzzle_layout
                || id == R.id.magazine_puzzle_layout
                || id == R.id.frame_layout
                || id == R.id.menu_background_layout
                || id == R.id.ll_collage_sticker
                || id == R.id.ll_collage_filter
                || id == R.id.ll_collage_graffiti
                || id == R.id.ll_collage_watermark) {
            if (stickerContainer != null && stickerContainer.getBeans() != null && stickerContainer.getBeans().size() != 0) {
                stickerContainer.removeDefaultTexts();
            }
        }
    }

    /**
     * Acts only from grid mode, so a second call does nothing. Layer bounds are set 200 ms later,
     * once the magazine has been measured.
     */
    private void switchToMagazineMode() {
        if (editMode == MODE_COLLAGE) {
            editMode = MODE_MAGAZINE;
            frameTab.setVisibility(View.GONE);
            backgroundTab.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            magazineLayout.setVisibility(View.VISIBLE);
            dynamicElementContainer.setVisibility(View.VISIBLE);
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    stickerContainer.setBoundRect(magazineLayout.getContentRectOfScreen());
                    graffitiView.setBoundRect(magazineLayout.getContentRectOfScreen());
                    dynamicElementContainer.setBoundRect(magazineLayout.getContentRectOfScreen());
                    if (watermarkLayout != null) {
                        refreshWatermarkPosition();
                    }
                }
            }, 200L);
        }
    }

    private void saveEdit() {
        String savePath = MediaFileUtils.getSavePath();
        if (editMode == MODE_COLLAGE && hasMediaBean()) {
            UserSettings.setSaveVideoCollage(true);
        } else if (editMode == MODE_MAGAZINE && magazineLayout.isContainerAnimated()) {
            UserSettings.setSaveDynamicTemplate(true);
        }
        // A grid holding a video goes to startSave; with no GIF mode, no animated sticker and no
        // animated magazine a still JPEG is saved; otherwise the first animated save shows the
        // conversion dialog and later ones export at once.
        if (editMode == MODE_COLLAGE && hasVideoBean()) {
            startSave();
        } else if (!collageLayout.isGifMode() && !stickerContainer.hasAnimatedBean() && !magazineLayout.isContainerAnimated()) {
            if (stickerContainer != null) {
                stickerContainer.reportFontApplied();
            }
            if (editMode == MODE_COLLAGE) {
                // The save task gets the gallery path as params[0] and the base directory plus a
                // timestamp and .jpg as params[1].
                createCollageSaveTask().execute(savePath, StorageUtils.baseDir + BitmapUtils.formatTimestamp(System.currentTimeMillis()) + ".jpg");
            } else {
                createMagazineSaveTask().execute(savePath, StorageUtils.baseDir + BitmapUtils.formatTimestamp(System.currentTimeMillis()) + ".jpg");
            }
        } else if (!UserSettings.isHasSaveGif()) {
            showGifConvertDialog();
            UserSettings.markHasSaveGif();
        } else {
            exportVideo();
        }

        // Save analytics use the function name that trackToolClick last recorded.
        AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "feature_" + UserSettings.getFunctionEntrance() + "_save");
        AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_" + UserSettings.getSaveFunctionName() + "_save");
        if (UserSettings.isFirstSaveFeature()) {
            AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "feature_all__save");
            UserSettings.setIsFirstSaveFeature(false);
        }
    }

    private void openGalleryForResult() {
        GalleryActivity.startGetContent(this, 102);
    }

    public void hideNewFlag() {
        frameNewFlag.setVisibility(View.GONE);
    }

    private void confirmFilterEdit() {
        // Single-image filter: the filtered bitmap replaces its source in the layout and, when the
        // layout reports an index, in the list that layout reads (singleSourceBitmaps for one
        // image in grid mode), so later edits start from the filtered image.
        if (currentToolId == R.id.filter) {
            if (useEffectInfo != null && filterBar != null) {
                FilterCategoryBean categoryBean = filterBar.getCurrentFilterCategoryBean();
                if (categoryBean != null) {
                    useEffectInfo.addFilter(categoryBean);
                }
            }
            Bitmap bitmap = collageFilterBar.getCurrentBitmap();
            if (editMode == MODE_COLLAGE) {
                int index = collageLayout.replaceFilterBitmap(collageFilterBar.getSourceBitmap(), bitmap);
                if (index >= 0) {
                    if (photoCount == 1) {
                        singleSourceBitmaps.set(index, bitmap);
                    } else {
                        sourceBitmaps.set(index, bitmap);
                    }
                }
                collageLayout.refreshLayout();
            } else {
                int index = magazineLayout.replaceFilterBitmap(collageFilterBar.getSourceBitmap(), bitmap);
                if (index >= 0) {
                    sourceBitmaps.set(index, bitmap);
                }
                magazineLayout.clearSelection();
            }
            // The filter bar closes, the outside tool tabs return, and the tool from before the
            // filter is selected again.
            getCollageFilterBar().setBarState(View.GONE, null);
            toggleBar(true, 0);
            restoreToolState();
        } else if (currentToolId == R.id.ll_collage_filter) {
            if (useEffectInfo != null) {
                FilterCategoryBean categoryBean = filterBar.getCurrentFilterCategoryBean();
                if (categoryBean != null) {
                    useEffectInfo.addFilter(categoryBean);
                }
            }
            toggleBar(true, 0);
            filterChanged = true;
        }
    }

    private void cancelFilterEdit() {
        if (currentToolId == R.id.filter) {
            // Puts back the unfiltered bitmap shown before the filter bar opened.
            applyFilterBitmap(collageFilterBar.getSourceBitmap());
            if (editMode == MODE_COLLAGE) {
                collageLayout.setFilterMode(false);
                collageLayout.refreshLayout();
            } else {
                magazineLayout.setFilterMode(false);
                magazineLayout.clearSelection();
            }
            getCollageFilterBar().setBarState(View.GONE, null);
            toggleBar(true, 0);
            restoreToolState();
        } else if (currentToolId == R.id.ll_collage_filter) {
            // Drops the whole-collage filter: the layouts return to sourceBitmaps and the filtered
            // copies are recycled and cleared.
            toggleBar(true, 0);
            filterBar.resetFilter();
            collageLayout.setFilterBitmaps(sourceBitmaps);
            if (editMode == MODE_MAGAZINE) {
                magazineLayout.setFilterBitmaps(sourceBitmaps);
            }
            for (Bitmap bitmap : filterBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            filterBitmaps.clear();
            filterChanged = false;
        }
    }

    private void restoreToolState() {
        currentToolId = toolBeforeFilter;
        selectTool(currentToolId);
        hidePopMenuAndRefresh();
    }

    /**
     * Shows a bitmap in the selected cell of the active layout; cancelFilterEdit calls it with the
     * source bitmap.
     */
    public void applyFilterBitmap(Bitmap filterBitmap) {
        if (editMode == MODE_COLLAGE) {
            collageLayout.setFilterBitmap(filterBitmap);
        } else {
            magazineLayout.setFilterBitmap(filterBitmap);
        }
    }

    private void selectTool(int toolId) {
        // Every tool bar lives in editOperationView; all are hidden first, then the chosen one is
        // shown or inflated below.
        editOperationView.setVisibility(View.VISIBLE);
        int childCount = editOperationView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            editOperationView.getChildAt(i).setVisibility(View.GONE);
        }

        if (toolId == R.id.ll_collage_filter) {
            collageLayout.setIsFilter(true);
        } else {
            collageLayout.setIsFilter(false);
        }

        // The watermark is shown by default; sticker, text, filter and doodle tools hide it below.
        setWatermarkVisible(true);
        // Leaving text mode stops the sticker layer from taking all touches.
        if (toolId != R.id.ll_collage_text) {
            stickerContainer.setFullTouchable(false);
            stickerContainer.setTextMode(false, false);
        }

        // Leaving the doodle tool gives touch back to both sticker layers and the grid, which
        // showDoodleBar had disabled.
        if (toolId != R.id.ll_collage_graffiti && graffitiView.isEnabled()) {
            graffitiView.setEnabled(false);
            stickerContainer.setTouchable(true);
            dynamicElementContainer.setTouchable(true);
            collageLayout.setTouchAble(true);
        }

        // Tools other than sticker and text drop the current selection in both sticker layers.
        if (toolId != R.id.ll_collage_sticker && toolId != R.id.ll_collage_text) {
            stickerContainer.clearSelection();
            dynamicElementContainer.clearSelection();
        } else {
            setWatermarkVisible(false);
        }

        // The sticker tool resizes the window for the keyboard; every other tool keeps the layout
        // fixed when it appears.
        if (toolId == R.id.ll_collage_sticker) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        if (toolId == R.id.template_btn) {
            getTemplateBar().setVisibility(View.VISIBLE);
            templateToggle.setChecked(true);
            backgroundToggle.setChecked(false);
            progressToggle.setChecked(false);
        } else if (toolId == R.id.menu_background_layout) {
            getBackgroundBar().setVisibility(View.VISIBLE);
            backgroundToggle.setChecked(true);
            templateToggle.setChecked(false);
            progressToggle.setChecked(false);
            updateToolBackground(R.id.menu_background_layout);
        } else if (toolId == R.id.frame_layout) {
            getProgressBarView().setVisibility(View.VISIBLE);
            progressToggle.setChecked(true);
            templateToggle.setChecked(false);
            backgroundToggle.setChecked(false);
            updateToolBackground(R.id.frame_layout);
        } else if (toolId == R.id.filter) {
            hidePopMenu();
            if (editMode == MODE_COLLAGE) {
                getCollageFilterBar().setBarState(View.VISIBLE, collageLayout.getCurrentSourceBitmap());
            } else {
                getCollageFilterBar().setBarState(View.VISIBLE, magazineLayout.getCurrentSourceBitmap());
            }
        } else if (toolId == R.id.normal_puzzle_layout) {
            // performClick calls onClick with R.id.template_btn, which comes back here to show the
            // template bar.
            templateToggle.performClick();
            updateToolBackground(R.id.normal_puzzle_layout);
        } else if (toolId == R.id.magazine_puzzle_layout) {
            chooseTab.setVisibility(View.GONE);
            getMagazineTempletBar().setVisibility(View.VISIBLE);
            updateToolBackground(R.id.magazine_puzzle_layout);
        } else if (toolId == R.id.ll_collage_sticker) {
            showStickerBar();
            updateToolBackground(toolId);
        } else if (toolId == R.id.ll_collage_filter) {
            setWatermarkVisible(false);
            showFilterBar();
            updateToolBackground(toolId);
        } else if (toolId == R.id.ll_collage_text) {
            showTextBar();
            updateToolBackground(toolId);
        } else if (toolId == R.id.ll_collage_graffiti) {
            setWatermarkVisible(false);
            showDoodleBar();
            updateToolBackground(toolId);
        } else if (toolId == R.id.ll_collage_watermark) {
            showWatermarkBar();
            updateToolBackground(toolId);
        }
    }

    /**
     * Inflated on first use; the border-adjust controls are hidden when a video is present, and
     * onActivityResult shows them again once a replacement leaves no video.
     */
    private View getProgressBarView() {
        if (progressBarView == null) {
            progressBarView = (ProgressBarView) ((ViewStub) findViewById(R.id.progress_bar_stub)).inflate();
            borderAdjustLayout = progressBarView.findViewById(R.id.collage_border_adjust_layout);
            if (hasVideoBean()) {
                borderAdjustLayout.setVisibility(View.GONE);
            }
        }
        return progressBarView;
    }

    private View getTemplateBar() {
        return templetBar;
    }

    /**
     * Each call also sets the inside bar's name, which switches the bottom area to the inside bar;
     * callers that close the filter call toggleBar(true, 0) afterwards.
     */
    private CollageFilterBarView getCollageFilterBar() {
        if (collageFilterBar == null) {
            collageFilterBar = (CollageFilterBarView) ((ViewStub) findViewById(R.id.collage_filter_bar_stub)).inflate();
        }
        setBarName(FilterConstants.FILTER_NAME);
        return collageFilterBar;
    }

    private BackgroundBarView getBackgroundBar() {
        if (backgroundBar == null) {
            backgroundBar = (BackgroundBarView) ((ViewStub) findViewById(R.id.background_bar_stub)).inflate();
            backgroundBar.setOnClickListener(new BackgroundBarView.OnBackgroundSelectListener() {

                @Override
                public void onBackgroundSelected(BackgroundBean bean) {
                    if (bean == null) {
                        return;
                    }
                    // Type 3 is a plain colour and type 4 an image decoded from its local path;
                    // other types change nothing.
                    if (bean.getType().intValue() == 3) {
                        collageLayout.setBgColor(bean.getColor());
                    } else if (bean.getType().intValue() == 4) {
                        Bitmap bitmap = BitmapFactory.decodeFile(bean.getLocalPath());
                        collageLayout.setBackgroundImage(bitmap, null, true);
                    }
                }

                @Override
                public void onSearchClick() {
                    showSearchView();
                }

                @Override
                public void onLocalClick() {
                    openGalleryForResult();
                }
            });
        }
        return backgroundBar;
    }

    /**
     * While the slider is dragged, the tool bars fade out and a number overlay shows the value;
     * the filter intensity is applied once on release, where it re-filters every source bitmap.
     */
    private void inflateBottomInsideBar() {
        bottomInsideBar = (BottomInsideBarView) ((ViewStub) findViewById(R.id.bottom_layout_inside_stub)).inflate();
        bottomInsideBar.setOnProgressChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
                progressText.setText("" + progress);
                if (currentToolId == R.id.ll_collage_filter) {
                    filterBar.setIntensity(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
                editOperationView.startAnimation(getFadeOutAnimation());
                editOperationView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
                editOperationView.startAnimation(getFadeInAnimation());
                editOperationView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                applyFilterIntensity(seekBar.getProgress());
            }
        });
        bottomInsideBar.setOnClickListener(this);
    }

    /**
     * Created once and reset on later calls, so the same animation restarts from its start; the
     * other animation getters below work the same way.
     */
    public Animation getFadeInAnimation() {
        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
            fadeInAnimation.setDuration(180L);
        } else {
            fadeInAnimation.reset();
        }
        return fadeInAnimation;
    }

    public Animation getFadeOutAnimation() {
        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
            fadeOutAnimation.setDuration(180L);
        } else {
            fadeOutAnimation.reset();
        }
        return fadeOutAnimation;
    }

    /**
     * Inflates the inside bar on demand and shows it with type 1; setBarProgress does the same
     * with type 2.
     */
    @Override
    public void setBarName(String text) {
        if (bottomInsideBar == null) {
            inflateBottomInsideBar();
        }
        bottomInsideBar.setNameText(text);
        toggleBar(false, 1);
    }

    @Override
    public void setBarProgress(int progress, int max) {
        if (bottomInsideBar == null) {
            inflateBottomInsideBar();
        }
        bottomInsideBar.setProgress(progress);
        toggleBar(false, 2);
    }

    /**
     * Shows the outside tabs or the inside bar. Showing the outside swaps only when it is hidden;
     * showing the inside swaps when the inside is hidden and otherwise only updates its type.
     */
    @Override
    public void toggleBar(boolean showOutside, int type) {
        if (bottomInsideBar == null) {
            inflateBottomInsideBar();
        }
        if (showOutside && bottomOutsideLayout.getVisibility() == View.GONE) {
            bottomOutsideLayout.setVisibility(View.VISIBLE);
            bottomInsideBar.setVisibility(View.GONE);
            bottomOutsideLayout.startAnimation(getBottomInAnimation());
            bottomInsideBar.startAnimation(getTopOutAnimation());
        } else if (!showOutside && bottomInsideBar.getVisibility() == View.GONE) {
            bottomInsideBar.setType(type);
            bottomInsideBar.setVisibility(View.VISIBLE);
            bottomOutsideLayout.setVisibility(View.GONE);
            bottomOutsideLayout.startAnimation(getBottomOutAnimation());
            bottomInsideBar.startAnimation(getTopInAnimation());
        } else if (!showOutside) {
            bottomInsideBar.setType(type);
        }
    }

    @Override
    public void onExchangeStart(CollageChildView start, MagazineChildRectfView target, float x, float y) {
        if (coverView != null) {
            if (start != null) {
                lastTouchX = x;
                lastTouchY = y;
                RectF rectF = ViewRectUtils.getViewRect((View) start);
                Matrix matrix = new Matrix();
                RectF baseRect = collageLayout.getViewRect();
                // Scales the cell's screen rect by 1.1 around the touch point moved into screen
                // coordinates: a cell spanning x 100 to 300 touched at x 200, with the layout at
                // left 0, grows to 90 to 310.
                matrix.postScale(1.1F, 1.1F, x + baseRect.left, y + baseRect.top);
                RectF toRect = new RectF();
                matrix.mapRect(toRect, rectF);
                Bitmap cover = start.getBitmap(200);
                coverView.setImageBitmap(cover);
                coverView.animateExchange(rectF, toRect, rectF);
            } else {
                lastTouchX = x;
                lastTouchY = y;
                RectF rectF = ViewRectUtils.getViewRect(target);
                Matrix matrix = new Matrix();
                RectF baseRect = magazineLayout.getViewRect();
                matrix.postScale(1.1F, 1.1F, x + baseRect.left, y + baseRect.top);
                RectF toRect = new RectF();
                matrix.mapRect(toRect, rectF);
                Bitmap cover = target.drawToBitmap(200);
                coverView.setImageBitmap(cover);
                coverView.animateExchange(rectF, toRect, rectF);
            }
        }
    }

    @Override
    public void onExchangeMove(CollageChildView start, MagazineChildRectfView target, float x, float y, float transX, float transY) {
        if (coverView != null) {
            if (start != null) {
                lastTouchX = x;
                lastTouchY = y;
                RectF rectF = ViewRectUtils.getViewRect((View) start);
                RectF oldRect = new RectF(rectF);
                rectF.offset(transX, transY);
                float w = rectF.width();
                float h = rectF.height();
                RectF baseRect = collageLayout.getViewRect();
                // The end rect keeps the dragged cell's size, centred on the touch point: a 200 by
                // 100 cell at touch (300, 400) ends at x 200 to 400, y 350 to 450 before the
                // layout offset is added.
                RectF endRect = new RectF(x - w / 2.0F, y - h / 2.0F, x + w / 2.0F, y + h / 2.0F);
                endRect.offset(baseRect.left, baseRect.top);
                Bitmap cover = start.getBitmap(200);
                coverView.setImageBitmap(cover);
                coverView.animateExchange(rectF, endRect, oldRect);
            } else {
                lastTouchX = x;
                lastTouchY = y;
                RectF rectF = ViewRectUtils.getViewRect(target);
                RectF oldRect = new RectF(rectF);
                rectF.offset(transX, transY);
                float w = rectF.width();
                float h = rectF.height();
                RectF baseRect = magazineLayout.getViewRect();
                RectF endRect = new RectF(x - w / 2.0F, y - h / 2.0F, x + w / 2.0F, y + h / 2.0F);
                endRect.offset(baseRect.left, baseRect.top);
                Bitmap cover = target.drawToBitmap(200);
                coverView.setImageBitmap(cover);
                coverView.animateExchange(rectF, endRect, oldRect);
            }
        }
    }

    /**
     * Moves the cover by the distance from the last point recorded by onExchangeStart or
     * onExchangeMove; this method does not update that point.
     */
    @Override
    public void onExchangeDrag(float x, float y) {
        float transX = x - lastTouchX;
        float transY = y - lastTouchY;
        coverView.moveBy(transX, transY);
    }

    @Override
    public void onExchangeHide() {
        if (coverView != null) {
            coverView.setShow(false);
        }
    }

    @Override
    public void onExchangeShow() {
        if (coverView != null) {
            coverView.show();
        }
    }

    /**
     * Blocks touches and plays the loading animation; hideLoading reverses both.
     */
    @Override
    public void showLoading() {
        loadingCover.setVisibility(View.VISIBLE);
        showLoadingAnimation();
    }

    @Override
    public void hideLoading() {
        loadingCover.setVisibility(View.GONE);
        hideLoadingAnimation();
    }

    @Override
    public void onChildSelected(CollageChildView child) {
        togglePopMenu((View) child);
    }

    private void togglePopMenu(View child) {
        // Tapping the cell that owns the open menu closes it.
        if (popMenu.getVisibility() == View.VISIBLE && popMenu.getTag() == child) {
            hidePopMenuAndRefresh();
        } else {
            // With the menu already open for another cell, only its buttons and owner change.
            if (popMenu.getVisibility() == View.VISIBLE) {
                updatePopMenuForView(child);
                popMenu.setTag(child);
                return;
            }
            // Hides the visible tool bar while the menu is up; INVISIBLE keeps its space in the
            // layout.
            int childCount = editOperationView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = editOperationView.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    hiddenChild = view;
                    hiddenChild.setVisibility(View.INVISIBLE);
                }
            }

            final int bottomHeight = bottomTab.getHeight();
            final int popHeight = popMenu.getHeight();
            // Built once, and its listener keeps the heights read on that first call. Over 300 ms
            // it slides the bottom tabs down by their height and the menu up from its own height
            // to 0.
            if (popMenuShowAnimator == null) {
                popMenuShowAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(300L);
                popMenuShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float rate = (Float) animation.getAnimatedValue();
                        bottomTab.setTranslationY((int) (bottomHeight * rate));
                        popMenu.setTranslationY((int) (popHeight * (1.0F - rate)));
                    }
                });
            }
            updatePopMenuForView(child);
            popMenuShowAnimator.start();
            popMenu.setTag(child);
            popMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Video cells get the sound toggle and lose rotate, mirror and flip; every other cell gets the
     * reverse.
     */
    private void updatePopMenuForView(View child) {
        if (child != null && child instanceof CollageVideoView) {
            boolean on = ((CollageVideoView) child).isSoundOn();
            voiceOffLayout.setVisibility(View.VISIBLE);
            voiceOffIcon.setImageResource(on ? R.drawable.icon_grid_voice_on : R.drawable.icon_grid_voice_off);
            soundToggleLabel.setText(on ? "VOICE ON" : "VOICE OFF");
            mirrorLayout.setVisibility(View.GONE);
            rotateLayout.setVisibility(View.GONE);
            flipLayout.setVisibility(View.GONE);
        } else {
            voiceOffLayout.setVisibility(View.GONE);
            mirrorLayout.setVisibility(View.VISIBLE);
            rotateLayout.setVisibility(View.VISIBLE);
            flipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onChildSelected(MagazineChildRectfView child) {
        togglePopMenu(child);
    }

    /**
     * Reverse of the slide in togglePopMenu, with heights kept from the animator's first build.
     * The menu turns INVISIBLE and loses its owner at once while the animation runs.
     */
    @Override
    public void hidePopMenu() {
        if (popMenu != null && popMenu.getVisibility() == View.VISIBLE) {
            final int popHeight = popMenu.getHeight();
            final int bottomHeight = bottomTab.getHeight();
            if (popMenuHideAnimator == null) {
                popMenuHideAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(300L);
                popMenuHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float rate = (Float) animation.getAnimatedValue();
                        bottomTab.setTranslationY((int) (bottomHeight * (1.0F - rate)));
                        popMenu.setTranslationY((int) (popHeight * rate));
                        if (rate == 1.0F && hiddenChild != null) {
                            hiddenChild.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            popMenuHideAnimator.start();
            popMenu.setVisibility(View.INVISIBLE);
            popMenu.setTag(null);
        }
    }

    public Animation getBottomInAnimation() {
        if (bottomInAnimation == null) {
            bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        } else {
            bottomInAnimation.reset();
        }
        return bottomInAnimation;
    }

    public Animation getBottomOutAnimation() {
        if (bottomOutAnimation == null) {
            bottomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        } else {
            bottomOutAnimation.reset();
        }
        return bottomOutAnimation;
    }

    public Animation getTopInAnimation() {
        if (topInAnimation == null) {
            topInAnimation = AnimationUtils.loadAnimation(this, R.anim.top_in);
        } else {
            topInAnimation.reset();
        }
        return topInAnimation;
    }

    public Animation getTopOutAnimation() {
        if (topOutAnimation == null) {
            topOutAnimation = AnimationUtils.loadAnimation(this, R.anim.top_out);
        } else {
            topOutAnimation.reset();
        }
        return topOutAnimation;
    }

    /**
     * Built once and reused. Cancel only dismisses; the positive button clears the saving flag, so
     * a running export stops at its next check, and leaves the editor.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(this);
            builder.setNegativeButton(R.string.image_edit_exit_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    exitDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.image_edit_exit_dialog_save, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    savingInProgress = false;
                    exitEditor();
                }
            });
            builder.setTitle(R.string.image_edit_exit_dialog_title);
            builder.setMessage(R.string.image_edit_exit_dialog_message);
            exitDialog = builder.create();
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);
            CustomAlertDialog dialog = exitDialog;
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
            TextStyler.applyDialogStyle(exitDialog);
        } else {
            CustomAlertDialog dialog = exitDialog;
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
        }
    }

    /**
     * Draws doodles, stickers at time 0 and the watermark onto the magazine's bitmap, stores the
     * chosen watermark, and saves to the gallery path in params[0] under the name in params[1];
     * the gallery callback runs scheduleSaveSuccess, which closes the editor.
     */
    private AsyncTask createMagazineSaveTask() {
        return new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                return process(params);
            }

            @Override
            public void onPostExecute(Object result) {
                finishSave((Boolean) result);
            }

            @Override
            public void onPreExecute() {
                CollageActivity.this.showLoading();
            }

            protected Boolean process(Object... params) {
                Bitmap collageBitmap = magazineLayout.getCollageBitmap();
                Canvas canvas = new Canvas(collageBitmap);
                // Output width over the children's rect width scales layer coordinates to the
                // saved bitmap's pixels.
                graffitiView.drawTo(canvas, collageBitmap.getWidth() / magazineLayout.getAllChildRect().width());
                stickerContainer.drawFrame(canvas, collageBitmap.getWidth() / magazineLayout.getAllChildRect().width(), 0);
                if (watermarkEnabled) {
                    BitmapUtils2.drawWatermarkOnCanvas(AppContext.getContext(), canvas, watermarkManager);
                }
                watermarkManager.saveSelectedWatermark();
                return BitmapUtils.saveBitmapToGallery(CollageActivity.this, collageBitmap, (String) params[0], (String) params[1], new MediaFileUtils.MediaSaveCallback() {
                    @Override
                    public void onMediaSaved(String path, Uri uri, int type) {
                        scheduleSaveSuccess(uri, path, 0);
                    }
                });
            }

            // On failure the editor closes after the toast; on success only the edit count and
            // toast happen here, as the gallery callback does the finishing.
            protected void finishSave(Boolean result) {
                CollageActivity.this.hideLoading();
                AnalyticsEvents.trackGridResult(result.booleanValue());
                if (result) {
                    UserSettings.setEditCount(UserSettings.getEditCount() + 1);
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    CollageActivity.this.finish();
                }
            }
        };
    }

    /**
     * Same steps as createMagazineSaveTask on the grid's bitmap.
     */
    private AsyncTask createCollageSaveTask() {
        return new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                return process(params);
            }

            @Override
            public void onPostExecute(Object result) {
                finishSave((Boolean) result);
            }

            @Override
            public void onPreExecute() {
                CollageActivity.this.showLoading();
            }

            protected Boolean process(Object... params) {
                Bitmap collageBitmap = collageLayout.getCollageBitmap();
                Canvas canvas = new Canvas(collageBitmap);
                graffitiView.drawTo(canvas, collageBitmap.getWidth() / collageLayout.getAllChildRect().width());
                stickerContainer.drawFrame(canvas, collageBitmap.getWidth() / collageLayout.getAllChildRect().width(), 0);
                if (watermarkEnabled) {
                    BitmapUtils2.drawWatermarkOnCanvas(AppContext.getContext(), canvas, watermarkManager);
                }
                watermarkManager.saveSelectedWatermark();
                return BitmapUtils.saveBitmapToGallery(CollageActivity.this, collageBitmap, (String) params[0], (String) params[1], new MediaFileUtils.MediaSaveCallback() {
                    @Override
                    public void onMediaSaved(String path, Uri uri, int type) {
                        scheduleSaveSuccess(uri, path, 0);
                    }
                });
            }

            protected void finishSave(Boolean result) {
                CollageActivity.this.hideLoading();
                AnalyticsEvents.trackGridResult(result.booleanValue());
                if (result) {
                    UserSettings.setEditCount(UserSettings.getEditCount() + 1);
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    CollageActivity.this.finish();
                }
            }
        };
    }

    /**
     * Ignores a save while one is running. Chooses by GIF mode and animated stickers: neither goes
     * to exportStaticVideo, only stickers to exportCollageVideo, only GIF mode to
     * exportGifAsVideo, both to exportMixedMedia.
     */
    private void startSave() {
        if (savingInProgress) {
            return;
        }
        stickerContainer.reportFontApplied();
        boolean hasAnimatedBean = stickerContainer.hasAnimatedBean();
        if (!collageLayout.isGifMode() && !hasAnimatedBean) {
            exportStaticVideo();
        } else if (hasAnimatedBean && !collageLayout.isGifMode()) {
            UserSettings.setSaveGif(true);
            exportCollageVideo();
        } else if (collageLayout.isGifMode() && !hasAnimatedBean) {
            exportGifAsVideo();
        } else {
            UserSettings.setSaveGif(true);
            exportMixedMedia();
        }
    }

    /**
     * Callable from worker threads: the saving flag clears at once and the toast and cleanup are
     * posted to the UI thread. The toast names low storage first, then missing permission, else an
     * unknown reason; playback then restarts in the current mode.
     */
    private void showSaveFailure() {
        savingInProgress = false;
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (StorageUtils.isLittleSdcard()) {
                    Toast toast = Toast.makeText(AppContext.getContext(), R.string.little_sdcard_tips, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else if (!StorageUtils.hasStoragePermission()) {
                    Toast toast = Toast.makeText(AppContext.getContext(), R.string.no_sdcard_permission, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {
                    Toast toast = Toast.makeText(AppContext.getContext(), R.string.save_video_fail_unkonwn_reason, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                if (collageLayout != null) {
                    collageLayout.stopVideo();
                    collageLayout.setPlayInOrder(playInOrder);
                }
                if (stickerContainer != null) {
                    stickerContainer.stopAllAnimations();
                }
                hideLoading();
                hideSavingAnimation();
            }
        });
    }

    /**
     * Export threads call this between steps. Once the saving flag is off, the partial file at
     * path is deleted and false tells the thread to stop; a null or empty path deletes nothing.
     */
    public boolean canContinueSaving(String path) {
        if (!savingInProgress) {
            if (!TextUtils.isEmpty(path)) {
                StorageUtils.deleteFile(path);
            }
            return false;
        }
        return true;
    }

    /**
     * Item 1 is enabled except in grid mode with video or GIF cells; items 3 to 6 are always
     * enabled; any other value is disabled.
     */
    public boolean isItemEnabled(int item) {
        if (item != 1) {
            switch (item) {
                case 3:
                case 4:
                case 5:
                case 6:
                    return true;
                default:
                    return false;
            }
        }
        return editMode != MODE_COLLAGE || !hasMediaBean();
    }

    /**
     * A locked edit stops both sticker layers from taking touches.
     */
    public void onEditLocked(boolean locked) {
        if (stickerContainer != null) {
            stickerContainer.setTouchable(!locked);
        }
        if (dynamicElementContainer != null) {
            dynamicElementContainer.setTouchable(!locked);
        }
    }

    /**
     * Inflates the settings panel and its top part once; the top bar hides while the panel shows
     * and comes back from onSettingsHidden.
     */
    @Override
    public void showStickerSettings() {
        if (stickerSettingView == null) {
            stickerSettingView = (StickerSettingView) ((ViewStub) findViewById(R.id.sticker_setting_stub)).inflate();
            stickerSettingView.setEditStickerView(stickerContainer);
            stickerSettingView.setStickerSettingListener(new StickerSettingView.StickerSettingListener() {
                @Override
                public void onSettingsHidden() {
                    topLayout.setVisibility(View.VISIBLE);
                }
            });
            stickerSettingTopView = (StickerSettingTopView) ((ViewStub) findViewById(R.id.sticker_setting_stub_top)).inflate();
            stickerSettingView.setTopView(stickerSettingTopView);
        }
        if (stickerSettingView.getVisibility() != View.VISIBLE) {
            stickerSettingView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets RESULT_OK and finishes, then starts the preview for the saved uri.
     */
    private void showSaveSuccessAndFinish(Uri uri, String path, int mediaType) {
        Toast toast = Toast.makeText(AppContext.getContext(), getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
        setResult(RESULT_OK);
        finish();
        openPicturePreview(uri, path, mediaType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101: a replacement image from the gallery, decoded on a worker thread with the grid's
        // template number as the second argument.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (collageLayout != null && data != null) {
                // The gallery returns the bean in a nested bundle under "images", the same nesting
                // as the launch intent.
                final BitmapBean bitmapBean = (BitmapBean) data.getBundleExtra("images").getParcelable("images");
                if (bitmapBean != null) {
                    currentTask = new AsyncTask() {

                        @Override
                        public Object doInBackground(Object[] params) {
                            return process(params);
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            finishReplace((Bitmap) result);
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            CollageActivity.this.showLoading();
                        }

                        protected Bitmap process(Object... params) {
                            return BitmapUtils.loadBitmap((BitmapBean) params[0], ((Integer) params[1]).intValue());
                        }

                        protected void finishReplace(Bitmap result) {
                            super.onPostExecute(result);
                            CollageActivity.this.hideLoading();
                            if (result != null) {
                                Bitmap filterBitmap = null;
                                // A whole-collage filter in use is applied to the new image too;
                                // the unfiltered bitmap is what goes into sourceBitmaps.
                                if (activeFilter != null) {
                                    if (gpuImage == null) {
                                        gpuImage = new GPUImage(AppContext.getContext(), false);
                                    }
                                    filterBitmap = gpuImage.getExternalBitmapWithFilterApplied(result, activeFilter);
                                }
                                int replacement = -1;
                                if (editMode == MODE_COLLAGE) {
                                    if (collageLayout != null) {
                                        replacement = collageLayout.replaceImage(filterBitmap == null ? result : filterBitmap, bitmapBean);
                                        updateVideoTimeTip();
                                    }
                                } else if (magazineLayout != null) {
                                    replacement = magazineLayout.replaceSourceBitmap(filterBitmap == null ? result : filterBitmap);
                                    // With one image in magazine mode, the grid's single list
                                    // takes the new bitmap too and the grid reloads its bitmaps.
                                    if (sourceBitmaps.size() == 1 && replacement >= 0) {
                                        singleSourceBitmaps.set(replacement, result);
                                        collageLayout.refreshBitmaps();
                                    }
                                }
                                // Beans and source bitmaps change only when the layout reports a
                                // slot, which keeps the two lists aligned.
                                if (replacement >= 0) {
                                    bitmapBeans.set(replacement, bitmapBean);
                                    sourceBitmaps.set(replacement, result);
                                }
                            }
                            // A replacement may have removed the only video, so the border
                            // controls come back and the tabs are checked again.
                            if (!hasVideoBean() && borderAdjustLayout != null) {
                                borderAdjustLayout.setVisibility(View.VISIBLE);
                            }
                            updateTabVisibility();
                        }
                    };
                    currentTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, bitmapBean, collageLayout.getTempletNumber());
                }
            }
        } else if (requestCode == 102 && resultCode == RESULT_OK && collageLayout != null && data != null) {
            // 102: a background image picked from the gallery, loaded by uri on a worker thread
            // and set as the grid background.
            final Uri uri = data.getData();
            if (uri != null) {
                new AsyncTask() {

                    @Override
                    public Object doInBackground(Object[] params) {
                        return process((Void[]) params);
                    }

                    @Override
                    public void onPostExecute(Object result) {
                        finishPick((Void) result);
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        CollageActivity.this.showLoading();
                    }

                    protected Void process(Void... params) {
                        BitmapBean bean = BitmapUtils.getBitmapBeanFromUri(CollageActivity.this, uri);
                        if (bean != null) {
                            // cachedBitmap and pickedBean are shared with the search flow; when
                            // the uri gives no bean they keep their earlier values.
                            cachedBitmap = BitmapUtils.loadBitmap(bean);
                            pickedBean = bean;
                        }
                        return null;
                    }

                    protected void finishPick(Void result) {
                        super.onPostExecute(result);
                        CollageActivity.this.hideLoading();
                        if (cachedBitmap != null) {
                            collageLayout.setBackgroundImage(cachedBitmap, pickedBean, false);
                        }
                    }
                }.execute(new Void[0]);
            }
        }
    }

    /**
     * Resets every tab icon and background, then marks only the given tab; an id with no case,
     * such as -1, leaves none marked.
     */
    private void updateToolBackground(int toolId) {
        templateIcon.setImageResource(R.drawable.icon_pip_layout);
        frameIcon.setImageResource(R.drawable.icon_pip_frame);
        backgroundIcon.setImageResource(R.drawable.icon_pip_background);
        magazineIcon.setImageResource(R.drawable.icon_pip_template);
        stickerIcon.setImageResource(R.drawable.tool_icon_sticker);
        collageFilterIcon.setImageResource(R.drawable.edit_icon_filter);
        textIcon.setImageResource(R.drawable.tool_icon_text);
        graffitiIcon.setImageResource(R.drawable.tool_icon_doodle);
        watermarkIcon.setImageResource(R.drawable.tool_icon_watermark);

        templateTab.setBackground(null);
        frameTab.setBackground(null);
        backgroundTab.setBackground(null);
        magazineTab.setBackground(null);
        stickerTab.setBackground(null);
        filterTab.setBackground(null);
        textTab.setBackground(null);
        graffitiTab.setBackground(null);
        watermarkTab.setBackground(null);
        switch (toolId) {
            case R.id.normal_puzzle_layout:
                templateTab.setBackgroundResource(R.drawable.bar_item_unsel_bg);
                break;
            case R.id.frame_layout:
                frameTab.setBackgroundResource(R.drawable.bar_item_unsel_bg);
                break;
            case R.id.menu_background_layout:
                backgroundTab.setBackgroundResource(R.drawable.bar_item_unsel_bg);
                break;
            case R.id.magazine_puzzle_layout:
                magazineTab.setBackgroundResource(R.drawable.bar_item_unsel_bg);
                break;
            case R.id.ll_collage_sticker:
                stickerTab.setBackgroundResource(R.drawable.bar_item_unsel_bg);
                break;
            case R.id.ll_collage_filter:
                filterTab.setBackgroundResource(R.drawable.bar_item_unsel_bg);
                break;
            case R.id.ll_collage_text:
                textTab.setBackgroundResource(R.drawable.bar_item_unsel_bg);
                break;
            case R.id.ll_collage_graffiti:
                graffitiTab.setBackgroundResource(R.drawable.bar_item_unsel_bg);
                break;
            case R.id.ll_collage_watermark:
                watermarkTab.setBackgroundResource(R.drawable.bar_item_unsel_bg);
                break;
            default:
                break;
        }
    }

    /**
     * Inflated on first use and wired to magazineTempletListener; trackEditActions also calls
     * this, so the bar may be inflated during a save.
     */
    private MagazineTempletBar getMagazineTempletBar() {
        if (magazineTempletBar == null) {
            magazineTempletBar = (MagazineTempletBar) ((ViewStub) findViewById(R.id.magazine_bar_stub)).inflate();
            magazineTempletBar.setup(magazineTempletListener);
        }
        return magazineTempletBar;
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    public void hideProgressBar() {
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts playback in the current mode unless an export is running, and hides a leftover
        // saving overlay.
        if (collageLayout != null && !savingInProgress) {
            collageLayout.setPlayInOrder(playInOrder);
        }
        if (!savingInProgress) {
            hideSavingAnimation();
        }
        AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "feature_" + UserSettings.getFunctionEntrance() + "_show");
        if (UserSettings.isFirstEnterFeature()) {
            AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "feature_all__show");
            UserSettings.setIsFirstEnterFeature(false);
        }
        // Reports the tool tabs on screen: by scroll position once the scroll view exists,
        // otherwise positions 0 to 5.
        if (templateScrollView != null) {
            onTemplateScrolled((float) templateScrollView.getScrollX());
        } else {
            for (int i = 0; i <= 5; i++) {
                trackPageShown(i);
            }
        }
        // A subscription or store event while away sets resumeRefresh; saveEdit then runs once on
        // return.
        if (resumeRefresh) {
            resumeRefresh = false;
            saveEdit();
        }
    }

    /**
     * Grid videos pause whenever the editor leaves the foreground; onResume restarts them.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (collageLayout != null) {
            collageLayout.pauseVideo();
        }
    }

    private void showSearchView() {
        if (searchView == null) {
            searchView = (SearchView) ((ViewStub) findViewById(R.id.viewstub_search)).inflate();
            searchView.setOnSearchImgListener(new SearchImageListener() {

                @Override
                public void onImageResult(boolean success, final String path, int ratio) {
                    if (!success) {
                        hideLoading();
                        searchView.reset();
                        Toast toast = Toast.makeText(AppContext.getContext(), R.string.download_fail, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        return;
                    }
                    new AsyncTask() {

                        @Override
                        public Object doInBackground(Object[] params) {
                            return process((Void[]) params);
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            finishSearch((Void) result);
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            searchView.reset();
                        }

                        protected Void process(Void... params) {
                            BitmapBean bean = BitmapUtils.getBitmapBeanFromUri(CollageActivity.this, Uri.fromFile(new File(path)));
                            if (bean != null) {
                                cachedBitmap = BitmapUtils.loadBitmap(bean);
                                pickedBean = bean;
                            }
                            return null;
                        }

                        protected void finishSearch(Void result) {
                            super.onPostExecute(result);
                            CollageActivity.this.hideLoading();
                            if (cachedBitmap != null) {
                                collageLayout.setBackgroundImage(cachedBitmap, pickedBean, true);
                            } else {
                                Toast toast = Toast.makeText(AppContext.getContext(), R.string.img_type_unsupport, Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        }
                    }.execute(new Void[0]);
                }

                // The search view hides during the download rather than closing, and onImageResult
                // resets it.
                @Override
                public void onLoadStart() {
                    searchView.setVisibility(View.INVISIBLE);
                    showLoading();
                }
            });
            searchView.setActivity(this);
            searchView.setupTabs();
        }
        searchView.setVisibility(View.VISIBLE);
    }

    private void showStickerBar() {
        if (stickerBar == null) {
            stickerBar = (EmojiBarView) ((ViewStub) findViewById(R.id.sticker_bar_stub)).inflate();
            stickerBar.setManager(stickerManager);
            stickerBar.setStickerBackground(stickerBackground);
            stickerBar.setStickerViewListener(new StickerView.StickerViewListener() {
                @Override
                public void onShow() {
                    stickerContainer.setFullTouchable(true);
                }

                @Override
                public void onHide() {
                    stickerContainer.setFullTouchable(false);
                }

                @Override
                public void onEmojiClick(EmojiBean emojiBean) {
                    // Items with a selection are special stickers: indexes 0 to 2 copy the
                    // attached time sticker, 3 and 4 create date stickers, and each copy is
                    // bounded by the container's bound rect or, when none is set, its full rect.
                    if (emojiBean.hasSelection()) {
                        if (emojiBean.getSelectedIndex() == 0) {
                            TimeSticker bean = (TimeSticker) emojiBean.getAttachment();
                            stickerContainer.addBean(bean.copyWithBounds(stickerContainer.getBoundRect() == null
                                    ? stickerContainer.getRect() : stickerContainer.getBoundRect()));
                        } else if (emojiBean.getSelectedIndex() == 1) {
                            TimeSticker bean = (TimeSticker) emojiBean.getAttachment();
                            stickerContainer.addBean(bean.copyWithBounds(stickerContainer.getBoundRect() == null
                                    ? stickerContainer.getRect() : stickerContainer.getBoundRect()));
                        } else if (emojiBean.getSelectedIndex() == 2) {
                            TimeSticker bean = (TimeSticker) emojiBean.getAttachment();
                            stickerContainer.addBean(bean.copyWithBounds(stickerContainer.getBoundRect() == null
                                    ? stickerContainer.getRect() : stickerContainer.getBoundRect()));
                        } else if (emojiBean.getSelectedIndex() == 3) {
                            DateSticker item = new DateSticker(114);
                            stickerContainer.addBean(item.copyWithBounds(stickerContainer.getBoundRect() == null
                                    ? stickerContainer.getRect() : stickerContainer.getBoundRect()));
                        } else if (emojiBean.getSelectedIndex() == 4) {
                            DateSticker item = new DateSticker(115);
                            stickerContainer.addBean(item.copyWithBounds(stickerContainer.getBoundRect() == null
                                    ? stickerContainer.getRect() : stickerContainer.getBoundRect()));
                        } else {
                            emojiBean.getSelectedIndex();
                        }
                    } else {
                        // Plain emoji are added as they are.
                        stickerContainer.addEmoji(emojiBean);
                    }
                }

                @Override
                public void onGifClick(String gifLabel) {
                    stickerContainer.addAnimatedSticker(gifLabel);
                }

                @Override
                public void onMoreClick() {
                    // Opens the store; in grid mode with video or GIF cells it is also told not to
                    // scroll.
                    Intent intent = new Intent(CollageActivity.this, StoreActivity.class);
                    intent.putExtra("extra_store_entrance", 21);
                    if (editMode == MODE_COLLAGE && hasMediaBean()) {
                        intent.putExtra("EXTRA_CAN_NOT_SCROLL", true);
                    }
                    CollageActivity.this.startActivity(intent);
                }
            });
            stickerBar.updateVisibility();
            stickerContainer.setFullTouchable(true);
        } else if (stickerBar.getVisibility() != View.VISIBLE) {
            stickerBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both the first inflate and a later show put the sticker layer in text mode with full touch.
     */
    private void showTextBar() {
        if (textBar == null) {
            textBar = (TextBarView) ((ViewStub) findViewById(R.id.addtext_bar_stub)).inflate();
            textBar.setTextBarListener(new TextBarView.TextBarListener() {

                @Override
                public void onTextConfirmed(String text) {
                    stickerContainer.setTextContent(text);
                }

                @Override
                public void onColorChanged(int color, int shadow, int colorIndex, int shadowIndex) {
                    stickerContainer.setTextStyle(color, shadow, colorIndex, shadowIndex);
                }

                @Override
                public void onFontChanged(Typeface typeface, String fontName) {
                    stickerContainer.setTextFont(typeface, fontName);
                }
            });
            textBar.init();
            textBar.setVisibility(View.VISIBLE);
            stickerContainer.setFullTouchable(true);
            stickerContainer.setTextMode(true, true);
        } else if (textBar.getVisibility() != View.VISIBLE) {
            textBar.setVisibility(View.VISIBLE);
            stickerContainer.setFullTouchable(true);
            stickerContainer.setTextMode(true, true);
        }
    }

    /**
     * Inflated on first use with its source type, left icon and save state set; later calls only
     * show it.
     */
    private void showFilterBar() {
        if (filterBar == null) {
            filterBar = (FilterBarView) ((ViewStub) findViewById(R.id.filter_bar_stub)).inflate();
            filterBar.setSourceType(4);
            filterBar.hideLeftIcon();
            filterBar.setSaveStatus(true);
            filterBar.setVisibility(View.VISIBLE);
        } else if (filterBar.getVisibility() != View.VISIBLE) {
            filterBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On first use the doodle bitmap is sized to the sticker layer's rect and the doodle view is
     * bounded to the active layout's content. While doodling, the sticker layers and grid stop
     * taking touches so strokes reach the doodle view; selectTool undoes this when another tool is
     * picked.
     */
    private void showDoodleBar() {
        if (doodleBar == null) {
            doodleBar = (DoodleBarView) ((ViewStub) findViewById(R.id.doodle_bar_stub)).inflate();
            doodleBar.setGraffitoView(graffitiView);
            doodleBar.setHasMosaic(false);
            doodleBar.setSaveStatus(true);
            doodleBar.initAll();
            doodleBar.setBackgroundColor(Color.TRANSPARENT);
            RectF rectF = stickerContainer.getRect();
            Bitmap bitmap = Bitmap.createBitmap((int) rectF.width(), (int) rectF.height(), Bitmap.Config.ARGB_8888);
            doodleBar.setGraffitiBitmap(bitmap);
            if (editMode == MODE_COLLAGE) {
                graffitiView.setBoundRect(collageLayout.getContentRectOfScreen());
            } else {
                graffitiView.setBoundRect(magazineLayout.getContentRectOfScreen());
            }
            graffitiView.setVisibility(View.VISIBLE);
            graffitiView.setEnabled(true);
            stickerContainer.setTouchable(false);
            collageLayout.setTouchAble(false);
            dynamicElementContainer.setTouchable(false);
        } else if (doodleBar.getVisibility() != View.VISIBLE) {
            doodleBar.setVisibility(View.VISIBLE);
            graffitiView.setEnabled(true);
            stickerContainer.setTouchable(false);
            collageLayout.setTouchAble(false);
            dynamicElementContainer.setTouchable(false);
        }
    }

    private void initWatermarkLayer() {
        watermarkLayout = (RelativeLayout) findViewById(R.id.watermark_layout);
        watermarkImage = (ImageView) findViewById(R.id.iv_watermark);
        Watermark watermark = watermarkManager.getSelectedWatermark();
        if (watermarkManager.isNoWatermark(watermark)) {
            watermarkImage.setImageBitmap(null);
        } else {
            Bitmap bitmap = watermarkManager.renderWatermark(watermark);
            if (bitmap != null) {
                watermarkImage.setImageBitmap(bitmap);
            }
        }

        // After the first layout, places the watermark over the active layout's content and shows
        // it; magazine mode waits 100 ms for its content rect. The listener removes itself.
        contentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (editMode == MODE_COLLAGE) {
                    layoutWatermark(ViewRectUtils.getViewRect((View) collageLayout.getParent()), collageLayout.getContentRectOfScreen());
                } else {
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            if (magazineLayout != null) {
                                layoutWatermark(ViewRectUtils.getViewRect((View) magazineLayout.getParent()), magazineLayout.getContentRectOfScreen());
                            }
                        }
                    }, 100L);
                }
                watermarkLayout.setVisibility(View.VISIBLE);
                contentLayout.removeOnLayoutChangeListener(this);
            }
        });
        watermarkLayout.setOnClickListener(this);
    }

    /**
     * Posted so it runs after pending layout; does nothing while the watermark layer is hidden by
     * a sticker, text, filter or doodle tool.
     */
    private void refreshWatermarkPosition() {
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                if (watermarkLayout != null && watermarkLayout.getVisibility() == View.VISIBLE) {
                    if (editMode == MODE_COLLAGE) {
                        layoutWatermark(ViewRectUtils.getViewRect((View) collageLayout.getParent()), collageLayout.getContentRectOfScreen());
                    } else {
                        layoutWatermark(ViewRectUtils.getViewRect((View) magazineLayout.getParent()), magazineLayout.getContentRectOfScreen());
                    }
                }
            }
        });
    }

    private void layoutWatermark(RectF baseRect, RectF contentRect) {
        RectF watermarkRect = BitmapUtils2.computeWatermarkRect(this, contentRect, watermarkManager.getSelectedWatermark());

        // Pad the touch area around the watermark, clamped to the content.
        int margin = DensityUtils.dpToPx(this, 5.0F);
        float left = watermarkRect.left - margin;
        if (left < contentRect.left) {
            left = contentRect.left;
        }
        float top = watermarkRect.top - margin;
        if (top < contentRect.top) {
            top = contentRect.top;
        }
        float right = watermarkRect.right + margin > contentRect.right ? contentRect.right : watermarkRect.right + margin;
        float bottom = watermarkRect.bottom + margin > contentRect.bottom ? contentRect.bottom : watermarkRect.bottom + margin;
        RectF paddedRect = new RectF(left, top, right, bottom);

        // Margins are relative to the parent's screen rect. With a 15 px margin, a watermark at
        // left 100 in content starting at 90 is padded to 90, not 85, and the image sits 10 px
        // inside the layer's left edge.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) watermarkLayout.getLayoutParams();
        int width = (int) (paddedRect.width() + 0.5F);
        int height = (int) (paddedRect.height() + 0.5F);
        int topMargin = (int) (paddedRect.top - baseRect.top - layout.bottomMargin);
        int leftMargin = (int) (paddedRect.left - baseRect.left);
        // Layout params are replaced only when a value changed, so repeated refreshes do not
        // request layout.
        if (width != layout.width
                || height != layout.height
                || topMargin != layout.topMargin
                || leftMargin != layout.leftMargin) {
            layout.width = width;
            layout.height = height;
            layout.topMargin = topMargin;
            layout.leftMargin = leftMargin;
            watermarkLayout.setLayoutParams(layout);
        }

        RelativeLayout.LayoutParams layout2 = (RelativeLayout.LayoutParams) watermarkImage.getLayoutParams();
        int imageWidth = (int) watermarkRect.width();
        int imageHeight = (int) watermarkRect.height();
        int imageLeft = (int) (watermarkRect.left - left);
        int imageTop = (int) (watermarkRect.top - top);
        if (imageWidth != layout2.width
                || imageHeight != layout2.height
                || imageTop != layout2.topMargin
                || imageLeft != layout2.leftMargin) {
            layout2.width = imageWidth;
            layout2.height = imageHeight;
            layout2.topMargin = imageTop;
            layout2.leftMargin = imageLeft;
            watermarkImage.setLayoutParams(layout2);
        }

        // A layer set to alpha 0 by onTemplateDismiss fades back in once placed.
        if (watermarkLayout.getAlpha() == 0.0F) {
            watermarkLayout.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.watermark_fade_in));
            watermarkLayout.setAlpha(1.0F);
        }
    }

    private void showWatermarkBar() {
        if (watermarkBar == null) {
            watermarkBar = ((ViewStub) findViewById(R.id.watermark_bar_stub)).inflate();
            LinearLayout layout = (LinearLayout) watermarkBar.findViewById(R.id.watermark_bar_layout);
            List watermarkList = watermarkManager.getWatermarks();
            watermarkBar.setBackgroundResource(R.drawable.image_edit_sencond_bg);
            int count = watermarkList.size();
            int itemWidth = getResources().getDimensionPixelSize(R.dimen.watermark_width);
            // Selecting an item stores it. The no-watermark item clears the preview and turns off
            // drawing in every export; any other item renders its preview. The layer is placed
            // again because watermark sizes differ.
            View.OnClickListener selectListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Watermark w = (Watermark) v.getTag();
                    if (w == null) {
                        return;
                    }
                    watermarkManager.setSelectedWatermark(w);
                    if (watermarkManager.isNoWatermark(w)) {
                        watermarkEnabled = false;
                        watermarkImage.setImageBitmap(null);
                    } else {
                        watermarkEnabled = true;
                        Bitmap bitmap = watermarkManager.renderWatermark(w);
                        if (bitmap != null) {
                            watermarkImage.setImageBitmap(bitmap);
                        }
                    }
                    refreshWatermarkPosition();
                }
            };
            // Builds one fixed-width item per watermark and marks the selected one when the layout
            // is a WatermarkLinearLayout.
            for (int i = 0; i < count; i++) {
                WatermarkSelectView item = new WatermarkSelectView(this);
                item.setTag(watermarkList.get(i));
                item.setBackgroundResource(R.drawable.image_edit_sencond_bg_selector);
                item.setOnClickListener(selectListener);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                item.setImageResource(((Watermark) watermarkList.get(i)).getDemoResId());
                item.bind(watermarkManager, (Watermark) watermarkList.get(i));
                layout.addView(item, params);
                if (watermarkList.get(i) == watermarkManager.getSelectedWatermark() && layout instanceof WatermarkLinearLayout) {
                    ((WatermarkLinearLayout) layout).setSelectView(item);
                }
            }
            watermarkBar.setVisibility(View.VISIBLE);
        } else if (watermarkBar.getVisibility() != View.VISIBLE) {
            watermarkBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 2 items are text, read as ResultData. A user touch on text switches to the text tool
     * directly, with setTextMode(true, false) instead of the (true, true) that showTextBar uses,
     * and opens the editor with the text, empty when it equals the default string. A non-user
     * touch only restores the style; any other item resets the text bar.
     */
    @Override
    public void onBeanTouched(CanvasItem item, boolean byUser) {
        if (item.getType() == 2 && byUser) {
            if (currentToolId != R.id.ll_collage_text) {
                currentToolId = R.id.ll_collage_text;
                hidePopMenuAndRefresh();
                int childCount = editOperationView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    editOperationView.getChildAt(i).setVisibility(View.GONE);
                }
                textBar.setVisibility(View.VISIBLE);
                stickerContainer.setFullTouchable(true);
                stickerContainer.setTextMode(true, false);
                updateToolBackground(currentToolId);
            }
            ResultData result = (ResultData) item;
            String text = result.getText();
            textBar.showEditor(getResources().getString(R.string.default_string).equals(text) ? "" : text);
            textBar.restoreState(result.getColorIndex(), result.getStyleIndex(), result.getFontName());
        } else if (item.getType() == 2) {
            ResultData result = (ResultData) item;
            textBar.restoreState(result.getColorIndex(), result.getStyleIndex(), result.getFontName());
        } else if (textBar != null) {
            textBar.resetAll();
        }
    }

    /**
     * A touch on the sticker layer with the sticker tool open closes the sticker panel and clears
     * its selection.
     */
    @Override
    public void onTouchDown() {
        if (stickerBar != null && currentToolId == R.id.ll_collage_sticker) {
            stickerBar.setPanelVisible(false, true);
            stickerBar.clearSelection(false);
        }
    }

    /**
     * Only a visible tab has a usable width; from the template entrance the template tab is gone
     * and baseWidth stays -1.
     */
    public void captureTemplateWidth() {
        if (templateTab.getVisibility() == View.VISIBLE) {
            baseWidth = templateTab.getMeasuredWidth();
        }
    }

    /**
     * With a 1080 px screen and 200 px tabs: factor 5.4, pageCount 5, scrollFraction 0.4.
     */
    public void computeScrollStep() {
        if (baseWidth <= 0.0F) {
            pageCount = -1;
            return;
        }
        float factor = DensityUtils.getScreenWidth() * 1.0F / baseWidth;
        pageCount = (int) (DensityUtils.getScreenWidth() * 1.0F / baseWidth);
        scrollFraction = factor - pageCount;
    }

    /**
     * With pageCount 5, scrollFraction 0.4, 200 px tabs and 9 tabs: scrollX 0 tracks tabs 0 to 4;
     * scrollX 300 gives 1.5, plus 0.4 is 1.9, so start becomes 2, six tabs count as visible and
     * tabs 1 to 6 are tracked.
     */
    public void onTemplateScrolled(float scrollX) {
        if (!(baseWidth <= 0.0F) && pageCount > 0) {
            float factor = scrollX / baseWidth;
            if ((int) factor != 0) {
                factor += scrollFraction;
            }
            int start = (int) factor;
            float frac = factor - start;
            int visibleCount;
            if (frac > 0.5F) {
                visibleCount = frac > 0.6F ? pageCount + 1 : pageCount;
                start++;
            } else {
                visibleCount = frac < 0.05F && frac > 0.0F ? pageCount + 1 : pageCount;
            }
            int end = pageCount + start - 1;
            if (end >= bottomOutsideLayout.getChildCount()) {
                end = bottomOutsideLayout.getChildCount() - 1;
            }
            int first = end - visibleCount + 1;
            if (first < 0) {
                first = 0;
            }
            for (; first <= end; first++) {
                trackPageShown(first);
            }
        }
    }

    /**
     * Positions follow the order of the tool tabs; other positions report nothing.
     */
    private void trackPageShown(int position) {
        switch (position) {
            case 0:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_grid_show");
                break;
            case 1:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_templates_show");
                break;
            case 2:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_border_show");
                break;
            case 3:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_background_show");
                break;
            case 4:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_stickers_show");
                break;
            case 5:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_filter_show");
                break;
            case 6:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_text_show");
                break;
            case 7:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_doodle_show");
                break;
            case 8:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_watermark_show");
                break;
            default:
                break;
        }
    }

    /**
     * Also records the tool's name, which saveEdit adds to its save analytics.
     */
    public void trackToolClick(int tabId) {
        switch (tabId) {
            case R.id.normal_puzzle_layout:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_grid_click");
                UserSettings.setSaveFunctionName("grid");
                break;
            case R.id.frame_layout:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_border_click");
                UserSettings.setSaveFunctionName("border");
                break;
            case R.id.menu_background_layout:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_background_click");
                UserSettings.setSaveFunctionName("background");
                break;
            case R.id.magazine_puzzle_layout:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_templates_click");
                UserSettings.setSaveFunctionName("templates");
                break;
            case R.id.ll_collage_sticker:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_stickers_click");
                UserSettings.setSaveFunctionName("stickers");
                break;
            case R.id.ll_collage_filter:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_filter_click");
                UserSettings.setSaveFunctionName("filter");
                break;
            case R.id.ll_collage_text:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_text_click");
                UserSettings.setSaveFunctionName("text");
                break;
            case R.id.ll_collage_graffiti:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_doodle_click");
                UserSettings.setSaveFunctionName("doodle");
                break;
            case R.id.ll_collage_watermark:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "collage_watermark_click");
                UserSettings.setSaveFunctionName("watermark");
                break;
            default:
                break;
        }
    }

    /**
     * Grids with more than 10 images and no video or GIF cells pause their animation while a
     * sticker is dragged; onEditEnd resumes it.
     */
    @Override
    public void onBeanDragged() {
        if (!animationPaused && editMode == MODE_COLLAGE && photoCount > 10 && !hasMediaBean()) {
            animationPaused = true;
            collageLayout.pauseAnimation();
        }
    }

    @Override
    public void onEditEnd() {
        if (editMode == MODE_COLLAGE && !hasMediaBean()) {
            collageLayout.resumeAnimation();
            animationPaused = false;
        }
    }

    @Override
    public void onBeanUpdated(CanvasItem item) {
        if (textBar != null) {
            textBar.resetAll();
        }
        if (item != null && useEffectInfo != null) {
            useEffectInfo.addEffect(item);
        }
    }

    @Override
    public void onBeanRemoved(int action, CanvasItem item) {
        if (textBar != null) {
            textBar.resetAll();
        }
        if (item != null && useEffectInfo != null) {
            useEffectInfo.removeEffect(item);
        }
    }

    /**
     * These four checks scan bitmapBeans and return false for an empty list.
     */
    private boolean hasVideoBean() {
        for (BitmapBean b : bitmapBeans) {
            if (b.type == 4) {
                return true;
            }
        }
        return false;
    }

    private boolean hasGifBean() {
        for (BitmapBean b : bitmapBeans) {
            if (b.type == 1) {
                return true;
            }
        }
        return false;
    }

    private boolean hasMediaBean() {
        for (BitmapBean b : bitmapBeans) {
            if (b.type == 4 || b.type == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any cell is a still image or GIF; false when every cell is a video.
     */
    private boolean hasNonVideoBean() {
        for (BitmapBean b : bitmapBeans) {
            if (b.type != 4) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onVideoCompletion(MediaPlayer mp, int index) {
        // Finished clips do not start others while an export is running.
        if (savingInProgress) {
            return;
        }
        // Play-all mode starts the next video or GIF cell after the one that ended, wrapping to
        // the first media cell: with media cells at 1 and 3, finishing 1 starts 3 and finishing 3
        // starts 1.
        if (!playInOrder) {
            int target = index + 1;
            while (true) {
                if (target >= collageLayout.getChildCount()) {
                    target = 0;
                    break;
                }
                if (collageLayout.getChildAt(target) instanceof CollageChildView) {
                    BitmapBean b = ((CollageChildView) collageLayout.getChildAt(target)).getBitmapBean();
                    if (b != null && (b.type == 4 || b.type == 1)) {
                        break;
                    }
                }
                target++;
            }
            if (target == 0) {
                for (int i = 0; i < collageLayout.getChildCount(); i++) {
                    if (collageLayout.getChildAt(i) instanceof CollageChildView) {
                        BitmapBean b = ((CollageChildView) collageLayout.getChildAt(i)).getBitmapBean();
                        if (b != null && (b.type == 4 || b.type == 1)) {
                            target = i;
                            break;
                        }
                    }
                }
            }
            if (editMode == MODE_COLLAGE && collageLayout.getChildCount() > target
                    && collageLayout.getChildAt(target) instanceof CollageChildView) {
                ((CollageChildView) collageLayout.getChildAt(target)).play();
            }
            return;
        }
        // In-order mode restarts every video together when the clip that ended is the longest, the
        // last of equally long ones: durations 3000, 5000, 5000 pick index 2.
        long maxDuration = 0L;
        int target = 0;
        for (int i = 0; i < bitmapBeans.size(); i++) {
            BitmapBean b = bitmapBeans.get(i);
            if (maxDuration == 0L || b.duration >= maxDuration) {
                maxDuration = b.duration;
                target = i;
            }
        }
        if (target == index && editMode == MODE_COLLAGE) {
            collageLayout.restartVideos();
        }
    }

    @Override
    public int getProgress() {
        return bottomInsideBar.getProgress();
    }

    @Override
    protected void setConfirmEnabled(boolean enabled) {
    }

    @Override
    protected void requestRender() {
    }

    @Override
    public void applyFilter(GPUImageFilter filter) {
        // The default filter undoes a whole-collage filter: filtered copies are recycled and the
        // active layout goes back to sourceBitmaps; nothing else runs.
        if (filter == filterBar.getDefaultFilter()) {
            if (filterBitmaps != null && filterBitmaps.size() > 0) {
                for (Bitmap b : filterBitmaps) {
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }
                filterBitmaps.clear();
                if (editMode == MODE_COLLAGE) {
                    collageLayout.setFilterBitmaps(sourceBitmaps);
                } else {
                    magazineLayout.setFilterBitmaps(sourceBitmaps);
                }
            }
            return;
        }
        // Any other filter is applied to every source bitmap on a worker thread behind the loading
        // cover, then handed to the active layout on the UI thread. The filter is kept for
        // intensity changes and replacement images.
        activeFilter = filter;
        if (gpuImage == null) {
            gpuImage = new GPUImage(this, false);
        }
        showLoading();
        if (filterBitmaps == null) {
            filterBitmaps = new ArrayList<>();
        }
        filterBitmaps.clear();
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                for (Bitmap bitmap : sourceBitmaps) {
                    filterBitmaps.add(gpuImage.getExternalBitmapWithFilterApplied(bitmap, activeFilter));
                }
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (editMode == MODE_COLLAGE) {
                            collageLayout.setFilterBitmaps(filterBitmaps);
                        } else {
                            magazineLayout.setFilterBitmaps(filterBitmaps);
                        }
                        hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Scales the stored filter by the slider value over 100, so 75 becomes 0.75, and rebuilds
     * every filtered bitmap into a new list; does nothing before a filter has been chosen.
     */
    private void applyFilterIntensity(final int intensity) {
        if (activeFilter != null) {
            showLoading();
            filterBitmaps = new ArrayList<>();
            ThreadPool.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    FilterConstants.applyIntensity(activeFilter, intensity / 100.0F);
                    for (Bitmap bitmap : sourceBitmaps) {
                        filterBitmaps.add(gpuImage.getExternalBitmapWithFilterApplied(bitmap, activeFilter));
                    }
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            if (editMode == MODE_COLLAGE) {
                                collageLayout.setFilterBitmaps(filterBitmaps);
                            } else {
                                magazineLayout.setFilterBitmaps(filterBitmaps);
                            }
                            hideLoading();
                        }
                    });
                }
            });
        }
    }

    /**
     * Composes the clips with a background bitmap and a still overlay in one pass, on a new thread
     * with its own Looper, while the saving overlay runs on the UI thread.
     */
    private void exportStaticVideo() {
        savingInProgress = true;
        Bitmap des;
        ArrayList<VideoClip> vClips;
        if (editMode == MODE_COLLAGE) {
            // When clips play in order, every cell is a video and the background is solid, the
            // plain colour background is used; otherwise the whole grid render is the background.
            des = playInOrder && !hasNonVideoBean() && collageLayout.hasSolidBackground()
                    ? collageLayout.getCollageColorBg() : collageLayout.renderCollage(false);
            collageLayout.pauseAll();
            vClips = collageLayout.getVideoClips();
        } else {
            des = magazineLayout.getCollageBitmap();
            vClips = null;
        }
        final boolean inOrder = playInOrder;
        final File outputFile = MediaFileUtils.createMediaFile(getApplicationContext(), 3, false);
        final Bitmap background = des;
        final ArrayList<VideoClip> clips = vClips;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                System.currentTimeMillis();
                // Doodles, stickers at time 0 and the watermark go onto a transparent overlay the
                // size of the background, composed above the clips.
                Bitmap overlay = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(overlay);
                graffitiView.drawTo(canvas, overlay.getWidth() / collageLayout.getAllChildRect().width());
                stickerContainer.drawFrame(canvas, overlay.getWidth() / collageLayout.getAllChildRect().width(), 0);
                if (watermarkEnabled) {
                    BitmapUtils2.drawWatermarkOnCanvas(AppContext.getContext(), canvas, watermarkManager);
                }
                watermarkManager.saveSelectedWatermark();
                // The saving overlay animates toward 90 over the estimated length of the output.
                long duration = computeDuration(clips, inOrder);
                savingAnimationView.animateProgress(90, duration);
                System.currentTimeMillis();
                // The last argument is false for the solid-colour case and true otherwise,
                // matching the background chosen above.
                if (playInOrder && !hasNonVideoBean() && collageLayout.hasSolidBackground()) {
                    VideoComposer.compose(background, overlay, inOrder, clips, outputFile.getAbsolutePath(), false);
                } else {
                    VideoComposer.compose(background, overlay, inOrder, clips, outputFile.getAbsolutePath(), true);
                }
                // Once onDestroy has cleared the source bitmaps, nothing is reported.
                if (sourceBitmaps != null && sourceBitmaps.size() > 0) {
                    savingAnimationView.setProgress(100);
                    if (!canContinueSaving(outputFile.getAbsolutePath())) {
                        return;
                    }
                    boolean hasError = StorageUtils.hasError(outputFile.getAbsolutePath());
                    Rect outputSize = collageLayout.getOutputSize();
                    AnalyticsEvents.trackMakeVideoResult(CollageActivity.class.getSimpleName() + "_ffmpeg", !hasError,
                            outputSize.width(), outputSize.height());
                    if (hasError) {
                        StorageUtils.deleteFile(outputFile.getAbsolutePath());
                        showSaveFailure();
                        return;
                    }
                    // Hands the finished path to onSaveVideoFinishEvent on the main thread.
                    EventBusHelper.getInstance().post(new FlaggedText(!hasError, outputFile.getAbsolutePath()));
                }
            }
        }).start();
        // Runs on the UI thread right after the worker starts.
        showSavingAnimation();
    }

    /**
     * Clips of 3000 and 5000: in order gives 8000, play-all gives 13000.
     */
    private long computeDuration(List<VideoClip> clips, boolean inOrder) {
        long maxDuration = 0L;
        long total = 0L;
        for (VideoClip clip : clips) {
            if (clip.duration > maxDuration) {
                maxDuration = clip.duration;
            }
            total += clip.duration;
        }
        return !inOrder ? total + maxDuration : total;
    }

    /**
     * Two passes. Clips and background go into a temporary mp4; then each frame is redrawn with
     * the doodle and sticker overlay from OutputFrameProvider and, when enabled, a watermark
     * blend, into the gallery file.
     */
    private void exportCollageVideo() {
        showSavingAnimation();
        savingInProgress = true;
        collageLayout.pauseAll();
        stickerContainer.playAllAnimations();
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Looper.prepare throws on a pooled thread that already has a Looper; the
                    // catch ignores that.
                    Looper.prepare();
                } catch (Exception e) {
                }
                ArrayList<VideoClip> clips = collageLayout.getVideoClips();
                final long duration = computeDuration(clips, playInOrder);
                savingAnimationView.animateProgress(50, duration);
                String path = StorageUtils.getBaseDir() + File.separator + System.currentTimeMillis() + ".mp4";
                if (playInOrder && !hasNonVideoBean() && collageLayout.hasSolidBackground()) {
                    VideoComposer.compose(collageLayout.getCollageColorBg(), null, playInOrder, clips, path, false);
                } else {
                    VideoComposer.compose(collageLayout.renderCollage(false), null, playInOrder, clips, path, true);
                }
                // Stops here, deleting the temporary mp4, once the saving flag is off.
                if (!canContinueSaving(path)) {
                    return;
                }
                if (sourceBitmaps != null && sourceBitmaps.size() > 0) {
                    boolean hasError = StorageUtils.hasError(path);
                    if (hasError) {
                        Rect outputRect = collageLayout.getOutputSize();
                        AnalyticsEvents.trackMakeVideoResult(CollageActivity.class.getSimpleName() + "_ffmpeg",
                                !hasError, outputRect.width(), outputRect.height());
                        StorageUtils.deleteFile(path);
                        showSaveFailure();
                        return;
                    }
                    // Second pass: overlay frames and the optional watermark blend are written
                    // into a new gallery file.
                    File destFile = MediaFileUtils.createMediaFile(CollageActivity.this, 3, false);
                    final int width = collageLayout.getOutputSize().width();
                    final int height = collageLayout.getOutputSize().height();
                    List filters = new ArrayList<>();
                    BitmapFrame frame = new BitmapFrame(new OutputFrameProvider(CollageActivity.this));
                    frame.setNeedRecycle(false);
                    filters.add(frame);
                    if (watermarkEnabled) {
                        filters.add(createNormalBlendFilter(width, height));
                    }
                    watermarkManager.saveSelectedWatermark();
                    savingAnimationView.animateProgress(90, duration);
                    AnimationEncoder.applyFilters(new File(path), true, destFile, filters, new GifEncoder.ExportListener() {
                        @Override
                        public void onExportFailed() {
                            if (!canContinueSaving(null)) {
                                return;
                            }
                            showSaveFailure();
                            AnalyticsEvents.trackMakeVideoResult(CollageActivity.class.getSimpleName() + "_gif", false, width, height);
                        }

                        @Override
                        public void onExportSuccess(File file) {
                            if (!canContinueSaving(file.getAbsolutePath())) {
                                return;
                            }
                            boolean flag = StorageUtils.hasError(file.getAbsolutePath());
                            AnalyticsEvents.trackMakeVideoResult(CollageActivity.class.getSimpleName() + "_gif", !flag, width, height);
                            if (flag) {
                                StorageUtils.deleteFile(file.getAbsolutePath());
                                showSaveFailure();
                                return;
                            }
                            savingAnimationView.setProgress(100);
                            // Scanning the file into the media store gives the uri passed to
                            // scheduleSaveSuccess with media type 4.
                            MediaFileUtils.scanMedia(CollageActivity.this, file, null, new MediaFileUtils.MediaSaveCallback() {
                                @Override
                                public void onMediaSaved(String savedPath, Uri uri, int type) {
                                    scheduleSaveSuccess(uri, savedPath, 4);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Renders the GIF cells into a video, then composes it with the other clips.
     */
    private void exportGifAsVideo() {
        // Frames come from the grid itself through CollageFrameProvider, so the grid is paused
        // before encoding.
        showSavingAnimation();
        savingInProgress = true;
        collageLayout.pauseAll();
        collageLayout.prepareForSave();
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        Looper.prepare();
                    } catch (Exception e) {
                    }
                    // The length is the longer of the media total and the grid's GIF duration.
                    final long duration = Math.max(computeTotalDuration(), collageLayout.getGifDuration());
                    savingAnimationView.animateProgress(50, duration);
                    File tempFile = new File(StorageUtils.getBaseDir() + File.separator + System.currentTimeMillis() + ".mp4");
                    tempFile.createNewFile();
                    Rect rect = collageLayout.getOutputSize();
                    final int width = rect.width();
                    final int height = rect.height();
                    BitmapFrame frame = new BitmapFrame(new CollageFrameProvider(CollageActivity.this));
                    frame.setNeedRecycle(false);
                    AnimationEncoder.encodeFrames(tempFile, frame, rect.width(), rect.height(), collageLayout.getGifBgFrame(),
                            (int) duration, new GifEncoder.ExportListener() {
                        @Override
                        public void onExportFailed() {
                            if (!canContinueSaving(null)) {
                                return;
                            }
                            showSaveFailure();
                            AnalyticsEvents.trackMakeVideoResult(CollageActivity.class.getSimpleName() + "_gif", false, width, height);
                        }

                        @Override
                        public void onExportSuccess(File file) {
                            if (!canContinueSaving(file.getAbsolutePath())) {
                                return;
                            }
                            if (StorageUtils.hasError(file.getAbsolutePath())) {
                                StorageUtils.deleteFile(file.getAbsolutePath());
                                showSaveFailure();
                                AnalyticsEvents.trackMakeVideoResult(CollageActivity.class.getSimpleName() + "_gif", false, width, height);
                                return;
                            }
                            // The encoded grid becomes one clip of that same length, composed with
                            // the grid's video clips and a still overlay of doodles, stickers at
                            // time 0 and watermark into the gallery file.
                            VideoClip gifClip = new VideoClip();
                            gifClip.path = file.getAbsolutePath();
                            gifClip.duration = Math.max(computeTotalDuration(), collageLayout.getGifDuration());
                            Rect outputRect = collageLayout.getOutputSize();
                            Bitmap overlay = Bitmap.createBitmap(outputRect.width(), outputRect.height(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(overlay);
                            graffitiView.drawTo(canvas, overlay.getWidth() / collageLayout.getAllChildRect().width());
                            stickerContainer.drawFrame(canvas, overlay.getWidth() / collageLayout.getAllChildRect().width(), 0);
                            if (watermarkEnabled) {
                                BitmapUtils2.drawWatermarkOnCanvas(AppContext.getContext(), canvas, watermarkManager);
                            }
                            watermarkManager.saveSelectedWatermark();
                            savingAnimationView.animateProgress(90, duration);
                            File dest = MediaFileUtils.createMediaFile(AppContext.getContext(), 3, false);
                            if (sourceBitmaps != null && sourceBitmaps.size() > 0) {
                                VideoComposer.composeWithClip(gifClip, overlay, playInOrder, collageLayout.getVideoClips(), dest.getAbsolutePath());
                                // The intermediate encoding is deleted once composed.
                                if (file.exists()) {
                                    file.delete();
                                }
                                if (!canContinueSaving(dest.getAbsolutePath())) {
                                    return;
                                }
                                if (sourceBitmaps != null && sourceBitmaps.size() > 0) {
                                    boolean hasError = StorageUtils.hasError(dest.getAbsolutePath());
                                    AnalyticsEvents.trackMakeVideoResult(CollageActivity.class.getSimpleName() + "_ffmpeg", !hasError,
                                            outputRect.width(), outputRect.height());
                                    if (hasError) {
                                        StorageUtils.deleteFile(dest.getAbsolutePath());
                                        showSaveFailure();
                                        return;
                                    }
                                    savingAnimationView.setProgress(100);
                                    EventBusHelper.getInstance().post(new FlaggedText(dest.exists(), dest.getAbsolutePath()));
                                }
                                return;
                            }
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    showSaveFailure();
                }
            }
        });
    }

    /**
     * Exports a collage that mixes GIFs, videos and animated stickers.
     */
    private void exportMixedMedia() {
        showSavingAnimation();
        savingInProgress = true;
        collageLayout.pauseAll();
        collageLayout.prepareForSave();
        stickerContainer.playAllAnimations();
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The length follows the media total when a GIF cell exists, otherwise the
                    // grid's GIF duration.
                    final long duration = hasGifBean() ? computeTotalDuration() : collageLayout.getGifDuration();
                    savingAnimationView.animateProgress(50, duration);
                    File tempFile = new File(StorageUtils.getBaseDir() + File.separator + System.currentTimeMillis() + ".mp4");
                    tempFile.createNewFile();
                    final Rect rect = collageLayout.getOutputSize();
                    // Three passes: the grid is encoded frame by frame, composed with its video
                    // clips, and then the overlay and watermark are laid over every frame.
                    AnimationEncoder.encodeFrames(tempFile, new BitmapFrame(new CollageFrameProvider(CollageActivity.this)), rect.width(), rect.height(),
                            collageLayout.getGifBgFrame(), (int) duration, new GifEncoder.ExportListener() {
                        @Override
                        public void onExportFailed() {
                            showSaveFailure();
                            AnalyticsEvents.trackMakeVideoResult(CollageActivity.class.getSimpleName() + "_gif", false, rect.width(), rect.height());
                        }

                        @Override
                        public void onExportSuccess(File file) {
                            VideoClip gifClip = new VideoClip();
                            gifClip.path = file.getAbsolutePath();
                            gifClip.duration = hasGifBean() ? computeTotalDuration() : collageLayout.getGifDuration();
                            String dst = StorageUtils.getBaseDir() + File.separator + System.currentTimeMillis() + ".mp4";
                            if (sourceBitmaps != null && sourceBitmaps.size() > 0) {
                                // Stops before composing once the saving flag is off.
                                if (!canContinueSaving(dst)) {
                                    return;
                                }
                                boolean gifError = StorageUtils.hasError(file.getAbsolutePath());
                                if (gifError) {
                                    StorageUtils.deleteFile(file.getAbsolutePath());
                                    showSaveFailure();
                                    AnalyticsEvents.trackMakeVideoResult(CollageActivity.class.getSimpleName() + "_gif", !gifError, rect.width(), rect.height());
                                    return;
                                }
                                VideoComposer.composeWithClip(gifClip, null, playInOrder, collageLayout.getVideoClips(), dst);
                                if (file.exists()) {
                                    file.delete();
                                }
                                if (!canContinueSaving(dst)) {
                                    return;
                                }
                                if (sourceBitmaps != null && sourceBitmaps.size() > 0) {
                                    boolean mergeError = StorageUtils.hasError(dst);
                                    if (mergeError) {
                                        StorageUtils.deleteFile(dst);
                                        AnalyticsEvents.trackMakeVideoResult(CollageActivity.class.getSimpleName() + "_ffmpeg", !mergeError,
                                                rect.width(), rect.height());
                                        showSaveFailure();
                                        return;
                                    }
                                    // Same final pass as exportCollageVideo: overlay frames and
                                    // the optional watermark blend go into a new gallery file.
                                    File destFile = MediaFileUtils.createMediaFile(AppContext.getContext(), 3, false);
                                    final int width = collageLayout.getOutputSize().width();
                                    final int height = collageLayout.getOutputSize().height();
                                    List filters = new ArrayList<>();
                                    BitmapFrame frame = new BitmapFrame(new OutputFrameProvider(CollageActivity.this));
                                    frame.setNeedRecycle(false);
                                    filters.add(frame);
                                    if (watermarkEnabled) {
                                        filters.add(createNormalBlendFilter(width, height));
                                    }
                                    watermarkManager.saveSelectedWatermark();
                                    savingAnimationView.animateProgress(90, duration);
                                    AnimationEncoder.applyFilters(new File(dst), true, destFile, filters, new GifEncoder.ExportListener() {
                                        @Override
                                        public void onExportFailed() {
                                            if (!canContinueSaving(null)) {
                                                return;
                                            }
                                            showSaveFailure();
                                            AnalyticsEvents.trackMakeVideoResult(CollageActivity.class.getSimpleName() + "_gif", false, width, height);
                                        }

                                        @Override
                                        public void onExportSuccess(File videoFile) {
                                            if (!canContinueSaving(videoFile.getAbsolutePath())) {
                                                return;
                                            }
                                            boolean flag = StorageUtils.hasError(videoFile.getAbsolutePath());
                                            AnalyticsEvents.trackMakeVideoResult(CollageActivity.class.getSimpleName() + "_gif", !flag, width, height);
                                            if (flag) {
                                                StorageUtils.deleteFile(videoFile.getAbsolutePath());
                                                showSaveFailure();
                                                return;
                                            }
                                            savingAnimationView.setProgress(100);
                                            MediaFileUtils.scanMedia(AppContext.getContext(), videoFile, null, new MediaFileUtils.MediaSaveCallback() {
                                                @Override
                                                public void onMediaSaved(String path, Uri uri, int type) {
                                                    scheduleSaveSuccess(uri, path, 4);
                                                }
                                            });
                                        }
                                    });
                                }
                                return;
                            }
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    showSaveFailure();
                }
            }
        });
    }

    /**
     * Each affected bean is pointed at its copy and its size re-read; a failed copy leaves the
     * bean on its original path. Copies are recorded for deleteTempFiles.
     */
    private void fixPathsWithSpaces(ArrayList<BitmapBean> beans) {
        if (beans == null || beans.size() == 0) {
            return;
        }
        for (BitmapBean b : beans) {
            String videoFilePath = b.path;
            if (TextUtils.isEmpty(videoFilePath) || !videoFilePath.contains(" ")) {
                continue;
            }
            // Copy to a temp file when the path contains a space.
            String tempPath = FileUtils.getTempDir(AppContext.getContext(), "cltmp") + File.separator
                    + System.currentTimeMillis() + ".mp4";
            try {
                FileUtils.copy(videoFilePath, tempPath, true);
            } catch (Exception e) {
                continue;
            }
            if (tempFilePaths == null) {
                tempFilePaths = new ArrayList<>();
            }
            tempFilePaths.add(tempPath);
            b.path = tempPath;
            BitmapBeanLoader.fillSize(b);
        }
    }

    /**
     * Runs from onDestroy; deletes every recorded copy and trimmed file.
     */
    private void deleteTempFiles() {
        if (tempFilePaths != null && tempFilePaths.size() > 0) {
            for (String path : tempFilePaths) {
                FileUtils.delete(new File(path));
            }
        }
    }

    // Trims a long video into a temp file (offset 0, length 30).
    private void trimLongVideo(BitmapBean b) {
        String tempPath = FileUtils.getTempDir(AppContext.getContext(), "cltmp")
                + File.separator
                + System.currentTimeMillis()
                + ".mp4";
        if (tempFilePaths == null) {
            tempFilePaths = new ArrayList<>();
        }
        // The path is recorded before trimming; the bean then points at the trimmed copy and its
        // size is re-read.
        tempFilePaths.add(tempPath);
        VideoComposer.trimVideo(b.path, tempPath, 0, 30);
        b.path = tempPath;
        BitmapBeanLoader.fillSize(b);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveVideoFinishEvent(FlaggedText event) {
        // With the saving flag already off, the editor just closes with RESULT_OK.
        if (!savingInProgress) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // A failed export keeps the editor open and clears the saving state.
        if (!event.enabled) {
            Toast toast = Toast.makeText(AppContext.getContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            savingInProgress = false;
            hideSavingAnimation();
            hideLoading();
            return;
        }
        // The file is inserted into the media store as video/mp4 and scanned; 200 ms after the
        // scan, runWithSession clears the flag, counts the edit, reports the tools used and opens
        // the preview.
        File file = new File(event.label);
        File mediaFile = MediaFileUtils.insertMedia(AppContext.getContext(), file, "video/mp4");
        MediaFileUtils.scanMedia(AppContext.getContext(), mediaFile, null, new MediaFileUtils.MediaSaveCallback() {
            @Override
            public void onMediaSaved(final String path, final Uri uri, int type) {
                DelayedTask task = new DelayedTask(200L, 1) {
                    @Override
                    public void run() {
                        savingInProgress = false;
                        hideSavingAnimation();
                        UserSettings.setEditCount(UserSettings.getEditCount() + 1);
                        trackEditActions();
                        showSaveSuccessAndFinish(uri, path, 4);
                    }
                };
                runWithSession(task);
            }
        });
    }

    /**
     * Opens the preview for the saved uri with the launch entrance.
     */
    private void openPicturePreview(Uri uri, String path, int mediaType) {
        UseEffectInfo info = useEffectInfo;
        PicturePreviewActivity.startWithEntrance(this, uri, null, entranceSource);
    }

    public MagazineCollageRelativeLayout getMagazineLayout() {
        return magazineLayout;
    }

    /**
     * Swaps two slots of sourceBitmaps: [A, B, C] with 0 and 2 becomes [C, B, A] after the removes
     * and inserts.
     */
    @Override
    public void swapBitmaps(int index1, int index2) {
        Bitmap src = sourceBitmaps.get(index2);
        Bitmap dst = sourceBitmaps.remove(index1);
        sourceBitmaps.add(index1, src);
        sourceBitmaps.remove(index2);
        sourceBitmaps.add(index2, dst);
    }

    /**
     * Runs on the posting thread, where type 2 events are re-posted as sticky before the UI work
     * is queued. On the UI thread, type 2 stores the package, title and position for
     * onStickerLoaded and switches to the sticker tool. Type 3 removes a deleted pack's stickers. The
     * sticker list reloads for every event once the manager exists.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void refreshSticker(final StickerEvent event) {
        if (event.type == 2) {
            EventBusHelper.getInstance().postSticky(event);
        }
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (stickerManager == null) {
                    return;
                }
                if (event.type == 2) {
                    pendingStickerPkg = event.packageName;
                    pendingGifTitle = event.gifTitle;
                    if (!TextUtils.isEmpty(pendingGifTitle)) {
                        pendingGifPosition = event.position;
                    } else {
                        pendingStickerPosition = event.position;
                    }
                    // Opens the sticker tool when it is not active, bringing back the outside tabs
                    // first.
                    if (currentToolId != R.id.ll_collage_sticker) {
                        toggleBar(true, 0);
                        currentToolId = R.id.ll_collage_sticker;
                        selectTool(currentToolId);
                    }
                } else if (event.type == 3 && stickerContainer != null) {
                    stickerContainer.removeEmojiByName(event.packageName);
                }
                stickerManager.reload();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortFilterCategory(FilterSortEvent event) {
        if (filterBar != null) {
            filterBar.updateCategories(event);
        }
    }

    /**
     * An event naming a package but no category opens the whole-collage filter tool and is posted
     * again as sticky; every event reaches the filter bar 250 ms later, after the switch has
     * inflated it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void onRefreshFilterCategory(final FilterCategoryEvent event) {
        if (TextUtils.isEmpty(event.categoryName) && !TextUtils.isEmpty(event.packageName)) {
            if (currentToolId != R.id.ll_collage_filter) {
                currentToolId = R.id.ll_collage_filter;
                selectTool(currentToolId);
            }
            EventBusHelper.getInstance().postSticky(event);
        }
        runDelayed(new Runnable() {
            @Override
            public void run() {
                if (filterBar != null) {
                    filterBar.onFilterEvent(event);
                }
            }
        }, 250L);
    }

    /**
     * Ignored until the magazine bar has been inflated. Type 2 selects the event's template, first
     * moving a grid-started session still in grid mode to the magazine and waiting 500 ms; type 3
     * refreshes the bar's selection for that package.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTemplate(final ModuleEvent event) {
        if (magazineLayout != null && magazineTempletBar != null) {
            magazineLayout.refreshCandidateBeans();
            if (event.type == 2) {
                if (entryMode == MODE_COLLAGE && editMode == MODE_COLLAGE) {
                    switchToMagazineMode();
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            magazineTempletBar.selectByPackageName(event.packageName);
                        }
                    }, 500L);
                } else {
                    magazineTempletBar.selectByPackageName(event.packageName);
                }
            } else if (event.type == 3) {
                magazineTempletBar.refreshSelection(event.packageName);
            }
        }
    }

    /**
     * Scales the collage to a fifth, blurs it, and builds two bitmaps: the sticker panel
     * background and the faint page background.
     */
    private void buildStickerBackground(Bitmap source) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, source.getWidth() / 5, source.getHeight() / 5, false);
        Bitmap blurredBitmap;
        // RenderScript blur from API 18, a stack blur before it; radius 25 in both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blurredBitmap = RenderScriptBlur.blur(AppContext.getContext(), scaledBitmap, 25);
        } else {
            blurredBitmap = StackBlur.blur(scaledBitmap, 25, true);
        }

        stickerBackground = Bitmap.createBitmap(BitmapUtils.screenWidth,
                (int) AppContext.getContext().getResources().getDimension(R.dimen.image_edit_emoji_panel_height),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stickerBackground);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Crops the blur's bottom rows to the panel's aspect: a 1080 px collage gives a 216 px
        // blur, and a 1080 by 600 panel takes its bottom 600 × 216 / 1080 = 120 rows, stretched to
        // fill the panel.
        int croppedHeight = (int) (stickerBackground.getHeight() * blurredBitmap.getWidth() * 1.0F / BitmapUtils.screenWidth);
        canvas.drawBitmap(blurredBitmap, new Rect(0, blurredBitmap.getHeight() - croppedHeight, blurredBitmap.getWidth(), blurredBitmap.getHeight()),
                new Rect(0, 0, stickerBackground.getWidth(), stickerBackground.getHeight()), paint);
        canvas.drawColor(getResources().getColor(R.color.sticker_bg_cover));

        blurredBackground = Bitmap.createBitmap(blurredBitmap.getWidth(), blurredBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(blurredBackground);
        // The page background is the blur at alpha 30 of 255 over transparent.
        paint.setAlpha(30);
        backgroundCanvas.drawBitmap(blurredBitmap, 0.0F, 0.0F, paint);
        blurredBitmap.recycle();
    }

    /**
     * Draws only the watermark onto a transparent bitmap of the output size and wraps it in a
     * normal-blend filter laid over every encoded frame.
     */
    private GPUImageFilter createNormalBlendFilter(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BitmapUtils2.drawWatermarkOnCanvas(AppContext.getContext(), new Canvas(bitmap), watermarkManager);
        GPUImageNormalBlendFilter filter = new GPUImageNormalBlendFilter();
        filter.setBitmap(bitmap);
        return filter;
    }

    /**
     * Keeps a single selection across the two sticker layers: selecting in either clears the
     * other.
     */
    private void setupItemSelectionListeners() {
        if (dynamicElementContainer != null) {
            dynamicElementContainer.setItemSelectedListener(new ContainerView.ItemSelectedListener() {
                @Override
                public void onItemSelected() {
                    if (stickerContainer != null) {
                        stickerContainer.clearSelection();
                    }
                }
            });
        }
        if (stickerContainer != null) {
            stickerContainer.setItemSelectedListener(new ContainerView.ItemSelectedListener() {
                @Override
                public void onItemSelected() {
                    if (dynamicElementContainer != null) {
                        dynamicElementContainer.clearSelection();
                    }
                }
            });
        }
    }

    /**
     * Every path that ends the editor comes through here; the session default is saved unless
     * runWithSession already gave the tracker a task.
     */
    @Override
    public void finish() {
        super.finish();
        if (!sessionHandled && sessionTracker != null) {
            sessionTracker.saveDefault(null);
        }
    }

    private void exitEditor() {
        DataSaver.logEvent("exit", "where", "collage");
        trackEntranceFinish();
        AppExitHelper.exitApp();
        finish();
    }

    /**
     * With a tracker, the task goes to it and the session is marked handled so finish() does not
     * save the default as well; without one, the task runs directly.
     */
    private void runWithSession(DelayedTask task) {
        if (sessionTracker != null) {
            sessionHandled = true;
            sessionTracker.saveWhere(task, "collage");
        } else if (task != null) {
            task.execute();
        }
    }

    /**
     * Per-entrance events first, then for session types 5 and 4 the magazine package or background
     * category used. The magazine and background getters inflate their bars if they were never
     * opened.
     */
    private void trackEditActions() {
        trackEditActionsFlags();
        getMagazineTempletBar().getCurrentMagazinePkgName();
        getBackgroundBar().getSelectedBackgroundCategoryName();
        AppSessionState state = AppApplication.getInstance().getSdkConfig();
        if (state != null) {
            if (state.type == 5) {
                state.setPkgName(getMagazineTempletBar().getCurrentMagazinePkgName());
            } else if (state.type == 4) {
                state.setPkgName(getBackgroundBar().getSelectedBackgroundCategoryName());
            }
        }
    }

    /**
     * Nothing is reported without a launch entrance. Each feature in use adds one event: stickers,
     * text, filter, doodle, watermark, background image, frame, grid ratio, switch to template,
     * video sound and play mode, and the magazine package.
     */
    private void trackEditActionsFlags() {
        if (TextUtils.isEmpty(entranceSource)) {
            return;
        }
        trackEntranceEvent("save");
        if (stickerContainer != null && stickerContainer.hasStickerBeans()) {
            trackEntranceEvent("sticker");
        }
        if (stickerContainer != null && stickerContainer.hasTextBean()) {
            trackEntranceEvent("text");
        }
        if (filterChanged) {
            trackEntranceEvent("filter");
        }
        if (graffitiView.hasContent()) {
            trackEntranceEvent("doodle");
        }
        if (watermarkEnabled) {
            trackEntranceEvent("watermark");
        }
        if (collageLayout.hasBackgroundImage()) {
            trackEntranceEvent("background");
        }
        if (frameChanged) {
            trackEntranceEvent("frame");
        }
        if (editMode == MODE_COLLAGE) {
            Ratio.RATIO ratioType = collageLayout.getRatioType();
            if (ratioType != null) {
                trackEntranceEvent(Ratio.getRatioName(ratioType));
            }
        }
        if (entryMode == MODE_COLLAGE && editMode == MODE_MAGAZINE) {
            trackEntranceEvent("template");
        }
        if (hasVideoBean()) {
            trackEntranceEvent(videoSoundOn ? "soundOn" : "soundOff");
            trackEntranceEvent(playInOrder ? "inOrder" : "playAll");
        }
        if (entryMode == MODE_MAGAZINE) {
            String pkgName = magazineLayout.getCurrentMagazineBeanPkgName();
            if (!TextUtils.isEmpty(pkgName)) {
                trackEntranceEvent(pkgName);
            }
        }
    }

    public void trackEntranceFinish() {
        if (!TextUtils.isEmpty(entranceSource)) {
            AnalyticsEvents.trackEditCancelClick(entranceSource);
        }
    }

    public void trackEntranceEvent(String action) {
        if (!TextUtils.isEmpty(entranceSource)) {
            AnalyticsEvents.trackEditSaveClick(entranceSource, action);
        }
    }

    /**
     * Walks store module "401": among its children of type 2, any grandchild whose numeric param
     * equals count means templates exist for that number of images. A non-numeric param ends the
     * search with false; empty params are skipped.
     */
    private boolean isTemplateCountInStore(int count) {
        StoreOnlineBean collageModule = StoreDataManager.getInstance().getModule("401");
        if (collageModule != null) {
            ArrayList<StoreOnlineBean> subModules = collageModule.getChildModules();
            if (subModules != null && subModules.size() > 0) {
                for (StoreOnlineBean bean : subModules) {
                    if (bean.getType() == 2) {
                        for (StoreOnlineBean collageSubModule : bean.getChildModules()) {
                            if (!TextUtils.isEmpty(collageSubModule.getParam())) {
                                int param;
                                try {
                                    param = Integer.valueOf(collageSubModule.getParam());
                                } catch (Exception e) {
                                    return false;
                                }
                                if (param == count) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Built once and reused; saveEdit marks it shown, so later animated saves skip it. Confirming
     * starts exportVideo; closing it saves nothing.
     */
    private void showGifConvertDialog() {
        if (gifConvertDialog == null) {
            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(this);
            builder.setPositiveButton(R.string.check_gif_to_video_sure, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    gifConvertDialog.dismiss();
                    exportVideo();
                }
            });
            builder.setTitle(R.string.image_edit_exit_dialog_title);
            builder.setMessage(R.string.check_gif_to_video_message);
            gifConvertDialog = builder.create();
            gifConvertDialog.setCancelable(true);
            gifConvertDialog.setCanceledOnTouchOutside(true);
            CustomAlertDialog dialog = gifConvertDialog;
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
            TextStyler.applyDialogStyle(gifConvertDialog);
        } else {
            CustomAlertDialog dialog = gifConvertDialog;
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
        }
    }

    /**
     * Frame-by-frame export for animated stickers, GIF mode or animated templates: every frame
     * comes from getFrameBitmap, the watermark is blended on top, and the encoder writes straight
     * to the gallery file.
     */
    private void exportVideo() {
        UserSettings.setSaveGif(true);
        savingInProgress = true;
        showSavingAnimation();
        magazineLayout.pauseContainer();
        collageLayout.prepareForSave();
        stickerContainer.playAllAnimations();
        stickerContainer.reportFontApplied();

        ThreadPool.runOnNonUIThread(new Runnable() {

            @Override
            public void run() {
                File file = MediaFileUtils.createMediaFile(CollageActivity.this, 3, false);
                int width;
                int height;
                if (editMode == MODE_COLLAGE) {
                    // Frame size comes from the active layout's output rect.
                    Rect rect = collageLayout.computeOutputRect(true);
                    width = rect.width();
                    height = rect.height();
                } else {
                    Rect rect = magazineLayout.computeCanvasRect(true);
                    width = rect.width();
                    height = rect.height();
                }
                final int frameWidth = width;
                final int frameHeight = height;

                List filters = new ArrayList<>();
                BitmapFrame frame = new BitmapFrame(CollageActivity.this);
                frame.setNeedRecycle(false);
                filters.add(frame);
                if (watermarkEnabled) {
                    filters.add(createNormalBlendFilter(frameWidth, frameHeight));
                }
                watermarkManager.saveSelectedWatermark();

                boolean isGif;
                int gifDuration;
                float gifBgFrame;
                if (editMode == MODE_COLLAGE) {
                    isGif = collageLayout.isGifMode();
                    gifDuration = collageLayout.getGifDuration();
                    gifBgFrame = collageLayout.getGifBgFrame();
                } else {
                    isGif = magazineLayout.isContainerAnimated();
                    gifDuration = magazineLayout.getGifDuration();
                    gifBgFrame = magazineLayout.getGifBgFrame();
                }
                int maxDuration;
                // Length is the longest of the GIF or animated template, the animated stickers
                // and, with GIF cells, the media total: GIF 2000, stickers 3000 and media 5000
                // give 5000.
                if (isGif) {
                    maxDuration = Math.max(gifDuration, stickerContainer.getDuration());
                } else {
                    maxDuration = stickerContainer.getDuration();
                }
                int duration = hasGifBean() ? Math.max(computeTotalDuration(), maxDuration) : maxDuration;

                // Progress toward 90 is paced over twice the output length.
                savingAnimationView.animateProgress(90, duration * 2);
                AnimationEncoder.encodeWithFilters(file, filters, frameWidth, frameHeight, Math.max(gifBgFrame, stickerContainer.getFrame()),
                        20000000, duration, new GifEncoder.ExportListener() {
                    @Override
                    public void onExportFailed() {
                        if (!canContinueSaving(null)) {
                            return;
                        }
                        showSaveFailure();
                        AnalyticsEvents.trackMakeVideoResult(CollageActivity.class.getSimpleName() + "_gif", false, frameWidth, frameHeight);
                    }

                    @Override
                    public void onExportSuccess(File result) {
                        if (!canContinueSaving(result.getAbsolutePath())) {
                            return;
                        }
                        boolean flag = StorageUtils.hasError(result.getAbsolutePath());
                        AnalyticsEvents.trackMakeVideoResult(CollageActivity.class.getSimpleName() + "_gif", !flag, frameWidth, frameHeight);
                        if (flag) {
                            StorageUtils.deleteFile(result.getAbsolutePath());
                            showSaveFailure();
                            return;
                        }
                        savingAnimationView.setProgress(100);
                        MediaFileUtils.scanMedia(CollageActivity.this, result, null, new MediaFileUtils.MediaSaveCallback() {
                            @Override
                            public void onMediaSaved(String path, Uri uri, int type) {
                                scheduleSaveSuccess(uri, path, 4);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shared end of every still-image and scanned save: clears the saving flag, reports the tools
     * used, returns RESULT_OK, finishes and opens the preview, run through runWithSession.
     */
    private void scheduleSaveSuccess(final Uri uri, final String path, final int mediaType) {
        runWithSession(new DelayedTask(1) {
            @Override
            public void run() {
                savingInProgress = false;
                hideLoading();
                trackEditActions();
                CollageActivity.this.setResult(RESULT_OK);
                CollageActivity.this.finish();
                openPicturePreview(uri, path, mediaType);
            }
        });
    }

    /**
     * Frame source for exportVideo; returns null once the editor is finishing or a layer is
     * missing.
     */
    @Override
    public Bitmap getFrameBitmap(long frameTime) {
        if (!isFinishing() && collageLayout != null && stickerContainer != null && magazineLayout != null) {
            if (editMode == MODE_COLLAGE) {
                // A static grid is copied once into previewBitmap, and each call draws doodles and
                // stickers at the requested time onto that same copy.
                if (!collageLayout.isGifMode()) {
                    if (previewBitmap == null) {
                        previewBitmap = collageLayout.getCollageBitmap().copy(Bitmap.Config.ARGB_8888, true);
                    }
                    Canvas canvas = new Canvas(previewBitmap);
                    graffitiView.drawTo(canvas, previewBitmap.getWidth() / collageLayout.getAllChildRect().width());
                    stickerContainer.drawFrame(canvas, previewBitmap.getWidth() / collageLayout.getAllChildRect().width(), (int) frameTime);
                    return previewBitmap;
                }
                // An animated grid renders a new frame for each time.
                previewBitmap = collageLayout.renderFrame(frameTime);
                Canvas canvas = new Canvas(previewBitmap);
                graffitiView.drawTo(canvas, previewBitmap.getWidth() / collageLayout.getAllChildRect().width());
                stickerContainer.drawFrame(canvas, previewBitmap.getWidth() / collageLayout.getAllChildRect().width(), (int) frameTime);
                return previewBitmap;
            }
            if (!magazineLayout.isContainerAnimated()) {
                if (previewBitmap == null) {
                    previewBitmap = magazineLayout.getCollageBitmap();
                }
                Canvas canvas = new Canvas(previewBitmap);
                graffitiView.drawTo(canvas, previewBitmap.getWidth() / magazineLayout.getAllChildRect().width());
                stickerContainer.drawFrame(canvas, previewBitmap.getWidth() / magazineLayout.getAllChildRect().width(), (int) frameTime);
                return previewBitmap;
            }
            // An animated magazine draws its animated elements before doodles and stickers, so
            // those stay on top.
            previewBitmap = magazineLayout.renderCollage(frameTime);
            Canvas canvas = new Canvas(previewBitmap);
            if (magazineLayout.isContainerAnimated()) {
                dynamicElementContainer.drawFrame(canvas, previewBitmap.getWidth() / magazineLayout.getAllChildRect().width(), (int) frameTime);
            }
            graffitiView.drawTo(canvas, previewBitmap.getWidth() / magazineLayout.getAllChildRect().width());
            stickerContainer.drawFrame(canvas, previewBitmap.getWidth() / magazineLayout.getAllChildRect().width(), (int) frameTime);
            return previewBitmap;
        }
        return null;
    }

    /**
     * Closes every tool bar and leaves no tool marked or selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitAddTextFunction(ExitTextEvent event) {
        editOperationView.setVisibility(View.GONE);
        updateToolBackground(-1);
        currentToolId = -1;
    }

    /**
     * A downloaded template switches to the magazine layout, loads the bitmaps and selects the new
     * package, so the magazine tab's first-visit setup is no longer needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemplateDownloadSucceed(TemplateDownloadEvent event) {
        switchToMagazineMode();
        magazineLayout.setSourceBitmaps(sourceBitmaps);
        templatePkgName = event.getPackageName();
        getMagazineTempletBar().selectByPackageName(templatePkgName);
        firstTemplateLoad = false;
    }

    /**
     * Marks the filter list as subscribed and makes onResume run saveEdit once; onReachGpEvent
     * does the same.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeSuccessEvent(SubscribeSuccessEvent event) {
        resumeRefresh = true;
        if (filterBar != null && filterBar.getFilterAdapter() != null) {
            filterBar.getFilterAdapter().setSubscribed(true);
            filterBar.getFilterAdapter().refreshAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReachGpEvent(GpReachEvent event) {
        resumeRefresh = true;
        if (filterBar != null && filterBar.getFilterAdapter() != null) {
            filterBar.getFilterAdapter().setSubscribed(true);
            filterBar.getFilterAdapter().refreshAll();
        }
    }

    @Override
    public void onScaleChanged(float scale) {
    }

    @Override
    public void onVideoPrepared(MediaPlayer mp, int index) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent, int index) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height, int index) {
    }

    @Override
    public void onBeanAdded(CanvasItem item) {
    }

    @Override
    public void onSelectionChanged(boolean enabled) {
    }

    @Override
    public void onEditFinished() {
    }

    @Override
    public void onEditStart() {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra, int index) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra, int index) {
        return false;
    }
}
