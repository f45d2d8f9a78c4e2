package defaultpackage;

public class EnlargeItem {
}
