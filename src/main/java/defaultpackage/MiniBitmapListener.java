package defaultpackage;

/**
 * Told by an image view when it has no small bitmap to draw.
 */
public interface MiniBitmapListener {

    void onMiniBitmapMissing();
}
