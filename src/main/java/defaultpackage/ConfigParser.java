/*
 * Turns a JSON object into a ConfigSettings: parseConfig calls readConfig, which calls fromJson,
 * which builds an empty settings object and fills it through parseJson after the parent class
 * reads its own part. mergeFrom then copies a freshly parsed object onto an existing one, taking
 * only values that were actually present. pageSize is set only by the constructors and is never
 * read from JSON or merged.
 */
package defaultpackage;

import org.json.JSONObject;

public class ConfigParser extends StrategyConfig {

    @Override
    protected Config parseConfig(JSONObject json) {
        return readConfig(json);
    }

    /**
     * Returns the concrete ConfigSettings type, so subclasses can override parsing without casting
     * the result of parseConfig.
     */
    protected ConfigSettings readConfig(JSONObject json) {
        return ConfigSettings.fromJson(json);
    }

    public static class ConfigSettings extends Config {
        private int entId;
        private boolean vipOpen = true;
        private int pageSize;
        private int showCountToday;
        private boolean showTips;
        private int firstSub;
        private int showTipsText;
        private int testPageId;
        private String bannerJson;
        private final int defaultLevel = 1;
        private final int defaultType = 0;

        public ConfigSettings() {
        }

        public ConfigSettings(int entId, int pageSize, boolean showTips) {
            this.entId = entId;
            this.pageSize = pageSize;
            this.showTips = showTips;
        }

        public ConfigSettings(boolean vipOpen, int entId, int pageSize, boolean showTips) {
            this.vipOpen = vipOpen;
            this.entId = entId;
            this.pageSize = pageSize;
            this.showTips = showTips;
        }

        public ConfigSettings(int entId, boolean vipOpen, int pageSize, int showCountToday, boolean showTips) {
            this.vipOpen = vipOpen;
            this.entId = entId;
            this.pageSize = pageSize;
            this.showCountToday = showCountToday;
            this.showTips = showTips;
        }

        /**
         * Ids and counts are copied only when positive, so keys absent from the JSON (parsed as
         * -1) or zero keep the current value. show_tips_text becomes showTips only when
         * non-negative: 1 gives true, while 0 or 2 give false. vipOpen and bannerJson are always
         * overwritten, even with defaults (true and "").
         */
        public void mergeFrom(ConfigSettings configSettings) {
            if (configSettings.entId > 0) {
                this.entId = configSettings.entId;
            }
            if (configSettings.showCountToday > 0) {
                this.showCountToday = configSettings.showCountToday;
            }
            if (configSettings.showTipsText >= 0) {
                this.showTips = configSettings.showTipsText == 1;
            }
            if (configSettings.firstSub > 0) {
                this.firstSub = configSettings.firstSub;
            }
            if (configSettings.testPageId > 0) {
                this.testPageId = configSettings.testPageId;
            }
            this.vipOpen = configSettings.vipOpen;
            this.bannerJson = configSettings.bannerJson;
        }

        @Override
        protected void parseJson(JSONObject json) {
            super.parseJson(json);
            // A default of -1 marks a missing key, which is how mergeFrom tells "absent" from a
            // real value.
            this.entId = json.optInt("ent_id", -1);
            this.vipOpen = json.optBoolean("vip_open", true);
            this.showCountToday = json.optInt("show_count_today", -1);
            // Kept as an int rather than a boolean so that -1 can mean "not set". mergeFrom turns
            // it into showTips.
            this.showTipsText = json.optInt("show_tips_text", -1);
            this.firstSub = json.optInt("first_sub", -1);
            this.testPageId = json.optInt("test_page_id", -1);
            this.bannerJson = json.optString("banner_json", "");
        }

        public int getEntId() {
            return this.entId;
        }

        public boolean isVipOpen() {
            return this.vipOpen;
        }

        public int getPageSize() {
            return this.pageSize;
        }

        public int getShowCountToday() {
            return this.showCountToday;
        }

        public boolean getShowTips() {
            return this.showTips;
        }

        public int getFirstSub() {
            return this.firstSub;
        }

        public int getTestPageId() {
            return this.testPageId;
        }

        public String getBannerJson() {
            return this.bannerJson;
        }

        /**
         * The parent's parsing runs inside parseJson, so fields set only by constructors keep
         * their defaults here, such as pageSize 0 and showTips false.
         */
        public static ConfigSettings fromJson(JSONObject json) {
            ConfigSettings settings = new ConfigSettings();
            settings.parseJson(json);
            return settings;
        }
    }
}
