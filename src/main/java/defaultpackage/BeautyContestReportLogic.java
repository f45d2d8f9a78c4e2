package defaultpackage;

public class BeautyContestReportLogic {
}
