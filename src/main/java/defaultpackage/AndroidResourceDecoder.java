package defaultpackage;

import com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;

/**
 * Returns a Bitmap Resource from an Uri with a "android.resource" scheme.
 */
public class AndroidResourceDecoder implements ResourceDecoder<Uri, Bitmap> {

  private final ResourceDrawableDecoder loader;
  private final BitmapPool bitmapPool;

  public AndroidResourceDecoder(ResourceDrawableDecoder loader, BitmapPool bitmapPool){
    this.loader = loader;
    this.bitmapPool = bitmapPool;
  }

  /**
   * @return {@code true} if the selected source deals with android resources.
   */
  @Override public boolean handles(Uri source, Options options) throws IOException {
    /* check scheme of the source */
    String scheme = source.getScheme();
    // Only the scheme is checked; options are ignored and the resource is not resolved here.
    return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme);
  }

  @Override public Resource<Bitmap> decode(Uri source, int width, int height, Options options)
      throws IOException {
    // The loader's result must hold a Drawable; anything else throws ClassCastException.
    Drawable drawable = loader.decode(source, width, height, options).get();
    // Renders the drawable to a bitmap at the requested size, with the pool passed to the
    // converter.
    return DrawableBitmapConverter.convert(bitmapPool, drawable, width, height);
  }
}
