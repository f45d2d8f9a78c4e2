package defaultpackage;

public class ColorDataSource {
}
