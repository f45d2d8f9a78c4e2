package defaultpackage;

/**
 * What the camera page hears from its preview canvas: stickers added to or removed from the
 * canvas, and the pinch, step and move gestures on it.
 */
public interface CameraEventListener {
    void onBeanAdded(CanvasItem bean);

    void onBeanRemoved(CanvasItem bean);

    void onZoom(float zoomFactor);

    void onZoomStep(boolean zoomOut);

    void onEvent(Object... params);

    void onFocusMove(float focalMovement);

    void onMove(float movement);

    // The editor's text and sticker canvases report through the same listener; these events have
    // empty defaults so the camera page need not implement them.

    /** A tool request from a canvas; no arguments means reset the tool's bar. */
    default void onToolAction(Object... ext) {
    }

    /** Whether the canvas now holds edits to confirm. */
    default void onEditingChanged(boolean isEdited) {
    }

    default void onItemAdded(CanvasItem item) {
    }

    default void onItemRemoved(CanvasItem item) {
    }

    default void onAngleChanged(float angle) {
    }

    default void onScaleChanged(float scale) {
    }

    default void onRotationChanged(float rotation) {
    }
}
