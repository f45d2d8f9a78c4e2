package com.melbera.camera.ui.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.graffiti.GraffitoView;
import com.melbera.camera.R;
import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.beauty.BigEyesView;
import com.melbera.camera.ui.beauty.BreastView;
import com.melbera.camera.ui.beauty.RepairView;
import com.melbera.camera.ui.beauty.TailImageView;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.ui.image.brush.BrushView;
import com.melbera.camera.ui.image.brush.MopiBrushView;
import com.melbera.camera.ui.image.brush.WhitenBrushView;
import com.melbera.camera.ui.image.compose.CanvasEditTextView;
import com.melbera.camera.ui.image.edit.BeautyMenuView;
import com.melbera.camera.ui.image.edit.EditOperationView;
import com.melbera.camera.ui.image.edit.EraserBarView;
import com.melbera.camera.ui.image.edit.MirrorBarView;
import com.melbera.camera.ui.image.edit.MixerBarView;
import com.melbera.camera.ui.image.edit.StickerSettingTopView;
import com.melbera.camera.ui.image.edit.StickerSettingView;
import com.melbera.camera.ui.image.edit.TextBarView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.eraser.EraserBgView;
import com.melbera.camera.ui.image.eraser.ImageEraserView;
import com.melbera.camera.ui.image.frame.PhotoFrameView;
import com.melbera.camera.ui.image.hair.Color_view;
import com.melbera.camera.ui.image.lip.LipView;
import com.melbera.camera.ui.image.magazine.EditMagazineCollageRelativeLayout;
import com.melbera.camera.ui.image.mixer.ImageMixerView;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.BottomInsideBarView;
import com.melbera.camera.widget.LoadingView;
import com.melbera.camera.widget.RotationImageView;
import defaultpackage.AppContext;
import defaultpackage.BottomBarCallback;
import defaultpackage.CustomAlertDialog;
import defaultpackage.FilterConstants;
import defaultpackage.PolygonGroup;
import defaultpackage.SelectionListener;
import defaultpackage.StickerManager;
import defaultpackage.TempletConfig;
import defaultpackage.UserSettings;
import defaultpackage.ViewRectUtils;
import defaultpackage.WatermarkManager;

// This file holds one section of the ImageEditActivity class: the bottom tool panels,
// the lazily built editing views, tool navigation and the static launch helpers.
public class ImageEditActivity extends MediaEditBaseActivity implements View.OnClickListener, CanvasEditEmojiView.EmojiEditCallback,
        BottomBarCallback {

    /**
     * Read once at class initialization from the application context resources. Used as the Y
     * distance coverLayout travels.
     */
    public static float selectBarHeight = AppContext.getContext().getResources().getDimension(R.dimen.image_eidt_select_bar_height);
    private View infoView;
    private ViewGroup bottomContainer;
    private EraserBgView eraserBgView;
    private ViewGroup container;
    private LinearLayout bottomLayout;
    private BottomInsideBarView bottomBar;
    private ImageMixerView mixerView;
    private MixerBarView mixerBarView;
    private RotationImageView rotationImageView;
    private boolean drawableSwapped = false;
    private CanvasEditEmojiView emojiView;
    private MirrorBarView mirrorBar;
    private View contentView;
    private TextView saveButton;
    private TextView progressText;
    private TextView exitButton;
    private RelativeLayout cropContainer;
    private PhotoFrameView photoFrameView;
    private RelativeLayout guideLayout;
    private View overlayView;
    private StickerSettingView stickerSettingView;
    private GraffitoView graffitiView;
    private AnimationCropImageView cropImageView;
    private AdjustGPUImageView gpuImageView;
    public StickerManager editManager;
    private Color_view hairColorView;
    private CustomAlertDialog bitmapHelper;
    private CollageRelativeLayout collageLayout;
    private EditMagazineCollageRelativeLayout magazineCollageLayout;
    private CameraDrawable cameraDrawable;
    private View beautyPanelView;
    private MopiBrushView mopiBrushView;
    private boolean directExit = false;
    private LipView lipView;
    private BigEyesView bigEyesView;
    private RepairView repairView;
    private BreastView breastView;
    private BreastView buttocksView;
    private TailImageView tailImageView;
    private View bottomPanelView;
    private BrushView brushView;
    private WhitenBrushView whitenBrushView;
    private BeautyMenuView beautyMenu;
    private String draftPath;
    private String packageName;
    private View imageContentView;
    private boolean filterApplied;
    private ImageEraserView eraserView;
    private CameraDrawable previewDrawable;
    private ImageView previewImage;
    private TextBarView textBarView;
    private BitmapBean bitmapBean;
    private EditOperationView editOperationView;
    private ProgressBar progressBar;
    private ImageView compareImageView;
    private WatermarkManager watermarkManager;
    private ImageView bitmapPreview;
    private FilterBarView filterBarView;
    private View coverLayout;
    /**
     * Starts on the filter tool. The watermark and edit checks below depend on this id.
     */
    private int currentToolId = R.id.filter;
    private LoadingView loadingView;
    private CanvasEditTextView canvasEditText;
    private EraserBarView eraserBar;
    private StickerSettingTopView stickerSettingTop;

    private int pendingTabId = -1;
    private boolean editInitialized = false;
    private boolean beautyEditAction = false;
    private boolean bodyFunctionAction = false;

    /**
     * Passes template and ratio picks from the mirror bar to collageLayout. The same layout is
     * handed to the edit operation bar as its mirror view.
     */
    private SelectionListener templateListener = new SelectionListener() {

        @Override
        public void onItemSelected(PolygonGroup itemSelected) {
            collageLayout.setTemplet(itemSelected);
        }

        @Override
        public void onRatioSelected(Ratio.RATIO ratio) {
            collageLayout.setType(ratio);
        }

    };

    /**
     * Inflates the edit operation bar once. Every collaborator is handed over on this first call
     * only. A field that is still null at that moment is never passed in later, so the views must
     * be built before the first call. refreshIcons runs last, after all views are set.
     */
    private EditOperationView getEditOperationView() {
        if (editOperationView == null) {
            ViewStub editViewStub = findViewById(R.id.edit_operation_bar);
            editOperationView = (EditOperationView) editViewStub.inflate();
            editOperationView.setActivity(this);
            editOperationView.setSrcBitmap(cameraDrawable);
            editOperationView.setImageBean(bitmapBean);
            editOperationView.setCropImageView(cropImageView);
            editOperationView.setAdjustGPUImageView(gpuImageView);
            editOperationView.setWatermarkManager(watermarkManager);
            editOperationView.setCanvasEditTextView(canvasEditText);
            editOperationView.setGraffitoView(graffitiView);
            editOperationView.setImageMixerView(mixerView);
            editOperationView.setImageEraserView(eraserView);
            editOperationView.setMirrorView(collageLayout);
            editOperationView.setRotationImageView(rotationImageView);
            editOperationView.setCanvasEditEmojiView(emojiView);
            editOperationView.setHairColorView(hairColorView);
            editOperationView.setWhitenBrushView(whitenBrushView);
            editOperationView.setWhitenTeethView(brushView);
            editOperationView.setLipView(lipView);
            editOperationView.setBigEyesView(bigEyesView);
            editOperationView.setRepairView(repairView);
            editOperationView.setMopiBrushView(mopiBrushView);
            editOperationView.setBreastView(breastView);
            editOperationView.setButtocksView(buttocksView);
            editOperationView.setTailView(tailImageView);
            editOperationView.refreshIcons();
        }
        return editOperationView;
    }

    /**
     * Puts collageLayout in 1:1, mode 1 and share operation before the templates are passed with
     * that same ratio, so the bar and the layout start out in agreement. The base image is taken
     * from the current bitmap on the first call only.
     */
    public MirrorBarView getMirrorBarView() {
        if (mirrorBar == null) {
            ViewStub editViewStub = findViewById(R.id.mirror_bar_stub);
            mirrorBar = (MirrorBarView) editViewStub.inflate();
            Ratio.RATIO ratio = Ratio.RATIO.RATIO_1_1;
            collageLayout.setType(ratio);
            collageLayout.setMode(1);
            collageLayout.setShareOperation(true);
            mirrorBar.setTemplates(TempletConfig.TEMPLETS, ratio, templateListener);
            mirrorBar.setBaseImage(this.getCurrentBitmap2(), bitmapBean);
        }
        return mirrorBar;
    }

    /**
     * The reset and wiring happen only on first inflation. The top view is set again on every
     * call, and getStickerSettingTopView inflates it if needed. That keeps the eraser bar and the
     * sticker settings on the same top view instance.
     */
    private EraserBarView getEraserBarView() {
        if (eraserBar == null) {
            ViewStub eraserViewStub = (ViewStub) findViewById(R.id.eraser_bar_stub);
            eraserBar = (EraserBarView) eraserViewStub.inflate();
            eraserBar.reset();
            eraserBar.setEraserView(eraserView);
            eraserBar.setActivity(this);
        }
        eraserBar.setSettingTopView(getStickerSettingTopView());
        return eraserBar;
    }


    public MixerBarView getMixerBarView() {
        if (mixerBarView == null) {
            ViewStub editViewStub = findViewById(R.id.mixer_bar_stub);
            mixerBarView = (MixerBarView) editViewStub.inflate();
            mixerBarView.setup();
            mixerBarView.setMixerView(mixerView);
            mixerBarView.setActivity(this);
        }
        return mixerBarView;
    }


    public StickerSettingTopView getStickerSettingTopView() {
        if (stickerSettingTop == null) {
            ViewStub stickerSettingTopViewStub = (ViewStub) findViewById(R.id.sticker_setting_stub_top);
            stickerSettingTop = (StickerSettingTopView) stickerSettingTopViewStub.inflate();
        }
        return stickerSettingTop;
    }

    /**
     * Returning true from the mask's touch listener consumes every touch while the mask is
     * visible. The listener is installed together with the first loadingView lookup.
     */
    private LoadingView getLoadingView() {
        if (loadingView == null) {
            loadingView = (LoadingView) findViewById(R.id.loading_view);
            // Swallow touches while the loading mask is shown
            findViewById(R.id.mask_view).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return true;
                }
            });
        }
        return loadingView;
    }

    /**
     * Returns the default filter name until the filter bar exists.
     */
    public String getFilterName() {
        String packageName = FilterConstants.DEFAULT_FILTER;
        if (filterBarView != null) {
            packageName = filterBarView.getCurrentFilterName2();
        }
        return packageName;
    }

    /**
     * SRC_IN keeps the drawable's alpha shape and fills it entirely with color. The existing
     * background object is tinted in place, not a new one.
     */
    private void tintTextBackground(int color) {
        Drawable bg = progressText.getBackground();
        bg.clearColorFilter();
        Drawable tintDrawable = bg;
        tintDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressText.setBackgroundDrawable(tintDrawable);
    }

    /**
     * Each view is checked for null because either may not have been set up yet. Only the accent
     * color is applied.
     */
    public void resetBackground() {
        int grayDrable = getResources().getColor(R.color.windowBackgroundColor);
        int borderDrable = getResources().getColor(R.color.accent_color);
        if (infoView != null) {
            infoView.setBackgroundResource(R.drawable.image_edit_sencond_bg);
        }
        if (progressText != null) {
            tintTextBackground(borderDrable);
        }
    }

    /**
     * The entrance string becomes the intent action. "degree" carries the rotation, and requestId
     * comes back with the result. These extra keys must match wherever the launch intent is read.
     */
    public static void launchForResult(Activity context, Uri fileUri,
                                       int degree, final String entrance, int requestId, String str) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction(entrance);
        intent.setData(fileUri);
        intent.putExtra("degree", degree);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", str);

        context.startActivityForResult(intent, requestId);
    }

    /**
     * Same as launchForResult, plus the artist flag set to true.
     */
    public static void launchAsArtist(Activity context, Uri fileUri, int degree,
                                      final String entrance, int requestId, String str) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction(entrance);
        intent.setData(fileUri);
        intent.putExtra("degree", degree);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", str);
        intent.putExtra("EXTRA_IS_ARTIST", true);

        context.startActivityForResult(intent, requestId);
    }

    /**
     * No action is set; only the uri and rotation are passed.
     */
    public static void launchWithDegreeForResult(Activity context, Uri fileUri,
                                                 int degree, int requestId) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setData(fileUri);
        intent.putExtra("degree", degree);

        context.startActivityForResult(intent, requestId);
    }

    public static void launchEditAndShare(Activity context, Uri fileUri,
                                          int degree, boolean shareToWXCircle) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction("com.melbera.camera.action.IAMGE_EDIT_AND_SHARE");
        intent.setData(fileUri);
        intent.putExtra("degree", degree);
        context.startActivity(intent);
    }

    /**
     * Started without a result. The topic id goes under its own extra key.
     */
    public static void launchEditAndPublish(Activity context, Uri fileUri,
                                            int degree, boolean shareToWXCircle, int topicId) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction("com.melbera.camera.action.IAMGE_EDIT_AND_PUBLISH");
        intent.setData(fileUri);
        intent.putExtra("degree", degree);
        intent.putExtra("com.melbera.camera.extra.TOPIC_ID", topicId);
        context.startActivity(intent);
    }

    public static void launchPickToAddSticker(Activity context, Uri fileUri,
                                              int degree, boolean shareToWXCircle, String packageName,
                                              String gifTitle, int scrollPosition) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT");
        intent.setData(fileUri);
        intent.putExtra("degree", degree);
        intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", packageName);
        intent.putExtra("com.melbera.camera.extra.GIF_TITLE", gifTitle);
        intent.putExtra("com.melbera.camera.extra.EXTRA_AUTO_SCROLL_POSITION", scrollPosition);
        context.startActivity(intent);
    }

    /**
     * filterId travels under the CATEGORY_ID key and the package name under PACKAGE_NAME.
     */
    public static void launchPickToApplyFilter(Activity context, Uri fileUri,
                                               String filterId, String filterPackageName, int degree) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction("com.melbera.camera.action.PICK_TO_APPLY_FILTER");
        intent.putExtra("degree", degree);
        intent.setData(fileUri);
        intent.putExtra("com.melbera.camera.extra.CATEGORY_ID", filterId);
        intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", filterPackageName);
        context.startActivity(intent);
    }

    public static void launchPickToBeautyEdit(Activity context, Uri fileUri,
                                              int degree, String str) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction("com.melbera.camera.action.PICK_TO_BEAUTY_EDIT");
        intent.setData(fileUri);
        intent.putExtra("degree", degree);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", str);
        context.startActivity(intent);
    }

    /**
     * type goes under the beauty function type key, alongside the entrance.
     */
    public static void launchPickToBeautyOrBodyEdit(Activity context,
                                                    Uri fileUri, int degree, String type, String str) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction("com.melbera.camera.action.PICK_TO_BEAUTY_OR_BODY_FUNTION_EDIT");
        intent.setData(fileUri);
        intent.putExtra("degree", degree);
        intent.putExtra("com.melbera.camera.extra.EXTRA_BEAUTY_FUNTION_TYPE", type);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", str);
        context.startActivity(intent);
    }

    /**
     * Returns false until editManager has been assigned.
     */
    public boolean isEditorReady() {
        if (editManager == null) {
            return false;
        }
        return editManager.isReady();
    }

    /**
     * The temp path is kept in packageName. After clearing, getTempPath returns null.
     */
    public void clearTempPath() {
        packageName = null;
    }

    public String getTempPath() {
        return packageName;
    }

    public void clearDraftPath() {
        draftPath = null;
    }

    public String getDraftPath() {
        return draftPath;
    }

    public RelativeLayout showOperationBar() {
        guideLayout.setVisibility(View.VISIBLE);
        return guideLayout;
    }

    /**
     * Besides hiding the guide, this saves the hair color tip as no longer to be shown. Both
     * methods return the guide layout.
     */
    public RelativeLayout hideOperationBar() {
        UserSettings.setEditShowHairColorTip(false);
        guideLayout.setVisibility(View.GONE);
        return guideLayout;
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public boolean isOperationBarShowing() {
        return guideLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLoading() {
        // The mask is made visible before loading starts. hideLoading undoes this in reverse
        // order.
        findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
        getLoadingView().startLoading();
    }

    @Override
    public void hideLoading() {
        getLoadingView().stopLoading();
        findViewById(R.id.mask_view).setVisibility(View.GONE);
    }

    /**
     * Inflates the sticker settings once. While they are visible the emoji bar is hidden, and
     * dismissing them shows it again. Calling this while the settings are already visible has no
     * effect.
     */
    @Override
    public void showStickerSettings() {
        if (stickerSettingView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.sticker_setting_stub);
            stickerSettingView = (StickerSettingView) viewStub.inflate();
            stickerSettingView.setEditStickerView(emojiView);
            stickerSettingView.setStickerSettingListener(new StickerSettingView.StickerSettingListener() {

                @Override
                public void onSettingDismissed() {
                    getEmojiBar().setVisibility(View.VISIBLE);
                }
            });
            stickerSettingView.setTopView(getStickerSettingTopView());
        }
        boolean isShow = stickerSettingView.getVisibility() == View.VISIBLE;
        if (!isShow) {
            // Sets the shared top view again before each show, because the eraser bar may have
            // claimed it since.
            stickerSettingView.setTopView(getStickerSettingTopView());
            stickerSettingView.setVisibility(View.VISIBLE);
            getEmojiBar().setVisibility(View.GONE);
        }

    }

    /**
     * Acts only when the panel is hidden, so repeated calls do not restart the animation. The edit
     * bar slides back down to offset 0.
     */
    public void showSubPanel() {
        if (contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
            contentView.startAnimation(getTopInAnimation());
            animateEditBar(false);
        }
    }

    /**
     * Acts only when the panel is visible. The edit bar then slides up by selectBarHeight.
     */
    public void hideSubPanel() {
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.startAnimation(getTopOutAnimation());
            contentView.setVisibility(View.GONE);
            animateEditBar(true);
        }
    }

    /**
     * Works like hideSubPanel but runs the upward slide itself. On end it hides every editing
     * surface and leaves only imageContentView showing. gpuImageView is made INVISIBLE rather than
     * GONE, so it keeps its layout space.
     */
    public void hideSubPanelAndSlide() {
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.startAnimation(getTopOutAnimation());
            contentView.setVisibility(View.GONE);
            // The watermark tool keeps refreshing; every other tool stops.
            if (currentToolId != R.id.watermark) {
                setNeedsRefresh(false);
            }
            animator = ObjectAnimator.ofFloat(coverLayout, "translationY",
                    new float[]{0, -selectBarHeight});
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(250);
            if (animator.isRunning()) {
                return;
            }
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    imageContentView.setVisibility(View.VISIBLE);
                    bitmapPreview.setVisibility(View.INVISIBLE);
                    imageContentView.setVisibility(View.VISIBLE);
                    canvasEditText.setVisibility(View.GONE);
                    emojiView.setVisibility(View.GONE);
                    cropImageView.setVisibility(View.GONE);
                    graffitiView.setVisibility(View.GONE);
                    gpuImageView.setVisibility(View.INVISIBLE);
                    rotationImageView.setVisibility(View.GONE);
                    collageLayout.setVisibility(View.GONE);
                    photoFrameView.setVisibility(View.GONE);
                    magazineCollageLayout.setVisibility(View.GONE);
                    eraserView.setVisibility(View.GONE);
                    // For watermark, the crop layout is recomputed from the crop view's parent
                    // rect and the image rect, after the other surfaces are hidden.
                    if (currentToolId == R.id.watermark) {
                        updateCropLayout(ViewRectUtils.getViewRect((View) cropImageView.getParent()),
                                getImageRectInWindow(cropImageView));
                    }
                }
            });
        }
    }

    /**
     * Shows the static bitmap in place of the live surface, then applies the visibility for the
     * current tool.
     */
    private void resetPreview() {
        if (currentToolId != R.id.watermark) {
            setNeedsRefresh(false);
        }
        imageContentView.setVisibility(View.INVISIBLE);
        bitmapPreview.setVisibility(View.VISIBLE);
        updateToolVisibility(currentToolId);
    }

    /**
     * Shared by both slide methods. Each call builds a new animator into it.
     */
    ObjectAnimator animator;

    /**
     * Slides coverLayout along Y by selectBarHeight over 250 ms at linear speed. With show true it
     * moves from 0 to -selectBarHeight; with show false it moves from -selectBarHeight back to 0.
     * For example, with a 48 px bar, show ends at -48. The animator field is replaced on every
     * call.
     */
    public void animateEditBar(final boolean show) {

        if (show) {
            // The refresh flag is cleared for every tool except watermark. This covers watermark
            // picked directly and watermark picked as the selected button inside the edit tool.
            if (currentToolId != R.id.watermark) {
                if (currentToolId == R.id.edit && getEditOperationView().getCurSelectBtnId() != R.id.watermark) {
                    setNeedsRefresh(false);
                } else if (currentToolId != R.id.edit) {
                    setNeedsRefresh(false);
                }
            }
            animator = ObjectAnimator.ofFloat(coverLayout, "translationY",
                    new float[]{0, -selectBarHeight});
            animator.setInterpolator(new LinearInterpolator());

        } else {
            // The preview bitmap is reloaded from cameraDrawable only while the compare image is
            // hidden, so the image being compared against is not replaced mid-comparison.
            if (compareImageView.getVisibility() != View.VISIBLE) {
                bitmapPreview.setImageBitmap(cameraDrawable.getBitmap());
            }
            // During the slide the live editing surface is hidden behind a static bitmap copy. On
            // end, the show branch swaps them back and the hide branch turns refreshing back on.
            imageContentView.setVisibility(View.INVISIBLE);
            bitmapPreview.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(coverLayout, "translationY",
                    new float[]{-selectBarHeight, 0});
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.setDuration(250);
        if (animator.isRunning()) {
            return;
        }
        animator.start();

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    imageContentView.setVisibility(View.VISIBLE);
                    bitmapPreview.setVisibility(View.INVISIBLE);
                    updateToolVisibility(currentToolId);
                    // Only the edit tool recomputes the crop layout. It does so after the slide,
                    // once the crop view has its final position in the window.
                    if (currentToolId == R.id.edit) {
                        if (getEditOperationView() == null && currentToolId == R.id.edit) {
                            return;
                        }
                        updateCropLayout(ViewRectUtils.getViewRect((View) cropImageView.getParent()),
                                getImageRectInWindow(cropImageView));

                    }
                } else {
                    setNeedsRefresh(true);
                }
            }
        });

    }

    /**
     * Does nothing until bottomBar exists. In beauty edit mode the sticker and filter tools keep
     * the beauty menu and leave the panel untouched. Every other case brings in bottomBar and its
     * container and slides out the menu that was showing.
     */
    public void showBottomPanel() {
        if (bottomBar == null)
            return;
        if (beautyEditAction) {
            if (currentToolId != R.id.addemoji && currentToolId != R.id.filter) {
                bottomBar.setVisibility(View.VISIBLE);
                hideEditOperation(currentToolId);
                bottomContainer.setVisibility(View.VISIBLE);
                bottomContainer.startAnimation(getBottomInAnimation());
            }
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainer.startAnimation(getBottomInAnimation());
        }
        if (beautyEditAction) {
            if (currentToolId != R.id.addemoji && currentToolId != R.id.filter) {
                beautyMenu.startAnimation(getBottomOutAnimation());
                beautyMenu.setVisibility(View.GONE);
            }
        } else {
            bottomLayout.startAnimation(getBottomOutAnimation());
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the edit tool has a panel to hide here. The beauty and body cases do nothing. Calling
     * getEditOperationView inflates the bar if it does not exist yet.
     */
    private void hideEditOperation(int mainMenuId) {
        switch (mainMenuId) {
            case R.id.beauty:

                break;
            case R.id.body:

                break;
            case R.id.edit:
                getEditOperationView().startAnimation(getBottomOutAnimation());
                getEditOperationView().setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Sticker id shows the sticker bar. Filter id creates the bottom bar when needed and puts it
     * in type 3, with a label and an icon.
     */
    public void showToolForId(int mainMenuId) {
        if (mainMenuId == R.id.addemoji) {
            showStickerBar();

        } else {
            if (mainMenuId == R.id.filter) {
                if (bottomBar == null) {
                    initBottomBar();
                }
                bottomBar.setNameTextWithIcon(R.string.image_edit_sticker,
                        R.drawable.tool_icon_help);
                bottomBar.setType(3);
            }
        }

        // By this point bottomBar must exist. Only the filter branch creates it, so for other ids
        // it must already have been initialized. If the bar is hidden, it drops in from the top
        // and replaces the beauty menu.
        if (bottomBar.getVisibility() == View.GONE
                || bottomBar.getVisibility() == View.INVISIBLE) {

            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(getBottomInUpToDownAnimation());
            beautyMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 is the text mode. If the bar already has type 1, only the text changes. If it exists
     * with another type, it switches to text in place with no entry animation. A newly created bar
     * is shown and animated at once.
     */
    public void showToolWithName(int mainMenuId, String stringResId) {
        if (mainMenuId == R.id.addemoji) {
            showStickerBar();
        } else {
            if (mainMenuId == R.id.filter) {
                if (bottomBar == null
                        || bottomBar.getType() != 1) {
                    if (bottomBar == null) {
                        initBottomBar();
                        bottomBar.setNameText(stringResId);
                        bottomBar.setType(1);
                        bottomBar.setVisibility(View.VISIBLE);
                        bottomBar.startAnimation(getBottomInUpToDownAnimation());
                        beautyMenu.setVisibility(View.GONE);
                    } else {
                        bottomBar.setNameText(stringResId);
                        bottomBar.setType(1);
                        bottomBar.showTextLayout();
                    }
                } else {
                    bottomBar.setNameText(stringResId);
                }
            }
        }

        if (bottomBar.getVisibility() == View.GONE
                || bottomBar.getVisibility() == View.INVISIBLE) {

            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(getBottomInUpToDownAnimation());
            beautyMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as showToolWithName for type 2. A bar already in type 2 only gets its progress
     * updated; otherwise it switches to the seek bar.
     */
    public void showToolWithProgress(int mainMenuId, int progress, int progressMax) {
        if (mainMenuId == R.id.addemoji) {
            showStickerBar();
        } else {
            if (mainMenuId == R.id.filter) {
                if (bottomBar == null ||
                        bottomBar.getType() != 2) {
                    if (bottomBar == null) {
                        initBottomBar();
                        bottomBar.setProgress(progress);
                        bottomBar.setType(2);
                        bottomBar.setVisibility(View.VISIBLE);
                        bottomBar.startAnimation(getBottomInUpToDownAnimation());
                        beautyMenu.setVisibility(View.GONE);
                    } else {
                        bottomBar.setProgress(progress);
                        bottomBar.setType(2);
                        bottomBar.showSeekBar();
                    }
                } else {
                    bottomBar.setProgress(progress);
                }
            }
        }

        if (bottomBar.getVisibility() == View.GONE
                || bottomBar.getVisibility() == View.INVISIBLE) {

            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(getBottomInUpToDownAnimation());
            beautyMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Only the sticker and filter tools use this bar. Hiding it brings the beauty menu back.
     */
    public void hideToolBar(int mainMenuId) {
        if (mainMenuId == R.id.addemoji || mainMenuId == R.id.filter) {
            bottomBar.setVisibility(View.GONE);
            beautyMenu.setVisibility(View.VISIBLE);
            beautyMenu.startAnimation(getBottomInAnimation());
        }
    }

    /**
     * Loaded once and reused, so the end listener is attached only once.
     */
    Animation slideAnimation;

    /**
     * Reverses showBottomPanel. showToolBar runs only from the slide-out end callback. In eraser
     * mode no slide is started, so the bar is hidden at once, the container stays, and showToolBar
     * is not called from here.
     */
    public void hideBottomPanel() {

        if (slideAnimation == null) {
            slideAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_out);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomContainer.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    showToolBar(currentToolId);
                }
            });
        }
        if (!isEraserMode()) {
            bottomContainer.startAnimation(slideAnimation);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        if (beautyEditAction) {
            beautyMenu.setVisibility(View.VISIBLE);
            beautyMenu.startAnimation(getBottomInAnimation());
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(getBottomInAnimation());
        }
    }
}
