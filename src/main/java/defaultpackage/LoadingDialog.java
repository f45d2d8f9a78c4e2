package defaultpackage;

public class LoadingDialog {
}
