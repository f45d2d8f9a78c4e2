/*
 * Drives rewarded video ads from two sources and prefers the primary manager whenever its unit ID
 * is non-empty. requestReward loads an ad. showReward shows a loaded ad, or puts up a spinner
 * dialog and requests one. Events from either source go to adEventListener, and onRewardEarned and
 * onRewardClosed pass rewards and closes to the RewardListener. The spinner dialog is built once
 * and reused, and it is hidden when the primary ad shows, on close, or after timeoutMillis.
 */
package defaultpackage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.commercialize.ads.lib.R;
import com.b1.b2.b3.material.widget.ProgressView;
import com.flurry.android.FlurryAgent;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class RewardAdController {
    private RewardListener listener;
    private RewardedVideoManager admobRewardedVideo;
    private SecondaryRewardedVideoAd rewardedVideoAd;
    private Activity activity;
    private String admobUnitId, secondaryUnitId;
    private ProgressView progressView;
    private boolean progressShowing = false;

    /**
     * The default spinner timeout is 10000 ms, which is 10 seconds. A new value takes effect on
     * the next show.
     */
    private long timeoutMillis = 10000;

    /**
     * Static, so all controllers post to one main-thread handler; each controller removes only its
     * own task.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    Runnable hideProgressTask = new ProgressTimeoutTask(this);

    ProgressDialog progressDialog;

    private AdEventListener adEventListener = new RewardAdEventHandler(this);

    public interface RewardListener {
        public void onRewarded();

        public void onClosed();
    }

    public RewardAdController(Activity activity, String admobUnitId, String secondaryUnitId) {
        this.activity = activity;
        this.admobUnitId = admobUnitId;
        this.secondaryUnitId = secondaryUnitId;
        initAds();
    }

    /**
     * The primary manager is only initialised here. The secondary one also starts loading, but
     * only when it is first created, so repeated calls don't reload it.
     */
    private void initAds() {
        if (!TextUtils.isEmpty(admobUnitId)) {
            if (admobRewardedVideo == null) {
                admobRewardedVideo = RewardedVideoManager.getInstance();
            }
            admobRewardedVideo.init(activity);
        }

        if (!TextUtils.isEmpty(secondaryUnitId)) {
            if (rewardedVideoAd == null) {
                rewardedVideoAd = SecondaryRewardedVideoAd.getInstance();
                // Test ads are requested when either the test-user helper or the debug flag is on.
                rewardedVideoAd.loadAd(activity, secondaryUnitId, adEventListener, SdkCore.TestUserHelper.isTestMode() ||
                    DebugFlags.isEnabled());
            }
        }
    }

    public void requestReward() {
        if (!TextUtils.isEmpty(admobUnitId)) {
            // Initialises the primary manager before loading if it was never created or never
            // initialised.
            if (admobRewardedVideo == null || !admobRewardedVideo.isInitialized()) {
                initAds();
            }
            admobRewardedVideo.loadAd(activity, admobUnitId, adEventListener, SdkCore.TestUserHelper.isTestMode() ||
                DebugFlags.isEnabled());
        } else if (!TextUtils.isEmpty(secondaryUnitId)) {
            // A missing secondary manager is created by initAds, which loads it at creation, so no
            // separate load call is needed.
            if (rewardedVideoAd == null) {
                initAds();
            } else {
                rewardedVideoAd.loadAd(activity, secondaryUnitId, adEventListener, SdkCore.TestUserHelper.isTestMode() ||
                    DebugFlags.isEnabled());
            }
        }
        // Logged on every call, including when both unit IDs are empty and nothing loads.
        FlurryAgent.logEvent("reward_request");
    }

    final void onRewardEarned() {
        // With a primary unit ID but no manager, this returns early and the listener never hears
        // of the reward.
        if (!TextUtils.isEmpty(admobUnitId)) {
            if (admobRewardedVideo == null) {
                Logger.log("reward", "onReward, mAdmobRewardedVideo is null");
                return;
            }
            // The primary ad is destroyed before the listener runs.
            admobRewardedVideo.destroy(activity);
        }

        if (listener != null) {
            listener.onRewarded();
        } else {
            Logger.log("reward", "onReward, mListener is null");
        }
    }

    public void showReward() {
        // Checks in this order: a loaded primary ad, then a loaded secondary ad, and otherwise the
        // spinner plus a request.
        if (!TextUtils.isEmpty(admobUnitId) && admobRewardedVideo.isLoaded()) {
            admobRewardedVideo.setListener(adEventListener);
            admobRewardedVideo.show();
            hideProgressDialog();
        } else if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show(activity);
        } else {
            if (!TextUtils.isEmpty(admobUnitId)) {
                if (admobRewardedVideo == null || !admobRewardedVideo.isInitialized()) {
                    requestReward();
                }
                // A primary request already in progress only needs the spinner; requesting again
                // would start a second load.
                if (admobRewardedVideo.isRequested()) {
                    showProgressDialog();
                    return;
                }
            }
            showProgressDialog();
            requestReward();
        }
    }

    final void onRewardClosed() {
        hideProgressDialog();
        if (listener != null) {
            listener.onClosed();
        }
    }

    private void showProgressDialog() {
        // Set before the early return, so the flag records the request even when the dialog is
        // already showing.
        progressShowing = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        // The dialog and its progress view are built on the first show and reused after that.
        if (progressDialog == null) {
            View view = activity.getLayoutInflater().inflate(R.layout.commecialize_dialog_progress, null, false);
            progressView = (ProgressView) view.findViewById(R.id.save_progress);
            progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_TRADITIONAL);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            progressDialog.show();
            VdsAgent.showDialog((Dialog) progressDialog);
            // The content view is set after show, and the dismiss listener is attached only with
            // the first build.
            progressDialog.setContentView(view, lp);
            progressDialog.setOnDismissListener(new ProgressDismissListener(this));
        } else {
            progressDialog.show();
            VdsAgent.showDialog((Dialog) progressDialog);
        }

        progressView.startAnimation();

        // Hide the progress dialog if no ad shows up in time.
        mainHandler.postDelayed(hideProgressTask, timeoutMillis);
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    private void hideProgressDialog() {
        progressShowing = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressView.stopAnimation();
        }

        // Cancels the pending timeout so it cannot dismiss a dialog put up by a later request.
        mainHandler.removeCallbacks(hideProgressTask);
    }

    public void setListener(RewardListener listener) {
        this.listener = listener;
    }

    /**
     * Events that both ad sources report to adEventListener.
     */
    interface AdEventListener {
        void onAdLoaded();

        void onAdFailed(String message);

        void onAdOpened();

        void onAdClosed();

        void onAdRewarded();
    }
}
