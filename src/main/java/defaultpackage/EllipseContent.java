/*
 * Builds an Android Path for an animated ellipse. The constructor registers the size and position
 * keyframe animations with the layer and listens to them, so any change clears the cached path and
 * invalidates the drawable. getPath rebuilds the path lazily, only when it is stale. It draws four
 * cubic Bezier quarter-arcs around the origin, shifts them by the current position, and then
 * applies any simultaneous trim path that setContents found among the earlier contents.
 */
package defaultpackage;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class EllipseContent implements BaseKeyframeAnimation.AnimationListener, PathContent {
    private final String name;

    private final BaseKeyframeAnimation<?, PointF> positionAnimation;
    private final BaseKeyframeAnimation<?, PointF> sizeAnimation;
    private final LottieDrawable drawable;

    private final Path path = new Path();
    /**
     * False until the first getPath and after every change notification; getPath rebuilds the path
     * only while this is false.
     */
    private boolean isPathValid;
    private TrimPathContent trimPath;

    public EllipseContent(LottieDrawable drawable, BaseLayer layer, EllipseShape ellipseShape) {
        this.name = ellipseShape.getName();
        this.drawable = drawable;
        sizeAnimation = ellipseShape.getSize().getKeyframes();
        positionAnimation = ellipseShape.getPosition().getKeyframes();

        layer.addAnimation(sizeAnimation);
        layer.addAnimation(positionAnimation);

        sizeAnimation.addListener(this);
        positionAnimation.addListener(this);
    }

    @Override
    public void onChanged() {
        invalidatePath();
    }

    private void invalidatePath() {
        isPathValid = false;
        drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only earlier contents are scanned, and if several simultaneous trim paths come before
        // this one, the last one wins.
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getType() == ShapeTrimPath.Type.Simultaneously) {
                    this.trimPath = trimPath;
                    this.trimPath.addListener(this);
                }
            }
        }
    }

    @Override public String getName() {
        return name;
    }

    @Override public Path getPath() {
        if (isPathValid) {
            return path;
        }

        path.reset();

        PointF size = sizeAnimation.getValue();
        // Size gives the full width and height, so it is halved to get the radii; a size of (100,
        // 60) gives radii of 50 and 30.
        float width = size.x / 2f;
        float height = size.y / 2f;

        // This value corresponds to a "magic number" that defines the
        // distance of control points to simulate a circular arc.
        float kappa = 0.55228f;

        // With kappa, a radius of 50 puts the control points 27.614 from the axis.
        float ox = width * kappa; // x offset for Bezier control points
        float oy = height * kappa; // y offset for Bezier control points
        float xm = 0; // x-middle
        float ym = 0; // y-middle

        path.reset();
        // Create path for Ellipse shape
        path.moveTo(xm, ym - height);
        // Starts at the top and runs clockwise in screen coordinates: to the right, then the
        // bottom, then the left, and back to the top.
        path.cubicTo(xm + ox, ym - height, xm + width, ym - oy, xm + width, ym);
        path.cubicTo(xm + width, ym + oy, xm + ox, ym + height, xm, ym + height);
        path.cubicTo(xm - ox, ym + height, xm - width, ym + oy, xm - width, ym);
        path.cubicTo(xm - width, ym - oy, xm - ox, ym - height, xm, ym - height);

        PointF position = positionAnimation.getValue();
        path.offset(position.x, position.y);

        path.close();
        Utils.applyTrimPathIfNeeded(path, trimPath);

        isPathValid = true;
        return path;
    }
}
