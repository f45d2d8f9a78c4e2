/*
 * Turns arbitrary objects into FreeMarker TemplateModel wrappers, optionally reusing earlier
 * wrappers through an identity cache. Subclasses decide which objects are cached and how a wrapper
 * is built. getWrapper returns existing models as they are, unwraps adapters, and otherwise looks
 * in the cache or builds a new wrapper. Cache entries softly reference their wrappers and are
 * registered on a queue. Each put first purges entries whose wrappers the garbage collector has
 * cleared.
 */
package defaultpackage;

import freemarker.ext.util.IdentityHashMap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Map;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelAdapter;

public abstract class ObjectWrapperCache {

    private boolean referenceEnabled = false;
    private Map cacheMap = null;
    private ReferenceQueue refQueue = null;

    protected ObjectWrapperCache() {
    }

    public synchronized void setCacheEnabled(boolean enabled) {
        this.referenceEnabled = enabled;
        if (enabled) {
            // Keys are matched by identity, so equal but distinct objects get separate wrappers.
            // Turning the cache on again starts with a new, empty map.
            this.cacheMap = new IdentityHashMap();
            this.refQueue = new ReferenceQueue();
        } else {
            this.cacheMap = null;
            this.refQueue = null;
        }

    }

    protected abstract boolean shouldCache(Object obj);

    protected abstract TemplateModel createWrapper(Object obj);

    public TemplateModel getWrapper(Object obj) {
        // The order of checks matters: models and adapters are never wrapped or cached, even when
        // shouldCache would accept them.
        if (obj instanceof TemplateModel) {
            return (TemplateModel) obj;
        } else if (obj instanceof TemplateModelAdapter) {
            return ((TemplateModelAdapter) obj).getTemplateModel();
        } else if (this.referenceEnabled && this.shouldCache(obj)) {
            TemplateModel wrapper = this.getCached(obj);
            // Two threads can both miss here and both create a wrapper. The later put replaces the
            // earlier entry.
            if (wrapper == null) {
                wrapper = this.createWrapper(obj);
                this.putCached(wrapper, obj);
            }

            return wrapper;
        } else {
            return this.createWrapper(obj);
        }
    }

    public void clearCache() {
        if (this.cacheMap != null) {
            synchronized (this.cacheMap) {
                this.cacheMap.clear();
            }
        }

    }

    private final TemplateModel getCached(Object obj) {
        ObjectWrapperCache.CacheEntry arrayEntry;
        synchronized (this.cacheMap) {
            arrayEntry = (ObjectWrapperCache.CacheEntry) this.cacheMap.get(obj);
        }

        // The result is null both when no entry exists and when the soft reference has been
        // cleared.
        return arrayEntry != null ? arrayEntry.getReferent() : null;
    }

    private final void putCached(TemplateModel wrapper, Object obj) {
        synchronized (this.cacheMap) {
            ObjectWrapperCache.CacheEntry arrayEntry;
            // Drop entries whose wrappers have been garbage collected.
            do {
                // poll does not block. The loop empties the queue and removes each cleared entry
                // by the key stored on it.
                arrayEntry = (ObjectWrapperCache.CacheEntry) this.refQueue.poll();
                if (arrayEntry == null) {
                    break;
                }

                this.cacheMap.remove(arrayEntry.key);
            } while (true);

            this.cacheMap.put(obj, new ObjectWrapperCache.CacheEntry(wrapper, obj, this.refQueue));
        }
    }

    /**
     * The wrapper is held softly and may be cleared when memory is low. The key is held strongly,
     * so a cached object stays reachable while its entry is in the map.
     */
    static final class CacheEntry extends SoftReference {
        Object key;

        CacheEntry(TemplateModel wrapper, Object obj, ReferenceQueue queue) {
            // Registering on the queue lets putCached find and remove this entry after its wrapper
            // is cleared.
            super(wrapper, queue);
            this.key = obj;
        }

        TemplateModel getReferent() {
            return (TemplateModel) this.get();
        }
    }
}
