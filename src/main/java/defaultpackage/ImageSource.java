package defaultpackage;

/**
 * Where a bitmap is read from.
 */
public class ImageSource {
}
