package defaultpackage;

public class BabyPredictReportLogic {
}
