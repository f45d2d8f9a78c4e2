package defaultpackage;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Relays the AdMob rewarded video's callbacks to the RewardedVideoManager's listener. A finished
 * load, good or failed, clears the manager's requested flag so that a new request can be sent.
 */
final class RewardedAdListenerImpl implements RewardedVideoAdListener {
    private final RewardedVideoManager manager;

    RewardedAdListenerImpl(RewardedVideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        synchronized (RewardedVideoManager.lock) {
            manager.requested = false;
        }
        if (manager.listener != null) {
            manager.listener.onAdLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (manager.listener != null) {
            manager.listener.onAdOpened();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (manager.listener != null) {
            manager.listener.onAdClosed();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (manager.listener != null) {
            manager.listener.onAdRewarded();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        synchronized (RewardedVideoManager.lock) {
            manager.requested = false;
        }
        if (manager.testMode) {
            Logger.log(RewardedVideoManager.TAG, "failed reward: " + errorCode);
        }
        if (manager.listener != null) {
            manager.listener.onAdFailed(RewardedVideoManager.getErrorMessage(errorCode));
        }
    }
}
