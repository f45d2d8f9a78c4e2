package defaultpackage;

public class RetainDialog {
}
