package defaultpackage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.InputStream;

/**
 * Loads a store preview picture as a bitmap: a path inside a pack's resources (its assets), or an
 * address or file through Glide when there are no pack resources or the path is an address.
 */
public class PackImageLoader {

    public interface ImageLoadCallback {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }

    private final Resources resources;
    private String path;

    private PackImageLoader(Resources resources) {
        this.resources = resources;
    }

    public static PackImageLoader with(Resources resources) {
        return new PackImageLoader(resources);
    }

    public static PackImageLoader from(Resources resources) {
        return with(resources);
    }

    public static PackImageLoader forResources(Resources resources) {
        return with(resources);
    }

    public PackImageLoader load(String path) {
        this.path = path;
        return this;
    }

    private boolean fromResources() {
        return resources != null && !TextUtils.isEmpty(path) && !path.contains("://") && !path.startsWith("/");
    }

    /** Loads now, on the calling thread (not the main thread for addresses); null when it fails. */
    public Bitmap fetch() {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            if (fromResources()) {
                try (InputStream in = resources.getAssets().open(path)) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return Glide.with(AppContext.getContext()).asBitmap().load(path).submit().get();
        } catch (Exception e) {
            Logger.e("PackImageLoader", "load failed: " + path, e);
            return null;
        }
    }

    /** Loads in the background and answers on the main thread. */
    public void into(final ImageLoadCallback callback) {
        if (!fromResources()) {
            Glide.with(AppContext.getContext()).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    callback.onLoadSuccess(resource);
                }

                @Override
                public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                    callback.onLoadFailed();
                }
            });
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            callback.onLoadSuccess(bitmap);
                        } else {
                            callback.onLoadFailed();
                        }
                    }
                });
            }
        }, "image-loader").start();
    }

    public void into(final ImageView view) {
        into(new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }
}
