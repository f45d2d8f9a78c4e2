package defaultpackage;

public class StatAgent {
}
