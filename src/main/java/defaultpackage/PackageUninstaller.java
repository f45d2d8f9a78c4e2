package defaultpackage;

public class PackageUninstaller {
}
