package defaultpackage;

/**
 * The introspector made from one ClassIntrospectorKey; FreeMarker's own is not public.
 */
final class ClassIntrospector {
    final ClassIntrospectorKey key;
    final Object sharedLock;
    final boolean hasSharedInstanceRestrictions;
    final boolean shared;

    ClassIntrospector(ClassIntrospectorKey key, Object sharedLock, boolean hasSharedInstanceRestrictions, boolean shared) {
        this.key = key;
        this.sharedLock = sharedLock;
        this.hasSharedInstanceRestrictions = hasSharedInstanceRestrictions;
        this.shared = shared;
    }
}
