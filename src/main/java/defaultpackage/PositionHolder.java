package defaultpackage;

/**
 * A view that knows its index in the list it shows.
 */
public interface PositionHolder {
    int getPosition();
}
