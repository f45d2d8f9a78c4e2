package defaultpackage;

public class ExitDialog {
}
