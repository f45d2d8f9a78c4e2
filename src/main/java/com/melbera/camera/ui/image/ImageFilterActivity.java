/*
 * Lets the user pick a filter for one image and returns the chosen filter bean to the caller with
 * RESULT_OK. onCreate resolves the image URI, from the EXTRA_STREAM extra of a share intent or
 * else the intent data, and loads it into a BitmapBean. An AsyncTask decodes the bitmap into a
 * CameraDrawable and builds a faint blurred copy for the background. On the main thread the GPU
 * preview is then sized, given the image and wired for touch, and after a 120 ms UI task the
 * activity enters filter mode. currentId holds the active tool and is read by touch handling,
 * switchTool and refreshEditorVisibility; the bottom bar is inflated from a ViewStub on first use.
 */
package com.melbera.camera.ui.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.melbera.camera.R;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.BottomInsideBarView;
import com.melbera.camera.widget.CustomNumSeekBar;
import com.melbera.camera.widget.LoadingView;

import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.BitmapUtils;
import defaultpackage.CacheManager;
import defaultpackage.CustomAlertDialog;
import defaultpackage.EmojiManager;
import defaultpackage.EventManager;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.FilterSortEvent;
import defaultpackage.ImageCacheManager;
import defaultpackage.MediaFileUtils;
import defaultpackage.PathUtils;
import defaultpackage.RenderScriptBlur;
import defaultpackage.SeekBarChangeListener;
import defaultpackage.StackBlur;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.TextStyler;

import me.xiaopan.sketch.Sketch;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the bottom bar's click listener in ensureBottomBar, so cancel, confirm and
 * tool buttons all arrive in onClick.
 */
public class ImageFilterActivity extends MediaEditBaseActivity implements View.OnClickListener
{
    /**
     * The degree extra is read in onCreate and overrides the loaded bean's degree; when absent, the
     * loaded degree is kept.
     */
    public static void start(Activity activity, Uri uri, int degree, int requestCode) {
        // The caller receives the result in onActivityResult, with the selected filter bean under
        // "EXTRA_FILTER_BEAN" when the user confirms.
        Intent intent = new Intent(activity, ImageFilterActivity.class);
        intent.setData(uri);
        intent.putExtra("degree", degree);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The action string is what makes onCreate read the category and package extras; once loading
     * is done, a FilterCategoryEvent built from them is passed to onFilterEffectSelected.
     */
    public static void startForCategory(Activity activity, Uri uri, String categoryId, String packageName, int requestCode) {
        Intent intent = new Intent(activity, ImageFilterActivity.class);
        intent.setAction("com.melbera.camera.action.PICK_TO_APPLY_FILTER");
        intent.setData(uri);
        intent.putExtra("com.melbera.camera.extra.CATEGORY_ID", categoryId);
        intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", packageName);
        activity.startActivityForResult(intent, requestCode);
    }

    private BitmapBean bitmapBean;
    private ImageView backgroundView;
    /**
     * Set to true only on the confirm path of onClick; while it is true, cancel and back show the
     * exit dialog instead of finishing at once.
     */
    private boolean confirmed = false;
    private ViewGroup bottomOperationView;
    private ViewGroup editOperationView;
    private AdjustGPUImageView gpuImageView;
    /**
     * Uses the filter button's view id as the tool id, so a clicked view's id can be passed
     * straight to switchTool.
     */
    private final static int FILTER_MODE = R.id.filter;
    /**
     * initViews resets this to -1 so that the first switchTool(FILTER_MODE) is not skipped by that
     * method's equality check.
     */
    private int currentId = FILTER_MODE;
    private String categoryId = null;
    private String packageName = null;
    private FilterBarView filterBar;
    private View progressLayout;
    private TextView progressText;
    private BottomInsideBarView bottomBar;
    private SeekBarChangeListener progressListener;
    private Animation bottomInAnimation, topInAnimation, topOutAnimation;
    private AlphaAnimation fadeInAnimation, fadeOutAnimation;
    private CustomAlertDialog exitDialog;
    private CameraDrawable cameraDrawable;
    /**
     * Kept so onDestroy can cancel the decode if the activity closes while it is still running.
     */
    private AsyncTask loadTask;
    /**
     * 背景的毛玻璃效果的图片
     */
    private Bitmap blurredBackground;
    private LoadingView loadingView;
    private UseEffectInfo useEffectInfo;
    private String filePath;

    private boolean localSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Sketch.with(getApplicationContext()).getConfiguration().getMemoryCache().clear();
        CacheManager.getInstance(getApplicationContext()).init();

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Uri currentUri = null;
        String action = intent.getAction();
        // Share intents carry the image in EXTRA_STREAM, while start and startForCategory put it
        // in the intent data, which is read as the fallback below.
        if (action != null && Intent.ACTION_SEND.equals(action)) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                if (extras.containsKey(Intent.EXTRA_STREAM)) {
                    currentUri = extras.getParcelable(Intent.EXTRA_STREAM);
                }
            }
        }

        // Retrieve the URI passed from the activity that started this one
        if (currentUri == null) {
            currentUri = intent.getData();
        }

        // Check the input URI.
        if (currentUri == null) {
            finish();
            return;
        }

        // For any other action both fields stay null, and no category event is fired once loading
        // finishes.
        if (action != null && action.equals("com.melbera.camera.action.PICK_TO_APPLY_FILTER")) {
            packageName = intent.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME");
            categoryId = intent.getStringExtra("com.melbera.camera.extra.CATEGORY_ID");
        }



        try {
            // A throw here or in the setup below, including an OutOfMemoryError, is caught by the
            // Throwable handler, which finishes the activity.
            bitmapBean = BitmapUtils.getBitmapBeanFromUri(this, currentUri);
            if (bitmapBean != null && intent.hasExtra("degree")) {
                // The extra, when present, replaces the loader's degree; a launch without the
                // extra keeps the decoded degree.
                bitmapBean.degree = intent.getIntExtra("degree", 0);
            }
            // The degree override has already run, and then a null bean or a bean of type 4 ends
            // the activity before any views are created.
            if (bitmapBean == null || bitmapBean.type == 4) {
                finish();
                return;
            }

            filePath = bitmapBean.path;
            localSource = PathUtils.isLocalPath(filePath);

            // The layout must be set before initViews looks up its views, and the event bus
            // registration comes after, so subscriber calls find filterBar set.
            setContentView(R.layout.activity_image_filter);
            initViews();
            EventManager.getInstance().register(this);

            loadTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // If decoding yields no bitmap, createBlurredBackground returns early and
                    // onPostExecute reports the failure with a toast and finishes.
                    cameraDrawable = new CameraDrawable(getResources(),
                                                        BitmapUtils.loadBitmap(bitmapBean));
                    createBlurredBackground(cameraDrawable.getBitmap());
                    // onDestroy may already have run while blurredBackground was still unassigned,
                    // so its recycle step would have missed this bitmap; it is recycled here
                    // instead.
                    if (isDestroyed() && blurredBackground != null && !blurredBackground.isRecycled()) {
                        blurredBackground.recycle();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    if (isDestroyed()) {
                        return;
                    }
                    getLoadingView().hide();

                    // Covers both a failed decode and a drawable that holds no bitmap.
                    if (cameraDrawable == null || cameraDrawable.getBitmap() == null) {
                        Toast toast = Toast.makeText(ImageFilterActivity.this.getApplicationContext(),
                                                     getResources().getString(R.string.image_edit_image_load_failed_tips),
                                                     Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        finish();
                        return;
                    }
                    // CENTER_INSIDE scales the image to fit the view without cropping;
                    // adjustImageSize then resizes the view itself to the image's aspect ratio.
                    gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

                /* ensure correct image size */
                    adjustImageSize();

                    // The image is set in a posted runnable, after adjustImageSize has set the new
                    // layout params; the destroy check is repeated because the activity may finish
                    // before the runnable runs.
                    gpuImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }
                            gpuImageView.setImage(cameraDrawable.getBitmap());
                            findViewById(R.id.image_content).setVisibility(View.VISIBLE);
                            // Called only here because it hands the loaded bitmap to the filter
                            // bar.
                            setupTouchListener();

                            // After 120 ms the background is shown, the category event is fired if
                            // one came in, and filter mode is entered. When the event has no
                            // filter id, onFilterEffectSelected switches to FILTER_MODE itself, so
                            // the switchTool call that follows returns at once.
                            ThreadPool.runUITask(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDestroyed()) {
                                        return;
                                    }

                                    backgroundView.setImageBitmap(blurredBackground);
                                    if (categoryId != null && packageName != null) {
                                        FilterCategoryEvent filterCategoryEvent = new FilterCategoryEvent();
                                        filterCategoryEvent.categoryId = categoryId;
                                        filterCategoryEvent.packageName = packageName;
                                        onFilterEffectSelected(filterCategoryEvent);
                                    }
                                    switchTool(FILTER_MODE);
                                }
                            }, 120);
                        }
                    });
                }


                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    getLoadingView().show();
                }
            };
            loadTask.execute(new Void[0]);
        } catch (Throwable th) {
            th.printStackTrace();
            finish();
        }
        useEffectInfo = new UseEffectInfo();
        System.gc();
    }

    private void initViews() {
        // The field starts out as FILTER_MODE; without this reset, the first
        // switchTool(FILTER_MODE) would return early and never show the filter UI.
        currentId = -1;

        backgroundView = (ImageView) findViewById(R.id.iv_background);
        editOperationView = (ViewGroup) findViewById(R.id.edit_operation_view);
        bottomOperationView = (ViewGroup) findViewById(R.id.bottom_operation_view);

        gpuImageView = (AdjustGPUImageView) findViewById(R.id.gpuimageview);
        filterBar = (FilterBarView) findViewById(R.id.filter_bar);
        filterBar.hideLeftIcon();
        filterBar.setSourceType(5);
        progressLayout = findViewById(R.id.progress_layout);
        progressText = (TextView) findViewById(R.id.progress_tv);
        TextStyler.applyTextStyle(progressText);

        EmojiManager.version = 1;

        applyThemeColors();
    }

    private void setupTouchListener() {
        // In filter mode every touch on the preview is forwarded to the filter bar and consumed;
        // in any other mode, returning false lets the view handle it.
        gpuImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (currentId == FILTER_MODE) {
                    if (filterBar != null) {
                        filterBar.onPreviewTouch(v, event);
                    }
                    return true;
                }

                return false;
            }
        });

        // Gives the filter bar the unfiltered source bitmap; cameraDrawable must be loaded before
        // this method is called.
        filterBar.setBaseBitmap(cameraDrawable.getBitmap());
    }


    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the bean so onRestoreInstanceState can decode the same image again.
        outState.putParcelable("bean", bitmapBean);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Exceptions from the superclass restore are swallowed, so the bean can still be read
        // below.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception ignored) {

        }
        bitmapBean = savedInstanceState.getParcelable("bean");
        if (bitmapBean == null || bitmapBean.type == 4) {
            finish();
            return;
        }

        try {
            // This decode runs on the main thread; an OutOfMemoryError leaves cameraDrawable
            // unchanged, and without a bitmap the else branch finishes.
            cameraDrawable = new CameraDrawable(getResources(), BitmapUtils.loadBitmap(bitmapBean));
        } catch (OutOfMemoryError ignored) {
        }

        if (cameraDrawable != null && cameraDrawable.getBitmap() != null) {
            // This has an effect only if the bottom bar has already been inflated, because
            // setConfirmEnabled skips a null bar.
            setConfirmEnabled(true);

            reloadImage();
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void clickedButton(View view) {
        FilterBarView filterBar = this.filterBar;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Every click is ignored until a loaded, unrecycled bitmap exists, so confirm cannot
        // return a filter before the image is shown.
        if (cameraDrawable == null || cameraDrawable.getBitmap() == null || cameraDrawable.getBitmap().isRecycled()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.cancel) {

            if (confirmed)
                showExitDialog();
            else
                finish();
            AnalyticsEvents.trackPreviewClick("editor_cancel");
        } else if (id == R.id.confirm) {
            confirmed = true;
            if (confirmed && cameraDrawable != null) {
                MediaFileUtils.notifyMediaChanged();
                if (confirmed) {
                    Intent intent = new Intent();
                    // The result carries whatever filter bean the filter bar holds at this moment.
                    intent.putExtra("EXTRA_FILTER_BEAN", filterBar.getCurrentFilterBean());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
            return;
        } else {
            // Any other clicked view's id is treated as a tool id.
            switchTool(id);
        }
    }

    private void switchTool(int toolId) {
        // Selecting the tool that is already active does nothing, so the bar, image and animations
        // are not reset again.
        if (currentId == toolId) {
            return;
        }

        currentId = toolId;

        if (currentId == FILTER_MODE) {
            showBarTitle(R.string.image_edit_filter, -1);
            setConfirmEnabled(false);

            Bitmap bitmap = filterBar.getBaseBitmap();
            // Compared by reference, so the base bitmap is replaced only when it is missing or is
            // a different bitmap object from the drawable's.
            if (cameraDrawable != null && (bitmap == null || bitmap != cameraDrawable.getBitmap())) {
                filterBar.setBaseBitmap(cameraDrawable.getBitmap());
            }
            AnalyticsEvents.trackPreviewClick("editor_filter");
        }

        // The steps run in this order: editor children are hidden and the filter bar is shown, the
        // GPU image is deleted and set again, and then the bottom bar slides in.
        refreshEditorVisibility(currentId);
        reloadImage();
        showBottomBar();
    }

    /**
     * 调整图片的大小
     */
    private void adjustImageSize() {
        // Fits the image into a box whose width is the screen width minus both side margins and
        // whose height is the screen height minus both top margins and the two bottom bar heights.
        // For a 1000×1500 box (ratio 0.667), a 4000×3000 image (ratio 1.333) is width-bound,
        // giving 1000 × (1000/4000×3000+0.5) = 1000×750. A 3000×6000 image (ratio 0.5) is
        // height-bound, giving (1500/6000×3000+0.5) = 750 × 1500.
        Resources resources = getResources();
        int originImageWidth = cameraDrawable.getBitmap().getWidth();
        final int originImageHeight = cameraDrawable.getBitmap().getHeight();

        int imageWidth, imageHeight;

        int marginHorizontal = resources.getDimensionPixelSize(R.dimen.image_edit_margin_left) * 2;
        int maxWidth = BitmapUtils.screenWidth - marginHorizontal;
        int maxHeight = BitmapUtils.screenHeight - resources.getDimensionPixelSize(R.dimen.image_edit_margin_top) * 2
                        - resources.getDimensionPixelSize(R.dimen.image_edit_bottom_bar_height) - resources.getDimensionPixelSize(R.dimen.image_eidt_bottom_height);
        float maxRatio = 1.0f * maxWidth / maxHeight;

        float originImageRatio = 1.0f * originImageWidth / originImageHeight;
        if (originImageRatio >= maxRatio) {
            imageWidth = maxWidth;
            imageHeight = (int) ((float) maxWidth / originImageWidth * originImageHeight + 0.5f);
        } else {
            imageHeight = maxHeight;
            imageWidth = (int) ((float) maxHeight / 1f / originImageHeight * originImageWidth + 0.5f);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        // Centers the resized preview inside its RelativeLayout parent.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        gpuImageView.setLayoutParams(layoutParams);
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        if (bottomBar != null) {
            bottomBar.setConfirmEnable(enabled);
        }
    }

    @Override
    public void toggleBar(boolean show, int type) {
        // The other bar methods make the same lazy check; ensureBottomBar inflates the ViewStub,
        // which can only be done once.
        if (bottomBar == null) {
            ensureBottomBar();
        }

        // When show is true the bar is hidden with the top-out animation. When show is false and
        // the bar is gone, it is revealed with top-in and given the type; when show is false and
        // the bar is already visible, only the type is set.
        if (show) {
            bottomBar.setVisibility(View.GONE);
            bottomBar.startAnimation(getTopOutAnimation());
        } else if (!show && bottomBar.getVisibility() == View.GONE) {
            bottomBar.setType(type);
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(getTopInAnimation());
        } else if (!show) {
            bottomBar.setType(type);
        }
    }

    @Override
    public void setBarName(String name) {
        if (bottomBar == null) {
            ensureBottomBar();
        }
        bottomBar.setNameText(name);
        // Type 1 is the name mode of the bar; setBarProgress switches it to type 2.
        bottomBar.setType(1);
    }

    public void showBarTitle(int resId, int iconRes) {
        if (bottomBar == null) {
            ensureBottomBar();
        }
        bottomBar.setNameTextWithIcon(resId, iconRes);
        bottomBar.setType(1);
    }

    @Override
    public void setBarProgress(int progress, int value) {
        if (bottomBar == null) {
            ensureBottomBar();
        }
        bottomBar.setProgress(progress);
        bottomBar.setType(2);
    }

    @Override
    public int getProgress() {
        // Requires the bottom bar to have been inflated, because there is no null check here.
        return bottomBar.getProgress();
    }

    @Override
    protected void applyFilter(GPUImageFilter filter) {
        // gpuImageView is assigned in initViews, so these guards cover calls made before the views
        // exist.
        if (gpuImageView != null) {
            gpuImageView.setFilter(filter);
        }
    }

    @Override
    protected void requestRender() {
        if (gpuImageView != null) {
            gpuImageView.requestRender();
        }
    }

    private void ensureBottomBar() {
        ViewStub stub = (ViewStub) findViewById(R.id.bottom_layout_inside_stub);
        bottomBar = (BottomInsideBarView) stub.inflate();
        // While the seek bar is dragged, the edit operations fade out and the progress overlay
        // shows the value; on release this is reversed. The overlay text changes on every progress
        // change, but only user drags change the filter intensity.
        progressListener = new SeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
                editOperationView.startAnimation(getFadeInAnimation());
                editOperationView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
                editOperationView.startAnimation(getFadeOutAnimation());
                editOperationView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
                progressText.setText("" + progress);
                if (fromUser) {
                    filterBar.setIntensity(progress);
                }
            }
        };

        bottomBar.setOnProgressChangeListener(progressListener);
        bottomBar.setOnClickListener(this);
    }

    public Animation getBottomInAnimation() {
        // Each animation is loaded once and then reset on later calls, so starting it again plays
        // it from the beginning.
        if (bottomInAnimation == null) {
            bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        } else {
            bottomInAnimation.reset();
        }

        return bottomInAnimation;
    }

    public Animation getTopInAnimation() {
        if (topInAnimation == null) {
            topInAnimation = AnimationUtils.loadAnimation(this, R.anim.top_in);
        } else {
            topInAnimation.reset();
        }

        return topInAnimation;
    }

    public Animation getTopOutAnimation() {
        if (topOutAnimation == null) {
            topOutAnimation = AnimationUtils.loadAnimation(this, R.anim.top_out);
        } else {
            topOutAnimation.reset();
        }

        return topOutAnimation;
    }

    public Animation getFadeInAnimation() {
        if (fadeInAnimation == null) {
            // Both fades are built in code and last 180 ms.
            fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(180);
        } else {
            fadeInAnimation.reset();
        }

        return fadeInAnimation;
    }

    public Animation getFadeOutAnimation() {
        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(180);
        } else {
            fadeOutAnimation.reset();
        }

        return fadeOutAnimation;
    }

    /* Handling Back Keyboard Event */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is always consumed here, and it follows the same rule as the cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (confirmed) {
                showExitDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscriber is unregistered first, so no event is delivered while the rest of the
        // teardown runs.
        EventManager.getInstance().unregister(this);
        filePath = null;
        if (filterBar != null) {
            filterBar.clearFilterSelection();
        }

        if (loadTask != null) {
            // Cancelling with true also interrupts doInBackground if it is running; the destroy
            // check there recycles a blurred bitmap made too late for this step.
            loadTask.cancel(true);
        }

        if (blurredBackground != null && !blurredBackground.isRecycled()) {
            blurredBackground.recycle();
        }

        ImageCacheManager.getInstance().clearCache();
    }

    private void showExitDialog() {
        // The dialog is built and styled only once and shown again on later calls. The negative
        // button dismisses it and the positive button finishes the activity. Back can cancel it,
        // but a touch outside cannot.
        if (exitDialog == null) {
            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(this);
            builder.setNegativeButton(R.string.image_edit_exit_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    exitDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.image_edit_exit_dialog_save, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    finish();
                }
            });
            builder.setTitle(R.string.image_edit_exit_dialog_title);
            builder.setMessage(R.string.image_edit_exit_dialog_message);
            exitDialog = builder.create();
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
            VdsAgent.showDialog((Dialog) exitDialog);
            TextStyler.styleDialog(exitDialog);
        } else {
            exitDialog.show();
            VdsAgent.showDialog((Dialog) exitDialog);
        }
    }

    private void reloadImage() {
        // The current GPU image is always deleted first, so when the drawable's bitmap is missing
        // or recycled the preview is left empty.
        gpuImageView.getGPUImage().deleteImage();
        if (cameraDrawable != null && cameraDrawable.getBitmap() != null && !cameraDrawable.getBitmap().isRecycled()) {
            gpuImageView.setImage(cameraDrawable.getBitmap());
        }
    }

    private void refreshEditorVisibility(int currentId) {
        // Hides every child of the edit operation view before showing only the active tool's
        // panel.
        int count = editOperationView.getChildCount();

        for (int i = 0; i < count; i++) {
            editOperationView.getChildAt(i).setVisibility(View.GONE);
        }
        // ADJUST_NOTHING stops a soft keyboard from resizing or panning this layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        if (currentId == FILTER_MODE) {
            if (filterBar != null) {
                // The filter bar's filter is reset each time filter mode is entered.
                filterBar.resetFilter();
            }
            filterBar.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortFilterCategory(FilterSortEvent event) {
        if (filterBar != null) {
            filterBar.updateCategories(event);
        }
    }


    public void onFilterEffectSelected(final FilterCategoryEvent event) {
        // Called directly by the load path instead of through the event bus. An event with a
        // category but no filter id first switches to filter mode, and the event reaches the
        // filter bar 400 ms later.
        if (TextUtils.isEmpty(event.filterId) && !TextUtils.isEmpty(event.categoryId)) {
            switchTool(FILTER_MODE);
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (filterBar != null) {
                    filterBar.onFilterEvent(event);
                }
            }
        }, 400);
    }

    /**
     * This subscriber runs on the main thread and, for category-only events, switches tools before
     * handing the event to the filter bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFilterCategory(final FilterCategoryEvent event) {
        // This has the same body as onFilterEffectSelected.
        if (TextUtils.isEmpty(event.filterId) && !TextUtils.isEmpty(event.categoryId)) {
            switchTool(FILTER_MODE);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (filterBar != null) {
                    filterBar.onFilterEvent(event);
                }
            }
        }, 400);
    }


    private LoadingView getLoadingView() {
        if (loadingView == null) {
            loadingView = (LoadingView) findViewById(R.id.loading_view);
            // The mask view consumes every touch it receives, so touches do not reach the views
            // underneath it.
            findViewById(R.id.mask_view).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        return loadingView;
    }

    private void setProgressTint(int color) {
        // SRC_IN keeps the background's shape and alpha but replaces its colours with the given
        // colour; progressText must already have a background drawable.
        Drawable drawable = progressText.getBackground();
        drawable.clearColorFilter();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressText.setBackgroundDrawable(drawable);
    }

    /**
     * 应用皮肤主题色
     */
    public void applyThemeColors() {
        int bgColor = getResources().getColor(R.color.windowBackgroundColor);
        // Only the accent colour is used here, as the tint for the progress text background.
        int textColor = getResources().getColor(R.color.accent_color);


        if (progressLayout != null) {
            progressLayout.setBackgroundResource(R.drawable.image_edit_sencond_bg);
        }

        if (progressText != null) {
            setProgressTint(textColor);
        }
    }



    public void showBottomBar() {
        // Requires bottomBar to be inflated already; switchTool ensures this through showBarTitle
        // when entering filter mode.
        bottomBar.setVisibility(View.VISIBLE);
        bottomOperationView.setVisibility(View.VISIBLE);
        bottomOperationView.startAnimation(getBottomInAnimation());
    }

    private void createBlurredBackground(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Integer division scales the image down by 5 (4000×3000 becomes 800×600), which makes the
        // blur cheaper.
        Bitmap result = Bitmap.createScaledBitmap(bitmap,
                                                  bitmap.getWidth() / 5,
                                                  bitmap.getHeight() / 5,
                                                  false);

        Bitmap temp;
        // RenderScript blur is used from API 18; older devices use StackBlur, both with radius 25.
        if (Build.VERSION.SDK_INT >= 18) {
            temp = RenderScriptBlur.blur(AppContext.getContext(), result, 25);
        } else {
            temp = StackBlur.blur(result, 25, true);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        blurredBackground = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(blurredBackground);
        // The blur is drawn at alpha 30 out of 255 onto a new transparent ARGB_8888 bitmap, so the
        // background shows only a faint copy; the blurred bitmap is then recycled.
        paint.setAlpha(30);
        canvas.drawBitmap(temp, 0, 0, paint);
        temp.recycle();
    }

    @Override
    public boolean isVideoType(int tool) {
        // Only tool id 1 counts as a video tool.
        return tool == 1;
    }
}
