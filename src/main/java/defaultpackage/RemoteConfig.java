package defaultpackage;

public class RemoteConfig {
}
