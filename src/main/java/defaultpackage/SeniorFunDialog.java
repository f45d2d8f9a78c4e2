package defaultpackage;

public class SeniorFunDialog {
}
