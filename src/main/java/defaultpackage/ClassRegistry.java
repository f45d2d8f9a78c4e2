package defaultpackage;

import java.util.Set;

abstract class ClassRegistry extends BaseRegistry {
    @Deprecated
    abstract Set<Class<?>> getServiceClasses();

    /**
     * Returns null unless a subclass overrides it, so callers must accept null.
     */
    RegistryConfig.Options getOptions() {
        return null;
    }
}
