package defaultpackage;

public class InstalledResourceManager {
}
