package defaultpackage;

/**
 * The scroller operations a fling animation polls; FlingScroller passes them to OverScroller.
 */
public abstract class BaseScroller {
    public abstract boolean computeScrollOffset();

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY,
                               int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();
}
