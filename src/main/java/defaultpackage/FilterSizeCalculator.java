package defaultpackage;

/**
 * Sizes of the live preview that the filters draw into.
 */
public class FilterSizeCalculator {

    /** A preview size in pixels, portrait. */
    public static class PreviewSize {
        private final int width;
        private final int height;

        public PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
