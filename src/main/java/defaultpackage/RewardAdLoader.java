package defaultpackage;

import android.app.Activity;

/**
 * The rewarded-video unlock under the name the locked report uses; see RewardAdController.
 */
public class RewardAdLoader extends RewardAdController {

    public interface Listener extends RewardAdController.RewardListener {
    }

    public RewardAdLoader(Activity activity, String admobUnitId, String secondaryUnitId) {
        super(activity, admobUnitId, secondaryUnitId);
    }

    public void preload() {
        requestReward();
    }
}
