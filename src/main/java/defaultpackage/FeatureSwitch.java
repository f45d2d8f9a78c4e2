package defaultpackage;

/**
 * Feature switches of the face reports, read from the VIP configuration.
 */
public class FeatureSwitch {

    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    /** Records the feature the user is in, for the VIP configuration's usage count. */
    public static void setCurrentFeature(String feature) {
        VipConfigManager.addUsedFeature(feature);
    }

    public boolean isOn(int feature) {
        return VipConfigManager.getInstance().canShow(feature);
    }
}
