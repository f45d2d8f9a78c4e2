/*
 * Drives the beauty editing bar of the image editor: a horizontally scrolling row of tool buttons
 * over a shared GPU image view, one lazily inflated settings panel per tool, and overlay views
 * that the host injects through the setters. A tool click runs the matching ensure…Panel, then
 * showPanelFor to switch panels and overlays, then configureToolUi to load the working bitmap into
 * the tool. applyCurrentEdit copies the tool's result back into sourceBitmap through setSrcBitmap
 * and sets that tool's applied flag, while revertCurrentTool drops the session; both go through
 * resetToolState plus resetToMainView in eraser mode and through resetTool otherwise. Retouch and
 * smoothing run BeautyProcessor in an AsyncTask whose result is joined with delayed handler
 * messages through the loadingDone, processedReady and messageQueued flags. Sticker and eye
 * decoration tools fetch their images on the thread pool and report through EventDispatcher
 * events.
 */
package com.melbera.camera.ui.image.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.EnLargerFilter;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageToneCurveFilter;
import com.ox.gpuimage.GPUImageWhiteBalanceAndToneCurveFilter;
import com.ox.gpuimage.GPUImageWhiteBalanceFilter;
import com.ox.gpuimage.TwinEnLargerFilter;
import com.ox.graffiti.IndicativeHorizontalScrollView;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.beauty.BeautyActivity;
import com.melbera.camera.ui.beauty.BigEyesView;
import com.melbera.camera.ui.beauty.BreastView;
import com.melbera.camera.ui.beauty.CustomSeekButton;
import com.melbera.camera.ui.beauty.RepairView;
import com.melbera.camera.ui.beauty.TailImageView;
import com.melbera.camera.ui.beauty.eyedecoration.EyeDecorationBarView;
import com.melbera.camera.ui.beauty.eyedecoration.EyeDecorationView;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.image.abssticker.MuscleStickerBarView;
import com.melbera.camera.ui.image.abssticker.MuscleStickerView;
import com.melbera.camera.ui.image.brush.BrushView;
import com.melbera.camera.ui.image.brush.MopiBrushView;
import com.melbera.camera.ui.image.brush.WhitenBrushView;
import com.melbera.camera.ui.image.hair.Color_view;
import com.melbera.camera.ui.image.hair.CustomSizeSeekBar;
import com.melbera.camera.ui.image.lip.LipView;
import com.melbera.camera.ui.settings.GuideManualActivity;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.CustomNumSeekBar;
import com.melbera.camera.widget.HorizontalListView;
import com.melbera.camera.widget.LoadingView;

import defaultpackage.ActionGate;
import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.BeautyProcessor;
import defaultpackage.BitmapUtils;
import defaultpackage.ColorDataSource;
import defaultpackage.ColorListAdapter;
import defaultpackage.CustomAlertDialog;
import defaultpackage.DensityUtils;
import defaultpackage.DownloadChecker;
import defaultpackage.DownloadCompleteEvent;
import defaultpackage.DownloadFailEvent;
import defaultpackage.DownloadStartEvent;
import defaultpackage.EventDispatcher;
import defaultpackage.EventKeys;
import defaultpackage.EyeDecorationStore;
import defaultpackage.FeatureFlags;
import defaultpackage.GuideMaskDialog;
import defaultpackage.HairColorData;
import defaultpackage.HairColorItem;
import defaultpackage.IndexListener;
import defaultpackage.LipColorItem;
import defaultpackage.ListItem;
import defaultpackage.ProgressManager;
import defaultpackage.ServerAddress;
import defaultpackage.SeekBarChangeListener;
import defaultpackage.SeekBarListener;
import defaultpackage.StorageUtils;
import defaultpackage.StrokeChangeListener;
import defaultpackage.TextStyler;
import defaultpackage.ToastUtils;
import defaultpackage.UrlOpener;
import defaultpackage.UserSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The constructor casts its Context to ImageEditActivity, so only that activity can host this
 * view. The overlay views and the GPU image view come from the setters near the end of the class.
 * showPanelFor, configureToolUi and the reset methods use them without null checks, so every
 * setter has to run before the first tool button is clicked.
 */
public class BeautyBarView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Width of one bar item in pixels, fixed once when the class loads. The scroll listener in
	 * onFinishInflate divides the visible scroll offset by it to get an item index. At a density
	 * of 3 this is 186 px.
	 */
	private static final int barItemWidthPx = DensityUtils.dp2px(62.0F);

	private AdjustGPUImageView imageView;
	private ImageEditActivity editActivity;
	private CustomAlertDialog exitDialog;

	private IndicativeHorizontalScrollView buttonScrollView;

	private CustomTabButton onekeyButton;
	private CustomTabButton mopiButton;
	private CustomTabButton hairButton;
	private CustomTabButton eyesButton;
	private CustomTabButton lipButton;
	private CustomTabButton repairButton;
	private CustomTabButton whitenTeethButton;
	private CustomTabButton tailButton;
	private CustomTabButton femaleAbsButton;
	private CustomTabButton maleAbsButton;
	private CustomTabButton pecsButton;
	private CustomTabButton bicepButton;
	private CustomTabButton eyeShadowButton;
	private CustomTabButton eyeLashButton;
	private CustomTabButton contactLenseButton;
	private CustomTabButton boobjobButton;
	private CustomTabButton buttocksButton;
	private LinearLayout buttonLayout;

	private View onekeyButtonLayer;
	private View mopiPanel;
	private View hairPanel;
	private View eyesPanel;
	private View eyeShadowPanel;
	private View eyeLashPanel;
	private View contactLensePanel;
	private View tailPanel;
	private View lipPanel;
	private View repairPanel;
	private View whitenTeethLayout;
	private View breastPanel;
	private View buttocksPanel;
	private View femaleAbsPanel;
	private View maleAbsPanel;
	private View pecsPanel;
	private View bicepPanel;

	private View onekeyStub;
	private CustomSeekButton onekeySeekButton;
	private View mopiStub;
	private ImageView mopiPaintSwitch;
	private ImageView mopiEraseSwitch;
	private View hairStub;
	private ImageView hairPaintSwitch;
	private ImageView hairEraseSwitch;
	private HorizontalListView hairColorList;
	private ColorListAdapter hairColorAdapter;
	private View eyesBeautyPanel;
	private View tailStub;
	private CustomNumSeekBar tailSeekBar;
	private CustomNumSeekBar eyesSeekBar;
	private CustomNumSeekBar breastSeekBar;
	private CustomNumSeekBar buttocksSeekBar;
	private View lipStub;
	private ImageView lipPaintSwitch;
	private ImageView lipEraseSwitch;
	private HorizontalListView lipColorList;
	private ColorListAdapter lipColorAdapter;
	private CustomSizeSeekBar lipStrokeSeekBar;
	private BrushView whiteTeethBrushView;
	private BreastView breastView;
	private BreastView buttocksView;
	private RepairView repairView;
	private View repairStub;
	private CustomSizeSeekBar repairSeekBar;
	private View breastStub;
	private View buttocksStub;
	private MopiBrushView mopiBrushView;
	private View complexionStub;
	private ImageView coverImage;
	private TextView complexionTextLeft;
	private TextView complexionTextRight;
	private TextView eyesTextLeft;
	private TextView eyesTextRight;
	private CustomNumSeekBar complexionSeekBar;
	private BigEyesView bigEyesView;
	private EyeDecorationView eyeDecorationView;
	private EyeDecorationBarView eyeDecorationBar;
	private MuscleStickerView muscleStickerView;
	private MuscleStickerBarView muscleStickerBar;
	private FrameLayout operationPanel;
	private View tailResetButton;
	private TailImageView mTailImageView;
	private View undoButton;
	private View muscleRedoButton;
	private View colorSwitchView;
	private View brightenStub;
	private CustomSizeSeekBar whitenStrokeSeekBar;
	private ImageView whitenPaintSwitch;
	private ImageView whitenEraseSwitch;
	private View whitenTeethStub;
	private ImageView whitenTeethPaintSwitch;
	private ImageView whitenTeethEraseSwitch;
	private WhitenBrushView whitenrView;
	private Color_view hairColorView;
	private CustomSizeSeekBar hairStrokeSeekBar;
	private LipView lipView;
	/**
	 * Processed bitmap from the one-key task. The msgApplyBitmap branch of the handler pushes it
	 * into the GPU view if it is set and not recycled. The reset paths set it back to null.
	 */
	private Bitmap cachedBitmap;
	private CustomSizeSeekBar mopiStrokeSeekBar;
	/**
	 * Each *Applied flag is set to true when that tool's result is committed. They are read by the
	 * is*Applied getters and by reportAppliedEffects, and nothing in this class sets them back to
	 * false.
	 */
	private boolean lipApplied;
	/**
	 * True once any tool result has been committed. getCurrentBitmap returns sourceBitmap only
	 * while this is true, and discardEdits clears it.
	 */
	private boolean edited = false;
	private boolean smoothApplied;
	private boolean onekeyApplied;
	private boolean hairApplied;
	private boolean repairApplied;
	private boolean whitenTeethApplied;
	private boolean buttocksApplied;
	private boolean breastApplied;
	private boolean complexionApplied;
	private boolean pecsApplied;
	private boolean eyeLashApplied;
	private boolean contactApplied;
	private boolean eyeShadowApplied;
	private boolean bicepApplied;
	private boolean femaleAbsApplied;
	private boolean maleAbsApplied;
	private boolean tailApplied;
	private boolean eyeTuneApplied;
	private boolean glowApplied;
	/**
	 * Index of the bar item last seen by the scroll listener. It is compared with each new index
	 * so that a show event fires only when the index changes.
	 */
	private int currentBarIndex = 0;
	/**
	 * Measured width of one bar item, or -1 until getItemWidth finds a visible, measured item.
	 * onHorizontalScroll does nothing while it is not positive.
	 */
	private float itemWidth = -1.0F;
	/**
	 * Number of items that fit on the first screen plus one. Set in onFinishInflate from the
	 * screen width and barItemWidthPx.
	 */
	private int firstBarIndex;
	/**
	 * Largest relative index the fill branch of the scroll listener accepts. It is twelve minus
	 * firstBarIndex.
	 */
	private int maxBarIndex;
	private CustomSizeSeekBar whitenTeethStrokeSeekBar;
	private TwinEnLargerFilter twinEnLargerFilter;
	private BeautyActivity.FilterAdjuster twinEnLargerHolder;
	private EnLargerFilter enLargerFilter;
	private BeautyActivity.FilterAdjuster enLargerHolder;

	/**
	 * What-codes for the handler. They are removed by the reset methods so that a pending message
	 * cannot apply a stale result.
	 */
	private final int msgLoadingDone = 1001;
	private final int msgApplyBitmap = 1002;
	private final int msgOneKeyBeauty = 1003;
	private final int msgBeautyPreview = 1004;

	/**
	 * Id of the tool button whose panel is open, or -1 while the button bar is shown. Nearly every
	 * dispatch in this class branches on it, so it must be set through showPanelFor before
	 * configureToolUi runs.
	 */
	private int currentButtonId = -1;
	/**
	 * Set by the handler once the one-key result has been shown. The seek button listener refuses
	 * a new level while it is false, which keeps a second run from starting on top of one in
	 * progress.
	 */
	private boolean onekeyBitmapReady = false;
	/**
	 * Set in applyResult when the background result has arrived. msgLoadingDone checks it to
	 * decide whether it should queue msgApplyBitmap itself.
	 */
	private boolean processedReady = false;
	/**
	 * Set when msgLoadingDone has been handled. applyResult checks it to decide whether it should
	 * queue msgApplyBitmap itself.
	 */
	private boolean loadingDone = false;
	/**
	 * Makes sure only one msgApplyBitmap is queued per run. Whichever of msgLoadingDone and
	 * applyResult comes second queues it and sets this flag.
	 */
	private boolean messageQueued = false;
	/**
	 * Set when applyCurrentEdit sends the user to the pro gate instead of committing.
	 * hasPendingChanges exposes it, and revertCurrentTool clears it.
	 */
	private boolean needCheck2Save;
	private LoadingView loadingView;
	private View hintView;
	/**
	 * The first msgApplyBitmap outside smoothing plays the hint animation instead of applying. The
	 * animation's listener then posts the message again, and by then this flag is false.
	 */
	private boolean firstRun = true;
	private AnimatorSet hintAnimator;
	/**
	 * GPU filters and their FilterAdjuster wrappers are built once in the constructor. The one-key
	 * and complexion adjusters are tuned by applyOneKeyProgress and applyComplexionProgress, and
	 * also rendered into the committed bitmap by imageView.getCurrentBitmap.
	 */
	private GPUImageWhiteBalanceAndToneCurveFilter whiteBalanceToneFilter;
	private BeautyActivity.FilterAdjuster oneKeyFilterHolder;
	private GPUImageWhiteBalanceFilter whiteBalaneFilter;
	private BeautyActivity.FilterAdjuster complexionFilterHolder;
	private GPUImageToneCurveFilter toneCurveFilter;
	private BeautyActivity.FilterAdjuster toneCurveFilterHolder;
	/**
	 * Filter with no adjustment. The reset paths set it on the GPU view so the reloaded source
	 * shows without the tool's effect.
	 */
	private GPUImageFilter emptyFilter;
	private GuideMaskDialog tipHelper;
	/**
	 * 1 shows the face tools and any other value shows the body tools, as set in setBarType.
	 * onHorizontalScroll uses it to choose between the face and body show-event tables.
	 */
	private int barType = 1;
	/**
	 * Fractional part of screen width divided by itemWidth, from getBarItemCount.
	 * onHorizontalScroll adds it once the bar has scrolled past the first item.
	 */
	private float fractionOffset;
	/**
	 * Whole number of bar items that fit in the screen width, or -1 until measured.
	 */
	private int barItemCount = -1;
	/**
	 * The working image. Every commit replaces it and every tool loads from it. While it is null,
	 * getSrcBitmap falls back to the activity's bitmap and onClick ignores every click.
	 */
	private Bitmap sourceBitmap;
	/**
	 * VIP badge views next to the paid tools. refreshVipIcons hides them for subscribers.
	 */
	private List<View> vipIcons;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the view. All four messages are therefore handled on that thread, alongside the
	 * other view calls.
	 */
	private Handler handler = new Handler() {
		// Runs the one-key and smoothing preview pipeline. msgLoadingDone and msgOneKeyBeauty or
		// msgBeautyPreview are posted together with delays, and msgApplyBitmap is queued once both
		// the spinner step and the background result have happened.
		@Override
		public void handleMessage(Message msg) {
			// Final step of a run: stop the spinner and show the result.
			if (msg.what == msgApplyBitmap) {
				if (loadingView != null) {
					loadingView.stopLoading();
				}
				// The return skips setting the image so the hint animation can play first. Its end
				// and cancel callbacks post msgApplyBitmap again, and with firstRun now false that
				// message reaches the code below. The hint view comes from setLoadingViews.
				if (firstRun && currentButtonId != R.id.mopi_beauty_button) {
					firstRun = false;
					playHintAnimation();
					return;
				}
				// A null cachedBitmap means either the task produced nothing or the run was reset,
				// and in both cases the GPU view is left as it is. For smoothing, cachedBitmap is
				// not filled by applyResult, so this message mostly just stops the spinner.
				if (null != cachedBitmap && !cachedBitmap.isRecycled()) {
					imageView.getGPUImage().deleteImage();
					imageView.setImage(cachedBitmap);
				}
				// Only one-key marks its result ready and turns confirm back on. configureToolUi
				// disabled confirm for one-key, while smoothing left it enabled and sends its
				// result to mopiBrushView instead.
				if (currentButtonId != R.id.mopi_beauty_button) {
					onekeyBitmapReady = true;
					editActivity.setConfirmEnabled(true);
				}
			} else if (msg.what == msgLoadingDone) {
				// Assumes setLoadingViews has supplied loadingView. If the background result is
				// already in, msgApplyBitmap follows 700 ms later; otherwise applyResult queues it
				// 100 ms after the result arrives.
				loadingView.startLoading();
				loadingDone = true;
				// Example for one-key: configureToolUi posts this message at 200 ms and the task
				// at 400 ms. The task normally finishes after this point, so processedReady is
				// still false here and applyResult does the queueing.
				if (!messageQueued && processedReady) {
					messageQueued = true;
					handler.sendEmptyMessageDelayed(msgApplyBitmap, 700);
				}
			} else if (msg.what == msgOneKeyBeauty) {
				// The boolean picks the branch in startOneKeyTask: true keeps the result for the
				// one-key filter preview, false sends it to the smoothing brush view.
				startOneKeyTask(true);
			} else if (msg.what == msgBeautyPreview) {
				startOneKeyTask(false);
			}
		}
	};

	/**
	 * Latest background retouch or smoothing task. The reset paths cancel it when it is still
	 * running, so its result cannot land after the tool is left.
	 */
	private AsyncTask beautyTask;
	/**
	 * Last horizontal offset reported by the scroll change listener installed in bindTabClicks.
	 * getHorizontalBarScrollX returns it.
	 */
	private float horizontalScrollX;


	public BeautyBarView(Context context) {
		this(context, null);
	}

	public BeautyBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The filters are created here, before inflation. configureToolUi and the reset methods switch
	 * the GPU view between them without building new ones.
	 */
	public BeautyBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Throws ClassCastException if the view is inflated in any other context.
		editActivity = (ImageEditActivity) context;
		whiteBalanceToneFilter = new GPUImageWhiteBalanceAndToneCurveFilter();
		oneKeyFilterHolder = new BeautyActivity.FilterAdjuster(whiteBalanceToneFilter);
		whiteBalaneFilter = new GPUImageWhiteBalanceFilter();
		complexionFilterHolder = new BeautyActivity.FilterAdjuster(whiteBalaneFilter);
		toneCurveFilter = new GPUImageToneCurveFilter();
		toneCurveFilterHolder = new BeautyActivity.FilterAdjuster(toneCurveFilter);
		// The two enlarger filters are wrapped in adjusters like the others. The twin filter takes
		// two centre points and the single filter takes one, each given in the same coordinate
		// form.
		twinEnLargerFilter = new TwinEnLargerFilter(0.8f, 0.1f, new PointF(0.3f, 0.5f), 0.8f, 0.1f, new PointF(0.7f, 0.5f));
		twinEnLargerHolder = new BeautyActivity.FilterAdjuster(twinEnLargerFilter);
		enLargerFilter = new EnLargerFilter(0.8f, 0.1f, new PointF(0.5f, 0.5f));
		enLargerHolder = new BeautyActivity.FilterAdjuster(enLargerFilter);
		emptyFilter = new GPUImageFilter();
	}

	/**
	 * Binds every button, panel and shared control from the inflated layout, wires the shared
	 * undo, redo, reset and compare buttons to this view, and sizes the bar items. Tab button
	 * click listeners are not set here; bindTabClicks sets them.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		buttonScrollView = (IndicativeHorizontalScrollView) findViewById(R.id.button_scrollView);
		buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
		onekeyButton = (CustomTabButton) findViewById(R.id.onekey_beauty_button);
		mopiButton = (CustomTabButton) findViewById(R.id.mopi_beauty_button);
		hairButton = (CustomTabButton) findViewById(R.id.hair_beauty_button);
		eyesButton = (CustomTabButton) findViewById(R.id.eyes_beauty_button);
		eyeShadowButton = (CustomTabButton) findViewById(R.id.eyes_shadow_button);
		eyeLashButton = (CustomTabButton) findViewById(R.id.eyes_lash_button);
		contactLenseButton = (CustomTabButton) findViewById(R.id.contact_lense_button);
		tailButton = (CustomTabButton) findViewById(R.id.tail_beauty_button);
		lipButton = (CustomTabButton) findViewById(R.id.lip_beauty_button);
		repairButton = (CustomTabButton) findViewById(R.id.repair_button);
		whitenTeethButton = (CustomTabButton) findViewById(R.id.whiten_teeth_button);
		femaleAbsButton = (CustomTabButton) findViewById(R.id.female_abs_button);
		maleAbsButton = (CustomTabButton) findViewById(R.id.male_abs_button);
		pecsButton = (CustomTabButton) findViewById(R.id.pecs_button);
		bicepButton = (CustomTabButton) findViewById(R.id.bicep_button);
		boobjobButton = (CustomTabButton) findViewById(R.id.boobjob_beauty_button);
		buttocksButton = (CustomTabButton) findViewById(R.id.buttocks_beauty_button);
		onekeyButtonLayer = findViewById(R.id.fl_onekey_beauty);
		mopiPanel = findViewById(R.id.fl_mopi_beauty);
		hairPanel = findViewById(R.id.fl_hair_beauty);
		eyesPanel = findViewById(R.id.fl_eyes_beauty);
		eyeShadowPanel = findViewById(R.id.fl_eyes_shadow);
		eyeLashPanel = findViewById(R.id.fl_eyes_lash);
		contactLensePanel = findViewById(R.id.fl_contanct_lense);
		tailPanel = findViewById(R.id.fl_tail_beauty);
		lipPanel = findViewById(R.id.fl_lip_beauty);
		repairPanel = findViewById(R.id.fl_repair);
		femaleAbsPanel = findViewById(R.id.fl_female_abs);
		maleAbsPanel = findViewById(R.id.fl_male_abs);
		pecsPanel = findViewById(R.id.fl_pecs);
		bicepPanel = findViewById(R.id.fl_bicep);
		whitenTeethLayout = findViewById(R.id.fl_whiten_teeth);
		breastPanel = findViewById(R.id.fl_boobjob_beauty);
		buttocksPanel = findViewById(R.id.fl_buttocks_beauty);
		operationPanel = (FrameLayout) findViewById(R.id.operation_pannel);
		// Four badge views collected into one list so refreshVipIcons can toggle them together.
		vipIcons = new ArrayList<>();
		vipIcons.add(findViewById(R.id.iv_vip_retouch));
		vipIcons.add(findViewById(R.id.iv_vip_smooth));
		vipIcons.add(findViewById(R.id.iv_vip_whiten));
		vipIcons.add(findViewById(R.id.iv_vip_healing));
		refreshVipIcons();

		// The shared undo, redo, tail reset and compare controls all dispatch in onClick by
		// currentButtonId, so one set of controls serves every tool.
		muscleRedoButton = findViewById(R.id.muscle_redo);
		undoButton = findViewById(R.id.color_hair_undo);
		tailResetButton = findViewById(R.id.tail_reset);
		colorSwitchView = findViewById(R.id.color_hair_switch);
		muscleRedoButton.setOnClickListener(this);

		undoButton.setOnClickListener(this);
		tailResetButton.setOnClickListener(this);
		colorSwitchView.setOnClickListener(this);
		// 按下显示原图，抬起恢复效果图
		colorSwitchView.setOnTouchListener(new OnTouchListener() {

			// Returning false at the end leaves the compare view's own touch handling in place.
			// ACTION_DOWN and ACTION_UP or ACTION_CANCEL are always paired for the active tool, so
			// the effect comes back even when the finger slides off the view.
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Eye decoration tools turn their filter off while pressed rather than calling
				// showOriginal; the release branch turns it back on.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (currentButtonId == R.id.hair_beauty_button) {
						hairColorView.showOriginal();
					} else if (currentButtonId == R.id.eyes_beauty_button) {
						bigEyesView.showOriginal();
					} else if (currentButtonId == R.id.lip_beauty_button) {
						lipView.showOriginal();
					} else if (currentButtonId == R.id.whiten_teeth_button) {
						whiteTeethBrushView.showOriginal();
					} else if (currentButtonId == R.id.tail_beauty_button) {
						mTailImageView.showOriginal();
					} else if (currentButtonId == R.id.mopi_beauty_button) {
						mopiBrushView.showOriginal();
					} else if (currentButtonId == R.id.whitening_beauty_button) {
						whitenrView.showOriginal();
					} else if (currentButtonId == R.id.repair_button) {
						repairView.showOriginal();
					} else if (currentButtonId == R.id.boobjob_beauty_button) {
						breastView.showOriginal();
					} else if (currentButtonId == R.id.buttocks_beauty_button) {
						buttocksView.showOriginal();
					} else if(currentButtonId == R.id.male_abs_button){
						muscleStickerView.showOriginal();
					} else if(currentButtonId == R.id.female_abs_button){
						muscleStickerView.showOriginal();
					} else if(currentButtonId==R.id.pecs_button){
						muscleStickerView.showOriginal();
					} else if(currentButtonId==R.id.eyes_shadow_button){
						eyeDecorationView.bypassFilter();
					} else if(currentButtonId==R.id.eyes_lash_button){
						eyeDecorationView.bypassFilter();
					} else if(currentButtonId==R.id.contact_lense_button){
						eyeDecorationView.bypassFilter();
					} else if(currentButtonId==R.id.bicep_button){
						eyeDecorationView.bypassFilter();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Release branch. Breast and buttocks re-run their current setting with
					// reapplyCurrent instead of a showEffect call.
					if (currentButtonId == R.id.hair_beauty_button) {
						hairColorView.showEffect();
					} else if (currentButtonId == R.id.eyes_beauty_button) {
						bigEyesView.showEffect();
					} else if (currentButtonId == R.id.lip_beauty_button) {
						lipView.showEffect();
					} else if (currentButtonId == R.id.whiten_teeth_button) {
						whiteTeethBrushView.showEffect();
					} else if (currentButtonId == R.id.tail_beauty_button) {
						mTailImageView.showEffect();
					} else if (currentButtonId == R.id.mopi_beauty_button) {
						mopiBrushView.showEffect();
					} else if (currentButtonId == R.id.whitening_beauty_button) {
						whitenrView.showEffect();
					} else if (currentButtonId == R.id.repair_button) {
						repairView.showEffect();
					} else if (currentButtonId == R.id.boobjob_beauty_button) {
						breastView.reapplyCurrent();
					} else if (currentButtonId == R.id.buttocks_beauty_button) {
						buttocksView.reapplyCurrent();
					} else if(currentButtonId == R.id.male_abs_button){
						// Sticker tools restore the adjusted view and then replay the bar
						// selection while the sticker view is hidden. The code clicks a different
						// item first and then the selected one: with item 3 selected it clicks 0
						// and then 3, and with item 0 selected it clicks 1 and then 0.
						muscleStickerView.showAdjusted();
						int index = muscleStickerBar.getMuscleBarAdapter().getSelectedPosition();
						muscleStickerView.setVisibility(View.INVISIBLE);
						muscleStickerBar.onItemClick(null,null,index!=0?0:1,0L);
						muscleStickerBar.onItemClick(null,null,index,0L);
						muscleStickerView.setVisibility(View.VISIBLE);
					} else if(currentButtonId == R.id.female_abs_button){
						muscleStickerView.showAdjusted();
						int index = muscleStickerBar.getMuscleBarAdapter().getSelectedPosition();
						muscleStickerView.setVisibility(View.INVISIBLE);
						muscleStickerBar.onItemClick(null,null,(index!=0?0:1),0L);
						muscleStickerBar.onItemClick(null,null,index,0L);
						muscleStickerView.setVisibility(View.VISIBLE);
					} else if(currentButtonId == R.id.pecs_button){
						muscleStickerView.showAdjusted();
						int index = muscleStickerBar.getMuscleBarAdapter().getSelectedPosition();
						muscleStickerView.setVisibility(View.INVISIBLE);
						muscleStickerBar.onItemClick(null,null,(index!=0?0:1),0L);
						muscleStickerBar.onItemClick(null,null,index,0L);
						muscleStickerView.setVisibility(View.VISIBLE);
					}else if(currentButtonId==R.id.eyes_shadow_button){
						eyeDecorationView.enableFilter();
					}else if(currentButtonId==R.id.eyes_lash_button){
						eyeDecorationView.enableFilter();
					}else if(currentButtonId==R.id.contact_lense_button){
						eyeDecorationView.enableFilter();
					}else if(currentButtonId==R.id.bicep_button){
						eyeDecorationView.enableFilter();
					}
				}
				// False also lets the click listener set on the same view receive the tap.
				return false;
			}

		});

		// 动态调整按钮宽度，使得屏幕更加饱满
		int feedWidth = (int)(BitmapUtils.screenWidth / 5.58F);
		int childCount = buttonLayout.getChildCount();
		for(int i=0; i<childCount; i++){
			View child = buttonLayout.getChildAt(i);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
			// Each bar child gets the screen width divided by 5.58, so roughly five and a half
			// buttons fill one screen. On a 1080 px screen each child is 193 px wide, since the
			// cast truncates 193.5.
			lp.width = feedWidth;
			child.setLayoutParams(lp);
		}


		IndicativeHorizontalScrollView scrollView = (IndicativeHorizontalScrollView)findViewById(R.id.button_scrollView);
		// Sends a show event for the breast or buttocks item when it scrolls into view. fill
		// selects between two ways of turning visibleX into an index, and both fire only when the
		// index changes.
		scrollView.setOnScrollXListener(new IndicativeHorizontalScrollView.OnScrollXListener() {
			@Override
			public void onScrollXChanged(int visibleX, boolean fill) {
				if (fill) {
					// Example with a 1080 px screen and 186 px items: firstBarIndex is 6 and
					// maxBarIndex is 6. A visibleX of 372 gives currentBar 3, which maps to
					// absolute index 6 + 3 − 1 = 8 and fires the buttocks event.
					int currentBar = visibleX / barItemWidthPx + 1;
					if (currentBarIndex != currentBar && currentBar <= maxBarIndex) {
						currentBarIndex = currentBar;
						int i = firstBarIndex + currentBar - 1;
						if (i == 7) {
							AnalyticsEvents.trackFunEvent("beauty_boobJob_show");
						} else if (i == 8) {
							AnalyticsEvents.trackFunEvent("beauty_buttocks_show");
						}
					}
				} else {
					// Without fill, the raw index visibleX / barItemWidthPx is used as the
					// absolute index with no offset and no upper cap.
					int currentBar = visibleX / barItemWidthPx;
					if (currentBarIndex != currentBar) {
						currentBarIndex = currentBar;
						if (currentBarIndex == 7) {
							AnalyticsEvents.trackFunEvent("beauty_boobJob_show");
						} else if (currentBarIndex == 8) {
							AnalyticsEvents.trackFunEvent("beauty_buttocks_show");
						}
					}
				}
			}
		});
		// Items that fit on the first screen plus one. Integer division truncates: 1080 / 186 is
		// 5, so the value is 6.
		firstBarIndex = BitmapUtils.screenWidth / barItemWidthPx + 1;
		maxBarIndex  = 12 - firstBarIndex;
		// Applies the default bar type 1, so the face tools show and the body tools are hidden
		// after inflation.
		setBarType(barType);


	}

	/**
	 * Hides the badges when FeatureFlags reports a subscription and shows them otherwise. Before
	 * onFinishInflate the list is null and the call does nothing.
	 */
	public void refreshVipIcons() {
		if (vipIcons != null) {
			int visibility = FeatureFlags.isSubscribed() ? View.GONE : View.VISIBLE;
			for (View v : vipIcons) {
				v.setVisibility(visibility);
			}
		}
	}

	/**
	 * Handles both the tool tab buttons and the controls inside each tool panel. Tab branches
	 * follow a fixed order: inflate the panel, switch panels, configure the tool, then log.
	 * showPanelFor and configureToolUi touch fields that only the ensure step fills, so that order
	 * matters.
	 */
	@Instrumented
	@Override
	public void onClick(View v) {
		// Forwards the click to the analytics instrumentation before any handling.
		VdsAgent.onClick(this, v);
		// Every click, including paint, erase, undo and redo, is ignored until a source bitmap has
		// been set.
		if(sourceBitmap==null){return;}
		int id = v.getId();

		// One-key has no first-use tip. Its processing is started later by the delayed messages
		// that configureToolUi posts.
		if (id == R.id.onekey_beauty_button) {
			ensureOnekeyPanel();

			showPanelFor(id);
			configureToolUi(id);
            logButtonClick(R.id.onekey_beauty_button);

		} else if (id == R.id.mopi_beauty_button) {
			// Pattern shared by most tools: a persisted first-use flag shows the guide tip only
			// the first time the tool is opened, and the flag is saved before the tip is shown.
			if (!UserSettings.isHasUseSmooth()) {
				UserSettings.setHasUseSmooth(true);
				showTip(9);
			}
			ensureMopiPanel();

			showPanelFor(id);
			configureToolUi(id);
            logButtonClick(R.id.mopi_beauty_button);

		} else if (id == R.id.repair_button) {
			if (!UserSettings.isHasUseHealing()) {
				UserSettings.setHasUseHealing(true);
				showTip(2);
			}
			ensureRepairPanel();

			showPanelFor(id);
			configureToolUi(id);
            logButtonClick(R.id.repair_button);

		} else if (id == R.id.whitening_beauty_button) {
			if (!UserSettings.isHasUseGlow()) {
				UserSettings.setHasUseGlow(true);
				showTip(10);
			}
			ensureWhitenPanel();

			showPanelFor(id);
			configureToolUi(id);
		} else if (id == R.id.complexion_beauty_button) {
			ensureComplexionPanel();

			showPanelFor(id);
			configureToolUi(id);
		} else if (id == R.id.hair_beauty_button) {
			if (!UserSettings.isHasUseHairColor()) {
				UserSettings.setHasUseHairColor(true);
				showTip(6);
			}
			ensureHairPanel();

			showPanelFor(id);
			configureToolUi(id);
            logButtonClick(R.id.hair_beauty_button);
		} else if (id == R.id.lip_beauty_button) {
			if (!UserSettings.isHasUseLipstick()) {
				UserSettings.setHasUseLipstick(true);
				showTip(7);
			}
			ensureLipPanel();

			showPanelFor(id);
			configureToolUi(id);
            logButtonClick(R.id.lip_beauty_button);
		} else if (id == R.id.eyes_beauty_button) {
			if (!UserSettings.isHasUseEyeTuner()) {
				UserSettings.setHasUseEyeTuner(true);
				showTip(11);
			}
			ensureEyesPanel();

			showPanelFor(id);
			configureToolUi(id);
            logButtonClick(R.id.eyes_beauty_button);
		} else if (id == R.id.tail_beauty_button) {
			if (!UserSettings.isHasUseTaller()) {
				UserSettings.setHasUseTaller(true);
				showTip(8);
			}
			ensureTailPanel();

			showPanelFor(id);
			configureToolUi(id);
            logButtonClick(R.id.tail_beauty_button);
		} else if (id == R.id.whiten_teeth_button) {
			if (!UserSettings.isHasUseWhiten()) {
				UserSettings.setHasUseWhiten(true);
				showTip(3);
			}
			ensureWhitenTeethPanel();

			showPanelFor(id);
			configureToolUi(id);
            logButtonClick(R.id.whiten_teeth_button);
		} else if (id == R.id.switch_paint) {
			hairPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);

			hairEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			hairColorView.usePaint();
		} else if (id == R.id.switch_earse) {
			hairPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint);
			hairEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser_light);
			hairColorView.useEraser();
		} else if (id == R.id.lip_switch_paint) {
			lipPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			lipEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			lipView.usePaint();
		} else if (id == R.id.lip_switch_earse) {
			lipPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint);
			lipEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser_light);
			lipView.useEraser();
		} else if (id == R.id.whiten_teeth_switch_paint) {
			whitenTeethPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			whitenTeethEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			whiteTeethBrushView.usePaint();

		} else if (id == R.id.whiten_teeth_switch_earse) {
			whitenTeethPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint);
			whitenTeethEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser_light);

			whiteTeethBrushView.useEraser();
		} else if (id == R.id.mopi_switch_paint) {
			// Selected state here is what the touch listener from ensureMopiPanel reads.
			// setBrushPressed is only driven while the paint switch is selected.
			mopiPaintSwitch.setSelected(true);
			mopiEraseSwitch.setSelected(false);
			mopiPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			mopiEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			mopiBrushView.usePaint();
		} else if (id == R.id.mopi_switch_earse) {
			mopiPaintSwitch.setSelected(false);
			mopiEraseSwitch.setSelected(true);
			mopiPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint);
			mopiEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser_light);

			mopiBrushView.useEraser();
		} else if (id == R.id.whiten_switch_paint) {
			whitenPaintSwitch.setSelected(true);
			whitenEraseSwitch.setSelected(false);
			whitenPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			whitenEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			whitenrView.usePaint();

		} else if (id == R.id.whiten_switch_earse) {
			whitenPaintSwitch.setSelected(false);
			whitenEraseSwitch.setSelected(true);
			whitenPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint);
			whitenEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser_light);
			whitenrView.useEraser();

		} else if (id == R.id.color_hair_undo) {
			// Undo goes to the active tool's view. Tools without a branch here, such as tail,
			// breast and buttocks, ignore the undo button.
			if (currentButtonId == R.id.hair_beauty_button) {
				hairColorView.undo();
			} else if (currentButtonId == R.id.eyes_beauty_button) {
				bigEyesView.undo();
			} else if (currentButtonId == R.id.lip_beauty_button) {
				lipView.undo();
			} else if (currentButtonId == R.id.whiten_teeth_button) {
				whiteTeethBrushView.undo();
			} else if (currentButtonId == R.id.mopi_beauty_button) {
				mopiBrushView.undo();
			} else if (currentButtonId == R.id.whitening_beauty_button) {
				whitenrView.undo();
			} else if (currentButtonId == R.id.repair_button) {
				repairView.undo();
			} else if (currentButtonId == R.id.male_abs_button) {
				muscleStickerView.undo();
			} else if(currentButtonId == R.id.female_abs_button){
				muscleStickerView.undo();
			} else if(currentButtonId == R.id.pecs_button){
				muscleStickerView.undo();
			} else if(currentButtonId==R.id.eyes_shadow_button){
				eyeDecorationView.undo();
			} else if(currentButtonId==R.id.eyes_lash_button){
				eyeDecorationView.undo();
			} else if(currentButtonId==R.id.contact_lense_button){
				eyeDecorationView.undo();
			} else if(currentButtonId==R.id.bicep_button){
				eyeDecorationView.undo();
			}

		} else if (id ==  R.id.muscle_redo) {
			// Redo exists only for the sticker based tools. Their listeners are also the only code
			// that shows muscleRedoButton.
			if (currentButtonId == R.id.male_abs_button) {
				muscleStickerView.redo();
			} else if(currentButtonId == R.id.female_abs_button){
				muscleStickerView.redo();
			} else if(currentButtonId == R.id.pecs_button){
				muscleStickerView.redo();
			} else if(currentButtonId==R.id.eyes_shadow_button){
				eyeDecorationView.redo();
			} else if(currentButtonId==R.id.eyes_lash_button){
				eyeDecorationView.redo();
			} else if(currentButtonId==R.id.contact_lense_button){
				eyeDecorationView.redo();
			} else if(currentButtonId==R.id.bicep_button){
				eyeDecorationView.redo();
			}
		}
		else if (id == R.id.tail_reset) {
			// After a reset there is nothing to compare, so both the reset and the compare buttons
			// are hidden.
			mTailImageView.reset();
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);

		} else if (id == R.id.boobjob_beauty_button) {
			// Breast and buttocks share the same first-use pattern as the face tools.
			if (!UserSettings.isHasUseBoobjob()) {
				UserSettings.setHasUseBoobjob(true);
				showTip(4);
			}
			ensureBreastPanel();
			showPanelFor(id);
			configureToolUi(id);
			logButtonClick(R.id.boobjob_beauty_button);
		} else if (id == R.id.buttocks_beauty_button) {
			if (!UserSettings.isHasUseButtocks()) {
				UserSettings.setHasUseButtocks(true);
				showTip(5);
			}
			ensureButtocksPanel();
			showPanelFor(id);
			configureToolUi(id);
			logButtonClick(R.id.buttocks_beauty_button);
		} else if (id == R.id.female_abs_button) {
			// Both abs buttons check both abs flags, so only the abs tool opened first shows a
			// tip. Opening female abs first sets its flag and shows tip 13, and male abs then
			// shows nothing.
			if (!UserSettings.isHasUseFemaleAbs() && !UserSettings.isHasUseMaleAbs()) {
				UserSettings.setHasUseFemaleAbs(true);
				showTip(13);
			}
			// The number is passed to MuscleStickerBarView.setMuscleBarType, and the same inflated
			// bar is reused for all three muscle tools.
			ensureMusclePanel(112);
			showPanelFor(id);
			configureToolUi(id);
			logButtonClick(R.id.female_abs_button);
		} else if(id==R.id.male_abs_button){
			if (!UserSettings.isHasUseMaleAbs() && !UserSettings.isHasUseFemaleAbs()) {
				UserSettings.setHasUseMaleAbs(true);
				showTip(12);
			}
			ensureMusclePanel(111);
			showPanelFor(id);
			configureToolUi(id);
			logButtonClick(R.id.male_abs_button);
		} else if(id==R.id.pecs_button){
			ensureMusclePanel(113);
			showPanelFor(id);
			configureToolUi(id);
			logButtonClick(R.id.pecs_button);
		}else if(id==R.id.bicep_button){
			// The bicep button is served by the eye decoration panel and view, with its own type
			// number passed to loadStickers.
			ensureEyeDecorationPanel(114);
			showPanelFor(id);
			configureToolUi(id);
			logButtonClick(R.id.bicep_button);
		}else if(id==R.id.eyes_shadow_button){
			ensureEyeDecorationPanel(111);
			showPanelFor(id);
			configureToolUi(id);
			logButtonClick(R.id.eyes_shadow_button);
		}else if(id==R.id.eyes_lash_button){
			ensureEyeDecorationPanel(112);
			showPanelFor(id);
			configureToolUi(id);
			logButtonClick(R.id.eyes_lash_button);
		}else if(id==R.id.contact_lense_button){
			ensureEyeDecorationPanel(113);
			showPanelFor(id);
			configureToolUi(id);
            logButtonClick(R.id.contact_lense_button);
		}

	}

    /**
     * Sends one editor function click event and stores the tool's name through
     * UserSettings.setSaveFunctionName. Ids not listed send and store nothing.
     */
    private void logButtonClick(int buttonId) {
        switch (buttonId) {
            case R.id.hair_beauty_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_hairdye_click");
				UserSettings.setSaveFunctionName("hairdye");
                break;
            case R.id.mopi_beauty_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_smooth_click");
				UserSettings.setSaveFunctionName("smooth");
                break;
            case R.id.onekey_beauty_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_retouch_click");
				UserSettings.setSaveFunctionName("retouch");
                break;
            case R.id.eyes_beauty_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_eye tune_click");
				UserSettings.setSaveFunctionName("eye tune");
                break;
            case R.id.repair_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_healing_click");
				UserSettings.setSaveFunctionName("healing");
                break;
            case R.id.whiten_teeth_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_whiten_click");
				UserSettings.setSaveFunctionName("whiten");
                break;
            case R.id.lip_beauty_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_lip stick_click");
				UserSettings.setSaveFunctionName("lip stick");
                break;
            case R.id.boobjob_beauty_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_boob job_click");
				UserSettings.setSaveFunctionName("boob job");
                break;
            case R.id.buttocks_beauty_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_buttocks_click");
				UserSettings.setSaveFunctionName("buttocks");
                break;
            case R.id.tail_beauty_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_taller_click");
				UserSettings.setSaveFunctionName("taller");
                break;
            case R.id.female_abs_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_female abs_click");
				UserSettings.setSaveFunctionName("female abs");
                break;
            case R.id.male_abs_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_male abs_click");
				UserSettings.setSaveFunctionName("male abs");
                break;
            case R.id.pecs_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_pecs_click");
				UserSettings.setSaveFunctionName("pecs");
                break;
            case R.id.bicep_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_bicep_click");
				UserSettings.setSaveFunctionName("bicep");
                break;
            case R.id.eyes_shadow_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_eye shadow_click");
				UserSettings.setSaveFunctionName("eye shadow");
                break;
            case R.id.eyes_lash_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_eye lash_click");
				UserSettings.setSaveFunctionName("eye lash");
                break;
            case R.id.contact_lense_button:
            	AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_contact lense_click");
				UserSettings.setSaveFunctionName("contact lense");
                break;
            default:
                break;
        }
    }

    /**
     * First hides every child of operationPanel, then shows the active tool's settings stub and
     * overlay and hides the button bar. GPU-filter tools and sticker tools keep imageView visible
     * and draw over it; brush and warp tools hide it and draw in their own overlay view.
     */
    private void showPanelFor(int buttonId) {
		 currentButtonId = buttonId;
		// Clearing every panel child first means only one tool's settings are visible at a time,
		// whichever tool was open before.
		int childCount =  operationPanel.getChildCount();
		for (int i=0; i<childCount; i++){
			View child = operationPanel.getChildAt(i);
			child.setVisibility(View.GONE);
		}
		if (currentButtonId == R.id.onekey_beauty_button) {
			imageView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			onekeyStub.setVisibility(View.VISIBLE);
		} else if (currentButtonId == R.id.whitening_beauty_button) {
			imageView.setVisibility(View.GONE);
			buttonScrollView.setVisibility(View.GONE);
			brightenStub.setVisibility(View.VISIBLE);
			whitenrView.setVisibility(View.VISIBLE);
		} else if (currentButtonId == R.id.complexion_beauty_button) {
			imageView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			complexionStub.setVisibility(View.VISIBLE);
		} else if (currentButtonId == R.id.mopi_beauty_button) {
			imageView.setVisibility(View.GONE);
			mopiBrushView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			mopiStub.setVisibility(View.VISIBLE);

		} else if (currentButtonId == R.id.hair_beauty_button) {
			imageView.setVisibility(View.GONE);
			hairColorView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			hairStub.setVisibility(View.VISIBLE);
		} else if (currentButtonId == R.id.lip_beauty_button) {
			imageView.setVisibility(View.GONE);
			lipView.setVisibility(View.VISIBLE);

			buttonScrollView.setVisibility(View.GONE);
			lipStub.setVisibility(View.VISIBLE);
		} else if (currentButtonId == R.id.eyes_beauty_button) {
			imageView.setVisibility(View.GONE);
			bigEyesView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			eyesBeautyPanel.setVisibility(View.VISIBLE);
		} else if (currentButtonId == R.id.tail_beauty_button) {
			imageView.setVisibility(View.GONE);
			mTailImageView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			tailStub.setVisibility(View.VISIBLE);
		} else if (currentButtonId == R.id.repair_button) {
			imageView.setVisibility(View.GONE);
			repairView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			repairStub.setVisibility(View.VISIBLE);
		} else if (currentButtonId == R.id.whiten_teeth_button) {
			imageView.setVisibility(View.GONE);
			whiteTeethBrushView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			whitenTeethStub.setVisibility(View.VISIBLE);

		} else if (currentButtonId == R.id.boobjob_beauty_button) {
			imageView.setVisibility(View.GONE);
			breastView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			breastStub.setVisibility(View.VISIBLE);

		} else if (currentButtonId == R.id.buttocks_beauty_button) {
			imageView.setVisibility(View.GONE);
			buttocksView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			buttocksStub.setVisibility(View.VISIBLE);
		}else if (currentButtonId == R.id.male_abs_button){
			imageView.setVisibility(View.VISIBLE);
			muscleStickerView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			muscleStickerBar.setVisibility(View.VISIBLE);
		}else if (currentButtonId == R.id.female_abs_button){
			imageView.setVisibility(View.VISIBLE);
			muscleStickerView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			muscleStickerBar.setVisibility(View.VISIBLE);
		}else if (currentButtonId == R.id.pecs_button){
			imageView.setVisibility(View.VISIBLE);
			muscleStickerView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			muscleStickerBar.setVisibility(View.VISIBLE);
		} else if (currentButtonId == R.id.eyes_shadow_button){
			imageView.setVisibility(View.VISIBLE);
			eyeDecorationView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			eyeDecorationBar.setVisibility(View.VISIBLE);
		} else if (currentButtonId == R.id.eyes_lash_button){
			imageView.setVisibility(View.VISIBLE);
			eyeDecorationView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			eyeDecorationBar.setVisibility(View.VISIBLE);
		} else if (currentButtonId == R.id.contact_lense_button){
			imageView.setVisibility(View.VISIBLE);
			eyeDecorationView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			eyeDecorationBar.setVisibility(View.VISIBLE);
		} else if (currentButtonId == R.id.bicep_button){
			imageView.setVisibility(View.VISIBLE);
			eyeDecorationView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.GONE);
			eyeDecorationBar.setVisibility(View.VISIBLE);
		}else {
			// Any id without a tool branch, including -1, returns to the button bar and hides
			// every overlay. This branch dereferences all overlay views, so each setter must have
			// been called.
			hairColorView.setVisibility(View.GONE);
			lipView.setVisibility(View.GONE);
			bigEyesView.setVisibility(View.GONE);
			mTailImageView.setVisibility(View.GONE);
			repairView.setVisibility(View.GONE);
			whiteTeethBrushView.setVisibility(View.GONE);
			whitenrView.setVisibility(View.GONE);
			mopiBrushView.setVisibility(View.GONE);
			breastView.setVisibility(View.GONE);
			buttocksView.setVisibility(View.GONE);
			muscleStickerView.setVisibility(View.GONE);
			eyeDecorationView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the working bitmap into the chosen tool, sets the undo and compare buttons from the
	 * tool's existing history, sets the confirm button and the title, and finally swaps the
	 * activity's sub panel for the bottom panel. The swap happens for -1 as well, and callers such
	 * as resetTool then reverse it in eraser mode.
	 */
	private void configureToolUi(int buttonId) {
		if (buttonId == R.id.onekey_beauty_button) {
			// Clears the run flags, puts the original into the cover image for onCompareTouch, and
			// schedules the spinner at 200 ms and the task at 400 ms. Confirm stays off until the
			// handler shows the result.
			onekeyBitmapReady = false;
			processedReady = false;
			coverImage.setImageBitmap(getSrcBitmap());
			// Reloads the same bitmap into the GPU view through deleteImage and setImage. The size
			// is unchanged, so no refit happens.
			setSrcBitmap(getSrcBitmap());
			imageView.setFilter(whiteBalanceToneFilter);
			handler.sendEmptyMessageDelayed(msgLoadingDone, 200);
			handler.sendEmptyMessageDelayed(msgOneKeyBeauty, 400);
			editActivity.setConfirmEnabled(false);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_onekey_beauty, -1);
		} else if (buttonId == R.id.whitening_beauty_button) {

			if (whitenrView.canUndo()) {
				undoButton.setVisibility(View.VISIBLE);
				colorSwitchView.setVisibility(View.VISIBLE);
			} else {
				undoButton.setVisibility(View.GONE);
				colorSwitchView.setVisibility(View.GONE);
			}
			whitenrView.setBitmap(sourceBitmap);
			editActivity.setConfirmEnabled(true);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_brighten, R.drawable.tool_icon_help);
		} else if (buttonId == R.id.complexion_beauty_button) {
			coverImage.setImageBitmap(getSrcBitmap());
			complexionSeekBar.reset();
			setSrcBitmap(getSrcBitmap());
			imageView.setFilter(whiteBalaneFilter);
			// Pushes the just reset slider value into the filter before rendering, so the preview
			// matches the slider.
			applyComplexionProgress(complexionSeekBar.getProgress());
			imageView.requestRender();
			editActivity.setConfirmEnabled(true);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_complexion, -1);
		} else if (buttonId == R.id.mopi_beauty_button) {
			onekeyBitmapReady = false;
			processedReady = false;
			// Smoothing schedules the task at 10 ms, ahead of the spinner at 50 ms. The task uses
			// a fixed level of 70, which becomes a BeautyProcessor percent of 14.
			handler.sendEmptyMessageDelayed(msgLoadingDone, 50);
			handler.sendEmptyMessageDelayed(msgBeautyPreview, 10);
			if (mopiBrushView.canUndo()) {
				undoButton.setVisibility(View.VISIBLE);
				colorSwitchView.setVisibility(View.VISIBLE);
			} else {
				undoButton.setVisibility(View.GONE);
				colorSwitchView.setVisibility(View.GONE);
			}
			mopiBrushView.setBitmap(sourceBitmap);
			editActivity.setConfirmEnabled(true);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_mopi, R.drawable.tool_icon_help);

		} else if (buttonId == R.id.hair_beauty_button) {
			if (hairColorView.canUndo()) {
				undoButton.setVisibility(View.VISIBLE);
				colorSwitchView.setVisibility(View.VISIBLE);
			} else {
				undoButton.setVisibility(View.GONE);
				colorSwitchView.setVisibility(View.GONE);
			}
			// Starts with the first color in the list, which matches the selection of position 0
			// that the reset paths restore.
			ListItem listItem = hairColorAdapter.getListItem(0);
			if (listItem instanceof HairColorItem) {
				HairColorItem color = (HairColorItem) listItem;
				int colorValue = color.getColor();
				hairColorView.setBitmap(sourceBitmap, colorValue);
			}
			editActivity.setConfirmEnabled(true);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_hair, R.drawable.tool_icon_help);
			// When the hair tip setting is on, a tip layer is inflated and centred in the
			// activity's operation bar.
			if (UserSettings.isEditShowHairColorTip()) {//引导
				RelativeLayout bottomBar = editActivity.showOperationBar();
				View layer = editActivity.getLayoutInflater().inflate(R.layout.image_edit_beauty_hair_color_tip, null);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
				bottomBar.addView(layer, params);
			}

		} else if (buttonId == R.id.lip_beauty_button) {
			if (lipView.canUndo()) {
				undoButton.setVisibility(View.VISIBLE);
				colorSwitchView.setVisibility(View.VISIBLE);
			} else {
				undoButton.setVisibility(View.GONE);
				colorSwitchView.setVisibility(View.GONE);
			}
			ListItem listItem = lipColorAdapter.getListItem(0);
			if (listItem instanceof LipColorItem) {
				LipColorItem color = (LipColorItem) listItem;
				int colorValue = color.getColor();

				int type = color.getType();
				lipView.setBitmap(sourceBitmap, colorValue, type);
			}
			editActivity.setConfirmEnabled(true);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_lip, R.drawable.tool_icon_help);
			if (UserSettings.isEditShowHairColorTip()) {//引导
				RelativeLayout bottomBar = editActivity.showOperationBar();
				View layer = editActivity.getLayoutInflater().inflate(R.layout.image_edit_beauty_hair_color_tip, null);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
				bottomBar.addView(layer, params);
			}

		} else if (buttonId == R.id.eyes_beauty_button) {
			if (bigEyesView.canUndo()) {
				undoButton.setVisibility(View.VISIBLE);
				colorSwitchView.setVisibility(View.VISIBLE);
			} else {
				undoButton.setVisibility(View.GONE);
				colorSwitchView.setVisibility(View.GONE);
			}
			// Resets the slider before the view gets the bitmap. The eyes view keeps a separate
			// original copy for compare and undo.
			eyesSeekBar.reset();
			bigEyesView.setOriginalBitmap(sourceBitmap);
			bigEyesView.setBitmap(sourceBitmap,true);
			editActivity.setConfirmEnabled(true);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_big_eyes, R.drawable.tool_icon_help);
		} else if (buttonId == R.id.tail_beauty_button) {
			// Tail tracks modification with isModified rather than undo history, and shows its
			// reset button instead of undo.
			if (mTailImageView.isModified()) {
				tailResetButton.setVisibility(View.VISIBLE);
				colorSwitchView.setVisibility(View.VISIBLE);
			} else {
				tailResetButton.setVisibility(View.GONE);
				colorSwitchView.setVisibility(View.GONE);
			}
			tailSeekBar.reset();
			mTailImageView.setBitmap(sourceBitmap,true);
			editActivity.setConfirmEnabled(true);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_tail, R.drawable.tool_icon_help);

		} else if (buttonId == R.id.whiten_teeth_button) {
			if (whiteTeethBrushView.canUndo()) {
				undoButton.setVisibility(View.VISIBLE);
				colorSwitchView.setVisibility(View.VISIBLE);
			} else {
				undoButton.setVisibility(View.GONE);
				colorSwitchView.setVisibility(View.GONE);
			}
			whiteTeethBrushView.setBitmap(sourceBitmap);
			editActivity.setConfirmEnabled(true);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_whiten_teeth, R.drawable.tool_icon_help);


		} else if (buttonId == R.id.repair_button) {
			if (repairView.canUndo()) {
				undoButton.setVisibility(View.VISIBLE);
				colorSwitchView.setVisibility(View.VISIBLE);
			} else {
				undoButton.setVisibility(View.GONE);
				colorSwitchView.setVisibility(View.GONE);
			}
			repairView.setOriginalBitmap(sourceBitmap);
			repairView.setBitmap(sourceBitmap,true);
			editActivity.setConfirmEnabled(true);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_repair, R.drawable.tool_icon_help);
		} else if (buttonId == R.id.boobjob_beauty_button) {
			// Breast and buttocks have no undo; their slider listener shows the compare button
			// once it moves.
			colorSwitchView.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			breastView.setOriginalBitmap(sourceBitmap);
			breastView.setBitmapInternal(sourceBitmap,true);
			editActivity.setConfirmEnabled(true);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_boobjob, R.drawable.tool_icon_help);

		} else if (buttonId == R.id.buttocks_beauty_button) {
			colorSwitchView.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			buttocksView.setOriginalBitmap(sourceBitmap);
			buttocksView.setBitmapInternal(sourceBitmap,true);
			editActivity.setConfirmEnabled(true);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_buttocks, R.drawable.tool_icon_help);
		} else if(buttonId == R.id.male_abs_button) {
			colorSwitchView.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			// Sticker tools draw through the GPU view bound here. Confirm stays off until
			// onStickersStateChanged reports that stickers exist.
			muscleStickerView.bindGpuView(imageView,sourceBitmap);
			editActivity.setConfirmEnabled(false);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_male_abs, -1);
		} else if(buttonId == R.id.female_abs_button) {
			colorSwitchView.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			muscleStickerView.bindGpuView(imageView,sourceBitmap);
			editActivity.setConfirmEnabled(false);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_female_abs, -1);
		} else if(buttonId == R.id.pecs_button) {
			colorSwitchView.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			muscleRedoButton.setVisibility(View.GONE);
			muscleStickerView.bindGpuView(imageView,sourceBitmap);
			editActivity.setConfirmEnabled(false);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_pecs, -1);
		} else if(buttonId == R.id.eyes_shadow_button) {
			colorSwitchView.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			muscleRedoButton.setVisibility(View.GONE);
			// Eye decoration tools, bicep among them, call setup with the GPU view and the working
			// bitmap. Confirm waits for onFilterStateChanged.
			eyeDecorationView.setup(imageView,sourceBitmap);
			editActivity.setConfirmEnabled(false);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_eye_shadow, -1);
		} else if(buttonId == R.id.eyes_lash_button) {
			colorSwitchView.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			muscleRedoButton.setVisibility(View.GONE);
			eyeDecorationView.setup(imageView,sourceBitmap);
			editActivity.setConfirmEnabled(false);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_eye_lash, -1);
		} else if(buttonId == R.id.contact_lense_button) {
			colorSwitchView.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			muscleRedoButton.setVisibility(View.GONE);
			eyeDecorationView.setup(imageView,sourceBitmap);
			editActivity.setConfirmEnabled(false);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_contact_lense, -1);
		} else if(buttonId == R.id.bicep_button) {
			colorSwitchView.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			muscleRedoButton.setVisibility(View.GONE);
			eyeDecorationView.setup(imageView,sourceBitmap);
			editActivity.setConfirmEnabled(false);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty_bicep, -1);
		}else {
			// -1 and any other id restore the plain working bitmap in the GPU view.
			imageView.getGPUImage().deleteImage();
			imageView.setImage(getSrcBitmap());
		}
		// Tail is the only tool that hides the sub panel with the sliding variant.
		if (buttonId == R.id.tail_beauty_button) {
			editActivity.hideSubPanelAndSlide();
		}else {
			editActivity.hideSubPanel();
		}
		editActivity.showBottomPanel();
	}

	/**
	 * Undoes the given tool's unsaved work and restores its controls to their defaults, keeping
	 * its panel open. Given -1 or an unknown id, it returns to the button bar through
	 * showPanelFor(-1) and configureToolUi(-1). In eraser mode it then shows the sub panel instead
	 * of the bottom panel.
	 */
	private void resetTool(int buttonId) {
		if (buttonId == R.id.onekey_beauty_button) {
			// Cancelling the task and removing every queued message stops a late result from being
			// applied after the reset.
			if (null != beautyTask && !beautyTask.isCancelled()) {
				beautyTask.cancel(true);
			}
			handler.removeMessages(msgLoadingDone);
			handler.removeMessages(msgOneKeyBeauty);
			handler.removeMessages(msgApplyBitmap);
			if (null != loadingView) {
				loadingView.stopLoading();
			}
			// hintAnimator.cancel() fires onAnimationCancel and onAnimationEnd, and each posts
			// msgApplyBitmap, so those posts are removed again right after the cancel.
			// Clearing cachedBitmap below also keeps the processed image from coming back.
			if (hintAnimator != null && hintAnimator.isRunning()) {
				hintAnimator.cancel();
				handler.removeMessages(msgApplyBitmap);
			}

			// Swaps in the neutral filter and reloads the working bitmap, so the GPU view shows
			// the unprocessed source again.
			imageView.setFilter(emptyFilter);
			setSrcBitmap(getSrcBitmap());
			cachedBitmap = null;
			onekeyBitmapReady = false;
			processedReady = false;
			loadingDone = false;
			messageQueued = false;

		} else if (buttonId == R.id.whitening_beauty_button) {
			// 50 is the stroke width that ensureWhitenPanel starts with, so a reset looks like a
			// freshly opened tool.
			whitenStrokeSeekBar.setProgress(50);
			whitenrView.reset();
			whitenPaintSwitch.setSelected(true);
			whitenEraseSwitch.setSelected(false);
			whitenPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			whitenEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			undoButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		} else if (buttonId == R.id.complexion_beauty_button) {
			imageView.setFilter(emptyFilter);
			setSrcBitmap(getSrcBitmap());
		} else if (buttonId == R.id.mopi_beauty_button) {
			if (null != beautyTask && !beautyTask.isCancelled()) {
				beautyTask.cancel(true);
			}
			handler.removeMessages(msgLoadingDone);
			handler.removeMessages(msgBeautyPreview);
			handler.removeMessages(msgApplyBitmap);
			if (null != loadingView) {
				loadingView.stopLoading();
			}
			cachedBitmap = null;
			onekeyBitmapReady = false;
			processedReady = false;
			loadingDone = false;
			messageQueued = false;

			mopiStrokeSeekBar.setProgress(50);
			mopiBrushView.reset();
			mopiPaintSwitch.setSelected(true);
			mopiEraseSwitch.setSelected(false);
			mopiPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			mopiEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			undoButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		} else if (buttonId == R.id.hair_beauty_button) {
			hairStrokeSeekBar.setProgress(50);
			hairColorAdapter.setSelectedPosition(0);
			hairColorView.reset();
			hairPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			hairEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);

			undoButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		} else if (buttonId == R.id.lip_beauty_button) {
			lipStrokeSeekBar.setProgress(50);
			lipColorAdapter.setSelectedPosition(0);
			lipView.reset();
			lipPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			lipEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			undoButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		} else if (buttonId == R.id.eyes_beauty_button) {
			bigEyesView.reset();
			undoButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		} else if (buttonId == R.id.tail_beauty_button) {
			mTailImageView.reset();
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);

		} else if (buttonId == R.id.whiten_teeth_button) {
			whitenTeethStrokeSeekBar.setProgress(50);
			whiteTeethBrushView.reset();

			whitenTeethPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			whitenTeethEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			undoButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);

		} else if (buttonId == R.id.repair_button) {
			repairView.reset();
			undoButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		} else if (buttonId == R.id.boobjob_beauty_button) {
			breastView.resetEditing();
			// Each slider goes back to the value its ensure method set: 0 for breast and 50 for
			// buttocks.
			breastSeekBar.setProgress(0);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		} else if (buttonId == R.id.buttocks_beauty_button) {
			buttocksView.resetEditing();
			buttocksSeekBar.setProgress(50);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		} else if(buttonId ==  R.id.male_abs_button) {
			// Sticker tools also reset the GPU view's image matrix and clear the bar selection,
			// put the neutral filter back, and hide every shared control they may have shown.
			imageView.resetImageMatrix();
			muscleStickerView.reset();
			muscleStickerBar.clearSelection();
			imageView.setFilter(emptyFilter);
			muscleRedoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		} else if(buttonId ==  R.id.female_abs_button) {
			imageView.resetImageMatrix();
			muscleStickerView.reset();
			muscleStickerBar.clearSelection();
			imageView.setFilter(emptyFilter);
			muscleRedoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		} else if(buttonId ==  R.id.pecs_button) {
			imageView.resetImageMatrix();
			muscleStickerView.reset();
			muscleStickerBar.clearSelection();
			imageView.setFilter(emptyFilter);
			muscleRedoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		}else if(buttonId == R.id.eyes_shadow_button){
			imageView.resetImageMatrix();
			eyeDecorationView.reset();
			eyeDecorationBar.clearSelection();
			imageView.setFilter(emptyFilter);
			muscleRedoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		}else if(buttonId == R.id.eyes_lash_button){
			imageView.resetImageMatrix();
			eyeDecorationView.reset();
			eyeDecorationBar.clearSelection();
			imageView.setFilter(emptyFilter);
			muscleRedoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		}else if(buttonId == R.id.contact_lense_button){
			imageView.resetImageMatrix();
			eyeDecorationView.reset();
			eyeDecorationBar.clearSelection();
			imageView.setFilter(emptyFilter);
			muscleRedoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		}else if(buttonId == R.id.bicep_button){
			imageView.resetImageMatrix();
			eyeDecorationView.reset();
			eyeDecorationBar.clearSelection();
			imageView.setFilter(emptyFilter);
			muscleRedoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
		}else {
			// Reached with -1 from the commit and revert paths, after the tool-specific reset, to
			// leave the tool.
			currentButtonId = -1;
			showPanelFor(-1);
			configureToolUi(-1);
		}
		// Eraser mode keeps the sub panel on screen and hides the bottom panel that
		// configureToolUi just showed.
		if (editActivity.isEraserMode()) {
			editActivity.showSubPanel();
			editActivity.hideBottomPanel();
		}
	}

	/**
	 * Eraser-mode counterpart of resetTool(-1). It hides every overlay, shows the GPU view and the
	 * button bar, reloads the working bitmap, and swaps to the sub panel. It does not touch
	 * operationPanel's children; resetToolState hides the tool's stub before this runs.
	 */
	private void resetToMainView() {
		currentButtonId = -1;
		hairColorView.setVisibility(View.GONE);
		lipView.setVisibility(View.GONE);
		bigEyesView.setVisibility(View.GONE);
		mTailImageView.setVisibility(View.GONE);
		repairView.setVisibility(View.GONE);
		whiteTeethBrushView.setVisibility(View.GONE);
		whitenrView.setVisibility(View.GONE);
		mopiBrushView.setVisibility(View.GONE);
		breastView.setVisibility(View.GONE);
		buttocksView.setVisibility(View.GONE);
		muscleStickerView.setVisibility(View.GONE);
		eyeDecorationView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		buttonScrollView.setVisibility(View.VISIBLE);
		// deleteImage before setImage clears the GPU view's previous image, so the committed
		// result replaces it.
		imageView.getGPUImage().deleteImage();
		imageView.setImage(getSrcBitmap());
		editActivity.showSubPanel();
		editActivity.hideBottomPanel();
	}

	/**
	 * Same per-tool resets as resetTool, but each branch also hides that tool's settings stub or
	 * sticker bar. The fallback inlines resetToMainView's view changes without the panel swap.
	 */
	private void resetToolState(int id) {
		if (id == R.id.onekey_beauty_button) {
			if (null != beautyTask && !beautyTask.isCancelled()) {
				beautyTask.cancel(true);
			}
			handler.removeMessages(msgLoadingDone);
			handler.removeMessages(msgOneKeyBeauty);
			handler.removeMessages(msgApplyBitmap);
			if (null != loadingView) {
				loadingView.stopLoading();
			}
			if (hintAnimator != null && hintAnimator.isRunning()) {
				hintAnimator.cancel();
				handler.removeMessages(msgApplyBitmap);
			}

			imageView.setFilter(emptyFilter);
			setSrcBitmap(getSrcBitmap());
			// Hides only this tool's stub. The other panels were already hidden when showPanelFor
			// opened this tool.
			onekeyStub.setVisibility(View.GONE);
			cachedBitmap = null;
			onekeyBitmapReady = false;
			processedReady = false;
			loadingDone = false;
			messageQueued = false;

		} else if (id == R.id.whitening_beauty_button) {
			whitenStrokeSeekBar.setProgress(50);
			whitenrView.reset();
			whitenPaintSwitch.setSelected(true);
			whitenEraseSwitch.setSelected(false);
			whitenPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			whitenEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			undoButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			brightenStub.setVisibility(View.GONE);
		} else if (id == R.id.complexion_beauty_button) {
			imageView.setFilter(emptyFilter);
			setSrcBitmap(getSrcBitmap());
			complexionStub.setVisibility(View.GONE);
		} else if (id == R.id.mopi_beauty_button) {
			if (null != beautyTask && !beautyTask.isCancelled()) {
				beautyTask.cancel(true);
			}
			handler.removeMessages(msgLoadingDone);
			handler.removeMessages(msgBeautyPreview);
			handler.removeMessages(msgApplyBitmap);
			if (null != loadingView) {
				loadingView.stopLoading();
			}
			cachedBitmap = null;
			onekeyBitmapReady = false;
			processedReady = false;
			loadingDone = false;
			messageQueued = false;

			mopiStrokeSeekBar.setProgress(50);
			mopiBrushView.reset();
			mopiPaintSwitch.setSelected(true);
			mopiEraseSwitch.setSelected(false);
			mopiPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			mopiEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			undoButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			mopiStub.setVisibility(View.GONE);
		} else if (id == R.id.hair_beauty_button) {
			hairStrokeSeekBar.setProgress(50);
			hairColorAdapter.setSelectedPosition(0);
			hairColorView.reset();
			hairPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			hairEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);

			undoButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			hairStub.setVisibility(View.GONE);
		} else if (id == R.id.lip_beauty_button) {
			lipStrokeSeekBar.setProgress(50);
			lipColorAdapter.setSelectedPosition(0);
			lipView.reset();
			lipPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			lipEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			undoButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			lipStub.setVisibility(View.GONE);
		} else if (id == R.id.eyes_beauty_button) {
			bigEyesView.reset();
			undoButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			eyesBeautyPanel.setVisibility(View.GONE);
		} else if (id == R.id.tail_beauty_button) {
			mTailImageView.reset();
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			tailStub.setVisibility(View.GONE);
		} else if (id == R.id.whiten_teeth_button) {
			whitenTeethStrokeSeekBar.setProgress(50);
			whiteTeethBrushView.reset();

			whitenTeethPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			whitenTeethEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			undoButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			whitenTeethStub.setVisibility(View.GONE);

		} else if (id == R.id.repair_button) {
			repairView.reset();
			undoButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			repairStub.setVisibility(View.GONE);
		} else if (id == R.id.boobjob_beauty_button) {
			breastView.resetEditing();
			breastSeekBar.setProgress(0);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			breastStub.setVisibility(View.GONE);
		} else if (id == R.id.buttocks_beauty_button) {
			buttocksView.resetEditing();
			buttocksSeekBar.setProgress(50);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			buttocksStub.setVisibility(View.GONE);
		} else if(id ==  R.id.male_abs_button) {
			imageView.resetImageMatrix();
			muscleStickerView.reset();
			muscleStickerBar.clearSelection();
			imageView.setFilter(emptyFilter);
			muscleRedoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			muscleStickerBar.setVisibility(View.GONE);
		} else if(id ==  R.id.female_abs_button) {
			imageView.resetImageMatrix();
			muscleStickerView.reset();
			muscleStickerBar.clearSelection();
			imageView.setFilter(emptyFilter);
			muscleRedoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			muscleStickerBar.setVisibility(View.GONE);
		} else if(id ==  R.id.pecs_button) {
			imageView.resetImageMatrix();
			muscleStickerView.reset();
			muscleStickerBar.clearSelection();
			imageView.setFilter(emptyFilter);
			muscleRedoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			muscleStickerBar.setVisibility(View.GONE);
		} else if(id==R.id.eyes_shadow_button){
			imageView.resetImageMatrix();
			eyeDecorationView.reset();
			eyeDecorationBar.clearSelection();
			imageView.setFilter(emptyFilter);
			muscleRedoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			eyeDecorationBar.setVisibility(View.GONE);
		} else if(id==R.id.eyes_lash_button){
			imageView.resetImageMatrix();
			eyeDecorationView.reset();
			eyeDecorationBar.clearSelection();
			imageView.setFilter(emptyFilter);
			muscleRedoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			eyeDecorationBar.setVisibility(View.GONE);
		} else if(id==R.id.contact_lense_button){
			imageView.resetImageMatrix();
			eyeDecorationView.reset();
			eyeDecorationBar.clearSelection();
			imageView.setFilter(emptyFilter);
			muscleRedoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			eyeDecorationBar.setVisibility(View.GONE);
		} else if(id==R.id.bicep_button){
			imageView.resetImageMatrix();
			eyeDecorationView.reset();
			eyeDecorationBar.clearSelection();
			imageView.setFilter(emptyFilter);
			muscleRedoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			tailResetButton.setVisibility(View.GONE);
			colorSwitchView.setVisibility(View.GONE);
			eyeDecorationBar.setVisibility(View.GONE);
		}else {
			// Fallback for -1 and unknown ids: returns to the bar without touching the sub and
			// bottom panels.
			currentButtonId = -1;
			hairColorView.setVisibility(View.GONE);
			lipView.setVisibility(View.GONE);
			bigEyesView.setVisibility(View.GONE);
			mTailImageView.setVisibility(View.GONE);
			repairView.setVisibility(View.GONE);
			whiteTeethBrushView.setVisibility(View.GONE);
			whitenrView.setVisibility(View.GONE);
			mopiBrushView.setVisibility(View.GONE);
			breastView.setVisibility(View.GONE);
			buttocksView.setVisibility(View.GONE);
			muscleStickerView.setVisibility(View.GONE);
			eyeDecorationView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			buttonScrollView.setVisibility(View.VISIBLE);
			imageView.getGPUImage().deleteImage();
			imageView.setImage(getSrcBitmap());
		}
	}

	/**
	 * Returns to the button bar and reloads the working bitmap without resetting any tool's
	 * history or sliders.
	 */
	public void clearToolSelection() {
		currentButtonId = -1;
		showPanelFor(-1);
		imageView.getGPUImage().deleteImage();
		imageView.setImage(getSrcBitmap());
	}

	/**
	 * Clears edited, so getCurrentBitmap returns null, and resets to the bar. The per-tool applied
	 * flags stay as they were.
	 */
	public void discardEdits() {
		edited = false;
		resetTool(-1);
	}

	/**
	 * 确定操作，将当前bitmap设为源图，重新显示基础功能按钮
	 */
	public boolean applyCurrentEdit() {
		// Commits the active tool's result as the new working bitmap and returns to the bar. In
		// eraser mode, tools that finish synchronously return true and the background-rendered or
		// sticker tools return false. Otherwise each tool returns false, or leaves through the pro
		// gate, and true comes back only when no tool is open.
		if (editActivity.isEraserMode()) {
			if (currentButtonId == R.id.onekey_beauty_button) {
				editActivity.showLoading();
				// Rendering the filtered bitmap from the GPU view runs on a pool thread. The
				// commit then runs on the UI thread and hides the loading overlay first.
				ThreadPool.runOnNonUIThread(new Runnable() {
					@Override
					public void run() {
						Bitmap currentBitmap = imageView.getCurrentBitmap(sourceBitmap, oneKeyFilterHolder.getFilter());
						ThreadPool.runUITask(new Runnable() {
							@Override
							public void run() {
								editActivity.hideLoading();
								// setSrcBitmap must come before resetToolState, because the
								// reset's own setSrcBitmap(getSrcBitmap()) then reloads the
								// committed result and not the old source.
								setSrcBitmap(currentBitmap);
								edited = true;
								onekeyApplied = true;
								editActivity.setConfirmEnabled(true);
								resetToolState(R.id.onekey_beauty_button);
								// Index 1 is the middle level, which getOneKeyBeautyProgress maps
								// to 50, ready for the next run.
								onekeySeekButton.setSelectIndex(1, false);
								editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
								editActivity.applyPendingBitmap();
								resetToMainView();
								// The committed bitmap is also handed to the activity wrapped in a
								// CameraDrawable.
								CameraDrawable drawable = new CameraDrawable(getResources(), currentBitmap);
								editActivity.applyCameraDrawable(drawable);
							}
						});
					}
				});
				// Runs right after the background job is queued, while the commit itself is still
				// pending.
				editActivity.setEditLocked(edited);
				return false;
			} else if (currentButtonId == R.id.whitening_beauty_button) {
				// Brush tools produce their result synchronously, so eraser-mode commits for them
				// happen inline.
				Bitmap currentBitmap = whitenrView.getResultBitmap(true);
				setSrcBitmap(currentBitmap);
				edited = true;
				glowApplied = true;
				editActivity.setConfirmEnabled(true);
				resetToolState(R.id.whitening_beauty_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
				CameraDrawable drawable = new CameraDrawable(getResources(), currentBitmap);
				editActivity.applyCameraDrawable(drawable);
			} else if (currentButtonId == R.id.complexion_beauty_button) {
				editActivity.showLoading();
				ThreadPool.runOnNonUIThread(new Runnable() {
					@Override
					public void run() {
						Bitmap currentBitmap = imageView.getCurrentBitmap(sourceBitmap, complexionFilterHolder.getFilter());
						ThreadPool.runUITask(new Runnable() {
							@Override
							public void run() {
								editActivity.hideLoading();
								setSrcBitmap(currentBitmap);
								edited = true;
								complexionApplied = true;
								editActivity.setConfirmEnabled(true);
								resetToolState(R.id.complexion_beauty_button);
								complexionSeekBar.setProgress(50);
								editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
								editActivity.applyPendingBitmap();
								resetToMainView();
								CameraDrawable drawable = new CameraDrawable(getResources(), currentBitmap);
								editActivity.applyCameraDrawable(drawable);
							}
						});
					}
				});
				editActivity.setEditLocked(edited);
				return false;
			} else if (currentButtonId == R.id.mopi_beauty_button) {
				Bitmap currentBitmap = mopiBrushView.getResultBitmap(true);
				// Smoothing replaces the source only when the brush view has an effect. The
				// drawable is built from getResultBitmap either way.
				if (mopiBrushView.hasEffect()) {
					setSrcBitmap(currentBitmap);
				}
				edited = true;
				smoothApplied = true;
				editActivity.setConfirmEnabled(true);
				resetToolState(R.id.mopi_beauty_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
				CameraDrawable drawable = new CameraDrawable(getResources(), currentBitmap);
				editActivity.applyCameraDrawable(drawable);
			} else if (currentButtonId == R.id.hair_beauty_button) {
				Bitmap currentBitmap = hairColorView.getResultBitmap(true);
				setSrcBitmap(currentBitmap);
				edited = true;
				hairApplied = true;
				editActivity.setConfirmEnabled(true);
				resetToolState(R.id.hair_beauty_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
				CameraDrawable drawable = new CameraDrawable(getResources(), currentBitmap);
				editActivity.applyCameraDrawable(drawable);
			} else if (currentButtonId == R.id.lip_beauty_button) {
				Bitmap currentBitmap = lipView.getResultBitmap(true);
				setSrcBitmap(currentBitmap);
				edited = true;
				lipApplied = true;
				editActivity.setConfirmEnabled(true);
				resetToolState(R.id.lip_beauty_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
				CameraDrawable drawable = new CameraDrawable(getResources(), currentBitmap);
				editActivity.applyCameraDrawable(drawable);
			} else if (currentButtonId == R.id.eyes_beauty_button) {
				Bitmap currentBitmap = bigEyesView.getCurBitmap();
				setSrcBitmap(currentBitmap);
				edited = true;
				eyeTuneApplied = true;
				editActivity.setConfirmEnabled(true);
				resetToolState(R.id.eyes_beauty_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				// 20 is the slider value ensureEyesPanel starts with.
				eyesSeekBar.setProgress(20);
				resetToMainView();
				CameraDrawable drawable = new CameraDrawable(getResources(), currentBitmap);
				editActivity.applyCameraDrawable(drawable);
			} else if (currentButtonId == R.id.tail_beauty_button) {
				Bitmap currentBitmap = mTailImageView.getCurBitmap();
				setSrcBitmap(currentBitmap);
				edited = true;
				tailApplied = true;
				editActivity.setConfirmEnabled(true);
				resetToolState(R.id.tail_beauty_button);
				tailSeekBar.setProgress(50);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
				CameraDrawable drawable = new CameraDrawable(getResources(), currentBitmap);
				editActivity.applyCameraDrawable(drawable);
			} else if (currentButtonId == R.id.whiten_teeth_button) {
				Bitmap currentBitmap = whiteTeethBrushView.getResultBitmap(true);
				setSrcBitmap(currentBitmap);
				edited = true;
				whitenTeethApplied = true;
				editActivity.setConfirmEnabled(true);
				resetToolState(R.id.whiten_teeth_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
				CameraDrawable drawable = new CameraDrawable(getResources(), currentBitmap);
				editActivity.applyCameraDrawable(drawable);
			} else if (currentButtonId == R.id.repair_button) {
				Bitmap currentBitmap = repairView.getCurBitmap();
				setSrcBitmap(currentBitmap);
				edited = true;
				repairApplied = true;
				editActivity.setConfirmEnabled(true);
				resetToolState(R.id.repair_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				repairSeekBar.setProgress(50);
				resetToMainView();
				CameraDrawable drawable = new CameraDrawable(getResources(), currentBitmap);
				editActivity.applyCameraDrawable(drawable);
			} else if (currentButtonId == R.id.boobjob_beauty_button) {
				Bitmap currentBitmap = breastView.getCurBitmap();
				setSrcBitmap(currentBitmap);
				breastApplied = true;
				edited = true;
				editActivity.setConfirmEnabled(true);
				resetToolState(R.id.boobjob_beauty_button);
				breastSeekBar.setProgress(0);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
				CameraDrawable drawable = new CameraDrawable(getResources(), currentBitmap);
				editActivity.applyCameraDrawable(drawable);
			} else if (currentButtonId == R.id.buttocks_beauty_button) {
				Bitmap currentBitmap = buttocksView.getCurBitmap();
				setSrcBitmap(currentBitmap);
				buttocksApplied = true;
				edited = true;
				editActivity.setConfirmEnabled(true);
				resetToolState(R.id.buttocks_beauty_button);
				buttocksSeekBar.setProgress(50);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
				CameraDrawable drawable = new CameraDrawable(getResources(), currentBitmap);
				editActivity.applyCameraDrawable(drawable);
			} else if (currentButtonId == R.id.male_abs_button) {
				// Muscle and eye decoration tools commit in a background job and return false at
				// once.
				applyMuscleEffect(R.id.male_abs_button);
				return false;
			} else if (currentButtonId == R.id.female_abs_button) {
				applyMuscleEffect(R.id.female_abs_button);
				return false;
			} else if(currentButtonId == R.id.pecs_button){
				applyMuscleEffect(R.id.pecs_button);
				return false;
			} else if (currentButtonId == R.id.eyes_shadow_button) {
				applyEyeEffect(R.id.eyes_shadow_button);
				return false;
			} else if (currentButtonId == R.id.eyes_lash_button) {
				applyEyeEffect(R.id.eyes_lash_button);
				return false;
			} else if(currentButtonId==R.id.contact_lense_button){
				applyEyeEffect(R.id.contact_lense_button);
				return false;
			} else if(currentButtonId==R.id.bicep_button){
				applyEyeEffect(R.id.bicep_button);
				return false;
			} else {
				// No tool open in eraser mode: nothing is committed and false is returned.
				return false;
			}
			// Reached only by the synchronous eraser-mode branches, which then return true.
			editActivity.setEditLocked(edited);
			return true;
		}
		// Non-eraser path. Commits are followed by resetTool(tool) and resetTool(-1) rather than
		// the eraser-mode pair.
		if (currentButtonId == R.id.onekey_beauty_button) {
			// Pro gate, shared by one-key, smoothing, whiten teeth and healing. Without pro access
			// it marks needCheck2Save, clears the activity's storage-denied state, launches
			// ActionGate with request code 104 and returns false, leaving the tool open and
			// uncommitted.
			if (!FeatureFlags.hasProAccess()) {
				needCheck2Save = true;
				editActivity.clearStorageDenied();
				ActionGate.launch(editActivity, 104, EventKeys.beautyKey);
				return false;
			}

			editActivity.showLoading();
			ThreadPool.runOnNonUIThread(new Runnable() {
				@Override
				public void run() {
					// The adjuster's filter is the same one previewed through configureToolUi, so
					// the rendered bitmap matches the preview.
					final Bitmap currentBitmap = imageView.getCurrentBitmap(sourceBitmap, oneKeyFilterHolder.getFilter());
					ThreadPool.runUITask(new Runnable() {
						@Override
						public void run() {
							editActivity.hideLoading();
							setSrcBitmap(currentBitmap);
							edited = true;
							onekeyApplied = true;
							editActivity.setConfirmEnabled(true);
							// resetTool with the tool id clears that tool's state while
							// currentButtonId still names it. resetTool(-1) then leaves the tool
							// and shows the bar.
							resetTool(R.id.onekey_beauty_button);
							onekeySeekButton.setSelectIndex(1, false);
							editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
							resetTool(-1);
						}
					});
				}
			});

		} else if (currentButtonId == R.id.whitening_beauty_button) {
			Bitmap bitmap = whitenrView.getResultBitmap(true);
			setSrcBitmap(bitmap);
			edited = true;
			glowApplied = true;
			editActivity.setConfirmEnabled(true);
			resetTool(R.id.whitening_beauty_button);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
			resetTool(-1);

		} else if (currentButtonId == R.id.complexion_beauty_button) {
			editActivity.showLoading();
			ThreadPool.runOnNonUIThread(new Runnable() {
				@Override
				public void run() {
					final Bitmap currentBitmap = imageView.getCurrentBitmap(sourceBitmap, complexionFilterHolder.getFilter());
					ThreadPool.runUITask(new Runnable() {
						@Override
						public void run() {
							editActivity.hideLoading();
							setSrcBitmap(currentBitmap);
							edited = true;
							complexionApplied = true;
							editActivity.setConfirmEnabled(true);
							resetTool(R.id.complexion_beauty_button);
							complexionSeekBar.setProgress(50);
							editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
							resetTool(-1);
						}
					});
				}
			});

		} else if (currentButtonId == R.id.mopi_beauty_button) {
			if (!FeatureFlags.hasProAccess()) {
				needCheck2Save = true;
				editActivity.clearStorageDenied();
				ActionGate.launch(editActivity, 104, EventKeys.beautyKey);
				return false;
			}

			// Unlike the eraser path, the result bitmap is only fetched when the brush view has an
			// effect.
			if (mopiBrushView.hasEffect()) {
				Bitmap bitmap = mopiBrushView.getResultBitmap(true);
				setSrcBitmap(bitmap);
			}
			edited = true;
			smoothApplied = true;
			editActivity.setConfirmEnabled(true);
			resetTool(R.id.mopi_beauty_button);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
			resetTool(-1);

		} else if (currentButtonId == R.id.hair_beauty_button) {
			Bitmap bitmap = hairColorView.getResultBitmap(true);
			setSrcBitmap(bitmap);
			edited = true;
			hairApplied = true;
			editActivity.setConfirmEnabled(true);
			resetTool(R.id.hair_beauty_button);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
			resetTool(-1);

		} else if (currentButtonId == R.id.lip_beauty_button) {
			Bitmap bitmap = lipView.getResultBitmap(true);
			setSrcBitmap(bitmap);
			edited = true;
			lipApplied = true;
			editActivity.setConfirmEnabled(true);
			resetTool(R.id.lip_beauty_button);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
			resetTool(-1);
		} else if (currentButtonId == R.id.eyes_beauty_button) {
			Bitmap bitmap = bigEyesView.getCurBitmap();
			setSrcBitmap(bitmap);
			edited = true;
			eyeTuneApplied = true;
			editActivity.setConfirmEnabled(true);
			resetTool(R.id.eyes_beauty_button);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
			eyesSeekBar.setProgress(20);
			resetTool(-1);

		} else if (currentButtonId == R.id.tail_beauty_button) {
			Bitmap bitmap = mTailImageView.getCurBitmap();
			setSrcBitmap(bitmap);
			edited = true;
			tailApplied = true;
			editActivity.setConfirmEnabled(true);
			resetTool(R.id.tail_beauty_button);
			tailSeekBar.setProgress(50);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
			resetTool(-1);

		} else if (currentButtonId == R.id.whiten_teeth_button) {
			if (!FeatureFlags.hasProAccess()) {
				needCheck2Save = true;
				editActivity.clearStorageDenied();
				ActionGate.launch(editActivity, 104, EventKeys.beautyKey);
				return false;
			}
			Bitmap bitmap = whiteTeethBrushView.getResultBitmap(true);
			setSrcBitmap(bitmap);
			edited = true;
			whitenTeethApplied = true;
			editActivity.setConfirmEnabled(true);
			resetTool(R.id.whiten_teeth_button);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
			resetTool(-1);

		} else if (currentButtonId == R.id.repair_button) {
			if (!FeatureFlags.hasProAccess()) {
				needCheck2Save = true;
				editActivity.clearStorageDenied();
				ActionGate.launch(editActivity, 104, EventKeys.beautyKey);
				return false;
			}

			Bitmap bitmap = repairView.getCurBitmap();

			setSrcBitmap(bitmap);
			edited = true;
			repairApplied = true;
			editActivity.setConfirmEnabled(true);
			resetTool(R.id.repair_button);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
			repairSeekBar.setProgress(50);
			resetTool(-1);
		} else if (currentButtonId == R.id.boobjob_beauty_button) {

			Bitmap bitmap = breastView.getCurBitmap();
			setSrcBitmap(bitmap);
			breastApplied = true;
			edited = true;
			editActivity.setConfirmEnabled(true);
			resetTool(R.id.boobjob_beauty_button);
			breastSeekBar.setProgress(0);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
			resetTool(-1);

		} else if (currentButtonId == R.id.buttocks_beauty_button) {
			Bitmap bitmap = buttocksView.getCurBitmap();
			setSrcBitmap(bitmap);
			buttocksApplied = true;
			edited = true;
			editActivity.setConfirmEnabled(true);
			resetTool(R.id.buttocks_beauty_button);
			buttocksSeekBar.setProgress(50);
			editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
			resetTool(-1);
		}else if(currentButtonId == R.id.male_abs_button){
			applyMuscleEffect(R.id.male_abs_button);
			return false;
		}
		else if(currentButtonId == R.id.female_abs_button){
			applyMuscleEffect(R.id.female_abs_button);
			return false;
		}
		else if(currentButtonId == R.id.pecs_button){
			applyMuscleEffect(R.id.pecs_button);
			return false;
		}else if(currentButtonId ==   R.id.eyes_shadow_button){
			applyEyeEffect(R.id.eyes_shadow_button);
			return false;
		}else if(currentButtonId ==   R.id.eyes_lash_button){
			applyEyeEffect(R.id.eyes_lash_button);
			return false;
		}else if(currentButtonId == R.id.contact_lense_button){
			applyEyeEffect(R.id.contact_lense_button);
			return false;
		}else if(currentButtonId == R.id.bicep_button){
			applyEyeEffect(R.id.bicep_button);
			return false;
		} else {
			// No tool open: returns true so the caller can treat the bar itself as finished.
			return true;
		}
		// Reached by every tool that committed synchronously or started an async one-key or
		// complexion render, all of which return false.
		editActivity.setEditLocked(edited);
		return false;
	}

	/**
	 * 在子线程生成肌肉贴纸效果图，回到UI线程应用
	 */
	private void applyMuscleEffect(final int id) {
		// Renders the stickers into a bitmap with getDestBitmap on a pool thread, then commits it
		// on the UI thread, marks the matching applied flag and leaves the tool. The eraser-mode
		// branch also applies the pending bitmap and hands over a CameraDrawable, as the other
		// eraser commits do.
		if (editActivity.isEraserMode()) {
			editActivity.showLoading();
			ThreadPool.runOnNonUIThread(new Runnable() {
				@Override
				public void run() {
					// getDestBitmap is called off the UI thread while the loading overlay is
					// shown.
					final Bitmap currentBitmap = muscleStickerView.getDestBitmap();
					ThreadPool.runUITask(new Runnable() {
						@Override
						public void run() {
							editActivity.hideLoading();
							setSrcBitmap(currentBitmap);
							markBodyEffectFlag(id);
							edited = true;
							editActivity.setConfirmEnabled(true);
							// resetToolState runs while currentButtonId still names the tool, so
							// the tool-specific branch is taken before resetToMainView clears it.
							resetToolState(id);
							editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
							editActivity.applyPendingBitmap();
							CameraDrawable cameraDrawable = new CameraDrawable(getResources(), currentBitmap);
							editActivity.applyCameraDrawable(cameraDrawable);
							resetToMainView();
						}
					});
				}
			});
		} else {
			editActivity.showLoading();
			ThreadPool.runOnNonUIThread(new Runnable() {
				@Override
				public void run() {
					final Bitmap currentBitmap = muscleStickerView.getDestBitmap();
					ThreadPool.runUITask(new Runnable() {
						@Override
						public void run() {
							editActivity.hideLoading();
							setSrcBitmap(currentBitmap);
							markBodyEffectFlag(id);
							edited = true;
							editActivity.setConfirmEnabled(true);
							// Non-eraser variant: the same reset pair that applyCurrentEdit uses.
							resetTool(id);
							editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
							resetTool(-1);
						}
					});
				}
			});
		}
	}

	/**
	 * Same flow as applyMuscleEffect for eye decoration tools, with setEditLocked called inside
	 * the UI task after edited is set.
	 */
	private void applyEyeEffect(final int id) {
		if (editActivity.isEraserMode()) {
			editActivity.showLoading();
			ThreadPool.runOnNonUIThread(new Runnable() {
				@Override
				public void run() {
					final Bitmap currentBitmap = eyeDecorationView.getDestBitmap();
					ThreadPool.runUITask(new Runnable() {
						@Override
						public void run() {
							editActivity.hideLoading();
							setSrcBitmap(currentBitmap);
							markEyeEffectFlag(id);
							edited = true;
							editActivity.setConfirmEnabled(true);
							// The lock is set here because the caller returned before the commit
							// finished.
							editActivity.setEditLocked(edited);
							resetToolState(id);
							editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
							editActivity.applyPendingBitmap();
							CameraDrawable cameraDrawable = new CameraDrawable(getResources(), currentBitmap);
							editActivity.applyCameraDrawable(cameraDrawable);
							resetToMainView();
						}
					});
				}
			});
		} else {
			editActivity.showLoading();
			ThreadPool.runOnNonUIThread(new Runnable() {
				@Override
				public void run() {
					final Bitmap currentBitmap = eyeDecorationView.getDestBitmap();
					ThreadPool.runUITask(new Runnable() {
						@Override
						public void run() {
							editActivity.hideLoading();
							setSrcBitmap(currentBitmap);
							markEyeEffectFlag(id);
							edited = true;
							editActivity.setConfirmEnabled(true);
							editActivity.setEditLocked(edited);
							resetTool(id);
							editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
							resetTool(-1);
						}
					});
				}
			});
		}
	}

	/**
	 * Maps a committed eye decoration tool to its applied flag. Other ids set nothing.
	 */
	private void markEyeEffectFlag(int type) {
		switch (type){
			case R.id.bicep_button:
				bicepApplied = true;
				break;
			case R.id.contact_lense_button:
				contactApplied = true;
				break;
			case R.id.eyes_lash_button:
				eyeLashApplied = true;
				break;
			case R.id.eyes_shadow_button:
				eyeShadowApplied = true;
				break;
			default:
				break;
		}
	}

	/**
	 * Maps a committed muscle tool to its applied flag. Other ids set nothing.
	 */
	private void markBodyEffectFlag(int type) {
		switch (type) {
			case R.id.female_abs_button:
				femaleAbsApplied = true;
				break;
			case R.id.male_abs_button:
				maleAbsApplied = true;
				break;
			case R.id.pecs_button:
				pecsApplied = true;
				break;
			default:
				break;
		}
	}

	/**
	 * Backs out of the active tool without committing, and returns to the bar. Sticker tools that
	 * still hold stickers show showExitDialog instead and return false, leaving the choice to the
	 * dialog. True comes back only when no tool is open.
	 */
	public boolean revertCurrentTool() {
		// Any pending pro-gate save request is dropped whenever the user backs out.
		this.needCheck2Save = false;
		// Eraser mode resets with resetToolState plus resetToMainView and sets confirm and lock
		// after the branch; the other path sets them before resetting.
		if (editActivity.isEraserMode()) {
			if (currentButtonId == R.id.onekey_beauty_button) {

                resetToolState(R.id.onekey_beauty_button);
				onekeySeekButton.setSelectIndex(1, false);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();

			} else if (currentButtonId == R.id.whitening_beauty_button) {

                resetToolState(R.id.whitening_beauty_button);
				whitenStrokeSeekBar.setProgress(50);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();

			} else if(currentButtonId == R.id.complexion_beauty_button){

                resetToolState(R.id.complexion_beauty_button);
				complexionSeekBar.setProgress(50);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
			} else if (currentButtonId == R.id.mopi_beauty_button) {
				resetToolState(R.id.mopi_beauty_button);

				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
			} else if (currentButtonId == R.id.hair_beauty_button) {
				resetToolState(R.id.hair_beauty_button);

				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
			} else if (currentButtonId == R.id.lip_beauty_button) {
				resetToolState(R.id.lip_beauty_button);

				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();

			} else if (currentButtonId == R.id.eyes_beauty_button) {
				resetToolState(R.id.eyes_beauty_button);

				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				eyesSeekBar.setProgress(20);
				resetToMainView();
			} else if (currentButtonId == R.id.tail_beauty_button) {
				resetToolState(R.id.tail_beauty_button);
				tailSeekBar.setProgress(50);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
			} else if (currentButtonId == R.id.whiten_teeth_button) {
				resetToolState(R.id.whiten_teeth_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();

			} else if (currentButtonId == R.id.repair_button) {

				resetToolState(R.id.repair_button);
				repairSeekBar.setProgress(50);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
			} else if (currentButtonId == R.id.boobjob_beauty_button) {
				resetToolState(R.id.boobjob_beauty_button);
				breastSeekBar.setProgress(0);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
			} else if (currentButtonId == R.id.buttocks_beauty_button) {
				resetToolState(R.id.buttocks_beauty_button);
				buttocksSeekBar.setProgress(50);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
			}else if(currentButtonId == R.id.male_abs_button){
		      	// Leaving with stickers placed asks first. The dialog's positive button performs
		      	// the same reset as the lines below.
		      	if (muscleStickerView.hasStickers()) {
					showExitDialog();
		      		return false;
				}
				resetToolState(R.id.male_abs_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
			}else if(currentButtonId == R.id.female_abs_button){
		      	if (muscleStickerView.hasStickers()) {
					showExitDialog();
		      		return false;
				}
				resetToolState(R.id.female_abs_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
			}else if(currentButtonId == R.id.pecs_button){
		      	if (muscleStickerView.hasStickers()) {
					showExitDialog();
		      		return false;
				}
				resetToolState(R.id.pecs_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetToMainView();
			}else if (currentButtonId == R.id.eyes_shadow_button) {
				if (eyeDecorationView.hasItems()) {
					showExitDialog();
					return false;
				}
				resetToolState(R.id.eyes_shadow_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty_eye_shadow, -1);
				resetToMainView();
			}else if (currentButtonId == R.id.eyes_lash_button) {
					if (eyeDecorationView.hasItems()) {
						showExitDialog();
						return false;
					}
					resetToolState(R.id.eyes_lash_button);
					editActivity.setTitleWithIcon(R.string.image_edit_beauty_eye_lash, -1);
					resetToMainView();
			} else if(currentButtonId==R.id.contact_lense_button) {
					if (eyeDecorationView.hasItems()) {
						showExitDialog();
						return false;
					}
					resetToolState(R.id.contact_lense_button);
					editActivity.setTitleWithIcon(R.string.image_edit_beauty_contact_lense, -1);
					resetToMainView();
			} else if(currentButtonId==R.id.bicep_button) {
				if (eyeDecorationView.hasItems()) {
					showExitDialog();
					return false;
				}
				resetToolState(R.id.bicep_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty_bicep, -1);
				resetToMainView();
			} else {
				// isEraserMode is checked again inside the eraser-mode branch before clearing the
				// source and edits.
				if (!editActivity.isEraserMode()) {
					setSrcBitmap(null);
					discardEdits();
				}
				return true;
			}
			// Confirm and lock reflect whether anything was committed earlier in this session, not
			// the tool just abandoned.
			editActivity.setConfirmEnabled(edited);
			editActivity.setEditLocked(edited);
			return false;
		} else {
			// Non-eraser path: the flags are set before any branch, so the sticker branches that
			// return early also get them.
			editActivity.setConfirmEnabled(edited);
			editActivity.setEditLocked(edited);
			if (currentButtonId == R.id.onekey_beauty_button) {

                resetTool(R.id.onekey_beauty_button);
				onekeySeekButton.setSelectIndex(1, false);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetTool(-1);

			} else if (currentButtonId == R.id.whitening_beauty_button) {

                resetTool(R.id.whitening_beauty_button);
				whitenStrokeSeekBar.setProgress(50);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetTool(-1);

			} else if(currentButtonId == R.id.complexion_beauty_button){

                resetTool(R.id.complexion_beauty_button);
				complexionSeekBar.setProgress(50);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetTool(-1);
			} else if (currentButtonId == R.id.mopi_beauty_button) {
				resetTool(R.id.mopi_beauty_button);

				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetTool(-1);
			} else if (currentButtonId == R.id.hair_beauty_button) {
				resetTool(R.id.hair_beauty_button);

				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetTool(-1);
			} else if (currentButtonId == R.id.lip_beauty_button) {
				resetTool(R.id.lip_beauty_button);

				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetTool(-1);

			} else if (currentButtonId == R.id.eyes_beauty_button) {
				resetTool(R.id.eyes_beauty_button);

				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				eyesSeekBar.setProgress(20);
				resetTool(-1);
			} else if (currentButtonId ==R.id.tail_beauty_button) {
				resetTool(R.id.tail_beauty_button);

				tailSeekBar.setProgress(50);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetTool(-1);
			} else if (currentButtonId == R.id.whiten_teeth_button) {
				resetTool(R.id.whiten_teeth_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetTool(-1);

			} else if (currentButtonId == R.id.repair_button) {

				resetTool(R.id.repair_button);
				repairSeekBar.setProgress(50);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetTool(-1);
			} else if (currentButtonId == R.id.boobjob_beauty_button) {
				resetTool(R.id.boobjob_beauty_button);
				breastSeekBar.setProgress(0);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetTool(-1);
			} else if (currentButtonId == R.id.buttocks_beauty_button) {
				resetTool(R.id.buttocks_beauty_button);
				buttocksSeekBar.setProgress(50);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetTool(-1);
			}else if(currentButtonId == R.id.male_abs_button){
		      	if (muscleStickerView.hasStickers()) {
					showExitDialog();
		      		return false;
				}
				resetTool(R.id.male_abs_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetTool(-1);
			}else if(currentButtonId == R.id.female_abs_button){
		      	if (muscleStickerView.hasStickers()) {
					showExitDialog();
		      		return false;
				}
				resetTool(R.id.female_abs_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetTool(-1);
			}else if(currentButtonId == R.id.pecs_button){
		      	if (muscleStickerView.hasStickers()) {
					showExitDialog();
		      		return false;
				}
				resetTool(R.id.pecs_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
				resetTool(-1);
			}else if (currentButtonId == R.id.eyes_shadow_button) {
				if (eyeDecorationView.hasItems()) {
					showExitDialog();
					return false;
				}
				resetTool(R.id.eyes_shadow_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty_eye_shadow, -1);
				resetTool(-1);
			} else if(currentButtonId==R.id.eyes_lash_button) {
				if (eyeDecorationView.hasItems()) {
					showExitDialog();
					return false;
				}
				resetTool(R.id.eyes_lash_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty_eye_lash, -1);
				resetTool(-1);
			}else if (currentButtonId == R.id.contact_lense_button) {
				if (eyeDecorationView.hasItems()) {
					showExitDialog();
					return false;
				}
				resetTool(R.id.contact_lense_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty_contact_lense, -1);
				resetTool(-1);
			} else if (currentButtonId == R.id.bicep_button) {
				if (eyeDecorationView.hasItems()) {
					showExitDialog();
					return false;
				}
				resetTool(R.id.bicep_button);
				editActivity.setTitleWithIcon(R.string.image_edit_beauty_bicep, -1);
				resetTool(-1);
			} else {
				// No tool open: setSrcBitmap(null) only nulls the field, and discardEdits then
				// rebuilds the bar. configureToolUi(-1) reloads the GPU view from getSrcBitmap,
				// which now falls back to the activity's bitmap.
				if (!editActivity.isEraserMode()) {
					setSrcBitmap(null);
					discardEdits();
				}
				return true;
			}
			// After a tool is reverted false is returned, telling the caller the bar is still
			// open.
			return false;
		}
	}

	/**
	 * Built once on first use and shown again afterwards, so its listeners read currentButtonId at
	 * click time. The negative button only dismisses and keeps the tool open. The positive button
	 * discards the stickers through resetToolState and resetToMainView in both modes, then
	 * restores confirm and lock from edited.
	 */
	private void showExitDialog() {
		if (exitDialog == null) {
			CustomAlertDialog.AlertDialogBuilder builder =
					new CustomAlertDialog.AlertDialogBuilder(editActivity);
			// 不保留
			builder.setNegativeButton(R.string.image_edit_exit_dialog_cancel,
					new DialogInterface.OnClickListener() {
						@Instrumented
						@Override
						public void onClick(DialogInterface dialog, int which) {
							VdsAgent.onClick(this, dialog, which);
							// The field, not the dialog parameter, is dismissed; both point at the
							// same dialog once create has run.
							exitDialog.dismiss();
						}
					});
			// 保留
			builder.setPositiveButton(R.string.image_edit_exit_dialog_save,
					new DialogInterface.OnClickListener() {
						@Instrumented
						@Override
						public void onClick(DialogInterface dialog, int which) {
							VdsAgent.onClick(this, dialog, which);
							// The same per-tool resets as revertCurrentTool's eraser branch, used
							// here whatever the activity's mode.
							if(currentButtonId == R.id.male_abs_button){
								resetToolState(R.id.male_abs_button);
								editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
								resetToMainView();
							}else if(currentButtonId == R.id.female_abs_button){
								resetToolState(R.id.female_abs_button);
								editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
								resetToMainView();
							}else if(currentButtonId == R.id.pecs_button){
								resetToolState(R.id.pecs_button);
								editActivity.setTitleWithIcon(R.string.image_edit_beauty, -1);
								resetToMainView();
							}else if (currentButtonId == R.id.eyes_shadow_button) {
								resetToolState(R.id.eyes_shadow_button);
								editActivity.setTitleWithIcon(R.string.image_edit_beauty_eye_shadow, -1);
								resetToMainView();
							}else if (currentButtonId == R.id.eyes_lash_button) {
								resetToolState(R.id.eyes_lash_button);
								editActivity.setTitleWithIcon(R.string.image_edit_beauty_eye_lash, -1);
								resetToMainView();
							}else if (currentButtonId == R.id.contact_lense_button) {
								resetToolState(R.id.contact_lense_button);
								editActivity.setTitleWithIcon(R.string.image_edit_beauty_contact_lense, -1);
								resetToMainView();
							}else if (currentButtonId == R.id.bicep_button) {
								resetToolState(R.id.bicep_button);
								editActivity.setTitleWithIcon(R.string.image_edit_beauty_bicep, -1);
								resetToMainView();
							}
							editActivity.setConfirmEnabled(edited);
							editActivity.setEditLocked(edited);

                        }
					});
			// 设置对话框标题
			builder.setTitle2(R.string.image_edit_exit_dialog_title);
			builder.setMessage(R.string.image_edit_exit_dialog_message);
			exitDialog = builder.create();
			// Back can dismiss the dialog, but a touch outside it cannot.
			exitDialog.setCancelable(true);
			exitDialog.setCanceledOnTouchOutside(false);
			exitDialog.show();
			VdsAgent.showDialog((Dialog) exitDialog);
            TextStyler.styleDialog(exitDialog);
		} else {
			// Later calls reshow the cached dialog; the text styling was applied when it was first
			// created.
			exitDialog.show();
			VdsAgent.showDialog((Dialog) exitDialog);
		}
	}

	/**
	 * Must run after inflation. It registers this view as the click listener of every tool tab,
	 * applies the colors and icons, links the scroll view back to this view, and installs the
	 * scroll listener that records horizontalScrollX.
	 */
	public void bindTabClicks() {
		onekeyButton.setOnClickListener(this);
		mopiButton.setOnClickListener(this);
		hairButton.setOnClickListener(this);
		eyesButton.setOnClickListener(this);
		tailButton.setOnClickListener(this);
		lipButton.setOnClickListener(this);
		whitenTeethButton.setOnClickListener(this);
		repairButton.setOnClickListener(this);
		boobjobButton.setOnClickListener(this);
		buttocksButton.setOnClickListener(this);

		femaleAbsButton.setOnClickListener(this);
		maleAbsButton.setOnClickListener(this);
		pecsButton.setOnClickListener(this);
		bicepButton.setOnClickListener(this);

		eyeShadowButton.setOnClickListener(this);
		eyeLashButton.setOnClickListener(this);
		contactLenseButton.setOnClickListener(this);

		// Uses the window background and accent colors. Only panels already inflated are styled.
		applyColorStyle(getResources().getColor(R.color.windowBackgroundColor),
				getResources().getColor(R.color.accent_color));

		refreshSecondaryStyles();
		// The scroll view keeps a reference to this view until onDetachedFromWindow calls
		// stopBeautyBarSync.
		buttonScrollView.setBeautyBarView(this);
		buttonScrollView.setOnHorScrollChangeListener(new IndicativeHorizontalScrollView.OnHorScrollChangeListener() {
			@Override
			public void onHorScrollChanged(int l, int t) {
				// Item width is measured lazily. The first event without a width only measures and
				// drops the offset, so horizontalScrollX is updated from the next event on.
				if (itemWidth <= 0) {
					getItemWidth();
					return;
				}
				// Item count depends on the width, so it is computed after the width becomes
				// known.
				if (barItemCount <= 0) {
					getBarItemCount();
				}
				horizontalScrollX = l;
			}
		});
	}

	/**
	 * True after a pro gate launch from applyCurrentEdit until revertCurrentTool or setCheck2Save
	 * clears it.
	 */
	public boolean hasPendingChanges() {
		return needCheck2Save;
	}

	public void setCheck2Save(boolean b) {
		needCheck2Save = b;
	}

	/**
	 * Refreshing the badges every time the bar becomes visible picks up a subscription that
	 * changed while it was hidden.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			refreshVipIcons();
		}
	}

	/**
	 * Stops the scroll view's sync with this view when it leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (buttonScrollView != null) {
			buttonScrollView.stopBeautyBarSync();
		}
	}

	/**
	 * Layout is the first point where item widths are measured, so width and count are filled in
	 * here if still missing.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (itemWidth <= 0) {
			getItemWidth();
			getBarItemCount();
		}
	}

	public float getHorizontalBarScrollX() {
		return horizontalScrollX;
	}

	/**
	 * 根据滚动位置统计当前可见按钮的曝光
	 */
	public void onHorizontalScroll(float scrollX) {
		// Computes which bar items are on screen after a scroll and sends a show event for each.
		// Without a measured width and count it does nothing.
		if (itemWidth <= 0 || barItemCount <= 0) {
			return;
		}
		int position = 0;
		// Example with itemWidth 200, a 1080 px screen (count 5, offset 0.4) and scrollX 500:
		// fraction is 2.5, position 2, and adding the offset gives 2.9.
		float fraction = scrollX / itemWidth;
		position = (int) fraction;
		// The screen's fractional overhang is added only once the bar has scrolled past the first
		// item; at scrollX 0 no offset is added.
		if (position != 0) {
			fraction += fractionOffset;
		}
		position = (int) fraction;
		fraction -= position;
		int count;
		// Continuing the example: the remaining fraction 0.9 is above 0.6, so count becomes 6 and
		// position moves to 3. A fraction of exactly 0 keeps count at the plain item count.
		if (fraction > 0.5f) {
			count = fraction > 0.6f ? barItemCount + 1 : barItemCount;
			position++;
		} else {
			count = fraction < 0.05f && fraction > 0 ? barItemCount + 1 : barItemCount;
		}
		// Continuing the example: end is 3 + 5 − 1 = 7, clamped to the last child of buttonLayout.
		int end = position + barItemCount - 1;
		if (end >= buttonLayout.getChildCount()) {
			end = buttonLayout.getChildCount() - 1;
		}
		// Continuing the example: start is 7 − 6 + 1 = 2, so items 2 through 7 are reported. At
		// scrollX 0 the range is 0 through 4.
		int start = end - count + 1;
		if (start < 0) {
			start = 0;
		}
		// Face and body bars use different index-to-event tables. Any other barType sends nothing.
		if (barType == 1) {
			for (int i = start; i <= end; i++) {
				logFaceShow(i);
			}
		} else if (barType == 2) {
			for (int i = start; i <= end; i++) {
				logBodyShow(i);
			}
		}
	}

	/**
	 * Scrolls the bar back to its start and clears the stored offset to match.
	 */
	public void resetScroll() {
		if (buttonScrollView != null) {
			buttonScrollView.scrollTo(0, 0);
		}
		horizontalScrollX = 0;
	}

	/**
	 * Maps a face bar position to its show event. Positions beyond 9 send nothing.
	 */
	private void logFaceShow(int i) {
		switch (i) {
			case 0:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_retouch_show");
				break;
			case 1:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_smooth_show");
				break;
			case 2:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_hair dye_show");
				break;
			case 3:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_lip stick_show");
				break;
			case 4:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_eye shadow_show");
				break;
			case 5:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_eye lash_show");
				break;
			case 6:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_contact lense_show");
				break;
			case 7:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_whiten_show");
				break;
			case 8:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_eye tune_show");
				break;
			case 9:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "beauty_healing_show");
				break;
			default:
				break;
		}
	}

	/**
	 * Maps a body bar position to its show event. Positions beyond 6 send nothing.
	 */
	private void logBodyShow(int i) {
		switch (i) {
			case 0:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "body_boob job_show");
				break;
			case 1:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "body_buttocks_show");
				break;
			case 2:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "body_male abs_show");
				break;
			case 3:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "body_famale abs_show");
				break;
			case 4:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "body_pecs_show");
				break;
			case 5:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "body_taller_show");
				break;
			case 6:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "body_bicep_show");
				break;
			default:
				break;
		}
	}

	/**
	 * Takes the measured width of an item that is visible for the current bar type: the retouch
	 * item on the face bar or the male abs item on the body bar. If neither is visible, itemWidth
	 * keeps its previous value.
	 */
	private void getItemWidth() {
		if (onekeyButtonLayer.getVisibility() == View.VISIBLE) {
			itemWidth = onekeyButtonLayer.getMeasuredWidth();
		} else if (maleAbsPanel.getVisibility() == View.VISIBLE) {
			itemWidth = maleAbsPanel.getMeasuredWidth();
		}
	}

	/**
	 * With a 1080 px screen and 200 px items, the ratio is 5.4, so barItemCount is 5 and
	 * fractionOffset 0.4.
	 */
	private void getBarItemCount() {
		if(itemWidth <= 0){
			barItemCount = -1;
			return;
		}
		// The float ratio and its truncated copy are kept so their difference becomes
		// fractionOffset.
		float globalWidthCount = DensityUtils.getScreenWidth() * 1.0f / itemWidth;
		barItemCount = (int) (DensityUtils.getScreenWidth() * 1.0f / itemWidth);

		fractionOffset = globalWidthCount - barItemCount;
	}

	/**
	 * Inflates the retouch panel once; a non-null onekeyStub makes later calls do nothing. The
	 * seek button gets three level labels and starts at index 1.
	 */
	private void ensureOnekeyPanel() {
		if (onekeyStub == null) {
			onekeyStub = ((ViewStub) findViewById(R.id.onekey_beauty_stub)).inflate();
			onekeySeekButton = (CustomSeekButton) onekeyStub.findViewById(R.id.seekbt);
			Resources res = getResources();
			// The three labels line up with indices 0, 1 and 2, which getOneKeyBeautyProgress maps
			// to 20, 50 and 75.
			CustomSeekButton.SeekButtonBuilder builder = new CustomSeekButton.SeekButtonBuilder()
					.addItem(res.getString(R.string.image_edit_beauty_onekey_beauty_range_1))
					.addItem(res.getString(R.string.image_edit_beauty_onekey_beauty_range_2))
					.addItem(res.getString(R.string.image_edit_beauty_onekey_beauty_range_3));
			onekeySeekButton.setBuilder(builder);
			// false on the second argument applies index 1 without running the listener's restart
			// logic.
			onekeySeekButton.setSelectIndex(1, false);
			onekeySeekButton.setSelectedListener(new CustomSeekButton.SeekButtonListener() {
				@Override
				public boolean onSelected(boolean interrupt, int selectedIndex) {
					// Only the selecting callback (interrupt true) restarts processing.
					if (interrupt) {
						//如果初始化没有完毕~禁止
						if (!onekeyBitmapReady) {
							// Refuses the selection while an earlier run has not yet shown its
							// result.
							return false;
						}
						// Clears the run state and schedules the same 200 ms spinner and 400 ms
						// task pair as configureToolUi, so the new level gets a fresh run.
						cachedBitmap = null;
						onekeyBitmapReady = false;
						processedReady = false;
						loadingDone = false;
						messageQueued = false;

						handler.sendEmptyMessageDelayed(msgLoadingDone, 200);
						handler.sendEmptyMessageDelayed(msgOneKeyBeauty, 400);
						editActivity.setConfirmEnabled(false);
					}
					return true;
				}
			});
			// Gives the newly inflated panel the secondary background.
			refreshSecondaryStyles();
		}
	}

	/**
	 * Inflates the smoothing controls once and wires them to mopiBrushView: stroke-size slider,
	 * paint and erase switches, and a stroke listener that shows undo and compare.
	 */
	private void ensureMopiPanel() {
		if (mopiStub == null) {
			View stubView = ((ViewStub) findViewById(R.id.mopi_beauty_stub)).inflate();
			mopiStub = stubView;
			mopiStrokeSeekBar = (CustomSizeSeekBar) stubView.findViewById(R.id.mopi_stroken_seekbar);
			mopiPaintSwitch = (ImageView) stubView.findViewById(R.id.mopi_switch_paint);
			mopiEraseSwitch = (ImageView) stubView.findViewById(R.id.mopi_switch_earse);
			// A reported progress of 0 hides undo and compare, and any other value shows them. The
			// check on currentButtonId keeps other tools' controls untouched.
			mopiBrushView.setStrokenChangeListener(new StrokeChangeListener() {
				@Override
				public void onStrokeChanged(int progress) {
					if (currentButtonId == R.id.mopi_beauty_button) {
						if (progress == 0) {
							undoButton.setVisibility(View.GONE);
							colorSwitchView.setVisibility(View.GONE);
						} else {
							undoButton.setVisibility(View.VISIBLE);
							colorSwitchView.setVisibility(View.VISIBLE);
						}
					}
				}
			});

			// While the paint switch is selected, pressing it marks the brush as pressed and
			// releasing or cancelling unmarks it. Returning false lets the click through to
			// onClick.
			mopiPaintSwitch.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (currentButtonId == R.id.mopi_beauty_button) {
						if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							if (mopiPaintSwitch.isSelected()) {
								mopiBrushView.setBrushPressed(false);
							}
						} else {
							if (mopiPaintSwitch.isSelected()) {
								mopiBrushView.setBrushPressed(true);
							}

						}
					}
					return false;
				}
			});
			mopiStrokeSeekBar.setProgress(50);
			// The brush view itself is the slider's listener, so stroke size changes go straight
			// to it.
			mopiStrokeSeekBar.setOnSeekBarChangeListener(mopiBrushView);
			mopiPaintSwitch.setSelected(true);
			mopiEraseSwitch.setSelected(false);
			mopiPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			mopiEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);

			mopiPaintSwitch.setOnClickListener(this);
			mopiEraseSwitch.setOnClickListener(this);
			refreshSecondaryStyles();
		}
	}

	/**
	 * Same wiring as ensureMopiPanel for the glow brush, keyed on whitening_beauty_button.
	 */
	private void ensureWhitenPanel() {
		if (brightenStub == null) {
			View stubView = ((ViewStub) findViewById(R.id.brighten_beauty_stub)).inflate();
			brightenStub = stubView;
			whitenStrokeSeekBar = (CustomSizeSeekBar) stubView.findViewById(R.id.whiten_stroken_seekbar);
			whitenPaintSwitch = (ImageView) stubView.findViewById(R.id.whiten_switch_paint);
			whitenEraseSwitch = (ImageView) stubView.findViewById(R.id.whiten_switch_earse);
			whitenrView.setStrokenChangeListener(new StrokeChangeListener() {
				@Override
				public void onStrokeChanged(int progress) {
					if (currentButtonId == R.id.whitening_beauty_button) {
						if (progress == 0) {
							undoButton.setVisibility(View.GONE);
							colorSwitchView.setVisibility(View.GONE);
						} else {
							undoButton.setVisibility(View.VISIBLE);
							colorSwitchView.setVisibility(View.VISIBLE);
						}
					}
				}
			});

			whitenPaintSwitch.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (currentButtonId == R.id.whitening_beauty_button) {
						if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							if (whitenPaintSwitch.isSelected()) {
								whitenrView.setBrushPressed(false);
							}
						} else {
							if (whitenPaintSwitch.isSelected()) {
								whitenrView.setBrushPressed(true);
							}

						}
					}
					return false;
				}
			});
			whitenStrokeSeekBar.setProgress(50);
			whitenStrokeSeekBar.setOnSeekBarChangeListener(whitenrView);
			whitenPaintSwitch.setSelected(true);
			whitenEraseSwitch.setSelected(false);
			whitenPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			whitenEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);

			whitenPaintSwitch.setOnClickListener(this);
			whitenEraseSwitch.setOnClickListener(this);
			refreshSecondaryStyles();
		}
	}

	/**
	 * Inflates the complexion controls once. Every slider change retunes the white balance filter
	 * and asks the GPU view to render again.
	 */
	private void ensureComplexionPanel() {
		if (complexionStub == null) {
			View stubView = ((ViewStub) findViewById(R.id.complexion_beauty_stub)).inflate();
			complexionStub = stubView;
			complexionTextLeft = (TextView) stubView.findViewById(R.id.text1);
			complexionTextRight = (TextView) stubView.findViewById(R.id.text2);
			TextStyler.styleTexts(complexionTextLeft, complexionTextRight);
			complexionSeekBar = (CustomNumSeekBar) stubView.findViewById(R.id.seekbar);
			// The slider's number label is turned off for this tool.
			complexionSeekBar.setShowText(false);
			complexionSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
				@Override
				public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
					applyComplexionProgress(progress);
					imageView.requestRender();
				}

				@Override
				public void onStartTrackingTouch(CustomNumSeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(CustomNumSeekBar seekBar) {

				}

			});
			refreshSecondaryStyles();
		}
	}

	/**
	 * Inflates the hair color controls once: stroke listener, color list, stroke-size slider bound
	 * to the hair view, and paint and erase switches.
	 */
	private void ensureHairPanel() {
		if (hairStub == null) {
			View stubView = ((ViewStub) findViewById(R.id.hair_beauty_stub)).inflate();
			hairStub = stubView;
			hairStrokeSeekBar = (CustomSizeSeekBar) stubView.findViewById(R.id.hair_stroken_seekbar);
			hairPaintSwitch = (ImageView) stubView.findViewById(R.id.switch_paint);
			hairEraseSwitch = (ImageView) stubView.findViewById(R.id.switch_earse);
			hairColorList = (HorizontalListView) stubView.findViewById(R.id.hair_color_list);

			hairColorView.setStrokenChangeListener(new StrokeChangeListener() {
				@Override
				public void onStrokeChanged(int progress) {
					if (currentButtonId == R.id.hair_beauty_button) {
						if (progress == 0) {
							undoButton.setVisibility(View.GONE);
							colorSwitchView.setVisibility(View.GONE);
						} else {
							undoButton.setVisibility(View.VISIBLE);
							colorSwitchView.setVisibility(View.VISIBLE);
						}
					}
				}

			});
			// The list's items come from HairColorData. configureToolUi and this click handler
			// only use items that are HairColorItem.
			hairColorAdapter = new ColorListAdapter(getContext(), HairColorData.getColors());
			hairColorList.setAdapter(hairColorAdapter);
			hairColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Instrumented
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					VdsAgent.onItemClick(this, parent, view, position, id);
					// Marks the tapped item, then sends its color to the hair view; items of any
					// other type change nothing.
					hairColorAdapter.selectItem(position, view);
					ListItem listItem = hairColorAdapter.getListItem(position);
					if (listItem instanceof HairColorItem) {
						HairColorItem color = (HairColorItem) listItem;
						int colorValue = color.getColor();
						hairColorView.setColor(colorValue);
					}
				}
			});
			hairStrokeSeekBar.setProgress(50);
			hairStrokeSeekBar.setOnSeekBarChangeListener(hairColorView);
			hairPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			hairEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			hairPaintSwitch.setOnClickListener(this);
			hairEraseSwitch.setOnClickListener(this);
			refreshSecondaryStyles();
		}
	}

	/**
	 * Same wiring as the hair panel for lipstick. Lip items also carry a type that goes to the lip
	 * view with the color.
	 */
	private void ensureLipPanel() {
		if (lipStub == null) {
			View stubView = ((ViewStub) findViewById(R.id.lip_beauty_stub)).inflate();
			lipStub = stubView;
			lipStrokeSeekBar = (CustomSizeSeekBar) stubView.findViewById(R.id.lip_stroken_seekbar);
			lipPaintSwitch = (ImageView) stubView.findViewById(R.id.lip_switch_paint);
			lipEraseSwitch = (ImageView) stubView.findViewById(R.id.lip_switch_earse);
			lipColorList = (HorizontalListView) stubView.findViewById(R.id.lip_color_list);

			lipView.setStrokenChangeListener(new StrokeChangeListener() {
				@Override
				public void onStrokeChanged(int progress) {
					if (currentButtonId == R.id.lip_beauty_button) {
						if (progress == 0) {
							undoButton.setVisibility(View.GONE);
							colorSwitchView.setVisibility(View.GONE);
						} else {
							undoButton.setVisibility(View.VISIBLE);
							colorSwitchView.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			// Lip colors come from ColorDataSource and are checked as LipColorItem before use.
			lipColorAdapter = new ColorListAdapter(getContext(), ColorDataSource.getColors());
			lipColorList.setAdapter(lipColorAdapter);
			lipColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Instrumented
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					VdsAgent.onItemClick(this, parent, view, position, id);
					lipColorAdapter.selectItem(position, view);
					ListItem listItem = lipColorAdapter.getListItem(position);
					if (listItem instanceof LipColorItem) {
						LipColorItem color = (LipColorItem) listItem;
						int colorValue = color.getColor();
						lipView.setColor(colorValue, color.getType());
					}
				}
			});
			lipStrokeSeekBar.setProgress(50);
			lipStrokeSeekBar.setOnSeekBarChangeListener(lipView);
			lipPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			lipEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			lipPaintSwitch.setOnClickListener(this);
			lipEraseSwitch.setOnClickListener(this);
			refreshSecondaryStyles();
		}
	}

	/**
	 * Same wiring as the other brush panels for teeth whitening, keyed on whiten_teeth_button.
	 */
	private void ensureWhitenTeethPanel() {
		if (whitenTeethStub == null) {
			View stubView = ((ViewStub) findViewById(R.id.whiten_teeth_beauty_stub)).inflate();
			whitenTeethStub = stubView;
			whitenTeethStrokeSeekBar = (CustomSizeSeekBar) stubView.findViewById(R.id.whiten_teeth_stroken_seekbar);
			whitenTeethPaintSwitch = (ImageView) stubView.findViewById(R.id.whiten_teeth_switch_paint);
			whitenTeethEraseSwitch = (ImageView) stubView.findViewById(R.id.whiten_teeth_switch_earse);
			whiteTeethBrushView.setStrokenChangeListener(new StrokeChangeListener() {
				@Override
				public void onStrokeChanged(int progress) {
					if (currentButtonId == R.id.whiten_teeth_button) {
						if (progress == 0) {
							undoButton.setVisibility(View.GONE);
							colorSwitchView.setVisibility(View.GONE);
						} else {
							undoButton.setVisibility(View.VISIBLE);
							colorSwitchView.setVisibility(View.VISIBLE);
						}
					}
				}
			});

			whitenTeethStrokeSeekBar.setProgress(50);
			whitenTeethStrokeSeekBar.setOnSeekBarChangeListener(whiteTeethBrushView);
			whitenTeethPaintSwitch.setImageResource(R.drawable.tool_icon_doodle_paint_light);
			whitenTeethEraseSwitch.setImageResource(R.drawable.tool_icon_doodle_rerser);
			whitenTeethPaintSwitch.setOnClickListener(this);
			whitenTeethEraseSwitch.setOnClickListener(this);
			refreshSecondaryStyles();
		}
	}

	/**
	 * Inflates the eye tuning controls once. The operation index drives undo and compare, the
	 * slider sets the view's strength, and dragging shows a centre circle on the view.
	 */
	private void ensureEyesPanel() {
		if (eyesBeautyPanel == null) {
			eyesBeautyPanel = ((ViewStub) findViewById(R.id.eyes_beauty_stub)).inflate();
			eyesTextLeft = (TextView) eyesBeautyPanel.findViewById(R.id.text1);
			eyesTextRight = (TextView) eyesBeautyPanel.findViewById(R.id.text2);
			TextStyler.styleTexts(eyesTextLeft, eyesTextRight);
			eyesSeekBar = (CustomNumSeekBar) eyesBeautyPanel.findViewById(R.id.seekbar);
			// An operation index of 0 hides undo and compare, and any other index shows them.
			bigEyesView.setOperationListener(new IndexListener() {
				@Override
				public void onIndexChanged(int index) {
					if (currentButtonId == R.id.eyes_beauty_button) {
						if (index == 0) {
							undoButton.setVisibility(View.GONE);
							colorSwitchView.setVisibility(View.GONE);
						} else {
							undoButton.setVisibility(View.VISIBLE);
							colorSwitchView.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			eyesSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
				@Override
				public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
					bigEyesView.setProgress(progress);
				}

				@Override
				public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
					bigEyesView.setDrawCenterCircle(true);
				}

				@Override
				public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
					bigEyesView.setDrawCenterCircle(false);
				}
			});
			refreshSecondaryStyles();
			// Runs after the listener is set, so the starting value 20 also reaches bigEyesView.
			eyesSeekBar.setProgress(20);

		}
	}

	/**
	 * Inflates the tail controls once and links the slider and TailImageView both ways.
	 */
	private void ensureTailPanel() {
		if (tailStub == null) {
			tailStub = ((ViewStub) findViewById(R.id.tail_beauty_stub)).inflate();
			tailSeekBar = (CustomNumSeekBar) tailStub.findViewById(R.id.seekbar);
			tailSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
				@Override
				public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
					// Only user drags stretch the image. Values set by code, including those from
					// the progress listener below, do not call applyStretch.
					if (fromUser) {
						// applyStretch may return a different value than requested. When a drag to
						// 90 returns 80, the slider is moved back to 80 and the view is refreshed.
						int ret = mTailImageView.applyStretch(progress);
						if (ret != progress) {
							tailSeekBar.setProgress(ret);
							mTailImageView.refresh();
						}
						// Reset and compare show only once the view reports a change.
						if (mTailImageView.isModified()) {
							colorSwitchView.setVisibility(View.VISIBLE);
							tailResetButton.setVisibility(View.VISIBLE);
						}

					}
				}

				@Override
				public void onStartTrackingTouch(CustomNumSeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(CustomNumSeekBar seekBar) {

				}

			});
			refreshSecondaryStyles();
			TextStyler.styleTexts((TextView) tailStub.findViewById(R.id.text_left), (TextView) tailStub.findViewById(R.id.text_right));
			// Progress changes from the view are mirrored on the slider. setProgress here comes
			// from code, so it does not loop back into applyStretch.
			mTailImageView.setProgressListener(new TailImageView.TailProgressListener() {
				@Override
				public void onProgress(int progress) {
					tailSeekBar.setProgress(progress);
				}
			});

		}
	}

	/**
	 * Inflates the breast controls once. The slider starts at 0, shows the compare button as soon
	 * as it moves, and applies the value to breastView only when the drag ends.
	 */
	private void ensureBreastPanel() {
		if (breastStub == null) {
			breastStub = ((ViewStub) findViewById(R.id.boobjob_beauty_stub)).inflate();
			breastSeekBar = (CustomNumSeekBar) breastStub.findViewById(R.id.seekbar);
			breastSeekBar.setShowText(false);
			breastSeekBar.setProgress(0);
			breastSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
				@Override
				public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
					// Checking the visibility first avoids resetting it on every move.
					if (colorSwitchView.getVisibility() == View.GONE) {
						colorSwitchView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onStartTrackingTouch(CustomNumSeekBar seekBar) {

				}

				// Intermediate values are not rendered; only the value at release reaches the
				// view.
				@Override
				public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
					breastView.setProgress(seekBar.getProgress());
				}

			});
			refreshSecondaryStyles();
		}
	}

	/**
	 * Same as the breast panel, but the slider starts at 50 and drives buttocksView.
	 */
	private void ensureButtocksPanel() {
		if (buttocksStub == null) {
			buttocksStub = ((ViewStub) findViewById(R.id.buttocks_beauty_stub)).inflate();
			buttocksSeekBar = (CustomNumSeekBar) buttocksStub.findViewById(R.id.seekbar);
			buttocksSeekBar.setProgress(50);
			buttocksSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
				@Override
				public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
					if (colorSwitchView.getVisibility() == View.GONE) {
						colorSwitchView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onStartTrackingTouch(CustomNumSeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
					buttocksView.setProgress(seekBar.getProgress());
				}

			});
			refreshSecondaryStyles();
		}
	}

	/**
	 * Inflates the sticker bar once and wires its listeners. setMuscleBarType runs on every call,
	 * so switching between the abs and pecs tools reuses the same bar with a new type.
	 */
	private void ensureMusclePanel(int type) {
		if (muscleStickerBar == null) {
			muscleStickerBar = (MuscleStickerBarView) ((ViewStub) findViewById(R.id.male_muscle_sticker_beauty_stub)).inflate();
			muscleStickerBar.setStickerBarListener(new MuscleStickerBarView.StickerBarListener() {
				@Override
				public void onStickerClick(final StoreOnlineBean sticker, final int position, boolean FIRST_TOUCH, int backGroupType) {
					// On first touch a real sticker switches the activity into adjust mode and
					// redraws instead of adding; the "none" item falls through and does nothing on
					// first touch.
					if (FIRST_TOUCH) {
						if (sticker.getResIconName() != R.drawable.icon_sticker_none) {
							editActivity.toggleMuscleAdjust(true);
							muscleStickerView.forceRedraw();
							return;
						}
					} else {
						// Choosing "none" removes the sticker at that position and restores the
						// active tool's title.
						if (sticker.getResIconName() == R.drawable.icon_sticker_none) {
							muscleStickerView.removeStickerById(position);
							if(currentButtonId == R.id.male_abs_button)
								editActivity.setTitleWithIcon(R.string.image_edit_beauty_male_abs, -1);
							else if(currentButtonId == R.id.female_abs_button)
								editActivity.setTitleWithIcon(R.string.image_edit_beauty_female_abs, -1);
							else if(currentButtonId == R.id.pecs_button)
								editActivity.setTitleWithIcon(R.string.image_edit_beauty_pecs, -1);
							return;
						}

						// Not yet downloaded: taps during an active download are ignored, and with
						// no network a failure toast is shown instead.
						if (!DownloadChecker.isDownloaded(sticker)) {
							if (ProgressManager.getInstance().isProgressing(sticker.getPkgName())) {
								return;
							}

							if (!UrlOpener.isNetworkAvailable(AppContext.getContext())) {
								ToastUtils.show(R.string.download_fail);
								return;
							}

							// Posts the start event, starts the background download, then starts
							// the progress display 100 ms later on the UI thread through
							// postDelayed.
							EventDispatcher.getInstance().post(new DownloadStartEvent(sticker.getPkgName()));
							downloadSticker(sticker);
							postDelayed(new Runnable() {
								@Override
								public void run() {
									ProgressManager.getInstance().startProgress(sticker.getPkgName());
								}
							}, 100);
						} else {
							// Downloaded: the activity's bar follows the view's current progress
							// before the sticker is added.
							editActivity.setBarProgress(muscleStickerView.getProgress());
							// Built-in stickers are added from a resource id, and others from
							// their downloaded file path.
							if(sticker.isBuildin()){
								muscleStickerView.addSticker(sticker.getResourceId(), position);
							}else {
								muscleStickerView.addSticker(DownloadChecker.getLocalPath(sticker), position);
							}
						}
					}
				}
			});
			// The sticker view's state changes drive undo, redo, compare and confirm.
			muscleStickerView.setMuscleStickerViewListener(new MuscleStickerView.StickerListener() {
				@Override
				public void onStickerRemoved() {
					muscleStickerBar.clearSelection();
				}

				@Override
				public void onUndoStateChanged(boolean b) {
					undoButton.setVisibility(b ? View.VISIBLE : View.GONE);
				}

				@Override
				public void onRedoStateChanged(boolean b) {
					muscleRedoButton.setVisibility(b ? View.VISIBLE : View.GONE);
				}

				// Confirm and compare follow whether any sticker is on the image.
				@Override
				public void onStickersStateChanged(boolean b) {
					editActivity.setConfirmEnabled(b);
					colorSwitchView.setVisibility(b ? View.VISIBLE : View.GONE);
				}


			});
		}
		// Applied on each call, so the bar matches whichever muscle button was pressed.
		muscleStickerBar.setMuscleBarType(type);
	}

	/**
	 * Eye decoration counterpart of ensureMusclePanel: inflates and wires once, then loadStickers
	 * with the given type on every call.
	 */
	private void ensureEyeDecorationPanel(int type) {
		if (eyeDecorationBar == null) {
			eyeDecorationBar = (EyeDecorationBarView) ((ViewStub) findViewById(R.id.eye_decoration_sticker_beauty_stub)).inflate();
			eyeDecorationBar.setStickerBarListener(new EyeDecorationBarView.StickerBarListener() {
				@Override
				public void onItemSelected(final StoreOnlineBean storeOnlineBean, final int groupIndex, boolean firstTouch, int i2) {
					// On first touch a real item enables adjust mode and activates the view;
					// nothing else happens on first touch.
					if (firstTouch) {
						if (storeOnlineBean.getResIconName() != R.drawable.icon_sticker_none) {
							editActivity.toggleMuscleAdjust(true);
							eyeDecorationView.activate();
						}
					} else {
						// "none" removes the decoration for that group and restores the matching
						// title.
						if (storeOnlineBean.getResIconName() == R.drawable.icon_sticker_none) {
							eyeDecorationView.removeByGroup(groupIndex);
							if (currentButtonId == R.id.eyes_shadow_button) {
								editActivity.setTitleWithIcon(R.string.image_edit_beauty_eye_shadow, -1);
							} else if (currentButtonId == R.id.eyes_lash_button) {
								editActivity.setTitleWithIcon(R.string.image_edit_beauty_eye_lash, -1);
							} else if (currentButtonId == R.id.contact_lense_button) {
								editActivity.setTitleWithIcon(R.string.image_edit_beauty_contact_lense, -1);
							}else if(currentButtonId==R.id.bicep_button){
								editActivity.setTitleWithIcon(R.string.image_edit_beauty_bicep, -1);
							}
							return;
						}
						// Not yet available locally: skip if already downloading, warn if offline,
						// otherwise post the start event and fetch the left and right images.
						if (!EyeDecorationStore.isAvailable(storeOnlineBean)) {
							if (ProgressManager.getInstance().isProgressing(storeOnlineBean.getPkgName())) {
								return;
							}
							if (!UrlOpener.isNetworkAvailable(AppContext.getContext())) {
								ToastUtils.show(R.string.download_fail);
								return;
							}
							EventDispatcher.getInstance().post(new DownloadStartEvent(storeOnlineBean.getPkgName()));
							downloadStickerParts(storeOnlineBean);
						} else {
							// Available items are loaded: built-in ones through loadOnline, and
							// others from the local folder as a pair.
							editActivity.setBarProgress(eyeDecorationView.getProgress());
							if (storeOnlineBean.isBuildin()) {
								eyeDecorationView.loadOnline(storeOnlineBean, groupIndex);
							} else {
								eyeDecorationView.loadPair(EyeDecorationStore.getLocalPath(storeOnlineBean), groupIndex);
							}
						}
					}
				}
			});

			// Undo, redo, compare and confirm follow the decoration view's state, as with the
			// sticker view.
			eyeDecorationView.setEyeDecorationViewListener(new EyeDecorationView.EyeDecorationListener() {
				@Override
				public void onItemRemoved() {
					eyeDecorationBar.clearSelection();
				}

				@Override
				public void onUndoStateChanged(boolean b) {
					undoButton.setVisibility(b ? View.VISIBLE : View.GONE);
				}

				@Override
				public void onRedoStateChanged(boolean b) {
					muscleRedoButton.setVisibility(b ? View.VISIBLE : View.GONE);
				}

				@Override
				public void onFilterStateChanged(boolean b) {
					editActivity.setConfirmEnabled(b);
					colorSwitchView.setVisibility(b ? View.VISIBLE : View.GONE);
				}
			});
		}
		// Reloads the item list for the pressed eye or bicep button.
		eyeDecorationBar.loadStickers(type);
	}

	/**
	 * True while one of the three muscle sticker tools is open.
	 */
	public boolean isMuscleTool() {
		return (currentButtonId == R.id.male_abs_button ||
				currentButtonId == R.id.female_abs_button ||
				currentButtonId == R.id.pecs_button);
	}

	/**
	 * True while one of the four tools served by the eye decoration view is open.
	 */
	public boolean isEyeDecorationTool(){
		return (currentButtonId == R.id.eyes_shadow_button ||
				currentButtonId == R.id.eyes_lash_button ||
				currentButtonId == R.id.contact_lense_button ||
				currentButtonId == R.id.bicep_button);
	}

	/**
	 * Routes the activity's progress bar to the open sticker or decoration view as opacity or
	 * strength. With any other tool open, the value is ignored.
	 */
	public void applyEffectProgress(int progress) {
		if (currentButtonId == R.id.male_abs_button ||
				currentButtonId == R.id.female_abs_button ||
				currentButtonId == R.id.pecs_button) {
			muscleStickerView.setOpacity(progress);
		}else if(currentButtonId==R.id.eyes_shadow_button ||
				currentButtonId==R.id.eyes_lash_button ||
				currentButtonId==R.id.contact_lense_button ||
				currentButtonId == R.id.bicep_button){
			eyeDecorationView.setProgress(progress);
		}
	}

	/**
	 * 在子线程下载肌肉贴纸
	 */
	private void downloadSticker(final StoreOnlineBean sticker) {
		// Runs a blocking load on a background thread and posts completion or failure to the UI
		// thread. Exceptions are printed and also post a fail event.
		ThreadPool.runOnNonUIThread(new Runnable() {
			// Glide's downloadOnly get() blocks this pool thread until the file is cached or the
			// load fails.
			@Override
			public void run() {
				try {
					// The sticker's local path is the copy target; the file is created empty
					// before the cached download is copied in.
					String path = DownloadChecker.getLocalPath(sticker);
					File stickers = new File(path);
					File stickerFile = Glide.with(editActivity).downloadOnly().load(ServerAddress.resolve(sticker.getDownUrl())).submit().get();
					// A missing or null cached file counts as a failure and posts the fail event
					// on the UI thread.
					if (stickerFile != null && stickerFile.exists()) {
						stickers.createNewFile();
						StorageUtils.copyFile(stickerFile, stickers);
						ThreadPool.runUITask(new Runnable() {
							@Override
							public void run() {
								EventDispatcher.getInstance().post(new DownloadCompleteEvent(sticker.getPkgName()));
							}
						});
					} else {
						ThreadPool.runUITask(new Runnable() {
							@Override
							public void run() {
								EventDispatcher.getInstance().post(new DownloadFailEvent(sticker.getPkgName()));
							}
						});
					}
				} catch (InterruptedException ex) {
					// Interrupted, failed or unwritable downloads all print the stack trace and
					// post a fail event through postStickerFail.
					ex.printStackTrace();
					postStickerFail(sticker);
				} catch (ExecutionException ex2) {
					ex2.printStackTrace();
					postStickerFail(sticker);
				} catch (IOException ex3) {
					ex3.printStackTrace();
					postStickerFail(sticker);
				}
			}
		});
	}

	/**
	 * Posts a download fail event for the sticker's package on the UI thread.
	 */
	private void postStickerFail(final StoreOnlineBean sticker) {
		ThreadPool.runUITask(new Runnable() {
			@Override
			public void run() {
				EventDispatcher.getInstance().post(new DownloadFailEvent(sticker.getPkgName()));
			}
		});
	}

	/**
	 * 分别下载左右两张眼部装饰图
	 */
	private void downloadStickerParts(final StoreOnlineBean sticker) {
		// Downloads the left and right images one after the other into files named left and right
		// under the sticker's local folder, creating the folder first. A missing image deletes the
		// folder and posts a fail event. Completion is posted only after the right image is
		// copied, and progress is started 100 ms later on the UI thread.
		ThreadPool.runOnNonUIThread(new Runnable() {
			@Override
			public void run() {
				// Declared outside the try so the catch blocks can delete the folder.
				File stickers = null;
				try {
					String downloadUrl = sticker.getDownUrl();
					// The download URL holds the left address and a right file name joined by '#'.
					// splitDownloadUrl turns them into two full addresses.
					String[] urls = splitDownloadUrl(ServerAddress.resolve(downloadUrl), ServerAddress.resolve(sticker.getRootUrl()));
					String eyeDecoDir = EyeDecorationStore.getLocalPath(sticker) + File.separator + "left";
					stickers = new File(EyeDecorationStore.getLocalPath(sticker));
					if (!stickers.exists()) {
						stickers.mkdirs();
					}
					File leftStickerFile = new File(eyeDecoDir);
					File leftFile = Glide.with(editActivity).downloadOnly().load(urls[0]).submit().get();
					if (leftFile != null && leftFile.exists()) {
						leftStickerFile.createNewFile();
						StorageUtils.copyFile(leftFile, leftStickerFile);
					} else {
						// A failed left image deletes the folder and posts a fail event, after
						// which the right image is still requested.
						stickers.delete();
						ThreadPool.runUITask(new Runnable() {
							@Override
							public void run() {
								EventDispatcher.getInstance().post(new DownloadFailEvent(sticker.getPkgName()));
							}
						});
					}
					eyeDecoDir = EyeDecorationStore.getLocalPath(sticker) + File.separator + "right";
					File rightSticker = new File(eyeDecoDir);
					File rightFile = Glide.with(editActivity).downloadOnly().load(urls[1]).submit().get();
					if (rightFile != null && rightFile.exists()) {
						rightSticker.createNewFile();
						StorageUtils.copyFile(rightFile, rightSticker);
						// Only success with the right image reports the whole download as
						// complete.
						ThreadPool.runUITask(new Runnable() {
							@Override
							public void run() {
								EventDispatcher.getInstance().post(new DownloadCompleteEvent(sticker.getPkgName()));
							}
						});
					} else {
						stickers.delete();
						ThreadPool.runUITask(new Runnable() {
							@Override
							public void run() {
								EventDispatcher.getInstance().post(new DownloadFailEvent(sticker.getPkgName()));
							}
						});
					}
					// postDelayed on this view moves the progress start onto the UI thread 100 ms
					// after both images are handled, whether they succeeded or failed.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							ProgressManager.getInstance().startProgressWithFlag(sticker.getPkgName(), false);
						}
					}, 100);

				} catch (InterruptedException ex) {
					if (stickers != null && stickers.exists()) {
						stickers.delete();
					}
					ToastUtils.show(R.string.download_fail);
					EventDispatcher.getInstance().post(new DownloadFailEvent(sticker.getPkgName()));
					ex.printStackTrace();
				} catch (ExecutionException ex2) {
					if (stickers != null && stickers.exists()) {
						stickers.delete();
					}
					ToastUtils.show(R.string.download_fail);
					EventDispatcher.getInstance().post(new DownloadFailEvent(sticker.getPkgName()));
					ex2.printStackTrace();
				} catch (IOException ex3) {
					if (stickers != null && stickers.exists()) {
						stickers.delete();
					}
					ToastUtils.show(R.string.download_fail);
					EventDispatcher.getInstance().post(new DownloadFailEvent(sticker.getPkgName()));
					ex3.printStackTrace();
				}
			}
		});
	}

	/**
	 * Strips query strings from both addresses and splits the download address on '#'. With
	 * "a/left.png#right.png" and root "r", the result is "a/left.png" and "r/right.png", using
	 * Android's '/' separator.
	 */
	private String[] splitDownloadUrl(String leftUrl, String rootUrl) {
		leftUrl = StoreOnlineBean.removeQueryString(leftUrl);
		rootUrl = StoreOnlineBean.removeQueryString(rootUrl);
		String[] parts = leftUrl.split("#");
		// Only an address with exactly one '#' gives two parts; any other shape returns null.
		if (parts.length == 2) {
			return new String[]{
					parts[0],   //leftUrl
					rootUrl + File.separator + parts[1]   //rightUrl
			};
		}
		return null;
	}

	/**
	 * Inflates the healing controls once. Each listener acts only while healing is the open tool;
	 * history index 0 hides undo and compare, and the slider sets brush size, showing a centre
	 * circle while dragged.
	 */
	private void ensureRepairPanel() {
		if (repairStub == null) {
			View stubView = ((ViewStub) findViewById(R.id.repair_stub)).inflate();
			repairStub = stubView;
			repairSeekBar = (CustomSizeSeekBar) stubView.findViewById(R.id.repair_seekbar);
			repairView.setOperationListener(new RepairView.OperationListener() {
				@Override
				public void onHistoryChanged(int currentIndex, int size) {
					if (currentButtonId == R.id.repair_button) {
						if (currentIndex == 0) {
							undoButton.setVisibility(View.GONE);
							colorSwitchView.setVisibility(View.GONE);
						} else {
							undoButton.setVisibility(View.VISIBLE);
							colorSwitchView.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			repairSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
				@Override
				public void onStartTrackingTouch(CustomSizeSeekBar bar) {
					if (currentButtonId == R.id.repair_button) {
						repairView.setDrawCenterCircle(true);
					}
				}

				@Override
				public void onStopTrackingTouch(CustomSizeSeekBar seekBar) {
					if (currentButtonId == R.id.repair_button) {
						repairView.setDrawCenterCircle(false);
					}
				}

				@Override
				public void onProgressChanged(CustomSizeSeekBar seekBar, int progress, boolean flag) {
					if (currentButtonId == R.id.repair_button) {
						repairView.setProgress(progress);
					}
				}
			});
			refreshSecondaryStyles();
			TextStyler.styleTexts((TextView) repairStub.findViewById(R.id.text_left), (TextView) repairStub.findViewById(R.id.text_right));
			// Set last, after the listener is attached, so the starting value 50 reaches
			// repairView.
			repairSeekBar.setProgress(50);
		}
	}

	/**
	 * The GPU image view comes from the host through the setter below, like all the overlays.
	 */
	public AdjustGPUImageView getAdjustGPUImageView() {
		return imageView;

	}
	/**
	 * Host-supplied views: each setter only stores its reference, and the tools use these views
	 * directly once a button is clicked.
	 */
	public void setmAdjustGPUImageView(AdjustGPUImageView mImageView) {
		this.imageView = mImageView;
	}

	public void setHairColorView(Color_view hairColorView) {
		this.hairColorView = hairColorView;
	}

	public void setLipColorView(LipView lipView) {
		this.lipView = lipView;
	}

	public void setBigEyesView(BigEyesView bigEyesView) {
		this.bigEyesView = bigEyesView;
	}

	public void setReapirView(RepairView reapirView) {
		this.repairView = reapirView;
	}

	public void setWhiteTeethView(BrushView whiteTeethView) {
		this.whiteTeethBrushView = whiteTeethView;
	}

	public void setMopiView(MopiBrushView mopiView) {
		this.mopiBrushView = mopiView;
	}

	public void setWhitenView(WhitenBrushView whitenView) {
		this.whitenrView = whitenView;
	}

	public void setTailView(TailImageView mTailImageView) {
		this.mTailImageView = mTailImageView;
	}

	public void setImageViewCover(ImageView imageView) {
		this.coverImage = imageView;
	}

	public void setBreastView(BreastView breastView) {
		this.breastView = breastView;
	}

	public void setMuscleStickerView(MuscleStickerView muscleStickerView) {
		this.muscleStickerView = muscleStickerView;
	}

	public void setEyeDecorationView(EyeDecorationView eyeDecorationView) {
		this.eyeDecorationView = eyeDecorationView;
	}
	public void setButtocksView(BreastView buttocksView) {
		this.buttocksView = buttocksView;
	}

	/**
	 * loadingView is driven by the handler messages, and hintView is animated by
	 * playHintAnimation; both must be set before retouch or smoothing runs.
	 */
	public void setLoadingViews(LoadingView loadingView, View hintView) {
		this.loadingView = loadingView;
		this.hintView = hintView;
	}

	/**
	 * Runs BeautyProcessor on the current source in the background. With flag true the result
	 * becomes cachedBitmap and the one-key filter is tuned; with false it goes to mopiBrushView.
	 * Either way, the run's msgApplyBitmap is queued once both this and the spinner message are
	 * done.
	 */
	private void startOneKeyTask(final boolean flag) {

		// The task receives the source bitmap and a level: the retouch level of 20, 50 or 75 when
		// flag is true, and a fixed 70 for smoothing. getOneKeyBeautyProgress needs
		// onekeySeekButton, which exists because ensureOnekeyPanel ran first.
		beautyTask = new AsyncTask() {

			@Override
			public Object doInBackground(Object[] os) {
				return processBitmap(os);
			}

			@Override
			public void onPostExecute(Object bitmap) {
				applyResult((Bitmap) bitmap);
			}

			@Override
			public void onPreExecute() {
				super.onPreExecute();
			}

			// Scales the 0–100 level to 0–20 before processing. 50 becomes 10, 75 becomes 15, 70
			// becomes 14 and 20 becomes 4, and the int cast truncates.
			protected Bitmap processBitmap(Object... os) {
				Bitmap bitmap = null;
				try {
					Bitmap source = (Bitmap) os[0];
					int v = (Integer) os[1];
					if (null != source && !source.isRecycled()){
						int percent = (int) (v / 100.0f * 20.0f);
						bitmap = BeautyProcessor.process(source, percent);
					}
				} catch (OutOfMemoryError error) {
					System.gc();
				}
				return bitmap;
			}

			protected void applyResult(Bitmap result) {
				super.onPostExecute(result);
				// Results that arrive while the bar is hidden are dropped without setting
				// processedReady.
				if (BeautyBarView.this.getVisibility() != View.VISIBLE) {
					return;
				}
				processedReady = true;
				// One-key keeps the bitmap for the handler and tunes the filter now, so the
				// preview appears already filtered.
				if (flag) {
					cachedBitmap = result;
					applyOneKeyProgress();
				} else {
					mopiBrushView.setEffectBitmap(result);
				}
				// If the spinner message has already been handled, this result queues the apply
				// step 100 ms later; otherwise msgLoadingDone queues it.
				if (!messageQueued && loadingDone) {
					messageQueued = true;
					handler.sendEmptyMessageDelayed(msgApplyBitmap, 100);
				}
			}

		}.execute(getSrcBitmap(), Integer.valueOf(flag ? getOneKeyBeautyProgress() : 70));
	}

	/**
	 * 原图对比
	 */
	public boolean onCompareTouch(View view, MotionEvent event) {
		// Comparing for one-key and complexion swaps the GPU view for the cover image holding the
		// original, and consumes the event. Other tools return false and use the compare button's
		// own listener.
		if (currentButtonId == R.id.onekey_beauty_button || currentButtonId == R.id.complexion_beauty_button) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				imageView.setVisibility(View.GONE);
				coverImage.setVisibility(View.VISIBLE);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				coverImage.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				return true;
			}
		}
		return false;
	}

	/**
	 * The working bitmap after at least one commit, otherwise null, so callers can tell whether
	 * the bar changed anything.
	 */
	public Bitmap getCurrentBitmap() {
		if (edited) {
			return sourceBitmap;
		}
		return null;
	}

	/**
	 * Before the first commit the activity's current bitmap stands in for sourceBitmap.
	 */
	public Bitmap getSrcBitmap() {
		if (sourceBitmap != null) {
			return sourceBitmap;
		} else {
			return editActivity.getCurrentBitmap2();
		}
	}

	/**
	 * Replaces the working bitmap and shows it in the GPU view. If the new bitmap has a different
	 * width or height than the old one, the activity is asked to fit the view to the new size
	 * first.
	 */
	public void setSrcBitmap(Bitmap srcBitmap) {
		// The size check needs both bitmaps, so the first bitmap set and a null bitmap skip the
		// refit.
		if (null != srcBitmap && null != sourceBitmap) {
			if (sourceBitmap.getHeight() != srcBitmap.getHeight()
					|| sourceBitmap.getWidth() != srcBitmap.getWidth()) {
				int[] size = {srcBitmap.getWidth(), srcBitmap.getHeight()};
				editActivity.fitImageToSize(size);

			}
		}
		// A null stores null and leaves the GPU view showing whatever it had.
		sourceBitmap = srcBitmap;
		if (sourceBitmap != null) {
			imageView.getGPUImage().deleteImage();
			imageView.setImage(sourceBitmap);
		}
	}

	/**
	 * 适配颜色
	 */
	public void applyColorStyle(int primary, int second) {
		// Only sliders whose panels are already inflated are recolored; the second color is used
		// as their default style.
		if (complexionStub != null) {
			complexionSeekBar.setDefaultColorStyle(second);
		}
		if (tailStub != null) {
			tailSeekBar.setDefaultColorStyle(second);
		}
		if (eyesBeautyPanel != null) {
			eyesSeekBar.setDefaultColorStyle(second);
		}
	}

	/**
	 * Applies the secondary background to the bar and to each inflated panel, restyles the text
	 * and sliders in those panels, and resets every tab icon. It is called after each panel is
	 * inflated so new panels pick up the style.
	 */
	public void refreshSecondaryStyles() {
		int translucentColor = getResources().getColor(R.color.image_edit_sencond_text_color);
		// The bar background is set on every call, whether or not any panel exists.
		buttonScrollView.setBackgroundResource(R.drawable.image_edit_sencond_bg);

		if (onekeyStub != null) {
			onekeyStub.setBackgroundResource(R.drawable.image_edit_sencond_bg);
		}

		if (complexionStub != null) {
			complexionStub.setBackgroundResource(R.drawable.image_edit_sencond_bg);
			complexionTextLeft.setTextColor(translucentColor);
			complexionTextRight.setTextColor(translucentColor);
			complexionSeekBar.setNumBgTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_num_bg));
			complexionSeekBar.setProgressTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_progress));
			complexionSeekBar.setProgressBgTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_progress_bg));
			complexionSeekBar.setTextColor(getResources().getColor(R.color.white));
		}
		if (eyesBeautyPanel != null) {
			eyesBeautyPanel.setBackgroundResource(R.drawable.image_edit_sencond_bg);
			eyesTextLeft.setTextColor(translucentColor);
			eyesTextRight.setTextColor(translucentColor);
			eyesSeekBar.setNumBgTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_num_bg));
			eyesSeekBar.setProgressTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_progress));
			eyesSeekBar.setProgressBgTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_progress_bg));
			eyesSeekBar.setTextColor(getResources().getColor(R.color.white));
		}
		if (tailStub != null) {
			tailStub.setBackgroundResource(R.drawable.image_edit_sencond_bg);

			tailSeekBar.setNumBgTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_num_bg));
			tailSeekBar.setProgressTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_progress));
			tailSeekBar.setProgressBgTumb(getResources().getDrawable(R.drawable.image_edit_seekbar_progress_bg));
			tailSeekBar.setTextColor(getResources().getColor(R.color.white));
		}
		if (breastStub != null) {
			breastStub.setBackgroundResource(R.drawable.image_edit_sencond_bg);
		}
		if (buttocksStub != null) {
			buttocksStub.setBackgroundResource(R.drawable.image_edit_sencond_bg);
		}

		// -1 as the second argument is passed for every tab.
		onekeyButton.setImageResources(R.drawable.tool_icon_beauty_retouch, -1);
		hairButton.setImageResources(R.drawable.tool_icon_beauty_long_hair, -1);
		mopiButton.setImageResources(R.drawable.tool_icon_beauty_smooth, -1);
		eyesButton.setImageResources(R.drawable.tool_icon_beauty_eyetune, -1);
		tailButton.setImageResources(R.drawable.tool_icon_beauty_taller, -1);
		lipButton.setImageResources(R.drawable.tool_icon_beauty_lipstick, -1);
		boobjobButton.setImageResources(R.drawable.icon_beauty_breasts, -1);
		buttocksButton.setImageResources(R.drawable.icon_beauty_buttocks, -1);

		femaleAbsButton.setImageResources(R.drawable.icon_beauty_female_abs, -1);
		maleAbsButton.setImageResources(R.drawable.icon_beauty_male_abs, -1);
		pecsButton.setImageResources(R.drawable.icon_beauty_pecs, -1);
		bicepButton.setImageResources(R.drawable.icon_beauty_biceps, -1);

		eyeShadowButton.setImageResources(R.drawable.tool_icon_beauty_eyeshadow, -1);
		eyeLashButton.setImageResources(R.drawable.tool_icon_beauty_eyelash, -1);
		contactLenseButton.setImageResources(R.drawable.tool_icon_beauty_eyecontact, -1);
	}

	/**
	 * The slider value goes straight to the white balance adjuster; the caller asks for the
	 * render.
	 */
	private void applyComplexionProgress(int progress) {
		complexionFilterHolder.adjustWhiteBalance(progress);
	}

	/**
	 * The same level drives both the white balance and the tone curve parts of the one-key filter.
	 */
	private void applyOneKeyProgress() {
		int progress = getOneKeyBeautyProgress();
		oneKeyFilterHolder.adjustWhiteBalance(progress);
		oneKeyFilterHolder.adjustToneCurve(progress);
	}

	/**
	 * Seek button index 0, 1 and 2 map to 20, 50 and 75; any other index gives 50.
	 */
	private int getOneKeyBeautyProgress() {
		if (onekeySeekButton.getCurSelectIndex() == 0) {
			return 20;
		}
		if (onekeySeekButton.getCurSelectIndex() == 1) {
			return 50;
		}
		if (onekeySeekButton.getCurSelectIndex() == 2) {
			return 75;
		}
		return 50;
	}

	/**
	 * 播放提示动画，结束后应用处理结果
	 **/
	private void playHintAnimation() {
		// Fades the hint in over 858 ms, scales it from 1.0 to 1.4 from 396 ms to 1848 ms, and
		// fades it out from 1320 ms to 1848 ms, so every part ends together at 1848 ms.
		hintView.setVisibility(View.VISIBLE);
		ObjectAnimator oA = ObjectAnimator.ofFloat(hintView, "alpha", 0.0f, 1.0f);
		oA.setDuration(858);
		ObjectAnimator oA0 = ObjectAnimator.ofFloat(hintView, "scaleX", 1.0f, 1.4f);
		oA0.setStartDelay(396);
		oA0.setDuration(1452);
		ObjectAnimator oA1 = ObjectAnimator.ofFloat(hintView, "scaleY", 1.0f, 1.4f);
		oA1.setStartDelay(396);
		oA1.setDuration(1452);
		ObjectAnimator oA2 = ObjectAnimator.ofFloat(hintView, "alpha", 1.0f, 0.0f);
		oA2.setStartDelay(1320);
		oA2.setDuration(528);
		// Kept in a field so the reset paths can cancel it while it runs.
		hintAnimator = new AnimatorSet();
		hintAnimator.playTogether(oA, oA0, oA1, oA2);
		hintAnimator.start();
		// The listener is added right after start. End or cancel hides the hint and posts
		// msgApplyBitmap, which now applies cachedBitmap because firstRun is already false.
		hintAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a){
				hintView.setVisibility(View.GONE);
				handler.sendEmptyMessage(msgApplyBitmap);
			}

			@Override
			public void onAnimationCancel(Animator a){
				hintView.setVisibility(View.GONE);
				handler.sendEmptyMessage(msgApplyBitmap);
			}
		});
	}

	/**
	 * Applied-flag getters, true once the tool has been committed in this view's lifetime.
	 */
	public boolean isButtocksApplied() {
		return buttocksApplied;
	}

	public boolean isBreastApplied() {
		return breastApplied;
	}

	public boolean isSmoothApplied() {
		return smoothApplied;
	}

	public boolean isOnekeyApplied() {

		return onekeyApplied;
	}

	public boolean isHairApplied() {
		return hairApplied;
	}

	public boolean isRepairApplied() {
		return repairApplied;
	}

	public boolean isWhitenTeethApplied() {
		return whitenTeethApplied;
	}

	public boolean isEyeTuneApplied() {
		return eyeTuneApplied;
	}

	public boolean isLipApplied() {
		return lipApplied;
	}

	public boolean isEyeShadowApplied(){
		return eyeShadowApplied;
	}

	public boolean isEyeLashApplied(){
		return eyeLashApplied;
	}

	public boolean isContactApplied(){
		return contactApplied;
	}

	public boolean isBicepApplied(){
		return bicepApplied;
	}

	public boolean isTailApplied() {
		return tailApplied;
	}

	public boolean isMaleAbsApplied() {
		return maleAbsApplied;
	}

	public boolean isPecsApplied() {
		return pecsApplied;
	}

	public boolean isFemaleAbsApplied() {
		return femaleAbsApplied;
	}

	/**
	 * Reuses one guide dialog and shows the page chosen by type.
	 */
	private void showTip(int type) {
		if (tipHelper == null) {
			tipHelper = new GuideMaskDialog(editActivity);
		}
		tipHelper.showGuide(type);
	}

	/**
	 * Opens the manual page for the open tool, using the same number that its first-use tip uses.
	 * Tools without a branch open nothing.
	 */
	public void showGuide() {
		if (currentButtonId == R.id.whitening_beauty_button) {
			GuideManualActivity.start(AppContext.getContext(), 10);
		} else if (currentButtonId == R.id.mopi_beauty_button) {
			GuideManualActivity.start(AppContext.getContext(), 9);
		} else if (currentButtonId == R.id.hair_beauty_button) {
			GuideManualActivity.start(AppContext.getContext(), 6);
		} else if (currentButtonId == R.id.lip_beauty_button) {
			GuideManualActivity.start(AppContext.getContext(), 7);
		} else if (currentButtonId == R.id.eyes_beauty_button) {
			GuideManualActivity.start(AppContext.getContext(), 11);
		} else if (currentButtonId == R.id.tail_beauty_button) {
			GuideManualActivity.start(AppContext.getContext(), 8);
		} else if (currentButtonId == R.id.repair_button) {
			GuideManualActivity.start(AppContext.getContext(), 2);
		} else if (currentButtonId == R.id.whiten_teeth_button) {
			GuideManualActivity.start(AppContext.getContext(), 3);
		} else if (currentButtonId == R.id.boobjob_beauty_button) {
			GuideManualActivity.start(AppContext.getContext(), 4);
		} else if (currentButtonId == R.id.buttocks_beauty_button) {
			GuideManualActivity.start(AppContext.getContext(), 5);
		} else if (currentButtonId == R.id.male_abs_button) {
			GuideManualActivity.start(AppContext.getContext(), 12);
		} else if (currentButtonId == R.id.female_abs_button) {
			GuideManualActivity.start(AppContext.getContext(), 13);
		}
	}

	/**
	 * Puts the open body tool's slider back to its default: 0 for breast and 50 for buttocks.
	 */
	public void resetBodyProgress() {
		if (currentButtonId == R.id.boobjob_beauty_button) {
			breastSeekBar.setProgress(0);
		} else if (currentButtonId == R.id.buttocks_beauty_button) {
			buttocksSeekBar.setProgress(50);
		}
	}

	/**
	 * Sends one activity event per applied flag among the listed tools; flags not listed here are
	 * not reported.
	 */
	public void reportAppliedEffects() {
		if (onekeyApplied) {
			editActivity.trackEvent("retouch");
		}
		if (repairApplied) {
			editActivity.trackEvent("healing");
		}
		if (whitenTeethApplied) {
			editActivity.trackEvent("whiten");
		}
		if (smoothApplied) {
			editActivity.trackEvent("smooth");

		}
		if (glowApplied) {
			editActivity.trackEvent("glow");
		}
		if (hairApplied) {
			editActivity.trackEvent("hairColor");
		}
		if (lipApplied) {
			editActivity.trackEvent("lipstick");
		}
		if (breastApplied) {
			editActivity.trackEvent("boobjob");
		}
		if (buttocksApplied) {
			editActivity.trackEvent("buttocks");
		}
		if (complexionApplied) {
			editActivity.trackEvent("blush");
		}

        if (eyeTuneApplied) {
            editActivity.trackEvent("eyeTune");
        }

		if (tailApplied) {
			editActivity.trackEvent("taller");
		}
	}

	/**
	 * Type 1 shows the face tool items and hides the body items; any other value does the reverse
	 * and puts the scroll view in type 2.
	 */
	public void setBarType(int type) {
		barType = type;
		// The two locals start with swapped values and are corrected only for type 1, so for any
		// other type the face items get GONE and the body items get VISIBLE.
		int visible = View.GONE;
		int gone = View.VISIBLE;
		if (type == 1) {
			buttonScrollView.setType(1);
			visible = View.VISIBLE;
			gone = View.GONE;
		} else {
			buttonScrollView.setType(2);
		}
		// The items on the first list follow the first local and those on the second list follow
		// the second, which is why the two must be swapped per type.
		onekeyButtonLayer.setVisibility(visible);
		repairPanel.setVisibility(visible);
		mopiPanel.setVisibility(visible);
		whitenTeethLayout.setVisibility(visible);
		lipPanel.setVisibility(visible);
		eyesPanel.setVisibility(visible);
		eyeShadowPanel.setVisibility(visible);
		eyeLashPanel.setVisibility(visible);
		contactLensePanel.setVisibility(visible);
		hairPanel.setVisibility(visible);
		breastPanel.setVisibility(gone);
		buttocksPanel.setVisibility(gone);
		tailPanel.setVisibility(gone);
		maleAbsPanel.setVisibility(gone);
		femaleAbsPanel.setVisibility(gone);
		pecsPanel.setVisibility(gone);
		bicepPanel.setVisibility(gone);
	}

	/**
	 * Opens a tool from an action name by calling onClick with its tab button, so it also does
	 * nothing while no source bitmap is set. "action_glow" and unknown names do nothing.
	 */
	public void performAction(String name) {
		switch (name){
			case "action_bobjob":
				onClick(boobjobButton);
				break;
			case "action_buttock":
				onClick(buttocksButton);
				break;
			case "action_famale_abs":
				onClick(femaleAbsButton);
				break;
			case "action_pecs":
				onClick(pecsButton);
				break;
			case "action_male_abs":
				onClick(maleAbsButton);
				break;
			case "action_eyetuner":
				onClick(eyesButton);
				break;
			case "action_hair_color":
				onClick(hairButton);
				break;
			case "action_lipstick":
				onClick(lipButton);
				break;
			case "action_healing":
				onClick(repairButton);
				break;
			case "action_retouch":
				onClick(onekeyButton);
				break;
			case "action_eye_shadow":
				onClick(eyeShadowButton);
				break;
			case "action_eye_lashes":
				onClick(eyeLashButton);
				break;
			case "action_contacts_lenses":
				onClick(contactLenseButton);
				break;
			case "action_bicep":
				onClick(bicepButton);
				break;
			case "action_taller":
				onClick(tailButton);
				break;
			case "action_smooth":
				onClick(mopiButton);
				break;
			case "action_glow":
			default:
				break;
		}
	}

	/**
	 * Null until a muscle tool has been opened once.
	 */
	public MuscleStickerBarView getMuscleStickerBarView() {
		return muscleStickerBar;
	}

	/**
	 * Id of the open tool button, or -1 while the button bar is shown.
	 */
	public int getCurId(){
		return this.currentButtonId;
	}

}
