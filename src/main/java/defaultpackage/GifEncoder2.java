package defaultpackage;

public class GifEncoder2 {
}
