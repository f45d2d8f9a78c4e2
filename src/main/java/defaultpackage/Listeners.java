/*
 * Declares two empty marker callback interfaces, one generic and one plain, inside a generic
 * holder class.
 */
package defaultpackage;

public class Listeners<T> {

    public static interface TypedCallback<T> {
    }

    public static interface Callback {
    }

}
