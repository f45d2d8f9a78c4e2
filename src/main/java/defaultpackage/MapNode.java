/*
 * AbstractItemList holding parallel key and value lists, which describe renders inside braces and
 * which callers see as alternating key and value parameters.
 */
package defaultpackage;

import java.util.ArrayList;

/**
 * Presents the map as a flat list: even indices are keys, odd are values. For example, index 5
 * maps to values[2], and getParameterCount is twice size.
 */
final class MapNode extends AbstractItemList {

    private int size;

    private ArrayList keys;

    private ArrayList values;

    MapNode(ArrayList keys, ArrayList values) {
        this.keys = keys;
        this.values = values;
        // The size is fixed from keys here, so values needs at least as many elements, and later
        // growth of either list is not seen.
        this.size = keys.size();
    }

    @Override
    public String describe() {
        // Each key and value must be an AbstractItemList; two pairs render as "{a: 1, b: 2}" from
        // their describe results, and no pairs render as "{}".
        StringBuffer buffer = new StringBuffer("{");
        for (int i = 0; i < size; i++) {
            AbstractItemList key = (AbstractItemList) keys.get(i);
            AbstractItemList value = (AbstractItemList) values.get(i);

            buffer.append(key.describe());
            buffer.append(": ");
            buffer.append(value.describe());

            if (i != size - 1) {
                buffer.append(", ");
            }
        }
        buffer.append("}");
        return buffer.toString();
    }

    @Override
    int getParameterCount() {
        return size * 2;
    }

    @Override
    Object getParameter(int index) {
        checkIndex(index);
        return (index % 2 == 0 ? keys : values).get(index / 2);
    }

    @Override
    ListEntry getParameterKind(int index) {
        checkIndex(index);
        return (index % 2 == 0 ? ListEntry.KEY : ListEntry.VALUE);
    }

    private void checkIndex(int index) {
        if (index >= size * 2) {
            throw new IndexOutOfBoundsException(
            );
        }
    }

    @Override
    String getPlaceholder() {
        return "{...}";
    }

}
