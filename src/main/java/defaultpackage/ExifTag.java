package defaultpackage;

public class ExifTag {
}
