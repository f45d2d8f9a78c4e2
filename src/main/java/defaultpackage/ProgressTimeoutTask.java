package defaultpackage;

public class ProgressTimeoutTask {
}
