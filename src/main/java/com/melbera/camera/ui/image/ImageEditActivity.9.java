package com.melbera.camera.ui.image;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImage;
import com.ox.graffiti.GraffitoView;
import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.ui.beauty.RepairView;
import com.melbera.camera.ui.beauty.eyedecoration.EyeDecorationView;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.ui.collage.MagazineChildRectfView;
import com.melbera.camera.ui.image.abssticker.MuscleAdjustView;
import com.melbera.camera.ui.image.abssticker.MuscleStickerView;
import com.melbera.camera.ui.image.brush.BrushView;
import com.melbera.camera.ui.image.brush.WhitenBrushView;
import com.melbera.camera.ui.image.compose.CanvasEditTextView;
import com.melbera.camera.ui.image.edit.AdjustBarView;
import com.melbera.camera.ui.image.edit.BeautyBarView;
import com.melbera.camera.ui.image.edit.CropBarView;
import com.melbera.camera.ui.image.edit.DoodleBarView;
import com.melbera.camera.ui.image.edit.MirrorBarView;
import com.melbera.camera.ui.image.edit.MixerBarView;
import com.melbera.camera.ui.image.edit.RotateBarView;
import com.melbera.camera.ui.image.edit.TextBarView;
import com.melbera.camera.ui.image.edit.TileShiftBarView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.eraser.ImageEraserView;
import com.melbera.camera.ui.image.mixer.ImageMixerView;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.BottomInsideBarView;
import com.melbera.camera.widget.LoadingView;
import com.melbera.camera.widget.RotationImageView;

import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.AppExitHelper;
import defaultpackage.AppSessionState;
import defaultpackage.BitmapUtils;
import defaultpackage.BlurUtil;
import defaultpackage.BottomBarCallback;
import defaultpackage.CollageChildView;
import defaultpackage.DataSaver;
import defaultpackage.DeleteStickerEvent;
import defaultpackage.DelayedTask;
import defaultpackage.EventKeys;
import defaultpackage.EventSubscriber;
import defaultpackage.ExitTextEvent;
import defaultpackage.FlipStickerEvent;
import defaultpackage.NetworkUtils;
import defaultpackage.ReachGPEvent;
import defaultpackage.RenderScriptBlur;
import defaultpackage.RewardAdController;
import defaultpackage.RewardAdStats;
import defaultpackage.StackBlur;
import defaultpackage.StickerManager;
import defaultpackage.SubscribeSuccessEvent;
import defaultpackage.SubscriptionState;
import defaultpackage.ToastUtils;
import defaultpackage.UserSettings;
import defaultpackage.VipPageLauncher;
import defaultpackage.WatermarkManager;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class ImageEditActivity extends MediaEditBaseActivity
		implements View.OnClickListener, CanvasEditEmojiView.EmojiEditCallback, BottomBarCallback {

	/**
	 * Read when the class is loaded, so the application context must already be available.
	 */
	public static float selectBarHeight = AppContext.getContext().getResources()
			.getDimension(R.dimen.image_eidt_select_bar_height);
	private static final int REQUEST_CODE_VIP = 104;

	private AdjustGPUImageView gpuImageView;
	private boolean vipPageOpened;
	private String entranceSource;
	private boolean stickerUsed;
	private boolean mirrorUsed;
	private boolean backPressed;
	private RewardAdController rewardAdController;
	private BottomInsideBarView bottomBar;
	private DoodleBarView doodleBar;
	private Bitmap blurredBackground;
	private CanvasEditTextView canvasEditText;
	private boolean cropUsed;
	private CropBarView cropBar;
	private AnimationCropImageView cropImageView;
	private DataSaver dataSaver;
	private Bitmap originalBitmap;
	private CanvasEditEmojiView canvasEditEmojiView;
	private ImageEraserView eraserView;
	private WhitenBrushView whitenBrushView;
	private Animation slideInAnimation;
	private ImageView previewImage;
	private Animation slideOutAnimation;
	private boolean doodleUsed;
	private AdjustBarView adjustBarView;
	private BrushView brushView;
	private RepairView repairView;
	private RelativeLayout contentLayout;
	private Animation fadeInAnimation;
	private CameraDrawable cameraDrawable;
	private TextBarView textBarView;
	private GraffitoView graffitiView;
	private Animation fadeOutAnimation;
	ObjectAnimator objectAnimator;
	private MirrorBarView mirrorBar;
	private MuscleStickerView muscleStickerView;
	private boolean rotateUsed;
	private Animation toolbarAnimation;
	private ImageView filterPreviewView;
	public StickerManager editManager;
	private ViewGroup container;
	private LoadingView loadingView;
	private boolean watermarkShown;
	private ImageView vipMaskBackground;
	private CollageRelativeLayout collageLayout;
	private boolean eraserUsed;
	private MixerBarView mixerBarView;
	private boolean exifRotated;
	private View vipMaskView;
	private AlphaAnimation alphaAnimation;
	private boolean mixerUsed;
	private WatermarkManager watermarkManager;
	private FilterBarView filterBarView;
	Animation slideAnimation;
	private boolean rewardAdPending;
	private boolean unlockFromFilter;
	private boolean beautyUsed;
	private boolean filterUsed;
	private RotateBarView rotateBarView;
	private MuscleAdjustView muscleAdjustView;
	private ImageView compareImageView;
	private RotationImageView rotationImageView;
	private EyeDecorationView eyeDecorationView;
	private View watermarkPanel;
	private BeautyBarView beautyBar;
	private String entrancePath;
	private boolean blurUsed;
	private AnimationDrawable vipButtonAnimation;
	private Bitmap backupBitmap;
	private ImageMixerView mixerView;
	private List<String> mTempPackageIds;
	private TileShiftBarView tileShiftBarView;
	private boolean textUsed;
	private boolean adjustUsed;
	private boolean editLocked = false;
	private boolean beautyMenuVisible = false;
	private boolean editInitialized = false;
	private boolean eraserMode = false;
	private int currentMode = -1;
	private int pendingStickerScrollPosition = -1;
	private boolean stateSaved = false;

	public void setEditLocked(boolean locked) {
		editLocked = locked;
	}

	public boolean isEraserMode() {
		return eraserMode;
	}

	/**
	 * Builds two bitmaps from one blurred copy of the photo: a strip the height of the emoji panel
	 * with a cover colour on top, and a faint full-size background. Does nothing for a null or
	 * recycled bitmap.
	 */
	private void buildBlurredBackground(Bitmap original) {
		if (original == null || original.isRecycled()) return;
		// Blurring a one-fifth copy is cheaper and widens the blur; 1000x800 becomes 200x160. The
		// original must be at least 5 px on each side, or a zero dimension reaches
		// createScaledBitmap, which rejects it.
		Bitmap small = Bitmap.createScaledBitmap(original, original.getWidth() / 5, original.getHeight() / 5, false);
		Bitmap blurred;
		// RenderScript blur is used from API 18; older devices use the Java stack blur with the
		// same radius.
		if (Build.VERSION.SDK_INT >= 18) {
			blurred = RenderScriptBlur.blur(AppContext.getContext(), small, 25);
		} else {
			blurred = StackBlur.blur(small, 25, true);
		}

		int w = BitmapUtils.DEFAULT_WIDTH;
		int h = (int) AppContext.getContext().getResources()
				.getDimension(R.dimen.image_edit_emoji_panel_height);
		backupBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backupBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// Source height keeps the strip's aspect ratio: with the blurred bitmap 200 wide, w = 720
		// and h = 360, srcH = 360 * 200 / 720 = 100, so the bottom 100 rows of the blurred image
		// fill the strip.
		int srcH = (int) ((float) backupBitmap.getHeight() * blurred.getWidth() / (float) w);
		Rect srcRect = new Rect(0, blurred.getHeight() - srcH, blurred.getWidth(), blurred.getHeight());
		Rect dstRect = new Rect(0, 0, backupBitmap.getWidth(), backupBitmap.getHeight());
		canvas.drawBitmap(blurred, srcRect, dstRect, paint);
		canvas.drawColor(getResources().getColor(R.color.sticker_bg_cover));

		blurredBackground = Bitmap.createBitmap(blurred.getWidth(), blurred.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas blurCanvas = new Canvas(blurredBackground);
		// Alpha 30 of 255 leaves the background copy at roughly 12% opacity.
		paint.setAlpha(30);
		blurCanvas.drawBitmap(blurred, 0, 0, paint);
		// Recycled only after both the strip and the faded copy have been drawn from it; moving
		// this up would draw a recycled bitmap.
		blurred.recycle();
	}


	@Override
	public void finish() {
		super.finish();
		// A save already requested through finishWithCallback sets backPressed, so this default
		// save runs only when the screen closes by another route.
		if (!backPressed && dataSaver != null) {
			dataSaver.saveDefault(null);
		}
	}

	private void exitEditor() {
		// Logs and tracks before exiting the app; finish() runs last.
		DataSaver.logEvent("exit", "where", "image");
		trackExit();
		AppExitHelper.exitApp();
		finish();
	}


	/**
	 * Without a saver the callback runs immediately; a null callback is allowed.
	 */
	private void finishWithCallback(DelayedTask callback) {
		if (dataSaver != null) {
			// Set before saving so the finish() that may follow does not also call saveDefault.
			backPressed = true;
			dataSaver.saveWhere(callback, "image");
		} else if (callback != null) {
			callback.run();
		}
	}


	public void trackExit() {
		if (!TextUtils.isEmpty(entrancePath)) {
			AnalyticsEvents.trackEditCancelClick(entrancePath);
		}
		AnalyticsEvents.trackGrowingEvent(EventKeys.editPageBackKey, new String[0]);
	}


	public void trackEditUsage() {
		// watermarkManager is dereferenced unconditionally, so it must be set before saving.
		Watermark watermark = watermarkManager.getSelectedWatermark();
		if (watermarkShown && watermark != null) {
			AnalyticsEvents.trackPreviewClick(watermark.getStatisticName());
		}
		if (canvasEditText != null) {
			canvasEditText.reportUsedFonts();
		}
		if (eraserUsed) {
			AnalyticsEvents.trackFunEvent("edit_eraser_save");
		}
		if (mixerUsed) {
			AnalyticsEvents.trackFunEvent("edit_mixer_save");
		}
		if (beautyBar != null && beautyBar.isBreastApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "boobjob");
		}
		if (beautyBar != null && beautyBar.isButtocksApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "buttocks");
		}
		if (beautyBar != null && beautyBar.isOnekeyApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "retouch");
		}
		if (beautyBar != null && beautyBar.isSmoothApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "smooth");
		}
		if (beautyBar != null && beautyBar.isHairApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "hairdye");
		}
		if (beautyBar != null && beautyBar.isWhitenTeethApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "whiten");
		}
		if (beautyBar != null && beautyBar.isRepairApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "healing");
		}
		if (beautyBar != null && beautyBar.isEyeTuneApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "eyetune");
		}
		if (beautyBar != null && beautyBar.isLipApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "lip stick");
		}
		if (beautyBar != null && beautyBar.isEyeShadowApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "eye shadow");
		}
		if (beautyBar != null && beautyBar.isEyeLashApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "eye lash");
		}
		if (beautyBar != null && beautyBar.isContactApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "contact lense");
		}
		if (beautyBar != null && beautyBar.isMaleAbsApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "male abs");
		}
		if (beautyBar != null && beautyBar.isPecsApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "pecs");
		}
		if (beautyBar != null && beautyBar.isBicepApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "bicep");
		}
		if (beautyBar != null && beautyBar.isFemaleAbsApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "female abs");
		}
		if (beautyBar != null && beautyBar.isTailApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "taller");
		}
		trackSaveEvent();
		AppSessionState state = AppApplication.getInstance().getSdkConfig();
		if (state != null) {
			String currentId = state.currentId;
			// Removes the session's current id when it is among this screen's temporary package
			// ids; nothing happens if either is missing.
			if (mTempPackageIds != null && !TextUtils.isEmpty(currentId)) {
				for (String id : mTempPackageIds) {
					if (currentId.equals(id)) {
						state.removeAppliedId(id);
					}
				}
			}
		}
	}


	public void trackSaveEvent() {
		// Without an entrance path nothing is reported, including the aggregated save event.
		if (TextUtils.isEmpty(entrancePath)) return;

		trackEvent("save");
		// Each used tool adds its key followed by a slash, so sticker plus crop gives
		// stickersKey/cropKey/ with a trailing separator.
		StringBuilder toolsBuilder = new StringBuilder();
		if (stickerUsed) {
			toolsBuilder.append(EventKeys.stickersKey).append(EventKeys.slashKey);
			trackEvent("sticker");
		}
		if (filterUsed) {
			toolsBuilder.append(EventKeys.filterAltKey).append(EventKeys.slashKey);
			trackEvent("filter");
		}
		if (cropUsed) {
			toolsBuilder.append(EventKeys.cropKey).append(EventKeys.slashKey);
			trackEvent("crop");
		}
		if (adjustUsed) {
			toolsBuilder.append(EventKeys.adjustKey).append(EventKeys.slashKey);
			trackEvent("adjust");
		}
		// The watermark counts only outside eraser mode.
		if (!eraserMode && watermarkShown) {
			toolsBuilder.append(EventKeys.watermarkKey).append(EventKeys.slashKey);
			trackEvent("watermark");
		}
		if (textUsed) {
			toolsBuilder.append(EventKeys.textKey).append(EventKeys.slashKey);
			trackEvent("text");
		}
		if (doodleUsed) {
			toolsBuilder.append(EventKeys.doodleAltKey).append(EventKeys.slashKey);
			trackEvent("doodle");
		}
		if (mixerUsed) {
			toolsBuilder.append(EventKeys.blendKey).append(EventKeys.slashKey);
			trackEvent("mixer");
		}
		if (mirrorUsed) {
			toolsBuilder.append(EventKeys.mirrorKey).append(EventKeys.slashKey);
			trackEvent("mirror");
		}
		if (blurUsed) {
			toolsBuilder.append(EventKeys.blurKey).append(EventKeys.slashKey);
			trackEvent("blur");
		}
		if (rotateUsed) {
			toolsBuilder.append(EventKeys.rotateKey).append(EventKeys.slashKey);
			trackEvent("rotate");
		}
		if (beautyUsed) {
			toolsBuilder.append(EventKeys.beautyAltKey).append(EventKeys.slashKey);
			trackEvent("beauty");
		}
		AnalyticsEvents.trackGrowingEvent(EventKeys.editPageSaveKey,
				new String[]{EventKeys.editToolKey, toolsBuilder.toString()});
		// In eraser mode the beauty bar reports its own applied effects as well.
		if (eraserMode) {
			getBeautyBar().reportAppliedEffects();
		}
	}


	public void trackEvent(String tool) {
		if (!TextUtils.isEmpty(entrancePath)) {
			AnalyticsEvents.trackEditSaveClick(entrancePath, tool);
		}
	}

	public void toggleMuscleAdjust(boolean show) {
		if (muscleAdjustView == null) {
			// Inflated on the first call only, since a ViewStub can be inflated once.
			ViewStub stub = (ViewStub) findViewById(R.id.muscle_setting_stub);
			muscleAdjustView = (MuscleAdjustView) stub.inflate();
			muscleAdjustView.setListener(new MuscleAdjustView.OnAdjustListener() {
				@Override
				public void onReshape() {
					// The muscle sticker takes precedence; the eye decoration is switched only
					// when no muscle sticker is visible.
					if (muscleStickerView.getVisibility() == View.VISIBLE) {
						muscleStickerView.setModeRotateOnly();
					} else if (eyeDecorationView.getVisibility() == View.VISIBLE) {
						eyeDecorationView.setModeOne();
					}
				}

				@Override
				public void onStretch() {
					if (muscleStickerView.getVisibility() == View.VISIBLE) {
						muscleStickerView.setModeScale();
					} else if (eyeDecorationView.getVisibility() == View.VISIBLE) {
						eyeDecorationView.setModeTwo();
					}
				}

				@Override
				public void onReset() {
					// Calls muscleStickerView without a visibility check, unlike reshape and
					// stretch.
					muscleStickerView.setModeNormal();
				}

				@Override
				public void onClose() {
					toggleMuscleAdjust(false);
				}
			});
		}
		if (show) {
			muscleAdjustView.setVisibility(View.VISIBLE);
			muscleAdjustView.startAnimation(getBottomInAnimation());
			// Opening always starts in reshape mode.
			muscleAdjustView.getListener().onReshape();
		} else {
			muscleAdjustView.startAnimation(getBottomOutAnimation());
			muscleAdjustView.setVisibility(View.GONE);
			// Closing returns the muscle sticker to normal mode even when the eye decoration was
			// being edited.
			muscleAdjustView.getListener().onReset();
		}
	}


	/**
	 * Returns false when the tool must stay open; true after the tool's changes are reverted or
	 * committed.
	 */
	public boolean handleToolClick(int viewId) {
		switch (viewId) {
			case R.id.doodle:
				graffitiView.clear();
				editCallback.onToolClosed();
				break;
			case R.id.rotate:
				if (rotateBarView != null) {
					rotateBarView.reset();
				}
				editCallback.onToolClosed();
				break;
			case R.id.adjust:
				// Unsaved adjust changes keep the tool open: title and slider are restored and
				// false tells the caller not to close.
				if (getAdjustBar().isChanged()) {
					setTitleWithIcon(R.string.image_edit_adjust, -1);
					setProgress(getAdjustBar().getValue());
					return false;
				}
				editCallback.onToolClosed();
				break;
			case R.id.addtext:
				canvasEditText.clearAll();
				editCallback.onToolClosed();
				break;
			case R.id.watermark:
				Watermark selected;
				// The selected watermark is ignored, and null is passed on, when the photo was
				// EXIF-rotated and no state has been saved yet.
				if (stateSaved || !exifRotated) {
					selected = watermarkManager.getSelectedWatermark();
				} else {
					selected = null;
				}
				if (watermarkManager.isNoWatermark(selected)) {
					watermarkShown = false;
					previewImage.setImageBitmap(null);
				} else {
					watermarkShown = true;
					Bitmap watermarked = watermarkManager.renderWatermark(selected);
					if (watermarked != null) {
						previewImage.setImageBitmap(watermarked);
					}
				}
				// The temporary choice is dropped whichever branch ran, so only the committed
				// watermark stays.
				watermarkManager.setTempWatermark(null);
				updateWatermarkLayout();
				break;
			case R.id.tilt_shift:
				getTileShiftBar().reset();
				editCallback.onToolClosed();
				break;
			case R.id.crop:
				editCallback.onToolClosed();
				cropBar.setVisibility(View.GONE);
				break;
			case R.id.op_mixer:
				// Short-circuit order matters: toggleEraser runs only after the mixer bar
				// cancelled. Returning false keeps the mixer open when there is no bar, the cancel
				// is refused, or toggleEraser returns true.
				if ((mixerBarView == null || !mixerBarView.cancel())
						|| toggleEraser(false, false)) {
					return false;
				}
				mixerView.reset();
				getMixerBarView().reset();
				fitImageAfterLayout();
				break;
			case R.id.mirror:
				mirrorBar.selectFirst();
				break;
		}
		return true;
	}


	public void hideToolView(int viewId) {
		switch (viewId) {
			case R.id.doodle:
				doodleBar.setVisibility(View.GONE);
				break;
			case R.id.rotate:
				rotateBarView.setVisibility(View.GONE);
				break;
			case R.id.adjust:
				adjustBarView.setVisibility(View.GONE);
				break;
			case R.id.addtext:
				textBarView.setVisibility(View.GONE);
				break;
			case R.id.watermark:
				watermarkPanel.setVisibility(View.GONE);
				break;
			case R.id.tilt_shift:
				tileShiftBarView.setVisibility(View.GONE);
				break;
			case R.id.crop:
				cropBar.setVisibility(View.GONE);
				break;
			case R.id.op_mixer:
				// Closing the mixer hides the eraser view too, since both share this tool.
				mixerView.setVisibility(View.GONE);
				eraserView.setVisibility(View.GONE);
				break;
			case R.id.mirror:
				mirrorBar.setVisibility(View.GONE);
				break;
		}
	}

	public void setCameraDrawable(CameraDrawable drawable) {
		cameraDrawable = drawable;
	}

	public ImageView getPreviewImageView() {
		return previewImage;
	}


	/**
	 * Hides every child of the container and the eraser bar, leaving the mixer bar as the visible
	 * bar.
	 */
	public void enterDrawingMode() {
		int childCount = container.getChildCount();
		for (int i = 0; i < childCount; i++) {
			container.getChildAt(i).setVisibility(View.GONE);
		}
		getWindow().setSoftInputMode(51);
		getEraserBarView().setVisibility(View.GONE);
		getMixerBarView().setVisibility(View.VISIBLE);
	}

	public void applyCameraDrawable(CameraDrawable drawable) {
		getEditOperationView().setDrawable(drawable);
	}

	@EventSubscriber(threadMode = ThreadMode.MAIN)
	public void onMuscleSettingClick(DeleteStickerEvent event) {
		toggleMuscleAdjust(true);
	}

	@EventSubscriber(threadMode = ThreadMode.MAIN)
	public void onMuscleDeleteClick(FlipStickerEvent event) {
		if (beautyBar != null && beautyBar.getMuscleStickerBarView() != null) {
			// Any exception while removing the sticker or restoring the title is printed and
			// swallowed so the event handler never throws.
			try {
				muscleStickerView.removeStickerById(beautyBar.getMuscleStickerBarView().getMuscleBarType());
				// Restores the bar title for the muscle button still selected; other buttons keep
				// their title.
				if (beautyBar.getCurId() == R.id.male_abs_button) {
					setTitleWithIcon(R.string.image_edit_beauty_male_abs, -1);
				} else if (beautyBar.getCurId() == R.id.female_abs_button) {
					setTitleWithIcon(R.string.image_edit_beauty_female_abs, -1);
				} else if (beautyBar.getCurId() == R.id.pecs_button) {
					setTitleWithIcon(R.string.image_edit_beauty_pecs, -1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@EventSubscriber(threadMode = ThreadMode.MAIN)
	public void onExitAddTextFunction(ExitTextEvent event) {
		cancelEdit();
	}

	private void refreshVipMask(boolean fromCurrentView) {
		if (filterBarView != null) {
			FilterBean currentFilterBean = filterBarView.getCurrentFilterBean();
			if (currentFilterBean != null) {
				showVipMask(currentFilterBean.isBuy(), fromCurrentView);
			}
		}
	}

	// Shows a blurred snapshot of the edit area under the VIP mask; when not taken from the
	// current view, the selected filter is rendered first on a worker thread.
	private void showVipMask(boolean show, boolean fromCurrentView) {
		// Subscribers never see the mask, whatever the caller asked for.
		if (SubscriptionState.isSubscribed()) {
			show = false;
		}
		// The stub is inflated once; later calls reuse the inflated views.
		if (vipMaskView == null) {
			vipMaskView = ((ViewStub) findViewById(R.id.viewstub_vip_mask)).inflate();
			vipMaskBackground = (ImageView) vipMaskView.findViewById(R.id.vip_mask_bg);
			vipButtonAnimation = (AnimationDrawable) ((ImageView) vipMaskView.findViewById(R.id.iv_vip_btn_anim)).getDrawable();
			vipMaskView.findViewById(R.id.tv_vip_get_result).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					vipPageOpened = true;
					VipPageLauncher.start(ImageEditActivity.this, REQUEST_CODE_VIP, EventKeys.vipSourceKey);
				}
			});
		}
		if (show) {
			if (fromCurrentView) {
				// The bitmap is copied out of the drawing cache before the cache is destroyed; the
				// order cannot be swapped.
				contentLayout.setDrawingCacheEnabled(true);
				contentLayout.buildDrawingCache();
				Bitmap snapshot = Bitmap.createBitmap(contentLayout.getDrawingCache());
				contentLayout.destroyDrawingCache();
				contentLayout.setDrawingCacheEnabled(false);
				Bitmap blurred = BlurUtil.blur(AppContext.getContext(), snapshot, 20);
				vipMaskBackground.setImageBitmap(blurred);
				vipMaskView.setVisibility(View.VISIBLE);
				vipButtonAnimation.start();
			} else {
				ThreadPool.runOnNonUIThread(new Runnable() {
					@Override
					public void run() {
						// The filter is rendered off the UI thread; the snapshot and view changes
						// below must run on the UI thread.
						final Bitmap filtered = GPUImage.getBitmapForFilter(originalBitmap,
								filterBarView.getSelectedFilter());
						ThreadPool.runUITask(new Runnable() {
							@Override
							public void run() {
								// The filtered image is shown only long enough to be captured in
								// the snapshot, then hidden again so the live view is unchanged.
								filterPreviewView.setImageBitmap(filtered);
								filterPreviewView.setVisibility(View.VISIBLE);
								contentLayout.setDrawingCacheEnabled(true);
								contentLayout.buildDrawingCache();
								Bitmap snapshot = Bitmap.createBitmap(contentLayout.getDrawingCache());
								contentLayout.destroyDrawingCache();
								contentLayout.setDrawingCacheEnabled(false);
								filterPreviewView.setVisibility(View.INVISIBLE);
								Bitmap blurred = BlurUtil.blur(AppContext.getContext(), snapshot, 20);
								vipMaskBackground.setImageBitmap(blurred);
								vipMaskView.setVisibility(View.VISIBLE);
								vipButtonAnimation.start();
							}
						});
					}
				});
			}
		} else {
			vipMaskView.setVisibility(View.GONE);
			vipButtonAnimation.stop();
		}
	}

	/**
	 * Creates and starts loading the controller on first access.
	 */
	public RewardAdController getRewardAdController() {
		if (rewardAdController == null) {
			initRewardAd();
		}
		return rewardAdController;
	}

	private void initRewardAd() {
		// Requests time out after 20000 ms, that is 20 seconds.
		rewardAdController = new RewardAdController(this, "", "unlockfeature");
		rewardAdController.setTimeout(20000L);
		rewardAdController.setListener(new RewardAdController.Listener() {
			@Override
			public void onRewarded() {
				UserSettings.setRewardUnlocked(true);
				setFeatureUnlocked(true);
				rewardAdPending = false;
				// Unlock stats use 0 for unlocks started from the filter bar and 1 for any other
				// entry.
				if (unlockFromFilter) {
					RewardAdStats.trackUnlock(0);
				} else {
					RewardAdStats.trackUnlock(1);
				}
			}

			@Override
			public void onLoadFailed() {
				// The failure toast is shown only while a user is waiting for the ad, and is
				// posted to the UI thread.
				if (rewardAdPending) {
					rewardAdPending = false;
					ThreadPool.runUITask(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showToast(R.string.reward_ad_load_failed);
						}
					});
				}
			}
		});
		// Loading is skipped offline or for subscribers; the controller still exists but holds no
		// ad.
		if (NetworkUtils.isAvailable() && !SubscriptionState.isSubscribed()) {
			rewardAdController.load();
		}
	}

	@EventSubscriber(threadMode = ThreadMode.MAIN)
	public void onSubscribeSuccessEvent(SubscribeSuccessEvent event) {
		// Only updates the filter list if the bar and its adapter exist; the same applies to the
		// next handler.
		if (filterBarView != null && filterBarView.getFilterAdapter() != null) {
			filterBarView.getFilterAdapter().setVip(true);
			filterBarView.getFilterAdapter().refresh();
		}
	}

	@EventSubscriber(threadMode = ThreadMode.MAIN)
	public void onReachGPEvent(ReachGPEvent event) {
		if (filterBarView != null && filterBarView.getFilterAdapter() != null) {
			filterBarView.getFilterAdapter().setVip(true);
			filterBarView.getFilterAdapter().refresh();
		}
	}

	private void noOp() {}

	@Override
	public void onEditCleared() {}

	@Override
	protected void setValue(float value) {}

	@Override
	public void onCanvasScroll(float startX, float startY) {}

	@Override
	public void onChildSelected(MagazineChildRectfView child) {}

	@Override
	public void onChildChanged(CollageChildView child) {}

	@Override
	public void onChildTouch(CollageChildView startChild, MagazineChildRectfView endChild,
	                         float startX, float startY) {}

	@Override
	public void onChildScroll(CollageChildView touchedChild, MagazineChildRectfView childBelowFinger,
	                          float startX, float startY, float endX, float endY) {}

	@Override
	public boolean isToolSupported(int type) {
		return type == 1 || type == 3 || type == 6;
	}

	@Override
	public void onBackgroundChanged() {}

	@Override
	public void onDismiss() {}
}
