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
}
