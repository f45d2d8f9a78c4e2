/*
 * Base for frame-driven physics animations of one float property on a target object. start is
 * allowed only on the main thread; it reads the current property value unless setStartValue
 * supplied one, checks it against the min/max range and registers with AnimationHandler for frame
 * callbacks. Each frame after the first passes the elapsed time to the subclass's
 * updateValueAndVelocity, clamps the result, writes it to the property and notifies update
 * listeners. When the subclass reports it is finished, the animation unregisters, resets its start
 * state and notifies end listeners.
 */
package defaultpackage;

import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.util.AndroidRuntimeException;
import android.view.View;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public abstract class PhysicsAnimation<T extends PhysicsAnimation<T>> implements AnimationHandler.AnimationFrameCallback {
    /**
     * Float.MAX_VALUE means no value has been chosen yet; start replaces it with the property's
     * current value unless setStartValue ran.
     */
    float value = Float.MAX_VALUE;
    final FloatPropertyBase property;
    /**
     * Only read in this class, where it is passed to both kinds of listener.
     */
    float velocity = 0f;
    /**
     * Cleared when an animation ends, so each run re-reads the property unless setStartValue is
     * called again.
     */
    boolean startValueIsSet = false;
    boolean running = false;
    /**
     * The default range is the whole float range (minValue is -Float.MAX_VALUE), so clamping has
     * no effect until these are narrowed.
     */
    float maxValue = Float.MAX_VALUE;
    float minValue = -maxValue;
    /**
     * Smallest change worth showing for the animated property, chosen in the constructor;
     * getThreshold scales it by 0.75.
     */
    private float minVisibleChange;
    /**
     * Zero means no frame has been seen in this run; doAnimationFrame relies on it to recognise
     * the first frame.
     */
    private long lastFrameTime = 0;
    final Object target;
    /**
     * The ViewProperty constants wrap View getters and setters; the constructor compares the given
     * property against them by identity.
     */
    public static final ViewProperty TRANSLATION_X = new ViewProperty("translationX") {
        @Override
        public void setValue(View object, float value) {
            object.setTranslationX(value);
        }

        @Override
        public float getValue(View object) {
            return object.getTranslationX();
        }
    };
    public static final ViewProperty TRANSLATION_Y = new ViewProperty("translationY") {
        @Override
        public void setValue(View object, float value) {
            object.setTranslationY(value);
        }

        @Override
        public float getValue(View object) {
            return object.getTranslationY();
        }
    };
    /**
     * Goes through ViewCompat so the same call can be used on API levels whose View lacks
     * setTranslationZ.
     */
    public static final ViewProperty TRANSLATION_Z =
            new ViewProperty("translationZ") {
                @Override
                public void setValue(View object, float value) {
                    ViewCompat.setTranslationZ(object, value);
                }

                @Override
                public float getValue(View object) {
                    return ViewCompat.getTranslationZ(object);
                }
            };

    /**
     * Property constant for animating view's scale on the x axis, see
     * {@link View#setScaleX(float)}.
     *
     */

    public static final ViewProperty SCALE_X =
            new ViewProperty("scaleX") {
                @Override
                public void setValue(View object, float value) {
                    object.setScaleX(value);
                }

                @Override
                public float getValue(View object) {
                    return object.getScaleX();
                }
            };

    /**
     * Property constant for animating view's scale on the y axis, see
     * {@link View#setScaleY(float)}.
     *
     */

    public static final ViewProperty SCALE_Y =
            new ViewProperty("scaleY") {
                @Override
                public void setValue(View object, float value) {
                    object.setScaleY(value);
                }

                @Override
                public float getValue(View object) {
                    return object.getScaleY();
                }
            };

    /**
     * Property constant for animating view's rotation in degrees, see
     * {@link View#setRotation(float)}.
     *
     */

    public static final ViewProperty ROTATION =
            new ViewProperty("rotation") {
                @Override
                public void setValue(View object, float value) {
                    object.setRotation(value);
                }

                @Override
                public float getValue(View object) {
                    return object.getRotation();
                }
            };

    /**
     * Property constant for animating view's rotation around the x axis in degrees, see
     * {@link View#setRotationX(float)}.
     *
     */

    public static final ViewProperty ROTATION_X =
            new ViewProperty("rotationX") {
                @Override
                public void setValue(View object, float value) {
                    object.setRotationX(value);
                }

                @Override
                public float getValue(View object) {
                    return object.getRotationX();
                }
            };

    /**
     * Property constant for animating view's rotation around the y axis in degrees, see
     * {@link View#setRotationY(float)}.
     *
     */

    public static final ViewProperty ROTATION_Y =
            new ViewProperty("rotationY") {
                @Override
                public void setValue(View object, float value) {
                    object.setRotationY(value);
                }

                @Override
                public float getValue(View object) {
                    return object.getRotationY();
                }
            };

    /**
     * Property constant for animating view's x location, see
     * {@link View#setX(float)}.
     *
     */

    public static final ViewProperty X =
            new ViewProperty("x") {
                @Override
                public void setValue(View object, float value) {
                    object.setX(value);
                }

                @Override
                public float getValue(View object) {
                    return object.getX();
                }
            };

    /**
     * Property constant for animating view's y location, see
     * {@link View#setY(float)}.
     *
     */

    public static final ViewProperty Y =
            new ViewProperty("y") {
                @Override
                public void setValue(View object, float value) {
                    object.setY(value);
                }

                @Override
                public float getValue(View object) {
                    return object.getY();
                }
            };

    /**
     * Property constant for animating view's z location, see
     * {@link View#setZ(float)}.
     *
     */

    public static final ViewProperty Z =
            new ViewProperty("z") {
                @Override
                public void setValue(View object, float value) {
                    ViewCompat.setZ(object, value);
                }

                @Override
                public float getValue(View object) {
                    return ViewCompat.getZ(object);
                }
            };

    /**
     * Property constant for animating view's alpha, see
     * {@link View#setAlpha(float)}.
     *
     */

    public static final ViewProperty ALPHA =
            new ViewProperty("alpha") {
                @Override
                public void setValue(View object, float value) {
                    object.setAlpha(value);
                }

                @Override
                public float getValue(View object) {
                    return object.getAlpha();
                }
            };

    /**
     * Property constant for animating view's horizontal scroll position in device pixel, see
     * {@link View#scrollTo(int, int)}.
     *
     */
    public static final ViewProperty SCROLL_X =
            new ViewProperty("scrollX") {
                // The float is truncated to int, so 12.9 scrolls to 12 and fractional movement is
                // dropped.
                @Override
                public void setValue(View object, float value) {
                    object.setScrollX((int) value);
                }

                @Override
                public float getValue(View object) {
                    return object.getScrollX();
                }
            };

    /**
     * Property constant for animating view's vertical scroll position in device pixel, see
     * {@link View#scrollTo(int, int)}.
     *
     */
    public static final ViewProperty SCROLL_Y =
            new ViewProperty("scrollY") {
                @Override
                public void setValue(View object, float value) {
                    // Truncated to int just like SCROLL_X.
                    object.setScrollY((int) value);
                }

                @Override
                public float getValue(View object) {
                    return object.getScrollY();
                }
            };

    /**
     * Null entries are skipped during dispatch and pruned after each pass.
     */
    private final ArrayList<AnimationEndListener> endListeners = new ArrayList<>();
    private final ArrayList<AnimationUpdateListener> updateListeners = new ArrayList<>();

    @SuppressWarnings("WeakerAccess")
    public interface AnimationUpdateListener {
        void onAnimationUpdate(PhysicsAnimation animation, float value,
                               float velocity);
    }

    public interface AnimationEndListener {
        void onAnimationEnd(PhysicsAnimation animation, boolean canceled,
                            float value, float velocity);
    }

    static class MassState {
        float value;
        float velocity;
    }

    public static abstract class ViewProperty extends FloatPropertyBase<View> {

        /**
         * A private constructor means only classes nested in PhysicsAnimation, such as the
         * constants above, can create subclasses.
         */
        private ViewProperty(String name) {
            super(name);
        }
    }

    <K> PhysicsAnimation(K object, FloatPropertyBase<K> property) {
        this.target = object;
        this.property = property;
        // Identity checks pick the visible step: 0.1 degree for the three rotations, 1/256 for
        // alpha and both scales, and 1 for every other property, including custom ones.
        if (this.property == ROTATION
                || this.property == ROTATION_X
                || this.property == ROTATION_Y) {
            minVisibleChange = 0.1f;
        } else if (this.property == ALPHA) {
            minVisibleChange = 1f / 256;
        } else if (this.property == SCALE_X || this.property == SCALE_Y) {
            minVisibleChange = 1f / 256;
        } else {
            minVisibleChange = 1f;
        }
    }

    /**
     * The stored value replaces the property read at the next start; it is not range-checked until
     * then. Returns this cast to T so calls can be chained.
     */
    public T setStartValue(float startValue) {
        this.value = startValue;
        startValueIsSet = true;
        return (T) this;
    }

    /**
     * Walking from the end means removing an element never shifts entries that are still to be
     * visited.
     */
    private static <T> void removeNullEntries(ArrayList<T> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == null) {
                list.remove(i);
            }
        }
    }

    public void start() {
        // Throws on any thread other than the main one; calling it while already running does
        // nothing.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("Animations may only be started on the main thread");
        }
        if (!running) {
            startAnimation();
        }
    }

    private void startAnimation() {
        if (!running) {
            running = true;
            if (!startValueIsSet) {
                value = getPropertyValue();
            }
            // With the default range only values beyond ±Float.MAX_VALUE, such as infinities, fail
            // this check; the unset marker Float.MAX_VALUE passes.
            if (value > maxValue || value < minValue) {
                throw new IllegalArgumentException("Starting value need to be in between min value"
                        + " and max value");
            }
            // Registered with a delay of 0, so frames arrive from AnimationHandler until
            // endAnimation removes this callback.
            AnimationHandler.getInstance().addAnimationFrameCallback(this, 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean doAnimationFrame(long frameTime) {
        // The first frame only records its time and writes the start value, so the first time step
        // is measured between two real frames.
        if (lastFrameTime == 0) {
            lastFrameTime = frameTime;
            setPropertyValue(value);
            return false;
        }
        // Example: frames at times 1000 and 1016 give deltaT 16, and 1016 becomes the base for the
        // next step.
        long deltaT = frameTime - lastFrameTime;
        lastFrameTime = frameTime;
        boolean finished = updateValueAndVelocity(deltaT);
        // Clamping after the subclass step keeps the written value inside the range even when the
        // step overshoots; with maxValue 100 and a computed 103, 100 is written.
        value = Math.min(value, maxValue);
        value = Math.max(value, minValue);

        setPropertyValue(value);

        // The animation ends only after the final value is written, so end listeners see the same
        // value the property holds.
        if (finished) {
            endAnimation(false);
        }
        return finished;
    }

    /**
     * Subclasses advance value and velocity by deltaT and return true when the animation should
     * stop.
     */
    abstract boolean updateValueAndVelocity(long deltaT);

    /**
     * Resetting lastFrameTime and startValueIsSet makes a later start begin with a fresh first
     * frame and re-read the property. The only call here passes false.
     */
    private void endAnimation(boolean canceled) {
        running = false;
        AnimationHandler.getInstance().removeCallback(this);
        lastFrameTime = 0;
        startValueIsSet = false;
        for (int i = 0; i < endListeners.size(); i++) {
            if (endListeners.get(i) != null) {
                endListeners.get(i).onAnimationEnd(this, canceled, value, velocity);
            }
        }
        removeNullEntries(endListeners);
    }

    void setPropertyValue(float value) {
        property.setValue(target, value);
        for (int i = 0; i < updateListeners.size(); i++) {
            if (updateListeners.get(i) != null) {
                // Listeners receive the field this.value, not the parameter; every caller here
                // passes that field, so the two agree.
                updateListeners.get(i).onAnimationUpdate(this, this.value, velocity);
            }
        }
        removeNullEntries(updateListeners);
    }

    float getThreshold() {
        // Example: for a rotation 0.1 × 0.75 gives 0.075 degrees; for alpha (1/256) × 0.75 is
        // about 0.0029.
        return minVisibleChange * 0.75f;
    }

    /**
     * Subclasses decide when a value and velocity pair counts as at rest.
     */
    abstract boolean isAtEquilibrium(float value, float velocity);

    private float getPropertyValue() {
        return property.getValue(target);
    }

}
