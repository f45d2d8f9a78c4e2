package defaultpackage;

public class FilterSizeCalculator {
}
