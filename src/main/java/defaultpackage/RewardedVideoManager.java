/*
 * Process-wide singleton that wraps a rewarded video ad. init reads the app key from SdkCore,
 * initializes MobileAds and attaches the listener. loadAd initializes lazily under the shared lock
 * and uses the requested flag to skip a new request while one is pending. show and isLoaded need a
 * prior successful init, and destroy releases the ad and clears the listener. testMode controls
 * whether test devices are added and whether log lines are written.
 */
package defaultpackage;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedVideoManager {
    static final String TAG = "defaultpackage.Yrm";
    private static volatile RewardedVideoManager instance;
    private Context appContext;
    private RewardedVideoAdListener adListener = new RewardedAdListenerImpl(this);
    boolean requested;
    private RewardedVideoAd rewardedVideoAd;
    RewardAdController.AdEventListener listener;
    boolean testMode;

    static final Object lock = new Object();

    /**
     * Double-checked locking on a volatile field, so concurrent callers always get one instance.
     */
    public static RewardedVideoManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RewardedVideoManager();
                }
            }
        }
        return instance;
    }

    private RewardedVideoManager() {
    }

    public boolean init(Context context) {
        String admobAppkey = SdkCore.getInstance().getConfig().getAdmobAppkey();
        // A missing key throws in debug or test mode, so it surfaces early; otherwise init just
        // returns false.
        if (TextUtils.isEmpty(admobAppkey)) {
            if (DebugFlags.isDebug() || SdkCore.TestUserHelper.isTestMode()) {
                throw new RuntimeException("Must set admob appkey...");
            }
            return false;
        }
        // Re-initializing drops the previous ad and context first. If initialize then throws, the
        // manager stays uninitialized.
        if (this.rewardedVideoAd != null) {
            reset();
        }
        this.appContext = context;
        try {
            MobileAds.initialize(context, admobAppkey);
        } catch (RuntimeException e) {
            return false;
        }
        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        this.rewardedVideoAd.setRewardedVideoAdListener(this.adListener);
        return true;
    }

    public boolean isInitialized() {
        return this.rewardedVideoAd != null;
    }

    public void loadAd(Context context, String adUnitId, RewardAdController.AdEventListener adEventListener, boolean useTestDevice) {
        // In debug builds only test-device loads are allowed.
        if (DebugFlags.isDebug() && !useTestDevice) {
            throw new RuntimeException("Debug mode load admob rewarded video, must test device");
        }
        this.testMode = useTestDevice;
        synchronized (lock) {
            // Tries to initialize lazily. On failure it reports "no init" to the caller's listener
            // and doesn't replace the stored listener.
            if (!isInitialized() && !init(context)) {
                if (adEventListener != null) {
                    adEventListener.onAdFailed("no init");
                }
                return;
            }
            this.listener = adEventListener;
            // Skips the request while one is marked pending or an ad is already loaded; the
            // listener is still replaced.
            if (!this.requested && !this.rewardedVideoAd.isLoaded()) {
                AdRequest.Builder builder = new AdRequest.Builder();
                if (this.testMode) {
                    builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                    builder.addTestDevice("65083EF87F8F7642AE64BF8914149C46");
                }
                AdRequest request = builder.build();
                if (this.testMode) {
                    request.isTestDevice(context);
                }
                this.requested = true;
                this.rewardedVideoAd.loadAd(adUnitId, request);
                if (this.testMode) {
                    Logger.info(TAG, "load reward");
                }
            }
        }
    }

    /**
     * Does nothing, silently, if no ad is loaded yet.
     */
    public void show() {
        if (!isInitialized()) {
            Logger.warn(TAG, "no init");
        } else if (this.rewardedVideoAd.isLoaded()) {
            if (this.testMode) {
                Logger.info(TAG, "show reward");
            }
            this.rewardedVideoAd.show();
        }
    }

    public void setListener(RewardAdController.AdEventListener adEventListener) {
        this.listener = adEventListener;
    }

    public boolean isRequested() {
        boolean result;
        synchronized (lock) {
            result = this.requested;
        }
        return result;
    }

    public boolean isLoaded() {
        if (!isInitialized()) {
            Logger.warn(TAG, "no init");
            return false;
        }
        return this.rewardedVideoAd.isLoaded();
    }

    public void destroy(Context context) {
        if (!isInitialized()) {
            Logger.warn(TAG, "no init");
            return;
        }
        if (this.testMode) {
            Logger.info(TAG, "destory reward ad");
        }
        // The ad instance is kept, so isInitialized stays true after destroy.
        this.rewardedVideoAd.destroy(context);
        this.listener = null;
    }

    private void reset() {
        this.appContext = null;
        this.rewardedVideoAd = null;
    }

    /**
     * Maps the ad error codes 0 to 3 to short messages, matching the AdRequest constants for
     * internal error, invalid request, network error and no fill. For example, 2 gives "network
     * error", and any other code, such as 7, gives "unknown error".
     */
    public static String getErrorMessage(int i) {
        String str = "unknown error";
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        return "unknown error";
                    }
                    str = "no fill";
                } else {
                    str = "network error";
                }
            } else {
                str = "invalid request";
            }
        } else {
            str = "internal error";
        }
        return str;
    }
}
