package com.melbera.camera.ui.image;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.graffiti.GraffitoView;
import com.melbera.camera.R;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.beauty.BigEyesView;
import com.melbera.camera.ui.beauty.BreastView;
import com.melbera.camera.ui.beauty.RepairView;
import com.melbera.camera.ui.beauty.TailImageView;
import com.melbera.camera.ui.beauty.eyedecoration.EyeDecorationView;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.ui.image.abssticker.MuscleAdjustView;
import com.melbera.camera.ui.image.abssticker.MuscleStickerView;
import com.melbera.camera.ui.image.brush.BrushView;
import com.melbera.camera.ui.image.brush.MopiBrushView;
import com.melbera.camera.ui.image.brush.WhitenBrushView;
import com.melbera.camera.ui.image.compose.CanvasEditTextView;
import com.melbera.camera.ui.image.edit.AdjustBarView;
import com.melbera.camera.ui.image.edit.BeautyBarView;
import com.melbera.camera.ui.image.edit.BeautyMenuView;
import com.melbera.camera.ui.image.edit.CropBarView;
import com.melbera.camera.ui.image.edit.DoodleBarView;
import com.melbera.camera.ui.image.edit.EditOperationView;
import com.melbera.camera.ui.image.edit.EmojiBarView;
import com.melbera.camera.ui.image.edit.EraserBarView;
import com.melbera.camera.ui.image.edit.FrameBarView;
import com.melbera.camera.ui.image.edit.MirrorBarView;
import com.melbera.camera.ui.image.edit.MixerBarView;
import com.melbera.camera.ui.image.edit.OtherBarView;
import com.melbera.camera.ui.image.edit.RotateBarView;
import com.melbera.camera.ui.image.edit.StickerSettingTopView;
import com.melbera.camera.ui.image.edit.StickerSettingView;
import com.melbera.camera.ui.image.edit.TextBarView;
import com.melbera.camera.ui.image.edit.TileShiftBarView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.eraser.EraserBgView;
import com.melbera.camera.ui.image.eraser.ImageEraserView;
import com.melbera.camera.ui.image.frame.PhotoFrameView;
import com.melbera.camera.ui.image.hair.Color_view;
import com.melbera.camera.ui.image.lip.LipView;
import com.melbera.camera.ui.image.magazine.EditMagazineCollageRelativeLayout;
import com.melbera.camera.ui.image.magazine.EditMagazineTempletBar;
import com.melbera.camera.ui.image.mixer.ImageMixerView;
import com.melbera.camera.ui.main.camera.LinearBlurTipView;
import com.melbera.camera.ui.main.camera.RadialBlurTipView;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.BottomInsideBarView;
import com.melbera.camera.widget.LoadingView;
import com.melbera.camera.widget.RotationImageView;
import defaultpackage.AdapterListener;
import defaultpackage.AppContext;
import defaultpackage.BitmapUtils;
import defaultpackage.BottomBarCallback;
import defaultpackage.CustomAlertDialog;
import defaultpackage.DataSaver;
import defaultpackage.DrawableSwapCallback;
import defaultpackage.EventHub;
import defaultpackage.EventTracker;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.ImageLoader2;
import defaultpackage.LoadingDialogs;
import defaultpackage.MagazineTempletListener;
import defaultpackage.PathUtils;
import defaultpackage.PolygonGroup;
import defaultpackage.RectFArray;
import defaultpackage.RewardAdController;
import defaultpackage.SelectionListener;
import defaultpackage.StickerManager;
import defaultpackage.UserSettings;
import defaultpackage.WatermarkManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Main photo editor screen. It opens one image from the launching intent, then routes to a tool,
 * tab, sticker pack or filter category according to the intent action and extras.
 */
public class ImageEditActivity extends MediaEditBaseActivity implements
        View.OnClickListener,
        CanvasEditEmojiView.EmojiEditCallback, BottomBarCallback {

    /**
     * Read once when the class is loaded, so AppContext must already hold a context before
     * anything touches this class.
     */
    public static float selectBarHeight = AppContext.getContext().getResources()
            .getDimension(R.dimen.image_eidt_select_bar_height);
    private TailImageView tailImageView;
    private AdjustGPUImageView gpuImageView;
    private TextView infoText;
    private boolean beautyMode;
    private BitmapBean bitmapBean;
    private String packageName;
    private boolean bodyMode;
    private boolean eraserMode;
    private boolean drawingMode;
    private RewardAdController rewardAdController;
    private BottomInsideBarView bottomBar;
    private BeautyMenuView beautyMenu;
    private DoodleBarView doodleBar;
    private RadialBlurTipView blurTipView;
    private Bitmap blurredBackground;
    private CanvasEditTextView canvasEditText;
    private boolean emojiMode;
    private Color_view hairColorView;
    private CropBarView cropBar;
    private AnimationCropImageView cropImageView;
    private EventTracker eventTracker;
    private Bitmap editedBitmap;
    private RelativeLayout contentLayout;
    private CanvasEditEmojiView emojiView;
    private View bottomPanelView;
    private DataSaver dataSaver;
    private CameraDrawable previewDrawable;
    private AsyncTask imageTask;
    private EmojiBarView emojiBar;
    private ImageEraserView eraserView;
    private CustomAlertDialog backgroundHelper;
    private StickerSettingTopView stickerSettingTop;
    private String imagePath;
    private Handler handler;
    private WhitenBrushView whitenBrushView;
    private Animation fadeInAnimation;
    private ImageView previewImage;
    private Animation fadeOutAnimation;
    private boolean changeShapeMode;
    private ImageView backgroundView;
    private AdjustBarView adjustBarView;
    private LipView lipView;
    private EditOperationView editOperationView;
    private TextView saveButton;
    private AsyncTask saveTask;
    private BreastView breastView;
    private ArrayList<RectFArray> templetList;
    private BrushView brushView;
    private RepairView repairView;
    private View beautyPanelView;
    private OtherBarView otherBarView;
    private RelativeLayout guideLayout;
    private UseEffectInfo effectInfo;
    private Animation slideInAnimation;
    private CameraDrawable cameraDrawable;
    private TextBarView textBarView;
    private GraffitoView graffitiView;
    private Animation slideOutAnimation;
    private View imageContentView;
    private BreastView buttocksView;
    ObjectAnimator animator;
    private PhotoFrameView photoFrameView;
    private MirrorBarView mirrorBar;
    private View compareView;
    private MuscleStickerView muscleStickerView;
    private FrameBarView frameBar;
    private boolean eraserChanged;
    private String draftPath;
    private Animation popupAnimation;
    private ImageView bitmapPreview;
    public StickerManager editManager;
    private EditMagazineTempletBar magazineBar;
    private ViewGroup container;
    private LoadingView loadingView;
    private boolean doodleChanged;
    private RelativeLayout cropContainer;
    private ImageView compareImageView;
    private LinearBlurTipView linearBlurTip;
    private MopiBrushView mopiBrushView;
    private int currentPosition;
    private View coverLayout;
    private CollageRelativeLayout collageLayout;
    private ProgressDialog progressDialog;
    private LinearLayout bottomLayout;
    private ViewGroup bottomContainer;
    private AlphaAnimation showAlphaAnimation;
    private BigEyesView bigEyesView;
    private boolean cropped;
    private boolean hasRotate;
    private TextView progressText;
    private View contentView;
    private CustomAlertDialog bitmapHelper;
    private MixerBarView mixerBarView;
    private boolean exifRotated;
    private View infoView;
    private boolean beautyChanged;
    private AlphaAnimation hideAlphaAnimation;
    private boolean adjustChanged;
    private boolean filterChanged;
    private EraserBarView eraserBar;
    private TextView exitButton;
    private WatermarkManager watermarkManager;
    private FilterBarView filterBarView;
    Animation slideAnimation;
    private boolean fromWidget;
    private boolean rewardAdPending;
    private boolean loginPending;
    private boolean filterApplied;
    private RotateBarView rotateBarView;
    private MuscleAdjustView muscleAdjustView;
    private EraserBgView eraserBgView;
    private ProgressBar progressBar;
    private ImageView maskImageView;
    private EditMagazineCollageRelativeLayout magazineCollageLayout;
    private RotationImageView rotationImageView;
    private StickerSettingView stickerSettingView;
    private EyeDecorationView eyeDecorationView;
    private ProgressDialog savingDialog;
    private View topTipView;
    private BeautyBarView beautyBar;
    private String entranceSource;
    private boolean needsRefresh;
    private boolean hasBlur;
    private AnimationDrawable loadingAnimation;
    private Bitmap backupBitmap;
    private ImageMixerView mixerView;
    private List<String> appliedNames;
    private TileShiftBarView tileShiftBarView;
    private boolean maskEnabled;
    private boolean beautyEnabled;
    private boolean backPressed;
    /**
     * Set only when a preview drawable has been promoted to cameraDrawable in editCallback.
     */
    private boolean drawableSwapped = false;
    private boolean directExit = false;
    /**
     * The filter tool is the starting selection until selectTool picks another one.
     */
    private int currentToolId = R.id.filter;
    private int pendingTabId = -1;
    private boolean cancelled = false;
    private boolean bitmapLoaded = false;
    private boolean beautyMenuVisible = false;
    private boolean editInitialized = false;
    private boolean beautyEditAction = false;
    private boolean bodyFunctionAction = false;
    /**
     * -1 is also the getIntExtra default, so it marks "no scroll position given" in both of these
     * fields.
     */
    private int currentMode = -1;
    private int pendingStickerScrollPosition = -1;
    private boolean applyFilterAction = false;
    private String categoryId = null;
    private String filterPackageName = null;
    private DrawableSwapCallback editCallback = new DrawableSwapCallback() {
        @Override
        public void onDrawableSwap() {
            // A preview is promoted only when it differs from the current drawable. Clearing it
            // afterwards makes a repeated swap call do nothing.
            if (previewDrawable != null && previewDrawable != cameraDrawable) {
                CameraDrawable oldDrawable = cameraDrawable;
                cameraDrawable = previewDrawable;
                drawableSwapped = true;
                previewDrawable = null;
            }
        }

        @Override
        public void onDrawableRestore() {
            // Nothing can be restored before the image has finished loading.
            if (cameraDrawable == null) {
                return;
            }

            // The crop view goes back to the committed drawable, and the pending preview is
            // dropped.
            cropImageView.setImageDrawable(cameraDrawable);
            CameraDrawable oldDrawable = previewDrawable;
            previewDrawable = null;
        }
    };
    private boolean templetApplied = false;
    private SelectionListener templateListener = new SelectionListener() {
        @Override
        public void onItemSelected(PolygonGroup polygon) {
            collageLayout.setTemplet(polygon);
        }

        @Override
        public void onRatioSelected(Ratio.RATIO ratio) {
            collageLayout.setType(ratio);
        }
    };
    private AdapterListener adapterListener = new AdapterListener() {
    };
    private MagazineTempletListener magazineCallback = new MagazineTempletListener() {

        @Override
        public void onTemplateSelected(Object obj, int index, float ratio, MagazineBean bean) {

            // Only a Bitmap payload is applied; any other object type is ignored. The index is
            // used directly with templetList.get, so it must be within that list's bounds.
            if (obj != null && obj instanceof Bitmap) {
                currentPosition = index;
                magazineCollageLayout.applyTemplet(ratio, index, templetList.get(index), (Bitmap) obj);
            }
        }

        @Override
        public void onTemplateDismiss() {
        }

        @Override
        public void onTemplateLoaded(int progress) {

        }
    };
    private boolean hasFilterBar = true;
    private boolean firstLoad = true;
    private boolean firstEdit = true;
    private boolean hasEraserBar = false;
    private boolean hasCropBar = true;
    private boolean artistMode = false;

    private BreastView.OnEditListener breastCallback = new BreastView.OnEditListener() {
        @Override
        public void onEditStart() {
            // The first call only creates the dialog. Later calls re-show the same instance and
            // report the show to VdsAgent.
            if (progressDialog == null) {
                progressDialog = LoadingDialogs.createLoadingDialog(ImageEditActivity.this);
            } else {
                ProgressDialog dialog = progressDialog;
                dialog.show();
                VdsAgent.showDialog((Dialog) dialog);
            }
            getLoadingView().show();

        }

        @Override
        public void onEditFinish() {
            getLoadingView().hide();
            // Dismissing while the activity is finishing is skipped, so a late callback does not
            // touch a dialog whose window is closing.
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onEditCommit() {
            // After a commit, the body slider restarts from its initial position for the next
            // edit.
            getBeautyBar().resetBodyProgress();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserSettings.setArtistEnable(true);
        ImageLoader2.initialize();
        watermarkManager = new WatermarkManager(this);
        watermarkManager.setListener(new WatermarkManager.WatermarkChangeListener() {
            @Override
            public void onWatermarkChanged() {
                updateWatermarkLayout();
                previewImage.setImageBitmap(watermarkManager.renderWatermark(watermarkManager.getSelectedWatermark()));
            }
        });

        // finish() does not return. With no intent, the tracking setup at the end of onCreate
        // still runs.
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            Uri imageUri = null;
            final String action = intent.getAction();

            artistMode = intent.getBooleanExtra("EXTRA_IS_ARTIST", false);

            // A shared image arrives in EXTRA_STREAM. Every other action, or a send without that
            // extra, falls back to the intent data URI.
            if (action != null && Intent.ACTION_SEND.equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                    imageUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                }
            }

            if (imageUri == null) {
                imageUri = intent.getData();
            }

            // Without a URI there is nothing to edit. The early return also skips the tracking
            // setup at the end of onCreate.
            if (imageUri == null) {
                finish();
                return;
            }

            // Each action sets its own flags. An unknown action leaves every flag at its default,
            // which behaves like a plain edit.
            if (action != null) {
                if (action.equals(Intent.ACTION_SEND)) {
                    directExit = true;
                } else if (action.equals(Intent.ACTION_EDIT)) {
                    directExit = true;
                } else if (action.equals("com.melbera.camera.action.IAMGE_EDIT_AND_SHARE")) {
                    cancelled = true;
                } else if (action.equals("com.melbera.camera.action.IAMGE_EDIT_AND_PUBLISH")) {
                    beautyMenuVisible = true;
                } else if (action.equals("com.melbera.camera.action.PICK_TO_EDIT")) {
                    bitmapLoaded = true;
                } else if (action.equals("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT")) {
                    // When a non-empty GIF_TITLE value is present, the scroll position goes to
                    // currentMode; otherwise it goes to pendingStickerScrollPosition. Both stay -1
                    // when the extra is absent.
                    editInitialized = true;
                    packageName = intent.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME");
                    draftPath = intent.getStringExtra("com.melbera.camera.extra.GIF_TITLE");
                    if (!TextUtils.isEmpty(draftPath)) {
                        currentMode = intent.getIntExtra("com.melbera.camera.extra.EXTRA_AUTO_SCROLL_POSITION", -1);
                    } else {
                        pendingStickerScrollPosition = intent.getIntExtra("com.melbera.camera.extra.EXTRA_AUTO_SCROLL_POSITION", -1);
                    }
                } else if (action.equals("com.melbera.camera.action.PICK_TO_APPLY_FILTER")) {
                    applyFilterAction = true;
                    filterPackageName = intent.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME");
                    categoryId = intent.getStringExtra("com.melbera.camera.extra.CATEGORY_ID");
                } else if (action.equals("com.melbera.camera.action.PICK_TO_BEAUTY_EDIT")) {
                    beautyEditAction = true;
                } else if (action.equals("com.melbera.camera.action.PICK_TO_BEAUTY_OR_BODY_FUNTION_EDIT")) {
                    beautyEditAction = true;
                    bodyFunctionAction = true;
                }
            }

            try {
                // Both branches load the same bean. Only the non-direct path applies the caller's
                // "degree" extra, which defaults to 0.
                if (directExit) {
                    bitmapBean = BitmapUtils.loadBean(this, imageUri);
                } else {
                    bitmapBean = BitmapUtils.loadBean(this, imageUri);
                    if (bitmapBean != null) {
                        int degree = intent.getIntExtra("degree", 0);
                        bitmapBean.degree = degree;
                    }
                }

                // A null bean, or one whose type is 4, ends the activity before any layout is
                // inflated.
                if (bitmapBean == null
                        || bitmapBean.type == 4) {
                    finish();
                } else {
                    this.entranceSource = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
                    imagePath = bitmapBean.path;
                    exifRotated = PathUtils.needsExifRotation(imagePath);

                    // The layout must be inflated before initViews looks up views, and the views
                    // must exist before the loader below posts results to them.
                    setContentView(R.layout.activity_image_edit);
                    initViews();
                    EventHub.getDefault().register(this);
                    // Decoding and blurring run off the UI thread. The loading view is shown
                    // before that work starts and hidden when results arrive.
                    new AsyncTask() {
                        @Override
                        public Object doInBackground(Object[] params) {
                            return loadImage((Void[]) params);
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            showLoadedImage((Void) result);
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            getLoadingView().show();
                        }

                        protected Void loadImage(Void... p) {
                            cameraDrawable = new CameraDrawable(getResources(), BitmapUtils.loadBitmap(bitmapBean));
                            // The blurred backdrop is built from the same decoded bitmap, so it
                            // matches the image's content.
                            buildBlurredBackground(cameraDrawable.getBitmap());
                            return null;
                        }

                        protected void showLoadedImage(Void p) {
                            super.onPostExecute(p);
                            getLoadingView().hide();

                            // A failed decode, or views that never got initialized, ends with a
                            // toast and closes the editor instead of showing an empty screen.
                            if (cameraDrawable == null || cameraDrawable.getBitmap() == null || cropImageView == null) {
                                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_image_load_failed_tips), Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                                finish();
                                return;
                            }

                            // The background work can finish after the activity is gone. Nothing
                            // is bound to views in that case.
                            if (isDestroyed()) {
                                return;

                            }
                            fitImageToScreen();
                            // Posting to gpuImageView defers the binding until that view has a
                            // pending layout pass. The destroyed check is repeated because the
                            // activity can close in between.
                            gpuImageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    cropImageView.setImageDrawable(cameraDrawable);
                                    gpuImageView.setImage(cameraDrawable.getBitmap());
                                    // The editable working copy is a separate, mutable ARGB_8888
                                    // bitmap, so edits do not write into the drawable's bitmap.
                                    editedBitmap = cameraDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                                    bitmapPreview.setImageBitmap(cameraDrawable.getBitmap());
                                    setupClickListeners();
                                    // A second deferral with the same destroyed guard. Everything
                                    // below depends on the views bound above.
                                    ThreadPool.runUITask(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isDestroyed()) {
                                                return;
                                            }
                                            if (beautyEditAction) {
                                                imageContentView.setVisibility(View.VISIBLE);
                                                backgroundView.setImageBitmap(blurredBackground);
                                                // The body or beauty function named in the intent
                                                // picks the tab and then triggers its action. An
                                                // empty value does neither.
                                                if (bodyFunctionAction) {
                                                    String beautyFuntionType = ImageEditActivity.this.getIntent().getStringExtra("com.melbera.camera.extra.EXTRA_BEAUTY_FUNTION_TYPE");
                                                    if (!TextUtils.isEmpty(beautyFuntionType)) {
                                                        selectBeautyTab(beautyFuntionType);
                                                        getBeautyBar().performAction(beautyFuntionType);
                                                    }
                                                } else {
                                                    // Values other than these three leave the current
                                                    // tool unchanged.
                                                    switch (entranceSource) {
                                                        case "beauty":
                                                            selectTool(R.id.beauty);
                                                            break;
                                                        case "body":
                                                            selectTool(R.id.body);
                                                            break;
                                                        case "edit":
                                                            selectTool(R.id.edit);
                                                            break;
                                                    }
                                                }
                                            } else {
                                                // Plain edits start on the preview bitmap with the
                                                // edit content hidden; the beauty path above shows
                                                // it instead.
                                                if (imageContentView != null) {
                                                    imageContentView.setVisibility(View.INVISIBLE);
                                                    bitmapPreview.setVisibility(View.VISIBLE);
                                                    backgroundView.setImageBitmap(blurredBackground);
                                                }

                                                // Picking a photo to edit starts the tool bar from
                                                // its left end, with the indicator matching that
                                                // scroll offset.
                                                if (TextUtils.equals(action, "com.melbera.camera.action.PICK_TO_EDIT")) {
                                                    otherBarView.resetScroll();
                                                    otherBarView.getItemWidth();
                                                    otherBarView.getBarItemCount();
                                                    otherBarView.updateItemIndicator(otherBarView.getHorizontalBarScrollX());
                                                }

                                                // The category scroll is queued as a later task
                                                // after the filter tool is selected. Any exception
                                                // is caught so the sticker and filter routing below
                                                // still runs.
                                                if (artistMode) {
                                                    try {
                                                        selectTool(R.id.filter);
                                                        ThreadPool.runUITask(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                filterBarView.scrollToArtisticCategory();
                                                            }
                                                        }, 100L);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // A sticker pick takes priority over a filter pick.
                                                // The filter event is posted only when both the
                                                // category and package are present.
                                                if (editInitialized && !TextUtils.isEmpty(packageName)) {
                                                    selectTool(R.id.addemoji);
                                                } else if (applyFilterAction && categoryId != null && filterPackageName != null) {
                                                    FilterCategoryEvent event = new FilterCategoryEvent();
                                                    event.categoryId = categoryId;
                                                    event.packageName = filterPackageName;
                                                    EventHub.getDefault().post(event);
                                                }
                                            }

                                            // Only a plain open, with no sticker, filter or artist
                                            // routing, turns on needsRefresh.
                                            if (!applyFilterAction && !editInitialized && !artistMode) {
                                                setNeedsRefresh(true);
                                            } else {
                                                setNeedsRefresh(false);
                                            }


                                        }
                                    }, 120L);

                                }
                            });
                        }
                    }.execute(new Void[0]);

                    // This runs right after the loader starts, before the image has arrived. A
                    // null entranceSource makes the String switch throw a NullPointerException,
                    // which the catch below only prints. The loader already started still runs.
                    switch (entranceSource) {
                        case "body":
                            findViewById(R.id.edit).setVisibility(View.GONE);
                            break;
                        case "beauty":
                            findViewById(R.id.edit).setVisibility(View.GONE);
                            break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        // Reached on every path except the no-URI return, including after finish() has been
        // called.
        effectInfo = new UseEffectInfo();
        appliedNames = new ArrayList<>();
        eventTracker = new EventTracker();
        eventTracker.reset();
        EventTracker.logEvent("in", "where", "image");
        System.gc();
    }

    // Body-shaping functions open the body tab; every other function opens the beauty tab.
    private void selectBeautyTab(String beautyFuntionType) {
        // The only caller passes a non-empty value, so this String switch never sees null.
        switch (beautyFuntionType) {
            case "action_bobjob":
            case "action_buttock":
            case "action_famale_abs":
            case "action_pecs":
            case "action_male_abs":
            case "action_bicep":
            case "action_taller":
                selectTool(R.id.body);
                break;
            default:
                selectTool(R.id.beauty);
                break;
        }
    }

}
