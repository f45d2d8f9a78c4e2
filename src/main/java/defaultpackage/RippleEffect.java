package defaultpackage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A touch ripple drawn by its host view: a circle of the ripple colour that grows from the
 * hotspot while the host is pressed.
 */
public class RippleEffect {

    public interface Callback {
        void onEffectUpdate(RippleEffect rippleEffect);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private Callback callback;
    private Drawable mask;
    private boolean pressed;
    private float hotspotX;
    private float hotspotY;
    private float radius;
    private ValueAnimator animator;

    public RippleEffect(Context context) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setRippleColor(int color) {
        paint.setColor(color);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        if (mask != null) {
            mask.setBounds(bounds);
        }
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
        if (mask != null) {
            mask.setBounds(bounds);
        }
    }

    public void setHotspot(float x, float y) {
        hotspotX = x;
        hotspotY = y;
    }

    public void setPressed(boolean pressed) {
        if (this.pressed == pressed) {
            return;
        }
        this.pressed = pressed;
        if (animator != null) {
            animator.cancel();
        }
        if (pressed) {
            float end = (float) Math.hypot(bounds.width(), bounds.height());
            animator = ValueAnimator.ofFloat(0, end);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    radius = (Float) animation.getAnimatedValue();
                    update();
                }
            });
            animator.start();
        } else {
            radius = 0;
            update();
        }
    }

    public void setState(int[] state) {
        boolean isPressed = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                isPressed = true;
            }
        }
        setPressed(isPressed);
    }

    public void draw(Canvas canvas) {
        if (!pressed || radius <= 0) {
            return;
        }
        canvas.save();
        canvas.clipRect(bounds);
        canvas.drawCircle(hotspotX, hotspotY, radius, paint);
        canvas.restore();
    }

    private void update() {
        if (callback != null) {
            callback.onEffectUpdate(this);
        }
    }
}
