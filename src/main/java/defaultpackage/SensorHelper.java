package defaultpackage;

public class SensorHelper {
}
