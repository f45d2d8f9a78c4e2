/*
 * Set view of the entries of a freemarker IdentityHashMap that answers contains and remove by
 * walking the map's chains directly. Iteration, size and clear are delegated to the map, so
 * changes made through this set and through the map are seen by both.
 */
package defaultpackage;

import freemarker.ext.util.IdentityHashMap;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class IdentityEntrySet extends AbstractSet {

    private final IdentityHashMap map;

    public IdentityEntrySet(IdentityHashMap identityhashmap) {
        super();
        this.map = identityhashmap;
    }

    @Override
    public Iterator iterator() {
        return IdentityHashMap.JF(map, 2);
    }

    @Override
    public boolean contains(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Object entryKey = entry.getKey();
        IdentityHashMap.fB[] buckets = IdentityHashMap.fB(map);
        // Keys are located by identity hash, with null keys using 0, so the bucket depends on the
        // key object itself. The sign bit is masked because % on a negative int would give a
        // negative index; for example, hash -5 becomes 2147483643, which picks bucket 8 of 11.
        int hash = entryKey == null ? 0 : System.identityHashCode(entryKey);
        int bucketIndex = (hash & 0x7fffffff) % buckets.length;

        for (IdentityHashMap.fB current = buckets[bucketIndex]; current != null; current = current.qQ) {
            // The stored hash is compared first, so equals runs only on nodes whose hash matches.
            if (current.JF == hash
                    && current.equals(entry)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean remove(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Object entryKey = entry.getKey();
        IdentityHashMap.fB[] buckets = IdentityHashMap.fB(map);
        int hash = entryKey == null ? 0 : System.identityHashCode(entryKey);
        int bucketIndex = (hash & 0x7fffffff) % buckets.length;
        IdentityHashMap.fB current = buckets[bucketIndex];
        IdentityHashMap.fB parent = null;
        while (current != null) {
            if ((current.JF == (hash)) && current.equals(entry)) {
                // Unlinking rewrites the head slot when the match is first in its chain and the
                // previous node's link otherwise, between the calls to IdentityHashMap.Vh and
                // IdentityHashMap.qQ.
                IdentityHashMap.Vh(map);
                if (parent == null)
                    buckets[bucketIndex] = current.qQ;
                else
                    parent.qQ = current.qQ;
                IdentityHashMap.qQ(map);
                current.Vh = null;
                return true;
            }
            parent = current;
            current = current.qQ;
        }
        return false;
    }

    @Override
    public int size() {
        return IdentityHashMap.JF(map);
    }

    @Override
    public void clear() {
        map.clear();
    }

}
