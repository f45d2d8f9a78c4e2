package defaultpackage;

public class EthnicityRepository {
}
