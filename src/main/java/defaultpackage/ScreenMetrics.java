package defaultpackage;

public class ScreenMetrics {
}
