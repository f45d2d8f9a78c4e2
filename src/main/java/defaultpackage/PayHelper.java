package defaultpackage;

public class PayHelper {
}
