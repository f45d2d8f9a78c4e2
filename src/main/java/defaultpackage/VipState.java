package defaultpackage;

/**
 * The face reports' view of the subscription state; every answer comes from FeatureFlags, which
 * only the billing layer changes.
 */
public class VipState {

    public static boolean isVip() {
        return FeatureFlags.isVip();
    }

    public static boolean isAgingUnlocked() {
        return FeatureFlags.isAgingUnlocked();
    }

    public static boolean isBabyUnlocked() {
        return FeatureFlags.isBabyUnlocked();
    }

    public static boolean isBeautyUnlocked() {
        return FeatureFlags.isBeautyUnlocked();
    }

    public static boolean isEthnicityUnlocked() {
        return FeatureFlags.isEthnicityUnlocked();
    }

    public static boolean isFutureUnlocked() {
        return FeatureFlags.isPredictorUnlocked();
    }
}
