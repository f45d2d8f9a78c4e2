/*
 * Describes a keyed disk cache. Callers check entries with exists, read them through a Snapshot
 * that gives a stream or the backing file, and write through an Editor from edit. The Editor
 * writes a stream and then either commits or aborts. Per-key locks serialize work on one key, and
 * the cache reports whether it is closed or read-only.
 */
package defaultpackage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

import me.xiaopan.sketch.util.DiskLruCache;

public interface DiskCache extends DiskCacheBase {
    boolean exists(String key);

    Editor edit(String key);

    boolean isClosed();

    Snapshot snapshot(String key);

    ReentrantLock getKeyLock(String key);

    boolean isReadOnly();

    public static abstract interface Snapshot {
        public abstract InputStream newInputStream() throws IOException;

        public abstract boolean isValid();

        public abstract File getFile();
    }

    public static abstract interface Editor {
        public abstract OutputStream newOutputStream() throws IOException;

        public abstract void abort();

        /**
         * Commit can fail with the DiskLruCache exceptions listed for a changed editor, a closed
         * cache or a missing file.
         */
        public abstract void commit()
                throws IOException, DiskLruCache.EditorChangedException, DiskLruCache.ClosedException, DiskLruCache.FileNotExistException;
    }
}
