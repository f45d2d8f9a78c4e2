package defaultpackage;

public class ProductConfig {
}
