package defaultpackage;

/**
 * Adapter of the home function tiles (CategoryItem rows, bound as type 101 by StoreMultiAdapter).
 */
public class FunctionAdapter extends StoreMultiAdapter {

    public FunctionAdapter() {
        super(null, 2);
    }
}
