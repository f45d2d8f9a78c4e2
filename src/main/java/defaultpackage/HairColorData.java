package defaultpackage;

public class HairColorData {
}
