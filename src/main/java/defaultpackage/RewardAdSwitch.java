package defaultpackage;

/**
 * Whether a locked report preloads its rewarded video: only while the user may still see ads.
 */
public class RewardAdSwitch {

    public static boolean isEnabled() {
        return !FeatureFlags.isVip();
    }
}
