/*
 * Glide model loader that turns any File into a ByteBuffer holding its contents. Glide creates it
 * through the nested factory and calls buildLoadData to get a cache key and a fetcher. The fetcher
 * reads the file when loadData runs and reports either the buffer or the IOException to the
 * callback.
 */
package defaultpackage;

import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.data.DataFetcher.DataCallback;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.Options;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FileByteBufferModelLoader implements ModelLoader<File, ByteBuffer> {
    @Override
    public LoadData<ByteBuffer> buildLoadData(File file, int width, int height, Options options) {
        // The key is the File itself, so a file rewritten at the same path maps to the same cache
        // key.
        return new LoadData<ByteBuffer>(new ObjectKey(file), new FileByteBufferFetcher(file));
    }

    @Override
    public boolean handles(File file) {
        // Claims every File model.
        return true;
    }

    static class FileByteBufferFetcher implements DataFetcher<ByteBuffer> {
        private final File file;

        public FileByteBufferFetcher(File file) {
            this.file = file;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super ByteBuffer> callback) {
            // The whole file is read on the thread that calls loadData; an IOException is logged
            // only when debug logging is enabled for the tag, and is then passed to onLoadFailed.
            ByteBuffer result;
            try {
                result = ByteBufferUtil.fromFile(file);
            } catch (IOException e) {
                if (Log.isLoggable("ByteBufferFileLoader", Log.DEBUG)) {
                    Log.d("ByteBufferFileLoader", "Failed to obtain ByteBuffer for file", e);
                }
                callback.onLoadFailed(e);
                return;
            }

            // Reached only after a successful read, so each call ends in exactly one callback.
            callback.onDataReady(result);
        }

        /**
         * Nothing is held after loadData returns, and a read cannot be cancelled once it has
         * started.
         */
        @Override public void cleanup() {}

        @Override public void cancel() {}

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide that the data came from the device rather than from a remote
            // source.
            return DataSource.LOCAL;
        }
    }

    public static class FileByteBufferLoaderFactory implements ModelLoaderFactory<File, ByteBuffer> {
        @Override
        public ModelLoader<File, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
            // Each build call returns a new loader, which holds no state.
            return new FileByteBufferModelLoader();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
