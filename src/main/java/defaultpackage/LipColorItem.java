package defaultpackage;

public class LipColorItem {
}
