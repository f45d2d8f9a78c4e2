/*
 * ValueAnimator that moves a float between a configurable min and max. It clamps the tracked
 * current value into that range and seeks the play time to match. Changes to range, direction or
 * duration go through updateRange, which resets the animated values and scales the real duration
 * by the range width. Once skip() has been called, start() jumps to the max and ends without
 * playing, and the update listener stops copying animated values.
 */
package defaultpackage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class RangeAnimator extends ValueAnimator {
    private long duration;
    private boolean skipAnimation = false;
    private boolean reverse = false;
    private float minValue = 0.0f;
    private float maxValue = 1.0f;
    private float currentValue = 0.0f;

    public RangeAnimator() {
        setFloatValues(0.0f, 1.0f);
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel and end both rebuild the value range from the stored min and max.
                updateRange(minValue, maxValue);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateRange(minValue, maxValue);
            }
        });
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!skipAnimation) {
                    currentValue = (Float) animation.getAnimatedValue();
                }
            }
        });
    }

    @Override
    public void start() {
        if (skipAnimation) {
            setCurrentValue(getMaxValue());
            end();
            return;
        }
        super.start();
    }

    public void skip() {
        skipAnimation = true;
    }

    @Override
    public ValueAnimator setDuration(long duration) {
        this.duration = duration;
        updateRange(minValue, maxValue);
        return this;
    }

    /**
     * Only a changed value is clamped and seeked; refresh() forces the same work for the value
     * already held.
     */
    public void setCurrentValue(float currentValue) {
        if (this.currentValue != currentValue) {
            applyValue(currentValue);
        }
    }

    public void refresh() {
        applyValue(getCurrentValue());
    }

    private void applyValue(float value) {
        float newValue = value;
        if (value < minValue) {
            newValue = minValue;
        } else if (value > maxValue) {
            newValue = maxValue;
        }
        this.currentValue = newValue;
        // A zero-width range gives zero real duration, so this guard also keeps the division below
        // from running with a zero divisor.
        if (getDuration() > 0) {
            // Turns the value into a fraction of the range, flipped when reversed, times the
            // duration. For example, min 0, max 2, value 0.5 and duration 1000 give 250 going
            // forward or 750 reversed.
            setCurrentPlayTime((long) ((((reverse ? (maxValue - newValue) : (newValue - minValue)) / (maxValue - minValue)) * ((float) getDuration()))));
        }
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        updateRange(minValue, maxValue);
    }

    public void setMinValue(float minVal) {
        minValue = minVal;
        updateRange(minVal, maxValue);
    }

    public void setMaxValue(float maxVal) {
        maxValue = maxVal;
        updateRange(minValue, maxVal);
    }

    public float getMaxValue() {
        return maxValue;
    }

    /**
     * The value is saved before start so that it can be seeked back to afterwards.
     */
    public void restartFromCurrent() {
        float value = currentValue;
        start();
        setCurrentValue(value);
    }

    public void updateRange(float minVal, float maxVal) {
        // Ordering the two bounds here lets callers pass them either way round, and the reverse
        // flag alone decides the direction.
        float min = Math.min(minVal, maxVal);
        float max = Math.max(minVal, maxVal);
        if (reverse) {
            setFloatValues(max, min);
        } else {
            setFloatValues(min, max);
        }
        // the real duration is scaled by the length of the range
        super.setDuration((long) (((float) duration) * (max - min)));
        setCurrentValue(getCurrentValue());
    }
}
