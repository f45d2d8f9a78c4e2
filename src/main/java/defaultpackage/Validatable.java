package defaultpackage;

/**
 * Something that can tell whether it holds.
 */
public interface Validatable {
    boolean isValid();
}
