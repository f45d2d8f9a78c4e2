/*
 * Registers RemoteUrlLoader.Factory with Glide so that RemoteUrl models load as InputStream data,
 * appended after any loaders already registered for that pair.
 */
package defaultpackage;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

public final class RemoteUrlRegistrar extends LibraryGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.append(RemoteUrl.class, InputStream.class,
                new RemoteUrlLoader.Factory());
    }
}
