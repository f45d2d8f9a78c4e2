package defaultpackage;

/**
 * One EXIF attribute (name and value as text) for ExifBuilder.
 */
public class ExifTag {
    final String name;
    final String value;

    ExifTag(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
