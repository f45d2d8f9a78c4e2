package defaultpackage;

/**
 * A preview size with its extra tag, as stored beside the capture sizes.
 */
public class DisplaySize {

    public final String extra;
    public final CameraSizeHelper.Size size;

    public DisplaySize(String extra, CameraSizeHelper.Size size) {
        this.extra = extra;
        this.size = size;
    }
}
