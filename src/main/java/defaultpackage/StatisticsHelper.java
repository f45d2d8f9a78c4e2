package defaultpackage;

public class StatisticsHelper {
}
