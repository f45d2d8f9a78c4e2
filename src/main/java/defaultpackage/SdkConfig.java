package defaultpackage;

/**
 * What SdkCore.init needs from the app: its key on the strategy server, the strategy server's
 * address, the entrance and function ids it asks strategies for, the AdMob key, and whether a
 * test-user file may switch on test mode.
 */
public class SdkConfig {
    public static final String STRATEGY_URL = "https://strategy.example/api/strategy";

    private final String appKey;
    private String strategyUrl = STRATEGY_URL;
    private int entranceId;
    private int funId;
    private String admobAppkey;
    private boolean testAllowed = true;

    public SdkConfig(String appKey) {
        this.appKey = appKey;
    }

    public SdkConfig setStrategyUrl(String strategyUrl) {
        this.strategyUrl = strategyUrl;
        return this;
    }

    public SdkConfig setEntranceId(int entranceId) {
        this.entranceId = entranceId;
        return this;
    }

    public SdkConfig setFunId(int funId) {
        this.funId = funId;
        return this;
    }

    public SdkConfig setAdmobAppkey(String admobAppkey) {
        this.admobAppkey = admobAppkey;
        return this;
    }

    public SdkConfig setTestAllowed(boolean testAllowed) {
        this.testAllowed = testAllowed;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getStrategyUrl() {
        return strategyUrl;
    }

    public int getEntranceId() {
        return entranceId;
    }

    public int getFunId() {
        return funId;
    }

    public String getAdmobAppkey() {
        return admobAppkey;
    }

    public boolean isTestAllowed() {
        return testAllowed;
    }
}
