/*
 * Turns a rectangle shape's animated position, size and corner radius into a rounded-rectangle
 * Path for a LottieDrawable. All three keyframe animations are added to the layer and observed.
 * Any change marks the cached path stale and invalidates the drawable, and the next getPath
 * rebuilds it, applying the trim path that setContents found.
 */
package defaultpackage;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class RoundedRectContent
  implements BaseKeyframeAnimation.AnimationListener, PathContent
{
  /**
   * Reused for every corner arc, so building a path allocates no new rectangles.
   */
  private final RectF rect = new RectF();
  private final LottieDrawable drawable;
  private final String name;
  private final BaseKeyframeAnimation<?, PointF> sizeAnimation;
  private final BaseKeyframeAnimation<?, PointF> positionAnimation;
  private final BaseKeyframeAnimation<?, Float> cornerRadiusAnimation;
  /**
   * True means path already holds the current shape and getPath returns it as is; invalidate sets
   * it to false to force a rebuild.
   */
  private boolean pathDirty;
  private final Path path = new Path();
  private TrimPathContent trimPath;
  
  public RoundedRectContent(LottieDrawable lottieDrawable, BaseLayer layer, RectangleModel rectShape)
  {
    name = rectShape.getName();
    drawable = lottieDrawable;
    positionAnimation = rectShape.getPosition().getKeyframes();
    sizeAnimation = rectShape.getSize().getKeyframes();
    cornerRadiusAnimation = rectShape.getCornerRadius().getKeyframes();
    layer.addAnimation(positionAnimation);
    layer.addAnimation(sizeAnimation);
    layer.addAnimation(cornerRadiusAnimation);
    positionAnimation.addListener(this);
    sizeAnimation.addListener(this);
    cornerRadiusAnimation.addListener(this);
  }
  
  @Override
  public String getName()
  {
    return name;
  }
  
  @Override
  public void onChanged()
  {
    invalidate();
  }
  
  private void invalidate()
  {
    pathDirty = false;
    drawable.invalidateSelf();
  }
  
  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter)
  {
    int i = 0;
    while (i < contentsBefore.size())
    {
      Content content = contentsBefore.get(i);
      // Only trim paths of type Simultaneously are kept; if several come before this shape, the
      // last one wins. Listening to it lets trim changes rebuild the path too.
      if (content instanceof TrimPathContent)
      {
        TrimPathContent trimContent = (TrimPathContent) content;
        if (trimContent.getType() == ShapeTrimPath.Type.Simultaneously)
        {
          trimPath = trimContent;
          trimPath.addListener(this);
        }
      }
      i++;
    }
  }
  
  @Override
  public Path getPath()
  {
    if (pathDirty) {
      return path;
    }
    path.reset();
    PointF size = sizeAnimation.getValue();
    float f1 = size.x / 2.0F;
    float f2 = size.y / 2.0F;
    float f3;
    if (cornerRadiusAnimation == null) {
      f3 = 0.0F;
    } else {
      f3 = cornerRadiusAnimation.getValue().floatValue();
    }
    // Position is the centre, so half the size reaches each edge. The radius is capped at the
    // smaller half, so opposite corner arcs cannot overlap.
    float f4 = Math.min(f1, f2);
    if (f3 > f4) {
      f3 = f4;
    }
    PointF position = positionAnimation.getValue();
    // The outline starts on the right edge just below the top corner and goes clockwise on screen,
    // each arc sweeping 90 degrees. For example, size 100×40 with radius 30 caps the radius at 20,
    // so the straight side segments have zero length and each end becomes a half circle.
    path.moveTo(position.x + f1, position.y - f2 + f3);
    path.lineTo(position.x + f1, position.y + f2 - f3);
    if (f3 > 0.0F)
    {
      rect.set(position.x + f1 - 2.0F * f3, position.y + f2 - 2.0F * f3, position.x + f1, position.y + f2);
      path.arcTo(rect, 0.0F, 90.0F, false);
    }
    path.lineTo(position.x - f1 + f3, position.y + f2);
    if (f3 > 0.0F)
    {
      rect.set(position.x - f1, position.y + f2 - 2.0F * f3, position.x - f1 + 2.0F * f3, position.y + f2);
      path.arcTo(rect, 90.0F, 90.0F, false);
    }
    path.lineTo(position.x - f1, position.y - f2 + f3);
    if (f3 > 0.0F)
    {
      rect.set(position.x - f1, position.y - f2, position.x - f1 + 2.0F * f3, position.y - f2 + 2.0F * f3);
      path.arcTo(rect, 180.0F, 90.0F, false);
    }
    path.lineTo(position.x + f1 - f3, position.y - f2);
    if (f3 > 0.0F)
    {
      rect.set(position.x + f1 - 2.0F * f3, position.y - f2, position.x + f1, position.y - f2 + 2.0F * f3);
      path.arcTo(rect, 270.0F, 90.0F, false);
    }
    path.close();
    // The trim is applied after closing, so it cuts the finished outline.
    Utils.applyTrimPathIfNeeded(path, trimPath);
    pathDirty = true;
    return path;
  }
}
