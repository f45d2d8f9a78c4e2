package com.melbera.camera.ui.image;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.graffiti.GraffitoView;
import com.melbera.camera.R;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.ui.beauty.RepairView;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.ui.image.brush.BrushView;
import com.melbera.camera.ui.image.brush.WhitenBrushView;
import com.melbera.camera.ui.image.compose.CanvasEditTextView;
import com.melbera.camera.ui.image.edit.BeautyBarView;
import com.melbera.camera.ui.image.edit.BeautyMenuView;
import com.melbera.camera.ui.image.edit.CropBarView;
import com.melbera.camera.ui.image.edit.DoodleBarView;
import com.melbera.camera.ui.image.edit.EmojiBarView;
import com.melbera.camera.ui.image.edit.MirrorBarView;
import com.melbera.camera.ui.image.edit.MixerBarView;
import com.melbera.camera.ui.image.edit.RotateBarView;
import com.melbera.camera.ui.image.edit.TextBarView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.eraser.ImageEraserView;
import com.melbera.camera.ui.image.lip.LipView;
import com.melbera.camera.ui.image.mixer.ImageMixerView;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.LoadingView;
import com.melbera.camera.widget.RotationImageView;
import defaultpackage.ActionGate;
import defaultpackage.AdjustableItem;
import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.BitmapFrame;
import defaultpackage.BitmapUtils;
import defaultpackage.BitmapUtils2;
import defaultpackage.BottomBarCallback;
import defaultpackage.CanvasItem;
import defaultpackage.CustomAlertDialog;
import defaultpackage.DelayedTask;
import defaultpackage.EventKeys;
import defaultpackage.FeatureFlags;
import defaultpackage.GifEncoder;
import defaultpackage.GifEncoder2;
import defaultpackage.LoadingDialogs;
import defaultpackage.MediaFileUtils;
import defaultpackage.StickerManager;
import defaultpackage.StorageUtils;
import defaultpackage.TextStyler;
import defaultpackage.UserSettings;
import defaultpackage.ViewRectUtils;
import defaultpackage.WatermarkManager;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片编辑界面
 */
public class ImageEditActivity extends MediaEditBaseActivity implements View.OnClickListener, CanvasEditEmojiView.EmojiEditCallback, BottomBarCallback {
    //底部筛选，美化工具栏
    public static float selectBarHeight = AppContext.getContext().getResources()
            .getDimension(R.dimen.image_eidt_select_bar_height);
    public StickerManager editManager;
    /**
     * The committed image. Tool results are compared by identity against its bitmap and replace it
     * with a new drawable. Most branches dereference it without a null check.
     */
    private CameraDrawable cameraDrawable;
    private CameraDrawable previewDrawable;

    private AdjustGPUImageView gpuImageView;
    private RotationImageView rotationImageView;

    /**
     * Set by every branch that commits a result. It decides whether the confirm button is enabled.
     */
    private boolean drawableSwapped = false;
    private boolean directExit = false;

    private CustomAlertDialog backgroundHelper;

    private LoadingView loadingView;

    private boolean fromWidget;

    Animation animation;
    private Animation slideAnimation;
    ObjectAnimator animator;
    private boolean needDoSlide = false;
    private boolean beautyBarShown;
    private boolean bodyBarShown;

    /**
     * 进入界面直接选中的编辑工具Id
     */
    private int currentToolId = R.id.filter;

    /**
     * 底部容器
     */
    private ViewGroup bottomContainer;

    private AnimationCropImageView cropImageView;
    /**
     * 底部编辑按钮列表
     */
    private BeautyMenuView beautyMenu;

    private ImageView bitmapPreview, previewImage;
    private TextView progressText;

    private Animation slideInAnimation;

    private Animation slideOutAnimation;

    private BrushView brushView;

    private WhitenBrushView whitenBrushView;

    private RepairView repairView;
    private LipView lipView;

    /**
     * 画笔
     */
    private DoodleBarView doodleBar;
    private GraffitoView graffitiView;

    /**
     * 表情
     */
    private EmojiBarView emojiBar;

    private CanvasEditEmojiView emojiView;

    /**
     * 添加文字
     */
    private CanvasEditTextView canvasEditText;

    /**
     * 添加文字编辑
     */
    private TextBarView textBarView;

    /**
     * 橡皮擦
     */
    private ImageEraserView eraserView;

    private boolean hasRotate;

    /**
     * 裁剪的bar
     */
    private CropBarView cropBar;

    private RotateBarView rotateBarView;

    /**
     * Mirror bar
     */
    private MirrorBarView mirrorBar;

    /**
     * 拼图编辑对象
     */
    private CollageRelativeLayout collageLayout;

    /**
     * Beauty bar
     */
    private BeautyBarView beautyBar;
    private boolean beautyMode;
    private boolean beautyChanged;
    private boolean filterChanged;

    /**
     * Mixer
     */
    private MixerBarView mixerBarView;

    private ImageMixerView mixerView;

    private boolean eraserMode;

    private boolean eraserChanged;

    private boolean adjustChanged;

    private boolean doodleChanged;

    private boolean hasBlur;

    private ProgressDialog progressDialog2;

    private boolean bodyFunctionAction = false;

    private boolean applyFilterAction = false;

    private View animationHostView;
    private View bottomPanelView;

    /**
     * 过滤器
     */
    private FilterBarView filterBarView;

    private boolean loginPending;

    private boolean autoApplied;

    private boolean bitmapLoaded = false;
    private TextView saveButton;

    private View watermarkView;
    /**
     * 添加水印相关
     */
    private WatermarkManager watermarkManager;
    private boolean drawingMode;
    private boolean editInitialized = false;
    private boolean beautyEnabled;

    private boolean beautyEditAction = false;

    private UseEffectInfo effectInfo;
    private List<String> appliedNames;
    private String imagePath;
    private boolean filterApplied;
    private boolean stateSaved = false;

    /**
     * Commits the active tool's result into cameraDrawable. Each branch takes the tool's output
     * bitmap. A non-null bitmap that is a different object from the current one is wrapped in a
     * new drawable. Otherwise the current drawable is shown again. An early return skips the
     * shared tail, so currentToolId and the confirm button are left unchanged.
     */
    private void applyCurrentMode() {
        if (currentToolId == R.id.adjust) {
            // While one adjust item is open, confirm only leaves that item and commits nothing.
            if (getAdjustBar().isEditingItem()) {
                setTitleWithIcon(R.string.image_edit_adjust, -1);
                setBarName(getAdjustBar().getCurrentName());
                return;
            }

            // The bitmap is read before the adjust bar is reset, so the captured result reflects
            // the state being confirmed.
            Bitmap newBitmap = gpuImageView.getCurrentBitmap();
            getAdjustBar().reset();
            // Identity comparison: the same Bitmap object means the tool produced nothing new, so
            // no new drawable is built.
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                CameraDrawable previousDrawable = cameraDrawable;
                cameraDrawable = drawable;
                adjustChanged = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            drawableSwapped = true;
        } else if (currentToolId == R.id.filter) {
            if (cameraDrawable != null) {
                // A non-VIP user confirming while the animation host view is visible is sent to
                // the VIP guide. Nothing is applied, and the filter tool stays current.
                if (animationHostView != null && animationHostView.getVisibility() == View.VISIBLE && !FeatureFlags.isVip()) {
                    loginPending = true;
                    autoApplied = true;
                    ActionGate.startVipGuide(this,
                            104, EventKeys.filterKey);
                    return;
                }
                showVipMask(false, false);
                getLoadingView().startLoading();
                // The mask view covers the screen while filtering runs. It is hidden again only in
                // the UI task below.
                findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
                ThreadPool.runOnNonUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // effectInfo and appliedNames are updated on the worker thread. Whenever
                        // effectInfo is non-null, appliedNames must also be non-null, because it
                        // is appended to without a check.
                        if (effectInfo != null) {
                            FilterCategoryBean bean = filterBarView.getCurrentFilterCategoryBean();
                            if (bean != null) {
                                effectInfo.addFilter(bean);
                                appliedNames.add(bean.getName());
                            }
                        }

                        final GPUImageFilter currentFilter = filterBarView.buildCurrentFilter();
                        // This runs on the worker thread and reads cameraDrawable there. The new
                        // drawable is only installed later, inside the UI task.
                        final Bitmap filtered = BitmapUtils2.processFiltered(gpuImageView.getCurrentBitmap(cameraDrawable.getBitmap(), currentFilter));
                        ThreadPool.runUITask(new Runnable() {
                            @Override
                            public void run() {
                                getLoadingView().stopLoading();
                                findViewById(R.id.mask_view).setVisibility(View.GONE);
                                CameraDrawable drawable = new CameraDrawable(getResources(), filtered);
                                cropImageView.setImageDrawable(drawable);
                                cameraDrawable = drawable;
                                filterChanged = true;
                                updateToolVisibility(currentToolId);
                                getEditOperationView().setSourceDrawable(drawable);
                                getEditOperationView().setVisibility(View.GONE);
                                showSubPanel();
                                hideBottomPanel();
                                editCallback.onFilterApplied();
                            }
                        });
                    }
                });
                // This is set as soon as the background filter job is queued, so the confirm
                // button below is enabled before the filtered bitmap has replaced cameraDrawable.
                drawableSwapped = true;
            }
        } else if (currentToolId == R.id.crop) {
            // Crop and rotate refit the image before reading the result. Mixer does this after its
            // resets instead.
            fitImageAfterLayout();

            Bitmap newBitmap = cropImageView.getCroppedImage();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                // Only a newly cropped bitmap goes through processCropped. An unchanged image
                // keeps its original bitmap.
                newBitmap = BitmapUtils.processCropped(newBitmap);
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                CameraDrawable previousDrawable = cameraDrawable;
                cameraDrawable = drawable;
                beautyMode = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            drawableSwapped = true;
        } else if (currentToolId == R.id.rotate) {
            fitImageAfterLayout();
            Bitmap newBitmap = rotationImageView.getCurrentBitmap();
            if (rotateBarView != null) {
                rotateBarView.reset();
            }
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                // The rotation view is given the same drawable so both views show the committed
                // rotation.
                rotationImageView.setImageDrawable(drawable);
                CameraDrawable previousDrawable = cameraDrawable;
                cameraDrawable = drawable;
                hasRotate = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            drawableSwapped = true;
        } else if (currentToolId == R.id.addemoji) {
            // The emoji panel is only closed if it has been created. The second argument follows
            // beautyEditAction.
            if (emojiBar != null && emojiBar.getEmojiPanelButNotInit() != null) {
                if (beautyEditAction) {
                    emojiBar.setPanelVisible(false, true);
                } else {
                    emojiBar.setPanelVisible(false, false);
                }
                emojiBar.clearSelection(false);
            }
            if (emojiBar != null) {
                // Stickers are recorded before the animated check, so they are counted for both
                // the GIF export and the still image.
                if (effectInfo != null) {
                    LinkedList<CanvasItem> items = emojiView.getBeans();
                    if (items != null) {
                        for (CanvasItem item : items) {
                            if (item instanceof AdjustableItem) {
                                EmojiBean bean = ((AdjustableItem) item).getEmojiBean();
                                if (bean != null) {
                                    effectInfo.addSticker(bean);
                                    appliedNames.add(bean.getCode());
                                }
                            }
                        }
                    }
                }
                // Animated stickers cannot be merged into one bitmap. The first time, a confirm
                // dialog is shown and the flag is marked, so later confirms start the video export
                // directly. The return skips the tool reset and the confirm button update.
                if (emojiView.isAnimated()) {
                    if (!UserSettings.isHasSaveGif()) {
                        //alert dialog
                        confirmExitDialog();
                        UserSettings.markHasSaveGif();
                    } else {
                        exportGifToVideo();
                    }
                    return;
                }
                Bitmap newBitmap = emojiView.getResultBitmap(0);
                // The result is taken before clear(), since clearing first would discard the
                // placed stickers.
                emojiView.clear();
                if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                    CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                    cropImageView.setImageDrawable(drawable);
                    bitmapPreview.setImageDrawable(drawable);
                    // The merged image becomes the emoji view's base, so further stickers go on
                    // top of what was just committed.
                    emojiView.setImageBitmap(newBitmap);
                    CameraDrawable previousDrawable = cameraDrawable;
                    cameraDrawable = drawable;
                    getEditOperationView().setSourceDrawable(drawable);
                    getEditOperationView().setVisibility(View.GONE);
                    beautyBarShown = true;
                } else {
                    cropImageView.setImageDrawable(cameraDrawable);
                    bitmapPreview.setImageDrawable(cameraDrawable);
                }
                drawableSwapped = true;

            } else {
                emojiView.clear();
            }

        } else if (currentToolId == R.id.doodle) {
            // The VIP check comes before the strokes are read, so a non-VIP brush leaves the
            // canvas untouched.
            if (!FeatureFlags.isVip() && graffitiView.usesVipBrush()) {
                beautyEnabled = true;
                loginPending = false;
                ActionGate.startVipGuide(this,
                        104, EventKeys.doodleKey);
                return;
            }
            Bitmap newBitmap = graffitiView.getContentBitmap();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                CameraDrawable previousDrawable = cameraDrawable;
                cameraDrawable = drawable;
                doodleChanged = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            // The doodle canvas is cleared whether or not a new bitmap was produced.
            graffitiView.clear();
            drawableSwapped = true;
        } else if (currentToolId == R.id.op_eraser) {
            Bitmap newBitmap = eraserView.getDestBitmap();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                cameraDrawable = drawable;
                eraserChanged = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            eraserView.reset();
            getEraserBarView().reset();
            drawableSwapped = true;

        } else if (currentToolId == R.id.op_mixer) {

            // There are three exits without applying anything: no mixer bar, the bar rejects the
            // confirm, or toggleEraser(false, true) returns true and consumes it.
            if (mixerBarView == null) {
                return;
            }
            if (!mixerBarView.confirm()) {
                return;
            }
            if (toggleEraser(false, true)) {
                return;
            }

            Bitmap newBitmap = mixerView.getDestBitmap();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                cameraDrawable = drawable;
                eraserMode = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            // Both the mixer view and its bar are reset after the result is taken, whichever
            // branch ran.
            mixerView.reset();
            getMixerBarView().reset();
            fitImageAfterLayout();
            drawableSwapped = true;
        } else if (currentToolId == R.id.tilt_shift) {
            Bitmap newBitmap = gpuImageView.getCurrentBitmap();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                CameraDrawable previousDrawable = cameraDrawable;
                cameraDrawable = drawable;
                hasBlur = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            getTileShiftBar().reset();
            drawableSwapped = true;
        } else if (currentToolId == R.id.addtext) {
            if (textBarView != null) {
                Bitmap newBitmap = canvasEditText.getDstBitmap();
                canvasEditText.clearAll();
                if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                    CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                    cropImageView.setImageDrawable(drawable);
                    canvasEditText.setImageBitmap(newBitmap);
                    CameraDrawable previousDrawable = cameraDrawable;
                    cameraDrawable = drawable;
                    fromWidget = true;
                } else {
                    cropImageView.setImageDrawable(cameraDrawable);
                }
                drawableSwapped = true;
            } else {
                canvasEditText.clearAll();
            }

        } else if (currentToolId == R.id.watermark) {
            // 应用水印
            Watermark tempWatermark = watermarkManager
                    .getTempWatermark();
            // A pending temp watermark takes precedence. Without one, the already selected
            // watermark is applied again.
            if (tempWatermark == null) {
                tempWatermark = watermarkManager.getSelectedWatermark();
            }
            // Choosing no watermark is VIP only. A non-VIP user goes to the guide, and the
            // selection and temp watermark stay as they were.
            if (watermarkManager.isNoWatermark(tempWatermark)) {
                if (!FeatureFlags.isVip()) {
                    drawingMode = true;
                    loginPending = false;
                    ActionGate.startVipGuide(this,
                            104, EventKeys.watermarkAltKey);
                    return;
                }
                // remove watermark
                previewImage.setImageBitmap(null);
            } else {
                Bitmap bitmap = watermarkManager.renderWatermark(tempWatermark);
                if (bitmap != null) {
                    previewImage.setImageBitmap(bitmap);
                }
            }
            // update selected and temp watermark
            watermarkManager.setSelectedWatermark(tempWatermark);
            // The temp choice is cleared once it becomes the selection, and the selection is
            // persisted right after the layout update.
            watermarkManager.setTempWatermark(null);
            drawableSwapped = true;
            updateWatermarkLayout();
            watermarkManager.saveSelectedWatermark();
            stateSaved = true;
        } else if (currentToolId == R.id.beauty || currentToolId == R.id.body) {
            // 应用当前编辑
            boolean isFacePainted = beautyBar.applyCurrentEdit();
            // The visibility change for a beauty edit action happens even when nothing was painted
            // and the method returns next.
            if (beautyEditAction) {
                beautyBar.setVisibility(View.VISIBLE);
                getEditOperationView().setVisibility(View.GONE);
            }
            if (!isFacePainted) {
                return;
            }

            Bitmap newBitmap = beautyBar.getCurrentBitmap();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                bitmapPreview.setImageDrawable(drawable);
                cameraDrawable = drawable;
                beautyChanged = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
                bitmapPreview.setImageDrawable(cameraDrawable);
            }
            drawableSwapped = true;

            // Pending beauty edits are kept only during a beauty edit action. Otherwise they are
            // discarded after being committed.
            if (!beautyEditAction) {
                beautyBar.discardEdits();
            }
        } else if (currentToolId == R.id.mirror) {
            fitImageAfterLayout();

            Bitmap newBitmap = collageLayout.getCollageBitmap();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                CameraDrawable previousDrawable = cameraDrawable;
                cameraDrawable = drawable;
                bodyBarShown = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            mirrorBar.selectFirst();
            drawableSwapped = true;
        } else if (currentToolId == R.id.edit) {
            // If the edit view rejects the confirm, the tool stays open and nothing below runs.
            if (!getEditOperationView().confirmEdit()) {
                return;
            }
        } else {
            // Tool ids not handled above are passed to the edit callback unchanged.
            editCallback.onConfirm();
        }

        if (currentToolId == R.id.filter || currentToolId == R.id.addemoji) {
            // In a beauty edit action, the emoji confirm swaps panels and refreshes the emoji
            // display rect. Otherwise the menu selection is cleared and the filter and emoji bars
            // are hidden.
            if (beautyEditAction && currentToolId == R.id.addemoji) {
                showSubPanel();
                hideBottomPanel();
                emojiView.setDisplayRect(ViewRectUtils.getRect((View) emojiView));
            }
            if (!beautyEditAction) {
                beautyMenu.selectItem(-1);
                if (emojiBar != null) {
                    getEmojiBar().setVisibility(View.GONE);
                }
                filterBarView.setVisibility(View.GONE);
            }
        }

        // The filter path is left out here because its tool visibility and panel changes run in
        // the posted UI task once the filtered bitmap exists, not during this call.
        if (currentToolId != R.id.filter) {
            if (!beautyEditAction) {
                currentToolId = -1;
            }
            // When beautyEditAction is false, currentToolId has just become -1, so this test only
            // skips the editor refresh for the edit tool during a beauty edit action.
            if (currentToolId != R.id.edit) {
                updateToolVisibility(currentToolId);
                applyBitmapToEditor();
            }
            if (!beautyEditAction) {
                showSubPanel();
                hideBottomPanel();
            }
        }

        // Outside a beauty edit action every confirm drops back to no tool (-1). Inside one, the
        // current tool stays selected so the user can keep editing.
        if (!beautyEditAction) {
            currentToolId = -1;
        }
        // drawableSwapped is never cleared in this method. Once any tool has committed, the
        // confirm button stays enabled for the rest of the session.
        if (drawableSwapped || filterApplied) {
            setConfirmButtonEnabled(true);
        } else {
            setConfirmButtonEnabled(false);
        }
    }

    /**
     * Same commit pattern as the beauty branch of applyCurrentMode, but it reads from the beauty
     * edit view and calls no applyCurrentEdit first.
     */
    public void applyPendingBitmap() {
        Bitmap newBitmap = getBeautyEditView().getCurrentBitmap();
        if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
            CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
            cropImageView.setImageDrawable(drawable);
            bitmapPreview.setImageDrawable(drawable);
            cameraDrawable = drawable;
            beautyChanged = true;
        } else {
            cropImageView.setImageDrawable(cameraDrawable);
            bitmapPreview.setImageDrawable(cameraDrawable);
        }
        drawableSwapped = true;
    }

    /**
     * 弹出确认框，确认将GIF保存为视频
     */
    private void confirmExitDialog() {
        // The dialog is built once and reused. Cancelling or touching outside closes it without
        // exporting.
        if (backgroundHelper == null) {
            CustomAlertDialog.AlertDialogBuilder dialogBuilder = new CustomAlertDialog.AlertDialogBuilder(this);
            dialogBuilder.setPositiveButton(R.string.check_gif_to_video_sure, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // The dialog is dismissed before the export starts, so it does not stay above
                    // the progress dialog.
                    ImageEditActivity.this.backgroundHelper.dismiss();
                    exportGifToVideo();
                }
            });
            dialogBuilder.setTitle2(R.string.image_edit_exit_dialog_title);
            dialogBuilder.setMessage(R.string.check_gif_to_video_message);
            backgroundHelper = dialogBuilder.create();
            backgroundHelper.setCancelable(true);
            backgroundHelper.setCanceledOnTouchOutside(true);
            backgroundHelper.show();
            VdsAgent.showDialog((Dialog) backgroundHelper);
            TextStyler.applyStyle(backgroundHelper);
        } else {
            backgroundHelper.show();
            VdsAgent.showDialog((Dialog) backgroundHelper);
        }
    }

    /**
     * Exports the animated sticker canvas as a video and hands it to VideoEditActivity. The
     * progress dialog is created once and shown again on later calls.
     */
    private void exportGifToVideo() {
        if (progressDialog2 == null) {
            progressDialog2 = LoadingDialogs.showProgress(this);
        } else {
            progressDialog2.show();
            VdsAgent.showDialog((Dialog) progressDialog2);
        }
        beautyBarShown = true;
        //缓存保存gif的信息
        UserSettings.setSaveGif(true);
        getLoadingView().startLoading();
        // The emoji view is prepared on the UI thread before the encoder reads frames from it on
        // the worker thread.
        emojiView.prepareExport();
        if (canvasEditText != null) {
            canvasEditText.reportUsedFonts();
        }

        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                final File file = MediaFileUtils.createOutputFile(ImageEditActivity.this, 3, false);
                BitmapFrame frame = new BitmapFrame(emojiView);
                // setNeedRecycle(false) is set on the frame wrapping emojiView. The view is
                // released separately in the listener callbacks.
                frame.setNeedRecycle(false);
                // The video size is derived from the committed bitmap's dimensions. It is kept in
                // a final array so both listener callbacks can report it.
                final int[] size = GifEncoder2.getVideoSize(cameraDrawable.getBitmap().getWidth(), cameraDrawable.getBitmap().getHeight());
                final long startRecord = System.currentTimeMillis();
                GifEncoder2.encode(file, frame, size[0], size[1], emojiView.getFrame(),
                        emojiView.getDuration(), new GifEncoder.ExportListener() {
                            @Override
                            public void onError() {
                                AnalyticsEvents.trackMakeVideoResult(ImageEditActivity.class.getSimpleName(), false, size[0], size[1]);
                                // Encoder callbacks may arrive off the UI thread, so view and
                                // dialog cleanup is posted.
                                ThreadPool.runUITask(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (emojiView != null) {
                                            emojiView.resetState();
                                            emojiView.release();
                                            getLoadingView().stopLoading();
                                        }
                                        if (progressDialog2 != null) {
                                            progressDialog2.dismiss();
                                        }

                                    }
                                });
                            }

                            @Override
                            public void onComplete(final File videoFile) {
                                boolean saveSuccess = StorageUtils.checkVideoFile(videoFile.getAbsolutePath());
                                AnalyticsEvents.trackMakeVideoResult(ImageEditActivity.class.getSimpleName(), !saveSuccess, size[0], size[1]);
                                if (saveSuccess) {
                                    reportVideoSaveFailure(videoFile.getAbsolutePath());
                                } else {
                                    // This branch hands the encoded file to the video editor and
                                    // closes this screen.
                                    ThreadPool.runUITask(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The activity may have finished while encoding ran.
                                            // In that case no dialog or screen change is
                                            // attempted.
                                            if (isFinishing()) {
                                                return;
                                            }
                                            if (getLoadingView() != null) {
                                                getLoadingView().stopLoading();

                                            }
                                            if (progressDialog2 != null) {
                                                emojiView.release();
                                                progressDialog2.dismiss();
                                            }

                                            final DelayedTask task = new DelayedTask(1) {
                                                @Override
                                                public void run() {
                                                    trackEditUsage();
                                                    UseEffectInfo info = effectInfo;
                                                    // The "finish" extra is added only when none of
                                                    // these flags is set. Otherwise the result carries
                                                    // no extras.
                                                    if (directExit || bitmapLoaded || editInitialized || beautyEditAction || applyFilterAction) {

                                                        Intent result = new Intent();
                                                        setResult(RESULT_OK, result);
                                                    } else {
                                                        Intent result = new Intent();
                                                        result.putExtra("finish", "finish");
                                                        setResult(RESULT_OK, result);
                                                    }
                                                    // VideoEditActivity is started only if
                                                    // watermarkManager exists, but this screen finishes
                                                    // in either case.
                                                    if (watermarkManager != null) {
                                                        VideoEditActivity.start(ImageEditActivity.this,
                                                                videoFile.getAbsolutePath(),
                                                                watermarkManager.getSelectedWatermark(),
                                                                imagePath,
                                                                0,
                                                                effectInfo);
                                                    }
                                                    finish();
                                                }
                                            };
                                            finishWithCallback(task);
                                        }
                                    });

                                }
                            }
                        });
            }
        });
    }

    /**
     * Shows the most specific reason it can find: low storage first, then a missing write
     * permission, then an unknown failure. It cleans up the same way as the encoder's error path.
     * It posts to the UI thread, so it can be called from the encoder thread.
     */
    private void reportVideoSaveFailure(final String videoFilePath) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (StorageUtils.isLowSpace()) {
                    Toast toast = Toast.makeText(AppContext.getContext(), R.string.little_sdcard_tips, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else if (!StorageUtils.hasWritePermission()) {
                    Toast toast = Toast.makeText(AppContext.getContext(), R.string.no_sdcard_permission, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {
                    Toast toast = Toast.makeText(AppContext.getContext(), R.string.save_video_fail_unkonwn_reason, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                if (emojiView != null) {
                    emojiView.resetState();
                    emojiView.release();
                    getLoadingView().stopLoading();
                }
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                }

            }
        });
    }

}
