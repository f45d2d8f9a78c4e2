package defaultpackage;

/**
 * Sizes and encoding of GIF and video output.
 */
public class GifEncoder2 {

    /** Encoders take even sides only: the side rounded down to an even number. */
    public static int toEven(int side) {
        return side & ~1;
    }
}
