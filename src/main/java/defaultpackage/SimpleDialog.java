package defaultpackage;

public class SimpleDialog {
}
