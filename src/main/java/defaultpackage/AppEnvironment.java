package defaultpackage;

public class AppEnvironment {
}
