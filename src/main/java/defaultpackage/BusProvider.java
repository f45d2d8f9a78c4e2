package defaultpackage;

public class BusProvider {
}
