package defaultpackage;

public class StoragePaths {
}
