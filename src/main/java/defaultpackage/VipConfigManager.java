/*
 * Holds display settings per entry id and decides whether each VIP prompt may show.
 * ensureInitialized lazily creates built-in defaults for ids 100, 101, 103 and 104. register
 * subscribes to strategy broadcast 107, and reloadConfigs merges remote settings for 100, 101 and
 * 103 into those defaults, once at registration and again on each broadcast. The show checks read
 * daily counts and last-shown times from Preferences under keys built from FeatureNameMapper
 * names. Static helpers keep one-shot flags and an underscore-joined list of used features.
 */
package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.melbera.camera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Vip进入策略管理
 */

public class VipConfigManager {

    /**
     * Replaced on every reload, even by a null or empty result.
     */
    private List<ConfigParser.ConfigSettings> remoteConfigs;

    /**
     * Null until ensureInitialized runs. After that this class never replaces an entry; it only
     * merges into the existing ones.
     */
    private SparseArray<ConfigParser.ConfigSettings> configsByType;
    /**
     * Set to 107 in register before the receiver registration and the first reload read it.
     */
    private int broadcastAction;
    /**
     * Built on first use by getDefaultBanners and cached.
     */
    private List<BannerConfig.BannerItem> defaultBanners;

    /**
     * The holder defers creating the singleton until getInstance first loads this class, and class
     * initialization makes that happen once.
     */
    static class InstanceHolder {
        private static VipConfigManager INSTANCE = new VipConfigManager();
    }

    public static VipConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private VipConfigManager() {
    }

    /**
     * Without this call only the built-in defaults apply.
     */
    public void register() {
        ensureInitialized();
        broadcastAction = 107;
        BroadcastReceiver respondReceivers = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Passes the broadcast to VdsAgent before reloading.
                VdsAgent.onBroadcastReceiver(this, context, intent);
                reloadConfigs();
            }
        };
        StrategyManager.getInstance().registerRespondReceiver(broadcastAction, respondReceivers);
        reloadConfigs();
    }

    private void reloadConfigs() {
        // A null or empty fetch returns early and leaves the earlier merged values in place.
        remoteConfigs = StrategyManager.getInstance().getConfigList(broadcastAction, ConfigParser.class);
        if (remoteConfigs == null || remoteConfigs.isEmpty()) {
            return;
        }
        ensureInitialized();
        for (ConfigParser.ConfigSettings configSettings : remoteConfigs) {
            // Only ids 100, 101 and 103 are merged. 104 and unknown ids are ignored, so 104 keeps
            // its built-in values.
            switch (configSettings.getEntId()) {
                case 100:
                    configsByType.get(100).mergeFrom(configSettings);
                    break;
                case 101:
                    configsByType.get(101).mergeFrom(configSettings);
                    break;
                case 103:
                    configsByType.get(103).mergeFrom(configSettings);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs before every read of configsByType in this class, and the null check means the defaults
     * are built once.
     */
    private void ensureInitialized() {
        if (configsByType != null) {
            return;
        }
        configsByType = new SparseArray<>();

        ConfigParser.ConfigSettings vip = new ConfigParser.ConfigSettings(true,
                100, 201, true);
        configsByType.put(100, vip);

        ConfigParser.ConfigSettings vip_wall = new ConfigParser.ConfigSettings(103, true,
                400, 2, true);
        configsByType.put(103, vip_wall);

        ConfigParser.ConfigSettings vip_promo_config = new ConfigParser.ConfigSettings(101,
                300, true);
        configsByType.put(101, vip_promo_config);

        ConfigParser.ConfigSettings tips = new ConfigParser.ConfigSettings(104,
                201, true);
        configsByType.put(104, tips);
    }

    /**
     * An unknown type falls back to entry 100, and a positive test page id takes priority over the
     * page size. For example, type 999 with entry 100's test page id at 0 returns entry 100's page
     * size.
     */
    public int getLimit(int type) {
        ensureInitialized();
        ConfigParser.ConfigSettings config = configsByType.get(type);
        if (config == null) {
            config = configsByType.get(100);
        }
        if (config != null && config.getTestPageId() > 0) {
            return config.getTestPageId();
        }
        return config.getPageSize();
    }

    /**
     * Returns entry 100's first-sub value when it is positive, or else the fixed 2003.
     */
    public int getDefaultLimit() {
        ensureInitialized();
        ConfigParser.ConfigSettings vip = configsByType.get(100);
        if (vip != null && vip.getFirstSub() > 0) {
            return vip.getFirstSub();
        }
        return 2003;
    }

    /**
     * Allows unknown features, refuses closed ones, and enforces a positive daily cap against
     * today's stored count. It only reads the count and resets it on a new day; it does not record
     * a showing, so callers must use recordShown and incrementShownCount for the cap to take
     * effect.
     */
    public boolean canShow(int feature) {
        if (FeatureFlags.isDisabled()) {
            return false;
        }
        ensureInitialized();
        ConfigParser.ConfigSettings config = configsByType.get(feature);
        if (config == null) {
            return true;
        }
        if (!config.isVipOpen()) {
            return false;
        }
        if (config.getShowCountToday() > 0) {
            int count = 0;
            // A feature never shown reads time 0, which isSameDay rejects, so the first check
            // resets its count to 0.
            if (isSameDay(getLastShownTime(feature))) {
                count = getShownCount(feature);
                if (count >= config.getShowCountToday()) {
                    return false;
                }
            } else {
                setShownCount(feature, 0);
            }
        }
        return true;
    }

    /**
     * Unlike canShow, this check also uses up a showing: on success it stamps the time and stores
     * count + 1 for entry 103. With a cap of 2 and one showing today, count 1 < 2, so it returns
     * true and stores 2; the next call that day returns false.
     */
    public boolean canShowPromo() {
        if (FeatureFlags.isDisabled()) {
            return false;
        }
        ensureInitialized();
        ConfigParser.ConfigSettings config = configsByType.get(103);
        if (config == null) {
            return true;
        }
        if (!config.isVipOpen()) {
            return false;
        }
        int count = 0;
        if (isSameDay(getLastShownTime(103))) {
            count = getShownCount(103);
            if (count >= config.getShowCountToday()) {
                return false;
            }
        } else {
            setShownCount(103, 0);
        }
        recordShown(103);
        setShownCount(103, count + 1);
        return true;
    }

    public boolean isEnabled(int type) {
        if (FeatureFlags.isDisabled()) {
            return false;
        }
        // The setting matters only for a valid install source or in test mode: then an unknown
        // type gives false and a known one gives its showTips flag. Otherwise every type is
        // enabled.
        if (UtmSourceTracker.getInstance().isSourceValid() || (SdkCore.TestUserHelper.isTestMode())) {
            ensureInitialized();
            ConfigParser.ConfigSettings config = configsByType.get(type);
            if (config == null) {
                return false;
            }
            return config.getShowTips();
        }
        return true;
    }


    /**
     * Reads banners from entry 100's banner JSON through Gson. Any exception while parsing or
     * mapping falls back to the defaults.
     */
    public List<BannerConfig.BannerItem> getBanners() {
        ensureInitialized();
        ConfigParser.ConfigSettings vipWall = configsByType.get(100);
        if (vipWall == null) {
            return getDefaultBanners();
        }
        String json = vipWall.getBannerJson();
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                BannerConfig bannerConfig = gson.fromJson(json, BannerConfig.class);
                if (bannerConfig != null) {
                    List<BannerConfig.BannerItem> items = bannerConfig.getItems();
                    String prefix = bannerConfig.getPrefix();
                    int[] icons = AppContext.getContext().getResources().getIntArray(R.array.banner_titles);
                    // A config with items but an empty prefix falls back to the defaults. With
                    // prefix "p_" each key "a" becomes "p_a", and the icon comes from
                    // banner_titles at the item's index.
                    if (!TextUtils.isEmpty(prefix) && items != null && !items.isEmpty()) {
                        for (BannerConfig.BannerItem item : items) {
                            item.setKey(prefix + item.getKey());
                            item.setIconRes(icons[Integer.valueOf(item.getIndex())]);
                        }
                        return items;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return getDefaultBanners();
    }

    /**
     * The same list instance is returned on every call, so a caller's changes to it persist.
     */
    private List<BannerConfig.BannerItem> getDefaultBanners() {
        if (defaultBanners == null) {
            defaultBanners = new ArrayList<>();
            BannerConfig.BannerItem item0 = new BannerConfig.BannerItem(R.drawable.subscribe_function_artistic_filter,
                    R.string.vip_banner_artistic_filter);
            defaultBanners.add(item0);
            BannerConfig.BannerItem item1 = new BannerConfig.BannerItem(R.drawable.subscribe_function_aging,
                    R.string.vip_banner_aging_magic);
            defaultBanners.add(item1);
            BannerConfig.BannerItem item2 = new BannerConfig.BannerItem(R.drawable.subscribe_function_filters,
                    R.string.vip_banner_more_filters);
            defaultBanners.add(item2);
            BannerConfig.BannerItem item3 = new BannerConfig.BannerItem(R.drawable.subscribe_function_fashion_sticker,
                    R.string.vip_banner_fashion_sticker);
            defaultBanners.add(item3);
        }

        return defaultBanners;
    }

    /**
     * Only index 12 returns true; indexes 0–11, 20–32 and all others return false.
     */
    public boolean isSpecialIndex(int index) {
        boolean needVip = false;
        ensureInitialized();
        ConfigParser.ConfigSettings vip = configsByType.get(100);

        switch (index) { // 第12项无论如何都要vip，灰常特殊
            case 12:
                needVip = true;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                break;
            default:
                switch (index) {
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                        break;

                }
                break;
        }
        return needVip;
    }


    /**
     * Stores the current time under the feature's action name plus "_lst", which isSameDay later
     * compares with today.
     */
    public void recordShown(int feature) {
        Preferences.getInstance().putLong(FeatureNameMapper.actionName(feature) + "_lst",
                System.currentTimeMillis());
    }

    private long getLastShownTime(int feature) {
        return Preferences.getInstance().getLong(FeatureNameMapper.actionName(feature)
                + "_lst", 0);
    }

    /**
     * Counts live under the action name plus "_scto" and share that key with getShownCount and
     * incrementShownCount.
     */
    private void setShownCount(int feature, int count) {
        Preferences.getInstance().putInt(FeatureNameMapper.actionName(feature)
                + "_scto", count);
    }

    /**
     * Read-modify-write of the daily count; canShow relies on callers calling this after each
     * showing.
     */
    public void incrementShownCount(int feature) {
        int count = getShownCount(feature);
        Preferences.getInstance().putInt(FeatureNameMapper.actionName(feature)
                + "_scto", count + 1);
    }

    private int getShownCount(int feature) {
        return Preferences.getInstance().getInt(FeatureNameMapper.actionName(feature)
                + "_scto", 0);
    }

    public static boolean isSmartMaskShown() {
        return Preferences.getInstance().getBoolean("h_s_m_a_s", false);
    }

    public static boolean isLaunchFlagShown() {
        return Preferences.getInstance().getBoolean("h_l_f_s", false);
    }

    public static void markLaunchFlagShown() {
        Preferences.getInstance().putBoolean("h_l_f_s", true);
    }

    public static boolean isReturnOnceShown() {
        return Preferences.getInstance().getBoolean("h_s_re_o", false);
    }

    public static void markReturnOnceShown() {
        Preferences.getInstance().putBoolean("h_s_re_o", true);
    }

    public static void addUsedFeature(String feature) {
        String oldList = getUsedFeatures();
        // A stored list made only of underscores counts as empty and is overwritten.
        if (TextUtils.isEmpty(oldList) || TextUtils.isEmpty(oldList.replace("_", ""))) {
            Preferences.getInstance().putString("us_ft", feature);

        } else if (!("_" + oldList + "_").contains("_" + feature + "_")) {
            String newList = oldList + "_" + feature;
            Preferences.getInstance().putString("us_ft", newList);
        }
    }

    private static String getUsedFeatures() {
        return Preferences.getInstance().getString("us_ft", "");
    }


    public static int getUsedFeatureCount() {
        // Counts distinct non-empty names: "_a__a_b" splits into "", "a", "", "a", "b"; the set
        // holds "", "a", "b"; removing "" leaves 2.
        String[] array = getUsedFeatures().split("_");
        HashSet<String> items = new HashSet<>(Arrays.asList(array));

        if (items != null && items.size() > 0) {
            Iterator<String> iter = items.iterator();
            String value = null;
            while (iter.hasNext()) {
                value = iter.next();
                if (TextUtils.isEmpty(value)) {
                    iter.remove();
                }
            }
        }
        return items.size();
    }

    /**
     * Compares against local midnight today in the default time zone. The strict comparison
     * excludes a time stamped exactly at midnight, and 0 is never today.
     */
    private static boolean isSameDay(long lastShowTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayStart = calendar.getTimeInMillis();

        if (lastShowTime > todayStart && lastShowTime < (todayStart + 24 * 3600 * 1000)) {
            return true;
        }
        return false;
    }
}
