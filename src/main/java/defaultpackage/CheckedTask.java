package defaultpackage;

public class CheckedTask {
}
