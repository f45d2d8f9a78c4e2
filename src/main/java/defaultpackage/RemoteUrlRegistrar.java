package defaultpackage;

import android.content.Context;

import com.bumptech.glide.Registry;

import java.io.InputStream;

public final class RemoteUrlRegistrar extends RegistryModule {
    @Override
    public void registerComponents(Context context, CacheManager glide, Registry registry) {
        // A new RemoteUrlLoader.Factory is created each time components are registered.
        registry.append(RemoteUrl.class, InputStream.class,
                new RemoteUrlLoader.Factory());
    }
}
