package defaultpackage;

public class OpacityFilter {
}
