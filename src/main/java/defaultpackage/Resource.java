package defaultpackage;

/**
 * A resource that a ResourceLoader hands out.
 */
public interface Resource {
}
