/*
 * Two ItemSource implementations share the same get, getItems and size contract: one is backed by
 * exactly two fields, the other by a List.
 */
package defaultpackage;

import java.util.ArrayList;
import java.util.List;

final class ItemSources {

    static class PairItemSource extends ItemSource {
        private AbstractItemList first;
        private AbstractItemList second;

        @Override
        protected AbstractItemList get(int index) {
            // Index 0 gives first and 1 gives second; any other index throws, which matches size
            // 2.
            switch (index) {
                case 0:
                    return first;
                case 1:
                    return second;
                default:
                    throw new IndexOutOfBoundsException();
            }
        }

        @Override
        protected List getItems() {
            // A new list is built on each call, so changing it leaves first and second untouched.
            List<AbstractItemList> list = new ArrayList<>(2);
            list.add(first);
            list.add(second);
            return list;
        }

        @Override
        protected int size() {
            return 2;
        }
    }

    static class ListItemSource extends ItemSource {

        private List items;

        @Override
        protected List getItems() {
            // Returns the backing list itself, so a caller that modifies it changes this source.
            return items;
        }

        @Override
        protected int size() {
            return items.size();
        }

        @Override
        protected AbstractItemList get(int index) {
            return (AbstractItemList) items.get(index);
        }
    }
}
