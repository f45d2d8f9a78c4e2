package defaultpackage;

import android.app.Activity;
import android.view.View;

import com.melbera.camera.store.module.StoreOnlineBean;

/**
 * Unlocks store items (type 1 filter, 3 sticker, 4 background, 5 template) with a rewarded video.
 * An item whose catalogue price is above 0 needs one video; once the video rewards, the unlock is
 * kept in preferences and the listener hears of the item, which its screen then downloads.
 */
public class RewardChecker implements RewardAdController.RewardListener {
    private static final String UNLOCK_KEY = "reward_unlocked_";

    public interface RewardAdListener {
        /** The video for this item rewarded: the item is unlocked. */
        void onModuleSelected(StoreOnlineBean bean);
    }

    private final Activity activity;
    private RewardAdController controller;
    private RewardAdListener listener;
    private StoreOnlineBean pendingBean;

    public RewardChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * True while the item still needs a rewarded video: its price is above 0 and no video has
     * rewarded for it yet. The type is the store the caller shows; unlocks are kept per item id.
     */
    public static boolean isRewardRequired(StoreOnlineBean bean, int type) {
        return bean != null && bean.getPrice() > 0
                && !Preferences.getInstance().getBoolean(UNLOCK_KEY + bean.getId(), false);
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * The first call creates the ad controller, which starts loading a video; later calls request
     * one again.
     */
    public void load() {
        if (controller == null) {
            controller = new RewardAdController(activity, "", "unlockfeature");
            controller.setListener(this);
        } else {
            controller.requestReward();
        }
    }

    /**
     * Shows the video for the item; the controller shows its progress dialog until one is loaded.
     */
    public void showAd(StoreOnlineBean bean, int type, View view) {
        if (bean == null) {
            return;
        }
        pendingBean = bean;
        if (controller == null) {
            load();
        }
        controller.showReward();
    }

    public void resume() {
        if (controller != null) {
            SecondaryRewardedVideoAd.getInstance().resume(activity);
        }
    }

    public void pause() {
        if (controller != null) {
            SecondaryRewardedVideoAd.getInstance().pause(activity);
        }
    }

    public void destroy() {
        if (controller != null) {
            controller.setListener(null);
            controller = null;
        }
        listener = null;
        pendingBean = null;
    }

    @Override
    public void onRewarded() {
        StoreOnlineBean bean = pendingBean;
        pendingBean = null;
        if (bean == null) {
            return;
        }
        Preferences.getInstance().putBoolean(UNLOCK_KEY + bean.getId(), true);
        if (listener != null) {
            listener.onModuleSelected(bean);
        }
    }

    @Override
    public void onClosed() {
        // Closed without a reward: the item stays locked.
        pendingBean = null;
    }
}
