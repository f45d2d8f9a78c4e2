package defaultpackage;

public class LockScreenManager {
}
