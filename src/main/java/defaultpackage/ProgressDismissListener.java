package defaultpackage;

public class ProgressDismissListener {
}
