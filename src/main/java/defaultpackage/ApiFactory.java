package defaultpackage;

public class ApiFactory {
}
