package defaultpackage;

/**
 * The strategy store under the name the locked report uses; see StrategyManager.
 */
public class RemoteConfigManager {

    public static StrategyManager getInstance() {
        return StrategyManager.getInstance();
    }
}
