package defaultpackage;

import java.util.ArrayList;
import java.util.List;

/**
 * A bracketed list of expressions: [a, b, c].
 */
final class ParameterList extends AbstractItemList {
    final List<AbstractItemList> items;

    ParameterList(List<AbstractItemList> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public String describe() {
        StringBuilder buffer = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i != 0) {
                buffer.append(", ");
            }
            buffer.append(items.get(i).describe());
        }
        return buffer.append("]").toString();
    }

    @Override
    int getParameterCount() {
        return items.size();
    }

    @Override
    Object getParameter(int index) {
        return items.get(index);
    }

    @Override
    ListEntry getParameterKind(int index) {
        if (index >= items.size()) {
            throw new IndexOutOfBoundsException();
        }
        return ListEntry.ITEM;
    }

    @Override
    String getPlaceholder() {
        return "[...]";
    }
}
