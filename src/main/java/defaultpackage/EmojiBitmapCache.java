package defaultpackage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.ui.image.emoji.EmojiItem;
import com.ox.component.utils.thread.ThreadPool;

import java.io.File;

/**
 * Decoded sticker bitmaps, kept by the sticker's key up to a share of the heap. Icons of panel
 * items and tabs load off the main thread and are handed back on it.
 */
public class EmojiBitmapCache {

    public interface Listener {
        void onLoaded(String code, Bitmap bitmap);

        String getKey();
    }

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private static String keyOf(EmojiBean bean) {
        return bean.getCode() + "/" + (bean.getResId() != 0 ? String.valueOf(bean.getResId())
                : bean.getDrawableName() != null ? bean.getDrawableName() : bean.getLabel());
    }

    /**
     * The sticker's bitmap: its drawable in res, else the file its name or label points at.
     * Null when there is none.
     */
    public Bitmap loadBitmap(EmojiBean bean, Resources res) {
        String key = keyOf(bean);
        Bitmap bitmap = cache.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        bitmap = null;
        if (bean.getResId() != 0 && res != null) {
            bitmap = BitmapFactory.decodeResource(res, bean.getResId());
        } else {
            String path = bean.getDrawableName() != null ? bean.getDrawableName() : bean.getLabel();
            if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        }
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * The tab icon of the pack named key (its first sticker) when cached; otherwise null, and the
     * icon is loaded in the background and handed to listener.
     */
    public Bitmap loadBitmapAsync(final String key, final Listener listener) {
        Bitmap bitmap = cache.get("tab/" + key);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                StickerPanelBase source = EmojiManager.getInstance().getSources().get(key);
                if (source == null || source.getNames() == null || source.getNames().length == 0) {
                    return;
                }
                EmojiBean first = new EmojiBean(source.getResources(), source.getNames()[0],
                        source.getPackageName(), 0, 0, 0, false, null);
                final Bitmap icon = loadBitmap(first, source.getResources());
                if (icon == null) {
                    return;
                }
                cache.put("tab/" + key, icon);
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(key, listener.getKey())) {
                            listener.onLoaded(key, icon);
                        }
                    }
                });
            }
        });
        return null;
    }

    /** Shows the bean's bitmap in the item, loading it in the background when not cached. */
    public void bind(final EmojiItem item, final EmojiBean bean) {
        Bitmap bitmap = cache.get(keyOf(bean));
        if (bitmap != null && !bitmap.isRecycled()) {
            item.setIconBitmap(bitmap);
            return;
        }
        item.setIconBitmap(null);
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = EmojiManager.getInstance().getEmojiBitmap(bean);
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null && item.getItemData() == bean) {
                            item.setIconBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    public void clear() {
        cache.evictAll();
    }
}
