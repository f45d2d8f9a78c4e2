/*
 * Keeps a view shifted by a target offset from the position its last layout gave it. onViewLayout
 * must run after each layout pass: layout puts the view back, and the stored target is then
 * reapplied.
 */
package defaultpackage;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ViewOffsetHelper {
    private int layoutLeft;
    private int layoutTop;
    private int targetLeft;
    private int targetTop;

    private final View view;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void onViewLayout() {
        layoutTop = this.view.getTop();
        layoutLeft = this.view.getLeft();
        applyOffsets();
    }

    private void applyOffsets() {
        // Moves the view by the target minus its current offset. Example: with layoutTop 100, a
        // current top of 110 and a target of 25, the view shifts by 15 to a top of 125.
        ViewCompat.offsetTopAndBottom(this.view, this.targetTop - (this.view.getTop() - this.layoutTop));
        ViewCompat.offsetLeftAndRight(this.view, this.targetLeft - (this.view.getLeft() - this.layoutLeft));
    }

    public boolean setTopAndBottomOffset(int offset) {
        // Returns false and moves nothing when the offset is unchanged.
        if (this.targetTop != offset) {
            this.targetTop = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (this.targetLeft != offset) {
            this.targetLeft = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return targetTop;
    }

    public int getLayoutTop() {
        return layoutTop;
    }
}
