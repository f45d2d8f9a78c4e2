package defaultpackage;

/**
 * The options a MessageView carries.
 */
public interface MessageOptions {
}
