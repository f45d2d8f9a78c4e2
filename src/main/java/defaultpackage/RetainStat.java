package defaultpackage;

public class RetainStat {
}
