package defaultpackage;

import android.content.Context;

import com.bumptech.glide.Registry;

/**
 * A module that adds components to the image loader's registry.
 */
public abstract class RegistryModule {
    public void registerComponents(Context context, CacheManager glide, Registry registry) {
    }
}
