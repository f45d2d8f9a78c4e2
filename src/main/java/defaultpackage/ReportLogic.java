package defaultpackage;

public class ReportLogic {
}
