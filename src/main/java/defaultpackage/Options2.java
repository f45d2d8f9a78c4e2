package defaultpackage;

/**
 * The options a MessageView carries.
 */
public interface Options2 {
}
