package defaultpackage;

public class FuturePredictorReportLogic {
}
