package defaultpackage;

public class BuyUserCheckTask {
}
