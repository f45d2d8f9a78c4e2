package defaultpackage;

/**
 * Told the number of brush strokes on a brush view after each stroke, undo or reset.
 */
public interface StrokeChangeListener {
    void onStrokeChanged(int strokeCount);
}
