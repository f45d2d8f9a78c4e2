package defaultpackage;

public class InspireConfig {
}
