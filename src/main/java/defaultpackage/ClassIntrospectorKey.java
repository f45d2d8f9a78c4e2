/*
 * Holds introspection settings and also serves as the key of a process-wide cache of
 * ClassIntrospector instances. getClassIntrospector builds a new, uncached introspector when the
 * policy or wrapper is set and is not a SingletonCustomizer. Otherwise it looks up the cache under
 * a lock and, on a miss, stores a cloned key with a weak reference registered on cacheQueue.
 * expungeStaleEntries then drains that queue and removes entries whose introspector was collected.
 * equals and hashCode compare the flags and level by value and the policy and wrapper by identity.
 */
package defaultpackage;

import freemarker.template.Version;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import freemarker.ext.beans.MemberAccessPolicy;
import freemarker.ext.beans.SingletonCustomizer;
import freemarker.template.ObjectWrapper;

/**
 * ClassIntrospector 的配置，同时用作缓存键。
 */
final class ClassIntrospectorKey implements Cloneable {

    /**
     * Maps cloned keys to WeakReferences of introspectors; every access is synchronized on this
     * map.
     */
    private final static Map cache;
    /**
     * Weak references land here once their introspectors are collected, which is what
     * expungeStaleEntries polls.
     */
    private final static ReferenceQueue cacheQueue;

    static {
        cache = new HashMap();
        cacheQueue = new ReferenceQueue();
    }

    private final boolean exposeFields;

    private boolean strictMode;
    private MemberAccessPolicy memberAccessPolicy;
    private ObjectWrapper objectWrapper;

    private int exposureLevel = 1;

    ClassIntrospectorKey(Version incompatibleImprovements) {
        // Fixed once from the version and final, so this part of a key's hash cannot change later.
        exposeFields = VersionDefaults.exposeFieldsFor(incompatibleImprovements);
    }

    @Override
    protected Object clone() {

        final Object result;
        try {
            // Shallow copy: the policy and wrapper references are shared, which matches their
            // identity-based comparison in equals.
            result = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Failed to clone ClassIntrospectorBuilder", e);
        }

        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (exposeFields ? 1231 : 1237);
        result = prime * result + (strictMode ? 1231 : 1237);
        result = prime * result + exposureLevel;
        // Identity hashes pair with the == checks in equals, so two different policy objects
        // always give different keys, even if they behave alike.
        result = prime * result + System.identityHashCode(memberAccessPolicy);
        result = prime * result + System.identityHashCode(objectWrapper);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        final ClassIntrospectorKey other = (ClassIntrospectorKey) o;
        if (exposeFields != other.exposeFields) {
            return false;
        }
        if (strictMode != other.strictMode) {
            return false;
        }
        if (exposureLevel != other.exposureLevel) {
            return false;
        }
        if (memberAccessPolicy != other.memberAccessPolicy) {
            return false;
        }
        if (objectWrapper != other.objectWrapper) {
            return false;
        }
        return true;
    }

    /**
     * @return the exposureLevel
     */
    public int getExposureLevel() {
        return exposureLevel;
    }

    /**
     * @return the strictMode
     */
    public boolean isStrictMode() {
        return strictMode;
    }

    /**
     * @return the memberAccessPolicy
     */
    public MemberAccessPolicy getMemberAccessPolicy() {
        return memberAccessPolicy;
    }

    /**
     * @param obtain the memberAccessPolicy to set
     */
    public void setMemberAccessPolicy(MemberAccessPolicy obtain) {
        memberAccessPolicy = obtain;
    }

    /**
     * @return the objectWrapper
     */
    public ObjectWrapper getObjectWrapper() {
        return objectWrapper;
    }

    private static void expungeStaleEntries() {

        Object cacheKeyRef;
        // Each polled reference is a map value, so the loop scans the values for that exact
        // reference. The do/while runs once: it exits at the first match after removing it, or
        // when the scan ends.
        while ((cacheKeyRef = cacheQueue.poll()) != null) {
            synchronized (cache) {
                final Iterator it = cache.values().iterator();
                staleEntryValueSearch:
                do {
                    while (it.hasNext()) {
                        if (it.next() == cacheKeyRef) {
                            it.remove();
                            break staleEntryValueSearch;
                        }
                    }
                    break staleEntryValueSearch;
                } while (true);
            }
        }

    }

    /**
     * Equal keys return the same introspector as long as it is still strongly reachable; after it
     * is collected, a new one is built and cached.
     */
    ClassIntrospector getClassIntrospector() {

        // Do we have to bypass the cache?
        if (!((memberAccessPolicy == null || memberAccessPolicy instanceof SingletonCustomizer)
                && (objectWrapper == null || objectWrapper instanceof SingletonCustomizer))) {

            // Such instances are not cached.
            return new ClassIntrospector(this, new Object(), true, false);

        } else {

            ClassIntrospector cachedCI;
            synchronized (cache) {
                // The lookup uses this key, which is mutable; only the stored entry is a frozen
                // copy.
                final Reference cachedCIRef = (Reference) cache.get(this);
                // A reference whose introspector was already collected counts as a miss.
                cachedCI = cachedCIRef != null ? (ClassIntrospector) cachedCIRef.get() : null;
                if (cachedCI == null) {
                    // A clone is stored so that later setter calls on this object, such as
                    // setMemberAccessPolicy, cannot change the hash of a key already in the map.
                    final ClassIntrospectorKey keyCopy = (ClassIntrospectorKey) this.clone();
                    cachedCI = new ClassIntrospector(keyCopy, new Object(), true, true);
                    cache.put(keyCopy, new WeakReference(cachedCI, cacheQueue));
                }
            }
            // Runs outside the lock; it takes the lock again once for each stale reference.
            expungeStaleEntries();

            return cachedCI;
        }

    }

    public boolean isExposeFields() {
        return exposeFields;
    }
}
