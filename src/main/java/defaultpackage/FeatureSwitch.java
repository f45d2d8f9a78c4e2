package defaultpackage;

public class FeatureSwitch {
}
