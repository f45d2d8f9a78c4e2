package defaultpackage;

import com.bumptech.glide.load.engine.Resource;
import android.graphics.drawable.Drawable;

final class DrawableResource extends ResourceBase<Drawable> {

  /**
   * Returns a resource wrapping the given {@link Drawable}.
   *
   * @param drawable the drawable to wrap.
   */
  public static Resource<Drawable> wrap(Drawable drawable) {
    return new DrawableResource(drawable);
  }

  private DrawableResource(Drawable drawable) {
    super(drawable);
  }

  @Override
  public Class<Drawable> getResourceClass() {
    return (Class<Drawable>) mBitmap.getClass();
  }

  @Override
  public int getSize() {
    return Math.max(1, mBitmap.getIntrinsicWidth() * mBitmap.getIntrinsicHeight() * 4);
  }

  @Override
  public void recycle() {
  }
}
