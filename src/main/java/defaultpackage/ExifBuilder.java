package defaultpackage;

public class ExifBuilder {
}
