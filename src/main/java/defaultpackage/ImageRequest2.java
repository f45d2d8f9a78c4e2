package defaultpackage;

public class ImageRequest2 {
}
