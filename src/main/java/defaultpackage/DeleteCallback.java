package defaultpackage;

/**
 * Told of each item a delete removed or failed to remove, then once when the delete is over.
 */
public interface DeleteCallback<T> {

    void onItemDeleted(T item, boolean deleted);

    void onFinished(boolean success);
}
