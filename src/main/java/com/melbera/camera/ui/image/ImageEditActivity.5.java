package com.melbera.camera.ui.image;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImageFilter;
import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.beauty.BigEyesView;
import com.melbera.camera.ui.beauty.BreastView;
import com.melbera.camera.ui.beauty.RepairView;
import com.melbera.camera.ui.beauty.TailImageView;
import com.melbera.camera.ui.beauty.eyedecoration.EyeDecorationView;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.image.abssticker.MuscleStickerView;
import com.melbera.camera.ui.image.brush.MopiBrushView;
import com.melbera.camera.ui.image.compose.CanvasEditTextView;
import com.melbera.camera.ui.image.edit.AdjustBarView;
import com.melbera.camera.ui.image.edit.BeautyBarView;
import com.melbera.camera.ui.image.edit.BeautyMenuView;
import com.melbera.camera.ui.image.edit.EmojiBarView;
import com.melbera.camera.ui.image.edit.MirrorBarView;
import com.melbera.camera.ui.image.edit.OtherBarView;
import com.melbera.camera.ui.image.edit.TextBarView;
import com.melbera.camera.ui.image.edit.TileShiftBarView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.eraser.ImageEraserView;
import com.melbera.camera.ui.image.hair.Color_view;
import com.melbera.camera.ui.image.lip.LipView;
import com.melbera.camera.ui.image.mixer.ImageMixerView;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.BottomInsideBarView;
import com.melbera.camera.widget.CustomNumSeekBar;
import com.melbera.camera.widget.RotationImageView;
import defaultpackage.BitmapUtils;
import defaultpackage.WatermarkManager;
import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.UserSettings;
import defaultpackage.StickerManager;
import defaultpackage.SeekBarChangeListener;
import defaultpackage.ViewRectUtils;
import defaultpackage.BottomBarCallback;

/**
 * 图片编辑页面
 */
public class ImageEditActivity extends MediaEditBaseActivity implements View.OnClickListener, CanvasEditEmojiView.EmojiEditCallback, BottomBarCallback

{

    /**
     * Read once in pixels from the application resources when the class loads.
     */
    public static float selectBarHeight = AppContext.getContext().getResources().getDimension(R.dimen.image_eidt_select_bar_height);


    Animation slideAnimation;
    ObjectAnimator animator;

    private View imageContentView;
    private RelativeLayout contentLayout;
    private RelativeLayout cropContainer;
    private AnimationCropImageView cropImageView;
    private MuscleStickerView muscleStickerView;

    private AdjustGPUImageView gpuImageView;
    private TextView saveButton;
    private View coverLayout;
    private CameraDrawable cameraDrawable;
    private ViewGroup container;
    private boolean cropped;
    private CollageRelativeLayout collageLayout;
    private TextView tipTextView;


    private TextView progressText;

    //修图
    private RepairView repairView;

    private RotationImageView rotateImageView;
    private MopiBrushView mopiBrushView;


    private View contentView;

    private TailImageView tailImageView;

    private View infoView;


    private BitmapBean bitmapBean;


    private ImageView compareImageView;

    private LinearLayout bottomLayout;


    private MirrorBarView mirrorBar;  //镜像
    private OtherBarView otherBarView;
    private BeautyBarView beautyBar;
    private BreastView breastView;
    private ImageEraserView eraserView;

    /* 滤镜工具条 */
    private FilterBarView filterBarView;


    private BottomInsideBarView bottomBar;
    private AdjustBarView adjustBarView;


    private ImageMixerView mixerView;
    private TextBarView textBarView;
    private CanvasEditTextView canvasEditText;
    private WatermarkManager watermarkManager;
    private ImageView previewImage;

    private CanvasEditEmojiView emojiView;
    // 编辑表情
    private EmojiBarView emojiBar;
    public StickerManager editManager;


    private TileShiftBarView tileShiftBarView;


    //大眼
    private BigEyesView bigEyesView;
    //美唇
    private LipView lipView;
    private Color_view hairColorView;
    //眼睛装饰
    private EyeDecorationView eyeDecorationView;

    private int currentToolId = R.id.filter; //默认选择
    /**
     * -1 means no tab is pending.
     */
    private int pendingTabId = -1;  // 待切换的目标tab
    private boolean beautyMenuVisible = false;

    private BeautyMenuView beautyMenu;

    private boolean editInitialized = false;

    private ImageView bitmapPreview;
    private boolean beautyEditAction = false;
    private boolean firstEdit = true;


    private Animation animation;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private AlphaAnimation alphaAnimation;
    private AlphaAnimation alphaAnimation2;

    private String draftPath;

    /**
     * 选择工具
     *
     * @param toolId
     */
    private void selectTool(int toolId) {
        // Reselecting the current tool does nothing. Because currentToolId starts as filter, a
        // first call with R.id.filter returns here.
        if (currentToolId == toolId) {
            return;
        }
        currentToolId = toolId;

        // In beauty edit mode, leaving the sticker or filter tab first resets that tool's state
        // and clears the beauty bar selection. pendingTabId still holds the tab chosen before this
        // call at this point, and is moved to the new tool afterwards.
        if (beautyEditAction && (pendingTabId == R.id.addemoji || pendingTabId == R.id.filter)) {
            leaveTool(pendingTabId);
            if (beautyBar == null) {
                getBeautyBar();
            }
            beautyBar.clearToolSelection();

            if (contentView.getVisibility() != View.VISIBLE) {
                contentView.setVisibility(View.VISIBLE);
                contentView.startAnimation(getTopInAnimation());
            }
            pendingTabId = currentToolId;
        }

        if (currentToolId == R.id.adjust) {
            setTitleWithIcon(R.string.image_edit_adjust, -1);
            setConfirmEnabled(false);
            AnalyticsEvents.trackPreviewClick("editor_param");
            otherBarView.trackToolClick(currentToolId);
        } else if (currentToolId == R.id.filter) {
            initBeautyMenu();
            if (beautyEditAction) {
                beautyMenu.selectTab(currentToolId);
                pendingTabId = currentToolId;
            } else {
                setTitleWithIcon(R.string.image_edit_filter, -1);
            }
            setConfirmEnabled(false);

            Bitmap baseBitmap = filterBarView.getBaseBitmap();
            // Compared by reference, so any new bitmap object from the drawable becomes the filter
            // base and filter previews follow the latest edits.
            if (cameraDrawable != null && (baseBitmap == null || baseBitmap != cameraDrawable.getBitmap())) {
                filterBarView.setBaseBitmap(cameraDrawable.getBitmap());
            }
            AnalyticsEvents.trackPreviewClick("editor_filter");
            otherBarView.trackToolClick(currentToolId);
        } else if (currentToolId == R.id.crop) {
            setTitleWithIcon(R.string.image_edit_crop, -1);
            setConfirmEnabled(true);
            AnalyticsEvents.trackPreviewClick("editor_tools_crop");
            UserSettings.setClickCropBtn(true);
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.rotate) {
            setTitleWithIcon(R.string.image_edit_rotate, -1);
            setConfirmEnabled(false);
            AnalyticsEvents.trackPreviewClick("editor_tools_rotate");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.addemoji) {
            initBeautyMenu();
            if (beautyEditAction) {
                beautyMenu.selectTab(currentToolId);
                pendingTabId = currentToolId;
            } else {
                showStickerBar();
            }
            setConfirmEnabled(false);
            AnalyticsEvents.trackPreviewClick("editor_tools_stickers");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.doodle) {
            setTitleWithIcon(R.string.image_edit_doodle, -1);
            setConfirmEnabled(false);
            AnalyticsEvents.trackPreviewClick("editor_tools_doodle");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.op_eraser) {
            setTitleWithIcon(R.string.image_edit_eraser, -1);
            setConfirmEnabled(false);
            AnalyticsEvents.trackFunEvent("edit_eraser_click");

        } else if (currentToolId == R.id.op_mixer) {
            GalleryActivity.startChangeImageToCollage(this, 111);
            setTitleWithIcon(R.string.image_edit_mixer, R.drawable.tool_icon_help);
            setConfirmEnabled(true);
            AnalyticsEvents.trackFunEvent("edit_mixer_click");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.tilt_shift) {
            setTitleWithIcon(R.string.image_edit_adjust_tiltshift, -1);
            setConfirmEnabled(true);
            AnalyticsEvents.trackPreviewClick("editor_tools_blur");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.addtext) {
            setTitleWithIcon(R.string.image_preview_text, -1);
            setConfirmEnabled(false);
            AnalyticsEvents.trackPreviewClick("editor_tools_text");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.watermark) {
            setTitleWithIcon(R.string.watermark, -1);
            setConfirmEnabled(true);
            AnalyticsEvents.trackPreviewClick("picview_editor_tools_watermark_click");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.beauty || currentToolId == R.id.body) {
            if (cropContainer != null && cropped) {
                setNeedsRefresh(false);
            }
            // Bar type 1 is used for beauty and 2 for body.
            if (currentToolId == R.id.beauty) {
                getBeautyBar().setBarType(1);
            } else {
                getBeautyBar().setBarType(2);
            }

            // Relies on beautyMenu being set up earlier whenever beautyEditAction is true. The
            // effect is reapplied from the reset scroll position.
            if (beautyEditAction) {
                beautyMenu.selectTab(currentToolId);
                getBeautyBar().resetScroll();
                getBeautyBar().applyEffectProgress(beautyBar.getHorizontalBarScrollX());
            }

            if (!beautyEditAction) {
                setTitleWithIcon(R.string.image_edit_beauty, -1);
            }
            setConfirmEnabled(false);

            // The new-icon flag is cleared on the first visit and the other bar is redrawn to drop
            // the icon.
            if (otherBarView != null && UserSettings.isShowOtherBeautyNewIcon()) {
                UserSettings.setShowOtherBeautyNewIcon(false);
                otherBarView.refresh();
            }
            AnalyticsEvents.trackPreviewClick("editor_tools_beauty");

        } else if (currentToolId == R.id.mirror) {
            setTitleWithIcon(R.string.image_edit_other_mirror, -1);
            setConfirmEnabled(true);
            if (mirrorBar != null) {
                // Reference check as above. cameraDrawable is read without a null check here, so
                // it must already be set.
                if (mirrorBar.getBaseBitmap() != cameraDrawable.getBitmap()) {
                    mirrorBar.setBaseImage(cameraDrawable.getBitmap(), bitmapBean);
                }
            }
            AnalyticsEvents.trackPreviewClick("editor_tools_mirror");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.edit) {
            beautyMenu.selectTab(currentToolId);
            getEditOperationView().refresh();

            int itemWidth = getEditOperationView().getItemWidth();
            int barItemCount = getEditOperationView().getBarItemCount();
            getEditOperationView().applyEffectProgress(getEditOperationView().getHorizontalBarScrollX());

            // applyCameraDrawable runs on the first entry into the edit tool and is skipped on
            // later entries.
            if (firstEdit) {
                firstEdit = false;
                applyCameraDrawable(cameraDrawable);
            }
            if (!cropped) {
                setNeedsRefresh(true);
            }
        }


        // The mixer tool opens the gallery for a result (request code 111) instead of showing a
        // tool bar. This also applies when the edit tool's selected button is the mixer.
        if (currentToolId != R.id.op_mixer && (currentToolId != R.id.edit || getEditOperationView().getCurSelectBtnId() != R.id.op_mixer)) {

            showToolBar(currentToolId);
            if ((currentToolId != R.id.adjust) || (currentToolId != R.id.filter)) {
                applyBitmapToEditor();
            }

            // In beauty edit mode, every tab except filter and sticker hides the GPU content view
            // and shows the static bitmap preview in its place.
            if (beautyEditAction && currentToolId != R.id.filter && currentToolId != R.id.addemoji) {
                imageContentView.setVisibility(View.INVISIBLE);
                bitmapPreview.setVisibility(View.VISIBLE);
                updateToolVisibility(currentToolId);

            } else {
                if (beautyEditAction) {
                    resetPreview();
                } else {
                    hideSubPanel();
                }
                showBottomPanel();
            }
        }
    }

    /**
     * 离开某个工具
     *
     * @param toolId
     */
    private void leaveTool(int toolId) {
        // The emoji panel is hidden only if it already exists. emojiView and editCallback are used
        // without null checks.
        if (toolId == R.id.addemoji) {
            if (emojiBar != null && emojiBar.getEmojiPanelButNotInit() != null) {
                emojiBar.setPanelVisible(false, false);
                emojiBar.clearSelection(false);
            }
            emojiView.reset();
            editCallback.reset();

        } else if (toolId == R.id.filter) {
            filterBarView.resetFilter();
            editCallback.reset();
        }
    }

    /**
     * 根据图片显示的宽高，重新设置图片
     */
    public void fitImageAfterLayout() {
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the next layout pass so the displayed image size is measured.
                float[] displayedImageSize = getDisplayedImageSize(cropImageView);
                // A zero side means nothing is measured yet, so the size is derived from the
                // bitmap and the screen instead.
                if (displayedImageSize[0] == 0 || displayedImageSize[1] == 0) {
                    fitImageToScreen();
                } else {
                    // The GPU view, the preview frame and every overlay view get the same size so
                    // touches and drawings line up with the image.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
                    layoutParams.width = (int) displayedImageSize[0];
                    layoutParams.height = (int) displayedImageSize[1];
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    gpuImageView.setLayoutParams(layoutParams);
                    setFrameSize((int) displayedImageSize[0], (int) displayedImageSize[1]);

                    eraserView.setViewSize((int) displayedImageSize[0], (int) displayedImageSize[1]);
                    mixerView.setViewSize((int) displayedImageSize[0], (int) displayedImageSize[1]);

                    muscleStickerView.setViewSize((int) displayedImageSize[0], (int) displayedImageSize[1]);
                    eyeDecorationView.setSize((int) displayedImageSize[0], (int) displayedImageSize[1]);
                }

            }
        });
    }


    /**
     * 根据大小,重新设置图片
     */
    public void fitImageToSize(int[] size) {
        int imageWidth = cropImageView.getWidth();
        int imageHeight = cropImageView.getHeight();
        // Before cropImageView is laid out, its size is 0, so the GPU view's current size is used
        // as the box.
        if (imageWidth == 0 || imageHeight == 0) {
            imageWidth = gpuImageView.getWidth();
            imageHeight = gpuImageView.getHeight();
        }

        int width = size[0];
        int height = size[1];

        // Fits the requested aspect ratio inside the current view box, keeping the limiting side.
        // For example, a 1000x800 box with size 400x200 gives 2.0 >= 1.25, so the width stays 1000
        // and the height becomes 1000 / 400 * 200 + 0.5 = 500. The + 0.5 rounds to the nearest
        // pixel.
        if ((1.0f * width / height) >= (1.0f * imageWidth / imageHeight)) {
            imageHeight = (int) (1.0f * imageWidth / width * height + 0.5f);
        } else {
            imageWidth = (int) (1.0f * imageHeight / height * width + 0.5f);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        gpuImageView.setLayoutParams(layoutParams);
        setFrameSize(imageWidth, imageHeight);
        eraserView.setViewSize(imageWidth, imageHeight);
        mixerView.setViewSize(imageWidth, imageHeight);
        muscleStickerView.setViewSize(imageWidth, imageHeight);
        eyeDecorationView.setSize(imageWidth, imageHeight);
    }


    /**
     * 按屏幕可用区域适配图片
     */
    private void fitImageToScreen() {
        Resources resources = getResources();
        int bitmapWidth = cameraDrawable.getBitmap().getWidth();
        int bitmapHeight = cameraDrawable.getBitmap().getHeight();
        // The left margin is subtracted twice, once for each side.
        int screenWidth = BitmapUtils.screenWidth - resources.getDimensionPixelSize(R.dimen.image_edit_margin_left) * 2;
        int screenHeight;
        // In beauty edit mode the select bar also takes vertical space, so its height is
        // subtracted as well.
        if (!beautyEditAction) {
            screenHeight = BitmapUtils.screenHeight - resources.getDimensionPixelSize(R.dimen.image_edit_margin_top) * 2 - resources.getDimensionPixelSize(R.dimen.image_edit_bottom_bar_height) - resources.getDimensionPixelSize(R.dimen.image_eidt_bottom_height);
        } else {
            screenHeight = BitmapUtils.screenHeight - resources.getDimensionPixelSize(R.dimen.image_edit_margin_top) * 2 - resources.getDimensionPixelSize(R.dimen.image_edit_bottom_bar_height) - resources.getDimensionPixelSize(R.dimen.image_eidt_bottom_height) - getResources().getDimensionPixelSize(R.dimen.image_eidt_select_bar_height);
        }
        // Same aspect fit against the free screen area. For example, a 3000x4000 bitmap in a
        // 1000x1200 area gives 0.75 < 0.833, so the height stays 1200 and the width becomes 1200 /
        // 4000 * 3000 + 0.5 = 900.
        if ((1.0f * bitmapWidth / bitmapHeight) >= (1.0f * screenWidth / screenHeight)) {
            screenHeight = (int) (1.0f * screenWidth / bitmapWidth * bitmapHeight + 0.5f);
        } else {
            screenWidth = (int) (1.0f * screenHeight / bitmapHeight * bitmapWidth + 0.5f);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        gpuImageView.setLayoutParams(layoutParams);
        setFrameSize(screenWidth, screenHeight);

        eraserView.setViewSize(screenWidth, screenHeight);
        mixerView.setViewSize(screenWidth, screenHeight);
        muscleStickerView.setViewSize(screenWidth, screenHeight);
        eyeDecorationView.setSize(screenWidth, screenHeight);
    }

    /**
     * Keeps the static preview the same size as the GPU view and centered with it.
     */
    private void setFrameSize(int frameWidth, int frameHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bitmapPreview.getLayoutParams();
        layoutParams.width = frameWidth;
        layoutParams.height = frameHeight;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        bitmapPreview.setLayoutParams(layoutParams);
    }

    private void setConfirmButtonEnabled(boolean enabled) {
        if (enabled) {
            saveButton.setEnabled(true);
            saveButton.setTextColor(getResources().getColor(R.color.accent_color));
        } else {
            saveButton.setEnabled(false);
            // The disabled state uses the selector color instead of the plain accent color.
            saveButton.setTextColor(getResources().getColor(R.color.accent_color_selector));
        }
    }


    @Override
    public void setConfirmEnabled(boolean enable) {
        // Does nothing until the bottom bar has been inflated.
        if (bottomBar != null) {
            bottomBar.setConfirmEnable(enable);
        }
    }

    @Override
    public void toggleBar(boolean showBottomBar, int barType) {
        if (bottomBar == null) {
            initBottomBar();
        }

        // true swaps the bottom layout in and the inside bar out. false does the reverse and
        // applies barType. Visibility is set before each animation starts.
        if (showBottomBar && bottomLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            bottomLayout.startAnimation(getBottomInAnimation());
            bottomBar.startAnimation(getTopOutAnimation());
        } else if (!showBottomBar && bottomBar.getVisibility() == View.GONE) {
            bottomBar.setType(barType);
            bottomBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            bottomLayout.startAnimation(getBottomOutAnimation());
            bottomBar.startAnimation(getTopInAnimation());
        } else {
            // Both views are already in the requested state, so only the bar type is refreshed.
            if (!showBottomBar) {
                bottomBar.setType(barType);
            }
        }

        if (showBottomBar) {
            setNeedsRefresh(true);
        } else {
            // While the watermark tool is active, hiding the bottom layout keeps the current
            // refresh state.
            if (currentToolId != R.id.watermark) {
                setNeedsRefresh(false);
            }
        }

    }

    @Override
    public void setBarName(String name) {
        if (bottomBar == null) {
            initBottomBar();
        }
        bottomBar.setNameText(name);
        // Type 1 shows a name, type 2 a progress bar, and type 3 the sticker title with a help
        // icon.
        bottomBar.setType(1);
    }

    public void setTitleWithIcon(int nameId, int resId) {
        if (bottomBar == null) {
            initBottomBar();
        }
        bottomBar.setNameTextWithIcon(nameId, resId);
        bottomBar.setType(1);
    }

    public void showStickerBar() {
        if (bottomBar == null) {
            initBottomBar();
        }
        bottomBar.setNameTextWithIcon(R.string.image_edit_sticker, R.drawable.tool_icon_help);
        bottomBar.setType(3);
    }

    @Override
    public void setBarProgress(int value, int maxValue) {
        if (bottomBar == null) {
            initBottomBar();
        }
        bottomBar.setProgress(value);
        bottomBar.setType(2);
    }

    public void setProgress(int value) {
        if (bottomBar == null) {
            initBottomBar();
        }
        bottomBar.setProgress(value);
        bottomBar.setType(2);
    }

    @Override
    public int getProgress() {
        // Assumes the bottom bar is already inflated, since there is no lazy init here.
        return bottomBar.getProgress();
    }

    @Override
    protected void applyFilter(GPUImageFilter filter) {
        if (gpuImageView != null) {
            gpuImageView.setFilter(filter);
        }
        if (compareImageView != null) {
            // Any filter subclass hides and clears the compare image. A plain GPUImageFilter
            // leaves it as it is.
            if (filter.getClass() != GPUImageFilter.class) {
                compareImageView.setVisibility(View.INVISIBLE);
                compareImageView.setImageBitmap(null);
            }
        }
        applyFilterOverlay(false);
    }

    @Override
    protected void requestRender() {
        if (gpuImageView != null) {
            gpuImageView.requestRender();
        }
    }

    private SeekBarChangeListener editorStateHelper;

    /**
     * A ViewStub can be inflated once. Every caller guards this with a bottomBar == null check so
     * it runs a single time.
     */
    private void initBottomBar() {
        ViewStub stub = (ViewStub) findViewById(R.id.bottom_layout_inside_stub);
        bottomBar = (BottomInsideBarView) stub.inflate();
        editorStateHelper = new SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
                // While dragging, the value container fades in over the info view. Releasing
                // restores the info view.
                container.startAnimation(getFadeInAnimation());
                container.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
                container.startAnimation(getFadeOutAnimation());
                container.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
                // The text follows every change, but only user drags are routed to a tool.
                progressText.setText("" + progress);
                if (fromUser) {
                    if (currentToolId == R.id.filter) {
                        filterBarView.setIntensity(progress);
                    } else if (currentToolId == R.id.adjust) {
                        adjustBarView.setProgress(progress);
                    } else if (currentToolId == R.id.tilt_shift) {
                        tileShiftBarView.setProgress(progress);
                    } else if (beautyBar != null && beautyBar.isMuscleTool()) {
                        beautyBar.applyEffectProgress(progress);
                    } else if (currentToolId == R.id.edit) {
                        getEditOperationView().applyEffectProgress(progress);
                    } else if (beautyBar != null && beautyBar.isEyeDecorationTool()) {
                        beautyBar.applyEffectProgress(progress);
                    }
                }
            }
        };
        bottomBar.setOnProgressChangeListener(editorStateHelper);
        bottomBar.setOnClickListener(this);
        bottomBar.setActivity(this);
    }


    /**
     * Each getter caches one animation and reset() rewinds it so the same instance can play again.
     */
    public Animation getBottomInAnimation() {
        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        } else {
            slideOutAnimation.reset();
        }
        return slideOutAnimation;
    }

    public Animation getBottomInUpToDownAnimation() {
        if (fadeInAnimation == null) {
            fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in_up_to_down);
        } else {
            fadeInAnimation.reset();
        }
        return fadeInAnimation;
    }

    public Animation getBottomOutAnimation() {
        if (fadeOutAnimation == null) {
            fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        } else {
            fadeOutAnimation.reset();
        }
        return fadeOutAnimation;
    }

    public Animation getTopInAnimation() {
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(this, R.anim.top_in);
        } else {
            animation.reset();
        }
        return animation;
    }

    public Animation getTopOutAnimation() {
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.top_out);
        } else {
            slideInAnimation.reset();
        }
        return slideInAnimation;
    }

    public Animation getFadeInAnimation() {
        if (alphaAnimation2 == null) {
            // A 180 ms fade from fully transparent to opaque.
            alphaAnimation2 = new AlphaAnimation(0, 1);
            alphaAnimation2.setDuration(180);
        } else {
            alphaAnimation2.reset();
        }
        return alphaAnimation2;
    }

    public Animation getFadeOutAnimation() {
        if (alphaAnimation == null) {
            alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(180);
        } else {
            alphaAnimation.reset();
        }
        return alphaAnimation;
    }


    /***
     * 加载水印页面
     */
    private void initWatermark() {
        cropContainer = (RelativeLayout) findViewById(R.id.watermark_layout);
        previewImage = (ImageView) findViewById(R.id.iv_watermark);
        Watermark watermark = watermarkManager.getSelectedWatermark();
        // With no watermark the preview is cleared. If rendering returns null, the previous image
        // stays.
        if (watermarkManager.isNoWatermark(watermark)) {
            previewImage.setImageBitmap(null);
        } else {
            Bitmap renderWatermark = watermarkManager.renderWatermark(watermark);
            if (renderWatermark != null) {
                previewImage.setImageBitmap(renderWatermark);
            }
        }
        // One-shot listener that removes itself after the first layout, when bitmapPreview has a
        // size to place the watermark against.
        bitmapPreview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                updateWatermarkLayout();
                bitmapPreview.removeOnLayoutChangeListener(this);
            }
        });
    }

    public void updateWatermarkLayout() {
        // Posted so both view rects are read after layout.
        bitmapPreview.post(new Runnable() {
            @Override
            public void run() {
                // The watermark container is shown only when a drawable exists and cropped is set.
                // Otherwise it is hidden.
                if (cameraDrawable != null && cropContainer != null && cropped) {
                    updateCropLayout(ViewRectUtils.getViewRect(coverLayout), ViewRectUtils.getViewRect(bitmapPreview));
                    cropContainer.setVisibility(View.VISIBLE);
                } else {
                    cropContainer.setVisibility(View.GONE);
                }
            }
        });
    }

}
