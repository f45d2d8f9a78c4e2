package defaultpackage;

public class GifDecoder {
}
