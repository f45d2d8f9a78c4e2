/*
 * Carries on-screen positions from a starting activity to the activity it starts, then plays an
 * entry animation from those positions. The sender calls startWithTransition, which captures
 * locations, stores the TransitionOptions.ViewAttrs list under the extra key transition_options,
 * and turns off the default window animation. The started activity then calls playEnterTransition,
 * which reads that extra. Each listed view id found in its layout waits for its next pre-draw,
 * shrinks to a fifth of its width, moves near the captured point, and animates back to full size
 * and opacity.
 */
package defaultpackage;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.melbera.camera.widget.transition.TransitionOptions;

import java.util.ArrayList;

/**
 * Helper class for starting an activity with a scale-up transition animation and playing it
 */

public class TransitionHelper
{
    public static void startWithTransition(Intent intent, int requestCode, TransitionOptions transitionOptions){
        transitionOptions.captureLocations();
        intent.putParcelableArrayListExtra("transition_options", transitionOptions.getAttrsList());
        Activity activity = transitionOptions.getActivity();
        activity.startActivityForResult(intent, requestCode);
        // Passing 0 for both animations suppresses the platform's default activity transition.
        activity.overridePendingTransition(0, 0);
    }

    public static boolean playEnterTransition(final Activity activity, final long duration,
                                              final TimeInterpolator interpolator,
                                              final Animator.AnimatorListener listener)
    {
        Intent intent = activity.getIntent();
        ArrayList<TransitionOptions.ViewAttrs> transitionViewAttrsList
                = intent.getParcelableArrayListExtra("transition_options");
        // Returns false when the extra is missing or empty, or when none of the listed views exist
        // in this activity.
        return animateViewsIn(activity, transitionViewAttrsList, duration,
                interpolator, listener);
    }


    private static boolean animateViewsIn(Activity activity, ArrayList<TransitionOptions.ViewAttrs> list,
                                          final long duration,
                                          final TimeInterpolator interpolator,
                                          final Animator.AnimatorListener listener) {
        boolean playAnimation = false;
        if (list != null && list.size() != 0) {
            for (TransitionOptions.ViewAttrs viewAttrs : list) {
                final View viewToTransform = activity.findViewById(viewAttrs.viewId);
                if (viewToTransform == null) {
                    continue;
                }
                // Becomes true once at least one view matches. The animation itself only starts
                // later, inside that view's pre-draw listener.
                playAnimation = true;
                final TransitionOptions.ViewAttrs attrs = viewAttrs;

                // Waiting for pre-draw means layout has already run, so width, height and screen
                // location hold real values.
                viewToTransform.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself first, so the setup runs once rather
                                // than on every frame.
                                viewToTransform.getViewTreeObserver().removeOnPreDrawListener(this);

                                int[] location1 = new int[2];
                                viewToTransform.getLocationOnScreen(location1);

                                // This is integer division. A 500 px wide view gives scaledWidth
                                // 100 and scalePercent 0.2, while a 4 px wide view gives
                                // scaledWidth 0 and a scale of 0.
                                int scaledWidth = viewToTransform.getWidth() / 5;
                                float scalePercent = ((float) scaledWidth) / viewToTransform.getWidth();
                                int scaledHeight = (int) (viewToTransform.getHeight() * scalePercent);

                                // The pivot sits at the top-left, so scaling keeps that corner
                                // fixed and the translation below is measured from it.
                                viewToTransform.setPivotX(0);
                                viewToTransform.setPivotY(0);

                                viewToTransform.setScaleX(scalePercent);
                                viewToTransform.setScaleY(scalePercent);

                                // Places the shrunk view's top-left at the captured point plus
                                // half the scaled size. For example, x 300, scaledWidth 100 and
                                // on-screen left 40 give translationX 300 + 50 - 40 = 310.
                                viewToTransform.setTranslationX(attrs.x + scaledWidth / 2 - location1[0]);
                                viewToTransform.setTranslationY(attrs.y + scaledHeight / 2 - location1[1]);

                                viewToTransform.setAlpha(0f);
                                viewToTransform.animate().scaleX(1f)
                                        .scaleY(1f)
                                        .translationX(0f)
                                        .translationY(0f)
                                        .alpha(1f)
                                        .setDuration(duration)
                                        .setInterpolator(interpolator)
                                        .setListener(listener);
                                // Returning true lets this frame go ahead and draw.
                                return true;
                            }
                        });
            }
            return playAnimation;
        }
        return false;
    }
}
