/*
 * Turns app actions, results, errors and settings into analytics calls, mostly through
 * StatisticsUtils.statisics with a type, a stat and a flat array of alternating keys and values.
 * Most per-screen methods go through trackFunEventWithSuffix into trackEventWithUser, which builds
 * a value from getUserKey and appends the utm source and SDK state. trackRating, trackFaceEvent
 * and trackFunEventWithBuyState instead go through trackEventWithOptionalPair and put a buy or
 * unbuy prefix in front of the user key. Video and image failures attach device and storage
 * details, and reportPurchases sends each purchase both to AppsFlyer and to Reporter.
 * OfflineStatusJob is a scheduled job that reports a snapshot of user settings and permission
 * states at most once per interval.
 */
package defaultpackage;

import android.Manifest;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.ox.component.service.ScheduleJobService;
import com.umeng.statistics.StatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and a nested job class; the only mutable field anywhere here is that
 * job's last run time.
 */
public class AnalyticsEvents {

    /**
     * The event is sent to the growing channel first; the debug log happens afterwards, only in
     * test mode or debug, so logging never changes what is sent.
     */
    public static void trackGrowingEvent(String eventId, String... keyValues) {
        StatisticsUtils.statisicsGrowing(eventId, keyValues);
        if (SdkCore.TestUserHelper.isTestMode() || DebugFlags.isDebug()) {
            // Each value is followed by a comma, including the last, so eventId "save" with values
            // "a","b" logs as "save{a,b,}", and with no values it logs "save{}".
            StringBuilder stringBuilder = new StringBuilder("{");
            for (String s : keyValues) {
                stringBuilder.append(s);
                stringBuilder.append(",");
            }
            Logger.log("growingio", eventId + stringBuilder.append('}').toString());
        }
    }

    public static void setUserProperty(final String key, final String value) {
        StatisticsUtils.updateUserProperty(key, value);
    }

    public static void buildCustomMessage(final String abiVersion, String buildId) {
        new ArrayList<String>() {{
            add("msg_custom");
            add(abiVersion);
            add(StatisticsUtils.getCountry());
            add(StatisticsUtils.getVersionCode());
            add("obtain");
        }};
    }

    /**
     * For params "5","good" a non-purchaser sends value
     * "unbuy_<device>_<country>_<utm>_rating_5_good" as type "fun", stat "future", key "face",
     * with the utm and subscription pairs appended.
     */
    public static void trackRating(String... params) {
        String key = getUserKey();
        String prefix = FeatureFlags.isPurchased() ? "buy" : "unbuy";
        trackEventWithOptionalPair("fun", "future", "face", prefix + "_" + key + "_rating_" + joinWithUnderscore(params));
    }

    /**
     * Puts "_" only between parts, so ("a","b","c") gives "a_b_c", one part gives itself
     * unchanged, and no parts give an empty string.
     */
    private static String joinWithUnderscore(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i != 0) {
                sb.append("_");
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * Every event from here carries "buyuser" with the current utm source and "usertype" with
     * whether the SDK is enabled. When key or value is null or empty (TextUtils.isEmpty), that
     * pair is left out rather than sent half empty, so the array has four entries instead of six.
     */
    public static void trackEventWithUser(String type, String stat,
                                          String key, String value) {
        final String utmSource = UtmSourceTracker.getInstance().getUtmSource();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            StatisticsUtils.statisics(type, stat, new String[]{"buyuser", utmSource, "usertype", String.valueOf(SdkCore.getInstance().isSdkEnabled())});
        } else {
            StatisticsUtils.statisics(type, stat, new String[]{key, value, "buyuser", utmSource, "usertype", String.valueOf(SdkCore.getInstance().isSdkEnabled())});
        }
    }

    /**
     * An empty array is passed, so the event carries no key/value pairs and none of the utm or SDK
     * fields that trackEventWithUser adds.
     */
    public static void trackFunEvent(String value) {
        StatisticsUtils.statisics("fun", value, new String[0]);
    }

    /**
     * Always type "fun"; evtType becomes the stat, evtStat the key, and the value is the user key
     * joined to suffix. For example trackStoreClick("p1") sends stat "store" with "click" ->
     * "<device>_<country>_<utm>_p1", then buyuser and usertype.
     */
    public static void trackFunEventWithSuffix(String evtType, String evtStat, String suffix) {
        trackEventWithUser("fun", evtType,
                evtStat, getUserKey() + "_" + suffix);
    }

    /**
     * Joins the device id, CountryHelper.getCountry2 and the utm source with underscores; the
     * result always contains underscores, so values built on it are never empty and only an empty
     * key can drop the pair.
     */
    public static String getUserKey() {
        return DeviceIdHelper.getDeviceId(AppContext.getContext())
                + "_" + CountryHelper.getCountry2()
                + "_" + UtmSourceTracker.getInstance().getUtmSource();
    }

    /** A named event of the camera page. */
    public static void track(String event) {
        trackFunEvent(event);
    }

    /** An event with one value, such as a permission's status. */
    public static void trackValue(String type, String stat, String value) {
        // The stat argument becomes the key and the literal "value" becomes the stat, so
        // trackValue("perm","camera","granted") sends type "perm", stat "value", pair "camera" ->
        // "granted".
        trackEventWithUser(type, "value", stat, value);
    }

    /** A page was shown. */
    public static void trackPage(String page) {
        // Sends exactly what trackCampaignShow does: stat "campage", key "show", with the page
        // name as the suffix after the user key.
        trackCampaignShow(page);
    }

    public static void trackCampaignClick(String id) {
        trackFunEventWithSuffix("campage", "click", id);
    }

    public static void trackCampaignShow(String id) {
        trackFunEventWithSuffix("campage", "show", id);
    }

    public static void trackEditorMainpage(String mode) {
        trackFunEventWithSuffix("editor", "function", "mainpage_" + mode);
    }

    public static void trackEditorMainpageEntry(String mode) {
        trackFunEventWithSuffix("editor", "function", "mainpage_" + mode);
    }

    public static void trackPreviewClick(String value) {
        trackFunEventWithSuffix("preview", "click", value);
    }

    public static void trackStoreClick(String stat) {
        trackFunEventWithSuffix("store", "click", stat);
    }

    public static void trackStoreShow(String stat) {
        trackFunEventWithSuffix("store", "show", stat);
    }

    public static void trackStashClick(String stat) {
        trackFunEventWithSuffix("stash", "click", stat);
    }

    public static void trackVstashClick(String stat) {
        trackFunEventWithSuffix("vstash", "click", stat);
    }

    public static void trackSettingClick(String stat) {
        trackFunEventWithSuffix("setting", "click", stat);
    }

    /**
     * In these store_* methods the stat name already holds the action, and the key only says click
     * or show; downloads and applies are both recorded with key "click".
     */
    public static void trackStoreAllApply(String packId) {
        trackFunEventWithSuffix("store_all_apply", "click", packId);
    }

    public static void trackStoreAllDownload(String packId) {
        trackFunEventWithSuffix("store_all_download", "click", packId);
    }

    public static void trackStoreAllShow(String packId) {
        trackFunEventWithSuffix("store_all_show", "show", packId);
    }

    public static void trackStoreAllClick(String packId) {
        trackFunEventWithSuffix("store_all_click", "click", packId);
    }

    public static void trackStoreMainpageApply(String packId) {
        trackFunEventWithSuffix("store_mainpage_apply", "click", packId);
    }

    public static void trackStoreMainpageShow(String packId) {
        trackFunEventWithSuffix("store_mainpage_show", "show", packId);
    }

    public static void trackStoreMainpageClick(String packId) {
        trackFunEventWithSuffix("store_mainpage_click", "click", packId);
    }

    public static void trackStickerApply(String pkgId) {
        trackFunEventWithSuffix("store_sticker_apply", "click", pkgId);
    }

    public static void trackStickerDownload(String pkgId) {
        trackFunEventWithSuffix("store_sticker_download", "click", pkgId);
    }

    public static void trackStickerShow(String pkgId) {
        trackFunEventWithSuffix("store_sticker_show", "show", pkgId);
    }

    public static void trackStickerClick(String pkgId) {
        trackFunEventWithSuffix("store_sticker_click", "click", pkgId);
    }

    public static void trackFilterApply(String filtername) {
        trackFunEventWithSuffix("store_filter_apply", "click", filtername);
    }

    public static void trackFilterDownload(String filtername) {
        trackFunEventWithSuffix("store_filter_download", "click", filtername);
    }

    public static void trackFilterClick(String filtername) {
        trackFunEventWithSuffix("store_filter_click", "click", filtername);
    }

    public static void trackBackgroundApply(String pkgId) {
        trackFunEventWithSuffix("store_background_apply", "click", pkgId);
    }

    public static void trackBackgroundDownload(String pkgId) {
        trackFunEventWithSuffix("store_background_download", "click", pkgId);
    }

    public static void trackBackgroundClick(String pkgId) {
        trackFunEventWithSuffix("store_background_click", "click", pkgId);
    }

    public static void trackTemplateClick(String templatename) {
        trackFunEventWithSuffix("store_template_click", "click", templatename);
    }

    public static void trackTemplateApply(String templatename) {
        trackFunEventWithSuffix("store_template_apply", "click", templatename);
    }

    public static void trackTemplateDownload(String templatename) {
        trackFunEventWithSuffix("store_template_download", "click", templatename);
    }

    public static void trackTemplateShow(String templatename) {
        trackFunEventWithSuffix("store_template_show", "show", templatename);
    }

    public static void trackGifApply(String name) {
        trackFunEventWithSuffix("store_gif_apply", "click", name);
    }

    public static void trackGifClick(String name) {
        trackFunEventWithSuffix("store_gif_click", "click", name);
    }

    public static void trackGifShow(String name) {
        trackFunEventWithSuffix("store_gif_show", "show", name);
    }

    public static void trackMainGifApply(String name) {
        trackFunEventWithSuffix("main_gif_apply", "click", name);
    }

    public static void trackMainGifShow(String name) {
        trackFunEventWithSuffix("main_gif_show", "show", name);
    }

    public static void trackFreestyleClick(String name) {
        trackFunEventWithSuffix("freestyle", "click", name);
    }

    public static void trackFreestyleShow(String name) {
        trackFunEventWithSuffix("freestyle", "show", name);
    }

    /**
     * Overloads trackFunEvent(String): this one carries a numeric value through the statisics
     * overload that takes an int, still with no key/value pairs.
     */
    public static void trackFunEvent(String type, int value) {
        trackEventWithValue("fun", type, value);
    }

    public static void trackEventWithValue(String category, String action, int value) {
        StatisticsUtils.statisics(category, action, value, new String[0]);
    }

    /**
     * Packs the error text, a brand:model:sdk string and StorageUtils.getStorageSize into one
     * save_img_error event; a device on API 29 yields something like "<brand>:<model>:29".
     */
    public static void trackSaveImageError(String errMsgs) {
        StatisticsUtils.statisics("fun", "save_img_error",
                new String[]{
                        "error_msg", errMsgs,
                        "phone_info", Build.BRAND + ":"
                        + Build.MODEL + ":"
                        + Build.VERSION.SDK_INT,
                        "storage_size", StorageUtils.getStorageSize()
                }
        );
    }

    /**
     * The outcome is sent as the text "true" or "false", the same shape used by the grid,
     * freestyle, take image and take video results below.
     */
    public static void trackEditResult(boolean result) {
        StatisticsUtils.statisics("fun", "edit_result", new String[]{"result", String.valueOf(result)});
    }

    public static void trackGridResult(boolean result) {
        StatisticsUtils.statisics("fun", "grid_result", new String[]{"result", String.valueOf(result)});
    }

    public static void trackFreestyleResult(boolean result) {
        StatisticsUtils.statisics("fun", "freestyle_result", new String[]{"result", String.valueOf(result)});
    }

    /**
     * Sends two events. The first joins error and outcome, so error "codec" with false gives
     * "codec_false"; the second goes to make_video_success_size or make_video_fail_size with
     * "codec_720x1280" for a 720 by 1280 video.
     */
    public static void trackMakeVideoResult(String error, boolean makeResult, int videoWidth, int videoHeight) {
        StatisticsUtils.statisics("fun", "make_video_result", new String[]{"result", error + "_" + makeResult});
        final String key = makeResult ? "make_video_success_size" : "make_video_fail_size";
        // Stays true below API 21, where ResolutionChecker is not asked, so res_size reads "true"
        // on those devices whatever the size.
        boolean supported = true;
        if (Build.VERSION.SDK_INT >= 21) {
            supported = ResolutionChecker.getInstance().isSupported(videoWidth, videoHeight);
        }
        StatisticsUtils.statisics("fun", key, new String[]{"result", error + "_" + videoWidth + "x" + videoHeight, "res_size", String.valueOf(supported)});
    }

    public static void trackMakeVideoError(String result, int videoWidth, int videoHeight) {
        // Unlike trackSaveImageError, this device string also appends Build.CPU_ABI, giving
        // brand:model:sdk:abi.
        String phoneInfo = Build.BRAND + ":" +
                Build.MODEL + ":" +
                Build.VERSION.SDK_INT + ":" +
                Build.CPU_ABI;
        // The size appears twice in different forms: "720x1280_<result>" in error_msg and
        // "720_1280" in res_size for a 720 by 1280 video.
        StatisticsUtils.statisics("fun", "make_video_error",
                new String[]{"error_msg",
                        videoWidth + "x" + videoHeight
                                + "_" + result,
                        "phone_info",
                        phoneInfo,
                        "res_size",
                        videoWidth + "_" + videoHeight,
                        "storage_size",
                        StorageUtils.getStorageSize()});
    }

    /**
     * The ffmpeg, dt and no-file variants send the same pairs under different stats; only the
     * no-file variant adds a no_file entry, placed before ffmpeg_exec.
     */
    public static void trackMakeVideoFfmpegError(String cmd, String errorMsg,
                                                 boolean outputExist, boolean ffmpegExec) {
        StatisticsUtils.statisics("fun", "make_video_error_ffmpeg",
                new String[]{"cmd", cmd,
                        "error_msg", errorMsg,
                        "phone_info", Build.BRAND + ":" + Build.MODEL + ":"
                        + Build.VERSION.SDK_INT + ":"
                        + Build.CPU_ABI,
                        "output_exist", String.valueOf(outputExist),
                        "ffmpeg_exec", String.valueOf(ffmpegExec),
                        "storage_size", StorageUtils.getStorageSize()});
    }

    public static void trackMakeVideoDtError(String cmd, String errorMsg,
                                             boolean outputExist, boolean ffmpegExec) {
        StatisticsUtils.statisics("fun", "make_video_error_dt",
                new String[]{"cmd", cmd,
                        "error_msg", errorMsg,
                        "phone_info", Build.BRAND + ":" + Build.MODEL + ":"
                        + Build.VERSION.SDK_INT + ":"
                        + Build.CPU_ABI,
                        "output_exist", String.valueOf(outputExist),
                        "ffmpeg_exec", String.valueOf(ffmpegExec),
                        "storage_size", StorageUtils.getStorageSize()});
    }

    public static void trackMakeVideoNoFileError(String cmd, String errorMsg,
                                                 boolean outputExist, boolean ffmpegExec,
                                                 String noFile) {
        StatisticsUtils.statisics("fun", "make_video_error_no_file",
                new String[]{"cmd", cmd,
                        "error_msg", errorMsg,
                        "phone_info", Build.BRAND + ":" + Build.MODEL + ":"
                        + Build.VERSION.SDK_INT + ":"
                        + Build.CPU_ABI,
                        "output_exist", String.valueOf(outputExist),
                        "no_file", noFile,
                        "ffmpeg_exec", String.valueOf(ffmpegExec),
                        "storage_size", StorageUtils.getStorageSize()});
    }

    public static void trackTakeImageResult(boolean success) {
        StatisticsUtils.statisics("fun", "take_img_result", new String[]{"result", String.valueOf(success)});
    }

    public static void trackTakeVideoResult(boolean success) {
        StatisticsUtils.statisics("fun", "take_video_result", new String[]{"result", String.valueOf(success)});
    }

    public static void trackPreviewImageError() {
        StatisticsUtils.statisics("fun", "preview_img_error", new String[0]);
    }

    /// ***** 金刚位 和 banner 对接 *****////

    public static void trackBannerAllShow() {
        // These banner totals use trackFunEvent, so they carry no user key, utm source or SDK
        // state.
        trackFunEvent("banner_all_show");
    }

    public static void trackBannerAllDownload() {
        trackFunEvent("banner_all_download");
    }

    public static void trackBannerAllApply() {
        trackFunEvent("banner_all_apply");
    }

    // 金刚位
    public static void trackEditorBannerShow(String pkgId) {
        // Unlike the banner events below, these go through trackFunEventWithSuffix, so the banner
        // id ends up in the value after the user key, under stat "editor" and key "function".
        trackFunEventWithSuffix("editor", "function", "mainpage_banner_show_" + pkgId);
    }

    public static void trackEditorBannerClick(String pkgId) {
        trackFunEventWithSuffix("editor", "function", "mainpage_banner_click_" + pkgId);
    }

    // Banner
    public static void trackBannerShowAt(String id, int index) {
        // index arrives zero-based and is sent one-based, so id "home" at index 0 gives event
        // "banner_home_1_show".
        trackFunEvent("banner_" + id + "_" + (index + 1) + "_show");
    }

    public static void trackBannerClickAt(String id, int index) {
        trackFunEvent("banner_" + id + "_" + (index + 1) + "_click");
    }

    public static void trackBannerDownloadAt(String id, int index) {
        trackFunEvent("banner_" + id + "_" + (index + 1) + "_download");
    }

    public static void trackBannerApplyAt(String id, int index) {
        trackFunEvent("banner_" + id + "_" + (index + 1) + "_apply");
    }

    /**
     * The id is placed inside the event name itself, so countryId "us" gives
     * "mainpage_us_album_back_click"; each id becomes a separate stat with no pairs attached.
     */
    public static void trackAlbumBackClick(String countryId) {
        trackFunEvent("mainpage_" + countryId + "_album_back_click");
    }

    public static void trackAlbumStartClick(String countryId) {
        trackFunEvent("mainpage_" + countryId + "_ablum_start_click");
    }

    public static void trackEditCancelClick(String layoutId) {
        trackFunEvent("mainpage_" + layoutId + "_edit_cancel_click");
    }

    public static void trackEditSaveClick(String layoutId, String source) {
        // The layout id goes into the stat and the source into the value, so layoutId "L2" with
        // source "gallery" gives stat "mainpage_L2_edit_save_click", key "use", value "<user
        // key>_gallery".
        trackFunEventWithSuffix("mainpage_" + layoutId + "_edit_save_click", "use", source);
    }

    public static void trackSavedDeleteClick(String countryId) {
        trackFunEvent("mainpage_" + countryId + "_saved_delete_click");
    }

    public static void trackSavedEditClick(String countryId) {
        trackFunEvent("mainpage_" + countryId + "_saved_edit_click");
    }

    public static void trackSavedShareClick(String countryId, String source) {
        trackFunEventWithSuffix("mainpage_" + countryId + "_saved_share_click", "use", source);
    }

    public static void trackNotifDownloadClick(String assetId) {
        trackFunEventWithSuffix("notif_contentupdate_download_click", "use", assetId);
    }

    public static void trackNotifApplyClick(String assetId) {
        trackFunEventWithSuffix("notif_contentupdate_apply_click", "use", assetId);
    }

    public static void trackNotifSaveClick(String layoutId) {
        trackFunEventWithSuffix("notif_contentupdate_save_click", "use", layoutId);
    }

    public static void trackNotifShareClick(String layoutId, String source) {
        // Layout id and source share the suffix, so ("L2","wa") yields value "<user key>_L2_wa".
        trackFunEventWithSuffix("notif_contentupdate_share_click", "use", layoutId + "_" + source);
    }

    /**
     * Joins values with underscores the same way joinWithUnderscore does, then sends stat "future"
     * with key "face", so ("smile","on") gives value "buy_<user key>_smile_on" for a purchaser.
     */
    public static void trackFaceEvent(String... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i != 0) {
                sb.append("_");
            }
            sb.append(values[i]);
        }
        trackFunEventWithBuyState("future", "face", sb.toString());
    }


    /**
     * Same result as trackFunEvent(String): an event with only a name and no pairs.
     */
    public static void trackFunEventByName(String evtStat) {
        StatisticsUtils.statisics("fun", evtStat, new String[0]);
    }

    /**
     * The "buy" or "unbuy" prefix comes from FeatureFlags.isPurchased and is placed before the
     * user key, so the value starts with the purchase state.
     */
    public static void trackFunEventWithBuyState(String evtType, String evtStat, String suffix) {
        final String key = getUserKey();
        String prefix = FeatureFlags.isPurchased() ? "buy" : "unbuy";
        trackEventWithOptionalPair("fun", evtType,
                evtStat, prefix + "_" + key + "_" + suffix);
    }

    /**
     * Same empty rule as trackEventWithUser: a null or empty key or value drops that pair and only
     * buyuser and usertype are sent; here usertype comes from isSubscribed.
     */
    public static void trackEventWithOptionalPair(String type, String stat,
                                                  String key, String value) {
        final String utmSource = UtmSourceTracker.getInstance().getUtmSource();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            StatisticsUtils.statisics(type, stat, new String[]{"buyuser", utmSource, "usertype", String.valueOf(isSubscribed())});
        } else {
            StatisticsUtils.statisics(type, stat, new String[]{key, value, "buyuser", utmSource, "usertype", String.valueOf(isSubscribed())});
        }
    }

    /**
     * Reports whether the SDK core is enabled; this is what the usertype field carries.
     */
    public static boolean isSubscribed() {
        return SdkCore.getInstance().isSdkEnabled();
    }

    /**
     * A null list reports nothing.
     */
    public static void reportPurchases(List<Purchase> purchases, String orderType) {
        if (purchases == null) {
            return;
        }
        for (Purchase p : purchases) {
            final String purchaseToken = p.getToken();
            final String orderId = p.getOrderId();
            if (TextUtils.isEmpty(purchaseToken) || TextUtils.isEmpty(orderId)) {
                return;
            }
            String sku = p.getProductId();
            // The AppsFlyer uid is read again for each purchase and sent along with the token and
            // product id under the event name "subscribenew".
            String afId = AppsFlyerLib.getInstance().getAppsFlyerUID(AppContext.getContext());

            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("appsFlyerUID", afId);
            eventValues.put("purchaseToken", purchaseToken);
            eventValues.put("purchaseSku", sku);
            AppsFlyerLib.getInstance().trackEvent(AppContext.getContext(), "subscribenew", eventValues);

            // After the AppsFlyer event, the same purchase is posted to Reporter with its order id
            // and the caller's orderType.
            Reporter.postEvent(sku, purchaseToken, orderId, orderType);
        }
    }

    /**
     * Runs under ScheduleJobService: canRun gates on time elapsed since the last completed doJob,
     * and each doJob reports every setting as an "offline" event.
     */
    public final static class OfflineStatusJob implements ScheduleJobService.Job {
        /**
         * Zero means never run, so canRun is true on the first check. The field is set only at the
         * end of doJob, so if a run throws part way, canRun stays true.
         */
        private long lastRunTime = 0;

        @Override
        public void doJob() {
            // Read once so that the flash branch and camchange_status below agree on which camera
            // is active.
            boolean cp = UserSettings.isFrontCamera();
            reportOfflineState("vignette_status", UserSettings.isVignetteOn());
            int blurState = UserSettings.getBlurState();
            // A blur state of 2 maps to linear, 1 to radial, and any other value to off.
            reportOffline("blur_status",
                    "status",
                    blurState == 2 ? "blur_linear" : (blurState == 1 ? "blur_radial" : "blur_off"));
            reportOfflineState("hdr_status", UserSettings.isHdrOn());
            String gridInfo = UserSettings.getGridInfo();
            reportOfflineState("nine_box_status", gridInfo != null && gridInfo.equals("preference_grid_3x3"));
            reportOfflineState("screencap_status", UserSettings.isTouch2TakePhoto());
            String layoutSize = "layout_size_";
            // With ratio 0, square gives 1_1, rect 3_4 and anything else 16_9. With any other
            // ratio, square and rect both report 3_4, so 1_1 only appears when the ratio is 0.
            if (UserSettings.getOnlyTwoCollageRatio(0) == 0) {
                if (UserSettings.isBitmapCropSquare()) {
                    layoutSize += "1_1";
                } else if (UserSettings.isBitmapCropRect()) {
                    layoutSize += "3_4";
                } else {
                    layoutSize += "16_9";
                }
            } else {
                if (UserSettings.isBitmapCropSquare() || UserSettings.isBitmapCropRect()) {
                    layoutSize += "3_4";
                } else {
                    layoutSize += "16_9";
                }
            }
            reportOffline("layout_size_status", "status", layoutSize);
            reportOfflineState("border_status", UserSettings.isCollageWithFrame());
            String timerValue = UserSettings.getTakePhotoTime();
            String timerStatus;
            // Only "10" and "3" are recognised; any other stored value is reported as timer_none.
            if (timerValue.equals("10")) {
                timerStatus = "timer_10s";
            } else if (timerValue.equals("3")) {
                timerStatus = "timer_3s";
            } else {
                timerStatus = "timer_none";
            }
            reportOffline("timer_status", "status", timerStatus);

            String flashStatus;
            // The front camera reports the fill light state instead of a flash mode.
            if (cp) { //前相机
                //补光灯开关统计
                String lightStatus = UserSettings.isFillInLight() ? "flash_light_on" : "flash_light_off";
                flashStatus = lightStatus;
            } else {//后相机
                // Known values pass through unchanged; anything else, including null since equals
                // is called on the literal, is reported as flash_off.
                String flashValue = UserSettings.getFlashValue();
                if ("flash_off".equals(flashValue)) {
                    flashStatus = "flash_off";
                } else if ("flash_torch".equals(flashValue)) {
                    flashStatus = "flash_torch";
                } else if ("flash_auto".equals(flashValue)) {
                    flashStatus = "flash_auto";
                } else if ("flash_on".equals(flashValue)) {
                    flashStatus = "flash_on";
                } else {
                    flashStatus = "flash_off";
                }
            }
            reportOffline("flash_status", "status", flashStatus);
            reportOffline("camchange_status", "status", cp ? "camchange_front" : "camchange_back");
            reportOfflineState("screenlock", LockScreenManager.getInstance().getLockScreenState());
            reportOfflineState("camsound_status", UserSettings.isPlayShutterSound());
            int downloadCount = UserSettings.getStoreDownloadCountOfDay();
            // Buckets the day's download count, e.g. 0 -> download_count_0, 7 ->
            // download_count_6_9, 20 -> download_count_20_49; anything 50 and above becomes
            // download_count_50.
            String event = downloadCount == 0 ? "download_count_0" :
                    downloadCount <= 2 ? "download_count_1_2" :
                            downloadCount <= 5 ? "download_count_3_5" :
                                    downloadCount <= 9 ? "download_count_6_9" :
                                            downloadCount <= 19 ? "download_count_10_19" :
                                                    downloadCount <= 49 ? "download_count_20_49" :
                                                            "download_count_50";
            reportOffline("store_download",
                    "count",
                    event);
            // Reset right after reporting, so the next run counts only downloads made since this
            // one.
            UserSettings.resetStoreDownloadCountOfDay();
            reportOfflineState("mainpage_settings_sound_rate", UserSettings.isPlayShutterSound());
            reportOfflineState("mainpage_settings_notif_rate", UserSettings.isEnableNotification());
            final boolean hasCameraPermission = PermissionUtils.isGranted(Manifest.permission.CAMERA);
            final boolean hasMicroPhonePermission = PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO);
            final boolean hasStoragePermission = PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean denyFloat;
            // Above API 22 the system overlay check is used; older releases fall back to
            // FloatPermissionChecker.
            if (Build.VERSION.SDK_INT > 22) {
                denyFloat = !Settings.canDrawOverlays(AppContext.getContext());
            } else {
                denyFloat = !FloatPermissionChecker.hasPermission(AppContext.getContext());
            }
            // These pass the negated permission state, so "open" means the permission is missing
            // and "close" means it is granted.
            reportOfflineState("status_camera", !hasCameraPermission);
            reportOfflineState("status_audio", !hasMicroPhonePermission);
            reportOfflineState("status_storage", !hasStoragePermission);
            reportOfflineState("status_float", denyFloat);
            // Recorded only after every report above has been sent.
            lastRunTime = System.currentTimeMillis();
        }

        @Override
        public boolean canRun() {
            // 24 * 60 * 60 * 1000 = 1days
            return System.currentTimeMillis() - lastRunTime > getIntervalTime();
        }

        @Override
        public long getIntervalTime() {
            // 24 * 60 * 60 * 1000 = 86,400,000 ms. canRun uses a strict greater-than, so a check
            // exactly one day after the last run still returns false.
            return 24 * 60 * 60 * 1000;
        }

        private static void reportOffline(String key, String keyTitle, String keyValue) {
            // Sends type "offline" with the setting name as the stat and keyTitle/keyValue as the
            // pair, plus the utm and SDK fields that trackEventWithUser adds.
            trackEventWithUser("offline", key, keyTitle, keyValue);
        }

        private static void reportOfflineState(String key, boolean value) {
            // true becomes "open" and false becomes "close".
            final String state = value ? "open" : "close";
            trackEventWithUser("offline", key, "state", state);
        }
    }
}
