package defaultpackage;

public class BaseFeatureItem {
}
