/*
 * Bitmap form of ImageEncoder: encode compresses at quality 100 in the format CompressFormatMapper
 * picks for the bitmap's Config, and cacheBitmap hands the bitmap back to Sketch's configured
 * bitmap pool through BitmapCacheUtils.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.OutputStream;

import me.xiaopan.sketch.Sketch;

public abstract class BitmapImageEncoder
  extends ImageEncoder<Bitmap>
{
  @Override
  protected final void encode(Bitmap bitmap, OutputStream stream)
    throws Exception
  {
    bitmap.compress(CompressFormatMapper.getCompressFormat(bitmap.getConfig()), 100, stream);
  }
  
  @Override
  protected final void cacheBitmap(Bitmap bitmap, Context context)
  {
    BitmapCacheUtils.freeBitmapToPool(bitmap, Sketch.with(context).getConfiguration().getBitmapPool());
  }
}
