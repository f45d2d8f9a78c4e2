package defaultpackage;

/**
 * One entry of a list that mixes several kinds of rows; the type picks the row's view.
 */
public interface AdapterItem {

    int getItemType();
}
