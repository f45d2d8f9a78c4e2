package defaultpackage;

/**
 * An animated collage element (a frame sequence from a package's resources or a GIF file) with
 * its natural size in pixels.
 */
public abstract class ElementDrawable {
    public abstract int getWidth();

    public abstract int getHeight();
}
