package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Shrinks a picture to at most 1024 pixels a side and writes it as a JPEG in the cache folder, off
 * the main thread; the callback runs on the main thread.
 */
public class ImageCompressor {

    public interface CompressCallback {
        void onSuccess(String path);

        void onError(Throwable e);
    }

    public static Disposable compressImage(final Context context, final String imagePath, final CompressCallback callback) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Bitmap bitmap = ImageUtils.decodeSampledBitmap(imagePath);
                if (bitmap == null) {
                    throw new IllegalArgumentException("cannot decode " + imagePath);
                }
                float scale = Math.min(1f, 1024f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                if (scale < 1f) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                            Math.round(bitmap.getHeight() * scale), true);
                }
                String path = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg").getPath();
                if (!LocaleUtils.saveBitmap(bitmap, path)) {
                    throw new IllegalStateException("cannot write " + path);
                }
                return path;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) {
                callback.onSuccess(path);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                callback.onError(e);
            }
        });
    }
}
