package defaultpackage;

public class GifImageDrawable {
}
