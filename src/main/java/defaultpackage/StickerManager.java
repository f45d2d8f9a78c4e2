package defaultpackage;

import android.content.Context;

import com.ox.component.utils.thread.ThreadPool;

/**
 * Loads the sticker packs (EmojiManager's sources and tabs) off the main thread for one screen,
 * and tells the screen on the main thread when they are ready.
 */
public class StickerManager {

    private final Context context;
    private StickerLoadCallback loadCallback;
    private volatile boolean loaded;
    private volatile boolean released;

    public StickerManager(Context context) {
        this.context = context.getApplicationContext();
        load(false);
    }

    public void setLoadCallback(StickerLoadCallback callback) {
        this.loadCallback = callback;
        if (loaded && callback != null) {
            callback.onLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Loads the packs again, as they are stored now. */
    public void reload() {
        load(false);
    }

    /** Drops what was loaded (packs may have been added or removed) and loads again. */
    public void refresh() {
        load(true);
    }

    private void load(final boolean invalidate) {
        loaded = false;
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                EmojiManager manager = EmojiManager.getInstance();
                // Reloaded in one step: invalidate() would leave the manager empty for a moment, and
                // a screen building its sticker pages from it then would miss every package.
                if (invalidate) {
                    manager.clearImageCache();
                }
                manager.reload(context);
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        loaded = true;
                        if (loadCallback != null) {
                            loadCallback.onLoaded();
                        }
                    }
                });
            }
        });
    }

    /** The screen is gone: no more callbacks. */
    public void release() {
        released = true;
        loadCallback = null;
    }
}
