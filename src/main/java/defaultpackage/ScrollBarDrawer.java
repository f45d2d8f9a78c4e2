/*
 * Draws thin rounded horizontal and vertical scroll bars over a zoomable ImageView when the
 * displayed image is larger than the view, then fades them out. showScrollBar restores full alpha
 * and schedules HideTask on the main looper 800 ms later. HideTask starts ScrollAnimator, which
 * uses a Scroller as a decelerating 300 ms counter from alpha 51 down to 0, setting the paint
 * alpha and invalidating the view every 60 ms. Each drawScrollBar call reads the current display
 * rect and view size from ZoomViewHost. The paint, bar rect and display rect are reused across
 * draws.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

class ScrollBarDrawer {

    private static final int SHOW_DURATION = 800;

    private ZoomViewHost zoomViewHost;

    private Paint paint;

    private int barThickness;
    private int barMargin;
    /**
     * 51 out of 255 is the opacity while the bars are fully shown. The fade animates from this
     * value to 0.
     */
    private int alpha = 51;
    private int barRadius;

    private RectF barRect = new RectF();
    private RectF displayRect = new RectF();

    private ScrollAnimator scrollAnimator;
    private HideTask hideTask;
    private Handler handler;

    ScrollBarDrawer(Context context, ZoomViewHost zoomViewHost) {
        this.zoomViewHost = zoomViewHost;

        paint = new Paint();
        paint.setColor(Color.parseColor("#000000"));
        paint.setAlpha(alpha);
        barThickness = CompressFormatMapper.dipToPx(context, 3);
        barMargin = CompressFormatMapper.dipToPx(context, 3);
        // barThickness / 2 is integer division done before rounding, so an odd thickness rounds
        // down: 7 px gives a radius of 3.
        barRadius = Math.round(barThickness / 2);

        handler = new Handler(Looper.getMainLooper());
        hideTask = new HideTask();
        scrollAnimator = new ScrollAnimator(context);
    }

    /**
     * 根据{@link #displayRect displayRect} 与控件宽高的比例关系
     * 换算成滚动条长度进行绘制
     */
    void drawScrollBar(Canvas canvas) {
        if (!zoomViewHost.isReady()) {
            if (Logger.isEnabled(524289)) {
                Logger.log("ImageZoomer", "not working. drawScrollBar");
            }
            return;
        }
        RectF drawRectF = displayRect;
        // Fills the reused displayRect field; drawRectF refers to that same object.
        zoomViewHost.getDisplayRect(drawRectF);
        if (drawRectF.isEmpty()) {
            if (Logger.isEnabled(524290)) {
                Logger.log("ImageZoomer", "displayRectF is empty. drawScrollBar. drawRectF=%s", drawRectF.toString());
            }
            return;
        }

        // 当前控件的尺寸信息（长宽）
        Point viewPoint = zoomViewHost.getViewSize();
        int viewWidth = viewPoint.x;
        int viewHeight = viewPoint.y;

        // 获取当前缩放比例是否超出imageView所能显示的范围
        float scaleRectWidth = drawRectF.width();
        float scaleRectHeight = drawRectF.height();

        if (viewWidth <= 0 || viewHeight <= 0 || scaleRectWidth == 0 || scaleRectHeight == 0) {
            if (Logger.isEnabled(524290)) {
                Logger.log("ImageZoomer", "size is 0. drawScrollBar. viewSize=%dx%d, displaySize=%sx%s", viewWidth, viewHeight, scaleRectWidth, scaleRectHeight);
            }
            return;
        }

        ImageView imageView = zoomViewHost.getImageView();

        // 横向滚动条
        int availableWidth = viewWidth - barMargin * 2;
        int availableHeight = viewHeight - barMargin * 2;
        if ((int) scaleRectWidth > viewWidth) {

            // The bar's share of the track equals the visible share of the image. Example: view
            // 1000, margin 9 and so track 982, image 2000 wide: the bar is 491 long.
            int barWidth = (int) (viewWidth / scaleRectWidth * availableWidth);

            RectF barRect = this.barRect;
            barRect.setEmpty();
            // The offset is the share of the image scrolled past the left edge times the track
            // length. Example: left -500 with width 2000 gives 0.25 * 982 = 245.
            barRect.left = imageView.getPaddingLeft() + barMargin + (drawRectF.left >= 0 ? 0 : (int) (Math.abs(drawRectF.left) / drawRectF.width() * availableWidth));
            // Places the bar inside the bottom margin, measured from the top padding.
            barRect.top = imageView.getPaddingTop() + availableHeight + barMargin - barThickness;
            barRect.right = barRect.left + barWidth;
            barRect.bottom = barRect.top + barThickness;
            canvas.drawRoundRect(barRect, barRadius, barRadius, paint);
        }

        // 竖向滚动条
        if ((int) scaleRectHeight > viewHeight) {

            // Same proportion as the horizontal bar, using heights, with the bar placed along the
            // right edge.
            int barHeight = (int) (viewHeight / scaleRectHeight * availableHeight);

            RectF barRect = this.barRect;
            barRect.setEmpty();
            barRect.left = imageView.getPaddingLeft() + availableWidth + barMargin - barThickness;
            barRect.top = imageView.getPaddingTop() + barMargin + (drawRectF.top >= 0 ? 0 : (int) (Math.abs(drawRectF.top) / drawRectF.height() * availableHeight));
            barRect.right = barRect.left + barThickness;
            barRect.bottom = barRect.top + barHeight;
            canvas.drawRoundRect(barRect, barRadius, barRadius, paint);
        }
    }


    void showScrollBar() {
        // Resets to full alpha and cancels any running fade and any pending hide before scheduling
        // a new one. Repeated calls therefore keep the bars visible until 800 ms after the last
        // call.
        paint.setAlpha(alpha);
        if (scrollAnimator.isScrolling()) {
            scrollAnimator.stopScroll();
        }
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, SHOW_DURATION);
    }

    private void invalidateView() {
        ImageView imageView = zoomViewHost.getImageView();
        if (imageView != null) {
            imageView.invalidate();
        }
    }

    class HideTask implements Runnable {
        @Override
        public void run() {
            scrollAnimator.startAnimation();
        }
    }

    class ScrollAnimator implements Runnable {
        private Scroller scroller;

        ScrollAnimator(Context context) {
            scroller = new Scroller(context, new DecelerateInterpolator());
            scroller.forceFinished(true);
        }

        public void startAnimation() {
            // Uses the Scroller's x value as the alpha: it starts at alpha and moves by -alpha,
            // reaching 0 after 300 ms.
            scroller.startScroll(alpha, 0, -alpha, 0, 300);
            handler.post(this);
        }

        boolean isScrolling() {
            return !scroller.isFinished();
        }

        void stopScroll() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            // computeScrollOffset turns false once the scroll finishes or is forced to finish,
            // which ends the chain of reposts. This is also how stopScroll halts a fade in
            // progress.
            if (scroller.computeScrollOffset()) {
                paint.setAlpha(scroller.getCurrX());
                invalidateView();
                handler.postDelayed(this, 60);
            }
        }
    }
}
