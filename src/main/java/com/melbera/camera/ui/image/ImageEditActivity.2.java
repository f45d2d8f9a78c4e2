package com.melbera.camera.ui.image;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.graffiti.GraffitoView;
import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.beauty.BigEyesView;
import com.melbera.camera.ui.beauty.BreastView;
import com.melbera.camera.ui.beauty.RepairView;
import com.melbera.camera.ui.beauty.TailImageView;
import com.melbera.camera.ui.beauty.eyedecoration.EyeDecorationView;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.ui.image.abssticker.MuscleStickerView;
import com.melbera.camera.ui.image.brush.BrushView;
import com.melbera.camera.ui.image.brush.MopiBrushView;
import com.melbera.camera.ui.image.brush.WhitenBrushView;
import com.melbera.camera.ui.image.compose.CanvasEditTextView;
import com.melbera.camera.ui.image.edit.AdjustBarView;
import com.melbera.camera.ui.image.edit.BeautyBarView;
import com.melbera.camera.ui.image.edit.BeautyMenuView;
import com.melbera.camera.ui.image.edit.EmojiBarView;
import com.melbera.camera.ui.image.edit.OtherBarView;
import com.melbera.camera.ui.image.edit.RotateBarView;
import com.melbera.camera.ui.image.edit.TextBarView;
import com.melbera.camera.ui.image.edit.TileShiftBarView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.eraser.EraserBgView;
import com.melbera.camera.ui.image.eraser.ImageEraserView;
import com.melbera.camera.ui.image.frame.PhotoFrameView;
import com.melbera.camera.ui.image.hair.Color_view;
import com.melbera.camera.ui.image.lip.LipView;
import com.melbera.camera.ui.image.magazine.EditMagazineCollageRelativeLayout;
import com.melbera.camera.ui.image.mixer.ImageMixerView;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.BottomInsideBarView;
import com.melbera.camera.widget.RotationImageView;
import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.BitmapUtils;
import defaultpackage.BottomBarCallback;
import defaultpackage.CameraEventListener;
import defaultpackage.CanvasItem;
import defaultpackage.DensityUtils;
import defaultpackage.EditHelper;
import defaultpackage.EmojiManager;
import defaultpackage.EventKeys;
import defaultpackage.FeatureFlags;
import defaultpackage.ResultCallback;
import defaultpackage.ResultData;
import defaultpackage.StickerLoadCallback;
import defaultpackage.StickerManager;
import defaultpackage.TextStyler;
import defaultpackage.UserSettings;
import defaultpackage.WatermarkManager;

/**
 * 图片编译的主界面
 */
public class ImageEditActivity extends MediaEditBaseActivity implements View.OnClickListener,
        CanvasEditEmojiView.EmojiEditCallback, BottomBarCallback {

    // 记录选择栏高度
    public static float selectBarHeight = AppContext.get().getResources()
            .getDimension(R.dimen.image_eidt_select_bar_height);

    private View coverLayout;

    private ImageView previewImage;

    private ImageView backgroundView;

    private View contentView;

    private View imageContentView;

    private View operationBarView;

    private View bottomPanelView;

    private ViewGroup container;

    private ViewGroup bottomContainer;

    private AdjustGPUImageView gpuImageView;

    private ImageView bitmapPreview;

    private ImageView compareImageView;

    private CameraDrawable previewDrawable;

    private CameraDrawable cameraDrawable;

    private CollageRelativeLayout collageLayout;

    private Handler handler;

    private TextView saveButton;

    private TextView progressText;

    private View animationHostView;

    private AnimationDrawable loadingAnimation;

    private TextView exitButton;

    private RelativeLayout guideLayout;

    ObjectAnimator animator;

    /**
     * 顶部提示
     */
    private TextView infoText;

    private View infoView;

    private ProgressBar progressBar;

    private boolean directExit = false;

    private boolean editorStateFlag = false;

    private int currentToolId = R.id.filter;

    private int pendingTabId = -1;

    private boolean beautyMenuVisible = false;

    private boolean editInitialized = false;

    private boolean beautyEditAction = false;

    private boolean bodyFunctionAction = false;

    private int currentMode = -1;

    private int pendingStickerScrollPosition = -1;

    private boolean applyFilterAction = false;

    private BitmapBean bitmapBean;

    private String packageName;

    private boolean firstLoad = true;

    private boolean artistMode = false;

    private String entranceSource;

    // 底部功能菜单
    private BottomInsideBarView bottomBar;

    private BeautyMenuView beautyMenu;

    private EditHelper editHelper;

    private Color_view hairColorView;

    public StickerManager editManager;

    private WhitenBrushView whitenBrushView;

    private RepairView repairView;

    private BrushView brushView;

    private MopiBrushView mopiBrushView;

    private TailImageView tailImageView;

    private LipView lipView;

    private BigEyesView bigEyesView;

    private BreastView breastView;

    private BreastView buttocksView;

    private EyeDecorationView eyeDecorationView;

    private PhotoFrameView photoFrameView;

    private EditMagazineCollageRelativeLayout magazineCollageLayout;

    private MuscleStickerView muscleStickerView;

    private GraffitoView graffitiView;

    private TextBarView textBarView;

    private CanvasEditTextView canvasEditText;

    private CanvasEditEmojiView emojiView;

    private EmojiBarView emojiBar;

    private RotateBarView rotateBarView;

    private FilterBarView filterBarView;

    private AdjustBarView adjustBarView;

    private BeautyBarView beautyBar;

    private OtherBarView otherBarView;

    private TileShiftBarView tileShiftBarView;

    private ImageEraserView eraserView;

    private EraserBgView eraserBgView;

    private ImageMixerView mixerView;

    private WatermarkManager packageManager;

    private boolean exifRotated;

    private boolean beautyEnabled;

    private boolean filterApplied;

    private boolean autoApplied;

    private boolean drawingMode;

    private AnimationCropImageView cropImageView;

    private RelativeLayout cropContainer;

    private LinearLayout bottomLayout;

    private RotationImageView rotationImageView;

    private RelativeLayout contentLayout;

    private View overlayView;

    private AlphaAnimation alphaAnimation;

    Animation slideAnimation;

    /**
     * 根据美颜功能类型选中对应的菜单
     */
    private void applyBeautyAction(String action) {
        // Body-shape actions open the body tab with bar type 2, and face/retouch actions open the
        // beauty tab with type 1. Unknown actions change nothing.
        switch (action) {
            case "action_bobjob":
            case "action_buttock":
            case "action_famale_abs":
            case "action_pecs":
            case "action_male_abs":
            case "action_bicep":
            case "action_taller":
                beautyMenu.selectItem(R.id.body);
                getBeautyBar().setVisibility(View.VISIBLE);
                getBeautyBar().switchType(2);
                break;
            case "action_retouch":
            case "action_healing":
            case "action_smooth":
            case "action_hair_color":
            case "action_eyetuner":
            case "action_lipstick":
            case "action_eye_shadow":
            case "action_eye_lashes":
            case "action_contacts_lenses":
                beautyMenu.selectItem(R.id.beauty);
                getBeautyBar().setVisibility(View.VISIBLE);
                getBeautyBar().switchType(1);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        // No tool is selected until one is chosen. With -1, the GPU view touch listener returns
        // false for every event.
        currentToolId = -1;
        coverLayout = findViewById(R.id.layout_cover);
        bitmapPreview = (ImageView) findViewById(R.id.iv_cover);
        backgroundView = (ImageView) findViewById(R.id.iv_background);
        contentView = findViewById(R.id.rl_top_layout);
        contentLayout=(RelativeLayout)findViewById(R.id.content);
        bottomPanelView = findViewById(R.id.bottom_tab);
        imageContentView = findViewById(R.id.image_content);
        container = (ViewGroup) findViewById(R.id.edit_operation_view);
        bottomContainer = (ViewGroup) findViewById(R.id.bottom_operation_view);
        if (beautyEditAction) {
            // In beauty mode the shared static height is replaced by half the bar's pixel size.
            // With a 100 px bar it stores 50, and the image area below gains 50 px at the top and
            // 50 px at the bottom. The else branch restores the full float value, because the
            // static field outlives this instance.
            selectBarHeight = getResources().getDimensionPixelSize(R.dimen.image_eidt_select_bar_height);
            selectBarHeight = selectBarHeight / 2f;
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
            final RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imageContentView.getLayoutParams();
            params1.bottomMargin = getResources().getDimensionPixelSize(R.dimen.image_edit_margin_bottom_in_beauty);
            // Both margins are increased rather than set, so the image keeps its layout margins
            // plus half a bar on each side.
            params2.topMargin += selectBarHeight;
            params2.bottomMargin += selectBarHeight;
        } else {
            //非体美，记录一整个选择栏的高度
            selectBarHeight = AppContext.get().getResources()
                    .getDimension(R.dimen.image_eidt_select_bar_height);
        }
        cropImageView = (AnimationCropImageView) findViewById(R.id.imageview);
        rotationImageView = (RotationImageView) findViewById(R.id.rotate_view);
        compareImageView = (ImageView) findViewById(R.id.gpuimageview_cover);
        overlayView = findViewById(R.id.beauty_anim_view);
        graffitiView = (GraffitoView) findViewById(R.id.graffitoview);
        canvasEditText = (CanvasEditTextView) findViewById(R.id.canvas_edittext_view);
        canvasEditText.setListener(new CameraEventListener() {

            @Override
            public void onToolAction(Object... ext) {
                if (textBarView != null) {
                    // The tool-action protocol is: no arguments resets the text bar, and exactly
                    // three arguments (Integer, Integer, String) restore its state. Any other
                    // count is ignored.
                    if (ext.length == 0) {
                        textBarView.resetAll();
                    } else if (ext.length == 3) {
                        textBarView.restoreState((Integer) ext[0], (Integer) ext[1], (String) ext[2]);
                    }
                }
            }

            @Override
            public void onEditingChanged(boolean isEdited) {
                setConfirmEnabled(isEdited);
            }

            @Override
            public void onItemAdded(CanvasItem item) {
                if (textBarView != null) {
                    textBarView.resetAll();
                }
            }

            @Override
            public void onAngleChanged(float angle) {
            }

            @Override
            public void onItemRemoved(CanvasItem item) {
            }

            @Override
            public void onScaleChanged(float scale) {
            }

            @Override
            public void onRotationChanged(float rotation) {
            }
        });
        canvasEditText.setOnEditTextClickListener(new ResultCallback() {

            @Override
            public void onResult(ResultData data) {
                if (textBarView != null) {
                    // A data object without text opens the editor with an empty string.
                    if (!data.hasText()) {
                        textBarView.showEditor("");
                    } else {
                        textBarView.showEditor(data.getText());
                    }
                }
            }
        });
        emojiView = (CanvasEditEmojiView) findViewById(R.id.canvas_editemoji_view);
        emojiView.setStickerEditListener(this);
        emojiView.setListener(new CameraEventListener() {

            @Override
            public void onToolAction(Object... ext) {
            }

            @Override
            public void onEditingChanged(boolean isEdited) {
                setConfirmEnabled(isEdited);
            }

            @Override
            public void onItemAdded(CanvasItem item) {
                // This runs only in beauty mode while the bottom bar is showing and the sticker
                // list is empty at callback time. It brings back the top bar, hides the current
                // tool bar and collapses the edit bar. The branch at 420 undoes each of these
                // steps.
                if (beautyEditAction && bottomBar.getVisibility() == View.VISIBLE && emojiView.getBeans().size() == 0) {
                    contentView.startAnimation(getFadeInAnimation());
                    contentView.setVisibility(View.VISIBLE);
                    hideToolBar(currentToolId);
                    animateEditBar(false);
                }
            }

            // Any angle change on a sticker closes the emoji panel and clears its selection.
            @Override
            public void onAngleChanged(float angle) {
                if (emojiBar != null) {
                    emojiBar.setPanelVisible(false, true);
                    emojiBar.clearSelection(false);
                }
            }

            @Override
            public void onItemRemoved(CanvasItem item) {
                // This is the reverse of the branch at 402. It fires only in beauty mode after
                // that branch has hidden the bottom bar.
                if (beautyEditAction && bottomBar.getVisibility() != View.VISIBLE) {
                    contentView.startAnimation(getTopOutAnimation());
                    contentView.setVisibility(View.GONE);
                    showToolForId(currentToolId);
                    animateEditBar(true);
                }
            }

            @Override
            public void onScaleChanged(float scale) {
            }

            @Override
            public void onRotationChanged(float rotation) {
            }
        });
        gpuImageView = (AdjustGPUImageView) findViewById(R.id.gpuimageview);
        // A color value of 0 makes the GPU view's background fully transparent.
        gpuImageView.setBackgroundColor(0);
        collageLayout = (CollageRelativeLayout) findViewById(R.id.mirrorview);
        // The collage layout is used as a mirror here and, at 568, in single-bitmap mode.
        collageLayout.setFromMirror(true);
        hairColorView = (Color_view) findViewById(R.id.paintview);
        bigEyesView = (BigEyesView) findViewById(R.id.big_eyes_view);
        tailImageView = (TailImageView) findViewById(R.id.tail_view);
        lipView = (LipView) findViewById(R.id.lipview);
        repairView = (RepairView) findViewById(R.id.repair_view);
        brushView = (BrushView) findViewById(R.id.whiten_teeth_view);
        mopiBrushView = (MopiBrushView) findViewById(R.id.mopi_view);
        whitenBrushView = (WhitenBrushView) findViewById(R.id.whiten_view);
        photoFrameView = (PhotoFrameView) findViewById(R.id.frameview);
        magazineCollageLayout = (EditMagazineCollageRelativeLayout) findViewById(R.id.magazineview);
        guideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
        breastView = (BreastView) findViewById(R.id.breast_view);
        breastView.setBreastViewListener(breastCallback);
        // Breast and buttocks views share one callback, so that callback must handle both views.
        buttocksView = (BreastView) findViewById(R.id.buttocks_view);
        buttocksView.setBreastViewListener(breastCallback);
        // The guide tap-to-dismiss listener is attached only for users who have already used the
        // female abs feature.
        if (UserSettings.isHasUseFemaleAbs()) {
            guideLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    hideOperationBar();
                }
            });
        }
        muscleStickerView = (MuscleStickerView) findViewById(R.id.abs_sticker_view);
        eyeDecorationView = (EyeDecorationView) findViewById(R.id.eye_decoration);
        filterBarView = (FilterBarView) findViewById(R.id.filter_bar);
        filterBarView.hideLeftIcon();
        // The filter bar is given source type 1 and has its left icon hidden.
        filterBarView.setSourceType(1);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout_outside);
        exitButton = (TextView) findViewById(R.id.exit);
        saveButton = (TextView) findViewById(R.id.save);
        otherBarView = (OtherBarView) findViewById(R.id.other_layout);
        otherBarView.setOnClickListener(this);
        infoView = findViewById(R.id.progress_layout);
        progressText = (TextView) findViewById(R.id.progress_tv);
        infoText = (TextView) findViewById(R.id.edit_title);

        TextStyler.styleTitle((TextView) findViewById(R.id.edit_title));
        TextStyler.styleTexts(progressText, exitButton, saveButton);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        // This starts true only when the image was not rotated from EXIF and a watermark is
        // already selected.
        filterApplied = !exifRotated && packageManager.hasSelectedWatermark();
        eraserView = (ImageEraserView) findViewById(R.id.eraser_view);
        eraserBgView = (EraserBgView) findViewById(R.id.eraser_bg_view);
        eraserView.setEraserBgView(eraserBgView);
        mixerView = (ImageMixerView) findViewById(R.id.mixer_view);
        // The emoji version is set before the manager is created, and set again on each load
        // callback.
        EmojiManager.version = 1;
        editManager = new StickerManager(this);
        editManager.setLoadCallback(new StickerLoadCallback() {

            @Override
            public void onLoaded() {
                if (emojiBar != null) {
                    EmojiManager.version = 1;
                    emojiBar.refreshData();
                    // The first load only refreshes the list. Later loads also restore the pending
                    // package, title and scroll positions, then reset them to -1 and clear the
                    // temp and draft paths so they apply once.
                    if (!firstLoad) {
                        emojiBar.setSelectPakName(getTempPath());
                        emojiBar.setGifTitle(getDraftPath());
                        emojiBar.setStickerAutoScrollPosition(pendingStickerScrollPosition);
                        emojiBar.setGifAutoScrollPosition(currentMode);
                        pendingStickerScrollPosition = -1;
                        currentMode = -1;
                        clearTempPath();
                        clearDraftPath();
                    }
                    emojiBar.notifyDataChanged();
                }
                if (firstLoad) {
                    firstLoad = false;
                }
            }
        });
        initWatermark();
        // When no watermark was already in effect and watermarks are enabled, the entry at index 1
        // is selected. The list must hold at least two entries, or get(1) throws
        // IndexOutOfBoundsException. A null bitmap leaves the preview as it was, but the watermark
        // still counts as applied.
        if (!filterApplied && !FeatureFlags.isWatermarkDisabled()) {
            filterApplied = true;
            final int index = 1;
            Watermark bean = packageManager.getWatermarks().get(index);
            packageManager.selectWatermark(bean);
            Bitmap watermarkBitmap = packageManager.loadWatermarkBitmap(bean);
            if (watermarkBitmap != null) {
                previewImage.setImageBitmap(watermarkBitmap);
            }
            updateWatermarkLayout();
        }
        // Confirm is enabled once a watermark is applied, or always for VIP users.
        setConfirmButtonEnabled(filterApplied || FeatureFlags.isVip());
        handler = new Handler();
        resetBackground();
        initRewardDialog();
        if (beautyEditAction) {
            initBeautyMenu();
            contentView.setVisibility(View.VISIBLE);
            // bottomBar is created here if needed, because the next lines set its visibility.
            if (bottomBar == null) {
                initBottomBar();
            }
            infoText.setVisibility(View.INVISIBLE);
            // In beauty mode the standard bottom bar and the outside layout are hidden, and the
            // beauty menu takes their place.
            bottomBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            beautyMenu.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) beautyMenu.getLayoutParams()).bottomMargin = DensityUtils.dip2px(-5.0F);
            // Refreshing is turned off while beauty mode sets up its menus.
            setNeedsRefresh(false);
            // Shortcut entries (body function, sticker pick, filter) skip the entrance-tab switch.
            // The beauty action extra is applied only when the body-function flag is the only one
            // set.
            if (bodyFunctionAction || editInitialized || applyFilterAction) {
                if (bodyFunctionAction && !editInitialized && !applyFilterAction) {
                    String beaultyAction = getIntent().getStringExtra("com.melbera.camera.extra.EXTRA_BEAUTY_FUNTION_TYPE");
                    if (!TextUtils.isEmpty(beaultyAction)) {
                        // The action is known to be non-empty here. A switch on a null String
                        // would throw NullPointerException.
                        applyBeautyAction(beaultyAction);
                    }
                }
            } else {
                switch (entranceSource) {
                    case "beauty":
                        beautyMenu.selectItem(R.id.beauty);
                        getBeautyBar();
                        break;
                    case "body":
                        beautyMenu.selectItem(R.id.body);
                        getBeautyBar();
                        break;
                    case "edit":
                        beautyMenu.selectItem(R.id.edit);
                        getEditOperationView();
                        break;
                    default:
                        break;
                }
            }
        }
        collageLayout.setIsSingeleBitmapMode(true);
        String eventValue;
        // The analytics source is chosen in this order: shortcut entries first, then the edit
        // entrance outside artist mode, then everything else.
        if (applyFilterAction || editInitialized) {
            eventValue = EventKeys.SOURCE_SHORTCUT;
        } else if (TextUtils.equals(entranceSource, "edit") && !artistMode) {
            eventValue = EventKeys.SOURCE_EDIT;
        } else {
            eventValue = EventKeys.SOURCE_OTHER;
        }
        AnalyticsEvents.logEvent(EventKeys.EVENT_EDITOR_ENTER,
                EventKeys.KEY_SOURCE, eventValue);
    }

    /**
     * 初始化编辑相关的bar
     */
    private void initBeautyMenu() {
        // The menu is bound and wired only once. Later calls reuse it.
        if (beautyMenu == null) {
            beautyMenu = (BeautyMenuView) findViewById(R.id.bottom_layout_beauty);
            beautyMenu.setChildOnClickListener(this);
        }
    }

    private void setupClickListeners() {
        bitmapPreview.setOnClickListener(this);
        cropContainer.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        gpuImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The filter tool consumes every touch on the preview, even when the filter bar is
                // null. Beauty and body pass the touch to the compare handler. Any other tool
                // returns false.
                if (currentToolId == R.id.filter) {
                    //处理滤镜的点击view
                    if (filterBarView != null) {
                        filterBarView.onPreviewTouch(view, event);
                    }
                    return true;
                } else if (currentToolId == R.id.beauty || currentToolId == R.id.body) {
                    //处理体美点击事件
                    if (beautyBar != null) {
                        return beautyBar.onCompareTouch(view, event);
                    }
                }
                return false;
            }
        });

        gpuImageView.setGPUImageOnTouchListener(new AdjustGPUImageView.AdjustGPUImageOnTouchListener() {
            @Override
            public void onTouchOpDown() {
                if (muscleStickerView.getVisibility() == View.VISIBLE) {
                    muscleStickerView.setTouchAble(false);
                }
                if (eyeDecorationView.getVisibility() == View.VISIBLE) {
                    eyeDecorationView.setTouchAble(false);
                }
            }

            @Override
            public void onTouchOpUp() {
                if (muscleStickerView.getVisibility() == View.VISIBLE) {
                    muscleStickerView.setTouchAble(true);
                }
                if (eyeDecorationView.getVisibility() == View.VISIBLE) {
                    eyeDecorationView.setTouchAble(true);
                }
            }
        });
        gpuImageView.setOnMuscleFollowListener(new AdjustGPUImageView.OnMuscleFollowListener() {

            @Override
            public void follow(Matrix matrix) {
                if (muscleStickerView.getVisibility() == View.VISIBLE) {
                    muscleStickerView.setGpuImageMatrix(matrix);
                }
                if (eyeDecorationView.getVisibility() == View.VISIBLE) {
                    eyeDecorationView.setGpuImageMatrix(matrix);
                }
            }
        });
        boolean filterReady = beautyEditAction;
        // cameraDrawable must already hold a bitmap before this method runs.
        filterBarView.setBaseBitmap(cameraDrawable.getBitmap());
        clearPending();
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        try {
            String action = intent.getAction();
            // Only the pick-to-add-sticker action is handled. It switches to the emoji tool,
            // cancelling an active filter edit first. The package is selected only once the editor
            // is ready and the emoji bar exists.
            if (!TextUtils.isEmpty(action) && action.equals("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT")) {
                editInitialized = true;
                packageName = intent.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME");
                if (!TextUtils.isEmpty(packageName)) {
                    if (currentToolId != R.id.addemoji) {
                        if (currentToolId == R.id.filter) {
                            cancelEdit();
                        }
                        selectTool(R.id.addemoji);
                    }
                    if (isEditorReady() && emojiBar != null) {
                        emojiBar.selectPackage(packageName, true);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bean is stored under "bean", the same key onRestoreInstanceState reads.
        outState.putParcelable("bean", bitmapBean);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
        bitmapBean = savedInstanceState.getParcelable("bean");
        // A missing bean, or one of type 4, ends the activity instead of restoring it.
        if (bitmapBean == null || bitmapBean.type == 4) {
            finish();
            return;
        }
        try {
            cameraDrawable = new CameraDrawable(getResources(), BitmapUtils.decodeBitmap(bitmapBean));
        } catch (OutOfMemoryError e) {
        }
        // If decoding ran out of memory and no drawable or bitmap is available, the activity
        // finishes.
        if (cameraDrawable == null || cameraDrawable.getBitmap() == null) {
            finish();
        } else {
            cropImageView.setImageDrawable(cameraDrawable);
            setConfirmEnabled(true);
            // The decoded drawable is shown, confirm is enabled, and the bitmap is handed to the
            // editor.
            applyBitmapToEditor();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, including returns from other screens, without cleanup.
        restoreEditState(false);
    }

    private void restoreEditState(boolean needsCleanup) {
        // This applies to VIP users only. A mode whose flag was set for the current tool is
        // re-applied, and the beauty bar saves if a save was pending. All flags are then cleared,
        // so each action runs at most once per start.
        if (FeatureFlags.isVip()) {
            showVipMask(false, false);
            if (beautyEnabled && currentToolId == R.id.doodle) {
                applyCurrentMode();
            } else if (drawingMode && currentToolId == R.id.watermark) {
                applyCurrentMode();
            } else if (autoApplied && currentToolId == R.id.filter) {
                applyCurrentMode();
            } else if (currentToolId == R.id.beauty && beautyBar != null) {
                beautyBar.refreshState();
                if (beautyBar.isCheck2Save()) {
                    beautyBar.performSave();
                }
            }
            if (UserSettings.hasPendingVipNotice()) {
                // The pending VIP notice is cleared once the user is confirmed VIP.
                UserSettings.setPendingVipNotice(false);
            }
            beautyEnabled = false;
            drawingMode = false;
            autoApplied = false;
            if (beautyBar != null) {
                beautyBar.setCheck2Save(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading animation runs only while its host view is visible. onPause stops it and
        // onResume restarts it.
        if ((animationHostView != null) && (animationHostView.getVisibility() == View.VISIBLE)) {
            if (loadingAnimation != null) {
                loadingAnimation.start();
            }
        }
        AnalyticsEvents.logEvent("editor", "function", "feature_" + UserSettings.getFeatureTag() + "_show");
        // The all-features show event is logged once, and the flag is then cleared.
        if (UserSettings.isFirstFeatureShow()) {
            AnalyticsEvents.logEvent("editor", "function", "feature_all__show");
            UserSettings.setFirstFeatureShow(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // app sent to background
        if ((animationHostView != null) && (animationHostView.getVisibility() == View.VISIBLE)) {
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
        }
    }
}
