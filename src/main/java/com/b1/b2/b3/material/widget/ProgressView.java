/*
 * Shows a progress indicator by putting a circular or a linear progress drawable in as the view
 * background and passing mode, progress and animation calls on to it. Style attributes go through
 * loadAttributes, which keeps the current drawable when its shape still matches and otherwise
 * builds a new one, carrying over its running state. When a theme id is resolved at construction,
 * the view listens to ThemeManager while attached and reapplies the themed style whenever the
 * resolved style changes. With autostart set, attach, detach and visibility changes start and stop
 * the animation.
 */
package com.b1.b2.b3.material.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.b1.b2.b3.R;
import com.rey.material.drawable.CircularProgressDrawable;
import com.rey.material.drawable.LinearProgressDrawable;

import defaultpackage.ThemeManager;
import com.rey.material.util.ViewUtil;

public class ProgressView extends View implements ThemeManager.ThemeListener {

    /**
     * Style id resolved from the construction attributes; zero means the view never registers for
     * theme changes.
     */
    protected int themeId;

    /**
     * Last theme style applied; Integer.MIN_VALUE makes the first onThemeChanged call always apply
     * a style.
     */
    protected int cachedThemeState = Integer.MIN_VALUE;
    /**
     * Style currently on the drawable, compared in loadAttributes so an unchanged style is not
     * applied again.
     */
    private int drawableStyleRes;
    private Drawable drawable;

    /**
     * These two flags persist across loadAttributes calls: a style that omits them leaves the
     * previous values in place.
     */
    private boolean autoStart = false;
    private boolean circular = true;

    public ProgressView(Context context) {
        this(context, null, 0, 0);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Attributes are loaded first so a drawable exists before any theme callback can restyle it.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        loadAttributes(context, attrs, defStyleAttr, defStyleRes);

        // ThemeManager initialization
        themeId = ThemeManager.resolveStyleId(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Passes null attributes so only values defined in styleRes are read; anything the style
     * leaves out keeps its current value.
     */
    public void applyStyleRes(int styleRes) {
        ViewUtil.applyStyle(this, styleRes);
        loadAttributes(getContext(), null, 0, styleRes);
    }

    /**
     * @param circular whether a circular drawable is wanted
     * @return if new drawable needs to be reapplied
     */
    private boolean needsNewDrawable(boolean circular) {
        // A null drawable means the first load, so one must always be built.
        if (drawable == null) {
            return true;
        }

        if (circular) {
            return !(drawable instanceof CircularProgressDrawable);
        } else {
            return !(drawable instanceof LinearProgressDrawable);
        }
    }

    protected void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyleAttr, defStyleRes);

        int count = a.getIndexCount();

        // progress
        int mode = -1;
        // -1 marks an attribute as absent from this style, so the later steps only touch the
        // drawable for values that were actually given.
        float progress = -1;
        float secondaryProgress = -1;

        // Drawable
        int style = 0;

        boolean running = false;
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);

            if (attr == R.styleable.ProgressView_pv_autostart) {
                autoStart = a.getBoolean(attr, false);
            } else if (attr == R.styleable.ProgressView_pv_circular) {
                circular = a.getBoolean(attr, true);
            } else if (attr == R.styleable.ProgressView_pv_progressStyle) {
                style = a.getResourceId(attr, 0);
            } else if (attr == R.styleable.ProgressView_pv_progressMode) {
                mode = a.getInteger(attr, 0);
            } else if (attr == R.styleable.ProgressView_pv_progress) {
                progress = a.getFloat(attr, 0);
            } else if (attr == R.styleable.ProgressView_pv_secondaryProgress) {
                secondaryProgress = a.getFloat(attr, 0);
            }
        }
        // The TypedArray must be recycled before the drawable work below, which does not read it
        // again.
        a.recycle();

        // Drawable
        if (needsNewDrawable(circular)) {
            // A missing pv_progressStyle falls back to the default style for the chosen shape.
            drawableStyleRes = style;
            if (drawableStyleRes == 0) {
                drawableStyleRes = circular ? R.style.Material_Drawable_CircularProgress : R.style.Material_Drawable_LinearProgress;
            }

            // Get Running state from previous drawable
            running = drawable != null && ((Animatable) drawable).isRunning();

            // Building a new drawable with a style already set leaves style 0 unreachable in the
            // else branch on that call, so the drawable starts from drawableStyleRes.
            if (circular) {
                drawable = new CircularProgressDrawable.Builder(context, drawableStyleRes).build();
            } else {
                drawable = new LinearProgressDrawable.Builder(context, drawableStyleRes).build();
            }
            ViewUtil.setBackground(this, drawable);
        } else {
            // Same shape kept: an absent style maps to the shape's default, so dropping a custom
            // style resets the drawable; the style is applied only when it differs.
            if (style == 0) {
                style = circular ? R.style.Material_Drawable_CircularProgress : R.style.Material_Drawable_LinearProgress;
            }
            if (drawableStyleRes != style) {
                drawableStyleRes = style;
                if (drawable instanceof CircularProgressDrawable) {
                    ((CircularProgressDrawable) drawable).applyStyle(context, drawableStyleRes);
                } else {
                    ((LinearProgressDrawable) drawable).applyStyle(context, drawableStyleRes);
                }
            }
        }

        // mode
        if (mode >= 0) {
            // The type of the drawable itself is checked here, and after the block above it always
            // matches circular.
            if (drawable instanceof CircularProgressDrawable) {
                ((CircularProgressDrawable) drawable).setProgressMode(mode);
            } else {
                ((LinearProgressDrawable) drawable).setProgressMode(mode);
            }
        }

        // Progress
        if (progress >= 0) {
            // Progress is set only after the drawable is final, so the values land on the drawable
            // that stays.
            setProgress(progress);
        }

        if (secondaryProgress >= 0) {
            setSecondaryProgress(secondaryProgress);
        }

        // A replaced drawable that was running is started again so the animation carries over to
        // the new instance.
        if (running) {
            startAnimation();
        }
    }

    @Override
    public void onThemeChanged(ThemeManager.ThemeEvent event) {
        // Maps the stored theme id to the style for the current theme; restyling happens only when
        // that style changes.
        int newThemeId = ThemeManager.getInstance().getThemeResId(themeId);
        if (cachedThemeState != newThemeId) {
            cachedThemeState = newThemeId;

            // Apply a theme style
            applyStyleRes(cachedThemeState);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView != this) {
            return;
        }

        // Without autostart, visibility never affects the animation.
        if (autoStart) {
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                stopAnimation();
            } else {
                startAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (getVisibility() == View.VISIBLE && autoStart) {
            startAnimation();
        }

        // onThemeChanged(null) applies the current theme right away; the event argument is not
        // read.
        if (themeId != 0) {
            ThemeManager.getInstance().addListener(this);
            onThemeChanged(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is stopped before the superclass detach runs.
        if (autoStart) {
            stopAnimation();
        }
        super.onDetachedFromWindow();

        if (themeId != 0) {
            ThemeManager.getInstance().removeListener(this);
        }
    }

    /**
     * Gets the current mode of the ProgressDrawable
     */
    public int getProgressMode() {
        // The cast follows circular; loadAttributes rebuilds the drawable when its type and the
        // flag disagree, so they match after any load.
        if (circular) {
            return ((CircularProgressDrawable) drawable).getProgressMode();
        } else {
            return ((LinearProgressDrawable) drawable).getProgressMode();
        }
    }

    /**
     * Gets the current progress in the ProgressDrawable
     */
    public float getProgress() {
        if (circular) {
            return ((CircularProgressDrawable) drawable).getProgress();
        } else {
            return ((LinearProgressDrawable) drawable).getProgress();
        }
    }

    /**
     * Gets the secondary progress in the ProgressDrawable
     */
    public float getSecondaryProgress() {
        if (circular) {
            return ((CircularProgressDrawable) drawable).getSecondaryProgress();
        } else {
            return ((LinearProgressDrawable) drawable).getSecondaryProgress();
        }
    }

    /**
     * Sets the primary progress
     */
    public void setProgress(float progress) {
        if (circular) {
            ((CircularProgressDrawable) drawable).setProgress(progress);
        } else {
            ((LinearProgressDrawable) drawable).setProgress(progress);
        }
    }

    /**
     * Sets the secondary progress
     */
    public void setSecondaryProgress(float progress) {
        if (circular) {
            ((CircularProgressDrawable) drawable).setSecondaryProgress(progress);
        } else {
            ((LinearProgressDrawable) drawable).setSecondaryProgress(progress);
        }
    }

    /**
     * Both animation calls do nothing when no drawable exists and otherwise rely on the drawable
     * being Animatable.
     */
    public void startAnimation() {
        if (drawable != null) {
            ((Animatable) drawable).start();
        }
    }

    public void stopAnimation() {
        if (drawable != null) {
            ((Animatable) drawable).stop();
        }
    }
}
