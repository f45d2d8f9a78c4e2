package defaultpackage;

/**
 * The input a StringListSource reads its strings from.
 */
public class Input {
}
