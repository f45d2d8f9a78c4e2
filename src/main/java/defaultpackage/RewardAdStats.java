package defaultpackage;

/**
 * Counts features unlocked by watching a rewarded video: source 0 for unlocks started from the
 * filter bar, 1 for any other entry.
 */
public class RewardAdStats {

    public static void trackUnlock(int source) {
        AnalyticsEvents.trackEventWithValue("fun", "reward_unlock", source);
    }
}
