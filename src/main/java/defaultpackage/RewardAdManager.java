/*
 * Wraps a RewardedVideoAd. Its own adListener receives every ad event, logs it when debug is set,
 * and passes it on to the listener given to setListener. The loading flag is cleared under a
 * shared lock when a load finishes or fails, and isLoading reads it under the same lock. Each
 * public call except setListener and isLoading first checks that rewardedAd is non-null; otherwise
 * it logs a warning and returns. release tears the ad down only for the context stored in the
 * manager, then resets it to the uninitialized state.
 */
package defaultpackage;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * 奖励广告管理
 */
public class RewardAdManager {
    private static final String logTag = "defaultpackage.BsQ";
    /**
     * Static, so a single lock guards loading across all instances.
     */
    private static final Object lock = new Object();
    private Context context;
    private RewardedVideoAd rewardedAd;
    private RewardedVideoAdListener userListener;
    /**
     * Each callback allows a null userListener, so events that arrive after destroy or release
     * cleared it are only logged.
     */
    private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            if (debug) {
                Logger.d(logTag, "loaded reward");
            }
            // Cleared on success and on failure alike, so isLoading goes false whenever a request
            // ends.
            synchronized (lock) {
                loading = false;
            }
            if (userListener != null) {
                userListener.onRewardedVideoAdLoaded();
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            if (debug) {
                Logger.d(logTag, "opened reward");
            }

            if (userListener != null) {
                userListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onRewardedVideoStarted() {
            if (debug) {
                Logger.d(logTag, "started reward");
            }

            if (userListener != null) {
                userListener.onRewardedVideoStarted();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (debug) {
                Logger.d(logTag, "close reward");
            }

            if (userListener != null) {
                userListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            if (debug) {
                Logger.d(logTag, "reward:" + rewardItem.getType() + " - " + rewardItem.getAmount());
            }
            if (userListener != null) {
                userListener.onRewarded(rewardItem);
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            if (debug) {
                Logger.d(logTag, "left application reward");
            }
            if (userListener != null) {
                userListener.onRewardedVideoAdLeftApplication();
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            if (debug) {
                Logger.d(logTag, "failed reward:" + errorCode);
            }
            synchronized (lock) {
                loading = false;
            }
            if (userListener != null) {
                userListener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        }
    };

    private boolean debug;

    private boolean loading;

    /**
     * Does nothing, and logs nothing, when the ad isn't loaded yet; callers can check isLoaded
     * first.
     */
    public void show() {
        if (!isInitialized()) {
            Logger.w(logTag, "no init");
            return;
        }
        if (rewardedAd.isLoaded()) {
            if (debug) {
                Logger.d(logTag, "show reward");
            }
            rewardedAd.show();
        }
    }

    private RewardAdManager() {
    }

    private boolean isInitialized() {
        return this.rewardedAd != null;
    }

    public void setListener(RewardedVideoAdListener listener) {
        this.userListener = listener;
    }

    public boolean isLoading() {
        synchronized (lock) {
            return loading;
        }
    }

    public boolean isLoaded() {
        if (!isInitialized()) {
            Logger.w(logTag, "no init");
            return false;
        }
        return this.rewardedAd.isLoaded();
    }

    public void resume(Context context) {
        if (!isInitialized()) {
            Logger.w(logTag, "no init");
            return;
        }
        this.rewardedAd.resume(context);
    }

    public void pause(Context context) {
        if (!isInitialized()) {
            Logger.w(logTag, "no init");
            return;
        }
        this.rewardedAd.pause(context);
    }

    /**
     * Destroys the ad and drops the listener but keeps rewardedAd, so isInitialized still returns
     * true afterwards; release also resets the fields.
     */
    public void destroy(Context context) {
        if (!isInitialized()) {
            Logger.w(logTag, "no init");
            return;
        }
        if (debug) {
            Logger.d(logTag, "destory reward ad");
        }
        this.rewardedAd.destroy(context);
        this.userListener = null;
    }

    /**
     * The listener is dropped for any context, but the ad is destroyed and the fields set to null
     * only when the context equals the stored one. Example: a release from another Activity only
     * detaches the listener; a release from the stored one destroys the ad, after which every
     * guarded method logs "no init".
     */
    public void release(Context context) {
        if (!isInitialized()) {
            Logger.w(logTag, "no init");
            return;
        }
        if (debug) {
            Logger.d(logTag, "destory reward");
        }
        this.userListener = null;
        if (this.context != null && this.context.equals(context)) {
            destroy(context);
            reset();
        }
    }

    /**
     * Setting rewardedAd to null is what makes isInitialized return false on later calls.
     */
    private void reset() {
        this.context = null;
        this.rewardedAd = null;
    }


}
