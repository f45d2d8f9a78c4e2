package defaultpackage;

/**
 * What a page hears from its editing canvas: tool actions (any arguments), whether anything is
 * edited, items added or removed, and the angle, scale and rotation of the item being moved.
 */
public interface CameraEventListener {
    void onToolAction(Object... ext);

    void onEditingChanged(boolean isEdited);

    void onItemAdded(CanvasItem item);

    void onAngleChanged(float angle);

    void onItemRemoved(CanvasItem item);

    void onScaleChanged(float scale);

    void onRotationChanged(float rotation);
}
