package defaultpackage;

public class ResolutionChecker {
}
