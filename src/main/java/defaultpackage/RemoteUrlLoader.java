package defaultpackage;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Map;

/**
 * Loads a RemoteUrl's bytes over HTTP; the address goes through ServerAddress.
 */
public class RemoteUrlLoader implements ModelLoader<RemoteUrl, InputStream> {
    private static final int TIMEOUT_MS = 2500;

    @Override
    public LoadData<InputStream> buildLoadData(RemoteUrl model, int width, int height, Options options) {
        LazyHeaders.Builder headers = new LazyHeaders.Builder();
        for (Map.Entry<String, String> header : model.getHeaders().entrySet()) {
            headers.addHeader(header.getKey(), header.getValue());
        }
        GlideUrl url = new GlideUrl(ServerAddress.resolve(model.getUrlString()), headers.build());
        return new LoadData<>(model, new HttpUrlFetcher(url, TIMEOUT_MS));
    }

    @Override
    public boolean handles(RemoteUrl model) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<RemoteUrl, InputStream> {
        @Override
        public ModelLoader<RemoteUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new RemoteUrlLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
