package defaultpackage;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The second rewarded-video network that RewardAdController falls back to, by placement id. Its
 * SDK can't be had: this plays its part through the Google Mobile Ads stand-in, whose ads load
 * and never reward. One instance for the process; the last loadAd's listener hears its events.
 */
public class SecondaryRewardedVideoAd implements RewardedVideoAdListener {
    private static SecondaryRewardedVideoAd instance;
    private RewardedVideoAd rewardedVideoAd;
    private RewardAdController.AdEventListener listener;

    public static synchronized SecondaryRewardedVideoAd getInstance() {
        if (instance == null) {
            instance = new SecondaryRewardedVideoAd();
        }
        return instance;
    }

    private SecondaryRewardedVideoAd() {
    }

    public void loadAd(Context context, String placementId, RewardAdController.AdEventListener listener, boolean testMode) {
        this.listener = listener;
        if (rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(this);
        }
        if (!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd(placementId, new AdRequest.Builder().build());
        }
    }

    public boolean isLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public void show(Activity activity) {
        if (isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    public void resume(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(context);
        }
    }

    public void pause(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(context);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (listener != null) {
            listener.onAdRewarded();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (listener != null) {
            listener.onAdFailed(RewardedVideoManager.getErrorMessage(errorCode));
        }
    }
}
