package defaultpackage;

public class TagAdapter {
}
