package com.melbera.camera.ui.image;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.graffiti.GraffitoView;
import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.beauty.RepairView;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.image.brush.WhitenBrushView;
import com.melbera.camera.ui.image.compose.CanvasEditTextView;
import com.melbera.camera.ui.image.edit.AdjustBarView;
import com.melbera.camera.ui.image.edit.BeautyBarView;
import com.melbera.camera.ui.image.edit.EditOperationView;
import com.melbera.camera.ui.image.edit.EmojiBarView;
import com.melbera.camera.ui.image.edit.EraserBarView;
import com.melbera.camera.ui.image.edit.MirrorBarView;
import com.melbera.camera.ui.image.edit.MixerBarView;
import com.melbera.camera.ui.image.edit.OtherBarView;
import com.melbera.camera.ui.image.edit.RotateBarView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.eraser.ImageEraserView;
import com.melbera.camera.ui.image.mixer.ImageMixerView;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.ui.main.camera.RadialBlurTipView;
import com.melbera.camera.ui.settings.GuideManualActivity;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.RotationImageView;
import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.BitmapUtils;
import defaultpackage.BottomBarCallback;
import defaultpackage.EditController;
import defaultpackage.FeatureFlags;
import defaultpackage.FilterConstants;
import defaultpackage.GuideMaskDialog;
import defaultpackage.MediaFileUtils;
import defaultpackage.PathUtils;
import defaultpackage.PayCallback;
import defaultpackage.PayHelper;
import defaultpackage.ShareNavigator;
import defaultpackage.StorageUtils;
import defaultpackage.UserSettings;
import defaultpackage.WatermarkManager;

public class ImageEditActivity extends MediaEditBaseActivity implements View.OnClickListener, CanvasEditEmojiView.EmojiEditCallback,
        BottomBarCallback {
    private BeautyBarView beautyBar;
    private ImageEraserView eraserView;
    private EditOperationView editOperationView;
    /**
     * Request codes must differ from each other and from the 100 used for the pay and login
     * result.
     */
    private static final int MIXER_SELECT_IMAGE = 111;
    private static final int ERASER_SELECT_IMAGE = 112;
    private RotateBarView rotateBarView;
    private FilterBarView filterBarView;
    private EraserBarView eraserBar;
    private OtherBarView otherBarView;
    private EmojiBarView emojiBar;
    private ImageMixerView mixerView;
    private MirrorBarView mirrorBar;
    private WhitenBrushView whitenBrushView;
    private AdjustBarView adjustBarView;
    private RepairView repairView;
    private AnimationCropImageView cropImageView;
    private RotationImageView rotationImageView;
    private RelativeLayout rootLayout;
    public EditController editController;

    private CanvasEditEmojiView emojiView;
    private CanvasEditTextView canvasEditText;
    private GraffitoView graffitiView;
    private TextView saveButton;
    private TextView exitButton;

    private boolean drawableSwapped = false;
    /**
     * -1 means no tool is open. The editor starts in the filter tool.
     */
    private int currentToolId = R.id.filter;
    private boolean cancelled = false;
    private WatermarkManager watermarkManager;

    private boolean loginPending;
    private boolean beautyMenuVisible = false;
    private boolean maskEnabled;
    private boolean exifRotated;
    private boolean coverVisible;
    private boolean filterApplied;
    private boolean beautyEditAction = false;
    private boolean stateSaved = false;

    Animation slideAnimation;
    private CameraDrawable cameraDrawable;
    private boolean editInitialized = false;
    private int currentMode = -1;

    /**
     * Read once when the class loads, so AppContext must already hold a context by then.
     */
    public static float selectBarHeight = AppContext.getContext().getResources().getDimension(R.dimen.image_eidt_select_bar_height);
    private ViewGroup bottomContainer;
    private LinearLayout bottomLayout;
    private View bottomPanelView;
    private View overlayView;
    private RadialBlurTipView blurTipView;
    private AsyncTask saveTask;
    private AsyncTask imageTask;
    private MixerBarView mixerBarView;
    private Animation fadeOutAnimation;
    private ImageView previewImage;
    private CollageRelativeLayout collageLayout;
    ObjectAnimator animator;

    /**
     * 切换魔法擦面板
     *
     * @return 面板是否发生切换
     */
    public boolean toggleEraser(boolean isShow, boolean doMix) {
        // Returns true only when the panel actually switched. Asking for the state it is already
        // in, in either direction, changes nothing and returns false.
        if (isShow && getEraserBarView().getVisibility() != View.VISIBLE) {
            Bitmap blurBitmap = mixerView.getEraseBitmap();
            // The eraser needs the mixer's current erase bitmap. Without one, no view changes and
            // the caller sees false.
            if (blurBitmap == null) {
                return false;
            }
            getEraserBarView().setVisibility(View.VISIBLE);
            getEraserBarView().startAnimation(getBottomInAnimation());
            getMixerBarView().startAnimation(getBottomOutAnimation());
            getMixerBarView().setVisibility(View.GONE);
            setTitleWithIcon(R.string.image_edit_eraser, -1);
            eraserView.setEraseData(blurBitmap,
                    mixerView.getEraseOriginalRect(),
                    mixerView.getEraseContentRect(),
                    mixerView.getEraseBoundRect(),
                    mixerView.getDegree());
            eraserView.setVisibility(View.VISIBLE);
            // While the eraser is open, each refresh is pushed straight into mixerView. The
            // listener is cleared on hide so a hidden eraser no longer updates the mixer.
            eraserView.setEraserRefreshBitmapListener(new ImageEraserView.RefreshBitmapListener() {
                @Override
                public void onRefreshBitmap(Bitmap bitmap, RectF originalRectF, RectF contentRectF) {
                    mixerView.refreshEraseBitmap(bitmap, originalRectF, contentRectF);
                }
            });
            mixerView.setEraseMode(true);
            return true;
        } else if (!isShow && getEraserBarView().getVisibility() == View.VISIBLE) {
            getMixerBarView().setVisibility(View.VISIBLE);
            getMixerBarView().startAnimation(getBottomInAnimation());
            getEraserBarView().startAnimation(getBottomOutAnimation());
            getEraserBarView().setVisibility(View.GONE);
            getEraserBarView().resetToDefaults();
            setTitleWithIcon(R.string.image_edit_mixer,R.drawable.tool_icon_help);
            // doMix decides whether the erased result is written back into the mixer. Cancelling
            // passes false, so the eraser closes without touching the mix.
            if (doMix) {
                // The result is read from eraserView here, before reset() and listener removal
                // below. It must stay ahead of them.
                mixerView.applyEraseResult(eraserView.getDestBitmapForMixer());
            }
            mixerView.setEraseMode(false);
            eraserView.setVisibility(View.GONE);
            eraserView.setEraserRefreshBitmapListener(null);
            eraserView.reset();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Its result replaces the mixer's source image rather than opening the mixer.
     */
    public void openGallery() {
        GalleryActivity.startChangeImageToCollage(this, ERASER_SELECT_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MIXER_SELECT_IMAGE) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getBundleExtra("images");
                BitmapBean bitmapBean = bundle.getParcelable("images");
                if (bitmapBean != null) {
                    // Switching to the mixer tool is posted 200 ms later, while decoding starts at
                    // once. The two run independently, so either may finish first.
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentToolId == R.id.edit) {
                                getEditOperationView().enterMixer();
                            } else {
                                currentToolId = R.id.op_mixer;
                                showToolBar(currentToolId);
                                hideSubPanel();
                                showBottomPanel();
                            }
                        }
                    }, 200L);
                    imageTask = new AsyncTask() {
                        @Override
                        public Object doInBackground(Object[] params) {
                            return decodeBitmap(params);
                        }

                        @Override
                        public void onPostExecute(Object o) {
                            onBitmapReady((Bitmap) o);
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            showLoading();
                        }

                        protected Bitmap decodeBitmap(Object... bitmapBean) {
                            return BitmapUtils.decodeBitmap((BitmapBean) bitmapBean[0], (int) bitmapBean[1]);

                        }

                        protected void onBitmapReady(Bitmap bImage) {
                            super.onPostExecute(bImage);
                            hideLoading();
                            // The mixer guide is shown on first use even when decoding returns
                            // null, because the flag is set before the null check.
                            if (!UserSettings.isHasUseMixer()) {
                                new GuideMaskDialog(ImageEditActivity.this).showGuide(1);
                                UserSettings.setHasUseMixer(true);
                            }
                            if (null == bImage) {
                                return;
                            }
                            mixerView.setSourceAndResult(cameraDrawable.getBitmap(), bImage);
                        }
                    };
                    imageTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, bitmapBean, 2);
                } else {
                    //如果是修图界面
                    if (currentToolId == R.id.edit) {
                        getEditOperationView().setSelectedId(-1);
                    } else {
                        currentToolId = -1;
                    }
                }
            } else {
                //如果是修图界面
                if (currentToolId == R.id.edit) {
                    getEditOperationView().setSelectedId(-1);
                } else {
                    currentToolId = -1;
                }
            }

        } else if (requestCode == ERASER_SELECT_IMAGE) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getBundleExtra("images");
                BitmapBean bitmapBean = bundle.getParcelable("images");
                if (bitmapBean != null) {
                    imageTask = new AsyncTask() {
                        @Override
                        public Object doInBackground(Object[] params) {
                            return decodeBitmap(params);
                        }

                        @Override
                        public void onPostExecute(Object o) {
                            onBitmapReady((Bitmap) o);
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            showLoading();
                        }

                        protected Bitmap decodeBitmap(Object... bitmapBean) {
                            return BitmapUtils.decodeBitmap((BitmapBean) bitmapBean[0], (int) bitmapBean[1]);

                        }

                        protected void onBitmapReady(Bitmap bImage) {
                            super.onPostExecute(bImage);
                            hideLoading();
                            // The picked image replaces the mixer's source, and the eraser and
                            // mixer buttons are enabled once a source exists.
                            mixerView.setSourceBitmap(bImage);
                            getMixerBarView().setEraserAndMixerBtnEnable(true);
                        }
                    };
                    imageTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, bitmapBean, 2);
                }

            }

        } else if (requestCode == 100) {
            // This branch runs whatever the resultCode. loginPending picks the pay page, reported
            // with 0 and masked, or the login page, reported with 1 and unmasked.
            if (loginPending) {
                PayHelper.startPayPage(ImageEditActivity.this, new PayCallback() {
                    @Override
                    public void onSuccess() {
                        ShareNavigator.reportSuccess(0);
                    }

                    @Override
                    public void onCancel() {
                        ShareNavigator.reportCancel(0);
                    }

                    @Override
                    public void onFailed() {
                        ShareNavigator.reportFailed(0);
                    }
                });
                maskEnabled = true;
            } else {
                PayHelper.startLoginPage(ImageEditActivity.this, new PayCallback() {
                    @Override
                    public void onSuccess() {
                        ShareNavigator.reportSuccess(1);
                    }

                    @Override
                    public void onCancel() {
                        ShareNavigator.reportCancel(1);
                    }

                    @Override
                    public void onFailed() {
                        ShareNavigator.reportFailed(1);
                    }
                });
                maskEnabled = false;
            }
        }
    }


    public void clearStorageDenied() {
        loginPending = false;
    }

    public void clickedButton(View view) {
        FilterBarView filterBar = this.filterBarView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Every click, including exit, is ignored while there is no usable bitmap (no drawable, no
        // bitmap, or a recycled one), so no tool can work on a dead image.
        if (cameraDrawable == null || cameraDrawable.getBitmap() == null || cameraDrawable.getBitmap().isRecycled()) {
            return;
        }
        int id = v.getId();
        //退出编辑
        if (id == R.id.exit) {
            // The exit dialog appears only when the image was changed; otherwise the editor closes
            // at once.
            if (drawableSwapped) {
                showExitDialog();
            } else {
                exitEditor();
            }

            // 统计
            AnalyticsEvents.trackPreviewClick("editor_cancel");
        } else if (id == R.id.save) {  //保存
            saveImage();
        } else if (id == R.id.cancel) {
            cancelEdit();
        } else if (id == R.id.confirm) {
            applyCurrentMode();
            //添加水印
        } else if (id == R.id.watermark_layout) {
            // A second tap on the watermark entry while it is already open does nothing.
            if (currentToolId == R.id.watermark) {
                return;
            }
            // In a beauty edit action the watermark opens as a tab of the edit screen, not as its
            // own tool.
            if (beautyEditAction) {
                if (getEditOperationView().isWatermarkSelected()) {
                    return;
                }
                currentToolId = R.id.edit;
                getEditOperationView().selectWatermarkTab();

            } else {
                currentToolId = R.id.watermark;
                showToolBar(R.id.watermark);
                setConfirmEnabled(true);
                setTitleWithIcon(R.string.more_settings_watermark, -1);
                // Clears the preview when no watermark is set, so no old overlay remains.
                if (!watermarkManager.hasWatermark()) {
                    previewImage.setImageBitmap(null);
                }
                hideSubPanel();
                showBottomPanel();
                AnalyticsEvents.trackPreviewClick("picview_editor_watermark_click");
            }

        } else if (id == R.id.flip_horizontal) {
            // Each emoji transform runs only when at least one emoji is present.
            if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0)
                emojiView.flip(true);
        } else if (id == R.id.flip_vertical) {
            if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0)
                emojiView.flip(false);
        } else if (id == R.id.rotate_right) {
            if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0)
                emojiView.rotateBy(90.0F);
        } else if (id == R.id.layer_up) {
            if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0)
                emojiView.bringForward();

        } else if (id == R.id.layer_down) {
            if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0)
                emojiView.sendBackward();
        } else if (id == R.id.type_text) {
            // The help action depends on the open tool. In the edit screen, help is shown only
            // when the mixer tab is selected.
            if ( currentToolId == R.id.addemoji) {
                GuideManualActivity.start(this, 0);
            } else if (currentToolId == R.id.op_mixer) {
                GuideManualActivity.start(this, 1);
            } else if (currentToolId == R.id.beauty || currentToolId == R.id.body) {
                if (beautyBar != null) {
                    beautyBar.showGuide();
                }
            } else if( currentToolId == R.id.edit){
                if (getEditOperationView().isMixerSelected()) {
                    GuideManualActivity.start(this, 1);
                }
            }
        } else if (id == R.id.iv_cover) {
            // Tapping the cover closes the emoji panel only while the cover is showing.
            if (coverVisible) {
                coverVisible = false;
                emojiBar.setPanelVisible(false, true);
            }
        }  else {
            // Any other id is handed to selectTool as a tool id.
            selectTool(id);
        }
    }

    private void saveImage() {
        // Nothing is saved when no change was made, unless the feature flag forces it.
        if (!drawableSwapped && !filterApplied && !beautyMenuVisible && !FeatureFlags.isEnabled()) {
            return;
        }
        if (cameraDrawable == null) return;
        // Disabled before any task starts, so a second tap cannot start another save.
        saveButton.setEnabled(false); //保存按钮不可点击
        String goToPreview = MediaFileUtils.getCurrentPath();

        if (!beautyMenuVisible) {
            boolean wasCancelled = cancelled;
        }
        // A full save runs when the drawable changed or the beauty menu is hidden. Otherwise only
        // the publish task runs.
        if (drawableSwapped || !beautyMenuVisible) {
            // The destination is SAVE_DIR plus the formatted current time plus ".jpg".
            // Exif-rotated images get their path converted first.
            String dest = StorageUtils.SAVE_DIR + BitmapUtils.formatTime(System.currentTimeMillis()) + ".jpg";
            if (exifRotated) {
                dest = PathUtils.convertPath(dest);
            }
            saveTask = createSaveTask().execute(goToPreview, dest);
        } else {
            createPublishTask().execute();
        }

        String filter = getFilterName();
        AnalyticsEvents.trackPreviewClick("editor_save");
        // Filter frequency is tracked only for non-default filters.
        if (!FilterConstants.DEFAULT_FILTER.equals(filter)) {
            AnalyticsEvents.trackPreviewClick("editor_filter_edit_frequency" + filter);
        }

        AnalyticsEvents.trackEvent("editor", "function", "feature_" + UserSettings.getFunctionEntrance() + "_save");
        // The all-features save event fires only on the first save, then the flag is cleared.
        if (UserSettings.isFirstSaveFeature()) {
            AnalyticsEvents.trackEvent("editor", "function", "feature_all__save");
            UserSettings.setIsFirstSaveFeature(false);
        }

        if (TextUtils.equals(UserSettings.getFunctionEntrance(), "edit")) {
            AnalyticsEvents.trackEvent("editor", "function", "edit_" + UserSettings.getSaveFunctionName() + "_save");
            // The save function name is reset after each save so the next save reports only what
            // was used after this one.
            UserSettings.setSaveFunctionName("no_function");
        } else {
            AnalyticsEvents.trackEvent("editor", "function", "beauty_" + UserSettings.getSaveFunctionName() + "_save");
            UserSettings.setSaveFunctionName("no_function");
        }
    }

    private void cancelEdit() {

        if (currentToolId == R.id.adjust) {
            // While a sub-adjustment is active, cancel only restores the current filter and stays
            // in the adjust tool.
            if (getAdjustBar().isAdjusting()) {
                setTitleWithIcon(R.string.image_edit_adjust, -1);
                applyFilter(getAdjustBar().getCurrentFilter());
                return;
            } else {
                editCallback.cancel();
            }
        } else if (currentToolId == R.id.filter) {
            showVipMask(false, false);
            filterBarView.resetFilter();
            editCallback.cancel();
        } else if (currentToolId == R.id.crop) {
            editCallback.cancel();
        } else if (currentToolId == R.id.rotate) {
            if (rotateBarView != null) rotateBarView.reset();
            editCallback.cancel();
        } else if (currentToolId == R.id.addemoji) {
            if (emojiBar != null && emojiBar.getEmojiPanelButNotInit() != null) {
                emojiBar.setPanelVisible(false, true);
                emojiBar.clearSelection(false);
            }
            emojiView.clearSelection();
            editCallback.cancel();
        } else if (currentToolId == R.id.doodle) {
            graffitiView.clearAll();
            editCallback.cancel();
        } else if (currentToolId == R.id.op_eraser) {
            eraserView.reset();
            getEraserBarView().resetToDefaults();
        } else if (currentToolId == R.id.op_mixer) {
            // Returns with panels untouched when the mixer bar is absent or refuses to cancel. If
            // the eraser was open, cancel only returns to the mixer and drops the erase result.
            if (mixerBarView != null && mixerBarView.cancel()) {
                if (toggleEraser(false, false)) {
                    return;
                }
                mixerView.confirmMix();
                getMixerBarView().resetState();
                fitImageAfterLayout();
            } else {
                return;
            }
        } else if (currentToolId == R.id.tilt_shift) {
            getTileShiftBar().reset();
            editCallback.cancel();
        } else if (currentToolId == R.id.addtext) {
            canvasEditText.clearAll();
            editCallback.cancel();
        } else if (currentToolId == R.id.beauty || currentToolId == R.id.body) {
            // A false result keeps the beauty tool open. In a beauty edit action a successful
            // revert leaves the activity instead: through the exit dialog when the image changed,
            // otherwise directly.
            if (beautyBar.revertCurrentTool()) {
                if (beautyEditAction) {
                    if (drawableSwapped) {
                        showExitDialog();
                    } else {
                        trackExit();
                        finish();
                    }
                    return;
                }
                fitImageAfterLayout();
                editCallback.cancel();
            } else {
                return;
            }
        } else if (currentToolId == R.id.watermark) {
            if (beautyEditAction) {
                currentToolId = R.id.edit;
            } else {
                // The selected watermark is restored only when state was saved or the image is not
                // exif-rotated; otherwise null is passed on.
                Watermark toRestore = stateSaved || !exifRotated ? watermarkManager.getSelectedWatermark() : null;
                if (watermarkManager.isNoWatermark(toRestore)) {
                    // filterApplied also follows the watermark here, and it feeds the confirm
                    // button state at the end of cancelEdit.
                    filterApplied = false;
                    previewImage.setImageBitmap(null);
                } else {
                    filterApplied = true;
                    Bitmap bitmap = watermarkManager.renderWatermark(toRestore);
                    if (bitmap != null) {
                        previewImage.setImageBitmap(bitmap);
                    }
                }
                updateWatermarkLayout();
            }
        } else if (currentToolId == R.id.mirror) {
            mirrorBar.selectFirst();
        } else if (currentToolId == R.id.edit) {
            // Stays in the edit screen when the current tool cannot be confirmed.
            if (!getEditOperationView().confirmCurrentTool()) {
                return;
            }
        } else {
            editCallback.cancel();
        }

        // In a beauty edit action the emoji, filter and edit tools stay selected and their toolbar
        // is shown again. Every other case drops back to no tool (-1).
        if (beautyEditAction && (currentToolId == R.id.addemoji || currentToolId == R.id.filter || currentToolId == R.id.edit)) {

        } else {
            currentToolId = -1;

        }
        showSubPanel();
        hideBottomPanel();
        if (beautyEditAction && (currentToolId == R.id.addemoji || currentToolId == R.id.filter || currentToolId == R.id.edit)) {
            showToolBar(currentToolId);
        } else {
            updateToolVisibility(currentToolId);
        }
        // Confirm is enabled only when the drawable changed or a filter or watermark is applied.
        if (drawableSwapped || filterApplied) {
            setConfirmButtonEnabled(true);
        } else {
            setConfirmButtonEnabled(false);
        }

    }

}
