package defaultpackage;

/**
 * Strategy 23 under the name the locked report uses; see InspireConfig.
 */
public class ReportUnlockConfig extends InspireConfig {
}
