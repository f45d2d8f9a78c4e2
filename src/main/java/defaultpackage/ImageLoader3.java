package defaultpackage;

public class ImageLoader3 {
}
