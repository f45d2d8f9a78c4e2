/*
 * Abstract Glide app module that declares an abstract set of classes and returns a null request
 * manager factory by default.
 */
package defaultpackage;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.module.AppGlideModule;

import java.util.Set;

abstract class ClassRegistry extends AppGlideModule {
    @Deprecated
    abstract Set<Class<?>> getServiceClasses();

    RequestManagerRetriever.RequestManagerFactory getOptions() {
        return null;
    }
}
