package defaultpackage;

import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;

/**
 * Moves one view property from a start value to its final value like a damped spring: with a low
 * damping ratio it overshoots and wobbles before it settles.
 */
public class SpringAnimator {
    public static final Property<View, Float> SCALE_X = View.SCALE_X;
    public static final Property<View, Float> SCALE_Y = View.SCALE_Y;

    /**
     * Stiffness and damping ratio of the spring.
     */
    public static class Spring {
        private float stiffness = 1500f;
        private float dampingRatio = 0.5f;

        public Spring setStiffness(float stiffness) {
            this.stiffness = stiffness;
            return this;
        }

        public Spring setDampingRatio(float dampingRatio) {
            this.dampingRatio = dampingRatio;
            return this;
        }
    }

    private final View view;
    private final Property<View, Float> property;
    private final float finalValue;
    private final Spring spring = new Spring();
    private Float startValue;
    private ValueAnimator animator;

    public SpringAnimator(View view, Property<View, Float> property, float finalValue) {
        this.view = view;
        this.property = property;
        this.finalValue = finalValue;
    }

    public Spring getSpring() {
        return spring;
    }

    public SpringAnimator setStartValue(float startValue) {
        this.startValue = startValue;
        return this;
    }

    /**
     * Runs until the swing has shrunk below a thousandth of the start distance.
     */
    public void start() {
        final float from = startValue != null ? startValue : property.get(view);
        final double omega = Math.sqrt(spring.stiffness);
        final double zeta = Math.min(spring.dampingRatio, 0.999f);
        final double omegaD = omega * Math.sqrt(1 - zeta * zeta);
        final double seconds = Math.log(1000) / (zeta * omega);
        animator = ValueAnimator.ofFloat(0f, (float) seconds);
        animator.setDuration((long) (seconds * 1000));
        animator.setInterpolator(null);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                double t = (float) animation.getAnimatedValue();
                double offset = (from - finalValue) * Math.exp(-zeta * omega * t) * Math.cos(omegaD * t);
                property.set(view, (float) (finalValue + offset));
            }
        });
        animator.start();
    }
}
