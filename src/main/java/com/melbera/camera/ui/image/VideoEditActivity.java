/*
 * Opens a video file for filter and watermark editing, then exports the edited result. onCreate
 * reads the intent extras and starts a background task that reads the file's metadata and trims
 * clips longer than 30 seconds. It then calls setupEditor on the main thread, which binds the
 * views and sets up GPUImage. Once GPUImage reports its SurfaceTexture, a looping VideoPlayer is
 * created on it. playerLock guards player and pendingPlay between that callback and the start/stop
 * lifecycle methods. On confirm, saveVideo either finishes at once or encodes the video through a
 * filter group into a new file and inserts it into the media store. Temporary copies listed in
 * tempFiles are deleted in onDestroy.
 */
package com.melbera.camera.ui.image;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.av.play.AspectFrameLayout;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageFilterGroup;
import com.ox.gpuimage.GPUImageNormalBlendFilter;
import com.ox.gpuimage.GPUImageOESFilter;
import com.ox.gpuimage.IRenderCallback;
import com.ox.gpuimage.Rotation;
import com.ox.gpuimage.util.LocationUtil;
import com.melbera.camera.R;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.ui.community.ConfirmUploadActivity;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.ui.image.watermark.WatermarkLinearLayout;
import com.melbera.camera.ui.image.watermark.WatermarkSelectView;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.widget.BottomInsideBarView;
import com.melbera.camera.widget.CustomNumSeekBar;
import com.melbera.camera.widget.DashedImageView;
import com.melbera.camera.widget.LoadingView;

import defaultpackage.FilterConstants;
import defaultpackage.WatermarkManager;
import defaultpackage.LoadingDialogs;
import defaultpackage.AnalyticsEvents;
import defaultpackage.TextStyler;
import defaultpackage.AppContext;
import defaultpackage.UserSettings;
import defaultpackage.GifEncoder;
import defaultpackage.DensityUtils;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.VideoPlayerConfig;
import defaultpackage.SeekBarChangeListener;
import defaultpackage.FileUtils;
import defaultpackage.MediaFileUtils;
import defaultpackage.FilterSortEvent;
import defaultpackage.BitmapUtils2;
import defaultpackage.ImageViewLoader;
import defaultpackage.EventBusHelper;
import defaultpackage.DelayedTask;
import defaultpackage.VideoComposer;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.VideoPlayer;
import defaultpackage.ViewRectUtils;
import defaultpackage.DataSaver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the click listener for the bottom bar, the watermark container and the watermark
 * bar's cancel and confirm buttons; onClick branches on the clicked view's id.
 */
public class VideoEditActivity extends MediaEditBaseActivity implements View.OnClickListener {
    /**
     * True while the selected watermark is not the no-watermark item. It keeps the confirm button
     * enabled, adds the blend filter on export and adds the "watermark" analytics event.
     */
    private boolean hasWatermark;
    private RelativeLayout watermarkContainer;
    private ImageView watermarkView;
    private ViewGroup watermarkLayer;
    /**
     * Set only when EXTRA_FROM_GIF equals "fromGif". When true, the input file is deleted on
     * cancel, on back and after a successful export, and confirm stays enabled.
     */
    private boolean fromGif = false;
    private Animation bottomInAnim, bottomOutAnim;
    private Animation topInAnim, topOutAnim;
    private ViewGroup operationView;
    private AspectFrameLayout aspectLayout;
    private FilterBarView filterBar;
    private GLSurfaceView surfaceView;
    /**
     * Lock shared by the render callback that creates the player and the lifecycle methods that
     * play or pause it; player and pendingPlay are read and written only while holding it.
     */
    private Object playerLock = new Object();
    /**
     * Null until GPUImage reports its SurfaceTexture, and null again after onDestroy releases it.
     */
    private VideoPlayer.PlaybackHandle player;
    private Surface playerSurface;
    private BottomInsideBarView bottomBar;
    private TextView progressText;
    private GPUImage gpuImage;
    private ProgressDialog progressDialog;
    private LoadingView loadingView;
    private String filePath;
    private UseEffectInfo effectInfo;
    private WatermarkManager watermarkManager;
    private View progressLayout, watermarkBar, bottomTab, waterBottomTab;
    /**
     * Rotation in degrees from the video metadata. A value of 90 or 270 swaps width and height in
     * the preview aspect ratio, and the value is also passed to GPUImage and to the encoder.
     */
    private int rotation;
    /**
     * Duration in milliseconds. If the metadata cannot be read it stays 0, and the prepare task
     * then treats the file as unopenable.
     */
    private long duration;
    private int videoWidth, videoHeight;
    /**
     * Stays 0 when the metadata has no bitrate entry; it is passed unchanged to the encoder.
     */
    private int videoBitrate;
    private DataSaver tracker;
    /**
     * Set once a save task has been handed to the tracker, so that finish does not also call
     * tracker.saveDefault.
     */
    private boolean hasPendingTask;
    /**
     * Set by every applyFilter call, even for the plain filter; it adds the "filter" analytics
     * event on save.
     */
    private boolean filterChanged;
    private String entrance;
    /**
     * Records a play request made before the player existed, so that onSurfaceTextureCreated can
     * start playback once the player is built.
     */
    private boolean pendingPlay;
    /**
     * Location parsed from the metadata; it is passed to the encoder so the exported file can
     * carry it.
     */
    private String[] location;
    /**
     * True when the intent action is MOTION_EDIT_AND_PUBLISH. After saving, ConfirmUploadActivity
     * is then opened with the saved path and the topic id.
     */
    private boolean publishAfterSave;
    private AsyncTask prepareTask;
    /**
     * Defaults to filePath when the intent has no EXTRA_ORIGINAL_FILE_PATH; cleared in
     * finishWithResult.
     */
    private String originalFilePath;
    private int originalMediaType;
    /**
     * Paths of the copies made by ensurePathWithoutSpaces and trimToLimit, deleted in onDestroy. A
     * path removed from this list survives, as in saveVideo's publish branch.
     */
    private ArrayList<String> tempFiles;
    private static final String TAG = VideoEditActivity.class.getName();

    public void clickedButton(View v) {
        if (filterBar != null) {
        }
    }

    /**
     * The mainActivity argument becomes the intent action. This class compares it against
     * PICK_TO_EDIT and MOTION_EDIT_AND_PUBLISH, so any other value leads to the plain save flow.
     */
    public static void startEdit(Activity act, String filePath, String mainActivity, int requestCode) {
        Intent intent = new Intent(act, VideoEditActivity.class);
        intent.setAction(mainActivity);
        intent.putExtra("extra_file_path", filePath);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startEdit, but it also passes an entrance. A non-empty entrance turns on the save
     * and cancel analytics in reportSaveEvents and reportExit.
     */
    public static void startEditWithEntrance(Activity act, String filePath, String mainActivity,
                                             int requestCode, String entrance) {
        Intent intent = new Intent(act, VideoEditActivity.class);
        intent.setAction(mainActivity);
        intent.putExtra("extra_file_path", filePath);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * The publish action makes the save flow open ConfirmUploadActivity with this topic id, which
     * getTopicId reads back later.
     */
    public static void startPublishEdit(Activity act, String filePath, int requestCode, int topicId) {
        Intent intent = new Intent(act, VideoEditActivity.class);
        intent.setAction("com.melbera.camera.action.MOTION_EDIT_AND_PUBLISH");
        intent.putExtra("extra_file_path", filePath);
        intent.putExtra("com.melbera.camera.extra.TOPIC_ID", topicId);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets no action, so neither the preview step in finishWithResult nor the publish step runs.
     */
    public static void startEditForResult(Activity act, String filePath, int requestCode) {
        Intent intent = new Intent(act, VideoEditActivity.class);
        intent.putExtra("extra_file_path", filePath);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Marks the source as GIF with the exact string "fromGif", which onCreate compares against,
     * and always uses request code 107. The effect info is added only when non-null; otherwise
     * onCreate creates an empty one.
     */
    public static void startPickToEdit(Activity activity, String filePath, Watermark watermark,
                                       String originalFilePath, int originalMediaType, UseEffectInfo effectInfo) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        intent.putExtra("extra_file_path", filePath);
        intent.putExtra("EXTRA_FROM_GIF", "fromGif");
        intent.putExtra("EXTRA_WATERMARK", watermark);
        intent.putExtra("EXTRA_ORIGINAL_FILE_PATH", originalFilePath);
        intent.putExtra("EXTRA_ORIGINAL_FILE_MEDIA_TYPE", originalMediaType);
        if (effectInfo != null) {
            intent.putExtra("INTENT_RATE_EFFECT_INFO", effectInfo);
        }
        intent.setAction("com.melbera.camera.action.PICK_TO_EDIT");
        activity.startActivityForResult(intent, 107);
    }

    /**
     * Shows the success toast and sets RESULT_OK with the saved uri as data. For PICK_TO_EDIT it
     * also opens PicturePreviewActivity before finishing. A null uri passes a null path to
     * buildResultBundle.
     */
    private void finishWithResult(Uri uri) {
        Toast toast = Toast.makeText(this, getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
        Intent intent = new Intent();
        intent.setData(uri);
        // buildResultBundle also appends the current filter category to effectInfo, whatever
        // bundle it returns.
        Bundle rateBundle = buildResultBundle(uri == null ? null : uri.toString());
        if (rateBundle != null) {
            intent.putExtra("INTENT_RATE_EFFECT_BUNDLE", rateBundle);
        }
        setResult(RESULT_OK, intent);
        if ("com.melbera.camera.action.PICK_TO_EDIT".equals(getIntent().getAction())) {
            PicturePreviewActivity.startWithEntrance(this, uri, rateBundle, entrance);
        }
        // The original path and media type are cleared before finish, so nothing after this point
        // sees the values from the intent.
        originalFilePath = null;
        originalMediaType = 0;
        finish();
    }

    /**
     * The watermark manager is created before the file check because later steps read it. The
     * heavy work, metadata reading and trimming, runs in prepareTask, and views are bound only
     * after it succeeds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageViewLoader.init();
        setContentView(R.layout.activity_video_edit);

        watermarkManager = new WatermarkManager(this);
        // Re-renders the selected watermark into watermarkView and repositions it whenever the
        // manager reports a change.
        watermarkManager.setListener(new WatermarkManager.WatermarkChangeListener() {

            @Override
            public void onWatermarkChanged() {
                updateWatermarkLayout();
                watermarkView.setImageBitmap(watermarkManager.renderWatermark(watermarkManager
                        .getSelectedWatermark()));
            }
        });

        Intent intent = getIntent();
        filePath = intent.getStringExtra("extra_file_path");
        // Only the exact string "fromGif" counts; a missing or different extra leaves fromGif
        // false.
        fromGif = "fromGif".equals(intent
                .getStringExtra("EXTRA_FROM_GIF"));
        // With no path, the error toast and finish are posted to the UI thread, and onCreate
        // returns before any view is bound or the task is started.
        if (TextUtils.isEmpty(filePath)) {
            showErrorAndFinish(R.string.video_edit_open_failed);
            return;
        }

        // A missing effect info is replaced by an empty instance, so buildResultBundle always has
        // one to fill.
        effectInfo = intent.getParcelableExtra("INTENT_RATE_EFFECT_INFO");
        if (effectInfo == null) {
            effectInfo = new UseEffectInfo();
        }
        originalFilePath = intent.getStringExtra("EXTRA_ORIGINAL_FILE_PATH");
        if (originalFilePath == null) {
            originalFilePath = filePath;
        }
        // Default media type: 1 when the source came from the GIF flow, 4 otherwise.
        originalMediaType = intent.getIntExtra("EXTRA_ORIGINAL_FILE_MEDIA_TYPE",
                fromGif ? 1 : 4);
        publishAfterSave = "com.melbera.camera.action.MOTION_EDIT_AND_PUBLISH".equals(intent.getAction());
        entrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");

        // check if the video is valid
        prepareTask = new AsyncTask<Object, Void, Boolean>() {

            @Override
            public Boolean doInBackground(Object... params) {
                return prepareMedia(params);
            }

            @Override
            public void onPostExecute(Boolean success) {
                handlePrepared(success);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            // Metadata errors are swallowed here. The result then depends only on duration: for
            // example a 45 s clip reads 45000 ms, which exceeds 30000, so it is trimmed and the
            // metadata re-read. A file whose duration was never read stays at 0 and fails.
            protected Boolean prepareMedia(Object[] params) {
                try {
                    // check if video is ok
                    readMetadata();
                } catch (Exception e) {
                }
                // trim to limit length
                if (duration > 30000L) {
                    // Runs on the background thread. It may replace filePath with a trimmed copy
                    // and refreshes every metadata field from that copy.
                    trimToLimit();
                }
                return duration > 0;
            }

            // Runs on the main thread. On failure, showErrorAndFinish posts a toast and a finish,
            // and finish is also called directly here.
            protected void handlePrepared(Boolean success) {
                super.onPostExecute(success);
                hideLoading();
                if (success) {
                    setupEditor();
                } else {
                    showErrorAndFinish(R.string.video_edit_open_failed);
                    finish();
                }
            }
        };
        // Runs on the dual-thread executor. onDestroy cancels the task if the screen closes first.
        prepareTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
    }

    /**
     * Must run on the main thread after a successful prepare. bindViews comes first because the
     * GPUImage render callback and the progress listener use the views it assigns. For example, a
     * 1920x1080 video with rotation 90 gets ratio 1080/1920 = 0.5625.
     */
    private void setupEditor() {
        bindViews();
        double ratio = (double) videoWidth / videoHeight;
        if (rotation == 90 || rotation == 270) {
            ratio = (double) videoHeight / videoWidth;
        }
        aspectLayout.setAspectRatio(ratio);
        // Every touch on the preview is handed to the filter bar, and returning true consumes it
        // so no other handler sees the event.
        aspectLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (filterBar != null) {
                    filterBar.onPreviewTouch(v, event);
                }
                return true;
            }
        });

        initGpuImage();
        setupProgressListener();
        setBarName(getFilterName());
        // EventBus registration happens only here, after the views exist, so the filter category
        // events always find filterBar bound; onDestroy unregisters.
        EventBusHelper.getInstance().register(this);

        // The tracker exists only outside the GIF flow. With a null tracker, runWithTracking
        // executes tasks directly and finish skips saveDefault.
        if (!fromGif) {
            tracker = new DataSaver();
            tracker.reset();
            DataSaver.logEvent("in", "where",
                    "video");
        }
    }

    /**
     * Assigns every view field used later. progressText and progressLayout must be set before
     * setupProgressStyle, and the watermark views before initWatermarkLayer.
     */
    private void bindViews() {
        operationView = (ViewGroup) findViewById(R.id.edit_operation_view);
        operationView.setVisibility(View.VISIBLE);
        aspectLayout = (AspectFrameLayout) findViewById(R.id.aspect_frameLayout);
        aspectLayout.setVisibility(View.VISIBLE);
        surfaceView = (GLSurfaceView) findViewById(R.id.play_surfaceView);

        filterBar = (FilterBarView) findViewById(R.id.filter_bar);
        filterBar.hideLeftIcon();
        filterBar.setSourceType(1);

        bottomTab = findViewById(R.id.bottom_tab);
        bottomBar = (BottomInsideBarView) findViewById(R.id.bottom_layout_inside);
        bottomBar.setVisibility(View.VISIBLE);
        progressText = (TextView) findViewById(R.id.progress_tv);

        progressLayout = findViewById(R.id.progress_layout);
        setupProgressStyle();

        // watermark bar
        hasWatermark = watermarkManager.hasWatermark();
        waterBottomTab = findViewById(R.id.bottom_tab_water);
        TextStyler.applyStyle((TextView) waterBottomTab.findViewById(R.id.type_text_water));
        waterBottomTab.findViewById(R.id.cancel_water).setOnClickListener(this);
        waterBottomTab.findViewById(R.id.confirm_water).setOnClickListener(this);

        initWatermarkLayer();
        // Confirm starts enabled only for a GIF source or an active watermark; applyFilter later
        // also enables it for any filter other than the plain one.
        bottomBar.setConfirmEnable(fromGif || hasWatermark ? true : false);
    }

    /**
     * Rotation and bitrate are optional. Width, height and duration are required: Integer.valueOf
     * on a null value throws NumberFormatException, which propagates after release. Fields
     * assigned before the failing line keep their new values.
     */
    private void readMetadata() throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
        retriever.setDataSource(filePath);
        String degrees = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (degrees != null) {
            rotation = Integer.valueOf(degrees);
        }
        String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        if (bitrate != null) {
            videoBitrate = Integer.valueOf(bitrate);
        }
        videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        location = LocationUtil.parseLocation(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION));
        } finally {
            retriever.release();
        }
    }

    /**
     * The first filter is a lone OES filter, so the video's external texture is drawn before any
     * effect is picked. Its rotation follows the metadata.
     */
    private void initGpuImage() {
        gpuImage = new GPUImage(this, true);
        gpuImage.setFilter(new GPUImageOESFilter(), true);
        gpuImage.setGLSurfaceView(surfaceView);
        gpuImage.setRotation(Rotation.fromInt(rotation));
        gpuImage.setRenderCallback(new IRenderCallback() {

            // Builds a Surface on the new texture and a VideoPlayer that draws into it. If the
            // file cannot be opened, the error toast and finish are posted and no player is
            // stored.
            @Override
            public void onSurfaceTextureCreated(SurfaceTexture st) {
                VideoPlayer videoPlayer;
                try {
                    playerSurface = new Surface(st);
                    videoPlayer = new VideoPlayer(new File(filePath), playerSurface,
                            new VideoPlayerConfig());
                } catch (IOException e) {
                    showErrorAndFinish(R.string.video_edit_open_failed);
                    return;
                }
                // Under the lock, a play request left by resumePlayback is honoured here. Only now
                // does the watermark container become clickable and visible, because
                // updateWatermarkLayout skips layout while player is null.
                synchronized (playerLock) {
                    player = new VideoPlayer.PlaybackHandle(videoPlayer, null);
                    player.setLooping(true);
                    if (pendingPlay) {
                        player.play();
                    }
                    watermarkContainer.setOnClickListener(VideoEditActivity.this);
                    setWatermarkVisible(true);
                }
            }

            @Override
            public void onFrameAvaliable(long pts) {
            }
        });
    }

    /**
     * The number label follows every progress change. Only changes made by the user are pushed to
     * filterBar as intensity, so a setBarProgress call from code does not feed back into the
     * filter.
     */
    private void setupProgressListener() {
        bottomBar.setOnProgressChangeListener(new SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(CustomNumSeekBar seekBar, int progress,
                                          boolean fromUser) {
                progressText.setText("" + progress);
                if (fromUser) {
                    filterBar.setIntensity(progress);
                }
            }
        });
        bottomBar.setOnClickListener(this);
    }

    /**
     * Falls back to the default filter name while filterBar is not yet bound, for example during
     * setupEditor before bindViews.
     */
    public String getFilterName() {
        if (filterBar != null) {
            return filterBar.getCurrentFilterName();
        }
        return FilterConstants.DEFAULT_FILTER;
    }

    /**
     * Returns 0 when the intent has no topic id.
     */
    private int getTopicId() {
        int id = 0;
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getIntExtra("com.melbera.camera.extra.TOPIC_ID", 0);
        }
        return id;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    /**
     * Delivered on the main thread, so it can update the filter bar's views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortFilterCategory(FilterSortEvent e) {
        if (filterBar != null) {
            filterBar.updateCategories(e);
        }
    }

    /**
     * Delivered on the posting thread with priority 1, ahead of subscribers with lower priority. A
     * category that has a name but no id is recorded before the filter bar handles the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void onRefreshFilterCategory(FilterCategoryEvent e) {
        if (TextUtils.isEmpty(e.categoryId) && !TextUtils.isEmpty(e.categoryName)) {
            EventBusHelper.getInstance().recordCategory(e);
        }
        if (filterBar != null) {
            filterBar.onFilterEvent(e);
        }
    }

    /**
     * Applies the edit backgrounds, then tints the progress text background with the accent color
     * through setProgressColor.
     */
    public void setupProgressStyle() {
        int progressColor = getResources().getColor(R.color.windowBackgroundColor);
        int selectedColor = getResources().getColor(R.color.accent_color);
        progressLayout.setBackgroundResource(R.drawable.image_edit_sencond_bg);
        progressText.setBackgroundResource(R.drawable.image_edit_big_progress_bg);
        progressText.setTextColor(getResources().getColor(R.color.image_edit_big_progress_text_color));
        if (progressText != null) {
            setProgressColor(selectedColor);
        }
    }

    @Override
    protected void toggleBar(boolean state, int type) {
        bottomBar.setType(type);
    }

    @Override
    public void setBarName(String info) {
        bottomBar.setNameText(info);
        toggleBar(false, 1);
    }

    @Override
    public void setBarProgress(int progress, int defaultValue) {
        bottomBar.setProgress(progress);
        toggleBar(false, 2);
    }

    @Override
    protected int getProgress() {
        return bottomBar.getProgress();
    }

    /**
     * A null filter, or one whose class is exactly GPUImageFilter, counts as no filter. The OES
     * filter always comes first in the group so the video texture is converted before the chosen
     * effect. A plain filter leaves confirm enabled only when fromGif or hasWatermark is true.
     */
    @Override
    protected void applyFilter(GPUImageFilter filter) {
        boolean isNoFilter = filter == null || filter.getClass() == GPUImageFilter.class;
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(new GPUImageOESFilter());
        filterGroup.addFilter(filter);
        gpuImage.setFilter(filterGroup, true);
        bottomBar.setConfirmEnable(fromGif || hasWatermark || !isNoFilter);
        filterChanged = true;
    }

    @Override
    protected void requestRender() {
        gpuImage.requestRender();
    }

    @Override
    protected void setConfirmEnabled(boolean enabled) {

    }

    @Override
    public boolean isVideoType(int type) {
        return type == 1;
    }

    /**
     * Clears any earlier tint and then applies SRC_IN, which paints the drawable in the given
     * color while keeping its own alpha shape.
     */
    private void setProgressColor(int color) {
        Drawable drawable = progressText.getBackground();
        drawable.clearColorFilter();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressText.setBackgroundDrawable(drawable);
    }

    /**
     * Starts playback, or records the request in pendingPlay if the player is not built yet;
     * onStop pauses it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        resumePlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        pausePlayback();
    }

    /**
     * Teardown order: unregister from the bus, stop the tracker and the prepare task, release the
     * player under the lock, and only then release the Surface it draws into. Temp files are
     * deleted last, after nothing reads them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
        if (filterBar != null) {
            filterBar.clearFilterSelection();
        }
        if (tracker != null) {
            tracker.close();
        }
        try {
            // Cancellation errors are ignored so the rest of the teardown still runs.
            if (prepareTask != null) {
                prepareTask.cancel(true);
            }
        } catch (Exception e) {
        }
        // The player and the Surface it draws on are let go with the screen.
        synchronized (playerLock) {
            if (player != null) {
                player.release();
                player = null;
            }
        }
        if (playerSurface != null) {
            playerSurface.release();
        }
        deleteTempFiles();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Cancel removes the GIF-flow input file before leaving; exitEditor logs the exit and
        // finishes.
        if (id == R.id.cancel) {
            deleteSourceIfGif();
            exitEditor();
        } else if (id == R.id.confirm) {
            saveVideo();
        } else if (id == R.id.watermark_layout) {
            AnalyticsEvents.trackPreviewClick("picview_editor_watermark_click");
            // Opening the watermark panel hides every other operation view and inflates the
            // watermark bar on first use.
            showOperation(R.id.watermark);
            if (!watermarkManager.hasWatermark()) {
                watermarkView.setImageBitmap(null);
            }
            updateWatermarkLayout();
            toggleWatermarkBar(true);
        } else if (id == R.id.cancel_water || id == R.id.confirm_water) {
            if (id == R.id.confirm_water) {
                watermarkManager.saveSelectedWatermark();
            }
            showOperation(R.id.filter);
            bottomBar.setConfirmEnable(fromGif || hasWatermark ? true : false);
            toggleWatermarkBar(false);
        }
    }

    /**
     * Acts only in the GIF flow, and only if the file still exists.
     */
    private void deleteSourceIfGif() {
        if (fromGif && new File(filePath).exists()) {
            new File(filePath).delete();
        }
    }

    /**
     * Swaps the watermark bar and the bottom bar with slide animations. Hiding acts only while
     * bottomBar is GONE, so repeated hide calls do not replay the animations.
     */
    public void toggleWatermarkBar(boolean isVisible) {
        if (isVisible) {
            waterBottomTab.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            waterBottomTab.startAnimation(getBottomInAnimation());
            bottomBar.startAnimation(getTopOutAnimation());
        } else if (!isVisible && bottomBar.getVisibility() == View.GONE) {
            bottomBar.setVisibility(View.VISIBLE);
            waterBottomTab.setVisibility(View.GONE);
            waterBottomTab.startAnimation(getBottomOutAnimation());
            bottomBar.startAnimation(getTopInAnimation());
        }
    }

    /**
     * Loads the animation once. Later calls reset the cached instance so it starts again from the
     * beginning; the next three getters work the same way.
     */
    public Animation getBottomInAnimation() {
        if (bottomInAnim == null) {
            bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        } else {
            bottomInAnim.reset();
        }
        return bottomInAnim;
    }

    public Animation getBottomOutAnimation() {
        if (bottomOutAnim == null) {
            bottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        } else {
            bottomOutAnim.reset();
        }
        return bottomOutAnim;
    }

    public Animation getTopInAnimation() {
        if (topInAnim == null) {
            topInAnim = AnimationUtils.loadAnimation(this, R.anim.top_in);
        } else {
            topInAnim.reset();
        }
        return topInAnim;
    }

    public Animation getTopOutAnimation() {
        if (topOutAnim == null) {
            topOutAnim = AnimationUtils.loadAnimation(this, R.anim.top_out);
        } else {
            topOutAnim.reset();
        }
        return topOutAnim;
    }

    /**
     * Hides every child of the operation area, then shows only the requested one. Showing the
     * filter panel also resets the filter bar's filter.
     */
    private void showOperation(int operationId) {
        int childCount = operationView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            operationView.getChildAt(i).setVisibility(View.GONE);
        }
        if (operationId == R.id.filter) {
            if (filterBar != null) {
                filterBar.resetFilter();
            }
            filterBar.setVisibility(View.VISIBLE);
        } else if (operationId == R.id.watermark) {
            getWatermarkBar().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        deleteSourceIfGif();
        exitEditor();
    }

    /**
     * If the player does not exist yet, pendingPlay is set so that onSurfaceTextureCreated starts
     * playback when the player is built.
     */
    private void resumePlayback() {
        synchronized (playerLock) {
            if (player != null) {
                pendingPlay = false;
                player.play();
            } else {
                pendingPlay = true;
            }
        }
    }

    /**
     * Clears pendingPlay so that a player created after onStop does not start on its own.
     */
    private void pausePlayback() {
        synchronized (playerLock) {
            pendingPlay = false;
            if (player != null) {
                player.pause();
            }
        }
    }

    /**
     * Returns null when there is no effect info. Otherwise it adds the current filter's category
     * to effectInfo.
     */
    private Bundle buildResultBundle(String savePath) {
        if (effectInfo == null) {
            return null;
        }
        if (filterBar != null) {
            FilterCategoryBean category = filterBar.getCurrentFilterCategoryBean();
            if (category != null) {
                effectInfo.addFilter(category);
            }
        }
        return null;
    }

    /**
     * The fast path applies when the default filter is chosen with no watermark and a non-GIF
     * source. It skips encoding and finishes with the current file. When publishing, that file is
     * removed from tempFiles so onDestroy does not delete a trimmed copy handed to
     * ConfirmUploadActivity.
     */
    private void saveVideo() {
        final String filterName = getFilterName();
        if (FilterConstants.DEFAULT_FILTER.equals(filterName) && !hasWatermark && !fromGif) {
            runWithTracking(new DelayedTask(0) {
                @Override
                public void run() {
                    reportSaveEvents();
                    if (publishAfterSave) {
                        if (tempFiles != null) {
                            tempFiles.remove(filePath);
                        }
                        ConfirmUploadActivity.start(VideoEditActivity.this, filePath, getTopicId());
                    }
                    finish();
                }
            });
            return;
        }
        Watermark watermark = watermarkManager.getSelectedWatermark();
        if (hasWatermark && watermark != null) {
            AnalyticsEvents.trackPreviewClick(watermark.getStatisticName());
        }
        // Playback is paused so the preview does not keep rendering while the export runs.
        pausePlayback();
        showLoading();

        ((DashedImageView) watermarkView).setShowBoundEnable(false);
        // The export setup runs 100 ms later, after the change to the watermark view above.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                // build filter group
                GPUImageFilterGroup gpuIFG = new GPUImageFilterGroup();
                gpuIFG.addFilter(new GPUImageOESFilter());
                if (!FilterConstants.DEFAULT_FILTER.equals(filterName)) {
                    gpuIFG.addFilter(filterBar.buildCurrentFilter());
                }
                if (hasWatermark) {
                    GPUImageNormalBlendFilter blendFilter = new GPUImageNormalBlendFilter();
                    Bitmap blend = watermarkLayer.getDrawingCache();
                    if (blend != null) {
                        blendFilter.setBitmap(blend);
                        gpuIFG.addFilter(blendFilter);
                    }
                }
                // invoke export
                File savedFile = MediaFileUtils.createOutputFile(VideoEditActivity.this,
                        3, false);
                GifEncoder videoEncoder;
                try {
                    // The encoder reuses the source dimensions, rotation, bitrate and location.
                    // Its result arrives through exportListener; an exception while building or
                    // starting it hides the loading view and finishes with an error.
                    videoEncoder = new GifEncoder(new File(filePath), savedFile, gpuIFG,
                            videoWidth, videoHeight, rotation, videoBitrate, location,
                            exportListener);
                    videoEncoder.export();
                } catch (Exception e) {
                    hideLoading();
                    showErrorAndFinish(R.string.video_edit_save_failed);
                }
            }
        }, 100L);
    }

    /**
     * Both callbacks report the result with the video size. Each hands its UI work to the main
     * thread, so the listener works from any thread.
     */
    private GifEncoder.ExportListener exportListener = new GifEncoder.ExportListener() {
        @Override
        public void onExportFailed() {
            AnalyticsEvents.trackMakeVideoResult(VideoEditActivity.class.getSimpleName(), false, videoWidth, videoHeight);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showErrorAndFinish(R.string.video_edit_save_failed);
                }
            });
        }

        @Override
        public void onExportSuccess(File outputFile) {
            AnalyticsEvents.trackMakeVideoResult(VideoEditActivity.class.getSimpleName(), true, videoWidth, videoHeight);
            deleteSourceIfGif();
            final File file = outputFile;
            File targetFile = MediaFileUtils.insertIntoMediaStore(VideoEditActivity.this,
                    file, "video/mp4");
            MediaFileUtils.saveToMedia(AppContext.getContext(), targetFile, null,
                    new MediaFileUtils.MediaSaveCallback() {
                        @Override
                        public void onSaved(final String path, final Uri uri, final int type) {
                            ThreadPool.runUITask(new Runnable() {
                                @Override
                                public void run() {
                                    DelayedTask task = new DelayedTask(2000L, 1) {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            UserSettings.setEditCount(UserSettings.getEditCount() + 1);
                                            reportSaveEvents();
                                            finishWithResult(uri);
                                            if (publishAfterSave) {
                                                ConfirmUploadActivity.start(VideoEditActivity.this, path, getTopicId());
                                            }
                                        }
                                    };
                                    runWithTracking(task);
                                }
                            });
                        }
                    });
        }
    };

    /**
     * Posts the toast and finish to the UI thread, so worker threads, the render callback and the
     * encoder callbacks can call it. Exceptions are printed and not rethrown.
     */
    private void showErrorAndFinish(final int resId) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The first call only creates the dialog; later calls show the same dialog again. The ViewStub
     * can be inflated once, so the LoadingView it produces is kept and reused.
     */
    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = LoadingDialogs.createLoadingDialog(this);
        } else {
            progressDialog.show();
            VdsAgent.showDialog((Dialog) progressDialog);
        }
        if (loadingView == null) {
            loadingView = (LoadingView) ((ViewStub) findViewById(R.id.loading_stub)).inflate();
        }
        loadingView.show();
    }

    /**
     * Dismissing is skipped while the activity is finishing.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    // watermark part

    private void initWatermarkLayer() {
        watermarkLayer = (ViewGroup) findViewById(R.id.watermark_layer);
        watermarkLayer.setVisibility(View.VISIBLE);
        watermarkLayer.setDrawingCacheEnabled(true);

        watermarkContainer = (RelativeLayout) findViewById(R.id.watermark_layout);
        watermarkView = (ImageView) findViewById(R.id.watermark);

        Watermark wm = (Watermark) getIntent().getSerializableExtra("EXTRA_WATERMARK");
        if (wm == null) {
            wm = watermarkManager.getSelectedWatermark();
        }
        if (watermarkManager.isNoWatermark(wm)) {
            watermarkView.setImageBitmap(null);
        } else {
            Bitmap bmp = watermarkManager.renderWatermark(wm);
            if (bmp != null) {
                watermarkView.setImageBitmap(bmp);
            }
        }
        // Every layout change of the preview repositions the watermark, so it follows the aspect
        // ratio.
        aspectLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateWatermarkLayout();
            }
        });
    }

    /**
     * Posted so it runs after the current layout pass. It is skipped until the player exists and
     * the container is visible. Both rectangles are the preview's own rectangle, so margins come
     * out relative to the preview.
     */
    private void updateWatermarkLayout() {
        aspectLayout.post(new Runnable() {
            @Override
            public void run() {
                if (player != null && watermarkContainer != null
                        && watermarkContainer.getVisibility() == View.VISIBLE) {
                    layoutWatermark(ViewRectUtils.getViewRect(aspectLayout),
                            ViewRectUtils.getViewRect(aspectLayout));
                }
            }
        });
    }

    /**
     * Pads the watermark rectangle by 5 dp on each side, clamped to drawRect, to form the
     * container. For example, wmRect (20,30,120,80) with 10 px padding in a (0,0,400,300) preview
     * gives container (10,20,130,90), 120x70 at margins 10/20. The 100x50 watermark then sits at
     * 10/10 inside it.
     */
    private void layoutWatermark(RectF srcRect, RectF drawRect) {
        RectF wmRect = BitmapUtils2.computeWatermarkRect(this, drawRect,
                watermarkManager.getSelectedWatermark());

        int borderRadius = DensityUtils.dp2px(this, 5.0F);
        float left = wmRect.left - borderRadius;
        if (left < drawRect.left) {
            left = drawRect.left;
        }
        float top = wmRect.top - borderRadius;
        if (top < drawRect.top) {
            top = drawRect.top;
        }
        float right = wmRect.right + borderRadius;
        if (right > drawRect.right) {
            right = drawRect.right;
        }
        float bottom = wmRect.bottom + borderRadius;
        if (bottom > drawRect.bottom) {
            bottom = drawRect.bottom;
        }

        RectF containerRect = new RectF(left, top, right, bottom);

        // container
        FrameLayout.LayoutParams lpc = (FrameLayout.LayoutParams) watermarkContainer.getLayoutParams();
        // The container size is rounded to the nearest pixel, while the watermark's own size below
        // is truncated.
        int width = (int) (containerRect.width() + 0.5f);
        int height = (int) (containerRect.height() + 0.5f);
        int topMargin = (int) (containerRect.top - srcRect.top);
        int leftMargin = (int) (containerRect.left - srcRect.left);
        // Layout params are set only when a value changed. setLayoutParams requests a new layout,
        // and aspectLayout's layout listener would otherwise call this again without end.
        if (width != lpc.width || height != lpc.height || topMargin != lpc.topMargin
                || leftMargin != lpc.leftMargin) {
            lpc.width = width;
            lpc.height = height;
            lpc.topMargin = topMargin;
            lpc.leftMargin = leftMargin;
            watermarkContainer.setLayoutParams(lpc);
        }

        // watermark
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) watermarkView.getLayoutParams();
        width = (int) wmRect.width();
        height = (int) wmRect.height();
        topMargin = (int) (wmRect.top - top);
        leftMargin = (int) (wmRect.left - left);
        if (width != lp.width || height != lp.height || topMargin != lp.topMargin
                || leftMargin != lp.leftMargin) {
            lp.width = width;
            lp.height = height;
            lp.topMargin = topMargin;
            lp.leftMargin = leftMargin;
            watermarkView.setLayoutParams(lp);
        }
    }

    /**
     * Posted to aspectLayout because it is called from the render callback, and the view must be
     * changed on the UI thread.
     */
    private void setWatermarkVisible(final boolean visible) {
        aspectLayout.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    watermarkContainer.setVisibility(View.VISIBLE);
                } else {
                    watermarkContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Inflates and fills the watermark bar on first use only.
     */
    private View getWatermarkBar() {
        if (watermarkBar == null) {
            inflateWatermarkBar();
        }
        return watermarkBar;
    }

    private void inflateWatermarkBar() {
        watermarkBar = ((ViewStub) findViewById(R.id.watermark_bar_stub)).inflate();
        populateWatermarks((LinearLayout) watermarkBar.findViewById(R.id.watermark_bar_layout));
    }

    /**
     * Adds one selectable item per watermark, each tagged with its watermark; the shared listener
     * reads the tag back. Choosing the no-watermark item clears hasWatermark and the image; any
     * other item sets it and renders the bitmap.
     */
    private void populateWatermarks(LinearLayout watermarkLayout) {
        List<Watermark> waterMarks = watermarkManager.getWatermarks();
        watermarkBar.setBackgroundResource(R.drawable.image_edit_sencond_bg);
        int size = waterMarks.size();
        int width = getResources().getDimensionPixelSize(R.dimen.watermark_width);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Watermark wm = (Watermark) v.getTag();
                // Views without a watermark tag are ignored.
                if (wm == null) {
                    return;
                }
                watermarkManager.setSelectedWatermark(wm);
                if (watermarkManager.isNoWatermark(wm)) {
                    hasWatermark = false;
                    watermarkView.setImageBitmap(null);
                } else {
                    hasWatermark = true;
                    Bitmap bmp = watermarkManager.renderWatermark(wm);
                    if (bmp != null) {
                        watermarkView.setImageBitmap(bmp);
                    }
                }
                updateWatermarkLayout();
            }
        };

        for (int i = 0; i < size; i++) {
            WatermarkSelectView itemView = new WatermarkSelectView(this);
            itemView.setTag(waterMarks.get(i));
            // set bg
            itemView.setBackgroundResource(R.drawable.image_edit_sencond_bg_selector);

            itemView.setOnClickListener(listener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            itemView.setImageResource(waterMarks.get(i).getDemoResId());
            itemView.bind(watermarkManager, waterMarks.get(i));
            watermarkLayout.addView(itemView, lp);

            // The selected item is matched by reference equality with the manager's selected
            // instance, not by equals.
            if (waterMarks.get(i) == watermarkManager.getSelectedWatermark()) {
                if (watermarkLayout instanceof WatermarkLinearLayout) {
                    ((WatermarkLinearLayout) watermarkLayout).setSelectView(itemView);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (!hasPendingTask && tracker != null) {
            tracker.saveDefault(null);
        }
    }

    private void deleteTempFiles() {
        if (tempFiles != null && tempFiles.size() > 0) {
            for (String path : tempFiles) {
                FileUtils.deleteFile(new File(path));
            }
        }
    }

    /**
     * Runs on the prepare task's thread. The output is named after the current millisecond in the
     * "cltmp" folder and added to tempFiles before trimming, so even partial output is deleted
     * later. filePath switches only if the output exists, and the metadata is then re-read with
     * errors swallowed.
     */
    private void trimToLimit() {
        ensurePathWithoutSpaces();
        String savePath = FileUtils.getSubDirPath(AppContext.getContext(),
                "cltmp") + File.separator
                + System.currentTimeMillis() + ".mp4";
        if (tempFiles == null) {
            tempFiles = new ArrayList<String>();
        }
        tempFiles.add(savePath);
        // The trim is called with start 0 and end 30.
        VideoComposer.trimVideo(filePath, savePath, 0, 30);
        if (new File(savePath).exists()) {
            filePath = savePath;
        }
        try {
            readMetadata();
        } catch (Exception e) {
        }
    }

    /**
     * Logs the exit, reports the cancel event when an entrance is set, and finishes.
     */
    private void exitEditor() {
        DataSaver.logEvent("exit", "where", "video");
        reportExit();
        finish();
    }

    /**
     * With a tracker, the task is handed to tracker.saveWhere, and hasPendingTask stops finish
     * from saving a default entry. Without a tracker, the task runs at once.
     */
    private void runWithTracking(DelayedTask task) {
        if (tracker != null) {
            hasPendingTask = true;
            tracker.saveWhere(task, "video");
        } else if (task != null) {
            task.execute();
        }
    }

    /**
     * Leaves filePath unchanged when it is empty, has no space, or the copy fails. Otherwise, for
     * example a path ending in "my clip.mp4", it copies the file to a millisecond-named file in
     * "cltmp" and uses that copy.
     */
    private void ensurePathWithoutSpaces() {
        String sourcePath = filePath;
        if (TextUtils.isEmpty(sourcePath) || !sourcePath.contains(" ")) {
            return;
        }
        String savePath = FileUtils.getSubDirPath(AppContext.getContext(),
                "cltmp") + File.separator
                + System.currentTimeMillis() + ".mp4";
        try {
            FileUtils.copyFile(sourcePath, savePath, true);
        } catch (Exception e) {
            return;
        }
        if (tempFiles == null) {
            tempFiles = new ArrayList<String>();
        }
        tempFiles.add(savePath);
        filePath = savePath;
    }

    public void reportExit() {
        if (!TextUtils.isEmpty(entrance)) {
            AnalyticsEvents.trackEditCancelClick(entrance);
        }
    }

    /**
     * Reports nothing without an entrance. Otherwise "save" is always sent, followed by "filter"
     * and "watermark" when their flags are set; for example, a changed filter with no watermark
     * sends save and filter.
     */
    public void reportSaveEvents() {
        if (TextUtils.isEmpty(entrance)) {
            return;
        }
        trackEvent("save");
        if (filterChanged) {
            trackEvent("filter");
        }
        if (hasWatermark) {
            trackEvent("watermark");
        }
    }

    public void trackEvent(String valueName) {
        // Checks the entrance again so the method is also harmless when called on its own.
        if (!TextUtils.isEmpty(entrance)) {
            AnalyticsEvents.trackEditSaveClick(entrance, valueName);
        }
    }
}
