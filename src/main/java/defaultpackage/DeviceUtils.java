package defaultpackage;

public class DeviceUtils {
}
