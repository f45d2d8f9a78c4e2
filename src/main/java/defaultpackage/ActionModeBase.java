package defaultpackage;

/**
 * An action mode that a NodeProcessor creates, attaches and detaches.
 */
public abstract class ActionModeBase {
    public interface ActionModeCallback {
    }
}
