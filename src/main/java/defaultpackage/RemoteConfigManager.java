package defaultpackage;

public class RemoteConfigManager {
}
