package defaultpackage;

public class SubscribeStat {
}
