/*
 * Runs the screen between photo capture and a report. It loads the captured photo, or a pair of
 * photos, and plays scan, ring and progress animations. When fake mode is on, or for the aging
 * scanner, it also encodes the image, sends it to a face API and draws the parsed face data on the
 * scan views. Progress comes first from a value animator and then from the "you" scan view once
 * that view reports its own progress. Whichever end is reached (100% in onAnimationUpdate,
 * onFinish, or both aging flags set) picks the next activity by the action string and finishes. An
 * API error dialog sets the shared cancelled flag, which silences callbacks and stops animations
 * until a dialog button clears it.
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.melbera.camera.ui.face.bean.FaceDetectRectBean;
import com.melbera.camera.ui.face.bean.FuturePredictorResultBean;
import com.melbera.camera.ui.face.bean.ScanInfo;
import com.melbera.camera.ui.face.report.FaceReportActivity;
import com.melbera.camera.ui.face.report.FakeFaceReportActivity;
import com.melbera.camera.ui.face.widget.DotAnimationTextView;
import com.melbera.camera.ui.face.widget.FaceScanAnimView;
import com.melbera.camera.util.AsyncTask;

import defaultpackage.BitmapUtils;
import defaultpackage.DensityUtils;
import defaultpackage.DialogClickListener;
import defaultpackage.EventKeys;
import defaultpackage.AnalyticsEvents;
import defaultpackage.DebugFlags;
import defaultpackage.EmojiSpan;
import defaultpackage.ExitDialog;
import defaultpackage.FaceDetectApi;
import defaultpackage.FeatureFlags;
import defaultpackage.Logger;
import defaultpackage.NetworkUtils;
import defaultpackage.ResponseCallback;
import defaultpackage.Response;
import defaultpackage.RewardAdController;
import defaultpackage.TextStyler;
import defaultpackage.ToastUtils;
import defaultpackage.UserSettings;
import defaultpackage.VipConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own progress update listener, the quit button's click listener, the
 * animation listener of the "you" scan view only, and the dialog-shown listener handed to every
 * FaceDetectApi error dialog, so onDialogShown runs whenever any error dialog from this screen
 * appears.
 */
public class ScanningActivity extends XActivity implements ValueAnimator.AnimatorUpdateListener,
        View.OnClickListener, FaceScanAnimView.AnimationListener, FaceDetectApi.DialogShownListener {

    public static final String TAG = "ScanningActivity";
    /**
     * Passed to AnimatorSet.setDuration, which applies it to each child. The fade-out half and the
     * fade-in half of a tip swap therefore last 500 ms each, 1000 ms per swap.
     */
    private final int durationMs = 500;
    /**
     * The only message the handler acts on. Each one starts one tip swap, and the end of that swap
     * posts the next one after 1800 ms, so tips change about every 2.8 seconds while the cycle
     * runs.
     */
    private static final int MSG_UI_UPDATE = 30;

    private TextView tipView, progressText, titleView;
    private ImageView quitButton, scannerImageView;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private FrameLayout facePanel;
    private AnimatorSet tipAnimator;
    private RelativeLayout agingLayout;
    private ImageView agingImageView;
    private TranslateAnimation agingAnimation;
    private DotAnimationTextView dotText;
    private View outerRing, innerRing;

    private List<String> tipList;
    private int tipHeight;
    /**
     * 0 means one face (activity_scanning, "you" view only) and 1 means two faces
     * (activity_scanning_two plus partnerScanView). It is read from EXTRA_MODE and decides which
     * extras, bitmaps and views are loaded.
     */
    private int mode = 0;
    private String action;
    private int fromSource;

    /**
     * youImagePath is the EXTRA_OUTPUTPATH_YOU image, decoded as the upload source.
     * youNoCirclePath is the no-circle image that is shown and passed on to reports. Note that
     * partnerPath holds EXTRA_OUTPUTPATH_PARTNER while partnerImagePath holds the partner's
     * no-circle extra. coupleImagePath is where prepareCoupleImage saves the stacked pair.
     */
    private String youImagePath, partnerImagePath, youNoCirclePath, partnerPath, coupleImagePath;
    /**
     * faceBase64 encodes the full, unscaled "you" source bitmap in loadImages. compositeBase64
     * encodes the stacked two-face image built in prepareCoupleImage.
     */
    private String faceBase64, compositeBase64;
    private Bitmap youSourceBitmap, youBitmap, partnerBitmap, compressedBitmap;
    private RectF youRect, partnerRect;
    private FaceScanAnimView youScanView, partnerScanView;
    /**
     * True from onScanStart until onFinish. While it is true, handleResult still stores results,
     * but the ACTION_PREDICT_FUTURE, ACTION_AGE_CAMERA, ACTION_ETHNIC and two-face cases skip
     * drawing them on the scan views.
     */
    private boolean scanAnimDone;
    /**
     * progress is the percentage on screen. progressBase is added to pulseAnimator values.
     * randomStart is the end value given to progressAnimator: 50 to 60 in fake mode, 99 for the
     * aging scanner, 100 otherwise.
     */
    private int progress, progressBase, randomStart;
    private ValueAnimator progressAnimator, pulseAnimator;
    private ValueAnimator rotateAnimator;

    /**
     * faceBeans holds the two faces of a pair action, sorted by y. currentFace holds the single
     * face for the age camera and future predictor. resultBean holds the other actions' results,
     * and scanInfo holds the image keys that go with them to the report.
     */
    private List<BaseFaceScanBean> faceBeans;
    private BaseFaceScanBean currentFace;
    private BaseFaceResultBean resultBean;
    private ScanInfo scanInfo;
    /**
     * Reset in onResume and in onDestroy. getElapsedTag measures the time bucket sent with the
     * success event from this value.
     */
    private long startTime = 0;
    private long requestStartTime;
    /**
     * Set in onFinish. From then on the quit button does nothing and back goes straight to the
     * entrance instead of asking.
     */
    private boolean finishing = false;
    private long responseTime;
    private boolean destroyed;
    /**
     * scaleRatio is the scan view's size in pixels over the no-circle bitmap's width, and it is
     * given to the scan view with every face bound. For the age camera it is divided by the
     * upload's downscale factor. scaleFactor stays -1 until an upload image has been downscaled,
     * then holds 500 over the original height.
     */
    private float scaleRatio;
    private float scaleFactor = -1;
    /**
     * tipIndex is the tipList entry shown at the next swap. lastTipIndex is the entry shown before
     * it, -1 before the first; advanceTip uses it so the same tip never shows twice in a row.
     */
    private int tipIndex;
    private int lastTipIndex = -1;

    private ExitDialog waitDialog;
    /**
     * Clears cancelled before leaving, so the dialog state no longer blocks callbacks, then opens
     * the entrance screen.
     */
    private DialogInterface.OnClickListener exitListener = new DialogClickListener() {
        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            VdsAgent.onClick(this, dialog, which);
            cancelled = false;
            EntranceActivity.launch((Context) ScanningActivity.this);
        }
    };

    private DialogInterface.OnClickListener retryListener = new DialogClickListener() {
        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            VdsAgent.onClick(this, dialog, which);
            // The code is the one stored with setErrorCode just before the dialog was shown. That
            // is the parse result code from onSuccess, 4 for request, parse or network failures,
            // or 7 when an image could not be loaded or encoded.
            switch (getErrorCode()) {
                case 2:
                case 3:
                case 6:
                case 7:
                    // the photo can't be used, so go back and retake it
                    if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
                        action = "ACTION_PREDICT_BABY_YOU";
                    }
                    if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                        action = "ACTION_BEAUTY_CONTEST_YOU";
                    }

                    FaceScanActivity.startClearTop(ScanningActivity.this, action);
                    break;
                default:
                    // retry request
                    if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                        // The handler calls tipAnimator.start() directly, so the animator must
                        // exist before the message is sent. onDialogShown only cancels the beauty
                        // contest cycle, which restarts here.
                        if (tipAnimator == null) {
                            buildTipAnimation();
                        }
                        messageHandler.sendEmptyMessage(MSG_UI_UPDATE);
                    }
                    // Outside fake mode this restarts only the animations, except for the aging
                    // scanner. In fake mode it sends the request again.
                    startScanning();
                    break;
            }
            // Cleared after the branch so that callbacks from the new attempt pass the cancelled
            // checks.
            cancelled = false;
        }
    };
    /**
     * Set by onDialogShown while an error dialog is up. The response callbacks return early and no
     * second error dialog is shown until a dialog button clears it.
     */
    private boolean cancelled;

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity, and tip swaps run on that thread.
     */
    private Handler messageHandler = new Handler() {

        // Kept across messages: it is the position of the next beauty contest tip, stepping 0, 1,
        // …, size-1, 0.
        private int index = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Loaded once on the first message: the beauty contest tips for
            // ACTION_BEAUTY_CONTEST_RIVAL and the baby tips for any other action.
            if (tipList == null) {
                String[] tips;
                switch (action) {
                    case "ACTION_BEAUTY_CONTEST_RIVAL":
                        tips = getResources().getStringArray(R.array.beauty_contest_tips);
                        break;
                    default:
                        tips = getResources().getStringArray(R.array.baby_tips);
                        break;
                }
                tipList = Arrays.asList(tips);
            }
            if (msg.what == MSG_UI_UPDATE) {
                if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                    tipIndex = new Integer(index);
                    index++;
                    // The beauty contest steps through tips in order and resets to 0 when index
                    // reaches size. Other actions pick a random start, and advanceTip then
                    // adjusts it.
                    if (index == tipList.size()) {
                        index = 0;
                    }
                } else {
                    Random rd = new Random();
                    tipIndex = rd.nextInt(tipList.size());
                }
                // Only starts the swap. The start listener of the second half writes
                // tipList[tipIndex], and its end listener posts the next message.
                tipAnimator.start();
            }
        }
    };


    /**
     * Shared by every upload path. Both onSuccess and onError return at once after onDestroy or
     * while an error dialog is up, so late responses neither update views nor stack dialogs.
     */
    private ResponseCallback faceCallback = new ResponseCallback() {

        /**
         * Handler response data
         * @param data collections of bean with action type
         */
        private void handleResult(List data) {

            // data is filled by parseResultByType. Each case casts its entries to the type that
            // action's parser produces, so a short list or a different type throws and reaches the
            // catch in onSuccess as code 4.
            switch (action) {
                case "ACTION_PREDICT_FUTURE": {
                    currentFace = (AgeCameraFaceBean) data.get(0);
                    if (!scanAnimDone) {
                        bindFaceToView(currentFace, youScanView);
                    }
                    break;
                }
                case "ACTION_AGE_CAMERA": {
                    currentFace = (AgeCameraFaceBean) data.get(0);
                    if (!scanAnimDone) {
                        bindFaceToView(currentFace, youScanView);
                    }
                    break;
                }
                case "ACTION_ETHNIC": {
                    resultBean = (EthnicityResultBean) data.get(0);
                    scanInfo = new ScanInfo(getImageKeys());
                    Logger.debug(TAG, "ethnic:: is second request: "
                            + resultBean.isSecondRequest());
                    if (!scanAnimDone) {
                        bindResultToView(resultBean, youScanView);
                    }
                    break;
                }
                case "ACTION_PREDICT_BABY_PARTNER":
                case "ACTION_BEAUTY_CONTEST_RIVAL": {
                    // prepareCoupleImage puts the "you" face in the upper half of the composite,
                    // so the face with the smaller y after sorting is drawn on the "you" view and
                    // the other on the partner view.
                    faceBeans = sortByY(data);
                    scanInfo = new ScanInfo(getImageKeys());
                    Logger.debug(TAG, "beauty:: is second request: "
                            + faceBeans.get(0).isSecondRequest());
                    if (!scanAnimDone) {
                        bindFaceToView(faceBeans.get(1), partnerScanView);
                        bindFaceToView(faceBeans.get(0), youScanView);
                    }
                    break;
                }
                case "ACTION_EXOTIC_BLEND": {
                    // Unlike the ACTION_ETHNIC case, the exotic blend, previous life and gender
                    // switch cases bind the landmarks whether or not the scan animation has
                    // started.
                    resultBean = (FaceDetectBeanV4) data.get(0);
                    scanInfo = new ScanInfo(getImageKeys());
                    bindResultToView(resultBean, youScanView);
                    break;
                }
                case "ACTION_PREVIOUS_LIFE": {
                    resultBean = (FaceDetectBeanV4) data.get(0);
                    resultBean.setType(FaceDetectBeanV4.REPORT_TYPE_PREVIOUS_LIFE);
                    scanInfo = new ScanInfo(getImageKeys());
                    bindResultToView(resultBean, youScanView);
                    break;
                }
                case "ACTION_GENDER_SWITCH": {
                    resultBean = (FaceDetectBeanV4) data.get(0);
                    resultBean.setType(FaceDetectBeanV4.REPORT_TYPE_GENDER_SWITCH);
                    scanInfo = new ScanInfo(getImageKeys());
                    bindResultToView(resultBean, youScanView);
                    break;
                }
                case "ACTION_AGING_SCANNER": {
                    // Either of the two aging paths may finish first. If progress already reached
                    // 99, agingReady is set and the report opens here. Otherwise onAnimationUpdate
                    // opens it when progress reaches 99. Example: result at 2 s and 99% at about 5
                    // s gives a launch at 5 s from onAnimationUpdate, while a result at 6 s
                    // launches here.
                    FaceDetectRectBean resultBean2 = new FaceDetectRectBean();
                    resultBean2.setList(data);
                    resultBean = resultBean2;
                    scanInfo = new ScanInfo(getImageKeys());
                    List<String> imgKeys = new ArrayList<>();
                    imgKeys.add(youNoCirclePath);
                    ScanInfo scanInfo2 = new ScanInfo(imgKeys);
                    scanInfo2.setImgKey("");
                    agingResultReady = true;
                    if (agingReady && agingResultReady) {
                        FaceReportActivity.launchForResult(ScanningActivity.this, resultBean, scanInfo2,
                                18, fromSource);
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * @param faceBeans Collection of result
         * @return ensure the collection of result always ordered by the position of ordinate-y
         */
        private List sortByY(List faceBeans) {
            // Reads only the first two entries, ascending by y, and equal y puts the second entry
            // first. For any other bean type it returns an empty list, so the following get(0)
            // throws and onSuccess shows error code 4.
            List faceBeenList = new ArrayList<>();
            if (faceBeans.get(0) instanceof FaceDetectBean) {
                FaceDetectBean b1 = (FaceDetectBean) faceBeans.get(0);
                FaceDetectBean b2 = (FaceDetectBean) faceBeans.get(1);
                if (b1.getY() < b2.getY()) {
                    faceBeenList.add(b1);
                    faceBeenList.add(b2);
                } else {
                    faceBeenList.add(b2);
                    faceBeenList.add(b1);
                }
            } else if (faceBeans.get(0) instanceof BeautyContestFaceBean) {
                BeautyContestFaceBean b1 = (BeautyContestFaceBean) faceBeans.get(0);
                BeautyContestFaceBean b2 = (BeautyContestFaceBean) faceBeans.get(1);
                if (b1.getY() < b2.getY()) {
                    faceBeenList.add(b1);
                    faceBeenList.add(b2);
                } else {
                    faceBeenList.add(b2);
                    faceBeenList.add(b1);
                }
            }
            return faceBeenList;
        }

        @Override
        public void onSuccess(Response response) {
            if (destroyed || cancelled) return;
            // Both callbacks record the response time and log the round trip measured from
            // requestStartTime, which startUpload sets.
            responseTime = System.currentTimeMillis();
            long time = (responseTime - requestStartTime);
            Logger.debug(TAG, "request time: " + time);
            // Any exception from parsing or from handleResult, such as a list that is too short or
            // a bad cast, shows the error dialog for code 4, as a request error does.
            try {
                String json = (String) response.body();
                Logger.debug(TAG, "detect face response: \n" + json);
                List data = new ArrayList<>();
                // parse response, handle errors and handle result
                int code = FaceDetectApi.parseResultByType(json, getActionCode(), data);
                if (code == 1) {
                    // Logged before handleResult, so the success event with its elapsed bucket is
                    // sent even when handling the data then throws.
                    reportDetectResult();
                    handleResult(data);
                    requestSuccess = true;
                } else if (code != 1) {
                    if (DebugFlags.isDebug()) {
                        ToastUtils.show(mapCodeToAction(code));
                    }
                    if (!cancelled) {
                        ((DialogClickListener) retryListener).setErrorCode(code);
                        FaceDetectApi.showErrorByCode(ScanningActivity.this,
                                code,
                                exitListener,
                                retryListener,
                                ScanningActivity.this);
                    }
                    // The reason sent is the analytics key for the code, replaced by the network
                    // key when no network is available at that moment.
                    logEvent(mapCodeToAction(code));
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!cancelled) {
                    ((DialogClickListener) retryListener).setErrorCode(4);
                    FaceDetectApi.showErrorByCode(ScanningActivity.this, 4, exitListener, retryListener,
                            ScanningActivity.this);
                }
                logEvent(mapCodeToAction(4));
            }
        }

        @Override
        public void onError(Response response) {
            // A transport-level failure is always treated as code 4. It uses the connection-error
            // dialog text rather than a code-specific one.
            if (destroyed || cancelled) return;
            responseTime = System.currentTimeMillis();
            long time = (responseTime - requestStartTime);
            Logger.debug(TAG, "request time: " + time);
            requestSuccess = false;
            // log error, show error
            if (!cancelled) {
                if (DebugFlags.isDebug()) {
                    ToastUtils.show("response error");
                }
                ((DialogClickListener) retryListener).setErrorCode(4);
                FaceDetectApi.showErrorDialog(ScanningActivity.this,
                        getString(R.string.net_connect_error),
                        exitListener,
                        retryListener,
                        ScanningActivity.this);
            }
            logEvent("otherOnlineOnError");
            // The exception or its message may be missing. The try only guards this debug log, so
            // an exception here never changes the dialog already shown.
            try {
                String errorMsg = response.getException().getMessage();
                Logger.debug(TAG, "response erro: " + errorMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBefore(Request request) {
            // Cleared before every request. onSuccess sets it only after handleResult returns
            // without throwing.
            super.onBefore(request);
            requestSuccess = false;
        }
    };
    /**
     * agingReady is set when progress hits 99 and agingResultReady when the aging result arrives;
     * the second of the two opens the report. scanStopped and progressStopped are recorded in
     * onStop for onResume. faceBound is set by either bind method.
     */
    private boolean agingReady = false;
    private boolean agingResultReady = false;
    private boolean scanStopped = false;
    private boolean progressStopped = false;
    private boolean faceBound = false;

    private boolean flag = true;

    /**
     * Opens the single-face flow (mode 0) with the photo, its no-circle version and the face
     * rectangle, which travels as a parcelable RectF. fromSource is passed on unchanged to every
     * report launch.
     */
    public static void startSingle(Activity context, String action, String
            imagePathYou, String imagePathYouNoCircle, RectF
            realRect, int fromSource) {
        Intent intent = new Intent(context, ScanningActivity.class);
        intent.putExtra("EXTRA_MODE", 0);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU", imagePathYou);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE", imagePathYouNoCircle);
        intent.putExtra("EXTRA_FACE_RECT_YOU", realRect);
        intent.putExtra("EXTRA_FROM", fromSource);
        context.startActivity(intent);
    }

    /**
     * Opens the two-face flow (mode 1). The "Strange" arguments become the partner extras, and the
     * second partner path is the no-circle one that ends up in partnerImagePath.
     */
    public static void startDouble(Activity context, String action, String
            imagePathYou, String imagePathYouNoCircle, String imagePathStrange, String imagePathStrangeNoCircle, RectF realRectYou, RectF
                                           realRectStrange, int fromSource) {
        Intent intent = new Intent(context, ScanningActivity.class);
        intent.putExtra("EXTRA_MODE", 1);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU", imagePathYou);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE", imagePathYouNoCircle);
        intent.putExtra("EXTRA_OUTPUTPATH_PARTNER", imagePathStrange);
        intent.putExtra("EXTRA_OUTPUTPATH_PARTNER_NO_CIRCLE",
                imagePathStrangeNoCircle);
        intent.putExtra("EXTRA_FACE_RECT_YOU", realRectYou);
        intent.putExtra("EXTRA_FACE_RECT_PARTNER", realRectStrange);
        intent.putExtra("EXTRA_FROM", fromSource);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before content is set, so this and the fullscreen
        // flag come before setContentView below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before setContentView because mode picks the layout, and bindViews needs action
        // for the aging layout and the tip text.
        readIntentExtras();
        if (mode == 0) {
            setContentView(R.layout.activity_scanning);
        } else if (mode == 1) {
            setContentView(R.layout.activity_scanning_two);
        }
        bindViews();

        // If loading fails, loadImages has already shown its own dialog, and nothing is started.
        // The network check comes second, so a missing image is reported before a missing
        // connection.
        if (loadImages()) {
            if (!isNetworkConnected()) {
                handleNoNetwork();
                return;
            }
            startScanning();
            submitUnlock();
        }
    }

    private void startScanning() {
        // Outside fake mode only the aging scanner uploads. Other actions run the animations
        // alone, and their result is built in showResultByAction when progress reaches 100.
        if (FeatureFlags.isFakeMode() || TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
            startUpload();
        }
        startScanAnimation();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Once onFinish has run, the quit button is ignored.
        if (finishing) return;
        // The wait dialog is built once and reused on later quit taps and back presses.
        if (waitDialog == null) {
            waitDialog = new ExitDialog(ScanningActivity.this, R.string.wait_one_more_second);
            waitDialog.setListener(new ExitDialog.WaitDialogListener() {
                @Override
                public void onAction(int button) {
                    // The confirm button closes the dialog and scanning goes on. Any other button
                    // leaves for the entrance screen.
                    if (button == ExitDialog.BUTTON_CONFIRM) {
                        waitDialog.dismiss();
                    } else {
                        goToEntrance();
                    }
                }
            });
        }

        waitDialog.show();
    }

    private void goToEntrance() {
        EntranceActivity.launch((Context) ScanningActivity.this);
    }

    @Override
    public void onBackPressed() {
        if (finishing) {
            goToEntrance();
        } else {
            onClick(quitButton);
        }
    }

    /**
     * Whether network is available status
     * @return true means is available
     */
    private boolean isNetworkConnected() {
        // Returns true only when a Wi-Fi or mobile network is CONNECTED. Other network types, or a
        // null ConnectivityManager, count as offline.
        ConnectivityManager connectivity =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                int type = info[i].getType();
                if ((type == ConnectivityManager.TYPE_WIFI
                        || type == ConnectivityManager.TYPE_MOBILE)
                        && info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    private void handleNoNetwork() {
        if (!cancelled) {
            if (DebugFlags.isDebug()) {
                ToastUtils.show("no network");
            }
            ((DialogClickListener) retryListener).setErrorCode(4);
            FaceDetectApi.showErrorByCode(ScanningActivity.this,
                    4,
                    exitListener,
                    retryListener,
                    ScanningActivity.this);
        }
        // checked is true so that the "no_network_from_enter" reason is logged as given instead of
        // being replaced by the network key.
        logEventChecked("no_network_from_enter", true);
    }

    /**
     * @return error type which describes the error status or reason
     */
    private String mapCodeToAction(int code) {
        // Codes 2, 3 and 6 count as a bad face, 5 as the request limit, and 4, 7 and any other
        // code as "other".
        switch (code) {
            case 2:
                return EventKeys.badfaceKey;
            case 3:
                return EventKeys.badfaceKey;
            case 4:
                return EventKeys.otherKey;
            case 5:
                return EventKeys.reqLimitKey;
            case 6:
                return EventKeys.badfaceKey;
            default:
                return EventKeys.otherKey;
        }
    }

    /**
     * Sends the success event with the feature name and the elapsed-time bucket.
     * ACTION_PREDICT_BABY_YOU, ACTION_BEAUTY_CONTEST_YOU and unknown actions send nothing.
     */
    private void reportDetectResult() {
        String time = getElapsedTag();
        if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequSuccKey,
                    new String[]{EventKeys.trendFunKey, "baby", EventKeys.requTimeKey, time});
        } else if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequSuccKey,
                    new String[]{EventKeys.trendFunKey, "beauty", EventKeys.requTimeKey, time});
        } else if (action.equals("ACTION_AGE_CAMERA")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequSuccKey,
                    new String[]{EventKeys.trendFunKey, EventKeys.agingKey,
                            EventKeys.requTimeKey, time});
        } else if (action.equals("ACTION_ETHNIC")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequSuccKey,
                    new String[]{EventKeys.trendFunKey, "ethnicity", EventKeys.requTimeKey, time});
        } else if (action.equals("ACTION_PREDICT_FUTURE")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequSuccKey,
                    new String[]{EventKeys.trendFunKey, "predictor", EventKeys.requTimeKey, time});
        } else if (action.equals("ACTION_EXOTIC_BLEND")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequSuccKey,
                    new String[]{EventKeys.trendFunKey, "faceSwap", EventKeys.requTimeKey, time});
        } else if (action.equals("ACTION_GENDER_SWITCH")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequSuccKey,
                    new String[]{EventKeys.trendFunKey, "genderSwap", EventKeys.requTimeKey, time});
        } else if (action.equals("ACTION_PREVIOUS_LIFE")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequSuccKey,
                    new String[]{EventKeys.trendFunKey, "pastlife", EventKeys.requTimeKey, time});
        } else if (action.equals("ACTION_AGING_SCANNER")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequSuccKey,
                    new String[]{EventKeys.trendFunKey, "howOld", EventKeys.requTimeKey, time});
        }
    }

    /**
     * Checks only the active network's availability. It returns false for a null context or no
     * active network, and logEventChecked uses it to relabel failures.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    private void logEvent(String reason) {
        logEventChecked(reason, false);
    }

    private void logEventChecked(String reason, boolean checked) {
        String code = reason;
        // A failure that happens while offline is logged as a network failure unless the caller
        // already checked the network.
        if (!isNetworkAvailable(this) && !checked) {
            code = EventKeys.networkKey;
        }
        if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequFailKey,
                    new String[]{EventKeys.trendFunKey, "baby", EventKeys.scanFailReasonKey, code});
        } else if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequFailKey,
                    new String[]{EventKeys.trendFunKey, "beauty", EventKeys.scanFailReasonKey, code});
        } else if (action.equals("ACTION_AGE_CAMERA")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequFailKey,
                    new String[]{EventKeys.trendFunKey, EventKeys.agingKey,
                            EventKeys.scanFailReasonKey, code});
        } else if (action.equals("ACTION_ETHNIC")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequFailKey,
                    new String[]{EventKeys.trendFunKey, "ethnicity", EventKeys.scanFailReasonKey, code});
        } else if (action.equals("ACTION_PREDICT_FUTURE")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequFailKey,
                    new String[]{EventKeys.trendFunKey, "predictor", EventKeys.scanFailReasonKey, code});
        } else if (action.equals("ACTION_EXOTIC_BLEND")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequFailKey,
                    new String[]{EventKeys.trendFunKey, "faceSwap", EventKeys.scanFailReasonKey, code});
        } else if (action.equals("ACTION_GENDER_SWITCH")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequFailKey,
                    new String[]{EventKeys.trendFunKey, "genderSwap", EventKeys.scanFailReasonKey, code});
        } else if (action.equals("ACTION_PREVIOUS_LIFE")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequFailKey,
                    new String[]{EventKeys.trendFunKey, "pastlife", EventKeys.scanFailReasonKey, code});
        } else if (action.equals("ACTION_AGING_SCANNER")) {
            AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequFailKey,
                    new String[]{EventKeys.trendFunKey, "howOld", EventKeys.scanFailReasonKey, code});
        }
    }

    /**
     * @return the tag of the range the time elapsed since the page was shown falls in
     */
    private String getElapsedTag() {
        // If startTime was reset by onDestroy, timing starts from now and the bucket is 0 to 4.
        // Example: 5200 ms elapsed gives 5 seconds, which falls in the 4 to 6 bucket. A negative
        // difference from a clock change falls into the 10-plus bucket.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        long dis = System.currentTimeMillis() - startTime;
        int seconds = (int) (dis / 1000);
        if (seconds < 4 && seconds >= 0) {
            return EventKeys.range0to4Key;
        } else if (seconds >= 4 && seconds < 6) {
            return EventKeys.range4to6Key;
        } else if (seconds >= 6 && seconds < 10) {
            return EventKeys.range6to10Key;
        } else {
            return EventKeys.range10PlusKey;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, so the elapsed buckets measure from the last time the screen was
        // shown, not from creation.
        startTime = System.currentTimeMillis();
        reportPageShown();
        if (scanStopped) {
            scanStopped = false;
            if (!cancelled && !finishing) {
                // Restarted only if it was running when the screen stopped. start() runs the
                // animator again from its first value.
                if (progressStopped) {
                    progressAnimator.start();
                }
                // Scan views that got face data meanwhile stay on the mesh.
                if (!faceBound && progressAnimator != null
                        && !TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
                    youScanView.startScanAnimation();
                    if (partnerScanView != null) {
                        partnerScanView.startScanAnimation();
                    }
                }
                // Restarts the beauty contest tip cycle that onStop broke. The hasMessages check
                // keeps two message chains from running at once.
                if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL") && tipAnimator != null
                        && !messageHandler.hasMessages(MSG_UI_UPDATE)) {
                    messageHandler.sendEmptyMessage(MSG_UI_UPDATE);
                }
            }
        }
    }

    private void reportPageShown() {
        switch (action) {
            case "ACTION_PREDICT_BABY_YOU":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey,
                        new String[]{EventKeys.trendFunKey, "baby"});
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey,
                        new String[]{EventKeys.trendFunKey, "baby"});
                break;
            case "ACTION_AGE_CAMERA":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey,
                        new String[]{EventKeys.trendFunKey, EventKeys.agingKey});
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey,
                        new String[]{EventKeys.trendFunKey, "beauty"});
                break;
            case "ACTION_ETHNIC":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey,
                        new String[]{EventKeys.trendFunKey, "ethnicity"});
                break;
            case "ACTION_PREDICT_FUTURE":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey,
                        new String[]{EventKeys.trendFunKey, "predictor"});
                break;
            case "ACTION_EXOTIC_BLEND":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey,
                        new String[]{EventKeys.trendFunKey, "faceSwap"});
                break;
            case "ACTION_GENDER_SWITCH":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey,
                        new String[]{EventKeys.trendFunKey, "genderSwap"});
                break;
            case "ACTION_AGING_SCANNER":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey,
                        new String[]{EventKeys.trendFunKey, "howOld"});
                break;
            case "ACTION_PREVIOUS_LIFE":
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanPageShowKey,
                        new String[]{EventKeys.trendFunKey, "pastlife"});
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        startTime = 0L;
        // Makes any response that arrives after destruction a no-op.
        destroyed = true;

        if (messageHandler != null) {
            if (messageHandler.hasMessages(MSG_UI_UPDATE)) {
                messageHandler.removeMessages(MSG_UI_UPDATE);
            }
            // Pending tip swaps are removed before the handler is dropped, so no queued message
            // runs after destruction.
            messageHandler = null;
        }
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // The listeners are removed before cancel so that cancelling calls neither
            // onAnimationCancel, which writes progressText, nor this activity's update listener.
            progressAnimator.removeAllListeners();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        if (scannerImageView != null) {
            scannerImageView.clearAnimation();
        }
        if (rotateAnimator != null) {
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.cancel();
        }
        if (youScanView != null) {
            youScanView.stopScanAnimation();
        }
        if (partnerScanView != null) {
            partnerScanView.stopScanAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dotText.stopAnimation();
        if (tipAnimator != null) {
            if (tipAnimator.isRunning()) {
                tipAnimator.cancel();
            }
        }
        messageHandler.removeMessages(MSG_UI_UPDATE);
        // Timers stop when the page is hidden. onResume restarts them when the page is shown
        // again.
        scanStopped = true;
        // Must be read before stopAnimations cancels the animator, otherwise it would always be
        // false and onResume would never restart progress.
        progressStopped = progressAnimator != null && progressAnimator.isRunning();
        stopAnimations();
        youScanView.stopScanAnimation();
        if (partnerScanView != null) {
            partnerScanView.stopScanAnimation();
        }
    }

    /**
     * cancel stops at the current value instead of jumping to the end, so the shown percentage
     * stays where it was. In fake mode that is below 100, and in non-fake mode the 100% launch in
     * onAnimationUpdate does not fire.
     */
    private void stopAnimations() {
        if (progressAnimator != null) {
            if (progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
        }
        if (pulseAnimator != null) {
            if (pulseAnimator.isRunning()) {
                pulseAnimator.cancel();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    @Override
    public void onScanStart() {
        Logger.debug(TAG, "scan anim start");
        // From here until onFinish, handleResult skips drawing results on the views for the
        // actions that check scanAnimDone.
        scanAnimDone = true;
    }

    @Override
    public void onProgress(float progress) {
        // The "you" view now drives the bar, so the value animator is cancelled to keep two
        // sources from writing the percentage.
        if (progressAnimator != null) {
            if (progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
        }
        // The view's fraction is spread over what is left above the last animator value. Example:
        // progress 55 and fraction 0.5 give (45 × 0.5) + 55 = 77, shown as "77%".
        int drawProgress = (int) ((100 - this.progress) * progress) + this.progress;
        progressText.setText(drawProgress + "%");
        progressBar.setProgress(drawProgress);
    }

    @Override
    public void onFinish() {
        // Reached through the "you" scan view's listener. It shows 100%, marks the page as
        // finishing, closes any open quit dialog, opens the action's next screen and then
        // finishes.
        scanAnimDone = false;
        progress = 100;
        progressText.setText("100%");
        progressBar.setProgress(progress);
        finishing = true;
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        switch (action) {
            case "ACTION_PREDICT_FUTURE": {
                // When the feature is locked, or the VIP check for 101 fails, the user goes to the
                // birthday input screen. Otherwise a report opens with fixed result values and the
                // no-circle photo as its only image.
                if (FeatureFlags.isFuturePredictorLocked()
                        || !VipConfigManager.getInstance().canShow(101)) {
                    BirthdayInfoInputActivity.start(this, youNoCirclePath,
                            "any", 11,
                            fromSource);
                } else {
                    FuturePredictorResultBean future = new FuturePredictorResultBean();
                    future.age = "24,26,30";
                    future.baby = "2";
                    future.job = "Artist or charitable foundations";
                    future.rich = "84%(Above Average)";
                    future.happy = "76%(Above Average)";
                    ScanInfo info1 = new ScanInfo();
                    List<String> images1 = new ArrayList<>();
                    images1.add(youNoCirclePath);
                    info1.setImgList(images1);
                    FaceReportActivity.launchWithImages(this, future, info1, youNoCirclePath,
                            "", "any",
                            10, fromSource);
                }
                break;
            }
            case "ACTION_PREDICT_BABY_PARTNER": {
                if (FeatureFlags.isBabyPredictorLocked() || !VipConfigManager.getInstance().canShow(101)) {
                    BabyInfoInputActivity.start(this, youNoCirclePath, partnerImagePath,
                            "any", 10, fromSource);
                } else {
                    BabyPredicResultBean baby = new BabyPredicResultBean();
                    BabyPredicResultBean.BabyBean bean = new BabyPredicResultBean.BabyBean();
                    // nextInt(10) gives 0 to 9, and % 2 turns that into 0 or 1 with equal odds.
                    bean.setSex(new Random().nextInt(10) % 2);
                    baby.setData(bean);
                    ScanInfo info = new ScanInfo();
                    List<String> images = new ArrayList<>();
                    images.add(youNoCirclePath);
                    images.add(partnerImagePath);
                    info.setImgList(images);
                    FaceReportActivity.launchWithImages(this, baby, info, youNoCirclePath,
                            partnerImagePath, "any",
                            10, fromSource);
                }
                break;
            }
            case "ACTION_AGE_CAMERA": {
                // Relies on currentFace having been set by handleResult from the age camera
                // response. The report gets the face's key as its image key.
                AgeCameraFaceBean bean = (AgeCameraFaceBean) currentFace;
                AgeCameraResultBean ageResult = FaceDetectApi.buildAgeCameraResult(bean, (String) null);
                List<String> imgKeys = new ArrayList<>();
                imgKeys.add(youNoCirclePath);
                ScanInfo scanInfo2 = new ScanInfo(imgKeys);
                scanInfo2.setImgKey(bean.getKey());
                FaceReportActivity.launchForResult(this, ageResult, scanInfo2,
                        13, fromSource);
                break;
            }
            // Uses the resultBean and scanInfo that handleResult stored from the ethnicity
            // response.
            case "ACTION_ETHNIC":
                FaceReportActivity.launchForResult(this, resultBean, scanInfo,
                        12, fromSource);
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                // The two faces go in sorted order: index 0 is the upper, "you" face of the
                // composite.
                FaceReportActivity
                        .launchForResult(ScanningActivity.this,
                                FaceDetectApi.buildBeautyContestResult(
                                        (BeautyContestFaceBean) faceBeans.get(0),
                                        (BeautyContestFaceBean) faceBeans.get(1)
                                ), scanInfo, 14,
                                fromSource);
                break;
            case "ACTION_EXOTIC_BLEND": {
                // Exotic blend, previous life and gender switch each send the report a fresh
                // ScanInfo with the no-circle path and an empty key, not the scanInfo built in
                // handleResult.
                List<String> imgKeys1 = new ArrayList<>();
                imgKeys1.add(youNoCirclePath);
                ScanInfo scanInfo3 = new ScanInfo(imgKeys1);
                scanInfo3.setImgKey("");
                FaceReportActivity.launchForResult(this, resultBean, scanInfo3,
                        15, fromSource);
                break;
            }
            case "ACTION_PREVIOUS_LIFE": {
                List<String> imgKeys2 = new ArrayList<>();
                imgKeys2.add(youNoCirclePath);
                ScanInfo scanInfo4 = new ScanInfo(imgKeys2);
                scanInfo4.setImgKey("");
                FaceReportActivity.launchForResult(this, resultBean, scanInfo4,
                        15, fromSource);
                break;
            }
            case "ACTION_GENDER_SWITCH": {
                List<String> imgKeys3 = new ArrayList<>();
                imgKeys3.add(youNoCirclePath);
                ScanInfo scanInfo5 = new ScanInfo(imgKeys3);
                scanInfo5.setImgKey("");
                FaceReportActivity.launchForResult(this, resultBean, scanInfo5,
                        17, fromSource);
                break;
            }
            default:
                break;
        }
        // Runs for every action, including those with no case, so the page always closes here.
        finish();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Takes the value from progressAnimator when it is running. Otherwise it takes
        // progressBase plus the pulse value.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progress = (Integer) animation.getAnimatedValue();
        } else if (pulseAnimator != null && pulseAnimator.isRunning()) {
            progress = progressBase + ((Integer) animation.getAnimatedValue()).intValue();
        }
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);

        // Outside fake mode this 100% is where results are shown. In fake mode the animator stops
        // at 50 to 60, and onFinish ends the page instead.
        if (progress == 100 && !FeatureFlags.isFakeMode()) {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            showResultByAction();
        }
        // The aging animator ends at 99 with accelerate-decelerate easing. Reaching it marks the
        // animation side ready, and the report opens now if the result has already arrived.
        if (progress == 99 && TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
            agingReady = true;
            List<String> imgKeys = new ArrayList<>();
            imgKeys.add(youNoCirclePath);
            ScanInfo scanInfo2 = new ScanInfo(imgKeys);
            scanInfo2.setImgKey("");
            if (agingReady && agingResultReady) {
                FaceReportActivity.launchForResult(this, resultBean, scanInfo2,
                        18, fromSource);
                finish();
            }
        }
    }

    /**
     * Builds each result locally, because outside fake mode only the aging scanner uploads.
     * ACTION_PREDICT_BABY_YOU, ACTION_PREDICT_FUTURE, ACTION_BEAUTY_CONTEST_YOU and unknown
     * actions open nothing and only finish.
     */
    private void showResultByAction() {
        switch (action) {
            case "ACTION_AGE_CAMERA": {
                AgeCameraResultBean bean3 = new AgeCameraResultBean();
                List<String> list = new ArrayList<>();
                list.add(youNoCirclePath);
                ScanInfo info2 = new ScanInfo(list);
                info2.setImgKey("");
                FaceReportActivity.launchForResult(this, bean3, info2,
                        13, fromSource);
                break;
            }
            case "ACTION_ETHNIC": {
                resultBean = EthnicityResultBean.newFakeData();
                List<String> list1 = new ArrayList<>();
                list1.add(youImagePath);
                scanInfo = new ScanInfo(list1);
                FakeFaceReportActivity.start(this, resultBean, scanInfo,
                        12, fromSource, action);
                break;
            }
            case "ACTION_BEAUTY_CONTEST_RIVAL":
            case "ACTION_PREDICT_BABY_PARTNER": {
                BabyPredicResultBean baby = new BabyPredicResultBean();
                BabyPredicResultBean.BabyBean bean = new BabyPredicResultBean.BabyBean();
                bean.setSex(new Random().nextInt(10) % 2);
                baby.setData(bean);
                ScanInfo info = new ScanInfo();
                List<String> images = new ArrayList<>();
                images.add(youNoCirclePath);
                images.add(partnerImagePath);
                info.setImgList(images);
                // Both pair actions go to the partner report with the two source images, the
                // partner source path, the mode and both face rectangles.
                FakeFaceReportActivity.startWithPartner(this, baby, info, youImagePath,
                        partnerPath, "any",
                        10,
                        fromSource, action, mode, youRect, partnerRect);
                break;
            }
            case "ACTION_EXOTIC_BLEND": {
                resultBean = new FaceDetectBeanV4();
                List<String> list2 = new ArrayList<>();
                list2.add(youImagePath);
                scanInfo = new ScanInfo(list2);
                FaceReportActivity.launchForResult(this, resultBean, scanInfo,
                        13, fromSource);
                break;
            }
            case "ACTION_PREVIOUS_LIFE": {
                resultBean = new FaceDetectBeanV4();
                resultBean.setType(FaceDetectBeanV4.REPORT_TYPE_PREVIOUS_LIFE);
                List<String> list3 = new ArrayList<>();
                list3.add(youImagePath);
                scanInfo = new ScanInfo(list3);
                FakeFaceReportActivity.start(this, resultBean, scanInfo,
                        12, fromSource, action);
                break;
            }
            case "ACTION_GENDER_SWITCH": {
                resultBean = new FaceDetectBeanV4();
                resultBean.setType(FaceDetectBeanV4.REPORT_TYPE_GENDER_SWITCH);
                List<String> list4 = new ArrayList<>();
                list4.add(youImagePath);
                scanInfo = new ScanInfo(list4);
                FaceReportActivity.launchForResult(this, resultBean, scanInfo,
                        13, fromSource);
                break;
            }
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_FUTURE":
            case "ACTION_BEAUTY_CONTEST_YOU":
            default:
                break;
        }
        finish();
    }

    @Override
    public void onDialogShown() {
        // Called when any error dialog appears. It blocks callbacks and stops every animation and
        // the tip chain, freezing the bar at its current value until a dialog button retries or
        // exits.
        if (!cancelled) {
            cancelled = true;
        }
        if (dotText != null) {
            dotText.stopAnimation();
        }
        if (tipAnimator != null) {
            if (tipAnimator.isRunning()) {
                tipAnimator.cancel();
            }
        }
        messageHandler.removeMessages(MSG_UI_UPDATE);
        if (youScanView != null) {
            youScanView.stopScanAnimation();
        }
        if (partnerScanView != null) {
            partnerScanView.stopScanAnimation();
        }
        stopAnimations();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing EXTRA_MODE means single-face, and a missing EXTRA_FROM means 0.
        mode = intent.getIntExtra("EXTRA_MODE", 0);
        action = intent.getStringExtra("EXTRA_ACTION");
        if (mode == 0) {
            youImagePath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU");
            youNoCirclePath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE");
            youRect = intent.getParcelableExtra("EXTRA_FACE_RECT_YOU");
        } else if (mode == 1) {
            youImagePath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU");
            youNoCirclePath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE");
            partnerPath = intent.getStringExtra("EXTRA_OUTPUTPATH_PARTNER");
            partnerImagePath = intent.getStringExtra("EXTRA_OUTPUTPATH_PARTNER_NO_CIRCLE");
            youRect = intent.getParcelableExtra("EXTRA_FACE_RECT_YOU");
            partnerRect = intent.getParcelableExtra("EXTRA_FACE_RECT_PARTNER");
        }
        fromSource = getIntent().getIntExtra("EXTRA_FROM", 0);
    }

    private void bindViews() {
        tipView = (TextView) findViewById(R.id.tv_tip);
        quitButton = (ImageView) findViewById(R.id.btn_quit);
        youScanView = (FaceScanAnimView) findViewById(R.id.view_face_scan_you);
        progressText = (TextView) findViewById(R.id.tv_progress);
        dotText = (DotAnimationTextView) findViewById(R.id.title_dot);
        titleView = (TextView) findViewById(R.id.txt_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        if (mode == 1) {
            // Looked up only in mode 1. In mode 0 the partner view stays null, which is why every
            // use of it is null-checked.
            partnerScanView = (FaceScanAnimView) findViewById(R.id.view_face_scan_partner);
        }
        facePanel = (FrameLayout) findViewById(R.id.face_scan_panel);
        agingImageView = (ImageView) findViewById(R.id.iv_aging_scanner);
        progressLayout = (RelativeLayout) findViewById(R.id.layout_progress);
        agingLayout = (RelativeLayout) findViewById(R.id.layout_aging_scanner);
        scannerImageView = (ImageView) findViewById(R.id.iv_scanner);
        outerRing = findViewById(R.id.iv_bg_outer);
        innerRing = findViewById(R.id.iv_bg_inner);
        // Example: with a 1920 px screen and 16 dp = 48 px, the aging layout is 1920 − 96 = 1824
        // px tall, and the progress layout is placed below it.
        if (TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
            // the aging scanner uses its own layout instead of the face panel
            facePanel.setVisibility(View.GONE);
            agingLayout.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) progressLayout.getLayoutParams())
                    .addRule(RelativeLayout.BELOW, R.id.layout_aging_scanner);
            agingLayout.getLayoutParams().height =
                    DensityUtils.getScreenHeight() - DensityUtils.dpToPx(16.0F) * 2;
        } else {
            if (facePanel != null) {
                facePanel.setVisibility(View.VISIBLE);
            }
            if (agingLayout != null) {
                agingLayout.setVisibility(View.GONE);
            }
        }
        // setTipText runs after setInitialTip and overwrites it for every action except the beauty
        // contest, which keeps "Scanning..." until the first swap.
        setInitialTip();
        setTipText();
        TextStyler.applyTextStyle(titleView, tipView);

        setTitleText();
        quitButton.setOnClickListener(this);
        // Only the "you" view reports scan progress and the finish, so the partner view's timing
        // never drives the page.
        youScanView.setAnimationListener(this);

    }

    private void setTitleText() {
        // Looks the title view up again if it is missing.
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.txt_title);
        }
        switch (action) {
            case "ACTION_PREDICT_BABY_PARTNER":
                titleView.setText(getString(R.string.future_baby));
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                titleView.setText(getString(R.string.text_rival));
                break;
            case "ACTION_AGE_CAMERA":
                titleView.setText(R.string.age_camera);
                break;
            case "ACTION_ETHNIC":
                titleView.setText(R.string.ethnicity_analyzer);
                break;
            case "ACTION_PREDICT_FUTURE":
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

    private void setTipText() {
        if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            // Posted so that getHeight runs after layout and returns the measured height that
            // buildTipAnimation slides the tip by. The first swap comes 1800 ms later.
            tipView.post(new Runnable() {
                @Override
                public void run() {
                    tipHeight = tipView.getHeight();
                    messageHandler.sendEmptyMessageDelayed(MSG_UI_UPDATE, 1800);
                    buildTipAnimation();
                }
            });
        } else if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            tipView.setText(getText(R.string.baby_scanning));
        } else {
            tipView.setText(getText(R.string.txt_scanning_tip));
        }
    }

    private boolean shouldShowEmoji() {
        // These are exactly the indices getEmojiDrawable has a drawable for. Any other index would
        // yield null and fail in showEmojiTip.
        return tipIndex == 0 || tipIndex == 2 || tipIndex == 3;
    }

    private Drawable getEmojiDrawable(int index) {
        Drawable drawable = null;
        switch (index) {
            case 0:
                drawable = getResources().getDrawable(R.drawable.emoji_baby);
                break;
            case 2:
                drawable = getResources().getDrawable(R.drawable.emoji_kiss);
                break;
            case 3:
                drawable = getResources().getDrawable(R.drawable.emoji_heart);
                break;
        }
        return drawable;
    }

    private void showEmojiTip() {
        Drawable emojiDrawable = getEmojiDrawable(tipIndex);
        String tip = tipList.get(tipIndex);
        SpannableString spannableString = new SpannableString(tip);
        // The drawable is sized to its minimum width and height. The tip must be non-empty,
        // because the span covers its last character.
        emojiDrawable.setBounds(0, 0, emojiDrawable.getMinimumWidth(), emojiDrawable.getMinimumHeight());
        EmojiSpan spannableLayout = new EmojiSpan(emojiDrawable);
        spannableLayout.setVerticalAlignment(0);
        // the emoji replaces the last character of the tip
        spannableString.setSpan(spannableLayout, tip.length() - 1, tip.length(), 1);
        tipView.setText(spannableString);
    }

    /**
     * @return whether the current tip is about the feature being scanned
     */
    private boolean isTipRelevant() {
        // Index 0 or 3 match the baby partner action, 1 the age camera and 2 the future predictor.
        // Any other index or action gives false.
        boolean b = false;
        switch (tipIndex) {
            case 0:
                if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
                    b = true;
                }
                break;
            case 1:
                if (action.equals("ACTION_AGE_CAMERA")) {
                    b = true;
                }
                break;
            case 2:
                if (action.equals("ACTION_PREDICT_FUTURE")) {
                    b = true;
                }
                break;
            case 3:
                if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
                    b = true;
                }
                break;
            default:
                b = false;
                break;
        }
        return b;
    }

    private void advanceTip() {
        // Example with 4 tips, the baby partner action, a random pick of 0 and a last tip of 1:
        // index 0 is relevant, so it moves to 1. That equals the last tip, so it moves to 2 and
        // recurses; 2 is neither relevant nor equal to 1, so tip 2 is shown and becomes the last.
        if (isTipRelevant()) {
            tipIndex++;
            if (tipIndex == tipList.size()) {
                tipIndex = 0;
            }
        }
        if (tipIndex == lastTipIndex) {
            tipIndex++;
            if (tipIndex == tipList.size()) {
                tipIndex = 0;
            }
            advanceTip();
        }
        lastTipIndex = tipIndex;
    }

    private void buildTipAnimation() {
        // Built only once. It keeps the tipHeight it was built with, so building it before layout
        // (height 0) leaves only the fade.
        if (tipAnimator == null) {
            tipAnimator = new AnimatorSet();
            AnimatorSet sub1 = new AnimatorSet();
            // The first half moves the tip up by its height while fading it out.
            sub1.playTogether(ObjectAnimator.ofFloat(tipView, "translationY", 0, -tipHeight),
                    ObjectAnimator.ofFloat(tipView, "alpha", 1, 0));
            // The second half brings the tip back from one height below while fading it in.
            ObjectAnimator yAnimator2 = ObjectAnimator.ofFloat(tipView, "translationY", tipHeight, 0);
            ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(tipView, "alpha", 0, 1);
            AnimatorSet sub2 = new AnimatorSet();
            sub2.playTogether(yAnimator2, alphaAnimator2);
            sub2.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // The text changes when the second half starts, while the tip is invisible and
                    // below its place.
                    if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                        tipView.setText(tipList.get(tipIndex));
                    } else {
                        advanceTip();
                        if (shouldShowEmoji()) {
                            showEmojiTip();
                        } else {
                            tipView.setText(tipList.get(tipIndex));
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Chains the next swap, so the cycle runs until messages are removed or the
                    // handler is dropped.
                    messageHandler.sendEmptyMessageDelayed(MSG_UI_UPDATE, 1800);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            tipAnimator.playSequentially(sub1, sub2);
            tipAnimator.setDuration(durationMs);
        }
    }

    private void setInitialTip() {
        switch (action) {
            case "ACTION_PREDICT_BABY_PARTNER":
                tipView.setText(R.string.baby_tip);
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                tipView.setText("Scanning...");
                break;
            default:
                tipView.setText(R.string.txt_scanning_tip);
        }
    }

    private boolean loadImages() {
        try {
            if (mode == 0) {
                // Example: if the single-face view size is 300 px and the no-circle bitmap is 600
                // px wide, scaleRatio is 0.5 and the shown bitmap is 300 px wide. The upload
                // source is encoded whole into faceBase64.
                youSourceBitmap = BitmapFactory.decodeFile(youImagePath);
                youBitmap = BitmapFactory.decodeFile(youNoCirclePath);
                if (youSourceBitmap == null || youSourceBitmap.isRecycled()
                        || youBitmap == null || youBitmap.isRecycled()) {
                    throw new Exception("get image error");
                }
                scaleRatio = getResources().getDimension(R.dimen.scan_face_view_single_size)
                        / (youBitmap.getWidth() * 1.0f);
                Bitmap fitScaleBitmap = scaleBitmap(youBitmap, scaleRatio);
                if (TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
                    agingImageView.setImageBitmap(fitScaleBitmap);
                    youScanView.setImageBitmap(fitScaleBitmap);
                } else {
                    youScanView.setImageBitmap(fitScaleBitmap);
                }
                faceBase64 = BitmapUtils.toBase64(youSourceBitmap);
            } else if (mode == 1) {
                youSourceBitmap = BitmapFactory.decodeFile(youImagePath);
                youBitmap = BitmapFactory.decodeFile(youNoCirclePath);
                faceBase64 = BitmapUtils.toBase64(youSourceBitmap);
                partnerBitmap = BitmapFactory.decodeFile(partnerPath);
                if (youSourceBitmap == null || youSourceBitmap.isRecycled()
                        || partnerBitmap == null || partnerBitmap.isRecycled()
                        || youBitmap == null || youBitmap.isRecycled()) {
                    throw new Exception("get image error");
                }
                scaleRatio = getResources()
                        .getDimension(R.dimen.scan_face_view_double_size)
                        / (youBitmap.getWidth() * 1.0f);
                Bitmap scaledYouBitmap = scaleBitmap(youBitmap, scaleRatio);
                youScanView.setImageBitmap(scaledYouBitmap);
                // The partner's no-circle image is scaled by the "you" image's ratio, so both
                // views share one scale.
                Bitmap partBitmap = BitmapFactory.decodeFile(partnerImagePath);
                if (partBitmap == null || partBitmap.isRecycled()) {
                    throw new Exception("get image error");
                }
                Bitmap scaledPartBitmap = scaleBitmap(partBitmap, scaleRatio);
                partnerScanView.setImageBitmap(scaledPartBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any decode failure or exception shows the face-error dialog with code 7, which sends
            // the user back to capture on retry, and returns false so scanning never starts.
            if (!cancelled) {
                ((DialogClickListener) retryListener).setErrorCode(7);
                FaceDetectApi.showErrorDialog(this, getString(R.string.detect_face_error),
                        exitListener, retryListener, this);
            }
            logEvent("otherClinet");
            return false;
        }
        return true;
    }

    private Bitmap scaleBitmap(Bitmap bitmap, float scaleRatio) {
        // Scales uniformly with filtering. Example: a 600×800 bitmap at 0.5 gives a 300×400
        // bitmap.
        Matrix matrix = new Matrix();
        matrix.setScale(scaleRatio, scaleRatio);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Starts the scanning animation that fits the current action, then the progress animation
     */
    private void startScanAnimation() {
        // Other actions animate the scan views and the rotating rings. The aging scanner only
        // sweeps the scanner image across its own layout.
        if (!TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
            youScanView.startScanAnimation();
            if (partnerScanView != null) {
                partnerScanView.startScanAnimation();
            }
            startRotation();
        } else {
            // Moves horizontally from −50% to 90% of the parent's width with no vertical motion,
            // looping every 1500 ms at constant speed.
            agingAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.5f, Animation
                    .RELATIVE_TO_PARENT, 0.9f, Animation.ABSOLUTE, 0, Animation
                    .ABSOLUTE, 0);
            agingAnimation.setDuration(1500);
            agingAnimation.setRepeatCount(Animation.INFINITE);
            agingAnimation.setRepeatMode(Animation.RESTART);
            agingAnimation.setInterpolator(new LinearInterpolator());
            scannerImageView.setAnimation(agingAnimation);
        }
        // Both branches start the progress animator, which is shared and built only once.
        ensureProgressAnimator().start();
    }

    private ValueAnimator ensureProgressAnimator() {
        if (progressAnimator == null) {
            // nextInt(11) + 50 gives an end value of 50 to 60. With a single value,
            // ValueAnimator.ofInt animates from 0 up to it, here over 2000 ms, leaving the rest of
            // the bar to the scan view's progress.
            if (FeatureFlags.isFakeMode() && !TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
                randomStart = new Random().nextInt(11) + 50;
                progressAnimator = ValueAnimator.ofInt(randomStart);
                progressAnimator.setDuration(2000);
            } else if (TextUtils.equals(action, "ACTION_AGING_SCANNER")) {
                randomStart = 99;
                progressAnimator = ValueAnimator.ofInt(randomStart);
                progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                progressAnimator.setDuration(5000);
            } else {
                randomStart = 100;
                progressAnimator = ValueAnimator.ofInt(randomStart);
                progressAnimator.setDuration(5000);
            }

            // Every value goes through onAnimationUpdate, which also detects the 100% and 99%
            // ends.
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
                    // Keeps the label in step with the last value when the animator is cancelled.
                    progressText.setText(progress + "%");
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        return progressAnimator;
    }

    private void startRotation() {
        // Runs once and only when both rings exist. One turn takes 1000 ms, with the outer ring
        // turning forward and the inner ring backward.
        if (outerRing != null && innerRing != null && rotateAnimator == null) {
            rotateAnimator = ValueAnimator.ofFloat(360);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float rotation = (Float) animation.getAnimatedValue();
                    outerRing.setRotation(rotation);
                    innerRing.setRotation(-rotation);

                    if (outerRing != null && innerRing != null) {
                        outerRing.setRotation(rotation);
                        innerRing.setRotation(-rotation);
                    }
                }

            });
            rotateAnimator.start();
        }
    }

    /**
     * Records the request start for the round-trip log. The two-face actions build a composite
     * image first, while the others encode the single source image.
     */
    private void startUpload() {
        int actionCode = getActionCode();
        requestStartTime = System.currentTimeMillis();
        switch (action) {
            case "ACTION_PREDICT_BABY_PARTNER":
                newCoupleUploadTask().execute();
                break;
            case "ACTION_PREDICT_FUTURE":
            case "ACTION_AGE_CAMERA":
            case "ACTION_ETHNIC":
                newFaceDetectTask().execute();
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                newCoupleUploadTask().execute();
                break;
            case "ACTION_EXOTIC_BLEND":
            case "ACTION_PREVIOUS_LIFE":
            case "ACTION_GENDER_SWITCH":
                newFaceDetectTask().execute();
                break;
            case "ACTION_AGING_SCANNER":
                AnalyticsEvents.trackFaceEvent(new String[]{"howOld_reportGetPic_request"});
                newFaceDetectTask().execute();
                break;
            default:
                break;
        }
    }

    private AsyncTask<Void, Void, Boolean> newFaceDetectTask() {
        return new AsyncTask<Void, Void, Boolean>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Boolean doInBackground(Void... params) {
                // Fails without sending anything if the source bitmap is missing or recycled, or
                // if encoding gives null or an empty string.
                int actionCode = getActionCode();
                if (youSourceBitmap == null || youSourceBitmap.isRecycled()) {
                    return false;
                }

                String base64 = encodeScaledBitmap(youSourceBitmap, youRect);
                if (base64 == null || base64.equals("")) {
                    return false;
                }
                uploadFaceImage(actionCode, base64);
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // A false result shows the face-error dialog with code 7 and logs "otherClinet". A
                // true result means only that the request was sent, and the reply arrives through
                // faceCallback.
                if (!result) {
                    if (!cancelled) {
                        ((DialogClickListener) retryListener).setErrorCode(7);
                        FaceDetectApi.showErrorDialog(ScanningActivity.this,
                                getString(R.string.detect_face_error),
                                exitListener, retryListener, ScanningActivity.this);
                    }
                    logEvent("otherClinet");
                }
            }
        };
    }

    private AsyncTask<Void,Void,Boolean> newCoupleUploadTask() {
        return new AsyncTask<Void,Void,Boolean>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Boolean doInBackground(Void... params) {
                // Sends only after the composite was built, saved and encoded. Any failure returns
                // false and leads to the same code 7 dialog.
                if (!prepareCoupleImage()) {
                    return false;
                }
                requestCoupleDetect();
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!result) {
                    if (!cancelled) {
                        ((DialogClickListener) retryListener).setErrorCode(7);
                        FaceDetectApi.showErrorDialog(ScanningActivity.this,
                                getString(R.string.detect_face_error),
                                exitListener, retryListener, ScanningActivity.this);
                    }
                    logEvent("otherClinet");
                }
            }
        };
    }

    private boolean prepareCoupleImage() {
        // A timestamped name in the capture temp directory, so each attempt writes a new file.
        coupleImagePath = FaceScanActivity.tempPhotoDir + File.separator
                + System.currentTimeMillis() + "_couple.jpg";

        if (youSourceBitmap == null || youSourceBitmap.isRecycled()
                || partnerBitmap == null || partnerBitmap.isRecycled()) {
            return false;
        }

        if (youRect == null || partnerRect == null) {
            return false;
        }

        // Example: a 200×240 "you" rectangle and a 180×260 partner rectangle give a 200×520
        // canvas. "You" is drawn at (0,10)–(200,250) and the partner at (10,260)–(190,520).
        int width = Math.max((int) youRect.width(), (int) partnerRect.width());
        int height = Math.max((int) youRect.height(), (int) partnerRect.height());

        // both faces stacked vertically on one canvas
        Bitmap bgBitmap = Bitmap.createBitmap(width, height * 2, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bgBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // first face centered in the upper half
        Rect srcRect1 = new Rect((int) youRect.left, (int) youRect.top, (int)
                youRect.right, (int) youRect.bottom);
        Rect dstRect1 = new Rect((int) ((width - youRect.width()) / 2.0F),
                (int) ((height - youRect.height()) / 2.0F),
                (int) ((width - youRect.width()) / 2.0F + youRect.width()),
                (int) ((height - youRect.height()) / 2.0F + youRect.height()));
        canvas.drawBitmap(youSourceBitmap, srcRect1, dstRect1, paint);

        // second face centered in the lower half
        Rect srcRect2 = new Rect((int) partnerRect.left, (int) partnerRect.top,
                (int) partnerRect.right, (int) partnerRect.bottom);
        Rect dstRect2 = new Rect((int) ((width - partnerRect.width()) / 2.0F),
                (int) ((height - partnerRect.height()) / 2.0F + height),
                (int) ((width - partnerRect.width()) / 2.0F + partnerRect.width()),
                (int) ((height - partnerRect.height()) / 2.0F + height + partnerRect.height()));
        canvas.drawBitmap(partnerBitmap, srcRect2, dstRect2, paint);

        Bitmap scaledBitmap = null;
        // Composites taller than 500 px are scaled to 500 px tall. In the example, 500/520 ≈ 0.96
        // gives about 192×500.
        if (height * 2 > 500) {
            scaleFactor = 500 * 1.0f / (height * 2);
            Matrix matrix = new Matrix();
            matrix.setScale(scaleFactor, scaleFactor);
            scaledBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(),
                    bgBitmap.getHeight(), matrix, true);
            if (TextUtils.equals(action, "ACTION_AGE_CAMERA")) {
                scaleRatio = scaleRatio / scaleFactor;
            }
        }
        compressedBitmap = BitmapUtils.compressToSize(scaledBitmap != null ? scaledBitmap :
                bgBitmap, 50);

        if (compressedBitmap == null) {
            return false;
        }

        // The composite is also written to coupleImagePath. A failed save stops the request.
        if (!BitmapUtils.saveBitmapToFile(coupleImagePath, compressedBitmap)) {
            return false;
        }

        try {
            compositeBase64 = BitmapUtils.toBase64(compressedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private String encodeScaledBitmap(final Bitmap youSourceBitmap, RectF rect) {
        // The source is copied into a new ARGB_4444 bitmap of the same size before scaling and
        // compressing, so the caller's bitmap is left untouched.
        try {
            int width = youSourceBitmap.getWidth();
            int height = youSourceBitmap.getHeight();
            Bitmap circledBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(circledBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            Rect src = new Rect(0, 0, width, height);
            Rect dst = new Rect(0, 0, width, height);
            canvas.drawBitmap(youSourceBitmap, src, dst, paint);
            Bitmap scaledBitmap = null;
            // Example: a 1000 px tall source gives a factor of 0.5 and a 500 px tall upload, while
            // a 400 px source is sent at full size.
            if (height > 500) {
                float previousFactor = scaleFactor;
                scaleFactor = 500 * 1.0f / height;
                Matrix matrix = new Matrix();
                matrix.setScale(scaleFactor, scaleFactor);
                scaledBitmap = Bitmap.createBitmap(circledBitmap, 0, 0,
                        circledBitmap.getWidth(), circledBitmap.getHeight(), matrix, true);
                // The age camera's coordinates come back measured on the downscaled upload, so the
                // view ratio is divided by the same factor. Example: a ratio of 0.5 with a factor
                // of 0.8 gives 0.625. Other actions keep the ratio unchanged. A retry keeps the
                // ratio divided once.
                if (TextUtils.equals(action, "ACTION_AGE_CAMERA") && previousFactor == -1) {
                    scaleRatio = scaleRatio / scaleFactor;
                }
            }
            Bitmap compressedBitmap = BitmapUtils.compressToSize(scaledBitmap != null ?
                    scaledBitmap : circledBitmap, 50);

            if (compressedBitmap == null) {
                return null;
            }

            // In debug builds the exact image that is sent is also saved to the temp directory.
            if (DebugFlags.isDebug()) {
                BitmapUtils.saveBitmapToFile(FaceScanActivity.tempPhotoDir + File.separator +
                        System.currentTimeMillis() + "_optimized_single.jpg", compressedBitmap);
            }
            String base64 = BitmapUtils.toBase64(compressedBitmap);
            // Only the intermediate bitmaps are recycled. youSourceBitmap survives, so a retry can
            // encode it again.
            if (circledBitmap != null && !circledBitmap.isRecycled()) {
                circledBitmap.recycle();
            }
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
            if (compressedBitmap != null && !compressedBitmap.isRecycled()) {
                compressedBitmap.recycle();
            }
            return base64;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void uploadFaceImage(int actionCode, String base64Data) {
        // The age camera and future predictor send the downscaled base64Data. Exotic blend,
        // previous life, gender switch and the aging scanner send faceBase64, the unscaled source
        // encoded in loadImages.
        switch (action) {
            case "ACTION_AGE_CAMERA":
                faceCallback.onFlag(false);
                FaceDetectApi.requestFaceCheck(base64Data, this, faceCallback, actionCode);
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequKey,
                        new String[]{EventKeys.trendFunKey, EventKeys.agingKey});
                break;
            case "ACTION_ETHNIC": {
                List<String> imageKeys = new ArrayList<>();
                imageKeys.add(youNoCirclePath);
                // Ethnicity hands the callback the no-circle path list before the request, while
                // the other single-face actions hand it false.
                faceCallback.onFlag(imageKeys);
                FaceDetectApi.requestEthnicity(base64Data, this, faceCallback);
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequKey,
                        new String[]{EventKeys.trendFunKey, "ethnicity"});
                break;
            }
            case "ACTION_EXOTIC_BLEND":
                faceCallback.onFlag(false);
                FaceDetectApi.checkFaceV4(faceBase64, this, faceCallback);
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequKey,
                        new String[]{EventKeys.trendFunKey, "faceSwap"});
                break;
            case "ACTION_PREVIOUS_LIFE":
                faceCallback.onFlag(false);
                FaceDetectApi.checkFaceV4(faceBase64, this, faceCallback);
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequKey,
                        new String[]{EventKeys.trendFunKey, "pastlife"});
                break;
            case "ACTION_GENDER_SWITCH":
                faceCallback.onFlag(false);
                FaceDetectApi.checkFaceV4(faceBase64, this, faceCallback);
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequKey,
                        new String[]{EventKeys.trendFunKey, "genderSwap"});
                break;
            case "ACTION_AGING_SCANNER":
                faceCallback.onFlag(false);
                FaceDetectApi.requestAgeAndCoordinate(faceBase64, this, faceCallback);
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequKey,
                        new String[]{EventKeys.trendFunKey, "howOld"});
                break;
            case "ACTION_PREDICT_FUTURE":
                faceCallback.onFlag(false);
                FaceDetectApi.requestFaceCheck(base64Data, this, faceCallback, actionCode);
                AnalyticsEvents.trackGrowingEvent(EventKeys.scanRequKey,
                        new String[]{EventKeys.trendFunKey, "predictor"});
                break;
            default:
                break;
        }
    }

    private void requestCoupleDetect() {
        // The beauty contest passes both no-circle paths and uses the beauty endpoint. The baby
        // partner passes true and sends the composite as a face check with code 1, its action
        // code.
        switch (action) {
            case "ACTION_BEAUTY_CONTEST_RIVAL": {
                List<String> imageKeys = new ArrayList<>();
                imageKeys.add(youNoCirclePath);
                imageKeys.add(partnerImagePath);
                faceCallback.onFlag(imageKeys);
                FaceDetectApi.requestBeauty(compositeBase64, this, faceCallback);
                AnalyticsEvents.trackFaceEvent(new String[]{"beauty", "scan", "request"});
                break;
            }
            case "ACTION_PREDICT_BABY_PARTNER":
                faceCallback.onFlag(true);
                FaceDetectApi.requestFaceCheck(compositeBase64, this, faceCallback, 1);
                break;
            default:
                break;
        }
    }

    private int getActionCode() {
        // The number identifies the action to the face check request and to parseResultByType.
        // Unknown actions get −1.
        switch (action) {
            case "ACTION_PREDICT_BABY_PARTNER":
                return 1;
            case "ACTION_AGE_CAMERA":
                return 3;
            case "ACTION_PREDICT_FUTURE":
                return 2;
            case "ACTION_ETHNIC":
                return 4;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                return 5;
            case "ACTION_EXOTIC_BLEND":
                return 6;
            case "ACTION_PREVIOUS_LIFE":
                return 7;
            case "ACTION_GENDER_SWITCH":
                return 8;
            case "ACTION_AGING_SCANNER":
                return 9;
            default:
                return -1;
        }
    }

    private void bindFaceToView(BaseFaceScanBean faceBean, FaceScanAnimView view) {
        // Set even when the bean type matches no branch, so onResume no longer restarts the scan
        // views. Beauty contest faces pass only their contour.
        faceBound = true;
        if (faceBean instanceof FaceDetectBean) {
            FaceDetectBean bean = (FaceDetectBean) faceBean;
            view.setScaleRatio(scaleRatio);
            view.setFaceData(bean);
        } else if (faceBean instanceof AgeCameraFaceBean) {
            AgeCameraFaceBean bean = (AgeCameraFaceBean) faceBean;
            view.setScaleRatio(scaleRatio);
            view.setFaceData(bean);
        } else if (faceBean instanceof CommonFaceBean) {
            CommonFaceBean bean = (CommonFaceBean) faceBean;
            view.setScaleRatio(scaleRatio);
            view.setFaceData(bean);
        } else if (faceBean instanceof BeautyContestFaceBean) {
            BeautyContestFaceBean bean = (BeautyContestFaceBean) faceBean;
            view.setScaleRatio(scaleRatio);
            view.setFaceData(bean.getFaceContour());
        }
    }

    private void bindResultToView(BaseFaceResultBean baseResult, FaceScanAnimView view) {
        // Ethnicity and V4 results pass their landmarks with the current scaleRatio. Other result
        // types bind nothing but still set faceBound.
        faceBound = true;
        if (baseResult instanceof EthnicityResultBean) {
            EthnicityResultBean result = (EthnicityResultBean) baseResult;
            view.setScaleRatio(scaleRatio);
            view.setFaceData(result.getLandMark());
        } else if (baseResult instanceof FaceDetectBeanV4) {
            FaceDetectBeanV4 beanV4 = (FaceDetectBeanV4) baseResult;
            view.setScaleRatio(scaleRatio);
            view.setFaceData(beanV4.getLandMark());
        }
    }

    private void submitUnlock() {
        // Asks for a reward with a 20-second timeout, but only when the device is connected and
        // either fake mode is off or the stored user flag is set.
        RewardAdController mAdController = new RewardAdController(this, "", "unlockfeature");
        mAdController.setTimeoutMillis(20000L);
        if (NetworkUtils.isConnected() && (!FeatureFlags.isFakeMode() || UserSettings.isStoredFlag())) {
            mAdController.requestReward();
        }
    }

}
