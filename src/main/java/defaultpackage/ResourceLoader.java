package defaultpackage;

/**
 * Finds a resource by name.
 */
public interface ResourceLoader {
    Resource load(String itemName);
}
