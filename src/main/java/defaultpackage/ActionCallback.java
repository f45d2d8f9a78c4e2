package defaultpackage;

/**
 * 回调回调
 */
public interface ActionCallback {
    /**
     * 具体的Action
     */
    void onAction();
}
