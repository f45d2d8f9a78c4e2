package defaultpackage;

public class ReportUnlockConfig {
}
