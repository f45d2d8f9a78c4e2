package defaultpackage;

public class PreviousLifeReportLogic {
}
