/*
 * Lets the user edit a video file before saving or sharing it. The video loops through a GPUImage
 * filter chain on a GL surface, while stickers, text, a doodle and a watermark are laid over it as
 * views. initData reads the metadata, fits the size to the screen and builds the views and the
 * filter pipeline; the player is created only when the render callback supplies a surface texture.
 * Save, share and to-GIF all run processAndSave, which rebuilds the filters and blend layers on a
 * worker thread for GifEncoder; exportListener then shares, reports or converts the result. UI
 * callbacks, worker threads and the render callback share flags such as interactive, savePending,
 * shareAfterSave and renderPaused.
 */
package com.melbera.camera.ui.stash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.av.play.AspectFrameLayout;
import com.ox.component.ui.widget.ripple.RippleImageView;
import com.ox.component.ui.widget.ripple.RippleRelativeLayout;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.BeautyFilter;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageFilterGroup;
import com.ox.gpuimage.GPUImageNormalBlendFilter;
import com.ox.gpuimage.GPUImageOESFilter;
import com.ox.gpuimage.IRenderCallback;
import com.ox.gpuimage.Rotation;
import com.ox.gpuimage.util.LocationUtil;
import com.ox.graffiti.GraffitoView;
import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.ui.image.FilterBarView;
import com.melbera.camera.ui.image.MediaEditBaseActivity;
import com.melbera.camera.ui.image.edit.StickerSettingTopView;
import com.melbera.camera.ui.image.edit.StickerSettingView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.watermark.CustomTextWatermark;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.ui.image.watermark.WatermarkLinearLayout;
import com.melbera.camera.ui.image.watermark.WatermarkSelectView;
import com.melbera.camera.ui.share.ShareActivity;
import com.melbera.camera.ui.stash.container.ContainerView;
import com.melbera.camera.ui.stash.container.module.StickerTransferBean;
import com.melbera.camera.ui.stash.edit.StickerView;
import com.melbera.camera.ui.stash.edit.TextEditView;
import com.melbera.camera.ui.stash.view.GraffitiLayout;
import com.melbera.camera.widget.ClipAnimationRelativeLayout;
import com.melbera.camera.widget.DashedImageView;

import defaultpackage.SystemBarHelper;
import defaultpackage.FilterConstants;
import defaultpackage.WatermarkManager;
import defaultpackage.LoadingDialogs;
import defaultpackage.ResultData;
import defaultpackage.AnalyticsEvents;
import defaultpackage.TextStyler;
import defaultpackage.AppContext;
import defaultpackage.UserSettings;
import defaultpackage.GifEncoder;
import defaultpackage.DensityUtils;
import defaultpackage.CustomAlertDialog;
import defaultpackage.EmojiManager;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.VideoPlayerConfig;
import defaultpackage.StickerManager;
import defaultpackage.TimeSticker;
import defaultpackage.FileUtils;
import defaultpackage.MediaFileUtils;
import defaultpackage.GifConverter;
import defaultpackage.FilterSortEvent;
import defaultpackage.ImageCacheManager;
import defaultpackage.BitmapUtils2;
import defaultpackage.DateSticker;
import defaultpackage.StickerLoadCallback;
import defaultpackage.EventBusHelper;
import defaultpackage.SharePanel;
import defaultpackage.CanvasItem;
import defaultpackage.BitmapFrame;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.StickerEvent;
import defaultpackage.VideoPlayer;
import defaultpackage.SwipeDetector;
import defaultpackage.ViewRectUtils;
import defaultpackage.StickerHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity hosts several callback interfaces. ContainerView reports sticker and text item
 * changes through the ContainerListener methods, and BitmapFrame pulls a per-frame sticker bitmap
 * through getFrameBitmap while an export with animated stickers runs. The remaining overrides,
 * such as the text, keyboard, touch-down and sticker-setting callbacks, come from these interfaces
 * or from MediaEditBaseActivity.
 */
public class VideoStashActivity extends MediaEditBaseActivity implements
        CanvasEditEmojiView.EmojiEditCallback, ContainerView.ContainerListener,
        StickerHelper.StickerHostListener, BitmapFrame.FrameBitmapProvider {

    /**
     * These views are filled by ButterKnife.bind in initData right after setContentView. They stay
     * null until then, and also when initData finishes the activity early, which is why several
     * callbacks check mFilterView or mContainerView for null.
     */
    @Bind(R.id.aspect_frameLayout)
    AspectFrameLayout mAspectFrameLayout;
    @Bind(R.id.rl_stash_bottom_layout)
    RelativeLayout mBottomLayout;
    @Bind(R.id.bottom_mask)
    View mBottomMask;
    @Bind(R.id.exit)
    RippleImageView mCancelBtn;
    @Bind(R.id.container_view)
    ContainerView mContainerView;
    @Bind(R.id.riv_stash_graffiti)
    RippleImageView mDoodleBtn;
    @Bind(R.id.riv_stash_filter)
    RippleRelativeLayout mFilterBg;
    @Bind(R.id.iv_stash_filter)
    ImageView mFilterIv;
    @Bind(R.id.filter_layout)
    ClipAnimationRelativeLayout mFilterLayout;
    @Bind(R.id.filter_bar)
    FilterBarView mFilterView;
    @Bind(R.id.graffiti_preview)
    ImageView mGraffitiPreview;
    @Bind(R.id.graffitoview)
    GraffitoView mGraffitiView;
    @Bind(R.id.loading_view)
    LottieAnimationView mLoadingView;
    @Bind(R.id.riv_stash_save)
    RippleRelativeLayout mSaveBg;
    @Bind(R.id.iv_stash_save)
    ImageView mSaveIv;
    @Bind(R.id.riv_stash_add_sticker)
    RippleImageView mStickerBtn;
    @Bind(R.id.play_surfaceView)
    GLSurfaceView mSurfaceView;
    @Bind(R.id.riv_stash_add_text)
    RippleImageView mTextBtn;
    @Bind(R.id.riv_stash_2_gif)
    RippleImageView mToGifBtn;
    @Bind(R.id.rl_stash_top_layout)
    RelativeLayout mTopLayout;
    @Bind(R.id.video_content)
    ViewGroup mViewRoot;

    /**
     * Doubles as the "controls are shown" state. showControls and hideControls use it as their
     * guard, and onButtonClick ignores every bar button while it is false, so taps on the hidden
     * bars do nothing.
     */
    private boolean interactive = true;
    /**
     * Whether the watermark layer is blended into the export. It starts from
     * watermarkManager.hasWatermark() and is switched off when the user picks the "no watermark"
     * entry in the watermark bar, and on again for any other entry.
     */
    private boolean watermarkApplied = true;
    /**
     * Set by longPressRunnable after the system long-press timeout and cleared on each new down,
     * up or cancel in dispatchTouchEvent.
     */
    private boolean longPressed = false;
    private boolean filterVisible = false;
    /**
     * Set while the filter bar show or hide animation runs. toggleFilterBar ignores further calls
     * until onAnimationEnd clears it, so a second tap mid-animation is dropped rather than queued.
     */
    private boolean filterAnimating = false;

    /**
     * Vertical offset in pixels from the top of the screen to the video area, fixed by
     * layoutViews. It is used for the ContainerView bound rect, the doodle bitmap placement and
     * the loading view position, and the text editor reads it through getTopOffset to choose its
     * icons.
     */
    private int topOffset = 0;

    // fields used for handling touch events
    private int touchDownX;
    private int touchDownY;
    private boolean touchMoved;
    /**
     * Twice the platform's scaled touch slop. A finger must move this far on either axis from the
     * down point before dispatchTouchEvent counts the gesture as a move and cancels the long-press
     * timer. It is read at construction from the application context.
     */
    private int touchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop() * 2;

    /**
     * Guards videoPlayer and renderPaused, which are written both by the render callback that
     * creates the player and by the lifecycle methods on the UI thread.
     */
    private Object renderLock = new Object();
    /**
     * Held by exportVideo while it builds and starts a GifConverter, so two conversion setups
     * cannot interleave.
     */
    private Object saveLock = new Object();

    /**
     * videoWidth and videoHeight first hold the decoded frame size, swapped for 90/270 rotation,
     * and are then overwritten by computeVideoSize with the on-screen size in pixels.
     * originalWidth and originalHeight keep the raw encoded size for the bitmaps built at export
     * time.
     */
    private int videoWidth;
    private int videoHeight;
    private int originalWidth;
    private int originalHeight;

    private long videoDuration;
    /**
     * Rotation in degrees from the video metadata, 0 if the key is missing. It sets the GPUImage
     * rotation, drives the width/height swaps and is passed to the encoder.
     */
    private int rotation;
    /**
     * Bitrate from the metadata, 0 when absent, handed unchanged to GifEncoder.
     */
    private int bitrate;

    /**
     * Location parsed by LocationUtil from the metadata location string and passed through to the
     * encoder with the other metadata.
     */
    private String[] videoLocation;
    /**
     * Height of the navigation bar when the window draws behind it (API 19+), otherwise 0. It is
     * added to bottom margins and panel heights throughout so that controls sit above the bar.
     */
    private int navigationBarHeight;

    private String videoFilePath;
    /**
     * Record of the filter categories and canvas effects used, taken from the intent or created
     * empty. The filter switch listener and onBeanUpdated/onBeanRemoved keep it up to date.
     */
    private UseEffectInfo effectInfo;

    private boolean graffitiEdited;
    private int beautyLevel;

    private ProgressDialog progressDialog;

    /**
     * The last finished doodle, shown in mGraffitiPreview and blended over the video at export. A
     * new doodle recycles the previous bitmap before replacing it, and onDestroy recycles the last
     * one.
     */
    private Bitmap graffitiBitmap;
    /**
     * Blurred frame of the video, built on a worker thread in initData. It is kept here because
     * the sticker panel may be inflated before or after the frame is ready; onDestroy recycles it.
     */
    private Bitmap stickerBackground;

    private RippleImageView stickerDismissButton;
    private RippleImageView watermarkDismissButton;

    /**
     * True means a resume was requested while videoPlayer was still null. resumeRendering sets it
     * when there is no player, the render callback starts playback if it is set, and
     * pauseRendering clears it.
     */
    private boolean renderPaused;
    /**
     * Set by shareVideo. exportListener then opens the share screen for the saved file and clears
     * the flag instead of showing the saved toast.
     */
    private boolean shareAfterSave;
    /**
     * Set by saveToGallery (the to-GIF button). exportListener then runs exportVideo on the saved
     * file and clears the flag, and the conversion callbacks show the result.
     */
    private boolean savePending;

    /**
     * Value stored by setBarProgress and returned by getProgress, starting at 100.
     */
    private int stickerStartIndex = 100;

    /**
     * Built on the first back press and reused for later ones.
     */
    private CustomAlertDialog exitDialog;

    /**
     * Created in initData on the UI thread, so its postDelayed runnables run on the UI thread.
     */
    private Handler handler;

    private SystemBarHelper systemBarHelper;
    private WatermarkManager watermarkManager;

    /**
     * Receives the result of processAndSave's GifEncoder export, possibly on a worker thread, and
     * decides the next step from savePending and shareAfterSave. A pending to-GIF save gets a
     * second conversion, a share opens the share screen, and a plain save shows a toast.
     */
    private GifEncoder.ExportListener exportListener = new GifEncoder.ExportListener() {

        @Override public void onExportSuccess(final File dstFile) {
            AnalyticsEvents.trackTakeVideoResult(true);
            // The encoder's output is first turned into a media file with the video MIME type,
            // then scanned; the scan callback receives the final path that the rest of the chain
            // uses.
            File entityFile = MediaFileUtils.toMediaFile(VideoStashActivity.this, dstFile, "video/mp4");
            MediaFileUtils.scanFile(VideoStashActivity.this, entityFile, null, new MediaFileUtils.MediaSaveCallback() {
                @Override
                public void onSaved(final String path, Uri uri, int type) {
                    // The thumbnail for the last saved item is taken from the saved video with
                    // kind 1, which is MINI_KIND in ThumbnailUtils.
                    AppApplication.getInstance().setLastThumbnail(ThumbnailUtils.createVideoThumbnail(path, 1));
                    runOnUiThread(new Runnable() {
                         @Override public void run() {
                            // The 200 ms delay runs after the scan, on the UI thread through
                            // handler. savePending is checked before shareAfterSave, so a to-GIF
                            // save never shares; it also leaves playback paused and the loading
                            // view up until exportVideo's callbacks finish.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (savePending) {
                                        exportVideo(path);
                                        savePending = false;
                                    } else {
                                        resumeRendering();
                                        if (shareAfterSave) {
                                            shareFile(path);
                                            shareAfterSave = false;
                                        } else {
                                            Toast toast = Toast.makeText(getApplicationContext(),
                                                    getResources().getString(R.string.stash_save),
                                                    Toast.LENGTH_SHORT);
                                            toast.show();
                                            VdsAgent.showToast(toast);
                                        }
                                        hideLoading();
                                        mContainerView.stopAllAnimations();
                                    }
                                }
                            },200);
                        }
                    });
                }
            });
        }

        @Override public void onExportFailed() {
            AnalyticsEvents.trackTakeVideoResult(false);
            runOnUiThread(new Runnable() {

                @Override public void run() {
                    hideLoading();
                    mContainerView.stopAllAnimations();
                    // Either flag being set means the user asked for the to-GIF save or a share.
                    // Both are reset so the next plain save does not inherit them, and the failure
                    // message differs from the plain-save one.
                    if (savePending || shareAfterSave) {
                        savePending = false;
                        shareAfterSave = false;
                        showToastRes(R.string.video_stash_save_failed);
                    } else {
                        showToastRes(R.string.video_edit_save_failed);
                    }
                }
            });
        }
    };

    /**
     * Shows a short toast and reports it to VdsAgent, as every toast in this class does.
     */
    private void showToastRes(int resId) {
        Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Playback follows visibility: onStart resumes, or marks a pending resume if the player does
     * not exist yet, and onStop pauses.
     */
    @Override public void onStart() {
        super.onStart();
        resumeRendering();
    }

    @Override public void onStop() {
        super.onStop();
        pauseRendering();
    }

    /**
     * Window flags are set before super.onCreate. On API 21+ the layout extends under transparent
     * status and navigation bars; on API 19–20 a transparent tinted status bar and a translucent
     * navigation bar are used. Below 19 nothing changes and immersive stays false.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        systemBarHelper = new SystemBarHelper(this);
        if (Build.VERSION.SDK_INT >= 21) {
            immersive = true;
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            immersive = true;
        } else if (Build.VERSION.SDK_INT >= 19) {
            immersive = true;
            systemBarHelper.setStatusBarTintEnabled(true);
            systemBarHelper.setStatusBarTintColor(Color.TRANSPARENT);
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        // Read after super.onCreate. computeVideoSize and layoutViews in initData depend on it, so
        // it must be set before initData runs.
        navigationBarHeight = immersive ? systemBarHelper.getConfig().getNavigationBarHeight() : 0;

        // initData may finish the activity and return early; the EventBus registration below still
        // happens, and onDestroy unregisters it.
        initData();
        EventBusHelper.getInstance().register(this);
    }

    /**
     * The steps must run in this order: metadata before computeVideoSize, watermarkManager before
     * setContentView and setupViews (initWatermarkViews reads it), ButterKnife.bind before any
     * bound view is used, and initGpuImage after the surface view is bound and the rotation is
     * known.
     */
    private void initData() {
        handler = new Handler();

        gestureHelper = new SwipeDetector(this, gestureListener);

        final Intent intent = getIntent();
        // A missing intent, a missing or empty path, a file that does not exist, or metadata that
        // cannot be read each finish the activity without further setup.
        if (intent == null) {
            finish();
            return;
        }
        final Serializable filter = intent.getSerializableExtra("com.melbera.camera.extra.FILTER_PKGNAME");
        videoFilePath = intent.getStringExtra("com.melbera.camera.extra.FILE_PATH");
        if (TextUtils.isEmpty(videoFilePath) || !FileUtils.exists(videoFilePath)) {
            finish();
            return;
        }

        try {
            // Throws on a file the retriever cannot open, or when width, height or duration are
            // missing, because Integer.valueOf and Long.valueOf raise NumberFormatException on a
            // null string.
            readVideoMetadata();
        } catch (Exception e) {
            finish();
            return;
        }

        computeVideoSize();

        watermarkManager = new WatermarkManager(this);
        // On a watermark change the overlay image is re-rendered and re-positioned.
        // updateWatermarkLayout posts its work, so this can run before the next layout.
        watermarkManager.setListener(new WatermarkManager.WatermarkChangeListener() {
            @Override public void onWatermarkChanged() {
                updateWatermarkLayout();
                watermarkImage.setImageBitmap(watermarkManager.renderWatermark(
                        watermarkManager.getSelectedWatermark()));
            }
        });
        watermarkApplied = watermarkManager.hasWatermark();

        setContentView(R.layout.activity_video_stash);
        ButterKnife.bind(this);

        setupViews();
        initGpuImage();

        effectInfo = intent.getParcelableExtra("INTENT_RATE_EFFECT_INFO");
        if (effectInfo == null) {
            effectInfo = new UseEffectInfo();
        }

        beautyLevel = intent.getIntExtra("com.melbera.camera.extra.BEAUTY_LEVEL", 0);
        // A non-zero beauty level adds a BeautyFilter, and applyFilter(null) rebuilds the chain as
        // OES plus beauty with no color filter. processAndSave adds a fresh BeautyFilter with the
        // same level for the export.
        if (beautyLevel != 0) {
            beautyFilter = new BeautyFilter(beautyLevel);
            applyFilter(null);
        }

        // Only a FilterBean extra preselects a filter; any other Serializable is ignored.
        if (filter != null) {
            if (filter instanceof FilterBean) {
                mFilterView.setFilter((FilterBean) filter);
            }
        }

        // Each switch records the current category, not the filter itself, in effectInfo. A null
        // filter, or a listener call before the filter bar or effectInfo is set, is ignored.
        mFilterView.setOnFilterSwitchListener(new FilterBarView.FilterSwitchListener() {
            @Override public void onFilterSwitched(FilterBean filter) {
                if (filter == null) {
                    return;
                }
                if (mFilterView == null || effectInfo == null) {
                    return;
                }
                FilterCategoryBean categoryBean = mFilterView.getCurrentFilterCategoryBean();
                if (categoryBean != null) {
                    effectInfo.addFilter(categoryBean);
                }
            }
        });

        // The static EmojiManager.version is set to 2 before the manager is built and again on
        // each load, so it holds 2 whenever stickers load here.
        EmojiManager.version = 2;
        stickerManager = new StickerManager(this);
        // Runs after stickerManager.reload. It applies the package, GIF title and scroll positions
        // stored by refreshSticker, then resets them to "" and -1 so that a later plain reload
        // does not scroll again. It does nothing until the sticker panel has been inflated.
        stickerManager.setLoadCallback(new StickerLoadCallback() {
            @Override
            public void onLoaded() {
                if (stickerView == null) {
                    return;
                }
                EmojiManager.version = 2;
                stickerView.setSelectPakName(stickerPakName);
                stickerView.setGifTitle(stickerGifTitle);
                stickerView.setStickerAutoScrollPosition(stickerScrollPosition);
                stickerView.setGifAutoScrollPosition(gifScrollPosition);
                stickerScrollPosition = -1;
                gifScrollPosition = -1;
                stickerView.hideLoading();
                stickerView.reloadStickers();
                stickerPakName = "";
                stickerGifTitle = "";
            }
        });

        mContainerView.setContainerListener(this);
        mContainerView.setStickerEditListener(this);
        // Registers this activity with StickerHelper as both the context and the listener.
        StickerHelper.bind(this, this);

        stickerHelper = new SharePanel(this);

        // Uses the fitted size from computeVideoSize, whose ratio matches the source up to
        // rounding; for example, 1080×1920 gives 0.5625.
        double ratio = (double) videoWidth / videoHeight;
        mAspectFrameLayout.setAspectRatio(ratio);

        // The blurred sticker background needs a decoded frame, so it is built off the UI thread;
        // getFrameAtTime() with no time returns a representative frame. The retriever is released
        // in finally, and if decoding throws, the task ends without a background.
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                final Bitmap background;
                try {
                    retriever.setDataSource(videoFilePath);
                    background =
                            ImageStashActivity.createBlurredBackground(retriever.getFrameAtTime());
                } finally {
                    try {
                        retriever.release();
                    } catch (java.io.IOException e) {
                        // release() declares IOException from API 29 on; nothing is left to clean up then.
                    }
                }
                // Stored on the UI thread. If the sticker panel already exists it gets the
                // background now; otherwise addSticker passes the stored one when it inflates the
                // panel.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        stickerBackground = background;
                        if (stickerView != null) {
                            stickerView.setStickerBackground(background);
                        }
                    }
                });
            }
        });
    }

    /**
     * Pending sticker selection handed from refreshSticker to the load callback; "" and -1 mean
     * nothing is pending.
     */
    private String stickerPakName = "";
    private String stickerGifTitle = "";
    private int gifScrollPosition = -1;
    private int stickerScrollPosition = -1;

    /**
     * EventBus subscriber that runs on the posting thread with priority 1. For type 2 it cancels
     * delivery to lower-priority subscribers, which EventBus only allows from POSTING handlers.
     * The UI work then runs on the UI thread: type 2 stores the selection and opens the sticker
     * panel, type 3 removes placed emojis of that package, and every type ends in
     * stickerManager.reload.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void refreshSticker(final StickerEvent event) {
        if (event.type == 2) {
            EventBusHelper.getInstance().cancelEventDelivery(event);
        }

        ThreadPool.runUITask(new Runnable() {
            @Override public void run() {
                if (stickerManager == null) {
                    return;
                }
                if (event.type == 2) {
                    stickerPakName = event.packageName;
                    stickerGifTitle = event.gifTitle;
                    // A non-empty GIF title means the position belongs to the GIF list; otherwise
                    // it is a sticker position.
                    if (!TextUtils.isEmpty(stickerGifTitle)) {
                        gifScrollPosition = event.position;
                    } else {
                        stickerScrollPosition = event.position;
                    }
                    addSticker();
                } else if (event.type == 3) {
                    if (mContainerView != null) {
                        mContainerView.removeEmojiByName(event.packageName);
                    }
                }
                stickerManager.reload();
            }
        });
    }

    /**
     * Delivered on the main thread; forwards the new category order to the filter bar once that
     * bar is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortFilterCategory(FilterSortEvent event) {
        if (mFilterView != null) {
            mFilterView.updateCategories(event);
        }
    }

    /**
     * A category-only event, one with no filter name, opens the filter bar, closes the sticker
     * panel, restores the controls and stops lower-priority subscribers from receiving it. In
     * every case the filter bar also receives the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 2)
    public void onRefreshFilterCategory(FilterCategoryEvent event) {
        if (TextUtils.isEmpty(event.filterName) && !TextUtils.isEmpty(event.categoryName)) {
            if (stickerView != null) {
                stickerView.setPanelVisible(false, false);
            }
            toggleFilterBar(true);
            showControls(false);
            EventBusHelper.getInstance().cancelEventDelivery(event);
        }
        if (mFilterView != null) {
            mFilterView.onFilterEvent(event);
        }
    }

    /**
     * Order matters here: the watermark views come first, then layoutViews sizes the content and
     * bars, then icons are picked for the same layout case.
     */
    private void setupViews() {
        initWatermarkViews();
        layoutViews();
        updateButtonIcons();
        mGraffitiView.setScalable(false);

        mFilterView.hideLeftIcon();
        // usage of video source
        mFilterView.setSourceType(2);
    }

    /**
     * Scales the decoded size to fit the screen, with height including the navigation bar, while
     * keeping its ratio. If the video is relatively wider than the screen, its width becomes the
     * screen width; otherwise its height becomes the screen height. Example: a 1080×1920 video on
     * a 1080×2160 screen has 0.5625 >= 0.5, so width 1080 and height (int)(1080/1080*1920+0.5) =
     * 1920; the +0.5 rounds to nearest.
     */
    private void computeVideoSize() {
        int w = videoWidth;
        int h = videoHeight;
        int screenW = DensityUtils.getScreenWidth(this);
        int screenH = DensityUtils.getScreenHeight(this) + navigationBarHeight;

        float videoRatio = w * 1.0f / h;
        float screenRatio = screenW * 1.0f / screenH;
        if (videoRatio >= screenRatio) {
            videoWidth = screenW;
            videoHeight = (int) (videoWidth * 1.0f / w * h + 0.5f);
        } else {
            videoHeight = screenH;
            videoWidth = (int) (videoHeight * 1.0f / h * w + 0.5f);
        }
    }

    /**
     * The base filter is a GPUImageOESFilter, which samples the external texture the video decoder
     * writes to. applyFilter and processAndSave always keep it first in their groups.
     */
    private void initGpuImage() {
        gpuImage = new GPUImage(this, true);
        gpuImage.setFilter(new GPUImageOESFilter(), true);
        gpuImage.setGLSurfaceView(mSurfaceView);
        gpuImage.setRotation(Rotation.fromInt(rotation));
        gpuImage.setRenderCallback(new IRenderCallback() {
            // Called with the GL surface texture; the player is created here because it needs a
            // Surface over that texture. If the file cannot be opened, a toast is shown on the UI
            // thread and videoPlayer stays null, so updateWatermarkLayout never positions the
            // watermark.
            @Override public void onSurfaceTextureCreated(SurfaceTexture texture) {
                VideoPlayer video = null;
                try {
                    video = new VideoPlayer(new File(videoFilePath), new Surface(texture),
                            new VideoPlayerConfig());
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            showToastRes(R.string.video_edit_open_failed);
                        }
                    });
                    return;
                }

                // Playback starts here only if resumeRendering was called before the player
                // existed; otherwise the next onStart starts it. The watermark becomes visible
                // once a player exists.
                synchronized (renderLock) {
                    videoPlayer = new VideoPlayer.PlaybackHandle(video, null);
                    videoPlayer.setLooping(true);
                    if (renderPaused) {
                        videoPlayer.play();
                    }
                    setWatermarkVisible(true);
                }
            }

            @Override public void onFrameAvaliable(long timestamp) {
            }
        });
    }

    /**
     * Reads rotation and bitrate (0 when absent) and then width, height, duration and location;
     * the retriever is released in finally. Rotation 90 or 270 swaps width and height so they
     * describe the picture as displayed. For example, a 1920×1080 stream with rotation 90 becomes
     * 1080×1920, while originalWidth and originalHeight keep 1920×1080.
     */
    private void readVideoMetadata() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFilePath);
            String meta = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (meta != null) {
                rotation = Integer.valueOf(meta);
            }

            meta = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (meta != null) {
                bitrate = Integer.valueOf(meta);
            }

            videoWidth = Integer.valueOf(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            originalWidth = videoWidth;
            videoHeight = Integer.valueOf(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            originalHeight = videoHeight;
            videoDuration = Long.valueOf(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoLocation = LocationUtil.parseLocation(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION));
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                // release() declares IOException from API 29 on; nothing is left to clean up then.
            }
        }

        if (rotation == 90 || rotation == 270) {
            int tmp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = tmp;
        }
    }

    /**
     * Sizes the video area, the bottom bar and the filter bar for four cases, chosen by the
     * square-crop and rect-crop settings and by isLandscape (fitted width greater than height).
     * Portrait rect crop and square crop give the bottom bar the space below the video; the other
     * two cases use a fixed 112 dp bar. Afterwards the ContainerView is limited to the video rect,
     * and any stickers passed in the intent are re-created.
     */
    private void layoutViews() {

        if (!UserSettings.isBitmapCropSquare() && !isLandscape()){
            if(UserSettings.isBitmapCropRect()) {
                // Portrait with rect crop: the bottom bar fills everything below the video, so a
                // 2160 px screen with a 1620 px video gives a 540 px bar. The filter bar's bottom
                // margin is that height plus the navigation bar minus the filter container height.
                RelativeLayout.LayoutParams maskLayoutParams =
                        (RelativeLayout.LayoutParams) mBottomMask.getLayoutParams();
                maskLayoutParams.height = navigationBarHeight;
                mBottomMask.setLayoutParams(maskLayoutParams);
                RelativeLayout.LayoutParams contentParams =
                        (RelativeLayout.LayoutParams) mViewRoot.getLayoutParams();
                contentParams.height = videoHeight;
                contentParams.width = videoWidth;
                mViewRoot.setLayoutParams(contentParams);

                int margin = DensityUtils.getScreenHeight(this) - videoHeight;
                RelativeLayout.LayoutParams filterParams = (RelativeLayout.LayoutParams) mFilterView.getLayoutParams();
                filterParams.setMargins(0, 0, 0, margin + navigationBarHeight - getResources()
                        .getDimensionPixelSize(R.dimen.main_bottom_filter_container_height));
                mFilterView.setLayoutParams(filterParams);

                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
                layout.height = margin;
                layout.setMargins(0, 0,0, navigationBarHeight);
                mBottomLayout.setLayoutParams(layout);
            }else {
                // contentParams is the view's own params object, changed in place without
                // setLayoutParams; topOffset 0 means the video starts at the top of the screen.
                RelativeLayout.LayoutParams contentParams =
                        (RelativeLayout.LayoutParams) mViewRoot.getLayoutParams();
                contentParams.height = videoHeight;
                contentParams.width = videoWidth;


                topOffset = 0;

                int messageViewHeight = DensityUtils.dp2px(AppContext.getContext(), 112);
                RelativeLayout.LayoutParams filterParams =
                        (RelativeLayout.LayoutParams) mFilterView.getLayoutParams();
                filterParams.setMargins(0, 0, 0,
                        messageViewHeight + navigationBarHeight - getResources()
                                .getDimensionPixelSize(R.dimen.main_bottom_filter_container_height));
                mFilterView.setLayoutParams(filterParams);

                RelativeLayout.LayoutParams layout =
                        (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
                layout.height = messageViewHeight;
                layout.setMargins(0, 0, 0, navigationBarHeight);
                mBottomLayout.setLayoutParams(layout);
            }
        }else {
            // Square crop or landscape: a mask of navigation-bar height is set in both cases.
            RelativeLayout.LayoutParams maskLayoutParams =
                    (RelativeLayout.LayoutParams) mBottomMask.getLayoutParams();
            maskLayoutParams.height = navigationBarHeight;
            mBottomMask.setLayoutParams(maskLayoutParams);

            if (UserSettings.isBitmapCropSquare()) {
                RelativeLayout.LayoutParams contentParams =
                        (RelativeLayout.LayoutParams) mViewRoot.getLayoutParams();
                contentParams.height = videoHeight;
                contentParams.width = videoWidth;

                // Square crop: the video sits right below the top bar, and the bottom bar gets
                // what remains after the top bar, the video and one filter container height.
                topOffset = (int) getResources().getDimension(R.dimen.stash_top_height);
                contentParams.setMargins(0, topOffset, 0, 0);
                mViewRoot.setLayoutParams(contentParams);


                int margin = DensityUtils.getScreenHeight(this) - topOffset- videoHeight-
                        (int) getResources().getDimension(R.dimen.main_bottom_filter_container_height);
                RelativeLayout.LayoutParams filterParams = (RelativeLayout.LayoutParams) mFilterView
                        .getLayoutParams();
                filterParams.setMargins(0, 0, 0, margin + navigationBarHeight - getResources()
                        .getDimensionPixelSize(R.dimen.main_bottom_filter_container_height));
                mFilterView.setLayoutParams(filterParams);


                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
                layout.height = margin;
                layout.setMargins(0, 0,0, navigationBarHeight);
                mBottomLayout.setLayoutParams(layout);

            } else {
                // Landscape without square crop: the video is centred in the space between the top
                // bar and the filter plus 112 dp bars. Example: a 1920 px screen, a 150 px top
                // bar, a 200 px filter container, a 336 px bar and a 608 px video give
                // (1920-150-200-336-608)/2+150 = 463.
                int messageViewHeight = DensityUtils.dp2px(AppContext.getContext(), 112);
                RelativeLayout.LayoutParams filterParams =
                        (RelativeLayout.LayoutParams) mFilterView.getLayoutParams();
                filterParams.setMargins(0, 0, 0,
                        messageViewHeight + navigationBarHeight - getResources()
                             .getDimensionPixelSize(R.dimen.main_bottom_filter_container_height));
                mFilterView.setLayoutParams(filterParams);

                RelativeLayout.LayoutParams layout =
                        (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
                layout.height = messageViewHeight;
                layout.setMargins(0, 0, 0, navigationBarHeight);
                mBottomLayout.setLayoutParams(layout);



                RelativeLayout.LayoutParams contentParams =
                            (RelativeLayout.LayoutParams) mViewRoot.getLayoutParams();
                contentParams.height = videoHeight;
                contentParams.width = videoWidth;

                topOffset = (DensityUtils.getScreenHeight(this)
                        - (int) getResources().getDimension(R.dimen.stash_top_height)
                        - (int)getResources().getDimension(R.dimen.main_bottom_filter_container_height)
                       - messageViewHeight
                        - videoHeight) / 2 + (int) getResources().getDimension(R.dimen.stash_top_height);

                contentParams.setMargins(0, topOffset, 0, 0);
                mViewRoot.setLayoutParams(contentParams);
            }
        }
        // The ContainerView bound is the video's on-screen rect, centred horizontally with integer
        // division and starting at topOffset; for example, a 1080 px screen with a 1080 px video
        // gives left 0 and right 1080.
        mContainerView.setBoundRect(new RectF((DensityUtils.getScreenWidth(this) - videoWidth) / 2,
                topOffset, (DensityUtils.getScreenWidth(this) - videoWidth) / 2 + videoWidth,
                topOffset + videoHeight));
        mContainerView.setBottomDeleteHeight(navigationBarHeight);

        // Stickers carried in from the previous screen: type 1 is an emoji, type 5 an animated
        // sticker, types 114/115 a DateSticker and types 111–113 a TimeSticker, each placed at its
        // saved position. Other types are skipped, and a missing or empty list adds nothing.
        ArrayList<StickerTransferBean> arrayList  =
        getIntent().getParcelableArrayListExtra("EXTRA_STICKER_LIST");
        if (arrayList != null && arrayList.size() > 0) {
            for (StickerTransferBean stickerTransferBean : arrayList) {
                if (stickerTransferBean.getType() == 1) {
                    mContainerView.addEmojiAt(stickerTransferBean.getEmoji(),
                            stickerTransferBean.getX(), stickerTransferBean.getY());
                }
                if(stickerTransferBean.getType() == 5) {

                    mContainerView.addAnimatedStickerAt(stickerTransferBean.getStickerName(), stickerTransferBean.getX(),
                            stickerTransferBean.getY());
                }
                if (stickerTransferBean.getType() == 114
                        || stickerTransferBean.getType() == 115){
                    mContainerView.addBean(new DateSticker(stickerTransferBean.getType(), stickerTransferBean.getX(),
                            stickerTransferBean.getY(), stickerTransferBean.getDecorationRotation(),
                            stickerTransferBean.getDecorationScale(), stickerTransferBean.getDecorationMatrix()));
                }

                if (stickerTransferBean.getType() == 111
                        || stickerTransferBean.getType() == 112
                        || stickerTransferBean.getType() == 113){
                    mContainerView.addBean(new TimeSticker(stickerTransferBean.getType(), stickerTransferBean.getX(),
                            stickerTransferBean.getY(), stickerTransferBean.getTimeRotation(),
                            stickerTransferBean.getTimeScale(), stickerTransferBean.getTimeScale(),
                            stickerTransferBean.getTimeMatrix()));
                }
            }
        }

    }

    /**
     * Picks icons for the same layout cases as layoutViews. Portrait without square crop enables
     * filters, using one set for rect crop and another otherwise. Square or landscape uses the
     * tool icon set and disables filters. Only the rect-crop and square-or-landscape branches
     * clear the filter and save button backgrounds.
     */
    private void updateButtonIcons() {

        if (!UserSettings.isBitmapCropSquare() && !isLandscape()){
            if(UserSettings.isBitmapCropRect()) {
                mStickerBtn.setImageResource(R.drawable.hold_review_icon_sticker);
                mDoodleBtn.setImageResource(R.drawable.hold_review_icon_doodle);
                mTextBtn.setImageResource(R.drawable.hold_review_icon_text);
                mCancelBtn.setImageResource(R.drawable.hold_review_icon_cancle);
                mToGifBtn.setImageResource(R.drawable.white_hold_review_icon_changegif);
                mFilterIv.setImageResource(R.drawable.edit_icon_filter);

                mFilterBg.setBackgroundDrawable(null);
                mSaveBg.setBackgroundDrawable(null);
                mFilterView.setFiltersEnabled(true);
            }else{
                mStickerBtn.setImageResource(R.drawable.hold_review_icon_sticker);
                mDoodleBtn.setImageResource(R.drawable.hold_review_icon_doodle);
                mTextBtn.setImageResource(R.drawable.hold_review_icon_text);
                mCancelBtn.setImageResource(R.drawable.hold_review_icon_cancle);
                mToGifBtn.setImageResource(R.drawable.white_hold_review_icon_changegif);
                mFilterIv.setImageResource(R.drawable.hold_review_icon_fiflter);
                mFilterView.setFiltersEnabled(true);
            }
        }else {
            mStickerBtn.setImageResource(R.drawable.tool_icon_sticker);
            mDoodleBtn.setImageResource(R.drawable.tool_icon_doodle);
            mTextBtn.setImageResource(R.drawable.tool_icon_text);
            mCancelBtn.setImageResource(R.drawable.preview_iocn_cancle);
            mToGifBtn.setImageResource(R.drawable.hold_review_icon_changegif);
            mFilterIv.setImageResource(R.drawable.edit_icon_filter);

            mFilterBg.setBackgroundDrawable(null);
            mSaveBg.setBackgroundDrawable(null);
            mFilterView.setFiltersEnabled(false);
        }

    }

    /**
     * Tracks gestures only when no child view consumed the event. A down starts the long-press
     * timer, a move past touchSlop cancels it, and an up or cancel stops it. The event then goes
     * to the ContainerView and the swipe detector, where a left or right swipe changes the filter.
     * Every event is reported as handled.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!super.dispatchTouchEvent(ev)) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = x;
                    touchDownY = y;
                    touchMoved = false;
                    longPressed = false;
                    startLongPressTimer();
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!touchMoved) {
                        if (Math.abs(touchDownX - x) >= touchSlop
                                || Math.abs(touchDownY - y) >= touchSlop) {
                            touchMoved = true;
                            cancelLongPressTimer();
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    cancelLongPressTimer();
                    boolean wasLongPressed = longPressed;
                    longPressed = false;
                    break;
                default:
                    break;
            }
            if (mContainerView != null) {
                mContainerView.onTouchEvent(ev);
            }
            gestureHelper.onTouchEvent(ev);
        }
        if (longPressed) {
            return true;
        }
        return true;
    }

    /**
     * Posted on the UI thread after the system long-press timeout by startLongPressTimer, and
     * removed by cancelLongPressTimer.
     */
    private Runnable longPressRunnable = new Runnable() {

        @Override public void run() {
            longPressed = true;
        }
    };

    private void startLongPressTimer() {
        ThreadPool.runUITask(longPressRunnable, ViewConfiguration.getLongPressTimeout());
    }

    private void cancelLongPressTimer() {
        ThreadPool.removeUITaskCallbacks(longPressRunnable);
    }

    // ////////////////////////////////// Top buttons clicked begin

    @OnClick({ R.id.exit, R.id.riv_stash_2_gif, R.id.riv_stash_add_sticker, R.id.riv_stash_filter,
            R.id.riv_stash_add_text, R.id.watermark_layout, R.id.riv_stash_graffiti,
            R.id.riv_stash_save, R.id.riv_stash_share })
    void onButtonClick(View view) {
        // While the controls are hidden (interactive is false), every button is ignored.
        if (!interactive) {
            return;
        }

        switch (view.getId()) {
            case R.id.riv_stash_2_gif:
                saveToGallery();
                AnalyticsEvents.trackVstashClick(" temp_gif_shared");
                break;

            case R.id.riv_stash_add_sticker:
                addSticker();
                AnalyticsEvents.trackVstashClick(" temp_stickers_click");
                break;

            case R.id.riv_stash_filter:
                // The filter button toggles: a visible bar hides, and an invisible or gone bar
                // shows.
                if (mFilterLayout != null && mFilterLayout.getVisibility() == View.VISIBLE) {
                    toggleFilterBar(false);
                } else {
                    toggleFilterBar(true);
                }
                AnalyticsEvents.trackVstashClick("temp_filter_click");
                break;

            case R.id.riv_stash_add_text:
                // The text editor gets an empty ResultData limited to the video bound, or to the
                // whole container rect if no bound is set.
                showTextEdit(
                        new ResultData("", mContainerView.getBoundRect() == null
                                ? mContainerView.getRect() : mContainerView.getBoundRect()));
                toggleFilterBar(false);
                AnalyticsEvents.trackVstashClick(" temp_text_click");
                break;

            case R.id.riv_stash_graffiti:
                startDoodle();
                break;

            case R.id.riv_stash_save:
                processAndSave();
                break;

            case R.id.riv_stash_share:
                shareVideo();
                AnalyticsEvents.trackVstashClick(" temp_video_shared");
                break;

            case R.id.exit:
                AnalyticsEvents.trackVstashClick("temp_cancel_click");
                onBackPressed();
                break;

            case R.id.watermark_layout:
                toggleWatermarkBar(true);
                AnalyticsEvents.trackVstashClick("temp_watermark_click");
                break;

        }
    }

    /**
     * Doodling starts on a blank ARGB bitmap of the fitted video size, placed at topOffset. The
     * preview and the watermark are hidden, and the canvas stops taking touches until the graffiti
     * layout's finish callback restores them.
     */
    private void startDoodle() {
        ensureGraffitiLayout();
        toggleFilterBar(false);
        hideControls(true);
        mGraffitiPreview.setVisibility(View.GONE);
        Bitmap bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        graffitiLayout.loadBitmap(bitmap, topOffset);
        graffitiLayout.showLayout();
        watermarkLayout.setVisibility(View.GONE);
        mContainerView.setTouchable(false);
        AnalyticsEvents.trackVstashClick("temp_doodle_click");
    }

    private GraffitiLayout graffitiLayout;

    /**
     * Inflated from its ViewStub on first use only; a stub can inflate once, so later calls reuse
     * the field.
     */
    private void ensureGraffitiLayout() {
        if (graffitiLayout == null) {
            graffitiLayout =
                    (GraffitiLayout) ((ViewStub) findViewById(R.id.viewstub_graffiti)).inflate();
            graffitiLayout.setSourceType(2);
            graffitiLayout.setGraffitoView(mGraffitiView);
            graffitiLayout.setNavigationBarHeight(navigationBarHeight);
            graffitiLayout.setVisibility(View.GONE);
            graffitiLayout
                    .setOnGraffitiEditFinishListener(new GraffitiLayout.OnEditFinishListener() {
                        // A null bitmap returns before anything is restored. Otherwise the edited
                        // flag is stored and, unless the activity is finishing, the previous
                        // doodle is recycled and replaced, shown as the preview, and the watermark
                        // and canvas touch come back.
                        @Override public void onEditFinish(boolean edited, Bitmap bitmap) {
                            if (bitmap == null) {
                                return;
                            }
                            graffitiEdited = edited;
                            if (isFinishing()) {
                                return;
                            }
                            showControls(true);
                            mGraffitiPreview.setImageBitmap(bitmap);
                            if (graffitiBitmap != null && !graffitiBitmap.isRecycled()) {
                                graffitiBitmap.recycle();
                            }
                            graffitiBitmap = bitmap;
                            mGraffitiPreview.setVisibility(View.VISIBLE);

                            watermarkLayout.setVisibility(View.VISIBLE);
                            mContainerView.setTouchable(true);
                        }
                    });
        }
    }

    // ////////////////////////////////// Top buttons clicked end

    private TextEditView textEditView;

    /**
     * Inflated on first use, with getTopOffset() > 0 selecting the icon variant. While the editor
     * shows, the controls hide without animation, and they come back without animation when it
     * closes.
     */
    private void showTextEdit(ResultData data) {
        if (textEditView == null) {
            textEditView =
                    (TextEditView) ((ViewStub) findViewById(R.id.viewstub_add_text_layout)).inflate();
            textEditView.setSourceType(2);
            textEditView.setContainerView(mContainerView);
            textEditView.setUpdateIcon(getTopOffset() > 0);
            textEditView.setTextViewListener(new TextEditView.TextEditListener() {
                @Override public void onShow() {
                    hideControls(false);
                }

                @Override public void onHide() {
                    showControls(false);
                }
            });
            textEditView.initViews();
        }
        textEditView.show(data);
    }

    private StickerSettingView stickerSettingView;
    private StickerView stickerView;

    private boolean immersive = false;

    /**
     * Closes the filter bar, then inflates the sticker panel on the first call or shows the
     * existing one with setPanelVisible. The first inflation creates the panel GONE, hands it the
     * manager and the blurred background if that is ready, wires the listener and calls refresh.
     */
    private void addSticker() {
        toggleFilterBar(false);
        if (stickerView == null) {
            stickerView = (StickerView) ((ViewStub) findViewById(R.id.viewstub_add_sticker_layout))
                    .inflate();
            stickerView.setSourceType(2);
            stickerView.setVisibility(View.GONE);
            stickerView.setStickerManager(stickerManager);
            stickerView.setStickerBackground(stickerBackground);
            stickerView.setStickerViewListener(new StickerView.StickerViewListener() {
                @Override public void onShow() {
                    hideControls(true);
                }

                @Override public void onHide() {
                    showControls(true);
                }
                @Override
                public void onEmojiClick(EmojiBean emojiBean) {
                    if (emojiBean.hasSelection()) {
                        // Indices 0–2 add a copy of the attached TimeSticker, 3 and 4 add a new
                        // DateSticker, and any other index adds nothing. Copies are fitted to
                        // the video bound, or to the container rect when no bound is set.
                        if (emojiBean.getSelectedIndex() == 0) {
                            TimeSticker timeSticker = (TimeSticker) emojiBean.getAttachment();
                            mContainerView.addBean(timeSticker.copyWithBounds(
                                    mContainerView.getBoundRect() == null ? mContainerView.getRect()
                                            : mContainerView.getBoundRect()));
                        } else if (emojiBean.getSelectedIndex() == 1) {
                            TimeSticker timeSticker = (TimeSticker) emojiBean.getAttachment();
                            mContainerView.addBean(timeSticker.copyWithBounds(
                                    mContainerView.getBoundRect() == null ? mContainerView.getRect()
                                            : mContainerView.getBoundRect()));
                        } else if (emojiBean.getSelectedIndex() == 2) {
                            TimeSticker timeSticker = (TimeSticker) emojiBean.getAttachment();
                            mContainerView.addBean(timeSticker.copyWithBounds(
                                    mContainerView.getBoundRect() == null ? mContainerView.getRect()
                                            : mContainerView.getBoundRect()));
                        } else if (emojiBean.getSelectedIndex() == 3) {
                            DateSticker decorationItem = new DateSticker(114);
                            mContainerView.addBean(decorationItem.copyWithBounds(
                                    mContainerView.getBoundRect() == null ? mContainerView.getRect()
                                            : mContainerView.getBoundRect()));
                        } else if (emojiBean.getSelectedIndex() == 4) {
                            DateSticker decorationItem = new DateSticker(115);
                            mContainerView.addBean(decorationItem.copyWithBounds(
                                    mContainerView.getBoundRect() == null ? mContainerView.getRect()
                                            : mContainerView.getBoundRect()));
                        } else {
                            emojiBean.getSelectedIndex();
                        }
                    } else {
                        mContainerView.addEmoji(emojiBean);
                    }
                }

                @Override public void onGifClick(String name) {
                    mContainerView.addAnimatedSticker(name);
                }

                @Override public void onMoreClick() {
                    Intent intent = new Intent(VideoStashActivity.this, StoreActivity.class);
                    intent.putExtra("extra_store_entrance", 19);
                    startActivity(intent);
                }
            });

            stickerView.refresh();
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) stickerView.findViewById(R.id.sticker_view)
                            .getLayoutParams();
            // The sticker list grows by the navigation bar height so its content ends above the
            // bar.
            layoutParams.height += navigationBarHeight;
            stickerView.findViewById(R.id.sticker_view).setLayoutParams(layoutParams);

            stickerDismissButton =
                    (RippleImageView) stickerView.findViewById(R.id.iv_sticker_dismiss);
            // On the first layout, the dismiss icon is chosen by whether its screen y lies above
            // the bottom of the video area, which uses one icon, or below it, which uses the white
            // one. The listener then removes itself, so this runs once.
            stickerDismissButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override public void onLayoutChange(View view, int i, int i1, int i2, int i3,
                        int i4, int i5, int i6, int i7) {
                    int[] cotent = new int[2];
                    stickerDismissButton.getLocationOnScreen(cotent);
                    if (mViewRoot.getBottom() > cotent[1]) {
                        stickerDismissButton.setImageResource(R.drawable.hold_review_icon_down);
                    } else {
                        stickerDismissButton.setImageResource(R.drawable.white_hold_review_icon_down);
                    }
                    stickerDismissButton.removeOnLayoutChangeListener(this);
                }
            });
        } else {
            stickerView.setPanelVisible(true, true);
        }
    }

    /**
     * The text editor is resized to the screen height minus the keyboard height so it stays above
     * the keyboard.
     */
    @Override public void onKeyboardHeight(int height) {
        if (textEditView != null) {
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            lp.height = DensityUtils.getScreenHeight(AppContext.getContext()) - height;
            textEditView.setLayoutParams(lp);
        }
    }

    @Override public void onResume() {
        super.onResume();
    }

    /**
     * Teardown stops EventBus delivery and clears the filter selection. It pauses playback,
     * releases the canvas, and recycles the doodle, the graffiti view and the sticker background.
     * It then deletes the input video file and clears the image cache. Because the input is
     * deleted here, nothing may read videoFilePath after this screen is destroyed.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
        if (mFilterView != null) {
            mFilterView.clearFilterSelection();
        }
        if (videoPlayer != null) {
            pauseRendering();
        }

        if (mContainerView != null) {
            mContainerView.release();
        }

        if (graffitiBitmap != null && !graffitiBitmap.isRecycled()) {
            graffitiBitmap.recycle();
            graffitiBitmap = null;
        }
        if (mGraffitiView != null) {
            mGraffitiView.recycle();
        }
        if (stickerBackground != null && !stickerBackground.isRecycled()) {
            stickerBackground.recycle();
        }

        if (videoFilePath != null) {
            FileUtils.deleteFile(new File(videoFilePath));
        }
        ImageCacheManager.getInstance().clearCache();
    }

    /**
     * Built lazily on the first show or hide, with target y values fixed from the positions at
     * that moment; later calls reuse the same targets.
     */
    private Animator showTopAnimator;
    private Animator showBottomAnimator;
    private Animator hideTopAnimator;
    private Animator hideBottomAnimator;

    /**
     * Returns when the controls are already shown or the text editor is open. Otherwise it cancels
     * a running hide, then slides the top bar down by its height and the bottom bar up by its
     * height plus the navigation bar, over 200 ms when animated and 10 ms otherwise. The first
     * call can only follow hideControls, so its targets are taken from the hidden position.
     */
    public void showControls(boolean animated) {
        if (interactive) {
            return;
        }

        if (textEditView != null && textEditView.getVisibility() == View.VISIBLE) {
            return;
        }

        interactive = true;
        if (showTopAnimator == null) {
            showTopAnimator = ObjectAnimator.ofFloat(mTopLayout, "y",
                    new float[] { mTopLayout.getY() + mTopLayout.getHeight() });
            showBottomAnimator = ObjectAnimator.ofFloat(mBottomLayout, "y",
                    new float[] { mBottomLayout.getY() - mBottomLayout.getHeight()
                            - navigationBarHeight });
        }
        if (hideTopAnimator != null) {
            hideTopAnimator.cancel();
            hideBottomAnimator.cancel();
        }
        if (animated) {
            showTopAnimator.setDuration(200);
            showBottomAnimator.setDuration(200);
        } else {
            showTopAnimator.setDuration(10);
            showBottomAnimator.setDuration(10);
        }
        showTopAnimator.start();
        showBottomAnimator.start();
    }

    /**
     * Mirror of showControls: slides the top bar up by its height and the bottom bar down by its
     * height plus the navigation bar; for example, a 150 px top bar at y 0 ends at y -150.
     */
    public void hideControls(boolean animated) {
        if (!interactive) {
            return;
        }

        interactive = false;
        if (hideTopAnimator == null) {
            hideTopAnimator = ObjectAnimator.ofFloat(mTopLayout, "y",
                    new float[] { mTopLayout.getY() - mTopLayout.getHeight() });
            hideBottomAnimator = ObjectAnimator.ofFloat(mBottomLayout, "y",
                    new float[] { mBottomLayout.getY() + mBottomLayout.getHeight()
                            + navigationBarHeight });
        }
        if (showTopAnimator != null) {
            showTopAnimator.cancel();
            showBottomAnimator.cancel();
        }
        if (animated) {
            hideTopAnimator.setDuration(200);
            hideBottomAnimator.setDuration(200);
        } else {
            hideTopAnimator.setDuration(10);
            hideBottomAnimator.setDuration(10);
        }
        hideTopAnimator.start();
        hideBottomAnimator.start();
    }

    /**
     * Every finish uses a no-animation enter transition and the close-exit animation.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_close_exit);
    }

    /**
     * Returns while an animation runs or when the bar is already in the requested state. Showing
     * makes the layout visible, slides the filter bar up by its height over 200 ms and reveals the
     * clip layout; hiding slides it down over 100 ms. At the end the layout is VISIBLE or
     * INVISIBLE, while filterVisible is updated at once.
     */
    private void toggleFilterBar(final boolean show) {
        if (filterAnimating) {
            return;
        }

        if (show && mFilterLayout.getVisibility() == View.VISIBLE
                || !show && mFilterLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        filterAnimating = true;

        final AnimatorSet set = new AnimatorSet();
        if (show) {
            mFilterLayout.setVisibility(View.VISIBLE);
            ObjectAnimator animator = createUpAnimator((View) mFilterView);
            mFilterLayout.animateShow(200);
            set.play(animator);
        } else {
            AnalyticsEvents.trackVstashClick(" temp_filter_down_click");
            ObjectAnimator animator = createDownAnimator(mFilterView);
            mFilterLayout.animateHide(100);
            set.play(animator);

        }
        set.start();
        // The listener is added after start; onAnimationEnd still fires because the set ends later
        // on the UI thread.
        set.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
            }

            @Override public void onAnimationEnd(Animator animation) {
                filterAnimating = false;
                if (show) {
                    mFilterLayout.setVisibility(View.VISIBLE);
                } else {
                    mFilterLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        filterVisible = show;
    }

    /**
     * Animates y from the current position up by the view's height over 200 ms; createDownAnimator
     * does the reverse over 100 ms.
     */
    private ObjectAnimator createUpAnimator(View view) {
        ObjectAnimator upAnim =
                ObjectAnimator.ofFloat(view, "y", new float[] { view.getY(),
                        view.getY() - view.getHeight() });
        upAnim.setDuration(200);
        return upAnim;
    }

    private ObjectAnimator createDownAnimator(View view) {
        ObjectAnimator downAnim =
                ObjectAnimator.ofFloat(view, "y", new float[] { view.getY(),
                        view.getY() + view.getHeight() });
        downAnim.setDuration(100);
        return downAnim;
    }

    /**
     * Falls back to FilterConstants.NO_FILTER before the filter bar is bound; processAndSave
     * compares against it to decide whether to add a color filter.
     */
    public String getCurrentFilterName() {
        if (mFilterView != null) {
            return mFilterView.getCurrentFilterName2();
        }

        return FilterConstants.NO_FILTER;
    }


    public int getTopOffset() {
        return topOffset;
    }

    /**
     * Inflates the bar on first use and does nothing if it is already in the requested state.
     * Showing hides the controls and the filter bar and slides the bar in over 250 ms. Hiding
     * slides it out; when that ends, the bar becomes GONE, the watermark layer's drawing cache is
     * rebuilt for the next save, and the controls return.
     */
    public void toggleWatermarkBar(final boolean show) {
        View bar = ensureWatermarkBar();
        if (show && bar.getVisibility() == View.VISIBLE || !show
                && bar.getVisibility() != View.VISIBLE) {
            return;
        }

        if (show) {
            if (showBarAnimation == null) {
                showBarAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
            }
            showBarAnimation.setDuration(250);
            hideControls(true);
            toggleFilterBar(false);
            watermarkBar.setVisibility(View.VISIBLE);
            watermarkBar.startAnimation(showBarAnimation);

            // When the video area ends within 80 dp of the bottom of the screen (navigation bar
            // included), the watermark is lifted by 80 dp plus the navigation bar so the bar does
            // not cover it; hiding sets that margin back to 0.
            if (Math.abs(mViewRoot.getBottom() - (
                    DensityUtils.getScreenHeight(AppContext.getContext()) + navigationBarHeight))
                    < DensityUtils.dp2px(AppContext.getContext(), 80)) {
                FrameLayout.LayoutParams lp =
                        (FrameLayout.LayoutParams) watermarkLayout.getLayoutParams();
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin,
                        DensityUtils.dp2px(AppContext.getContext(), 80) + navigationBarHeight);
                watermarkLayout.setLayoutParams(lp);
                updateWatermarkLayout();
            }
        } else {
            if (hideBarAnimation == null) {
                hideBarAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
                hideBarAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {
                    }

                    @Override public void onAnimationEnd(Animation animation) {
                        watermarkBar.setVisibility(View.GONE);
                        watermarkLayer.destroyDrawingCache();
                        watermarkLayer.buildDrawingCache();
                        showControls(true);
                    }

                    @Override public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            hideBarAnimation.setDuration(250);
            watermarkBar.startAnimation(hideBarAnimation);

            if (Math.abs(mViewRoot.getBottom()
                    - (DensityUtils.getScreenHeight(AppContext.getContext()) + navigationBarHeight))
                    < DensityUtils.dp2px(AppContext.getContext(), 80)) {
                FrameLayout.LayoutParams lp =
                        (FrameLayout.LayoutParams) watermarkLayout.getLayoutParams();
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, 0);
                watermarkLayout.setLayoutParams(lp);
                updateWatermarkLayout();
            }
        }
    }

    @Override public void onSettingChanged(boolean isFilterEdgeShow) {

    }

    private SwipeDetector gestureHelper;

    /**
     * A left swipe selects the next filter and a right swipe the previous one; vertical swipes are
     * not handled.
     */
    private SwipeDetector.SwipeListener gestureListener = new SwipeDetector.SwipeListener() {
        @Override public boolean onSwipeUp() {
            return false;
        }

        @Override public boolean onSwipeRight() {
            if (mFilterView != null) {
                mFilterView.selectPreviousFilter();
            }
            return true;
        }

        @Override public boolean onSwipeLeft() {
            if (mFilterView != null) {
                mFilterView.selectNextFilter();
            }
            return true;
        }

        @Override public boolean onSwipeDown() {
            return false;
        }
    };

    /**
     * Removing a canvas item removes its effect from effectInfo; a null item or a missing
     * effectInfo is ignored.
     */
    @Override public void onBeanRemoved(int focusIndex, CanvasItem bean) {

        if (effectInfo == null || bean == null) {
            return;
        }
        effectInfo.removeEffect(bean);
    }

    @Override public void onBeanAdded(CanvasItem bean) {

    }

    /**
     * Touching a focused text item (type 2) takes it off the canvas and reopens its ResultData in
     * the text editor.
     */
    @Override public void onBeanTouched(CanvasItem bean, boolean hasFocus) {
        if (bean.getType() == 2 && hasFocus) {
            mContainerView.removeBeanAt(mContainerView.getSelectIndex());
            showTextEdit((ResultData) bean);
            toggleFilterBar(false);
        }
    }

    /**
     * Dragging an item hides the controls with animation.
     */
    @Override public void onBeanDragged() {
        hideControls(true);
    }

    /**
     * Each update records the item in effectInfo.
     */
    @Override
    public void onBeanUpdated(CanvasItem bean) {
        if (effectInfo == null || bean == null) {
            return;
        }
        effectInfo.addEffect(bean);
    }

    /**
     * Starting an edit brings the controls back.
     */
    @Override
    public void onEditStart() {
        showControls(true);
    }

    @Override
    public void onEditEnd() {

    }

    @Override
    public void onEditCancel() {

    }

    @Override
    public void onTextChanged(String text) {

    }

    @Override
    public void onStateChanged(boolean state, int value) {

    }

    /**
     * Finishes text editing only when the editor is on screen.
     */
    @Override public void onTextDone(int textNumber) {
        if (textEditView != null && textEditView.getVisibility() == View.VISIBLE) {
            textEditView.finishEditing();
            AnalyticsEvents.trackVstashClick(" temp_text_done_click");
        }
    }

    private View watermarkBar;
    private Animation showBarAnimation;
    private Animation hideBarAnimation;

    /**
     * Lazy accessor that inflates the stub on the first call.
     */
    private View ensureWatermarkBar() {
        if (watermarkBar == null) {
            inflateWatermarkBar();
        }
        return watermarkBar;
    }

    /**
     * Inflates the watermark bar once and grows its bottom part by the navigation bar height. It
     * then leaves the bar hidden, wires the dismiss button and fills the bar with one entry per
     * watermark.
     */
    private void inflateWatermarkBar() {
        watermarkBar = ((ViewStub) findViewById(R.id.watermark_bar_stub)).inflate();
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) watermarkBar.findViewById(R.id.bottom_watermark)
                        .getLayoutParams();
        layoutParams.height += navigationBarHeight;
        watermarkBar.findViewById(R.id.bottom_watermark).setLayoutParams(layoutParams);
        watermarkBar.setVisibility(View.GONE);
        LinearLayout linearLayout = (LinearLayout) watermarkBar.findViewById(R.id.watermark_bar_layout);
        watermarkDismissButton =
                (RippleImageView) watermarkBar.findViewById(R.id.iv_watermark_dismiss);
        watermarkDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                toggleWatermarkBar(false);
            }
        });
        // Same one-time icon choice as the sticker dismiss button: one icon over the video, the
        // white one below it.
        watermarkDismissButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4,
                    int i5, int i6, int i7) {
                int[] cotent = new int[2];
                watermarkDismissButton.getLocationOnScreen(cotent);
                if (mViewRoot.getBottom() > cotent[1]) {
                    watermarkDismissButton.setImageResource(R.drawable.hold_review_icon_down);
                } else {
                    watermarkDismissButton.setImageResource(R.drawable.white_hold_review_icon_down);
                }
                watermarkDismissButton.removeOnLayoutChangeListener(this);
            }
        });
        populateWatermarks(linearLayout);
    }

    /**
     * Adds one fixed-width, full-height item per watermark from watermarkManager, each tagged with
     * its Watermark. The item matching the selected watermark is marked selected when the
     * container is a WatermarkLinearLayout. An empty list adds nothing.
     */
    private void populateWatermarks(LinearLayout container) {
        List<Watermark> watermarks = watermarkManager.getWatermarks();
        int size = watermarks.size();
        final int itemWidth =
                getResources().getDimensionPixelSize(R.dimen.watermark_width);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Selecting "no watermark" clears the image and turns export blending off. Any
                // other choice renders the watermark and turns blending on, keeping the old image
                // if rendering returns null. The layout is re-positioned either way.
                Watermark watermark = (Watermark) view.getTag();
                if (watermark == null) {
                    return;
                }

                watermarkManager.setSelectedWatermark(watermark);
                if (watermarkManager.isNoWatermark(watermark)) {
                    watermarkApplied = false;
                    watermarkImage.setImageBitmap(null);
                } else {
                    watermarkApplied = true;
                    Bitmap watermarkBitmap = watermarkManager.renderWatermark(watermark);
                    if (watermarkBitmap != null) {
                        watermarkImage.setImageBitmap(watermarkBitmap);
                    }

                    AnalyticsEvents.trackStashClick(
                            "temp_watermark_click_" + watermark.getStatisticName());
                }

                updateWatermarkLayout();
            }
        };

        for (int i = 0; i < size; i++) {
            WatermarkSelectView item = new WatermarkSelectView(this);
            item.setTag(watermarks.get(i));
            item.setBackgroundResource(R.drawable.image_edit_sencond_bg_selector);
            item.setOnClickListener(clickListener);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(itemWidth,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            item.setImageResource(watermarks.get(i).getDemoResId());
            item.bind(watermarkManager, watermarks.get(i));
            container.addView(item, params);

            if (watermarks.get(i) == watermarkManager.getSelectedWatermark()
                    && (container instanceof WatermarkLinearLayout)) {
                WatermarkLinearLayout layout = (WatermarkLinearLayout) container;
                layout.setSelectView(item);
            }
        }
    }

    private ViewGroup watermarkLayer;
    private RelativeLayout watermarkLayout;
    private ImageView watermarkImage;

    /**
     * Drawing cache is enabled on the watermark layer because processAndSave takes that cache as
     * the watermark bitmap for export. The overlay shows the selected watermark, or nothing for
     * "no watermark", and is re-positioned on every layout change of the video frame.
     */
    private void initWatermarkViews() {
        watermarkLayer = (ViewGroup) findViewById(R.id.watermark_layer);
        watermarkLayer.setDrawingCacheEnabled(true);
        watermarkLayout = (RelativeLayout) findViewById(R.id.watermark_layout);
        watermarkImage = (ImageView) findViewById(R.id.watermark);
        Watermark watermark = watermarkManager.getSelectedWatermark();
        if (watermarkManager.isNoWatermark(watermark)) {
            watermarkImage.setImageBitmap(null);
        } else {
            Bitmap bm = watermarkManager.renderWatermark(watermark);
            if (bm != null) {
                watermarkImage.setImageBitmap(bm);
            }
        }

        mAspectFrameLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4,
                    int i5, int i6, int i7) {
                updateWatermarkLayout();
            }
        });
        ((DashedImageView) watermarkImage).setShowBoundEnable(false);
    }

    /**
     * Posted so it runs after the current layout. It is skipped until the player exists and while
     * the watermark is hidden, and the video frame rect serves as both the frame and the bound.
     */
    private void updateWatermarkLayout() {
        mAspectFrameLayout.post(new Runnable() {
            @Override public void run() {
                if (videoPlayer == null) {
                    return;
                }
                if (watermarkLayout != null && watermarkLayout.getVisibility() == View.VISIBLE) {
                    positionWatermark(ViewRectUtils.getViewRect(mAspectFrameLayout),
                            ViewRectUtils.getViewRect(mAspectFrameLayout));
                }
            }
        });
    }

    /**
     * The watermark rect from BitmapUtils2 is padded by 5 dp on each side and clamped to the
     * bound; the outer layout takes that padded rect, and the image sits inside it at the padding
     * offset. With 15 px padding, a rect left of 100 gives an outer left of 85 and an image margin
     * of 15. A rect left of 10 in a bound starting at 0 gives an outer left of 0 and an image
     * margin of 10.
     */
    private void positionWatermark(RectF frameRect, RectF bound) {
        RectF rect =
                BitmapUtils2.computeWatermarkRect(this, bound,
                        watermarkManager.getSelectedWatermark());

        int padding =
                DensityUtils.dp2px(this, 5);
        float left = rect.left - padding;
        if (left < bound.left) {
            left = bound.left;
        }
        float top = rect.top - padding;
        if (top < bound.top) {
            top = bound.top;
        }
        float right = rect.right + padding;
        if (right > bound.right) {
            right = bound.right;
        }
        float bottom = rect.bottom + padding;
        if (bottom > bound.bottom) {
            bottom = bound.bottom;
        }

        RectF targetRect = new RectF(left, top, right, bottom);
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) watermarkLayout.getLayoutParams();
        int width = (int) (targetRect.width() + 0.5f);
        int height = (int) (targetRect.height() + 0.5f);
        // The top margin subtracts the current bottom margin, which toggleWatermarkBar raises when
        // it lifts the watermark above the bar.
        int topMargin = (int) (targetRect.top - frameRect.top - lp.bottomMargin);
        int leftMargin = (int) (targetRect.left - frameRect.left);
        // Params are set only when a value changed, so a layout pass that changes nothing does not
        // request another layout.
        if (width != lp.width || height != lp.height || topMargin != lp.topMargin
                || leftMargin != lp.leftMargin) {
            lp.width = width;
            lp.height = height;
            lp.topMargin = topMargin;
            lp.leftMargin = leftMargin;
            watermarkLayout.setLayoutParams(lp);
        }

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) watermarkImage.getLayoutParams();
        width = (int) rect.width();
        height = (int) rect.height();
        leftMargin = (int) (rect.left - left);
        topMargin = (int) (rect.top - top);
        if (width != layoutParams.width || height != layoutParams.height
                || topMargin != layoutParams.topMargin || leftMargin != layoutParams.leftMargin) {
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.topMargin = topMargin;
            layoutParams.leftMargin = leftMargin;
            watermarkImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Posted on the frame view so the change runs on the UI thread, because the render callback
     * calls this method.
     */
    private void setWatermarkVisible(final boolean visible) {
        mAspectFrameLayout.post(new Runnable() {
            @Override public void run() {
                if (visible) {
                    watermarkLayout.setVisibility(View.VISIBLE);
                } else {
                    watermarkLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The first call only creates the dialog through LoadingDialogs; later calls show the stored
     * one. The animation view is centred on half of topOffset plus the video height; for example,
     * 0 and 1920 with a 150 px view give a top margin of 885. The params object is changed in
     * place.
     */
    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = LoadingDialogs.createLoadingDialog(this);
        } else {
            progressDialog.show();
            VdsAgent.showDialog(progressDialog);
        }

        mLoadingView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
        params.topMargin = (topOffset + videoHeight) / 2
                - getResources().getDimensionPixelSize(R.dimen.loading_view_size) / 2;
        mLoadingView.playAnimation();
    }

    private void hideLoading() {
        mLoadingView.cancelAnimation();
        mLoadingView.setVisibility(View.GONE);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override public boolean isSupportedType(int type) {
        return type == 1 || type == 3 || type == 6;
    }

    /**
     * The progress is kept as stickerStartIndex, max is ignored, and getProgress returns the
     * stored value.
     */
    @Override public void setBarProgress(int progress, int max) {
        stickerStartIndex = progress;
    }

    @Override public int getProgress() {
        return stickerStartIndex;
    }

    /**
     * Asks GPUImage to draw another frame.
     */
    @Override protected void requestRender() {
        gpuImage.requestRender();
    }

    @Override protected void setBarName(String name) {
    }

    @Override protected void setConfirmEnabled(boolean enabled) {
    }

    @Override protected void toggleBar(boolean b, int numberType) {
    }

    private BeautyFilter beautyFilter;

    /**
     * Builds a new group on each call: the OES filter first, then the beauty filter if a level was
     * given, then the passed filter, so a null filter leaves only OES and beauty. processAndSave
     * rebuilds the same order on its own for the export.
     */
    @Override public void applyFilter(GPUImageFilter filter) {
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(new GPUImageOESFilter());

        //add filter
        if (beautyFilter != null) {
            filterGroup.addFilter(beautyFilter);
        }

        if (filter != null) {
            filterGroup.addFilter(filter);
        }
        gpuImage.setFilter(filterGroup, true);
    }

    private boolean unusedFlag = false;

    private VideoPlayer.PlaybackHandle videoPlayer;
    private GPUImage gpuImage;
    public StickerManager stickerManager;
    private SharePanel stickerHelper;

    /**
     * With a player, it plays and clears the pending flag; without one, it sets renderPaused so
     * the render callback starts playback once the player is created.
     */
    private void resumeRendering() {
        synchronized (renderLock) {
            if (videoPlayer != null) {
                renderPaused = false;
                videoPlayer.play();
            } else {
                renderPaused = true;
            }
        }

    }

    /**
     * Pauses an existing player and always clears the pending flag, so a player created after
     * onStop does not start on its own.
     */
    private void pauseRendering() {
        synchronized (renderLock) {
            renderPaused = false;
            if (videoPlayer != null) {
                videoPlayer.pause();
            }

        }
    }

    /**
     * Share reuses the save path; exportListener checks shareAfterSave after the file is scanned.
     */
    private void shareVideo() {
        shareAfterSave = true;
        processAndSave();
    }

    private void shareFile(String filePath) {
        ShareActivity.start4(this, Uri.fromFile(new File(filePath)), 2, null);
    }

    /**
     * The to-GIF button first saves the video; exportListener then sees savePending and calls
     * exportVideo with the saved path.
     */
    private void saveToGallery() {
        savePending = true;
        processAndSave();
    }

    /**
     * Converts the saved video at outputPath into a second output file with GifConverter, holding
     * saveLock while the converter is built and started. On success, the output's MIME type and
     * size are read by decoding bounds only, and a separate thread renames it and inserts it into
     * the media store. A failure deletes the output, and an exception during setup shows the
     * open-failed toast. Every path hides loading, stops the canvas animations and resumes
     * playback unless renderPaused is set.
     */
    private void exportVideo(final String outputPath) {
        synchronized (saveLock) {
            try {
                final GifConverter converter = new GifConverter(new File(outputPath),
                        MediaFileUtils.createOutputFile(getApplicationContext(), 4, false),
                        new GifConverter.GifConverterCallback() {
                            @Override public void onFailed(final File gifFile) {
                                gifFile.delete();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (gifFile != null) {
                                            gifFile.delete();
                                        }
                                        if (!renderPaused) {
                                            resumeRendering();
                                        }
                                        hideLoading();
                                        mContainerView.stopAllAnimations();
                                        Toast toast = Toast.makeText(AppContext.getContext(),
                                                R.string.video_stash_save_failed, Toast.LENGTH_SHORT);
                                        toast.show();
                                        VdsAgent.showToast(toast);
                                    }});
                            }

                            // inJustDecodeBounds fills outMimeType, outWidth and outHeight without
                            // allocating pixels.
                            @Override public void onSuccess(final File file) {
                                final BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 1;
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                                // The rename and media-store insert run on a separate thread. The
                                // UI is updated on the UI thread once insertMedia returns.
                                new Thread() {
                                    @Override public void run() {
                                        super.run();
                                        File renamedFile =
                                                MediaFileUtils.toMediaFile(AppContext.getContext(), file,
                                                        options.outMimeType);
                                        if (MediaFileUtils.insertMedia(AppContext.getContext(),
                                                renamedFile.getName(), options.outMimeType,
                                                System.currentTimeMillis(), null, 0,
                                                (int) renamedFile.length(),
                                                renamedFile.getAbsolutePath(),
                                                options.outWidth, options.outHeight) != null) {
                                            runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    hideLoading();
                                                    mContainerView.stopAllAnimations();
                                                    if (!renderPaused) {
                                                        resumeRendering();
                                                    }
                                                    final Toast toast;
                                                    toast = Toast.makeText(AppContext.getContext(),
                                                            getResources().getString(
                                                                    R.string.stash_save),
                                                            Toast.LENGTH_SHORT);
                                                    toast.show();

                                                    VdsAgent.showToast(toast);
                                                }
                                            });
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    hideLoading();
                                                    mContainerView.stopAllAnimations();
                                                    if (!renderPaused) {
                                                        resumeRendering();
                                                    }
                                                    showToastRes(R.string.video_stash_save_failed);
                                                }
                                            });
                                        }
                                    }
                                }.start();
                            }

                            @Override public void onProgress(float progress) {
                            }
                        });

                showLoading();
                converter.start();
            } catch (Exception e) {
                hideLoading();
                mContainerView.stopAllAnimations();
                if (!renderPaused) {
                    resumeRendering();
                }
                Toast toast = Toast.makeText(AppContext.getContext(),
                        R.string.video_edit_open_failed, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }
    }

    /**
     * Entry point for save, share and to-GIF. On the UI thread it logs the watermark, pauses
     * playback, shows loading, starts the canvas animations and takes the watermark layer's
     * drawing cache. The worker then builds the export group in draw order: OES, beauty, the color
     * filter, the doodle blend, the stickers and finally the watermark, so the watermark sits on
     * top. Stickers are a per-frame BitmapFrame when any item is animated, otherwise one composed
     * bitmap. GifEncoder writes to a new output file and reports to exportListener.
     */
    private void processAndSave() {
        final String filterName = getCurrentFilterName();
        Watermark watermark = watermarkManager.getSelectedWatermark();
        if (watermarkApplied && watermark != null) {
            if (watermark instanceof CustomTextWatermark) {
                AnalyticsEvents.trackStashClick("temp_watermark_custom_frequency");
            } else {
                AnalyticsEvents.trackStashClick(
                        "temp_watermark_frequency_" + watermark.getStatisticName());
            }
        }

        pauseRendering();
        showLoading();
        mContainerView.playAllAnimations();
        mContainerView.reportFontApplied();
        final Bitmap layer = watermarkLayer.getDrawingCache();
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override public void run() {
                System.gc();
                GPUImageFilterGroup group = new GPUImageFilterGroup();
                group.addFilter(new GPUImageOESFilter());

                if (beautyLevel != 0) {
                    group.addFilter(new BeautyFilter(beautyLevel));
                }

                if (!FilterConstants.NO_FILTER.equals(filterName)) {
                    group.addFilter(mFilterView.buildCurrentFilter());
                }

                // The sticker bitmap uses the stream's encoded size, swapped for 90/270 so it
                // matches the displayed orientation. Its scale is that width over the on-screen
                // surface width; for example, 1080 / 540 gives 2.0.
                int width = originalWidth;
                int height = originalHeight;
                if (rotation == 90 || rotation == 270) {
                    width = originalHeight;
                    height = originalWidth;
                }
                if (graffitiBitmap != null) {
                    GPUImageNormalBlendFilter normalBlendFilter = new GPUImageNormalBlendFilter();

                    normalBlendFilter.setBitmap(graffitiBitmap);
                    group.addFilter(normalBlendFilter);
                }

                try {
                    if (mContainerView != null) {
                        if (mContainerView.hasAnimatedBean()) {
                            BitmapFrame bitmapFrame = new BitmapFrame(VideoStashActivity.this);
                            bitmapFrame.setNeedRecycle(true);
                            group.addFilter(bitmapFrame);
                        } else {
                            Bitmap stickerBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
                            stickerBitmap = mContainerView.composeBitmap(stickerBitmap,
                                    (float) stickerBitmap.getWidth() / mSurfaceView.getWidth(), 0);
                            GPUImageNormalBlendFilter normalBlendFilter = new GPUImageNormalBlendFilter();
                            normalBlendFilter.setBitmap(stickerBitmap);
                            group.addFilter(normalBlendFilter);
                        }
                    }

                } catch (Exception e) {
                    // A failure while composing the stickers ends the save with the save-failed
                    // toast, and no export starts.
                    System.gc();
                    ThreadPool.runUITask(new Runnable() {
                        @Override public void run() {
                            hideLoading();
                            showToastRes(R.string.video_edit_save_failed);
                        }
                    });
                    return;
                }

                // export watermark if necessary
                watermarkManager.saveSelectedWatermark();
                // The watermark is blended only if it is turned on and the drawing cache existed
                // when the save began.
                if (watermarkApplied && layer != null) {
                    GPUImageNormalBlendFilter normalBlendFilter = new GPUImageNormalBlendFilter();

                    normalBlendFilter.setBitmap(layer);
                    group.addFilter(normalBlendFilter);
                }

                // Output file of type 3 from MediaFileUtils; exportListener later turns it into a
                // media file with the video MIME type.
                File dstFile = MediaFileUtils.createOutputFile(VideoStashActivity.this, 3, false);
                try {
                    GifEncoder encoder = new GifEncoder(new File(videoFilePath),
                            dstFile,
                            group,
                            videoWidth,
                            videoHeight, rotation, bitrate, videoLocation,
                            exportListener);
                    encoder.export();
                } catch (Exception e) {
                    ThreadPool.runUITask(new Runnable() {
                        @Override public void run() {
                            hideLoading();
                            showToastRes(R.string.video_edit_save_failed);
                        }
                    });
                }
            }
        });
    }

    /**
     * Back never finishes directly; it always asks through the exit dialog.
     */
    @Override public void onBackPressed() {
        showExitDialog();
    }

    public boolean isLandscape(){
        return videoWidth > videoHeight;
    }

    /**
     * The dialog is built once and reused. Its positive button finishes the activity and its
     * negative button only dismisses the dialog. It closes with back but not with a tap outside,
     * and its text style is applied after the first show.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            final CustomAlertDialog.AlertDialogBuilder builder =
                    new CustomAlertDialog.AlertDialogBuilder(this);
            builder.setNegativeButton(R.string.image_edit_exit_dialog_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            exitDialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.image_edit_exit_dialog_save,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            finish();
                        }
                    });
            builder.setTitle2(R.string.image_edit_exit_dialog_title);
            builder.setMessage(R.string.video_stash_exit_dialog_message);
            exitDialog = builder.create();
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
            VdsAgent.showDialog(exitDialog);
            TextStyler.applyStyle(exitDialog);
        } else {
            exitDialog.show();
            VdsAgent.showDialog(exitDialog);
        }
    }

    /**
     * Any touch-down on the canvas closes the watermark bar.
     */
    @Override public void onTouchDown() {
        toggleWatermarkBar(false);
    }

    /**
     * Inflates the settings panel and its top view from their stubs once, and sizes the panel's
     * navigation spacer to the navigation bar height on the first layout. It then shows the panel
     * while hiding the filter bar and the controls; closing the panel brings the controls back.
     */
    @Override public void showStickerSettings() {
        if (stickerSettingView == null) {
            stickerSettingView =
                    (StickerSettingView) ((ViewStub) findViewById(R.id.sticker_setting_stub))
                            .inflate();
            stickerSettingView.setEditStickerView(mContainerView);
            stickerSettingView.setStickerSettingListener(new StickerSettingView.StickerSettingListener() {
                @Override public void onSettingsHidden() {
                    showControls(true);
                }
            });
            stickerTopView =
                    (StickerSettingTopView) ((ViewStub) findViewById(R.id.sticker_setting_stub_top))
                            .inflate();
            stickerSettingView.setTopView(stickerTopView);

            stickerSettingView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override public void onLayoutChange(View view, int i, int i1, int i2, int i3,
                        int i4, int i5, int i6, int i7) {
                    LinearLayout.LayoutParams layoutParams =
                            (LinearLayout.LayoutParams) stickerSettingView.findViewById(
                                    R.id.view_navigation).getLayoutParams();
                    layoutParams.height = navigationBarHeight;
                    stickerSettingView.findViewById(R.id.view_navigation)
                            .setLayoutParams(layoutParams);
                    stickerSettingView.removeOnLayoutChangeListener(this);
                }
            });
        }
        if (stickerSettingView.getVisibility() != View.VISIBLE) {
            stickerSettingView.setVisibility(View.VISIBLE);
            toggleFilterBar(false);
            hideControls(true);
        }
    }

    private StickerSettingTopView stickerTopView;

    /**
     * Called by BitmapFrame for exported frames when animated stickers are present. It composes
     * the canvas at presentation time pts into a fresh bitmap of the stream's
     * displayed-orientation size, using the same scale as processAndSave. The pts is cast to int
     * before composing.
     */
    @Override public Bitmap getFrameBitmap(long pts) {
        int width = originalWidth;
        int height = originalHeight;
        if (rotation == 90 || rotation == 270) {
            width = originalHeight;
            height = originalWidth;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return mContainerView.composeBitmap(bitmap,
                (float) bitmap.getWidth() / mSurfaceView.getWidth(), (int) pts);
    }
}
