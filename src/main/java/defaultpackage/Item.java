package defaultpackage;

/**
 * An item an ItemFilter accepts or rejects.
 */
public class Item {
}
