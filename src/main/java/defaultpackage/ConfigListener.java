package defaultpackage;

/**
 * Receives the gestures a ShortcutHandler recognises.
 */
public interface ConfigListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
