package defaultpackage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the preview's pictures from their file paths through Glide. Each callback (which may be
 * null) gets the loaded drawable or bitmap, or null when loading failed. A placeholder id of 0 or
 * less means none.
 */
public class MediaImageLoader {

    public interface ImageLoaderCallback {
        void onLoaded(Object result);
    }

    public static void loadImage(Activity activity, String path, int placeholder, ImageView view, ImageLoaderCallback callback) {
        into(Glide.with(activity).load(path), placeholder, view, callback);
    }

    /** Like loadImage, at the picture's full size, so it stays sharp when zoomed. */
    public static void loadLargeImage(Activity activity, String path, int placeholder, ImageView view, ImageLoaderCallback callback) {
        into(Glide.with(activity).load(path).override(Target.SIZE_ORIGINAL), placeholder, view, callback);
    }

    public static void loadBitmap(Activity activity, String path, final ImageLoaderCallback callback) {
        Glide.with(activity).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onLoaded(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onLoaded(null);
                }
            }
        });
    }

    private static void into(RequestBuilder<Drawable> request, int placeholder, ImageView view, final ImageLoaderCallback callback) {
        if (placeholder > 0) {
            request = request.placeholder(placeholder);
        }
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onLoaded(null);
                }
                // Handled here: the view keeps whatever the callback put in it.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onLoaded(resource);
                }
                return false;
            }
        }).into(view);
    }
}
