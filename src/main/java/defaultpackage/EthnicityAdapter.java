package defaultpackage;

public class EthnicityAdapter {
}
