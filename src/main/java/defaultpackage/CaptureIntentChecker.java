package defaultpackage;

public class CaptureIntentChecker {
}
