package defaultpackage;

/**
 * The user's subscription state and the switches that follow from it. The state starts unpaid;
 * only the billing layer sets it, after it has confirmed an active subscription.
 */
public class FeatureFlags {
    private static volatile boolean subscribed;

    public static void setSubscribed(boolean value) {
        subscribed = value;
    }

    public static boolean isVip() {
        return subscribed;
    }

    public static boolean isEnabled() {
        return isVip();
    }

    public static boolean isDisabled() {
        return isVip();
    }

    public static boolean isPremium() {
        return isVip();
    }

    public static boolean hasProAccess() {
        return isVip();
    }

    public static boolean isVipMode() {
        return isVip();
    }

    public static boolean isVipHidden() {
        return isVip();
    }

    public static boolean isVipUser() {
        return isVip();
    }

    public static boolean isSubscribed() {
        return isVip();
    }

    public static boolean isPurchased() {
        return isVip();
    }

    public static boolean isFeatureEnabled() {
        return isVip();
    }

    public static boolean isFakeMode() {
        return isVip();
    }

    public static boolean isWatermarkDisabled() {
        return isVip();
    }

    public static boolean isAgingUnlocked() {
        return isVip();
    }

    public static boolean isBabyUnlocked() {
        return isVip();
    }

    public static boolean isPredictorUnlocked() {
        return isVip();
    }

    public static boolean isBeautyUnlocked() {
        return isVip();
    }

    public static boolean isEthnicityUnlocked() {
        return isVip();
    }

    public static boolean isFuturePredictorLocked() {
        return !isVip();
    }

    public static boolean isFuturePredictLocked() {
        return !isVip();
    }

    public static boolean isBabyPredictorLocked() {
        return !isVip();
    }

    public static boolean isBabyPredictLocked() {
        return !isVip();
    }

    /**
     * Face tools open the adjust step before scanning unless the setting turns it off.
     */
    public static boolean isFaceAdjustEnabled() {
        return Preferences.getInstance().getBoolean("FACE_ADJUST_ENABLED", true);
    }

    /**
     * Off unless set: report pages pick a default age on their own.
     */
    public static boolean isAutoFlowDisabled() {
        return Preferences.getInstance().getBoolean("AUTO_FLOW_DISABLED", false);
    }

    /**
     * Whether the store export keeps bought items (Google Play channel builds).
     */
    public static boolean isGpc() {
        return Preferences.getInstance().getBoolean("GPC", false);
    }
}
