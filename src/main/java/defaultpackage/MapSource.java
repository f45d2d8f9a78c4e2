package defaultpackage;

import freemarker.template.TemplateModelException;
import freemarker.template.TemplateModelIterator;
import freemarker.template.utility.UndeclaredThrowableException;

import java.util.Iterator;

/**
 * Iterates the entries of a TemplateKeySet: each key of the hash, unwrapped, as a MapEntryView.
 */
class MapSource implements Iterator {
    private final TemplateKeySet keySet;
    private final TemplateModelIterator keys;

    MapSource(TemplateKeySet keySet, TemplateModelIterator keys) {
        this.keySet = keySet;
        this.keys = keys;
    }

    static TemplateKeySet getKeySet(MapSource source) {
        return source.keySet;
    }

    @Override
    public boolean hasNext() {
        try {
            return keys.hasNext();
        } catch (TemplateModelException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    @Override
    public Object next() {
        try {
            return new MapEntryView(this, TemplateKeySet.getAdapter(keySet).unwrap(keys.next()));
        } catch (TemplateModelException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
