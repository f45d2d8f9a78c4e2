package defaultpackage;

public class BaseDialog {
}
