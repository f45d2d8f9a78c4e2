/*
 * Applies a remotely delivered upgrade configuration and a device block switch whenever the
 * preload config reports ready. The singleton registers as a listener on the PreloadManager once,
 * when first created. Each ready callback reads the Base64 JSON entry with id 9002 and turns each
 * element of its update array into an upgrade item. It then applies the first item whose country
 * or language matches and whose version rule admits the running app version. Version rules are
 * comma lists of exact versions plus an optional threshold such as 130+, and the comma list under
 * id 9999 then sets the block_se preference.
 */
package defaultpackage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Registers itself with the PreloadManager instance once, from the private constructor, and reacts
 * each time the config reports it is ready.
 */
public class UpdatePreloader implements PreloadConfig.ConfigListener {
    private String tag = UpdatePreloader.class.getSimpleName();
    /**
     * Evaluated once at class load; it gates only the start log line.
     */
    private static final boolean DEBUG = DebugFlags.isDebug() || SdkCore.TestUserHelper.isTestMode();

    private static UpdatePreloader instance = null;

    private PreloadManager configStore;

    private boolean enabled = true;

    /**
     * Recognises a threshold rule: one or more digits followed by a single plus, e.g. 130+.
     */
    private Pattern versionPattern;

    /**
     * Runs only once because getInstance is synchronized and caches the instance, so the listener
     * is added a single time.
     */
    private UpdatePreloader() {
        versionPattern = Pattern.compile("[0-9]+\\+");
        configStore = PreloadManager.getInstance();
        configStore.addListener(this);
    }

    public static synchronized UpdatePreloader getInstance() {
        if (instance == null) {
            instance = new UpdatePreloader();
        }
        return instance;
    }

    private static final Object LOCK = new Object();

    @Override
    public void preload(boolean isReady) {
        if (!isReady) {
            return;
        }

        if (DEBUG) {
            Logger.debug(tag, "start preload...");
        }
        String updateJson = configStore.getNameById("9002");
        // An empty entry ends the callback here, so applyBlockSwitch only runs when this entry is
        // present.
        if (TextUtils.isEmpty(updateJson)) {
            return;
        }

        // Any exception from decoding, JSON parsing or version parsing is logged and swallowed,
        // and the block switch still runs afterwards.
        try {
            applyConfig(updateJson);
        } catch (Exception e) {
            Logger.info(tag, "update config parse failed: " + e);
        }

        applyBlockSwitch();
    }

    /**
     * 解析Base64编码
     */
    private void applyConfig(String updateJson) {

        String decodeStr = new String(Base64.decode(updateJson, 4));
        if (TextUtils.isEmpty(decodeStr)) {
            return;
        }

        updateJson = decodeStr.replaceAll("\n", "").replaceAll("\t", "");
        Gson parser = new Gson();
        JsonObject node = parser.fromJson(updateJson, JsonObject.class);
        // A missing update key makes get return null, so getAsJsonArray throws and preload logs
        // the failure.
        JsonArray updates = node.get("update").getAsJsonArray();

        int count = updates.size();
        if (count == 0) {
            return;
        }

        List<UpgradeConfig.UpgradeItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JsonElement element = updates.get(i);
            if (element == null || element instanceof JsonNull) {
                continue;
            }

            // Gson maps untyped JSON numbers to Double, which is why the loop below converts them.
            Map<String, Object> tempMap = parser.fromJson(element.toString(), Map.class);

            Map<String, String> adaptedMap = new HashMap<>();
            for (Map.Entry<String, Object> entry : tempMap.entrySet()) {
                // Doubles are truncated to int text: 3.0 becomes 3 and 2.7 becomes 2; every other
                // value goes through String.valueOf.
                if (entry.getValue() instanceof Double) {
                    adaptedMap.put(entry.getKey(), String.valueOf(((Double) entry.getValue()).intValue()));
                } else {
                    adaptedMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }

            UpgradeConfig.UpgradeItem.UpgradeItemBuilder builder = new UpgradeConfig.UpgradeItem.UpgradeItemBuilder();
            builder.setAll(adaptedMap);
            builder.set("version", adaptedMap.get("version"));
            builder.set("frequency", adaptedMap.get("frequency"));
            builder.set("msgid", adaptedMap.get("msgid"));

            items.add(builder.build());
        }

        if (items.isEmpty()) {
            return;
        }

        // Items are checked in array order, and only the first applicable one is applied.
        UpgradeConfig.UpgradeItem upgradeItem = null;
        for (UpgradeConfig.UpgradeItem item : items) {
            if (item == null) {
                continue;
            }

            if (!isUpgradeApplicable(item)) {
                continue;
            }

            upgradeItem = item;
            break;
        }

        if (upgradeItem == null) {
            return;
        }

        UpgradeConfig.apply(upgradeItem);
    }

    /**
     * 根据配置的国家、语言和版本判断当前更新是否适合当前用户显示。
     * locale.getLanguage()方法只能拿到语言代码 拿不到地区信息，国家信息单独获取。
     */
    private boolean isUpgradeApplicable(UpgradeConfig.UpgradeItem upgradeItem) {

        String enableCountries = upgradeItem.getString("enableCountries", "");
        String enableLanguages = upgradeItem.getString("enableLanguages", "");
        String enableVersion = upgradeItem.getString("enableVersion", "");

        Context context = AppContext.getContext();
        //设置的国家信息
        boolean isEnableCountry = false;
        // Country and language checks are case-insensitive substring matches against the
        // configured text, with ALL accepting any value; e.g. enableLanguages en,zh admits the
        // locale language EN.
        String country = CountryHelper.getCountry2().toUpperCase();
        if (enableCountries.toUpperCase().contains(country)
                || TextUtils.equals("ALL", enableCountries.toUpperCase())) {
            isEnableCountry = true;
        }

        //设置的语言信息
        boolean isEnableLanguage = false;
        String language = context.getResources().getConfiguration().locale.getLanguage().toUpperCase();
        if (enableLanguages.toUpperCase().contains(language)
                || TextUtils.equals("ALL", enableLanguages.toUpperCase())) {
            isEnableLanguage = true;
        }

        // A match on either country or language is enough to reach the version check; the item is
        // rejected only when both fail.
        if (!isEnableCountry && !isEnableLanguage) {
            if (!isEnableCountry) {
                Logger.info(tag, "国家不满足升级要求");
            }
            if (!isEnableLanguage) {
                Logger.info(tag, "语言不满足升级要求");
            }
            return false;
        }

        // No disable rule is passed, so only the enable list decides here.
        boolean isEnableVersion = isVersionAllowed(enableVersion, "", UrlOpener.getVersion(context));

        if (!isEnableVersion) {
            Logger.info(tag, "当前版本不满足升级要求");
        }

        return isEnableVersion;
    }

    /**
     * Returns true when currentVersion equals an exact enable entry and false when it equals an
     * exact disable entry; otherwise it compares against the last threshold of each list. Example:
     * enable 120,130+ with current 125 has no exact hit, keeps 130+ and returns 125 >= 130, false;
     * current 120 returns true at once.
     */
    private boolean isVersionAllowed(String enableVersion, String disableVersion, String currentVersion) {

        if (TextUtils.isEmpty(currentVersion)) {
            return false;
        }

        if (TextUtils.isEmpty(enableVersion) && TextUtils.isEmpty(disableVersion)) {
            return false;
        }

        StringBuffer enable = new StringBuffer();
        StringBuffer disable = new StringBuffer();

        boolean isEnable = matchOrCollectRule(enableVersion, currentVersion, enable);
        if (isEnable) {
            return true;
        }

        boolean isDisable = matchOrCollectRule(disableVersion, currentVersion, disable);
        if (isDisable) {
            return false;
        }

        // No threshold and no exact hit in either list: the result is true only when the enable
        // list was empty.
        if (enable.length() < 1 && disable.length() < 1) {
            return TextUtils.isEmpty(enableVersion);
        }

        // From here currentVersion must be decimal integer text, or Integer.valueOf throws.
        int currentVersionValue = Integer.valueOf(currentVersion);
        // Exactly one list holds a threshold, so that rule decides alone.
        if (enable.length() < 1 ^ disable.length() < 1) {
            boolean isForEnable = enable.length() > 0;
            return matchesSingleRule((isForEnable) ? enable.toString() : disable.toString(), isForEnable, currentVersionValue);
        }

        return matchesVersionRange(enable.toString(), disable.toString(), currentVersionValue);
    }

    /**
     * 赋值特殊规则并判断在匹配规则
     */
    private boolean matchOrCollectRule(String versionPair, String versionSting, StringBuffer store) {

        // Returns true on the first entry equal to versionSting; entries containing a plus are not
        // compared but stored, each replacing the previous one, so store keeps the last threshold
        // seen.
        if (!TextUtils.isEmpty(versionPair)) {
            String[] versions = versionPair.split(",");
            if (versions != null && versions.length > 0) {
                for (String version : versions) {
                    if (TextUtils.isEmpty(version)) {
                        continue;
                    }

                    if (version.contains("+")) {
                        store.delete(0, store.length());
                        store.append(version);
                    } else if (versionSting.equals(version)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * A rule outside the digits-plus form admits every version. For 130+ the boundary is 130: an
     * enable rule passes 130 and above, a disable rule passes only versions below 130.
     */
    private boolean matchesSingleRule(String enableVersion, boolean caseOne, int currentVersionValue) {

        if (!this.versionPattern.matcher(enableVersion).matches()) {
            return true;
        }

        int boundary = Integer.valueOf(enableVersion.substring(0, enableVersion.length() - 1));
        boolean appliedForCurrent = currentVersionValue >= boundary;
        if (caseOne) {
            return appliedForCurrent;
        } else {
            return !appliedForCurrent;
        }
    }

    private boolean matchesVersionRange(String enableVersion, String disableVersion, int currentVersion) {

        // If one threshold is malformed, the other decides alone as a single rule.
        if (!this.versionPattern.matcher(enableVersion).matches()) {
            return matchesSingleRule(disableVersion, false, currentVersion);
        } else if (!this.versionPattern.matcher(disableVersion).matches()) {
            return matchesSingleRule(enableVersion, true, currentVersion);
        }

        int maxEnable = Integer.valueOf(enableVersion.substring(0, enableVersion.length() - 1));
        int minDisable = Integer.valueOf(disableVersion.substring(0, disableVersion.length() - 1));
        // An exact hit on either boundary decides first, with the enable boundary checked before
        // the disable one.
        if (currentVersion == maxEnable) {
            return true;
        } else if (currentVersion == minDisable) {
            return false;
        }

        // With maxEnable below minDisable, the distance sum equals the gap only between them: for
        // 100+ and 200+, 150 gives 50 + 50 = 100 (true) while 250 gives 150 + 50 = 200 (false).
        // Otherwise only versions above maxEnable pass.
        if (maxEnable < minDisable) {
            return (Math.abs(currentVersion - maxEnable) + Math.abs(currentVersion - minDisable)) == (minDisable - maxEnable);
        } else {
            return currentVersion > maxEnable;
        }
    }

    /**
     * 根据配置的设备编号列表设置 block_se 开关
     */
    private void applyBlockSwitch() {
        // An empty entry leaves block_se untouched; otherwise the flag records whether the device
        // id text equals any comma-separated entry exactly, without trimming spaces.
        String caseOne = PreloadManager.getInstance().getNameById("9999");
        if (!TextUtils.isEmpty(caseOne)) {
            String[] idArr = caseOne.split(",");
            boolean isBlockSe = false;
            for (String id : idArr) {
                if (id.equals(String.valueOf(DeviceIdHelper.getDeviceId(AppContext.getContext())))) {
                    isBlockSe = true;
                    break;
                }
            }
            PreferenceStore.getInstance().putBoolean("block_se", isBlockSe);
        }
    }
}
