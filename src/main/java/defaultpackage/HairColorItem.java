package defaultpackage;

public class HairColorItem {
}
