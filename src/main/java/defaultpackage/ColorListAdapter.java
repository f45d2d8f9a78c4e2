package defaultpackage;

public class ColorListAdapter {
}
