package defaultpackage;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Opens an asset as a ParcelFileDescriptor. Opening and closing go through separate hooks that
 * subclasses can override.
 */
public class AssetFileDescriptorLoader extends AssetLoader<ParcelFileDescriptor> {
    public AssetFileDescriptorLoader(AssetManager assetManager, String str) {
        super(assetManager, str);
    }

    @Override // defaultpackage.AssetLoader
    protected ParcelFileDescriptor openAsset(AssetManager assetManager, String str) throws IOException {
        return openDescriptor(assetManager, str);
    }

    @Override // defaultpackage.AssetLoader
    protected void closeAsset(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        closeDescriptor(parcelFileDescriptor);
    }

    /**
     * openFd works only for assets stored uncompressed in the package. For compressed ones it
     * throws an IOException.
     */
    protected ParcelFileDescriptor openDescriptor(AssetManager assetManager, String str) throws IOException {
        return assetManager.openFd(str).getParcelFileDescriptor();
    }

    protected void closeDescriptor(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        parcelFileDescriptor.close();
    }

    @Override // defaultpackage.AssetLoader
    public Class<ParcelFileDescriptor> getAssetClass() {
        return ParcelFileDescriptor.class;
    }
}
