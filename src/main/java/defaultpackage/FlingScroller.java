/*
 * Adapts a platform OverScroller to the BaseScroller contract by forwarding every position, fling
 * and finish call to one wrapped instance. The only extra behaviour is in computeScrollOffset,
 * which can advance the scroller one extra step before reporting its state.
 */
package defaultpackage;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

/**
 * Marked for API 9, the level at which OverScroller is available on the platform.
 */
@TargetApi(9)
public class FlingScroller extends BaseScroller {
    protected final OverScroller scroller;
    private boolean restartPending = false;

    public FlingScroller(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        if (restartPending) {
            // Advance once more before reporting whether scrolling goes on.
            scroller.computeScrollOffset();
            restartPending = false;
        }
        // True while the animation is still running; callers read getCurrX and getCurrY after a
        // true result.
        return scroller.computeScrollOffset();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public void fling(int startX, int startY,
                      int velocityX, int velocityY,
                      int minX, int maxX,
                      int minY, int maxY,
                      int overX, int overY) {

        // overX and overY set how far past the min and max bounds the fling may travel before it
        // springs back.
        scroller.fling(
                startX, startY,
                velocityX, velocityY,
                minX, maxX,
                minY, maxY,
                overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }
}
