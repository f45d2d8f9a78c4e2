/*
 * Read-only Map.Entry that keeps only a key and its MapSource, looking the value up on every
 * getValue call through TemplateKeySet.getAdapter on the source's key set. setValue always throws
 * UnsupportedOperationException; equals compares both key and value with nulls allowed.
 */
package defaultpackage;

import java.util.Map;

/**
 * Implementation of Map.Entry interface for map entry view.
 */
class MapEntryView implements Map.Entry {
    private final MapSource map;
    private final Object key;

    MapEntryView(MapSource map, Object key) {
        this.map = map;
        this.key = key;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return TemplateKeySet.getAdapter(MapSource.getKeySet(map)).get(key);
    }

    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Map.Entry)) return false;
        Map.Entry other = (Map.Entry) o;
        Object thisKey = getKey();
        Object otherKey = other.getKey();
        if (thisKey == otherKey || thisKey != null && thisKey.equals(otherKey)) {
            Object value = getValue();
            Object otherValue = other.getValue();
            if (value == otherValue || value != null && value.equals(otherValue)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        Object value = getValue();
        // XOR of key and value hashes, with null counted as 0, as Map.Entry requires, so equal
        // entries from any map hash alike.
        return (key == null ? 0 : key.hashCode()) ^
                (value != null ? value.hashCode() : 0);
    }
}
