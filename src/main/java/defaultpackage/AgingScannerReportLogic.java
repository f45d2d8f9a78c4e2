package defaultpackage;

public class AgingScannerReportLogic {
}
