/*
 * Crops a single image passed in through an intent and saves the result as a new JPEG. onCreate
 * takes the image Uri either from EXTRA_STREAM of an ACTION_SEND intent or from the intent data.
 * It then decodes the image on a background task into cameraDrawable and hands it to the crop view
 * once the UI is ready. Selecting the crop operation lazily inflates the bottom bar and crop bar
 * from their ViewStubs. Confirming runs a second background task that crops, saves and reports the
 * file, and returnResult then builds the RESULT_OK intent and finishes.
 */
package com.melbera.camera.ui.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.image.edit.CropBarView;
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
import defaultpackage.DelayedTask;
import defaultpackage.EmojiManager;
import defaultpackage.ImageCacheManager;
import defaultpackage.LoadingDialogs;
import defaultpackage.MediaFileUtils;
import defaultpackage.PathUtils;
import defaultpackage.RenderScriptBlur;
import defaultpackage.SeekBarChangeListener;
import defaultpackage.StackBlur;
import defaultpackage.StorageUtils;
import defaultpackage.StyleUtils;
import defaultpackage.UserSettings;

import me.xiaopan.sketch.Sketch;

/**
 * Registers itself as the bottom bar's click listener, so both cancel/confirm and operation
 * buttons are routed through onClick.
 */
public class ImageCropActivity extends XActivity implements View.OnClickListener {

    private String sourcePath;
    /**
     * Kept so onDestroy can cancel a save that is still running.
     */
    private AsyncTask saveTask;
    private BitmapBean bitmapBean;
    /**
     * Decides whether cancel or back asks through the exit dialog or finishes straight away; only
     * the confirm branch sets it.
     */
    private boolean modified = false;

    private CameraDrawable cameraDrawable;
    private UseEffectInfo useEffectInfo;

    private CustomAlertDialog exitDialog;
    private ProgressDialog progressDialog;
    private ViewGroup editOperationView;
    private ViewGroup bottomOperationView;
    private BottomInsideBarView bottomInsideBar;
    private AlphaAnimation fadeInAnimation, fadeOutAnimation;
    private Animation bottomInAnimation;

    private SeekBarChangeListener seekBarListener;
    /**
     * Derived from the source image's path but applied to the output path built on confirm.
     */
    private boolean pathNeedsEncoding;
    /**
     * Built on the loader's worker thread and recycled in onDestroy.
     */
    private Bitmap blurredBackground;

    private LoadingView loadingView;
    /**
     * -1 means no operation is selected, so the first selectOperation(R.id.crop) gets past its
     * equality guard.
     */
    private int currentOperationId;

    private AnimationCropImageView cropImageView;
    private CropBarView cropBar;

    /**
     * True only for the "com.android.camera.action.CROP" action; it sends the saved image on to
     * PicturePreviewActivity instead of just returning.
     */
    private boolean fromExternalCrop = false;

    /**
     * Looks up the view once; the mask's listener returns true, so it consumes every touch that
     * reaches it and none passes through to views beneath.
     */
    private LoadingView getLoadingView() {
        if (loadingView == null) {
            loadingView = (LoadingView) findViewById(R.id.loading_view);
            findViewById(R.id.mask_view).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
        }
        return loadingView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both in-memory caches are emptied before the full image is decoded.
        Sketch.with(getApplicationContext()).getConfiguration().getMemoryCache().clear();
        CacheManager.getInstance(getApplicationContext()).clear();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Uri uri = null;
        String action = intent.getAction();
        // Reads EXTRA_STREAM only when the action is ACTION_SEND and the extras hold that key; for
        // example, an ACTION_VIEW intent skips this and falls back to getData.
        if (!(action == null || !Intent.ACTION_SEND.equals(action) || intent.getExtras() == null || !intent.getExtras().containsKey(Intent.EXTRA_STREAM))) {
            uri = (Uri) intent.getExtras().getParcelable(Intent.EXTRA_STREAM);
        }
        if (uri == null) {
            // start() puts the Uri here, so in-app launches always take this path.
            uri = intent.getData();
        }
        if (uri == null) {
            finish();
            return;
        }
        // Any other action, including null, leaves fromExternalCrop at false.
        if (action != null) {
            if ("com.android.camera.action.CROP".equals(action)) {
                fromExternalCrop = true;
            } else if ("com.melbera.camera.action.CROP".equals(action)) {
                fromExternalCrop = false;
            }
        }
        try {
            if (fromExternalCrop) {
                bitmapBean = BitmapUtils.getBitmapBeanFromUri(this, uri);
            } else {
                bitmapBean = BitmapUtils.getBitmapBeanFromUri(this, uri);
                if (bitmapBean != null) {
                    // Rotation comes from the "degree" extra, defaulting to 0, and is applied only
                    // for non-external launches.
                    bitmapBean.degree = intent.getIntExtra("degree", 0);
                }
            }
            // An unreadable image or a bean of type 4 ends the activity before any layout is set.
            if (bitmapBean == null || bitmapBean.type == 4) {
                finish();
                return;
            }
            sourcePath = bitmapBean.path;
            pathNeedsEncoding = PathUtils.needsConversion(sourcePath);
            setContentView(R.layout.activity_image_crop);
            findViews();
            // onPreExecute runs on the UI thread and shows the loader; doInBackground decodes off
            // the UI thread; onPostExecute checks the result.
            new AsyncTask<Void, Void, Void>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    getLoadingView().startLoading();
                }

                @Override
                public Void doInBackground(Void... params) {
                    // Assigned on the worker thread and read afterwards in onPostExecute, which
                    // runs after doInBackground has returned.
                    cameraDrawable = new CameraDrawable(getResources(), BitmapUtils.loadBitmap(bitmapBean));
                    createBlurredBackground(cameraDrawable.getBitmap());
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // The activity may be destroyed while decoding, so no views are touched then.
                    if (!isDestroyed()) {
                        getLoadingView().stopLoading();
                        // A failed decode or a missing crop view shows a toast and closes the
                        // screen.
                        if (cameraDrawable == null || cameraDrawable.getBitmap() == null || cropImageView == null) {
                            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_image_load_failed_tips), Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                            finish();
                            return;
                        }
                        // Posting defers setting the drawable until the view's message queue runs
                        // it, and each nested step checks isDestroyed again.
                        cropImageView.post(new Runnable() {
                            @Override // java.lang.Runnable
                            public void run() {
                                if (!isDestroyed()) {
                                    cropImageView.setImageDrawable(cameraDrawable);
                                    ThreadPool.runUITask(new Runnable() {
                                        @Override // java.lang.Runnable
                                        public void run() {
                                            if (!isDestroyed()) {
                                                selectOperation(R.id.crop);
                                            }
                                        }
                                    }, 120);
                                }
                            }
                        });
                    }
                }
            }.execute(new Void[0]);
        } catch (Throwable th) {
            // Any Throwable during synchronous setup, including decoding errors, ends the activity
            // without a result.
            th.printStackTrace();
            finish();
            return;
        }
        this.useEffectInfo = new UseEffectInfo();
        System.gc();
    }

    /**
     * Scales the image down by five in each dimension, blurs it with radius 25 and draws it at low
     * opacity into a new ARGB_8888 bitmap.
     */
    private void createBlurredBackground(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Integer division, for example 4000x3000 becomes 800x600 without filtering.
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, false);
        // API level 18 and above uses RenderScriptBlur; older devices use StackBlur.
        if (Build.VERSION.SDK_INT >= 18) {
            createScaledBitmap = RenderScriptBlur.blur(AppContext.getContext(), createScaledBitmap, 25);
        } else {
            createScaledBitmap = StackBlur.blur(createScaledBitmap, 25, true);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.blurredBackground = Bitmap.createBitmap(createScaledBitmap.getWidth(), createScaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.blurredBackground);
        // Alpha 30 of 255 draws the blurred copy at roughly 12% opacity.
        paint.setAlpha(30);
        canvas.drawBitmap(createScaledBitmap, 0.0f, 0.0f, paint);
        // Only the intermediate scaled bitmap is recycled here; the result stays in
        // blurredBackground.
        createScaledBitmap.recycle();
    }

    private void findViews() {
        // Resetting to -1 lets the crop operation selected after loading pass the guard in
        // selectOperation.
        this.currentOperationId = -1;
        this.editOperationView = (ViewGroup) findViewById(R.id.edit_operation_view);
        this.bottomOperationView = (ViewGroup) findViewById(R.id.bottom_operation_view);
        this.cropImageView = (AnimationCropImageView) findViewById(R.id.imageview);
        StyleUtils.styleTitle((TextView) findViewById(R.id.edit_title));
        EmojiManager.version = 1;
    }

    @Override // android.app.Activity
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The bean is the only state saved; onRestoreInstanceState reads it back under the same
        // "bean" key.
        bundle.putParcelable("bean", this.bitmapBean);
    }

    @Override // android.app.Activity
    protected void onRestoreInstanceState(Bundle bundle) {
        try {
            // Exceptions from the superclass restore are swallowed so the bean can still be read.
            super.onRestoreInstanceState(bundle);
        } catch (Exception e) {
        }
        this.bitmapBean = (BitmapBean) bundle.getParcelable("bean");
        if (this.bitmapBean == null || this.bitmapBean.type == 4) {
            finish();
            return;
        }
        try {
            // Decodes again on the UI thread; an OutOfMemoryError leaves cameraDrawable unchanged,
            // and the null check below then finishes.
            this.cameraDrawable = new CameraDrawable(getResources(), BitmapUtils.loadBitmap(this.bitmapBean));
        } catch (OutOfMemoryError e2) {
        }
        if (this.cameraDrawable == null || this.cameraDrawable.getBitmap() == null) {
            finish();
            return;
        }
        this.cropImageView.setImageDrawable(this.cameraDrawable);
        setConfirmEnabled(true);
    }

    @Override // android.view.View.OnClickListener
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Clicks are ignored until a decoded, unrecycled bitmap exists.
        if (this.cameraDrawable == null || this.cameraDrawable.getBitmap() == null || this.cameraDrawable.getBitmap().isRecycled()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.cancel) {
            if (this.modified) {
                showExitDialog();
            } else {
                finish();
            }
            AnalyticsEvents.trackFunEvent("editor_cancel");
        } else if (id == R.id.confirm) {
            // Setting modified here means the check below is always true once this branch is
            // reached.
            this.modified = true;
            if (this.cameraDrawable != null) {
                String savePath = MediaFileUtils.getDefaultSavePath();
                if (this.modified) {
                    // The file name is the formatted current time plus ".jpg" under IMAGE_DIR,
                    // converted when the source path needed conversion.
                    String outputPath = StorageUtils.IMAGE_DIR + BitmapUtils.formatTimestamp(System.currentTimeMillis()) + ".jpg";
                    if (pathNeedsEncoding) {
                        outputPath = PathUtils.convert(outputPath);
                    }
                    // The two strings become params[0] and params[1] of doInBackground, which
                    // rejects any other count.
                    this.saveTask = createSaveTask().execute(savePath, outputPath);
                }
                AnalyticsEvents.trackFunEvent("editor_save");
            }
        } else {
            // Every other view id is treated as an operation id; only R.id.crop has a specific
            // action.
            selectOperation(id);
        }
    }

    /**
     * Repeated selection of the current operation is a no-op; otherwise it updates the bar, then
     * the operation views, then slides the bottom bars in.
     */
    private void selectOperation(int i) {
        if (this.currentOperationId == i) {
            return;
        }
        this.currentOperationId = i;
        if (this.currentOperationId == R.id.crop) {
            showSeekBar(R.string.image_edit_crop, -1);
            setConfirmEnabled(true);
            AnalyticsEvents.trackFunEvent("editor_tools_crop");
        }
        applyOperationVisibility(this.currentOperationId);
        showBottomBars();
    }

    public void clickedButton(View view) {
    }

    public void setConfirmEnabled(boolean z) {
        if (this.bottomInsideBar != null) {
            this.bottomInsideBar.setConfirmEnable(z);
        }
    }

    public void showSeekBar(int i, int i2) {
        // The bottom bar is inflated the first time it is needed.
        if (this.bottomInsideBar == null) {
            initBottomBar();
        }
        this.bottomInsideBar.setNameTextWithIcon(i, i2);
        this.bottomInsideBar.setType(1);
    }

    private void initBottomBar() {
        // A ViewStub can be inflated only once, which is why callers check bottomInsideBar for
        // null first.
        this.bottomInsideBar = (BottomInsideBarView) ((ViewStub) findViewById(R.id.bottom_layout_inside_stub)).inflate();
        this.seekBarListener = new SeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(CustomNumSeekBar numSeekBar) {
                // While the seek bar is dragged, the operation panel fades out and is hidden;
                // releasing it fades the panel back in.
                editOperationView.startAnimation(getFadeInAnimation());
                editOperationView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(CustomNumSeekBar numSeekBar) {
                editOperationView.startAnimation(getFadeOutAnimation());
                editOperationView.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(CustomNumSeekBar numSeekBar, int i, boolean z) {
            }
        };
        this.bottomInsideBar.setOnProgressChangeListener(this.seekBarListener);
        this.bottomInsideBar.setOnClickListener(this);
    }

    /**
     * The three animation getters each create their animation once and reset it on later calls, so
     * it replays from the start.
     */
    public Animation getBottomInAnimation() {
        if (this.bottomInAnimation == null) {
            this.bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        } else {
            this.bottomInAnimation.reset();
        }
        return this.bottomInAnimation;
    }

    public Animation getFadeInAnimation() {
        if (this.fadeInAnimation == null) {
            this.fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            this.fadeInAnimation.setDuration(180);
        } else {
            this.fadeInAnimation.reset();
        }
        return this.fadeInAnimation;
    }

    public Animation getFadeOutAnimation() {
        if (this.fadeOutAnimation == null) {
            this.fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            this.fadeOutAnimation.setDuration(180);
        } else {
            this.fadeOutAnimation.reset();
        }
        return this.fadeOutAnimation;
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        // Key code 4 is the back key; it is consumed in both branches, asking first only when
        // modified is set.
        if (i == 4) {
            if (modified) {
                showExitDialog();
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyUp(i, keyEvent);
    }

    @Override
    public void onDestroy() {
        // Cancels any running save, dismisses its dialog and recycles the blurred bitmap.
        super.onDestroy();
        sourcePath = null;
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (blurredBackground != null && !blurredBackground.isRecycled()) {
            blurredBackground.recycle();
        }
        ImageCacheManager.getInstance().clearCache();
    }

    private void showExitDialog() {
        // The dialog is built and styled once, then reused on later calls.
        if (exitDialog == null) {
            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(this);
            builder.setNegativeButton(R.string.image_edit_exit_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // The negative button only closes the dialog and keeps the user on the screen.
                    exitDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.image_edit_exit_dialog_save, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // The positive button finishes the activity.
                    finish();
                }
            });
            builder.setTitle2(R.string.image_edit_exit_dialog_title);
            builder.setMessage(R.string.image_edit_exit_dialog_message);
            exitDialog = builder.create();
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
            VdsAgent.showDialog(exitDialog);
            StyleUtils.styleDialog(this.exitDialog);
            return;
        }
        exitDialog.show();
        VdsAgent.showDialog(exitDialog);
    }

    /**
     * Each call builds a new task, since an AsyncTask instance runs only once.
     */
    private AsyncTask<String, Integer, Boolean> createSaveTask() {
        return new AsyncTask<String, Integer, Boolean>() {
            @Override
            public void onPreExecute() {
                // The first run creates the dialog; later runs show the stored one again.
                if (progressDialog == null) {
                    progressDialog = LoadingDialogs.createLoadingDialog(ImageCropActivity.this);
                } else {
                    ProgressDialog dialog = progressDialog;
                    dialog.show();
                    VdsAgent.showDialog(dialog);
                }
                getLoadingView().startLoading();
            }

            @Override
            public Boolean doInBackground(String... params) {
                if (params == null || params.length != 2) {
                    return false;
                }
                String savePath = params[0];
                String outputPath = params[1];
                // Cropping reads cropImageView from this worker thread.
                Bitmap croppedImage = cropImageView.getCroppedImage();
                // Only a new bitmap from the crop is upscaled; if the crop returns the source
                // bitmap unchanged, it is saved as is.
                if (croppedImage != null && croppedImage != cameraDrawable.getBitmap()) {
                    croppedImage = BitmapUtils.upscaleBitmap(croppedImage);
                }
                // Saves at quality 100; the callback passes the saved path and Uri to
                // returnResult.
                return BitmapUtils.saveBitmapWithQuality(ImageCropActivity.this, croppedImage, 100, savePath, outputPath, new MediaFileUtils.MediaSaveCallback() {
                    @Override
                    public void onSaved(String path, Uri uri, int size) {
                        returnResult(uri, path);
                    }
                });
            }

            @Override
            public void onPostExecute(Boolean result) {
                getLoadingView().stopLoading();
                // On success the edit counter goes up and the dialog stays open, since
                // returnResult dismisses it.
                if (result) {
                    UserSettings.setEditCount(UserSettings.getEditCount() + 1);
                    return;
                }
                // On failure the dialog is closed unless the activity is already finishing, and
                // the screen closes.
                if (progressDialog != null && !isFinishing()) {
                    progressDialog.dismiss();
                }
                finish();
            }
        };
    }

    /**
     * Runs the finishing step through a DelayedTask so the result is built outside the save
     * callback.
     */
    private void returnResult(final Uri uri, final String path) {
        (new DelayedTask(1) {
            @Override
            public void run() {
                try {
                    // Dismiss errors are only logged so the result is still delivered.
                    progressDialog.dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                UseEffectInfo effectInfo = useEffectInfo;
                Intent intent = new Intent();
                intent.setData(uri);
                // A fresh bean carries the new Uri and path but keeps the source image's degree
                // and type.
                BitmapBean bitmapBean = new BitmapBean();
                bitmapBean.uri = uri;
                bitmapBean.path = path;
                bitmapBean.degree = ImageCropActivity.this.bitmapBean.degree;
                bitmapBean.type = ImageCropActivity.this.bitmapBean.type;
                intent.putExtra("bean", bitmapBean);
                cropImageView.getActualCropRect();
                ImageCropActivity.this.setResult(RESULT_OK, intent);
                // External crop requests open the saved image in the preview screen; in-app
                // requests simply return with the intent.
                if (fromExternalCrop) {
                    PicturePreviewActivity.startWithEntrance(ImageCropActivity.this, uri, null, "");
                    finish();
                } else {
                    finish();
                }
            }
        }).start();
    }

    /**
     * Hides every child of the operation panel, then shows only the crop bar and crop overlay when
     * crop is selected.
     */
    private void applyOperationVisibility(int i) {
        int childCount = editOperationView.getChildCount();
        for (int i2 = 0; i2 < childCount; i2++) {
            editOperationView.getChildAt(i2).setVisibility(View.GONE);
        }
        // The keyboard does not resize or pan the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (i == R.id.crop) {
            getCropBar().setVisibility(View.VISIBLE);
            cropImageView.setCropOverlayViewVisibility(View.VISIBLE);
        }
    }

    private void initCropBar() {
        // The crop bar is wired to the crop view and starts in custom crop mode.
        cropBar = (CropBarView) ((ViewStub) findViewById(R.id.crop_bar_stub)).inflate();
        cropBar.setAnimationCropImageView(cropImageView);
        cropBar.selectCustomCrop();
    }

    private View getCropBar() {
        // Inflates the crop bar stub on first use only.
        if (cropBar == null) {
            initCropBar();
        }
        return cropBar;
    }

    /**
     * Puts the rotation in the "degree" extra and the Uri in the intent data; for example,
     * start(a, uri, 90, "com.melbera.camera.action.CROP", 7) returns to a with request code 7.
     */
    public static void start(Activity activity, Uri uri, int i, String action, int i2) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.setAction(action);
        intent.setData(uri);
        intent.putExtra("degree", i);
        activity.startActivityForResult(intent, i2);
    }

    public void showBottomBars() {
        // Requires bottomInsideBar to exist, which selectOperation ensures through showSeekBar
        // before calling this.
        bottomInsideBar.setVisibility(View.VISIBLE);
        bottomOperationView.setVisibility(View.VISIBLE);
        bottomOperationView.startAnimation(getBottomInAnimation());
    }

    @Override
    public void finish() {
        super.finish();
    }
}
