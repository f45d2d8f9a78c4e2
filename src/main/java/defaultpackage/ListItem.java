package defaultpackage;

/**
 * One entry of a colour list.
 */
public interface ListItem {
    int getColor();
}
