package defaultpackage;

import java.util.Random;

/**
 * Random picks for "surprise me" filters and backgrounds.
 */
public class RandomHelper {
    private final Random random = new Random();

    /** 0 (inclusive) to bound (exclusive). */
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /** 0 to last, both inclusive. */
    public int nextIndex(int last) {
        return random.nextInt(last + 1);
    }
}
