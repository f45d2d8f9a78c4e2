/*
 * Shows one or two face photos under a scan animation and a percentage bar while the photo is sent
 * for face analysis. startSingleScan or startCoupleScan pass the paths, face rects and action, and
 * onCreate loads the bitmaps, checks the network and calls startScanning, which starts a
 * background task and the progress animator together. The task sends one photo, or both faces
 * stacked in one image, through scanCallback, which parses the reply and hands landmarks to the
 * scan views. Your scan view then reports progress and onFinish, which opens the page for the
 * action and finishes. Every error shows a FaceDetectApi dialog that calls onDialogShown, setting
 * isCancelled and stopping animations until the leave or retry listener clears it.
 */
package com.melbera.camera.ui.face;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.request.base.Request;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.ui.face.bean.AgeCameraFaceBean;
import com.melbera.camera.ui.face.bean.AgeCameraResultBean;
import com.melbera.camera.ui.face.bean.BabyPredicResultBean;
import com.melbera.camera.ui.face.bean.BaseFaceResultBean;
import com.melbera.camera.ui.face.bean.BaseFaceScanBean;
import com.melbera.camera.ui.face.bean.BeautyContestFaceBean;
import com.melbera.camera.ui.face.bean.CommonFaceBean;
import com.melbera.camera.ui.face.bean.EthnicityResultBean;
import com.melbera.camera.ui.face.bean.FaceDetectBean;
import com.melbera.camera.ui.face.bean.FaceDetectBeanV4;
import com.melbera.camera.ui.face.bean.FuturePredictorResultBean;
import com.melbera.camera.ui.face.bean.ScanInfo;
import com.melbera.camera.ui.face.report.FaceReportActivity;
import com.melbera.camera.ui.face.widget.DotAnimationTextView;
import com.melbera.camera.ui.face.widget.FaceScanAnimView;
import com.melbera.camera.util.AsyncTask;

import defaultpackage.ActionGate;
import defaultpackage.ActionMapper;
import defaultpackage.AnalyticsEvents;
import defaultpackage.BitmapUtils;
import defaultpackage.DebugFlags;
import defaultpackage.DialogClickListener;
import defaultpackage.EmojiSpan;
import defaultpackage.EventKeys;
import defaultpackage.ExitDialog;
import defaultpackage.FaceDetectApi;
import defaultpackage.FeatureFlags;
import defaultpackage.Logger;
import defaultpackage.Response;
import defaultpackage.ResponseCallback;
import defaultpackage.TextStyler;
import defaultpackage.ToastUtils;
import defaultpackage.VipConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 动画进度条
 * 提示tip
 * 处理扫描结果，跳转对应报告页
 * 图片裁剪/大小判断逻辑
 * 数据解析
 */
public class ScanningActivityCopy extends XActivity
        implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener, FaceScanAnimView.AnimationListener, FaceDetectApi.DialogShownListener {
    public static final String TAG = "ScanningActivityCopy";
    private static final String EXTRA_MODE = "EXTRA_MODE";
    private static final String EXTRA_ACTION = "EXTRA_ACTION";
    private static final String EXTRA_OUTPUTPATH_YOU = "EXTRA_OUTPUTPATH_YOU"; // 用于上传 base_64
    private static final String EXTRA_OUTPUTPATH_YOU_NO_CIRCLE = "EXTRA_OUTPUTPATH_YOU_NO_CIRCLE"; // 用于展示
    private static final String EXTRA_OUTPUTPATH_PARTNER = "EXTRA_OUTPUTPATH_PARTNER";
    private static final String EXTRA_OUTPUTPATH_PARTNER_NO_CIRCLE = "EXTRA_OUTPUTPATH_PARTNER_NO_CIRCLE"; // 用于展示
    /**
     * Face rectangles travel as parcelable RectF extras, and buildCoupleImage uses them as pixel
     * crops in the decoded photos.
     */
    private static final String EXTRA_FACE_RECT_YOU = "EXTRA_FACE_RECT_YOU";
    private static final String EXTRA_FACE_RECT_PARTNER = "EXTRA_FACE_RECT_PARTNER";
    private static final String EXTRA_FROM = "EXTRA_FROM";
    /**
     * The mode picks the layout in onCreate and decides whether a partner photo, partner rect and
     * partner scan view are read at all.
     */
    private static final int MODE_SINGLE = 0;
    private static final int MODE_DOUBLE = 1;
    /**
     * Upper bound in pixels on the height of an uploaded image; a taller image is scaled down so
     * that its height becomes exactly this value.
     */
    private final int maxImageSize=500;
    /**
     * Stays -1 until an upload image has been downscaled, then holds the factor applied;
     * encodeYouBitmap checks it so the age camera ratio is adjusted only once.
     */
    private float imageScale = -1;
    private TextView tipView;
    private ImageView quitButton;
    private FaceScanAnimView youScanView, partnerScanView;
    private TextView progressText, titleView;
    private DotAnimationTextView dotTitleView;
    private ProgressBar progressBar;
    private ValueAnimator progressAnimator, secondProgressAnimator;
    private AnimatorSet tipAnimatorSet;
    private ExitDialog exitDialog;
    /**
     * progress is the shown percentage from 0 to 100, progressTarget is where the first timed
     * animator stops, tipIndex points into tips, and tipHeight is measured after layout to set how
     * far a tip slides.
     */
    private int mode, tipIndex, progress, tipHeight, progressTarget, fromSource, progressOffset;
    private String action, youImagePath, youNoCirclePath, partnerPath, partnerImagePath, couplePath, imageBase64, coupleBase64;
    private Bitmap youOriginalBitmap, youBitmap, partnerBitmap, compressedBitmap;
    /**
     * Display pixels per image pixel, taken as the scan view size divided by the width of your
     * no-circle photo; bindFaceBean and bindResultBean pass it to the scan views to place
     * landmarks.
     */
    private float scaleRatio;
    private RectF youFaceRect, partnerFaceRect;
    /**
     * isCancelled is set while an error dialog is up and blocks further dialogs and reply
     * handling; faceBound records that landmarks reached a scan view, so onResume leaves that view
     * alone; animStarted spans onScanStart to onFinish.
     */
    private boolean animStarted, isFinished, isCancelled, isDestroyed, isPaused, progressPaused, faceBound;
    /**
     * faceBeans holds the two faces of a couple reply with the top face first; faceBean holds a
     * single-face reply and faceResult a full result reply, each read later by onFinish.
     */
    private List<BaseFaceScanBean> faceBeans;
    private List<String> tips;
    private BaseFaceScanBean faceBean;
    private BaseFaceResultBean faceResult;
    private ScanInfo scanInfo;
    /**
     * requestTime and responseTime only feed the latency log line; resumeTime is the start point
     * of the success time bucket.
     */
    private long requestTime, responseTime, resumeTime;
    /**
     * Starting at -1 means the first tip chosen is never treated as a repeat.
     */
    private int lastTipIndex = -1;

    /**
     * 提示消息处理
     */
    private Handler tipHandler = new Handler() {
        // Each message 30 picks the next tip and plays the slide-out and slide-in set; the set's
        // end listener posts the next message 30 after 1800 ms, so the rotation keeps itself going
        // until a pause or an error dialog removes the pending message.
        private int handleIndex = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Tips are loaded on first use: the beauty contest list for the rival action and the
            // baby list for any other action.
            if (tips == null) {
                tips = Arrays.asList(action.equals("ACTION_BEAUTY_CONTEST_RIVAL")
                        ? getResources().getStringArray(R.array.beauty_contest_tips)
                        : getResources().getStringArray(R.array.baby_tips));
            }
            if (msg.what == 30) {
                if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) { //如果是颜值的话，提示问题依次轮循显示
                    // handleIndex lives inside the handler and wraps to 0 at the end of the list;
                    // with four tips the shown indices run 0, 1, 2, 3, 0 and so on.
                    tipIndex = new Integer(handleIndex);
                    handleIndex++;
                    if (handleIndex == tips.size()) {
                        handleIndex = 0;
                    }
                } else {
                    // Other actions take a random index, which advanceTipIndex later moves past
                    // excluded tips and repeats.
                    Random random = new Random();
                    tipIndex = random.nextInt(tips.size());
                }
                // initTipAnimator runs in the same posted runnable that schedules the first
                // message, so the set already exists when a message is handled.
                tipAnimatorSet.start();
            }
        }
    };
    /**
     * Leave button of the error dialogs: it clears isCancelled and opens the entrance screen,
     * without finishing this activity.
     */
    private DialogInterface.OnClickListener leaveListener = new DialogClickListener() {
        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            VdsAgent.onClick(this, dialog, which);
            isCancelled = false;
            EntranceActivity.launch((Context) ScanningActivityCopy.this);
        }
    };
    private DialogInterface.OnClickListener retryListener = new DialogClickListener() {
        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            VdsAgent.onClick(this, dialog, which);
            // The code was stored on this listener by whichever path showed the dialog. Codes 2, 3
            // and 6 are the ones getErrorTag names noFaceClient, noFaceOnline and moreFace, and 7
            // is set when a photo cannot be loaded or encoded; all of them send the user back to
            // capture new photos.
            switch (getErrorCode()) {
                case 2:
                case 3:
                case 6:
                case 7:
                    // The second-photo actions are swapped for their first-photo actions, so
                    // capture starts again from your own face.
                    if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
                        action = "ACTION_PREDICT_BABY_YOU";
                    }
                    if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                        action = "ACTION_BEAUTY_CONTEST_YOU";
                    }
                    FaceScanActivity.startDirect(ScanningActivityCopy.this, action);
                    break;
                // Other codes, such as 4 for no network or a request error, rerun the scan in
                // place. The beauty contest also restarts its tip rotation, because
                // onDialogShown stopped it.
                default:
                    if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                        if (tipAnimatorSet == null) {
                            initTipAnimator();
                        }
                        tipHandler.sendEmptyMessage(30);
                    }
                    startScanning();
                    break;
            }
            // Cleared after either branch so that a later error can show its dialog again.
            isCancelled = false;
        }
    };

    /**
     * Starts the scan for one photo: you is the path whose bitmap is uploaded, youNoCircle the one
     * shown and handed to the report, faceRectYou the face rect in the photo, and from is passed
     * through to the next page.
     */
    public static void startSingleScan(Activity host, String action, String you, String youNoCircle, RectF faceRectYou, int from) {
        Intent intent = new Intent(host, ScanningActivityCopy.class);
        intent.putExtra(EXTRA_MODE, MODE_SINGLE);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_OUTPUTPATH_YOU, you);
        intent.putExtra(EXTRA_OUTPUTPATH_YOU_NO_CIRCLE, youNoCircle);
        intent.putExtra(EXTRA_FACE_RECT_YOU, faceRectYou);
        intent.putExtra(EXTRA_FROM, from);
        host.startActivity(intent);
    }

    /**
     * Starts the scan for two photos; partner is the photo drawn into the uploaded couple image,
     * while partnerNoCircle is shown and passed on to the report.
     */
    public static void startCoupleScan(Activity host, String action, String you, String youNoCircle, String partner, String partnerNoCircle, RectF
            rectYou, RectF rectPartner, int from) {
        Intent intent = new Intent(host, ScanningActivityCopy.class);
        intent.putExtra(EXTRA_MODE, MODE_DOUBLE);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_OUTPUTPATH_YOU, you);
        intent.putExtra(EXTRA_OUTPUTPATH_YOU_NO_CIRCLE, youNoCircle);
        intent.putExtra(EXTRA_OUTPUTPATH_PARTNER, partner);
        intent.putExtra(EXTRA_OUTPUTPATH_PARTNER_NO_CIRCLE, partnerNoCircle);
        intent.putExtra(EXTRA_FACE_RECT_YOU, rectYou);
        intent.putExtra(EXTRA_FACE_RECT_PARTNER, rectPartner);
        intent.putExtra(EXTRA_FROM, from);
        host.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, and the intent is read first
        // because mode selects the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        readIntent();
        if (mode == MODE_SINGLE) {
            setContentView(R.layout.activity_scanning);
        } else if (mode == MODE_DOUBLE) {
            setContentView(R.layout.activity_scanning_two);
        }
        bindViews();
        // loadImages shows its own error dialog on failure, so nothing else runs; the network
        // check comes afterwards, so the photos are already in place behind a no-network dialog.
        if (!loadImages()) {
            return;
        }
        if (!isNetworkConnected()) {
            handleNoNetwork();
            return;
        }
        startScanning();
    }

    /**
     * Used on first entry and by retry; the request and the progress bar start together so the bar
     * moves while the request is pending.
     */
    private void startScanning() {
        startDetectTask();
        startProgressAnimations();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Once the scan is finished the quit button does nothing, and onBackPressed handles that
        // state itself.
        if (isFinished) {
            return;
        }
        // The exit dialog is built once and reused; the ethnicity, baby and age camera actions get
        // their own message, and every other action uses the aging message.
        if (exitDialog == null) {
            switch (action) {
                case "ACTION_AGE_CAMERA":
                    exitDialog = new ExitDialog(this, R.string.aging_exit_tips);
                    break;
                case "ACTION_ETHNIC":
                    exitDialog = new ExitDialog(this, R.string.ethnicity_exit_tips);
                    break;
                case "ACTION_PREDICT_BABY_PARTNER":
                    exitDialog = new ExitDialog(this, R.string.baby_exit_tips);
                    break;
                default:
                    exitDialog = new ExitDialog(this, R.string.aging_exit_tips);
                    break;
            }
            exitDialog.setListener(new ExitDialog.WaitDialogListener() {
                @Override
                public void onChoice(int which) {
                    // Any choice other than cancel opens the entrance screen; nothing here stops
                    // the scan while the dialog is open.
                    if (which == ExitDialog.CANCEL_BUTTON) {
                        exitDialog.dismiss();
                    } else {
                        goToEntrance();
                    }
                }
            });
        }
        exitDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Before the scan finishes, back acts like the quit button and asks through the exit
        // dialog.
        if (isFinished) {
            goToEntrance();
        } else {
            onClick(quitButton);
        }
    }

    private void goToEntrance() {
        EntranceActivity.launch((Context) this);
    }

    /**
     * Returns true as soon as any Wi-Fi or mobile network reports CONNECTED; a missing
     * ConnectivityManager or a null list counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        if (networkInfo != null) {
            for (int i = 0; i < networkInfo.length; i++) {
                int type = networkInfo[i].getType();
                if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses code 4, so retry takes its default branch and reruns startScanning in place. The
     * failure is reported with the flag set, which keeps the reason no_network_from_enter instead
     * of replacing it with network.
     */
    private void handleNoNetwork() {
        if (!isCancelled) {
            if (DebugFlags.isEnabled()) {
                ToastUtils.show("no network");
            }
            DialogClickListener retryListener = (DialogClickListener) this.retryListener;
            retryListener.setErrorCode(4);
            FaceDetectApi.showErrorByCode(this, 4, leaveListener, this.retryListener, this);
        }
        reportFailureWithFlag("no_network_from_enter", true);
    }

    /**
     * Sends one scanSuccess event per feature together with the time bucket; actions without a
     * branch here, such as the aging scanner, send nothing.
     */
    private void reportScanSuccess() {
        String time = getTimeBucket();
        if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            AnalyticsEvents.trackFaceEvent("baby", "scanSuccess", "request", time);
        } else if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            AnalyticsEvents.trackFaceEvent("beauty", "scanSuccess", "request", time);
        } else if (action.equals("ACTION_AGE_CAMERA")) {
            // Age camera events also carry the age type from ActionMapper.
            AnalyticsEvents.trackFaceEvent("aging", "scanSuccess", "request", time, ActionMapper.getAgeType());
        } else if (action.equals("ACTION_ETHNIC")) {
            AnalyticsEvents.trackFaceEvent("ethnicity", "scanSuccess", "request", time);
        } else if (action.equals("ACTION_PREDICT_FUTURE")) {
            AnalyticsEvents.trackFaceEvent("predictor", "scanSuccess", "request", time);
        } else if (action.equals("ACTION_EXOTIC_BLEND")) {
            AnalyticsEvents.trackFaceEvent("faceSwap", "scanSuccess", "request", time);
        } else if (action.equals("ACTION_PREVIOUS_LIFE")) {
            AnalyticsEvents.trackFaceEvent("pastlife", "scanSuccess", "request", time);
        } else if (action.equals("ACTION_GENDER_SWITCH")) {
            AnalyticsEvents.trackFaceEvent("genderSwap", "scanSuccess", "request", time);
        }
    }

    /**
     * Looks only at the active network; reportFailureWithFlag uses it to decide whether to relabel
     * a failure.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null) {
                boolean isAvailable = networkInfo.isAvailable();
                return isAvailable;
            }
        }
        return false;
    }

    private void reportFailure(String reason) {
        reportFailureWithFlag(reason, false);
    }

    /**
     * With no available network and the flag false, the reason is replaced: a photo load failure
     * reported as otherClinet while offline is tracked as network.
     */
    private void reportFailureWithFlag(String reason, boolean flag) {
        if (!isNetworkAvailable(this)) {
            if (!flag) {
                reason = "network";
            }
        }

        if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            AnalyticsEvents.trackFaceEvent("baby", "scanFail", "request", reason);
        } else if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            AnalyticsEvents.trackFaceEvent("beauty", "scanFail", "request", reason);
        } else if (action.equals("ACTION_AGE_CAMERA")) {
            AnalyticsEvents.trackFaceEvent("aging", "scanFail", "request", reason, ActionMapper.getAgeType());
        } else if (action.equals("ACTION_ETHNIC")) {
            AnalyticsEvents.trackFaceEvent("ethnicity", "scanFail", "request", reason);
        } else if (action.equals("ACTION_PREDICT_FUTURE")) {
            AnalyticsEvents.trackFaceEvent("predictor", "scanFail", "request", reason);
        } else if (action.equals("ACTION_EXOTIC_BLEND")) {
            AnalyticsEvents.trackFaceEvent("faceSwap", "scanFail", "request", reason);
        } else if (action.equals("ACTION_PREVIOUS_LIFE")) {
            AnalyticsEvents.trackFaceEvent("pastlife", "scanFail", "request", reason);
        } else if (action.equals("ACTION_GENDER_SWITCH")) {
            AnalyticsEvents.trackFaceEvent("genderSwap", "scanFail", "request", reason);
        }
    }

    /**
     * Buckets whole seconds since the last onResume, not since the request. A reply 5.2 s after
     * resume gives 5 and [4.6), and 3.9 s gives 3 and [0.4). A resumeTime of 0 is set to now,
     * giving [0.4); a negative span from the clock moving back falls into [10.).
     */
    private String getTimeBucket() {
        if (resumeTime == 0) {
            resumeTime = System.currentTimeMillis();
        }
        String timeBucket = "";
        int time = (int) ((System.currentTimeMillis() - resumeTime) / 1000);
        if (time < 4 && time >= 0) {
            timeBucket = "[0.4)";
        } else if (time >= 4 && time < 6) {
            timeBucket = "[4.6)";
        } else if (time >= 6 && time < 10) {
            timeBucket = "[6.10)";
        } else {
            timeBucket = "[10.)";
        }
        return timeBucket;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting here makes time buckets measure from the latest return to the screen.
        resumeTime = System.currentTimeMillis();
        reportEntry();
        // Only a screen paused in the middle of a scan resumes its animations; a finished scan or
        // one showing an error dialog stays still.
        if (isPaused && !isFinished && !isCancelled) {
            // progressPaused was taken in onPause before the cancel, and start() plays the
            // animator again from its beginning toward progressTarget.
            if (progressPaused) {
                progressAnimator.start();
            }
            // Scan views that got face data meanwhile stay on the mesh.
            if (!faceBound) {
                youScanView.startScanAnimation();
                // partnerScanView stays null in single mode, so every use of it is guarded.
                if (partnerScanView != null) {
                    partnerScanView.startScanAnimation();
                }
            }
            // tipAnimatorSet exists only after initTipAnimator ran, so the rotation restarts only
            // where it had been set up.
            if (tipAnimatorSet != null) {
                tipHandler.sendEmptyMessage(30);
            }
        }
        isPaused = false;
    }

    /**
     * Tracks the page show event with a feature name per action; both baby actions share one name
     * and unknown actions send nothing.
     */
    private void reportEntry() {
        switch (action) {
            case "ACTION_PREDICT_BABY_YOU":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey, new String[]{EventKeys.trendFunKey, "baby"});
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey, new String[]{EventKeys.trendFunKey, "baby"});
                break;
            case "ACTION_AGE_CAMERA":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey, new String[]{EventKeys.trendFunKey, EventKeys.agingKey});
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey, new String[]{EventKeys.trendFunKey, "beauty"});
                break;
            case "ACTION_ETHNIC":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey, new String[]{EventKeys.trendFunKey, "ethnicity"});
                break;
            case "ACTION_PREDICT_FUTURE":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey, new String[]{EventKeys.trendFunKey, "predictor"});
                break;
            case "ACTION_EXOTIC_BLEND":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey, new String[]{EventKeys.trendFunKey, "faceSwap"});
                break;
            case "ACTION_GENDER_SWITCH":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey, new String[]{EventKeys.trendFunKey, "genderSwap"});
                break;
            case "ACTION_AGING_SCANNER":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey, new String[]{EventKeys.trendFunKey, "howOld"});
                break;
            case "ACTION_PREVIOUS_LIFE":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey, new String[]{EventKeys.trendFunKey, "pastlife"});
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isDestroyed makes late network replies return early in scanCallback.
        resumeTime = 0;
        isDestroyed = true;
        // Removing pending message 30 stops the tip rotation before the handler is dropped.
        if (tipHandler != null) {
            if (tipHandler.hasMessages(30)) {
                tipHandler.removeMessages(30);
            }
            tipHandler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // progressPaused must be read before cancelAnimators runs, since the cancel would make
        // isRunning false.
        isPaused = true;
        progressPaused = progressAnimator != null && progressAnimator.isRunning();
        dotTitleView.stopAnimation();
        // Cancelling the set also ends suit2 if it was playing, and its end listener posts message
        // 30, so removeMessages comes after the cancel to clear that message too.
        if (tipAnimatorSet != null && tipAnimatorSet.isRunning()) {
            tipAnimatorSet.cancel();
        }
        tipHandler.removeMessages(30);
        cancelAnimators();
        youScanView.stopScanAnimation();
        if (partnerScanView != null) {
            partnerScanView.stopScanAnimation();
        }
    }

    /**
     * Stops whichever timed animator is running; the cancel listener of progressAnimator then
     * refreshes the label.
     */
    private void cancelAnimators() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        if (secondProgressAnimator != null && secondProgressAnimator.isRunning()) {
            secondProgressAnimator.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onScanStart() {
        Logger.log(TAG, "scan anim start");
        animStarted = true;
    }

    @Override
    public void onProgress(float progress) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        int finalProgress = (int) ((100 - this.progress) * progress) + this.progress;
        progressText.setText(finalProgress + "%");
        progressBar.setProgress(finalProgress);
    }

    @Override
    public void onFinish() {
        animStarted = false;
        progress = 100;
        progressText.setText("100%");
        progressBar.setProgress(progress);
        isFinished = true;
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        switch (action) {
            case "ACTION_PREDICT_FUTURE":
                // When the feature is unlocked and canShow(101) passes, a result bean with fixed
                // field values goes straight to the report; otherwise the birthday input page
                // opens first.
                if (!FeatureFlags.isFuturePredictLocked() && VipConfigManager.getInstance().canShow(101)) {
                    FuturePredictorResultBean futurePredictorResultBean = new FuturePredictorResultBean();
                    futurePredictorResultBean.age = "24,26,30";
                    futurePredictorResultBean.baby = "2";
                    futurePredictorResultBean.job = "Artist or charitable foundations";
                    futurePredictorResultBean.rich = "84%(Above Average)";
                    futurePredictorResultBean.happy = "76%(Above Average)";
                    ScanInfo scanInfo = new ScanInfo();
                    List<String> imgs = new ArrayList<>();
                    imgs.add(youNoCirclePath);
                    scanInfo.setImgList(imgs);
                    FaceReportActivity.launchWithImages(this, futurePredictorResultBean, scanInfo,
                            youNoCirclePath, "", "any", 10, fromSource);
                } else {
                    BirthdayInfoInputActivity.start(ScanningActivityCopy.this, youNoCirclePath, "any",
                            11, fromSource);
                }
                break;
            case "ACTION_PREDICT_BABY_PARTNER": // 两人同框
                // The same choice for the baby: the report gets a sex from nextInt(10) % 2, which
                // is 0 or 1, or else the baby info input page opens.
                if (!FeatureFlags.isBabyPredictLocked() && VipConfigManager.getInstance().canShow(101)) {
                    BabyPredicResultBean babyPredicResultBean = new BabyPredicResultBean();
                    BabyPredicResultBean.BabyBean babyBean = new BabyPredicResultBean.BabyBean();
                    babyBean.setSex(new Random().nextInt(10) % 2);
                    babyPredicResultBean.setData(babyBean);
                    ScanInfo scanInfo = new ScanInfo();
                    List<String> imgs = new ArrayList<>();
                    imgs.add(youNoCirclePath);
                    imgs.add(partnerImagePath);
                    scanInfo.setImgList(imgs);
                    FaceReportActivity.launchWithImages(this, babyPredicResultBean, scanInfo,
                            youNoCirclePath, partnerImagePath, "any", 10,
                            fromSource);
                } else {
                    BabyInfoInputActivity.start(this, youNoCirclePath, partnerImagePath, "any", 10, fromSource);
                }
                break;
            case "ACTION_AGE_CAMERA":
                // faceBean has to hold the AgeCameraFaceBean parsed in onSuccess, and its key
                // becomes the image key of the report.
                AgeCameraFaceBean ageCameraFaceBean = (AgeCameraFaceBean) faceBean;
                AgeCameraResultBean ageCameraResultBean = FaceDetectApi.buildAgeCameraResult(ageCameraFaceBean, (String) null);
                List<String> ageCameraPaths = new ArrayList<>();
                ageCameraPaths.add(youNoCirclePath);
                ScanInfo ageCameraInfo = new ScanInfo(ageCameraPaths);
                ageCameraInfo.setImgKey(ageCameraFaceBean.getKey());
                FaceReportActivity.launchForResult(this, ageCameraResultBean, ageCameraInfo, 13, fromSource);
                break;
            case "ACTION_ETHNIC":
                FaceReportActivity.launchForResult(this, faceResult, scanInfo, 12, fromSource);
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                // parseTwoFaces orders faceBeans top face first and the couple image puts your
                // face on top, so index 0 is you and index 1 the rival.
                FaceReportActivity.launchForResult(this,
                        FaceDetectApi.buildBeautyContestResult((BeautyContestFaceBean) faceBeans.get(0),
                                (BeautyContestFaceBean) faceBeans.get(1)), scanInfo, 14, fromSource);
                break;
            case "ACTION_EXOTIC_BLEND":
                List<String> exoticBlendPaths = new ArrayList<>();
                exoticBlendPaths.add(youNoCirclePath);
                ScanInfo exoticBlendInfo = new ScanInfo(exoticBlendPaths);
                exoticBlendInfo.setImgKey("");
                FaceReportActivity.launchForResult(this, faceResult, exoticBlendInfo, 15, fromSource);
                break;
            case "ACTION_PREVIOUS_LIFE":
                List<String> previousLifePaths = new ArrayList<>();
                previousLifePaths.add(youNoCirclePath);
                ScanInfo previousLifeInfo = new ScanInfo(previousLifePaths);
                previousLifeInfo.setImgKey("");
                // The same result bean serves several reports, and setType tells the report page
                // which one to show.
                faceResult.setType(BaseFaceResultBean.REPORT_TYPE_PREVIOUS_LIFE);
                FaceReportActivity.launchForResult(this, faceResult, previousLifeInfo, 15, fromSource);
                break;
            case "ACTION_GENDER_SWITCH":
                List<String> genderSwitchPaths = new ArrayList<>();
                genderSwitchPaths.add(youNoCirclePath);
                ScanInfo genderSwitchInfo = new ScanInfo(genderSwitchPaths);
                genderSwitchInfo.setImgKey("");
                faceResult.setType(BaseFaceResultBean.REPORT_TYPE_GENDER_SWITCH);
                FaceReportActivity.launchForResult(this, faceResult, genderSwitchInfo, 17, fromSource);
                break;
            // Actions with no case, such as the aging scanner, open no page but still finish.
            default:
                break;
        }
        finish();
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progress = (Integer) animation.getAnimatedValue();
        } else if (secondProgressAnimator != null && secondProgressAnimator.isRunning()) {
            progress = (Integer) animation.getAnimatedValue() + progressOffset;
        }
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
        // With the feature flag off progressTarget is 100, so the one-second animator alone
        // completes the scan and hands over to the baby input page through openBabyInput.
        if (progress == 100 && !FeatureFlags.isFeatureEnabled()) {
            openBabyInput(false);
        }
    }

    private void openBabyInput(boolean isFemale) {
        // The baby input page opens only after ActionGate.check calls back onAllowed.
        ActionGate.check(this, 1, new ActionGate.Callback() {
            @Override
            public void onAllowed() {
                AgeCameraResultBean ageCameraResultBean = new AgeCameraResultBean();
                List<String> ageCameraPaths = new ArrayList<>();
                ageCameraPaths.add(youNoCirclePath);
                ScanInfo scanInfo = new ScanInfo(ageCameraPaths);
                scanInfo.setImgKey("");
                BabyInfoInputActivity.start(ScanningActivityCopy.this, youNoCirclePath, partnerImagePath, "any", 10, fromSource);
            }
        });
    }

    /**
     * 扫描取消或出错时，停止动画和提示轮播
     */
    @Override
    public void onDialogShown() {
        // FaceDetectApi calls this whenever an error dialog appears, since every dialog call here
        // passes this activity as the listener. isCancelled then suppresses further dialogs and
        // reply handling until the leave or retry listener clears it.
        if (!isCancelled) {
            isCancelled = true;
        }
        if (dotTitleView != null) dotTitleView.stopAnimation();
        if (tipAnimatorSet != null && tipAnimatorSet.isRunning()) {
            tipAnimatorSet.cancel();
        }
        // As in onPause, removeMessages comes after the cancel so the message posted by suit2's
        // end listener is cleared as well.
        tipHandler.removeMessages(30);
        if (youScanView != null) {
            youScanView.stopScanAnimation();
        }
        if (partnerScanView != null) {
            partnerScanView.stopScanAnimation();
        }
        cancelAnimators();
    }

    /**
     * 读取传值
     */
    private void readIntent() {
        Intent intent = getIntent();
        // The mode defaults to single; partner paths and the partner rect are read only for the
        // double layout and stay null otherwise.
        mode = intent.getIntExtra(EXTRA_MODE, MODE_SINGLE);
        action = intent.getStringExtra(EXTRA_ACTION);
        if (mode == MODE_SINGLE) {
            youImagePath = intent.getStringExtra(EXTRA_OUTPUTPATH_YOU);
            youNoCirclePath = intent.getStringExtra(EXTRA_OUTPUTPATH_YOU_NO_CIRCLE);
            youFaceRect = intent.getParcelableExtra(EXTRA_FACE_RECT_YOU);
        } else if (mode == MODE_DOUBLE) {
            youImagePath = intent.getStringExtra(EXTRA_OUTPUTPATH_YOU);
            youNoCirclePath = intent.getStringExtra(EXTRA_OUTPUTPATH_YOU_NO_CIRCLE);
            partnerPath = intent.getStringExtra(EXTRA_OUTPUTPATH_PARTNER);
            partnerImagePath = intent.getStringExtra(EXTRA_OUTPUTPATH_PARTNER_NO_CIRCLE);
            youFaceRect = intent.getParcelableExtra(EXTRA_FACE_RECT_YOU);
            partnerFaceRect = intent.getParcelableExtra(EXTRA_FACE_RECT_PARTNER);
        }
        // fromSource defaults to 0 and is passed unchanged to every report or input page.
        fromSource = getIntent().getIntExtra(EXTRA_FROM, 0);
    }

    private void bindViews() {
        tipView = (TextView) findViewById(R.id.tv_tip);
        quitButton = (ImageView) findViewById(R.id.btn_quit);
        youScanView = (FaceScanAnimView) findViewById(R.id.view_face_scan_you);
        progressText = (TextView) findViewById(R.id.tv_progress);
        dotTitleView = (DotAnimationTextView) findViewById(R.id.title_dot);
        titleView = (TextView) findViewById(R.id.txt_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        if (mode == MODE_DOUBLE) {
            partnerScanView = (FaceScanAnimView) findViewById(R.id.view_face_scan_partner);
        }
        // setInitialTip fills the tip first and setupTipText may then overwrite it: the baby
        // action shows baby_scanning, and the beauty contest keeps its text until the rotation
        // starts.
        setInitialTip();
        setupTipText();
        TextStyler.apply(titleView,tipView);
        setTitleText();
        // Only your scan view reports to this activity, so progress and onFinish come from it
        // alone.
        quitButton.setOnClickListener(this);
        youScanView.setAnimationListener(this);
    }

    private void setTitleText() {
        // The view is looked up again if bindViews has not assigned it; actions without a case,
        // such as the first-photo baby action, show the generic scanning title.
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.txt_title);
        }
        switch (this.action) {
            case "ACTION_PREDICT_BABY_PARTNER": // baby / two faces
                titleView.setText(getString(R.string.future_baby));
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL": // beauty / two faces
                titleView.setText(getString(R.string.text_rival));
                break;
            case "ACTION_AGE_CAMERA": // age camera
                titleView.setText(R.string.age_camera);
                break;
            case "ACTION_ETHNIC": // ethnicity
                titleView.setText(R.string.ethnicity_analyzer);
                break;
            case "ACTION_PREDICT_FUTURE": // future predict
                titleView.setText(R.string.future_predictor);
                break;
            case "ACTION_EXOTIC_BLEND":
                titleView.setText(R.string.exotic_blend);
                break;
            case "ACTION_PREVIOUS_LIFE":
                titleView.setText(R.string.previous_life);
                break;
            case "ACTION_GENDER_SWITCH":
                titleView.setText(R.string.gender_switch);
                break;
            case "ACTION_AGING_SCANNER":
                titleView.setText(R.string.aging_scanner);
                break;
            default:
                titleView.setText(getString(R.string.txt_scanning));
                break;
        }
    }

    private void setupTipText() {
        // The rotation needs the tip's measured height, which is known only after layout, so it is
        // set up in a posted runnable; the first tip change follows 1800 ms later.
        if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            tipView.post(new Runnable() {
                @Override
                public void run() {
                    tipHeight = tipView.getHeight();
                    tipHandler.sendEmptyMessageDelayed(30, 1800);
                    initTipAnimator();
                }
            });
        } else if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            tipView.setText(getText(R.string.baby_scanning));
        } else {
            tipView.setText(getText(R.string.txt_scanning_tip));
        }
    }

    private boolean isEmojiTip() {
        // Tips 0, 2 and 3 end with an emoji; getEmojiDrawable returns null for any other index, so
        // showEmojiTip may only run when this is true.
        return tipIndex == 0 || tipIndex == 2 || tipIndex == 3;
    }

    private Drawable getEmojiDrawable(int tipIndex) {
        Drawable emojiDrawable = null;
        switch (tipIndex) {
            case 0:
                emojiDrawable = getResources().getDrawable(R.drawable.emoji_baby);
                break;
            case 2:
                emojiDrawable = getResources().getDrawable(R.drawable.emoji_kiss);
                break;
            case 3:
                emojiDrawable = getResources().getDrawable(R.drawable.emoji_heart);
                break;
        }
        return emojiDrawable;
    }

    /**
     * The emoji span covers the last character of the tip, so an emoji tip needs at least one
     * character; the drawable is sized to its minimum width and height before it is wrapped.
     */
    private void showEmojiTip() {
        Drawable emojiDrawable = getEmojiDrawable(tipIndex);
        String tipText = tips.get(tipIndex);
        SpannableString spannableString = new SpannableString(tipText);
        emojiDrawable.setBounds(0, 0, emojiDrawable.getMinimumWidth(), emojiDrawable.getMinimumHeight());
        EmojiSpan emojiSpan = new EmojiSpan(emojiDrawable);
        emojiSpan.setAlignment(0);
        spannableString.setSpan(emojiSpan, tipText.length() - 1, tipText.length(), 1);
        tipView.setText(spannableString);
    }

    /**
     * Some tips are excluded per action: 0 and 3 for the second-photo baby action, 1 for the age
     * camera and 2 for the future predictor.
     */
    private boolean shouldSkipTip() {
        boolean shouldSkip = false;
        switch (tipIndex) {
            case 0:
                shouldSkip = action.equals("ACTION_PREDICT_BABY_PARTNER");
                break;
            case 1:
                shouldSkip = action.equals("ACTION_AGE_CAMERA");
                break;
            case 2:
                shouldSkip = action.equals("ACTION_PREDICT_FUTURE");
                break;
            case 3:
                shouldSkip = action.equals("ACTION_PREDICT_BABY_PARTNER");
                break;
        }
        return shouldSkip;
    }

    /**
     * An excluded index moves forward one place with wrap-around, and an index equal to the last
     * one shown also moves on and is checked again by recursion. With four tips, the baby action,
     * a last tip of 1 and a pick of 0: 0 is excluded and becomes 1, which repeats and becomes 2,
     * which passes and is recorded as last.
     */
    private void advanceTipIndex() {
        if (shouldSkipTip()) {
            tipIndex++;
            if (tipIndex == tips.size()) {
                tipIndex = 0;
            }
        }
        if(tipIndex == lastTipIndex) {
            tipIndex++;
            if (tipIndex == tips.size()) {
                tipIndex = 0;
            }
            advanceTipIndex();
        }
        lastTipIndex = tipIndex;
    }

    /**
     * Built once: suit1 slides the tip up by its height while fading it out, then suit2 slides the
     * next tip up from below while fading it in; setDuration gives each child animation 500 ms.
     */
    private void initTipAnimator() {
        if (tipAnimatorSet == null) {
            tipAnimatorSet = new AnimatorSet();
            AnimatorSet suit1 = new AnimatorSet();
            suit1.playTogether(ObjectAnimator.ofFloat(tipView, "translationY", 0f, -tipHeight),
                    ObjectAnimator.ofFloat(tipView, "alpha", 1.0f, 0.0f));
            ObjectAnimator fadeIn0 = ObjectAnimator.ofFloat(tipView, "translationY", tipHeight, 0f);
            ObjectAnimator fadeIn1 = ObjectAnimator.ofFloat(tipView, "alpha", 0.0f, 1.0f);
            AnimatorSet suit2 = new AnimatorSet();
            suit2.playTogether(fadeIn0, fadeIn1);
            suit2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The text is swapped as the fade-in starts, while the view is still invisible
                    // below. The beauty contest shows tips in handler order; other actions go
                    // through advanceTipIndex first.
                    if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                        tipView.setText(tips.get(tipIndex));
                    } else {
                        advanceTipIndex();
                        if (isEmojiTip()) {
                            showEmojiTip();
                        } else {
                            tipView.setText(tips.get(tipIndex));
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Chains the next rotation step; this also runs when the set is cancelled,
                    // which is why pause and error handling remove message 30 afterwards.
                    tipHandler.sendEmptyMessageDelayed(30, 1800);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            tipAnimatorSet.playSequentially(suit1, suit2);
            tipAnimatorSet.setDuration(500);
        }
    }

    private void setInitialTip() {
        // The beauty contest starts with fixed English text, the second-photo baby action with
        // baby_tip, and every other action with the generic scanning tip.
        switch (action) {
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                tipView.setText("Scanning...");
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                tipView.setText(R.string.baby_tip);
                break;
            default:
                tipView.setText(R.string.txt_scanning_tip);
                break;
        }
    }

    /**
     * 加载图片
     *
     * @return 成功或失败
     */
    private boolean loadImages() {
        // Your uploaded photo and its no-circle copy must both decode; only the no-circle copy is
        // shown, scaled so its width fills the scan view. A 300 px view and a 600 px wide photo
        // give a scaleRatio of 0.5.
        try {
            if (mode == MODE_SINGLE) {
                youOriginalBitmap = BitmapFactory.decodeFile(youImagePath);
                youBitmap = BitmapFactory.decodeFile(youNoCirclePath);
                if (youOriginalBitmap == null || youOriginalBitmap.isRecycled()
                        || youBitmap == null || youBitmap.isRecycled()) {
                    throw new Exception("get image error");
                }
                scaleRatio = getResources().getDimension(R.dimen.scan_face_view_single_size) / (youBitmap.getWidth() * 1.0f);
                Bitmap scaledBitmap = scaleBitmap(youBitmap, scaleRatio);
                youScanView.setImageBitmap(scaledBitmap);
                // The full original photo is encoded here, and the exotic blend, previous life and
                // gender switch requests send this string instead of the resized one.
                imageBase64 = BitmapUtils.toBase64(youOriginalBitmap);
            } else if (mode == MODE_DOUBLE) {
                youOriginalBitmap = BitmapFactory.decodeFile(youImagePath);
                youBitmap = BitmapFactory.decodeFile(youNoCirclePath);
                imageBase64 = BitmapUtils.toBase64(youOriginalBitmap);
                partnerBitmap = BitmapFactory.decodeFile(partnerPath);
                if (youOriginalBitmap == null || youOriginalBitmap.isRecycled()
                        || partnerBitmap == null || partnerBitmap.isRecycled()
                        || youBitmap == null || youBitmap.isRecycled()) {
                    throw new Exception("get image error");
                }
                // The partner's displayed photo is scaled with the ratio taken from your photo's
                // width, so both faces use one scale.
                scaleRatio = getResources().getDimension(R.dimen.scan_face_view_double_size) / (youBitmap.getWidth() * 1.0f);
                Bitmap scaledBitmap = scaleBitmap(youBitmap, scaleRatio);
                youScanView.setImageBitmap(scaledBitmap);
                Bitmap partnerNoCircleBitmap = BitmapFactory.decodeFile(partnerImagePath);
                if (partnerNoCircleBitmap == null || partnerNoCircleBitmap.isRecycled()) {
                    throw new Exception("get image error");
                }
                Bitmap partnerScaledBitmap = scaleBitmap(partnerNoCircleBitmap, scaleRatio);
                partnerScanView.setImageBitmap(partnerScaledBitmap);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (!isCancelled) {
                DialogClickListener retryListener = (DialogClickListener) this.retryListener;
                retryListener.setErrorCode(7);
                FaceDetectApi.showErrorDialog(this, getString(R.string.detect_face_error), leaveListener, this.retryListener, this);
            }
            reportFailure("otherClinet");
            return false;
        }
    }

    /**
     * Scales with filtering; a ratio of 0.5 turns a 600 by 800 bitmap into 300 by 400.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        Matrix m = new Matrix();
        m.setScale(ratio, ratio);
        Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), m, true);
        return newBm;
    }

    private void startProgressAnimations() {
        // Both scan animations and the timed bar start together, and the bar climbs only to
        // progressTarget on its own.
        youScanView.startScanAnimation();
        if (partnerScanView != null) {
            partnerScanView.startScanAnimation();
        }
        ValueAnimator animator = getProgressAnimator();
        animator.start();
    }

    private ValueAnimator getProgressAnimator() {
        // Built once and reused on retry and resume. With the feature flag on, the target is a
        // random 40 to 50, since nextInt(11) gives 0 to 10, and onProgress carries the bar the
        // rest of the way; with it off the target is 100.
        if (progressAnimator == null) {
            Random rg = new Random();
            if (FeatureFlags.isFeatureEnabled()) {
                progressTarget = rg.nextInt(11) + 40;
            } else {
                progressTarget = 100;
            }
            progressAnimator = ValueAnimator.ofInt(progressTarget);
            progressAnimator.setDuration(1000);
            progressAnimator.addUpdateListener(this);
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // On cancel the label is redrawn from progress so it matches the last value
                    // written.
                    progressText.setText(progress + "%");
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        return progressAnimator;
    }

    /**
     * take different task based on mode and action
     */
    private void startDetectTask() {
        // requestTime marks the start for latency logging. The two-photo actions use the couple
        // task and the rest the single task; actions without a case, such as the aging scanner,
        // send no request while the bar still runs.
        getModeCode();
        requestTime = System.currentTimeMillis();
        switch (this.action) {
            case "ACTION_PREDICT_BABY_PARTNER":
                createCoupleDetectTask().execute();
                break;
            case "ACTION_PREDICT_FUTURE":
                createFaceDetectTask().execute();
                break;
            case "ACTION_AGE_CAMERA":
                createFaceDetectTask().execute();
                break;
            case "ACTION_ETHNIC":
                createFaceDetectTask().execute();
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                createCoupleDetectTask().execute();
                break;
            case "ACTION_EXOTIC_BLEND":
                createFaceDetectTask().execute();
                break;
            case "ACTION_PREVIOUS_LIFE":
                createFaceDetectTask().execute();
                break;
            case "ACTION_GENDER_SWITCH":
                createFaceDetectTask().execute();
                break;
            default:
                break;
        }
    }

    /**
     * create single face image scan task
     */
    private AsyncTask<Void, Void, Boolean> createFaceDetectTask() {

        return new AsyncTask<Void, Void, Boolean>() {

            // True only means the request was sent, and the reply arrives later in scanCallback.
            // False, for a missing bitmap or an empty encoding, is what onPostExecute receives and
            // turns into the code 7 dialog.
            @Override
            public Boolean doInBackground(Void... params) {
                int mode = getModeCode();
                if (null == youOriginalBitmap || youOriginalBitmap.isRecycled()) {
                    return false;
                }
                String base64 = encodeYouBitmap(youOriginalBitmap, youFaceRect);
                if (null == base64 || base64.equals("")) {
                    return false;
                }
                uploadAndScan(mode, base64);
                return true;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!result) {
                    // isCancelled is set while another error dialog is up, so no second one is
                    // stacked; the failure is tracked either way.
                    if (!isCancelled) {
                        DialogClickListener retryListener = (DialogClickListener) ScanningActivityCopy.this.retryListener;
                        retryListener.setErrorCode(7);
                        FaceDetectApi.showErrorDialog(ScanningActivityCopy.this, getString(R.string.detect_face_error),
                                leaveListener, ScanningActivityCopy.this.retryListener, ScanningActivityCopy.this);
                    }
                    reportFailure("otherClinet");
                }
            }
        };
    }

    /**
     * create couple face image scan task
     */
    private AsyncTask<Void, Void, Boolean> createCoupleDetectTask() {

        return new AsyncTask<Void, Void, Boolean>() {

            // A stacked image that cannot be built, saved or encoded returns false and gets the
            // same code 7 handling.
            @Override
            public Boolean doInBackground(Void... params) {
                if (!buildCoupleImage()) {
                    return false;
                }
                uploadCouple();
                return true;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!result) {
                    if (!isCancelled) {
                        DialogClickListener retryListener = (DialogClickListener) ScanningActivityCopy.this.retryListener;
                        retryListener.setErrorCode(7);
                        FaceDetectApi.showErrorDialog(ScanningActivityCopy.this, getString(R.string.detect_face_error),
                                leaveListener, ScanningActivityCopy.this.retryListener, ScanningActivityCopy.this);
                    }
                    reportFailure("otherClinet");
                }
            }
        };
    }

    /**
     * Stacks the two faces into one picture, yours on top and your partner's below, then shrinks,
     * saves and encodes it into coupleBase64; both bitmaps and both rects must be present. The
     * width is that of the wider face, each half is as tall as the taller face, and faces are
     * centred in their halves. Your 200 by 240 rect and a 180 by 260 partner rect give a 200 by
     * 520 canvas, with you at (0, 10, 200, 250) and the partner at (10, 260, 190, 520).
     */
    private boolean buildCoupleImage() {
        // The file name carries the current time in milliseconds, so each attempt writes a new
        // file in the capture temp folder.
        couplePath = FaceScanActivity.tempPhotoDir + File.separator + System.currentTimeMillis() + "_couple.jpg";
        if (youOriginalBitmap == null || youOriginalBitmap.isRecycled()) {
            return false;
        }
        if (partnerBitmap == null || partnerBitmap.isRecycled()) {
            return false;
        }
        //将两个人脸图组合成一张图，发送给服务器
        if (youFaceRect == null || partnerFaceRect == null) {
            return false;
        }
        int finalWidth = Math.max((int) youFaceRect.width(), (int) partnerFaceRect.width());
        int finalHeight = Math.max((int) youFaceRect.height(), (int) partnerFaceRect.height());
        Bitmap finalBitmap = Bitmap.createBitmap(finalWidth, 2 * (finalHeight), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rectSrc = new Rect((int) youFaceRect.left, (int) youFaceRect.top, (int) youFaceRect.right, (int) youFaceRect.bottom);
        Rect rectDst = new Rect((int) ((finalWidth - youFaceRect.width()) / 2), (int) ((finalHeight - youFaceRect.height()) / 2),
                (int) ((finalWidth - youFaceRect.width()) / 2 + youFaceRect.width()),
                (int) ((finalHeight - youFaceRect.height()) / 2 + youFaceRect.height()));
        // Your face is cut from the uploaded original and the partner's from the partner photo,
        // not from the no-circle copies.
        canvas.drawBitmap(youOriginalBitmap, rectSrc, rectDst, paint);
        rectSrc = new Rect((int) partnerFaceRect.left, (int) partnerFaceRect.top, (int) partnerFaceRect.right, (int) partnerFaceRect.bottom);
        rectDst = new Rect((int) ((finalWidth - partnerFaceRect.width()) / 2),
                (int) ((finalHeight - partnerFaceRect.height()) / 2 + finalHeight),
                (int) ((finalWidth - partnerFaceRect.width()) / 2 + partnerFaceRect.width()),
                (int) ((finalHeight - partnerFaceRect.height()) / 2 + finalHeight + partnerFaceRect.height()));
        canvas.drawBitmap(partnerBitmap, rectSrc, rectDst, paint);

        Bitmap cropFaceBitmap = null;
        int finalHe=finalHeight * 2;
        // A stacked height over maxImageSize is scaled down: 520 gives an imageScale of 500 / 520,
        // about 0.96. For the age camera scaleRatio is divided by it so landmarks in uploaded
        // pixels map back to the display.
        if (finalHe >maxImageSize){
            imageScale = (float)maxImageSize/(float)finalHe;
            Matrix m = new Matrix();
            m.setScale(imageScale, imageScale);
            cropFaceBitmap = Bitmap.createBitmap(finalBitmap, 0, 0,
                    finalBitmap.getWidth(), finalBitmap.getHeight(), m, true);
            if(TextUtils.equals(action,"ACTION_AGE_CAMERA"))
            {
                scaleRatio = scaleRatio  /imageScale;
            }
        }

        // Falls back to the unscaled canvas when no shrink was needed; a null compression, a
        // failed save or a failed encoding returns false.
        compressedBitmap = BitmapUtils.compressToSize(cropFaceBitmap == null ? finalBitmap : cropFaceBitmap, 50);
        if (null == compressedBitmap) return false;
        if (!BitmapUtils.saveBitmapToFile(couplePath, compressedBitmap)) return false;
        try {
            coupleBase64 = BitmapUtils.toBase64(compressedBitmap); //base_64
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Copies the photo at full size into a new bitmap, shrinks it when taller than maxImageSize,
     * compresses it and returns it as Base64, or null on any exception. An 800 by 1200 photo gives
     * an imageScale of 500 / 1200, about 0.417, and an image of about 333 by 500.
     */
    private String encodeYouBitmap(Bitmap bitmap, RectF faceRect)
    {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect rectSrc = new Rect(0, 0, width, height);
            Rect rectDst = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);

            Bitmap cropFaceBitmap = null;

            if (height >maxImageSize){
                float previousScale = imageScale;
                imageScale = (float)maxImageSize/(float)height;
                Matrix m = new Matrix();
                m.setScale(imageScale, imageScale);
                cropFaceBitmap = Bitmap.createBitmap(finalBitmap, 0, 0,
                        finalBitmap.getWidth(), finalBitmap.getHeight(), m, true);
                // Only the first downscale adjusts the age camera ratio, since a retry encodes
                // again and would otherwise divide twice. With scaleRatio 0.3 and imageScale 0.5
                // the ratio becomes 0.6, so a landmark at 100 px in the uploaded image lands at 60
                // px on screen, the same as 200 px in the original times 0.3.
                if(TextUtils.equals(action,"ACTION_AGE_CAMERA") && previousScale == -1)
                {
                    scaleRatio = scaleRatio  /imageScale;
                }
            }

            Bitmap compressedBitmap = BitmapUtils.compressToSize(cropFaceBitmap == null ? finalBitmap : cropFaceBitmap, 50);
            if (null == compressedBitmap) return null;
            if (DebugFlags.isEnabled()) {
                BitmapUtils.saveBitmapToFile(FaceScanActivity.tempPhotoDir + File.separator + System.currentTimeMillis() + "_optimized_single.jpg", compressedBitmap);
            }
            String base64 = BitmapUtils.toBase64(compressedBitmap); //base_64

            // The intermediate bitmaps are recycled once the string is built, while the caller's
            // bitmap is left as it is.
            if (finalBitmap != null && !finalBitmap.isRecycled()) finalBitmap.recycle();
            if (cropFaceBitmap != null && !cropFaceBitmap.isRecycled()) cropFaceBitmap.recycle();
            if (compressedBitmap != null && !compressedBitmap.isRecycled()) compressedBitmap.recycle();
            return base64;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * upload images and get face analysis data as json
     *
     * @param mode   request type code
     * @param base64 encoded face image
     */
    private void uploadAndScan(int mode, String base64) {
        // Age camera and future predictor send the resized base64 with a mode code, ethnicity
        // sends it with your display path for the report, and the three V4 actions send
        // imageBase64 from loadImages; other actions send nothing.
        switch (this.action) {
            case "ACTION_AGE_CAMERA":
                scanCallback.setSecondRequest(false);
                FaceDetectApi.requestFaceCheck(base64, this, scanCallback, mode);
                AnalyticsEvents.trackFaceEvent("aging", "scan", "request", ActionMapper.getAgeType());
                break;
            case "ACTION_ETHNIC":
                List<String> ethnicPaths = new ArrayList<>();
                ethnicPaths.add(youNoCirclePath);
                scanCallback.setImagePaths(ethnicPaths);
                FaceDetectApi.requestEthnicity(base64, this, scanCallback);
                AnalyticsEvents.trackFaceEvent("ethnicity", "scan", "request");
                break;
            case "ACTION_EXOTIC_BLEND":
                scanCallback.setSecondRequest(false);
                FaceDetectApi.checkFaceV4(imageBase64, this, scanCallback);
                AnalyticsEvents.trackFaceEvent("faceSwap", "scan", "request");
                break;
            case "ACTION_PREDICT_FUTURE":
                scanCallback.setSecondRequest(false);
                FaceDetectApi.requestFaceCheck(base64, this, scanCallback, mode);
                AnalyticsEvents.trackFaceEvent("predictor", "scan", "request");
                break;
            case "ACTION_GENDER_SWITCH":
                scanCallback.setSecondRequest(false);
                FaceDetectApi.checkFaceV4(imageBase64, this, scanCallback);
                AnalyticsEvents.trackFaceEvent("genderSwap", "scan", "request");
                break;
            case "ACTION_PREVIOUS_LIFE":
                scanCallback.setSecondRequest(false);
                FaceDetectApi.checkFaceV4(imageBase64, this, scanCallback);
                AnalyticsEvents.trackFaceEvent("pastlife", "scan", "request");
                break;
            default:
                break;
        }
    }

    /**
     * Sends coupleBase64 from buildCoupleImage: the beauty contest with both display paths for the
     * report, the baby action as a face check with mode code 1.
     */
    private void uploadCouple() {
        switch (this.action) {
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                List<String> couplePaths = new ArrayList<>();
                couplePaths.add(youNoCirclePath);
                couplePaths.add(partnerImagePath);
                scanCallback.setImagePaths(couplePaths);
                FaceDetectApi.requestBeauty(coupleBase64, this, scanCallback);
                AnalyticsEvents.trackFaceEvent("beauty", "scan", "request");
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                FaceDetectApi.requestFaceCheck(coupleBase64, this, scanCallback, getModeCode());
                break;
        }
    }

    /**
     * Maps each action to the code used both by the requests and by parseResultByType, from 1 for
     * the second-photo baby action to 8 for the gender switch; any other action gives -1.
     */
    private int getModeCode() {
        int mode = -1;
        switch (this.action) {
            case "ACTION_PREDICT_BABY_PARTNER":
                mode = 1;
                break;
            case "ACTION_PREDICT_FUTURE":
                mode = 2;
                break;
            case "ACTION_AGE_CAMERA":
                mode = 3;
                break;
            case "ACTION_ETHNIC":
                mode = 4;
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                mode = 5;
                break;
            case "ACTION_EXOTIC_BLEND":
                mode = 6;
                break;
            case "ACTION_PREVIOUS_LIFE":
                mode = 7;
                break;
            case "ACTION_GENDER_SWITCH":
                mode = 8;
                break;
        }
        return mode;
    }

    private ResponseCallback scanCallback = new ResponseCallback() {

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // succeeded is reset before each request and set again only after a reply has parsed
            // and been stored.
            succeeded = false;
        }


        @Override
        public void onSuccess(Response response) {
            // Replies that arrive after destroy or while an error dialog is up are dropped.
            if (isDestroyed || isCancelled) return;
            responseTime = System.currentTimeMillis();
            Logger.log(TAG, "request time: " + (responseTime - requestTime));
            try {
                String result = (String) response.body();
                Logger.log(TAG, "detect face response: \n" + result);
                int code;
                List data = new ArrayList();
                // parseResultByType fills data with the parsed beans and returns 1 on success; any
                // other code shows its dialog and is tracked under its tag from getErrorTag.
                code = FaceDetectApi.parseResultByType(result, getModeCode(), data);
                if (code != 1) {
                    if (DebugFlags.isEnabled()) {
                        ToastUtils.show(getErrorTag(code));
                    }
                    if (!isCancelled) {
                        DialogClickListener retryListener = (DialogClickListener) ScanningActivityCopy.this.retryListener;
                        retryListener.setErrorCode(code);
                        FaceDetectApi.showErrorByCode(ScanningActivityCopy.this, code, leaveListener, ScanningActivityCopy.this.retryListener, ScanningActivityCopy.this);
                    }
                    reportFailure(getErrorTag(code));
                } else {
                    // Each case stores what onFinish reads later and, unless the scan view has
                    // already started its own animation, hands the landmarks to the matching view.
                    reportScanSuccess();
                    switch (action) {
                        case "ACTION_PREDICT_FUTURE":
                            faceBean = (AgeCameraFaceBean) data.get(0);
                            if (!animStarted) {
                                bindFaceBean(faceBean, youScanView);
                            }
                            break;
                        case "ACTION_AGE_CAMERA":
                            faceBean = (AgeCameraFaceBean) data.get(0);
                            if (!animStarted) {
                                bindFaceBean(faceBean, youScanView);
                            }
                            break;
                        case "ACTION_ETHNIC":
                            faceResult = (EthnicityResultBean) data.get(0);
                            scanInfo = new ScanInfo(getImagePaths());
                            Logger.log(TAG, "ethnic:: is second request: " + faceResult.isSecondRequest());
                            if (!animStarted) {
                                bindResultBean(faceResult, youScanView);
                            }
                            break;
                        case "ACTION_EXOTIC_BLEND":
                        case "ACTION_PREVIOUS_LIFE":
                        case "ACTION_GENDER_SWITCH":
                            faceResult = (FaceDetectBeanV4) data.get(0);
                            if (!animStarted) {
                                bindResultBean(faceResult, youScanView);
                            }
                            break;
                        case "ACTION_PREDICT_BABY_PARTNER":
                        case "ACTION_BEAUTY_CONTEST_RIVAL":
                            // Needs two faces in data; parseTwoFaces returns them top face first.
                            faceBeans = parseTwoFaces(data);
                            scanInfo = new ScanInfo(getImagePaths());
                            Logger.log(TAG, "beauty:: is second request: " + faceBeans.get(0).isSecondRequest());
                            if (!animStarted) {
                                //先设置下面的view，保证上层view显示在上层
                                bindFaceBean(faceBeans.get(1), partnerScanView);
                                bindFaceBean(faceBeans.get(0), youScanView);
                            }
                            break;
                        default:
                            break;
                    }
                    succeeded = true;
                }
            } catch (Exception e) {
                // Any exception, such as a failed cast or a short face list, is handled as code 4,
                // so retry reruns the scan in place.
                e.printStackTrace();
                if (!isCancelled) {
                    DialogClickListener retryListener = (DialogClickListener) ScanningActivityCopy.this.retryListener;
                    retryListener.setErrorCode(4);
                    FaceDetectApi.showErrorByCode(ScanningActivityCopy.this, 4, leaveListener, ScanningActivityCopy.this.retryListener, ScanningActivityCopy.this);
                }
                reportFailure(getErrorTag(4));
            }
        }

        // Orders two faces by their Y value, smaller first, so the upper face of the stacked
        // couple image, yours, comes first. An element type other than the two handled yields an
        // empty list, and the following get(0) then throws into the code 4 handling.
        private List parseTwoFaces(List data) {
            List parsedData = new ArrayList();
            if (data.get(0) instanceof FaceDetectBean) {
                FaceDetectBean face0 = (FaceDetectBean) data.get(0);
                FaceDetectBean face1 = (FaceDetectBean) data.get(1);
                if (face0.getY() < face1.getY()) {
                    parsedData.add(face0);
                    parsedData.add(face1);
                } else {
                    parsedData.add(face1);
                    parsedData.add(face0);
                }
            } else if (data.get(0) instanceof BeautyContestFaceBean) {
                BeautyContestFaceBean face0 = (BeautyContestFaceBean) data.get(0);
                BeautyContestFaceBean face1 = (BeautyContestFaceBean) data.get(1);
                if (face0.getY() < face1.getY()) {
                    parsedData.add(face0);
                    parsedData.add(face1);
                } else {
                    parsedData.add(face1);
                    parsedData.add(face0);
                }
            }
            return parsedData;
        }

        @Override
        public void onError(Response response) {
            // Request errors always use code 4 with the connection error text, so retry reruns the
            // scan; logging the exception message sits in its own try so a reply without an
            // exception cannot break this handler.
            if (isDestroyed || isCancelled) return;
            responseTime = System.currentTimeMillis();
            Logger.log(TAG, "request time: " + (responseTime - requestTime));
            succeeded = false;
            if (!isCancelled) {
                if (DebugFlags.isEnabled()) {
                    ToastUtils.show("response error");
                }
                DialogClickListener retryListener = (DialogClickListener) ScanningActivityCopy.this.retryListener;
                retryListener.setErrorCode(4);
                FaceDetectApi.showErrorDialog(ScanningActivityCopy.this, getString(R.string.net_connect_error), leaveListener, retryListener, ScanningActivityCopy.this);
            }
            reportFailure("otherOnlineOnError");
            try {
                String errorMsg = response.getException().getMessage();
                Logger.log(TAG, "response erro: " + errorMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Turns a result code into the tag used in failure events and debug toasts; 2, 3, 5 and 6 have
     * their own tags, and any other code, 4 and 7 included, gives otherOnlineOnSuccess.
     */
    private String getErrorTag(int error) {
        String errorTag = "otherOnlineOnSuccess";
        switch (error) {
            case 2:
                errorTag = "noFaceClient";
                break;
            case 3:
                errorTag = "noFaceOnline";
                break;
            case 4:
                errorTag = "otherOnlineOnSuccess";
                break;
            case 5:
                errorTag = "overTime";
                break;
            case 6:
                errorTag = "moreFace";
                break;
            default:
                break;
        }
        return errorTag;
    }


    /**
     * Sets faceBound so onResume does not restart the plain scan, then passes scaleRatio and the
     * face data to the view; for the beauty contest bean only its face contour is passed.
     */
    private void bindFaceBean(BaseFaceScanBean faceBean, FaceScanAnimView animView) {
        faceBound = true;
        if (faceBean instanceof FaceDetectBean) {
            FaceDetectBean faceDetectBean = (FaceDetectBean) faceBean;
            animView.setScaleRatio(scaleRatio);
            animView.setFaceData(faceDetectBean);
        } else if (faceBean instanceof AgeCameraFaceBean) {
            AgeCameraFaceBean commonFaceBean = (AgeCameraFaceBean) faceBean;
            animView.setScaleRatio(scaleRatio);
            animView.setFaceData(commonFaceBean);
        } else if (faceBean instanceof CommonFaceBean) {
            CommonFaceBean commonFaceBean = (CommonFaceBean) faceBean;
            animView.setScaleRatio(scaleRatio);
            animView.setFaceData(commonFaceBean);
        } else if (faceBean instanceof BeautyContestFaceBean) {
            BeautyContestFaceBean commonFaceBean = (BeautyContestFaceBean) faceBean;
            animView.setScaleRatio(scaleRatio);
            animView.setFaceData(commonFaceBean.getFaceContour());
        }
    }

    /**
     * Result beans carry their landmarks inside; ethnicity and V4 results pass them with the same
     * scaleRatio, and any other result type only sets faceBound.
     */
    private void bindResultBean(BaseFaceResultBean faceBean, FaceScanAnimView animView) {
        faceBound = true;
        if (faceBean instanceof EthnicityResultBean) {
            EthnicityResultBean ethnicityResultBean = (EthnicityResultBean) faceBean;
            animView.setScaleRatio(scaleRatio);
            animView.setFaceData(ethnicityResultBean.getLandMark());
        } else if (faceBean instanceof FaceDetectBeanV4) {
            FaceDetectBeanV4 faceDetectBean = (FaceDetectBeanV4) faceBean;
            animView.setScaleRatio(scaleRatio);
            animView.setFaceData(faceDetectBean.getLandMark());
        }
    }
}
