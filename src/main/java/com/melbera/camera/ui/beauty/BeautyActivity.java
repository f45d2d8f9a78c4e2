/*
 * Shows a photo, smooths it on a background thread at one of three strengths, and lets the user
 * save the result or return it to an app that asked for a capture. onCreate loads the bitmap off
 * the UI thread. Once the bitmap is loaded and the window has had focus, handler messages 1001
 * (start the busy animation) and 1003 (run the smoothing task) are queued. Message 1002 swaps in
 * the smoothed image only after both of those have happened. The shared lock guards the source and
 * smoothed bitmaps across the load, smoothing and save tasks and onDestroy. FilterAdjuster turns
 * the chosen level into white balance and tone curve settings on the GPU filter.
 */
package com.melbera.camera.ui.beauty;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.EnLargerFilter;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageToneCurveFilter;
import com.ox.gpuimage.GPUImageWhiteBalanceAndToneCurveFilter;
import com.ox.gpuimage.GPUImageWhiteBalanceFilter;
import com.ox.gpuimage.TwinEnLargerFilter;
import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.widget.CircleProgressView;

import defaultpackage.BitmapUtils;
import defaultpackage.BitmapUtils2;
import defaultpackage.BeautyProcessor;
import defaultpackage.Logger;
import defaultpackage.MediaFileUtils;
import defaultpackage.PathUtils;
import defaultpackage.StorageUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 美颜页面
 */
public class BeautyActivity extends XActivity {
    /**
     * Filter with no effect. It is set while a new preview is prepared, so the GPU view draws its
     * image unchanged until smoothing finishes.
     */
    private GPUImageFilter passthroughFilter;
    /**
     * Combined white balance and tone curve filter. onBeautyApplied installs it after smoothing,
     * and updateAdjuster sets its parameters from the current level.
     */
    private GPUImageWhiteBalanceAndToneCurveFilter toneFilter;
    /**
     * Wraps toneFilter. Because toneFilter is a GPUImageWhiteBalanceAndToneCurveFilter, the
     * FilterAdjuster constructor picks WhiteBalanceToneCurveAdjuster, so both adjust calls change
     * this live filter.
     */
    private FilterAdjuster adjuster;
    /**
     * Read from the "secure" extra. When set, the window is flagged to show over the lock screen,
     * and a normal save skips the share preview.
     */
    private boolean secure;
    private boolean filterReady;
    private View beautyContainer;
    private View animatorView;
    private CustomSeekButton seekButton;
    private AdjustGPUImageView gpuImageView;
    private ImageView imageView;
    private ImageButton cancelButton;
    private ImageButton saveButton;
    private ProgressDialog progressDialog;
    private CircleProgressView progressView;
    private AnimationDrawable animationDrawable;
    /**
     * The most recent smoothing task, kept so onDestroy can cancel it.
     */
    private AsyncTask filterTask;
    /**
     * Source image, either decoded from the intent uri or taken from the application cache. During
     * a save it is replaced by the rendered frame and then by a watermarked copy. onDestroy
     * recycles it under the lock.
     */
    private Bitmap bitmap;
    /**
     * Output of BeautyProcessor. It stays null when smoothing ran out of memory, and message 1002
     * then falls back to the original bitmap.
     */
    private Bitmap beautyBitmap;
    /**
     * Monitor shared by loadBitmap, applyBeauty, savePhoto, the 1002 handler and onDestroy. None
     * of them can read a bitmap while another is replacing or recycling it.
     */
    private Object lock = new Object();
    /**
     * The first preview needs both a loaded bitmap and window focus, and these arrive in either
     * order. bitmapLoaded and windowFocused record each one, and the later of the two starts the
     * preview. pendingStart then turns false so the preview is started only once.
     */
    private boolean pendingStart = true;
    private boolean bitmapLoaded = false;
    private boolean windowFocused = false;
    /**
     * Created only when the intent carries a data uri. It holds that uri and the "degree" extra
     * (default 0) that decodeBitmap uses.
     */
    private BitmapBean bitmapBean;

    public BeautyActivity() {
    }

    /**
     * With no intent the activity finishes at once. Otherwise it applies the secure window flag
     * and starts loading the image. initViews runs first so showBitmap can put the image into
     * existing views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_beauty);
        this.initViews();
        if (this.getIntent() == null) {
            this.finish();
        } else {
            this.secure = this.getIntent().getBooleanExtra("secure", false);
            if (this.secure) {
                // show the page over the lock screen
                WindowManager.LayoutParams attr = this.getWindow().getAttributes();
                attr.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
                this.getWindow().setAttributes(attr);
            }

            (new AsyncTask() {
                // The task passes no data through its result. doInBackground always returns null
                // and onPostExecute only triggers showBitmap.
                @Override
                public Object doInBackground(Object[] params) {
                    return this.loadBitmap((Void[]) params);
                }

                @Override
                public void onPostExecute(Object result) {
                    this.showBitmap((Void) result);
                }

                // Runs on the background thread under the lock. With no data uri, the image comes
                // from the application cache. Otherwise it is decoded from the uri with the
                // rotation extra, and an OutOfMemoryError leaves bitmap null.
                protected Void loadBitmap(Void... params) {
                    synchronized (BeautyActivity.this.lock) {
                        Intent intent = BeautyActivity.this.getIntent();
                        Uri uri = intent.getData();
                        if (uri == null) {
                            BeautyActivity.this.bitmap = ((AppApplication) BeautyActivity.this.getApplication()).getCachedBitmap();
                        } else {
                            BeautyActivity.this.bitmapBean = new BitmapBean();
                            BeautyActivity.this.bitmapBean.uri = uri;
                            BeautyActivity.this.bitmapBean.degree = intent.getIntExtra("degree", 0);

                            try {
                                BeautyActivity.this.bitmap = BitmapUtils.decodeBitmap(BeautyActivity.this.bitmapBean, false);
                            } catch (OutOfMemoryError e) {
                                // a missing bitmap is reported in showBitmap
                            }
                        }

                        return null;
                    }
                }

                // Runs on the UI thread. The same bitmap goes into both views: gpuImageView shows
                // the filtered result and imageView keeps the original for press-to-compare.
                protected void showBitmap(Void param) {
                    synchronized (BeautyActivity.this.lock) {
                        if (BeautyActivity.this.bitmap != null && !BeautyActivity.this.bitmap.isRecycled()) {
                            BeautyActivity.this.gpuImageView.setImage(BeautyActivity.this.bitmap);
                            BeautyActivity.this.imageView.setImageBitmap(BeautyActivity.this.bitmap);
                            BeautyActivity.this.bitmapLoaded = true;
                            // If focus already arrived, the preview starts here; otherwise
                            // onWindowFocusChanged starts it. Animation message 1001 fires at 700
                            // ms and smoothing message 1003 at 900 ms, so the animation is running
                            // about 200 ms before smoothing is launched.
                            if (BeautyActivity.this.windowFocused && BeautyActivity.this.pendingStart) {
                                BeautyActivity.this.pendingStart = false;
                                BeautyActivity.this.handler.sendEmptyMessageDelayed(1003, 900L);
                                BeautyActivity.this.handler.sendEmptyMessageDelayed(1001, 700L);
                            }
                        } else {
                            // A null or recycled bitmap, from a failed
                            // decode or an empty cache, ends the activity.
                            Toast toast = Toast.makeText(BeautyActivity.this.getApplicationContext(), BeautyActivity.this.getResources().getString(R.string.image_edit_image_load_failed_tips), Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast( toast);
                            BeautyActivity.this.finish();
                        }

                    }
                }
            }).execute(new Void[0]);
        }
    }

    /**
     * windowFocused is set whatever hasFocus is, so losing focus also counts. If the bitmap is
     * already loaded and no preview has started, this queues the same 700 ms and 900 ms messages
     * as showBitmap.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.windowFocused = true;
        if (this.bitmapLoaded && this.pendingStart) {
            this.pendingStart = false;
            this.handler.sendEmptyMessageDelayed(1003, 900L);
            this.handler.sendEmptyMessageDelayed(1001, 700L);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Builds the filters and the adjuster, looks up the views and wires the listeners.
     * gpuImageView starts with the pass-through filter, so the loaded image appears unfiltered
     * until the first smoothing completes.
     */
    private void initViews() {
        this.filterReady = false;
        this.passthroughFilter = new GPUImageFilter();
        this.toneFilter = new GPUImageWhiteBalanceAndToneCurveFilter();
        this.adjuster = new FilterAdjuster(this.toneFilter);
        this.animatorView = this.findViewById(R.id.animator_view);
        this.gpuImageView = (AdjustGPUImageView) this.findViewById(R.id.gpuimageview);
        this.gpuImageView.setFilter(this.passthroughFilter);
        this.imageView = (ImageView) this.findViewById(R.id.imageview);
        this.gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        this.cancelButton = (ImageButton) this.findViewById(R.id.cancel);
        this.saveButton = (ImageButton) this.findViewById(R.id.save);
        this.progressView = (CircleProgressView) this.findViewById(R.id.save_progress);
        this.beautyContainer = this.findViewById(R.id.onekey_beauty);
        this.seekButton = (CustomSeekButton) this.beautyContainer.findViewById(R.id.seekbt);
        Resources res = this.getResources();
        // Three strength labels. getBeautyLevel maps their indices 0, 1 and 2 to levels 20, 50 and
        // 75.
        CustomSeekButton.SeekButtonBuilder builder = (new CustomSeekButton.SeekButtonBuilder()).addItem(res.getString(R.string.image_edit_beauty_onekey_beauty_range_1)).addItem(res.getString(R.string.image_edit_beauty_onekey_beauty_range_2)).addItem(res.getString(R.string.image_edit_beauty_onekey_beauty_range_3));
        this.seekButton.setBuilder(builder);
        // Preselects the middle item, so the first preview uses level 50.
        this.seekButton.setSelectIndex(1, false);
        this.seekButton.setSelectedListener(new CustomSeekButton.SeekButtonListener() {
            @Override
            public boolean onSelected(boolean interrupt, int selectedIndex) {
                if (interrupt) {
                    // ignore the selection while the previous preview is still running
                    if (!BeautyActivity.this.imageShown) {
                        return false;
                    }

                    BeautyActivity.this.startBeautyPreview();
                }

                return true;
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {

                VdsAgent.onClick(this,view);
                // One listener serves both buttons and tells them apart by view id. Cancel simply
                // finishes without saving.
                int id = view.getId();
                if (id == R.id.cancel) {
                    BeautyActivity.this.finish();
                } else if (id == R.id.save) {
                    // The save task gets exactly two strings: the target directory, and
                    // FILE_PREFIX plus the formatted current time plus ".jpg". savePhoto returns
                    // false for any other count.
                    String mediaFileToSave = MediaFileUtils.getSaveDirectory();
                    AsyncTask saveTask = BeautyActivity.this.createSaveTask();
                    saveTask.execute(new String[]{mediaFileToSave, StorageUtils.FILE_PREFIX + BitmapUtils.formatTimestamp(System.currentTimeMillis()) + ".jpg"});
                }

            }
        };
        this.saveButton.setOnClickListener(onClickListener);
        this.cancelButton.setOnClickListener(onClickListener);
        // show the original image while the preview is pressed
        this.gpuImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the
                // down, so the matching up is delivered here and hides the original again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    BeautyActivity.this.imageView.setVisibility(View.VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    BeautyActivity.this.imageView.setVisibility(View.GONE);
                }

                return true;
            }
        });
        this.beautyContainer.setBackgroundResource(R.drawable.image_edit_sencond_bg);
    }

    /**
     * Restarts the preview for a new strength. The three handshake flags are cleared so 1001 and
     * 1002 run their checks again. The pass-through filter is set back, and the shorter delays
     * queue the animation at 200 ms and smoothing at 400 ms.
     */
    private void startBeautyPreview() {
        this.imageShown = false;
        this.delayedMessageSent = false;
        this.filterApplied = false;
        this.animatorView.setVisibility(View.VISIBLE);
        this.gpuImageView.setFilter(this.passthroughFilter);
        this.handler.sendEmptyMessageDelayed(1001, 200L);
        this.handler.sendEmptyMessageDelayed(1003, 400L);
    }

    /**
     * The handler compares against the literal values 1001, 1002 and 1003 that these constants
     * hold.
     */
    private final int MSG_START_ANIMATION = 1001;
    private final int MSG_SHOW_IMAGE = 1002;
    private final int MSG_APPLY_FILTER = 1003;
    /**
     * Set when message 1002 has put the new image on screen. onSelected reads it to refuse a
     * restart while a preview is still running.
     */
    private boolean imageShown = false;
    /**
     * filterApplied and animationStarted record which half of the handshake has finished.
     * delayedMessageSent makes sure message 1002 is queued only once per preview, whichever half
     * finishes second.
     */
    private boolean filterApplied = false;
    private boolean animationStarted = false;
    private boolean delayedMessageSent = false;
    /**
     * Created while the activity is constructed, so the no-argument Handler binds to that thread's
     * Looper. All message handling, and the view changes it makes, runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops the animation, then under the lock shows the smoothed bitmap. It falls back to
            // the original when smoothing produced nothing, and marks the preview as finished.
            if (msg.what == 1002) {
                if (BeautyActivity.this.animationDrawable != null) {
                    BeautyActivity.this.animationDrawable.stop();
                    BeautyActivity.this.animatorView.setVisibility(View.GONE);
                }

                synchronized (BeautyActivity.this.lock) {
                    if (BeautyActivity.this.beautyBitmap != null && !BeautyActivity.this.beautyBitmap.isRecycled()) {
                        BeautyActivity.this.gpuImageView.setImage(BeautyActivity.this.beautyBitmap);
                    } else if (BeautyActivity.this.bitmap != null && !BeautyActivity.this.bitmap.isRecycled()) {
                        BeautyActivity.this.gpuImageView.setImage(BeautyActivity.this.bitmap);
                    }
                }

                BeautyActivity.this.imageShown = true;
            } else if (msg.what == 1001) {
                // The animator view's background must be an AnimationDrawable, or this cast
                // throws.
                BeautyActivity.this.animationDrawable = (AnimationDrawable) BeautyActivity.this.animatorView.getBackground();
                BeautyActivity.this.animationDrawable.start();
                BeautyActivity.this.animationStarted = true;
                // the image is shown once both the animation and the filter have started
                if (!BeautyActivity.this.delayedMessageSent && BeautyActivity.this.filterApplied) {
                    BeautyActivity.this.delayedMessageSent = true;
                    // When smoothing finished first, the result appears 700 ms after the animation
                    // starts. In the opposite order, onBeautyApplied queues 1002 after only 100
                    // ms.
                    BeautyActivity.this.handler.sendEmptyMessageDelayed(1002, 700L);
                }
            } else if (msg.what == 1003) {
                // Starts a new background smoothing pass with the current bitmap and level.
                BeautyActivity.this.applyFilterAsync();
            }

        }
    };

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Passes the source bitmap as params[0] and the level as params[1]. The smoothed bitmap, or
     * null, comes back on the UI thread in onBeautyApplied. The task is kept in filterTask so
     * onDestroy can cancel it.
     */
    private void applyFilterAsync() {
        this.filterTask = (new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                return this.applyBeauty(params);
            }

            @Override
            public void onPostExecute(Object result) {
                this.onBeautyApplied((Bitmap) result);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            protected Bitmap applyBeauty(Object... params) {
                // Holds the lock for the whole smoothing pass, so a save or onDestroy waits until
                // the pass ends rather than recycling the bitmap mid-process.
                synchronized (BeautyActivity.this.lock) {
                    Bitmap hBitmap = null;

                    try {
                        Bitmap bitmap = (Bitmap) params[0];
                        Integer curPosition = (Integer) params[1];
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // Scales the 0..100 level to a smoothing strength of 0..20, truncated.
                            // Level 20 gives 4, 50 gives 10 and 75 gives 15.
                            int smoothValue = (int) ((float) curPosition / 100.0F * 20.0F);
                            hBitmap = BeautyProcessor.process(bitmap, smoothValue);
                        }
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }

                    return hBitmap;
                }
            }

            // Stores the result even when it is null, switches the GPU view to the tone filter and
            // sets that filter from the level. It then completes its half of the 1001 handshake.
            protected void onBeautyApplied(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                BeautyActivity.this.beautyBitmap = bitmap;
                BeautyActivity.this.gpuImageView.setFilter(BeautyActivity.this.toneFilter);
                BeautyActivity.this.filterApplied = true;
                BeautyActivity.this.updateAdjuster();
                if (!BeautyActivity.this.delayedMessageSent && BeautyActivity.this.animationStarted) {
                    BeautyActivity.this.delayedMessageSent = true;
                    BeautyActivity.this.handler.sendEmptyMessageDelayed(1002, 100L);
                }

            }
        }).execute(new Object[]{this.getBitmap(), this.getBeautyLevel()});
    }

    /**
     * Uses the same level for both settings. For example, level 50 gives temperature 5200 and
     * curve 0.15.
     */
    private void updateAdjuster() {
        int curPosition = this.getBeautyLevel();
        this.adjuster.adjustWhiteBalance(curPosition);
        this.adjuster.adjustToneCurve(curPosition);
    }

    /**
     * Maps the selected index to a level: 0 gives 20, 1 gives 50, 2 gives 75, and any other index
     * falls back to 50.
     */
    private int getBeautyLevel() {
        if (this.seekButton.getCurSelectIndex() == 0) {
            return 20;
        } else if (this.seekButton.getCurSelectIndex() == 1) {
            return 50;
        } else {
            return this.seekButton.getCurSelectIndex() == 2 ? 75 : 50;
        }
    }

    /**
     * Builds a fresh task for each save click. onPreExecute shows the progress UI, savePhoto runs
     * in the background under the lock, and onSaveFinished reports the outcome on the UI thread.
     */
    private AsyncTask<String, Integer, Boolean> createSaveTask() {
        return new AsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                return this.savePhoto((String[]) params);
            }

            @Override
            public void onPostExecute(Object result) {
                this.onSaveFinished((Boolean) result);
            }

            @Override
            public void onPreExecute() {
                View content;
                // The dialog is built on the first save and reused afterwards; later saves only
                // show it again. It cannot be cancelled by the user.
                if (BeautyActivity.this.progressDialog == null) {
                    content = BeautyActivity.this.getLayoutInflater().inflate(R.layout.progress_bar, null, false);
                    BeautyActivity.this.progressDialog = new ProgressDialog(BeautyActivity.this, R.style.Dialog_Fullscreen);
                    BeautyActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    BeautyActivity.this.progressDialog.setCancelable(false);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.CENTER;
                    BeautyActivity.this.progressDialog.show();
                    VdsAgent.showDialog( BeautyActivity.this.progressDialog);
                    // The inflated layout is attached but hidden. The visible progress comes from
                    // progressView further down.
                    content.setVisibility(View.GONE);
                    BeautyActivity.this.progressDialog.setContentView(content, layoutParams);
                } else {
                    BeautyActivity.this.progressDialog.show();
                    VdsAgent.showDialog( BeautyActivity.this.progressDialog);
                }

                BeautyActivity.this.progressView.setVisibility(View.VISIBLE);
                // The progress ring runs from 0 to 100 over 1500 ms. It follows a fixed timer, not
                // the real progress of the save.
                ObjectAnimator animator = ObjectAnimator.ofInt(BeautyActivity.this.progressView, "progress", new int[]{0, 100});
                animator.setDuration(1500L).start();
            }

            // Needs exactly two arguments (directory, file name), otherwise it returns false.
            // Under the lock it first takes the frame the GPU view currently renders, with the
            // filter applied, as the image to save.
            protected Boolean savePhoto(String... arg) {
                if (arg != null && arg.length == 2) {
                    synchronized (BeautyActivity.this.lock) {
                        Bitmap editedBitmap = BeautyActivity.this.gpuImageView.getCurrentBitmap();
                        if (editedBitmap != null && !editedBitmap.isRecycled()) {
                            BeautyActivity.this.bitmap = editedBitmap;
                        }

                        // When watermarking is enabled, bitmap is replaced by a copy with the
                        // watermark text drawn on it, and the file name below is changed to match.
                        boolean isWaterMark = PathUtils.isWatermarkEnabled();
                        if (isWaterMark && BeautyActivity.this.bitmap != null) {
                            Bitmap source = BeautyActivity.this.bitmap;
                            String watermarkText = PathUtils.getWatermarkText();
                            BeautyActivity.this.bitmap = BitmapUtils2.drawTextOverlay(source, watermarkText, 0);
                        }

                        Intent intent1 = BeautyActivity.this.getIntent();
                        // A null intent, or any action other than the two image-capture actions,
                        // saves into the gallery. Capture requests instead hand the picture back
                        // to the calling app.
                        if (intent1 == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(intent1.getAction()) && !MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(intent1.getAction())) {
                            String photoName = arg[1];
                            if (isWaterMark) {
                                photoName = PathUtils.getWatermarkFileName(photoName);
                            }

                            // The task result is whatever saveBitmapToGallery returns. The
                            // callback fires later, once the file has been stored.
                            return BitmapUtils.saveBitmapToGallery(BeautyActivity.this, BeautyActivity.this.bitmap, arg[0], photoName,
                                    new MediaFileUtils.MediaSaveCallback() {
                                        @Override
                                        public void onSaved(String filePath, Uri uri, int degree) {
                                            // Switches to the UI thread, then posts the follow-up
                                            // 10 ms later on the handler. That step dismisses the
                                            // dialog, starts the next screen and finishes.
                                            BeautyActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Runnable run =  new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                BeautyActivity.this.progressDialog.dismiss();
                                                            } catch (Throwable e) {
                                                                e.printStackTrace();
                                                            }

                                                            // The follow-up depends on the action. The share
                                                            // action opens the editor in share mode. The publish
                                                            // action opens it in publish mode with the topic id
                                                            // extra (default 0). Any other action opens the
                                                            // share preview, unless the page runs in secure
                                                            // mode. Every branch finishes this activity.
                                                            Intent intent = BeautyActivity.this.getIntent();
                                                            if (intent != null && "com.melbera.camera.action.IMAGE_CAPTURE_AND_SHARE".equals(intent.getAction())) {
                                                                ImageEditActivity.launchEditAndShare(BeautyActivity.this, uri, 0, false);
                                                            } else if (intent != null && "com.melbera.camera.action.CAPTURE_TO_EDIT_AND_PUBLISH"
                                                                    .equals(intent.getAction())) {
                                                                ImageEditActivity.launchEditAndPublish(BeautyActivity.this,
                                                                        uri, 0, false, intent.getIntExtra("com.melbera.camera.extra.TOPIC_ID", 0));
                                                            } else if (!BeautyActivity.this.secure) {
                                                                PicturePreviewActivity.startShare(BeautyActivity.this, uri);
                                                            }

                                                            BeautyActivity.this.finish();
                                                        }
                                                    };
                                                    BeautyActivity.this.handler.postDelayed(run, 10L);
                                                }
                                            });
                                        }
                                    });
                        } else if (BeautyActivity.this.bitmap == null) {
                            // RESULT_CANCELED is returned to the caller when there is no
                            // image.
                            BeautyActivity.this.setResult(RESULT_CANCELED);
                            BeautyActivity.this.finish();
                            // Returns true even though nothing was saved. For capture actions
                            // onSaveFinished returns early, so no toast follows.
                            return true;
                        } else {
                            // return the picture to the app that requested the capture
                            Bundle extras = intent1.getExtras();
                            Uri outputUri;
                            if (extras != null) {
                                // The caller names the uri to write to under EXTRA_OUTPUT.
                                outputUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
                            } else {
                                outputUri = null;
                            }

                            // Only a caller-supplied output uri gets the full image. Without one,
                            // the picture travels inside the result intent.
                            if (outputUri != null) {
                                OutputStream stream = null;
                                boolean written = false;

                                try {
                                    stream = BeautyActivity.this.getContentResolver().openOutputStream(outputUri);
                                    // Writes a JPEG at quality 95. A thrown error or a false
                                    // return from compress leaves written false, and the caller
                                    // then receives RESULT_CANCELED.
                                    written = BeautyActivity.this.bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
                                } catch (Throwable e1) {
                                    Logger.error("", "", e1);
                                } finally {
                                    if (stream != null) {
                                        try {
                                            stream.close();
                                        } catch (IOException e2) {
                                            e2.printStackTrace();
                                        }
                                    }

                                }

                                BeautyActivity.this.setResult(written ? RESULT_OK : RESULT_CANCELED);
                            } else {
                                // without an output uri only a thumbnail is returned inline
                                int width = BeautyActivity.this.bitmap.getWidth();
                                int height = BeautyActivity.this.bitmap.getHeight();
                                // Only images wider than 128 px are scaled, keeping the aspect
                                // ratio. For example, 1024x768 gives a scale of 0.125 and a 128x96
                                // thumbnail.
                                if (width > 128) {
                                    float scale = (float) 128 / (float) width;
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(scale, scale);
                                    Bitmap scaled = Bitmap.createBitmap(BeautyActivity.this.bitmap, 0, 0, width, height, matrix, true);
                                    // The full-size bitmap is recycled only when a separate scaled
                                    // copy exists, so the bitmap put into the result is never a
                                    // recycled one.
                                    if (scaled != BeautyActivity.this.bitmap) {
                                        BeautyActivity.this.bitmap.recycle();
                                        BeautyActivity.this.bitmap = scaled;
                                    }
                                }

                                // The thumbnail goes back under the "data" extra of an intent with
                                // the action "inline-data".
                                BeautyActivity.this.setResult(RESULT_OK, (new Intent("inline-data")).putExtra("data", BeautyActivity.this.bitmap));
                            }

                            BeautyActivity.this.finish();
                        }

                        return true;
                    }
                } else {
                    return false;
                }
            }

            // For the capture actions and the share action, the outcome is already handled in
            // savePhoto or the onSaved callback, so nothing is shown here. On success a toast
            // appears, and the onSaved callback dismisses the dialog and finishes. On failure this
            // method shows a toast, dismisses the dialog itself and finishes.
            protected void onSaveFinished(Boolean result) {
                Intent intent = BeautyActivity.this.getIntent();
                if (intent != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(intent.getAction()) || "com.melbera.camera.action.IMAGE_CAPTURE_AND_SHARE".equals(intent.getAction())) {
                    return;
                }
                if (result.booleanValue()) {
                    Toast toast = Toast.makeText(BeautyActivity.this.getApplicationContext(), BeautyActivity.this.getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast( toast);
                } else {
                    Toast failToast = Toast.makeText(BeautyActivity.this.getApplicationContext(), BeautyActivity.this.getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
                    failToast.show();
                    VdsAgent.showToast( failToast);

                    try {
                        BeautyActivity.this.progressDialog.dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    BeautyActivity.this.finish();
                }
            }
        };
    }

    /**
     * Removes queued 1001/1002/1003 messages so no animation or smoothing starts after
     * destruction. It then cancels a running smoothing task and stops the animation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.handler.removeMessages(1001);
        this.handler.removeMessages(1002);
        this.handler.removeMessages(1003);
        if (this.filterTask != null && !this.filterTask.isCancelled()) {
            this.filterTask.cancel(true);
        }

        if (this.animationDrawable != null && this.animationDrawable.isRunning()) {
            this.animationDrawable.stop();
            this.animatorView.setVisibility(View.GONE);
        }

        // Waits for any running load, smoothing or save to release the lock before recycling the
        // source bitmap.
        synchronized (this.lock) {
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }

            this.bitmap = null;
        }

        boolean wasSecure = this.secure;
    }

    /**
     * Chooses an adjuster subclass from the filter's runtime type, checking the combined filter
     * type before the single ones. For an unknown type the adjuster is null: both adjust calls
     * then do nothing, and getFilter returns a plain GPUImageFilter.
     */
    public static class FilterAdjuster {
        private final AdjusterBase<? extends GPUImageFilter> adjuster;

        public FilterAdjuster(GPUImageFilter filter) {
            if (filter instanceof GPUImageWhiteBalanceAndToneCurveFilter) {
                this.adjuster = (new WhiteBalanceToneCurveAdjuster()).setFilter(filter);
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                this.adjuster = (new WhiteBalanceAdjuster()).setFilter(filter);
            } else if (filter instanceof GPUImageToneCurveFilter) {
                this.adjuster = (new ToneCurveAdjuster()).setFilter(filter);
            } else if (filter instanceof TwinEnLargerFilter) {
                this.adjuster = (new TwinEnLargerAdjuster()).setFilter(filter);
            } else if (filter instanceof EnLargerFilter) {
                this.adjuster = (new EnLargerAdjuster()).setFilter(filter);
            } else {
                this.adjuster = null;
            }

        }

        /**
         * Builds a new filter from the recorded settings rather than returning the live filter
         * that the adjust calls change.
         */
        public GPUImageFilter getFilter() {
            return this.adjuster != null ? this.adjuster.createFilter() : new GPUImageFilter();
        }

        /**
         * Despite the parameter name, this receives the 0..100 beauty level, as does
         * adjustToneCurve.
         */
        public void adjustWhiteBalance(int centerWhiteBalance1000) {
            if (this.adjuster != null) {
                this.adjuster.adjustWhiteBalance(centerWhiteBalance1000);
            }

        }

        public void adjustToneCurve(int ligh1000BrightMark) {
            if (this.adjuster != null) {
                this.adjuster.adjustToneCurve(ligh1000BrightMark);
            }

        }

        /**
         * Holds the live filter; setFilter casts it without a check. Subclasses push each level
         * change into that filter, and some also record the value so createFilter can rebuild it.
         */
        abstract class AdjusterBase<T extends GPUImageFilter> {
            private T filter;

            private AdjusterBase() {
            }

            public AdjusterBase<T> setFilter(GPUImageFilter filter) {
                this.filter = (T) filter;
                return this;
            }

            public T getFilter() {
                return this.filter;
            }

            public abstract T createFilter();

            public abstract void adjustWhiteBalance(int orig);

            public abstract void adjustToneCurve(int orig);

            /** Maps a level of 0..100 linearly onto the range from..to. */
            protected float interpolate(int percent, float from, float to) {
                // Example: interpolate(50, 4700, 5700) returns 1000 * 0.5 + 4700 = 5200. Values
                // outside 0..100 extrapolate past the ends of the range.
                return (to - from) * (float) percent / 100.0F + from;
            }
        }

        /**
         * Records the last temperature and curve so createFilter can reproduce them. The value -1
         * means "never set", and the new filter then keeps its own default.
         */
        class WhiteBalanceToneCurveAdjuster extends AdjusterBase {
            private float temperature;
            private float curve;

            private WhiteBalanceToneCurveAdjuster() {
                super();
                this.temperature = -1.0F;
                this.curve = -1.0F;
            }

            @Override
            public GPUImageFilter createFilter() {
                return this.createWhiteBalanceToneCurveFilter();
            }

            public GPUImageWhiteBalanceAndToneCurveFilter createWhiteBalanceToneCurveFilter() {
                GPUImageWhiteBalanceAndToneCurveFilter filter = new GPUImageWhiteBalanceAndToneCurveFilter();
                if (this.temperature != -1.0F) {
                    filter.setTemperature(this.temperature);
                }

                if (this.curve != -1.0F) {
                    filter.setCurve(this.curve);
                }

                return filter;
            }

            @Override
            public void adjustWhiteBalance(int whiteBalance100) {
                // Maps the level onto 4700..5700. Levels 20, 50 and 75 give 4900, 5200 and 5450,
                // and the value is applied to the live filter at once.
                this.temperature = this.interpolate(whiteBalance100, 4700.0F, 5700.0F);
                ((GPUImageWhiteBalanceAndToneCurveFilter) this.getFilter()).setTemperature(this.temperature);
            }

            @Override
            public void adjustToneCurve(int curve100) {
                // Maps the level onto 0..0.3. Levels 20, 50 and 75 give 0.06, 0.15 and 0.225.
                this.curve = this.interpolate(curve100, 0.0F, 0.3F);
                ((GPUImageWhiteBalanceAndToneCurveFilter) this.getFilter()).setCurve(this.curve);
            }
        }

        /**
         * Changes white balance only, on the same 4700..5700 scale; tone curve calls are ignored.
         * createFilter keeps the filter's default temperature until a level has been applied.
         */
        class WhiteBalanceAdjuster extends AdjusterBase {
            private float temperature;

            private WhiteBalanceAdjuster() {
                super();
                this.temperature = -1.0F;
            }

            @Override
            public GPUImageFilter createFilter() {
                return this.createWhiteBalanceFilter();
            }

            public GPUImageWhiteBalanceFilter createWhiteBalanceFilter() {
                GPUImageWhiteBalanceFilter filter = new GPUImageWhiteBalanceFilter();
                if (this.temperature != -1.0F) {
                    filter.setTemperature(this.temperature);
                }

                return filter;
            }

            @Override
            public void adjustWhiteBalance(int center100) {
                this.temperature = this.interpolate(center100, 4700.0F, 5700.0F);
                ((GPUImageWhiteBalanceFilter) this.getFilter()).setTemperature(this.temperature);
            }

            @Override
            public void adjustToneCurve(int light100) {
            }
        }

        /**
         * Changes only the tone curve of the live filter, on the same 0..0.3 scale; white balance
         * calls are ignored.
         */
        class ToneCurveAdjuster extends AdjusterBase {
            private ToneCurveAdjuster() {
                super();
            }

            @Override
            public GPUImageFilter createFilter() {
                return this.createToneCurveFilter();
            }

            public GPUImageToneCurveFilter createToneCurveFilter() {
                return null;
            }

            @Override
            public void adjustWhiteBalance(int center100) {
            }

            @Override
            public void adjustToneCurve(int light100) {
                ((GPUImageToneCurveFilter) this.getFilter()).setCurve(this.interpolate(light100, 0.0F, 0.3F));
            }
        }

        class EnLargerAdjuster extends AdjusterBase {
            private EnLargerAdjuster() {
                super();
            }

            @Override
            public GPUImageFilter createFilter() {
                return this.createEnLargerFilter();
            }

            public EnLargerFilter createEnLargerFilter() {
                return null;
            }

            @Override
            public void adjustWhiteBalance(int center100) {
            }

            @Override
            public void adjustToneCurve(int light100) {
            }
        }

        class TwinEnLargerAdjuster extends AdjusterBase {
            private TwinEnLargerAdjuster() {
                super();
            }

            @Override
            public GPUImageFilter createFilter() {
                return this.createTwinEnLargerFilter();
            }

            public TwinEnLargerFilter createTwinEnLargerFilter() {
                return null;
            }

            @Override
            public void adjustWhiteBalance(int center100) {
            }

            @Override
            public void adjustToneCurve(int light100) {
            }
        }
    }
}
