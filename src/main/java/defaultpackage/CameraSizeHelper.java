package defaultpackage;

/**
 * Camera picture and preview sizes as they are cached by ResourceDataManager.
 */
public class CameraSizeHelper {

    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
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
