package defaultpackage;

public class ItemLimits {
}
