package defaultpackage;

public class StorageVolumeHelper {
}
