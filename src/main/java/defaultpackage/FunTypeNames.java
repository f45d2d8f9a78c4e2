package defaultpackage;

public class FunTypeNames {
}
