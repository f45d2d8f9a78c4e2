/*
 * Glide fetcher that opens an app asset as a ParcelFileDescriptor through AssetManager.openFd. The
 * base fetcher calls loadResource to open the asset and close to release it, and these forward to
 * the protected open and close hooks so a subclass can change either step alone.
 */
package defaultpackage;

import com.bumptech.glide.load.data.AssetPathFetcher;
import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class AssetFileDescriptorLoader extends AssetPathFetcher<ParcelFileDescriptor> {
    public AssetFileDescriptorLoader(AssetManager assetManager, String str) {
        super(assetManager, str);
    }

    @Override // com.bumptech.glide.load.data.AssetPathFetcher
    protected ParcelFileDescriptor loadResource(AssetManager assetManager, String str) throws IOException {
        return openDescriptor(assetManager, str);
    }

    @Override // com.bumptech.glide.load.data.AssetPathFetcher
    protected void close(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        closeDescriptor(parcelFileDescriptor);
    }

    protected ParcelFileDescriptor openDescriptor(AssetManager assetManager, String str) throws IOException {
        // openFd fails for assets stored compressed in the package, so the asset must be stored
        // uncompressed.
        return assetManager.openFd(str).getParcelFileDescriptor();
    }

    protected void closeDescriptor(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        parcelFileDescriptor.close();
    }

    @Override // com.bumptech.glide.load.data.AssetPathFetcher
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }
}
