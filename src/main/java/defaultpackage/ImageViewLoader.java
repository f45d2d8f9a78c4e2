package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Shows pictures in image views through Glide. A source is a URL, a file path, a content Uri or
 * the base64 text of an encoded picture. A placeholder id of 0 or less means none.
 */
public class ImageViewLoader {

    /** Told when a picture asked for by load(Context, String, callback) is ready. */
    public interface ImageLoaderCallback {
        void onBitmapLoaded(Object image);
    }

    public static void init() {
        Glide.get(AppContext.getContext());
    }

    public static void initialize() {
        init();
    }

    public static void initLoader() {
        init();
    }

    public static void load(String url, ImageView view) {
        display(view.getContext(), url, 0, view);
    }

    public static void load(Activity activity, String url, int placeholder, ImageView view) {
        display(activity, url, placeholder, view);
    }

    public static void display(String url, int placeholder, ImageView view) {
        display(view.getContext(), url, placeholder, view);
    }

    public static void display(Context context, String url, ImageView view) {
        display(context, url, 0, view);
    }

    public static void display(Context context, String url, int placeholder, ImageView view) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(view).load(source(url));
        if (placeholder > 0) {
            request = request.placeholder(placeholder);
        }
        request.into(view);
    }

    public static void load(Context context, String url, final ImageLoaderCallback callback) {
        Glide.with(context).asBitmap().load(source(url)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callback.onBitmapLoaded(resource);
            }
        });
    }

    /** Decodes the picture now, on the calling thread, shows it in the view and returns it. */
    public static Bitmap loadBitmap(Activity activity, String source, ImageView view) {
        Object model = source(source);
        Bitmap bitmap = model instanceof byte[]
                ? BitmapFactory.decodeByteArray((byte[]) model, 0, ((byte[]) model).length)
                : TextUtils.isEmpty(source) || new File(source).isFile()
                ? BitmapFactory.decodeFile(source)
                : fetchBitmap(model);
        if (bitmap != null && view != null) {
            view.setImageBitmap(bitmap);
        }
        return bitmap;
    }

    /** Fetches a URL or Uri through Glide, waiting on the calling thread; null when it fails. */
    private static Bitmap fetchBitmap(Object model) {
        try {
            return Glide.with(AppContext.getContext()).asBitmap().load(model).submit().get();
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            return null;
        }
    }

    /**
     * The bytes of base64 text, or the source itself when it names a file, Uri or URL. A JPEG's
     * base64 text starts with "/", so a file is told by its being there.
     */
    private static Object source(String source) {
        if (TextUtils.isEmpty(source) || new File(source).isFile()) {
            return source;
        }
        if (source.contains("://")) {
            return ServerAddress.resolve(source);
        }
        String text = source.startsWith("data:") ? source.substring(source.indexOf(',') + 1) : source;
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return source;
        }
    }
}
