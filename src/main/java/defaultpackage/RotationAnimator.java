package defaultpackage;

import android.animation.ObjectAnimator;
import android.view.View;

/** Turns the camera controls to follow the device. */
public class RotationAnimator {

    public static void rotate(View view, float from, float to) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", from, to);
        animator.setDuration(200);
        animator.start();
    }
}
