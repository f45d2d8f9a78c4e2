/*
 * Shows a function button whose Lottie animation stands in for its icon. The shared listener hides
 * iconView when the animation starts and restores it if the animation is cancelled. On completion,
 * it may reveal badgeView with a short slide-and-fade, and mode selects which UserSettings flag
 * decides that. Detaching from the window cancels the animation and unhooks the listener.
 */
package com.melbera.camera.ui.entrance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

import defaultpackage.DensityUtils;
import defaultpackage.UserSettings;

public class FunButtonView extends RelativeLayout {

    private LottieAnimationView animationView;
    private ImageView iconView;
    private ImageView badgeView;
    /**
     * Read only in showBadge, where 4 and 3 each pair with their own UserSettings flag.
     */
    private int mode;

    public FunButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public FunButtonView(Context context, AttributeSet attrs, int type) {
        super(context, attrs, type);
        this.initView();
    }

    private void initView() {
    }

    private AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            iconView.setVisibility(GONE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            showBadge();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            iconView.setVisibility(VISIBLE);
        }

        // 满足条件时以下落渐显动画显示角标
        private void showBadge() {
            // The badge shows when mode is 4 and isHasUseCollage is false, when mode is 3 and
            // isHasUseBoobjob is false, or, in any mode, when isHasUseButtocks is false.
            if ((mode == 4 && (!UserSettings.isHasUseCollage()))
                    || (mode == 3 && (!UserSettings.isHasUseBoobjob()))
                    || (!UserSettings.isHasUseButtocks())) {
                badgeView.setVisibility(VISIBLE);
                final int offset = DensityUtils.dpToPx(getContext(), 4f);
                // The badge starts 4 dp above its place at 30% opacity and animates over 200 ms to
                // 4 dp below it at full opacity, an 8 dp drop.
                badgeView.setTranslationY(-offset);
                badgeView.setAlpha(0.3f);
                ViewCompat.animate(badgeView).translationY(offset).alpha(1.0f).setDuration(200).start();
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is removed after cancelling, so it can still react to the cancel, and
        // afterwards the animation no longer references this view's children.
        animationView.cancelAnimation();
        animationView.removeAnimatorListener(animationListener);
    }
}
