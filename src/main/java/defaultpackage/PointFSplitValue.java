/*
 * Combines two separate float animations, one for x and one for y, into a PointF animation;
 * getKeyframes builds a new PointFAnimation from both keyframe lists on each call.
 */
package defaultpackage;

import android.graphics.PointF;

public class PointFSplitValue implements AnimatableValue<PointF, PointF> {
    private final FloatAnimatableValue xAnimatable;
    private final FloatAnimatableValue yAnimatable;

    PointFSplitValue(FloatAnimatableValue xAnimatable, FloatAnimatableValue yAnimatable) {
        this.xAnimatable = xAnimatable;
        this.yAnimatable = yAnimatable;
    }

    /**
     * 返回 BaseKeyframeAnimation 实现
     */
    @Override
    public BaseKeyframeAnimation<PointF, PointF> getKeyframes() {
        return new PointFAnimation(xAnimatable.getKeyframes(), yAnimatable.getKeyframes());
    }
}
