/*
 * Lets the user position and rotate one face photo under a fixed on-screen circle, then saves
 * cropped face images and hands their paths to the next face-scan step. Static launchers pack an
 * image path or gallery Uri, the action string and, for the second person of two-person flows, the
 * first person's outputs into the Intent. onCreate must read those extras before building views,
 * because layout, titles, analytics and routing all branch on the action. On Done a save task
 * re-decodes the file, replays the view's matrix into a bitmap of the root layout's size, cuts the
 * padded face square, writes a plain and a black-masked JPEG, and goToNextScan routes by action
 * and finishes.
 */
package com.melbera.camera.ui.face;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.CircularProgressDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.ui.face.widget.TransformableImageView;
import com.melbera.camera.util.AsyncTask;

import defaultpackage.AdjustDoneEvent;
import defaultpackage.AnalyticsEvents;
import defaultpackage.ActivityBinder;
import defaultpackage.BitmapUtils;
import defaultpackage.DensityUtils;
import defaultpackage.EventDispatcher;
import defaultpackage.EventKeys;
import defaultpackage.FaceDetectApi;
import defaultpackage.TextStyler;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.List;

public class FaceAdjustActivity extends XActivity implements View.OnClickListener {

    public static final String TAG = "FaceAdjustActivity";
    /**
     * Action string from the Intent; it selects title, layout, analytics labels, output routing
     * and file suffix, and must be non-null because the switch statements on it throw
     * NullPointerException for a null String.
     */
    private String action;
    private int fromSource;
    private boolean isBackCamera;
    private boolean isFromGallery;
    /**
     * With outputPath and faceRectF this holds the first person's saved crop: read from the Intent
     * for the partner and rival actions, or filled by storeOutputPaths for every other action,
     * then forwarded to FaceScanActivity or ScanningActivity.
     */
    private String outputPathNonCircle;
    private long lastResumeTime;

    /**
     * Added on every side of faceRect when cropping, so a 900 px face square becomes a 930 px crop
     * at density 3, where 5dp is 15 px.
     */
    public static int cropPadding = DensityUtils.dpToPx(5.0F); // 裁剪区域内边距(px)
    /**
     * Time of the last accepted rotation; onClick drops rotate taps that come less than 500 ms
     * after it.
     */
    private long lastRotateTime;
    private ImageView rotateButton; // 旋转按钮
    private ImageView cancelButton; // 取消按钮
    private ImageView doneButton;   // 完成按钮
    private ImageView faceMaskView; // 蒙版指示图片
    private ImageView backButton;   // 返回按钮
    private TextView userText;      // 标题
    private TextView adjustText;    // 调整图片
    private TextView momDadFlag;    // 父亲或者母亲图标
    private TransformableImageView adjustView;
    private ImageView progressView;

    /**
     * Built by buildMaskPaths in pixels with its top offset by the 72dp title bar;
     * saveClippedImages and cropFaceRegion crop the rendered bitmap with it directly.
     */
    private Rect faceRect; // 裁剪框区域

    /**
     * Set in layoutViews to the root layout size, screen width by width / 0.75, which is also the
     * size of the bitmap cropAdjustedBitmap renders.
     */
    private int imageWidth; // 输出图像宽度
    private int imageHeight; // 输出图像高度
    /**
     * Height of the band between the 72dp title and the button layout; layoutViews must set it
     * before buildMaskPaths centres faceRect in it.
     */
    private int cropAreaHeight; // 可裁剪区域高度
    private String imagePath;
    private String outputPath;
    /**
     * Rebuilt by buildMaskPaths: circlePath is an oval through the top and bottom centre of
     * faceRect, maskPath the rectangle of the crop band.
     */
    private Path circlePath = new Path();
    private Path maskPath = new Path();

    private int textHeight;
    private RelativeLayout buttonLayout; // 按钮所在的layout
    private RelativeLayout rootLayout; // 整个root layout
    /**
     * SoftReference lets the decoded source be reclaimed under memory pressure; cropAdjustedBitmap
     * re-decodes whenever it is empty or recycled, and onDestroy recycles it.
     */
    private SoftReference<Bitmap> cachedBitmap; // bitmap缓存
    private CircularProgressDrawable progressDrawable;
    /**
     * Second person's outputs, with nonCircleRect; storeOutputPaths writes them only for the
     * partner and rival actions, so the first person's values from the Intent stay intact for
     * ScanningActivity.startDouble.
     */
    private String circleOutputPath;
    private String nonCircleOutputPath;

    /**
     * faceList and faceBounds are only tested for null in the rotate handler, where either being
     * non-null is passed to rotateImage as hasFace.
     */
    private List<Rect> faceList;
    private Rect faceBounds;

    private RectF faceRectF;
    private RectF nonCircleRect;
    /**
     * False until the first onResume, so setBackToStackTop is called only when the screen is
     * resumed again after that.
     */
    private boolean hasResumed;

    /**
     * Read from EXTRA_IS_FROM_FAKE_REPORT, which among these launchers only launchFakeReport sets;
     * it sends ACTION_ETHNIC to ScanningActivityCopy.
     */
    private boolean isFakeReport = false; // 是否来自假上报

    /**
     * Public and static: saveClippedImages sets it to the padded crop's size at origin (0, 0), and
     * storeOutputPaths copies it into faceRectF or nonCircleRect.
     */
    public static Rect faceClipRect; // 裁剪后的人脸 Rect

    /**
     * Passed to the save-error dialog; its onClick is empty, so a button press runs no code of
     * this activity.
     */
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * 从图片来
     */
    public static void launchWithImage(Activity activity, String path, String action, int fromSource, boolean isBackCamera) {
        // A null or empty path starts nothing and gives the caller no signal.
        if (path == null || path.equals("")) {
            return;
        }

        Intent intent = new Intent(activity, FaceAdjustActivity.class);
        intent.putExtra("EXTRA_IMG_PATH", path);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_IS_BACK_CAMERA", isBackCamera);
        intent.putExtra("EXTRA_FROM", fromSource);

        activity.startActivity(intent);
    }

    /**
     * Same extras as launchWithImage plus EXTRA_IS_FROM_FAKE_REPORT, which changes only where
     * ACTION_ETHNIC is routed after saving.
     */
    public static void launchFakeReport(Activity activity, String path, String action, int fromSource, boolean isBackCamera) {
        if (path == null || path.equals("")) {
            return;
        }

        Intent intent = new Intent(activity, FaceAdjustActivity.class);
        intent.putExtra("EXTRA_IMG_PATH", path);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_IS_BACK_CAMERA", isBackCamera);
        intent.putExtra("EXTRA_FROM", fromSource);
        intent.putExtra("EXTRA_IS_FROM_FAKE_REPORT", true);

        activity.startActivity(intent);
    }

    /**
     * 传入有裁剪过人脸图，这种情况表示beauty contest的第二次选图以及baby
     */
    public static void launchWithOutputs(Activity activity, String path, String circleOutputPath,
                                         String nonCircleOutputPath, RectF faceRect, String action,
                                         int fromSource, boolean isBackCamera) {
        if (path == null || path.equals("")) {
            return;
        }

        Intent intent = new Intent(activity, FaceAdjustActivity.class);
        intent.putExtra("EXTRA_IMG_PATH", path);
        // The first person's crop paths and rect travel under the _YOU keys; readIntentExtras
        // reads them back only for the partner and rival actions.
        intent.putExtra("EXTRA_FACE_RECT_YOU", faceRect);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU", circleOutputPath);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU_NON_CIRCLE", nonCircleOutputPath);
        intent.putExtra("EXTRA_FROM", fromSource);
        intent.putExtra("EXTRA_IS_BACK_CAMERA", isBackCamera);

        activity.startActivity(intent);
    }

    /**
     * 从相册来
     */
    public static void launchFromUri(Activity activity, Uri uri, String action, int fromSource, boolean isBackCamera) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(activity, FaceAdjustActivity.class);
        // No EXTRA_IMG_PATH is set, so loadSourceImage finds imagePath empty and first copies the
        // Uri's image to a temp file.
        intent.setData(uri);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_IS_BACK_CAMERA", isBackCamera);
        intent.putExtra("EXTRA_FROM", fromSource);
        // Among these launchers only this one sets the flag, which makes trackPageShow report the
        // album source instead of shoot.
        intent.putExtra("EXTRA_FROM_GALLERY", true);
        activity.startActivity(intent);
    }

    /**
     * Uri counterpart of launchWithOutputs; it does not set EXTRA_FROM_GALLERY, so page-show
     * analytics report the shoot source.
     */
    public static void launchFromUriWithOutputs(Activity activity, Uri uri, String circleOutputPath,
                                                String nonCircleOutputPath, RectF faceRect, String action,
                                                int fromSource, boolean isBackCamera) {
        if (uri == null) {
            return;
        }

        Intent intent = new Intent(activity, FaceAdjustActivity.class);
        intent.setData(uri);
        intent.putExtra("EXTRA_FACE_RECT_YOU", faceRect);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU", circleOutputPath);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU_NON_CIRCLE", nonCircleOutputPath);
        intent.putExtra("EXTRA_FROM", fromSource);
        intent.putExtra("EXTRA_IS_BACK_CAMERA", isBackCamera);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_adjust);

        ActivityBinder.with(this).prepare().apply();

        // Order matters: readIntentExtras sets action before initViews branches on it, and
        // initViews creates adjustView before loadSourceImage displays into it.
        readIntentExtras();
        initViews();
        loadSourceImage();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (hasResumed) {
            adjustView.setBackToStackTop(true);
        } else {
            hasResumed = true;
        }

        lastResumeTime = System.currentTimeMillis();
        trackPageShow();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it takes the same routing as the back icon instead of
        // finishing directly.
        onClick(backButton);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                // For the second person, the first person's outputs are handed back so the scan
                // screen keeps them; other actions restart the scan with startClearTop.
                if (action.equals("ACTION_PREDICT_BABY_PARTNER")
                        || action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                    FaceScanActivity.startWithFaceRect(this, action, outputPath, outputPathNonCircle, faceRectF,
                            fromSource);
                } else {
                    FaceScanActivity.startClearTop(this, action);
                }
                // AdjustDoneEvent is posted after navigation starts; this case does not call
                // finish itself.
                EventDispatcher.getInstance().post(new AdjustDoneEvent());
                break;
            case R.id.btn_adjust_rotate:
                long now = System.currentTimeMillis();
                // Debounce: taps at 0, 300 and 600 ms rotate only at 0 and 600, since 300 is under
                // 500 ms after the last accepted tap.
                if (now - lastRotateTime >= 500) {
                    boolean hasFace = (faceBounds != null || faceList != null);
                    adjustView.rotateImage(90.0F, hasFace);
                    lastRotateTime = now;
                }
                break;
            case R.id.btn_adjust_cancel:
                // Cancel routes exactly like the back icon.
                if (action.equals("ACTION_PREDICT_BABY_PARTNER")
                        || action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                    FaceScanActivity.startWithFaceRect(this, action, outputPath, outputPathNonCircle, faceRectF
                            , this.fromSource);
                } else {
                    FaceScanActivity.startClearTop(this, action);
                }
                EventDispatcher.getInstance().post(new AdjustDoneEvent());
                break;
            case R.id.btn_adjust_done:
                // Touch is disabled so the matrix cannot change while the save reads it;
                // onPostExecute turns it back on unless the activity is finishing.
                adjustView.setCanTouch(false);
                AsyncTask<Void, Void, Boolean> task = createSaveTask();
                task.execute();
                break;
        }
    }

    private AsyncTask<Void, Void, Boolean> createSaveTask() {
        return new AsyncTask<Void, Void, Boolean>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();

                setProgressVisible(true);
            }

            @Override
            public Boolean doInBackground(Void... voids) {
                // saveClippedImages returns false on every failure, including exceptions it
                // catches itself.
                return saveClippedImages();
            }

            @Override
            public void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

                if (isFinishing()) return; // 不能在 finishing 后执行 dialog 相关操作

                setProgressVisible(false);
                adjustView.setCanTouch(true);

                trackSaveClick(aBoolean);

                // On success goToNextScan also finishes this activity; on failure the user stays
                // here with touch restored and can press Done again.
                if (aBoolean) {
                    goToNextScan();
                } else {
                    FaceDetectApi.showErrorDialog(FaceAdjustActivity.this,
                            getString(R.string.save_img_error),
                            dialogClickListener, null, null);
                }
            }
        };
    }

    /**
     * Logs one click event per action; an action not listed logs nothing.
     */
    private void trackSaveClick(boolean isClipSuccess) {
        switch (action) {
            case "ACTION_PREDICT_BABY_YOU":
                AnalyticsEvents.trackFaceEvent("baby", "youPicAdj", "click");
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                AnalyticsEvents.trackFaceEvent("baby", "youParAdj", "click");
                break;
            case "ACTION_AGE_CAMERA":
                AnalyticsEvents.trackFaceEvent("aging", "picAdj", "click");
                break;
            case "ACTION_PREDICT_FUTURE":
                AnalyticsEvents.trackFaceEvent("predictor", "picAdj", "click");
                break;
            case "ACTION_ETHNIC":
                AnalyticsEvents.trackFaceEvent("ethnicity", "picAdj", "click");
                break;
            case "ACTION_EXOTIC_BLEND":
                AnalyticsEvents.trackFaceEvent("faceSwap", "picAdj", "click");
                break;
            case "ACTION_GENDER_SWITCH":
                AnalyticsEvents.trackFaceEvent("genderSwap", "picAdj", "click");
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
                AnalyticsEvents.trackFaceEvent("beauty", "youPicAdj", "click");
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                AnalyticsEvents.trackFaceEvent("beauty", "youParAdj", "click");
                break;
            case "ACTION_PREVIOUS_LIFE":
                AnalyticsEvents.trackFaceEvent("pastlife", "picAdj", "click");
                break;
            case "ACTION_AGING_SCANNER":
                AnalyticsEvents.trackFaceEvent("howOld", "picAdj", "click");
                break;
        }
    }

    /**
     * First-person actions return to FaceScanActivity with the partner or rival action and the
     * first crop; second-person actions start a two-face scan with both crops; the rest start a
     * single scan.
     */
    private void goToNextScan() {
        switch (action) {
            case "ACTION_PREDICT_BABY_YOU":
                String nextAction = "ACTION_PREDICT_BABY_PARTNER";
                FaceScanActivity.startWithFaceRect(FaceAdjustActivity.this, nextAction, outputPath,
                        outputPathNonCircle, faceRectF, fromSource);
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
                nextAction = "ACTION_BEAUTY_CONTEST_RIVAL";
                FaceScanActivity.startWithFaceRect(FaceAdjustActivity.this, nextAction, outputPath,
                        outputPathNonCircle, faceRectF, fromSource);
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                ScanningActivity.startDouble(FaceAdjustActivity.this, action, outputPath,
                        outputPathNonCircle, circleOutputPath, nonCircleOutputPath,
                        faceRectF, nonCircleRect, fromSource);
                break;
            case "ACTION_ETHNIC":
                // The break keeps the fake-report ethnic flow from also reaching
                // ScanningActivity.startSingle.
                if (isFakeReport) {
                    ScanningActivityCopy.startSingleScan(FaceAdjustActivity.this, action, outputPath,
                            outputPathNonCircle, faceRectF, fromSource);
                    break;
                }
                // 非假上报时与 ACTION_PREDICT_FUTURE 走相同流程
            case "ACTION_PREDICT_FUTURE":
                ScanningActivity.startSingle(FaceAdjustActivity.this, action, outputPath,
                        outputPathNonCircle, faceRectF, fromSource);
                break;
            case "ACTION_AGE_CAMERA":
                ScanningActivity.startSingle(FaceAdjustActivity.this, action, outputPath,
                        outputPathNonCircle, faceRectF, fromSource);
                break;
            case "ACTION_EXOTIC_BLEND":
                ScanningActivity.startSingle(FaceAdjustActivity.this, action, outputPath,
                        outputPathNonCircle, faceRectF, fromSource);
                break;
            case "ACTION_GENDER_SWITCH":
                ScanningActivity.startSingle(FaceAdjustActivity.this, action, outputPath,
                        outputPathNonCircle, faceRectF, fromSource);
                break;
            case "ACTION_PREVIOUS_LIFE":
                ScanningActivity.startSingle(FaceAdjustActivity.this, action, outputPath,
                        outputPathNonCircle, faceRectF, fromSource);
                break;
            case "ACTION_AGING_SCANNER":
                ScanningActivity.startSingle(FaceAdjustActivity.this, action, outputPath,
                        outputPathNonCircle, faceRectF, fromSource);
                break;
        }
        // Runs for every action, so one not listed closes this screen without starting another.
        finish();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.layout_face_adjust);
        buttonLayout = (RelativeLayout) findViewById(R.id.layout_face_adjust_btns);

        adjustView = (TransformableImageView) findViewById(R.id.adjust_view);

        faceMaskView = (ImageView) findViewById(R.id.face_mask_view);
        // The aging scanner shows no face mask; layoutViews and cropFaceRegion also treat it as a
        // full-width band instead of a circle.
        if (TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
            faceMaskView.setVisibility(View.GONE);
        }

        backButton = (ImageView) findViewById(R.id.icon_back);
        userText = (TextView) findViewById(R.id.user_txt);

        rotateButton = (ImageView) findViewById(R.id.btn_adjust_rotate);
        cancelButton = (ImageView) findViewById(R.id.btn_adjust_cancel);
        doneButton = (ImageView) findViewById(R.id.btn_adjust_done);
        adjustText = (TextView) findViewById(R.id.tv_adjust);
        progressView = (ImageView) findViewById(R.id.img_progress);
        momDadFlag = (TextView) findViewById(R.id.mom_dad_flag);

        backButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        progressDrawable = new CircularProgressDrawable(this);
        progressDrawable.setStrokeWidth(DensityUtils.dpToPx(2.0F));
        progressDrawable.setColorSchemeColors(getResources().getColor(R.color.progress_stroke_color));
        progressView.setImageDrawable(progressDrawable);

        TextStyler.applyStyle(userText);

        adjustView.setCanRotateByFinger(false); // 取消手势旋转图片
        // Touch stays off and the spinner runs until showPreviewImage, so the user cannot move an
        // empty view.
        adjustView.setCanTouch(false);
        setProgressVisible(true);

        // Both need action set; layoutViews also computes faceRect, which the crop steps rely on.
        setTitleByAction();
        layoutViews();
    }

    /**
     * Sends one page-show event per action, tagged album when launched from launchFromUri and
     * shoot otherwise; it runs on every resume, not only the first.
     */
    private void trackPageShow() {
        switch (action) {
            case "ACTION_PREDICT_BABY_YOU":
                AnalyticsEvents.trackGrowingEvent(EventKeys.picAdjShowKey, new String[]{EventKeys.picAdjEntrKey,
                        isFromGallery ? EventKeys.albumKey : EventKeys.shootKey, EventKeys.trendFunKey, "baby"});
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                AnalyticsEvents.trackGrowingEvent(EventKeys.picAdjShowKey, new String[]{EventKeys.picAdjEntrKey,
                        isFromGallery ? EventKeys.albumKey : EventKeys.shootKey, EventKeys.trendFunKey, "baby"});
                break;
            case "ACTION_AGE_CAMERA":
                AnalyticsEvents.trackGrowingEvent(EventKeys.picAdjShowKey, new String[]{EventKeys.picAdjEntrKey,
                        isFromGallery ? EventKeys.albumKey : EventKeys.shootKey, EventKeys.trendFunKey, EventKeys.agingKey});
                break;
            case "ACTION_PREDICT_FUTURE":
                AnalyticsEvents.trackGrowingEvent(EventKeys.picAdjShowKey, new String[]{EventKeys.picAdjEntrKey,
                        isFromGallery ? EventKeys.albumKey : EventKeys.shootKey, EventKeys.trendFunKey, "predictor"});
                break;
            case "ACTION_ETHNIC":
                AnalyticsEvents.trackGrowingEvent(EventKeys.picAdjShowKey, new String[]{EventKeys.picAdjEntrKey,
                        isFromGallery ? EventKeys.albumKey : EventKeys.shootKey, EventKeys.trendFunKey, "ethnicity"});
                break;
            case "ACTION_EXOTIC_BLEND":
                AnalyticsEvents.trackGrowingEvent(EventKeys.picAdjShowKey, new String[]{EventKeys.picAdjEntrKey,
                        isFromGallery ? EventKeys.albumKey : EventKeys.shootKey, EventKeys.trendFunKey, "faceSwap"});
                break;
            case "ACTION_GENDER_SWITCH":
                AnalyticsEvents.trackGrowingEvent(EventKeys.picAdjShowKey, new String[]{EventKeys.picAdjEntrKey,
                        isFromGallery ? EventKeys.albumKey : EventKeys.shootKey, EventKeys.trendFunKey, "genderSwap"});
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
                AnalyticsEvents.trackGrowingEvent(EventKeys.picAdjShowKey, new String[]{EventKeys.picAdjEntrKey,
                        isFromGallery ? EventKeys.albumKey : EventKeys.shootKey, EventKeys.trendFunKey, "beauty"});
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                AnalyticsEvents.trackGrowingEvent(EventKeys.picAdjShowKey, new String[]{EventKeys.picAdjEntrKey,
                        isFromGallery ? EventKeys.albumKey : EventKeys.shootKey, EventKeys.trendFunKey, "beauty"});
                break;
            case "ACTION_PREVIOUS_LIFE":
                AnalyticsEvents.trackGrowingEvent(EventKeys.picAdjShowKey, new String[]{EventKeys.picAdjEntrKey,
                        isFromGallery ? EventKeys.albumKey : EventKeys.shootKey, EventKeys.trendFunKey, "pastlife"});
                break;
            case "ACTION_AGING_SCANNER":
                AnalyticsEvents.trackGrowingEvent(EventKeys.picAdjShowKey, new String[]{EventKeys.picAdjEntrKey,
                        isFromGallery ? EventKeys.albumKey : EventKeys.shootKey, EventKeys.trendFunKey, "howOld"});
                break;
        }
    }

    /**
     * 综合 ACTION_AGING_SCANNER 构造布局
     */
    private void layoutViews() {
        // Root area is 3:4 at full width, e.g. 1080 px wide gives h = 1440.
        int w = DensityUtils.getScreenWidth();
        int h = (int) (w / 0.75F);

        ViewGroup.LayoutParams rootLayoutParams = rootLayout.getLayoutParams();
        rootLayoutParams.width = w;
        rootLayoutParams.height = h;
        rootLayout.setLayoutParams(rootLayoutParams);

        imageWidth = DensityUtils.getScreenWidth();
        imageHeight = h;
        int buttonH;

        // Other actions give the buttons everything below the root area, e.g. 2160 − 1440 = 720;
        // the aging scanner gives them everything below a screen-width square plus the 72dp title,
        // e.g. 2160 − (1080 + 216) = 864 at density 3.
        if (!TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
            buttonH = DensityUtils.getScreenHeight() - h;
        } else {
            buttonH = DensityUtils.getScreenHeight() - (DensityUtils.getScreenWidth() + DensityUtils.dpToPx(72.0F));
        }

        ViewGroup.LayoutParams lpButton = buttonLayout.getLayoutParams();
        lpButton.height = buttonH;
        buttonLayout.setLayoutParams(lpButton);
        // This works out to h − 72dp for non-aging actions, 1440 − 216 = 1224, and to exactly the
        // screen width for the aging scanner, since buttonH already removed width + 72dp.
        cropAreaHeight = DensityUtils.getScreenHeight() - DensityUtils.dpToPx(72.0F) - buttonH; // title栏是72
        // Must follow the cropAreaHeight assignment: faceRect is centred in that band, and the
        // margins below read faceRect.bottom.
        buildMaskPaths();

        Paint textPaint = adjustText.getPaint();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = (int) (fontMetrics.bottom - fontMetrics.top);

        RelativeLayout.LayoutParams lpAdjust = (RelativeLayout.LayoutParams) adjustText.getLayoutParams();
        // The text's bottom margin is half the gap between faceRect.bottom and h minus half the
        // text height, e.g. (1440 − 1278) / 2 = 81 minus that half; the aging scanner adds h −
        // (width + 72dp) for its larger button area.
        if (TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
            lpAdjust.bottomMargin = (h - faceRect.bottom) / 2 - textHeight / 2
                    + (h - (DensityUtils.getScreenWidth() + DensityUtils.dpToPx(72.0F)));
        } else {
            lpAdjust.bottomMargin = (h - faceRect.bottom) / 2 - textHeight / 2;
        }

        // For non-aging actions this margin exceeds the text's by textHeight plus 10dp; both
        // params objects are edited in place before the first layout pass, without
        // setLayoutParams.
        RelativeLayout.LayoutParams lpRotate = (RelativeLayout.LayoutParams) rotateButton.getLayoutParams();
        lpRotate.bottomMargin = (h - faceRect.bottom) / 2 + textHeight / 2 + DensityUtils.dpToPx(10.0F);
    }

    /**
     * 构造蒙版路径
     */
    private void buildMaskPaths() {
        faceRect = new Rect();
        // Radius is half the screen width times 0.7111111 / 0.85333335, a factor of about 0.8333;
        // at 1080 px wide that is 450, so faceRect spans x 90 to 990.
        int radius = (int) (DensityUtils.getScreenWidth() / 2 * 0.7111111f / 0.85333335f);
        int l = DensityUtils.getScreenWidth() / 2 - radius;
        // Vertically centred in the crop band under the title: 216 + 1224 / 2 − 450 = 378 at
        // density 3, giving bottom 1278.
        int t = DensityUtils.dpToPx(72.0F) + cropAreaHeight / 2 - radius;
        int r = l + radius * 2;
        int b = t + radius * 2;
        faceRect.set(l, t, r, b);

        circlePath.reset();
        // Two quadratic curves run from top centre to bottom centre and back, with control points
        // a third of the width outside the right and left edges; at 1080 px wide the oval reaches
        // 375 px either side of centre.
        circlePath.moveTo(DensityUtils.getScreenWidth() / 2, t);
        circlePath.quadTo(faceRect.right + faceRect.width() / 3, t + faceRect.height() / 2,
                DensityUtils.getScreenWidth() / 2, faceRect.bottom);
        circlePath.quadTo(faceRect.left - faceRect.width() / 3, t + faceRect.height() / 2,
                DensityUtils.getScreenWidth() / 2, t);

        // maskPath is the closed rectangle of the crop band, from the bottom of the title down
        // cropAreaHeight pixels across the full width.
        int topY = DensityUtils.dpToPx(72.0F);
        int rightX = DensityUtils.getScreenWidth();
        int bottomY = topY + cropAreaHeight;

        maskPath.reset();
        maskPath.moveTo(0, topY);
        maskPath.lineTo(rightX, topY);
        maskPath.lineTo(rightX, bottomY);
        maskPath.lineTo(0, bottomY);
        maskPath.lineTo(0, topY);
    }

    private void setTitleByAction() {
        switch (action) {
            // The rival title also shows the flag chip with the dad label and its background.
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                userText.setText(getString(R.string.text_rival));
                momDadFlag.setText(R.string.dad);
                momDadFlag.setBackgroundResource(R.drawable.bg_shape_flag_dad);
                momDadFlag.setVisibility(View.VISIBLE);
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                userText.setText(getString(R.string.future_baby));
                break;
            case "ACTION_AGE_CAMERA":
                userText.setText(R.string.age_camera);
                break;
            case "ACTION_ETHNIC":
                userText.setText(R.string.ethnicity_analyzer);
                break;
            case "ACTION_PREDICT_FUTURE":
                userText.setText(R.string.future_predictor);
                break;
            case "ACTION_EXOTIC_BLEND":
                userText.setText(R.string.exotic_blend);
                break;
            case "ACTION_PREVIOUS_LIFE":
                userText.setText(R.string.previous_life);
                break;
            case "ACTION_GENDER_SWITCH":
                userText.setText(R.string.gender_switch);
                break;
            case "ACTION_AGING_SCANNER":
                userText.setText(R.string.aging_scanner);
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
                userText.setText(R.string.report_title_beauty);
                break;
            // Also covers the baby's "you" action, which has no case of its own.
            default: // 其他action，默认使用predict baby
                userText.setText(getString(R.string.future_baby));
                momDadFlag.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        isFakeReport = intent.getBooleanExtra("EXTRA_IS_FROM_FAKE_REPORT", false); // 是否来自假上报
        imagePath = intent.getStringExtra("EXTRA_IMG_PATH");
        action = intent.getStringExtra("EXTRA_ACTION");
        // The first person's outputs are read only for second-person actions; for the others these
        // fields stay null until storeOutputPaths fills them.
        if (action != null && (action.equals("ACTION_PREDICT_BABY_PARTNER") ||
                action.equals("ACTION_BEAUTY_CONTEST_RIVAL"))) {
            outputPath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU");
            outputPathNonCircle = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NON_CIRCLE");
            faceRectF = intent.getParcelableExtra("EXTRA_FACE_RECT_YOU");
        }
        // Missing extras fall back to 0 and false.
        fromSource = intent.getIntExtra("EXTRA_FROM", 0);
        isBackCamera = intent.getBooleanExtra("EXTRA_IS_BACK_CAMERA", false);
        isFromGallery = intent.getBooleanExtra("EXTRA_FROM_GALLERY", false);
    }

    private void loadSourceImage() {
        // intent中没有image，而保存了uri，即是从相册过来需要获取bitmap
        if (getIntent().getData() != null && TextUtils.isEmpty(imagePath)) {
            // MediaStore decoding and the file write run off the UI thread; showPreviewImage is
            // then posted back to the UI thread.
            ThreadPool.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(FaceAdjustActivity.this.getContentResolver(),
                                getIntent().getData());
                        // The copy gets a millisecond-stamped .jpg name in
                        // FaceScanActivity.tempPhotoDir; if decoding gives no usable bitmap,
                        // imagePath stays unset and the preview is still requested.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            String path = FaceScanActivity.tempPhotoDir
                                    + File.separator
                                    + System.currentTimeMillis()
                                    + ".jpg";
                            BitmapUtils.saveBitmapToFile(path, bitmap);
                            imagePath = path;
                        }
                        FaceAdjustActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPreviewImage();
                            }
                        });
                    } catch (IOException e) {
                        // On IOException the preview is still requested, as when getBitmap returns
                        // null, so the spinner stops and touch is enabled.
                        e.printStackTrace();
                        FaceAdjustActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPreviewImage();
                            }
                        });
                    }
                }
            });
        } else {
            showPreviewImage();
        }
    }

    private void showPreviewImage() {
        // Glide.with throws for a destroyed activity, and the background decode can finish after
        // destruction.
        if (isDestroyed()) {
            return;
        }

        // Glide loads asynchronously; touch and spinner are switched right away, not when
        // onResourceReady delivers the bitmap.
        Glide.with(this)
                .asBitmap()
                .load(imagePath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap result, Transition<? super Bitmap> glideAnimation) {
                        adjustView.setImageBitmap(result);
                    }
                });

        adjustView.setCanTouch(true);
        setProgressVisible(false);
    }

    private String getFileSuffix() {
        // e.g. ACTION_PREDICT_BABY_YOU gives names ending _clip_you.jpg; every action other than
        // the two baby ones gets plain .jpg.
        if (action != null && action.equals("ACTION_PREDICT_BABY_YOU")) {
            return "_you.jpg";
        } else if (action != null && action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            return "_partner.jpg";
        }

        return ".jpg";
    }


    private void setProgressVisible(boolean visible) {
        // Null checks make it a no-op before initViews has created the views; hiding uses
        // INVISIBLE so the view keeps its place in the layout.
        if (visible && progressDrawable != null && progressView != null) {
            progressView.setVisibility(View.VISIBLE);
            progressDrawable.start();
        } else if (progressDrawable != null && progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
            progressDrawable.stop();
        }
    }

    private void decodeSourceBitmap() {
        // Clears the cache first, so a failed decode leaves it null and cropAdjustedBitmap returns
        // null; the aging scanner passes 400 instead of 200 as the first size argument.
        cachedBitmap = null;
        Bitmap src = null;
        if (TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
            src = BitmapUtils.decodeSampledFile(imagePath, 400, 1500);
        } else {
            src = BitmapUtils.decodeSampledFile(imagePath, 200, 1500);
        }
        if (src == null) {
            return;
        }
        cachedBitmap = new SoftReference<>(src);
    }

    private Bitmap cropAdjustedBitmap() {
        // Re-decodes when the soft reference was never set, was cleared by the garbage collector,
        // or holds a recycled bitmap.
        if (cachedBitmap == null || cachedBitmap.get() == null || cachedBitmap.get().isRecycled()) {
            decodeSourceBitmap();
        }

        if (cachedBitmap == null || cachedBitmap.get() == null) {
            return null;
        }

        Bitmap src = cachedBitmap.get();
        Bitmap dst = null;
        try {
            // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, so 1080 × 1440 takes about 3
            // MB; running out of memory here makes the save report failure.
            dst = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return null;
        }

        // Maps the drawable bounds through the view's matrix to find where the image currently
        // sits in the view.
        RectF srcRect = new RectF(adjustView.getDrawable().getBounds());
        Matrix transformMatrix = adjustView.getTransformableMatrix();
        transformMatrix.mapRect(srcRect, srcRect);

        Bitmap transcedBitmap = null;
        try {
            // createBitmap applies the matrix's rotation and scale but places the result at the
            // origin, dropping translation; drawing into srcRect below restores the position and
            // scales the sampled decode to the displayed size.
            transcedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), transformMatrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return null;
        }

        if (dst == null) return null;
        if (transcedBitmap == null) return null;

        Canvas canvas = new Canvas(dst);
        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 贴合区域，两个区域不同时会缩放图片以贴合
        canvas.drawBitmap(transcedBitmap, null, srcRect, bitmapPaint);
        // The transformed copy is only an intermediate and is recycled at once; the returned dst
        // belongs to the caller.
        if (transcedBitmap != null && !transcedBitmap.isRecycled()) {
            transcedBitmap.recycle();
        }

        return dst;
    }

    private boolean saveClippedImages() {
        try {
            // Both names combine the current millisecond, a fixed tag and the action suffix, e.g.
            // a timestamp followed by _clip_you.jpg and by _clip_no_cicle_you.jpg for the baby you
            // action.
            String circleOutputPath = FaceScanActivity.tempPhotoDir
                    + File.separator
                    + System.currentTimeMillis()
                    + "_clip"
                    + getFileSuffix();

            String nonCircleOutputPath = FaceScanActivity.tempPhotoDir
                    + File.separator
                    + System.currentTimeMillis()
                    + "_clip_no_cicle"
                    + getFileSuffix();

            Bitmap result = null;
            // scanBitmap is the whole adjusted image at root-layout size; circleBitmap is the
            // action's crop region taken from it.
            Bitmap scanBitmap = cropAdjustedBitmap();
            Bitmap circleBitmap = cropFaceRegion(scanBitmap);

            // A null or recycled input fails the save before any file is written.
            if (scanBitmap == null || scanBitmap.isRecycled()) return false;
            if (circleBitmap == null || circleBitmap.isRecycled()) return false;
            if (faceRect == null) return false;

            float scanRadius = faceRect.width() / 2f;
            // At 1080 px wide and density 3, faceRect (90, 378, 990, 1278) with 15 px padding
            // gives a 930 × 930 crop from (75, 363), and faceClipRect becomes (0, 0, 930, 930);
            // faceRect must lie at least cropPadding inside the bitmap, or createBitmap throws and
            // the catch returns false.
            faceClipRect = new Rect(0, 0, faceRect.width() + cropPadding * 2, faceRect.height() + cropPadding * 2);
            result = Bitmap.createBitmap(scanBitmap, faceRect.left - cropPadding, faceRect.top - cropPadding,
                    faceRect.width() + cropPadding * 2, faceRect.height() + cropPadding * 2);

            // Masks the padded crop with a circle of half faceRect's width centred in it, painting
            // everything outside opaque black.
            Bitmap scanBitmapNonCircle = applyCircleMask(result, scanRadius, cropPadding);

            // The unmasked crop goes to the no_cicle path and the masked one to the _clip path; if
            // either write fails, storeOutputPaths is skipped and the earlier paths are kept.
            if (!BitmapUtils.saveBitmapToFile(nonCircleOutputPath, result)) {
                return false;
            }

            if (!BitmapUtils.saveBitmapToFile(circleOutputPath, scanBitmapNonCircle)) {
                return false;
            }

            // 记录输出路径
            storeOutputPaths(circleOutputPath, nonCircleOutputPath);

            // Intermediates are recycled once both files are written.
            if (circleBitmap != null && !circleBitmap.isRecycled()) {
                circleBitmap.recycle();
            }
            if (result != null && !result.isRecycled()) {
                result.recycle();
            }
            if (scanBitmap != null && !scanBitmap.isRecycled()) {
                scanBitmap.recycle();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void storeOutputPaths(String circleOutputPath, String nonCircleOutputPath) {
        // Aging scanner: its outputs count as the first person's, and faceRectF becomes the crop
        // band in screen coordinates, e.g. (0, 216, 1080, 1296) at 1080 px wide and density 3.
        if (TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
            int size = 0;
            if (faceList != null) {
                size = faceList.size();
            }
            this.outputPath = new String(circleOutputPath);
            this.outputPathNonCircle = new String(nonCircleOutputPath);
            this.faceRectF =
                    new RectF(0, DensityUtils.dpToPx(72.0F), DensityUtils.getScreenWidth(),
                            DensityUtils.dpToPx(72.0F) + cropAreaHeight);
        } else {
            int size = 0;
            if (faceList != null) {
                size = faceList.size();
            }
            // First-person and single-face actions overwrite outputPath, outputPathNonCircle and
            // faceRectF with this crop; faceRectF here is the crop size at origin, not a screen
            // position.
            if (action != null &&
                    !action.equals("ACTION_PREDICT_BABY_PARTNER")
                    && !action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                this.outputPath = new String(circleOutputPath);
                this.outputPathNonCircle = new String(nonCircleOutputPath);
                this.faceRectF = new RectF(faceClipRect);
            } else if (action != null &&
                    (action.equals("ACTION_PREDICT_BABY_PARTNER")
                            || action.equals("ACTION_BEAUTY_CONTEST_RIVAL"))) {
                // Second-person actions store into separate fields so both faces reach
                // ScanningActivity.startDouble; with a null action neither branch runs and nothing
                // is stored.
                this.circleOutputPath = new String(circleOutputPath);
                this.nonCircleOutputPath = new String(nonCircleOutputPath);
                this.nonCircleRect = new RectF(faceClipRect);
            }
        }
    }

    /**
     * 对图片应用圆形蒙版
     *
     * @param scanBitmap 待进行蒙版操作的位图
     */
    private Bitmap applyCircleMask(Bitmap scanBitmap, float radius, int padding) {
        Path tempPath = new Path();
        // The centre is radius + padding on both axes, the middle of a crop 2 × (radius + padding)
        // wide; with radius 450 and padding 15 it is (465, 465).
        tempPath.addCircle(radius + padding, radius + padding, radius, Path.Direction.CW);

        Bitmap result = Bitmap.createBitmap(scanBitmap, 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight());
        Canvas canvas = new Canvas(result);
        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setColor(0xFF000000);
        // The DIFFERENCE clip limits drawing to outside the circle, so drawRect blackens only the
        // corners and the ring between the 450 px radius and the crop edge.
        canvas.clipPath(tempPath, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, result.getWidth(), result.getHeight(), bitmapPaint);

        return result;
    }

    /**
     * 取出人脸区域
     */
    private Bitmap cropFaceRegion(Bitmap src) {
        Bitmap result;
        // Non-aging actions take the same padded face square as saveClippedImages; the aging
        // scanner takes the whole band under the 72dp title, e.g. 1080 × 1080 from y = 216, which
        // fits the 1440 px bitmap because the band height equals the screen width there.
        if (!TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
            result = Bitmap.createBitmap(src, faceRect.left - cropPadding, faceRect.top - cropPadding,
                    faceRect.width() + cropPadding * 2, faceRect.height() + cropPadding * 2);
        } else {
            result = Bitmap.createBitmap(src, 0, DensityUtils.dpToPx(72.0F), DensityUtils.getScreenWidth(),
                    cropAreaHeight);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Recycles the cached source if the soft reference still holds it, then drops the
        // reference.
        if (cachedBitmap != null) {
            if (cachedBitmap.get() != null && !cachedBitmap.get().isRecycled()) {
                cachedBitmap.get().recycle();
            }
            cachedBitmap = null;
        }

        // Stops the spinner animation so the drawable is not left running after destruction.
        setProgressVisible(false);
        ActivityBinder.with(this)
                .destroy();
    }

}
