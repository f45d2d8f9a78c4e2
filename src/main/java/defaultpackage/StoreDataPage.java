package defaultpackage;

public class StoreDataPage {
}
