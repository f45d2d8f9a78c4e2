/*
 * List that keeps its elements in a wrapped ArrayList. It calls ensureMutable before each add,
 * remove or set, and bumps modCount after each change so the base class can notice edits. One
 * shared empty instance has zzbiy called on it once in the static block, and empty() hands it out,
 * cast to the caller's element type. zzly copies the current elements into a new list with a
 * larger starting capacity.
 */
package defaultpackage;

import com.google.android.gms.internal.zzfgd;

import java.util.ArrayList;
import java.util.List;

public final class MutableArrayList<E> extends BaseMutableList<E> {
    private static final MutableArrayList<Object> EMPTY = new MutableArrayList<>();
    private final List<E> list;

    static {
        EMPTY.zzbiy();
    }

    MutableArrayList() {
        this(new ArrayList(10));
    }

    private MutableArrayList(List<E> list) {
        this.list = list;
    }

    public static <E> MutableArrayList<E> empty() {
        // The cast is unchecked; every caller gets the same shared object.
        return (MutableArrayList<E>) EMPTY;
    }

    @Override
    public final void add(int index, E element) {
        ensureMutable();
        this.list.add(index, element);
        this.modCount++;
    }

    @Override
    public final E get(int index) {
        return this.list.get(index);
    }

    @Override
    public final E remove(int index) {
        ensureMutable();
        E remove = this.list.remove(index);
        this.modCount++;
        return remove;
    }

    @Override
    public final E set(int index, E element) {
        ensureMutable();
        E obj = this.list.set(index, element);
        this.modCount++;
        return obj;
    }

    @Override
    public final int size() {
        return this.list.size();
    }

    @Override
    public final zzfgd zzly(int size) {
        // A capacity below the current size is rejected. For example, size 3 with capacity 2
        // throws, while capacity 5 gives a new list holding the same 3 elements.
        if (size < size()) {
            throw new IllegalArgumentException();
        }
        List arrayList = new ArrayList(size);
        arrayList.addAll(this.list);
        return new MutableArrayList(arrayList);
    }
}
