/*
 * Draws a dashed circle for each EnlargeItem region, using the accent color for the selected one
 * and white for the rest, and lets the user pick, drag and pinch-scale those regions by touch. A
 * first finger picks an item by hit test. A second finger picks the selected item if the two
 * pointers span its rect, or else the item whose center is nearest their midpoint. Moves and
 * scales change the selected item in place, and each change redraws the view and calls the
 * optional Listener. selectedIndex persists across gestures, while selectedBean is cleared when a
 * gesture ends and is read again from beans by index.
 */
package com.melbera.camera.ui.image.enlarge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melbera.camera.R;

import defaultpackage.DensityUtils;
import defaultpackage.EnlargeItem;
import defaultpackage.Logger;

import java.util.ArrayList;

public class EnlargerView extends View {
    /** 标记改变时的监听 */
    private EnlargerView.Listener listener;
    /** 圆形标记画笔 */
    private Paint paint;
    /**
     * onDraw swaps the paint between these two colors for each item.
     */
    private int unselectedColor;
    private int selectedColor;
    /** 选区图标类实例 */
    private ArrayList<EnlargeItem> beans;
    private EnlargeItem selectedBean; //当前选择的一个标记框，其只是beans中的一员
    /** 手指模式: 0 无 | 2 双指缩放 */
    private int touchMode = 0;
    /** 单指按下点 */
    private float downX;
    /** 单指按下点 */
    private float downY;
    /** 双指按下两点连线距离*/
    private float pinchDistance = 1f;
    /** 双指按下两点连线中点 */
    private float pinchCenterX, pinchCenterY;
    /** 是否拖过动水印标记框 */
    private  boolean moved = false;
    /** 当前按下，而未及滑动远时，无效手势的判断 */
    private boolean tracking = false;
    /** 当前选择的标记索引 */
    private int selectedIndex = -1;
    /**
     * Snapshot of the selected item's rect, taken when a two-finger gesture picks it.
     */
    private Rect selectedRect = new Rect();

    public EnlargerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public EnlargerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke width and dash lengths are given in dp and converted to pixels, so the outline
        // looks the same across screen densities.
        paint.setStrokeWidth(DensityUtils.dipToPx(getContext(), 2));
        paint.setStyle(Paint.Style.STROKE);
        unselectedColor = Color.WHITE;
        selectedColor = getResources().getColor(R.color.accent_color);

        paint.setColor(unselectedColor);

        //设置画笔风格，使边框成虚线
        PathEffect effect = new DashPathEffect(
                new float[]{
                        DensityUtils.dipToPx(getContext(), 8),
                        DensityUtils.dipToPx(getContext(), 4)
                }, 0);
        paint.setPathEffect(effect);

        beans = new ArrayList<>();
    }

    /**
     * Returns the first item whose own selected flag is set, or null if none is; it reads the
     * flags stored on the items rather than selectedIndex.
     */
    private EnlargeItem getSelBean() {
        EnlargeItem result = null;
        for (int i = 0; i < beans.size(); i++) {
            EnlargeItem item = beans.get(i);
            if (item.isSelected()) {
                result = item;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN matches whichever finger
        // is added.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN://1个手指按下
                // A new gesture resets the pinch mode and records the anchor point that
                // single-finger drags are measured against.
                touchMode = 0;
                downX = event.getX();
                downY = event.getY();
                moved = false;

                // Touching empty space leaves the current selection unchanged; only a hit on an
                // item moves the selection.
                int index = indexAt(event);
                if (index >= 0) {
                    // selectedBean may be null after the last gesture ended, so the previous item
                    // is read again by index to clear its flag before the new one is selected.
                    if (selectedIndex >= 0 && selectedIndex <beans.size()) {
                        selectedBean = beans.get(selectedIndex);
                    }
                    if (selectedBean != null) {
                        selectedBean.setSelected(false);
                    }

                    // tracking holds off movement until the finger passes the touch slop, so a tap
                    // that selects an item does not nudge it.
                    tracking = true;

                    selectedIndex = index;
                    selectedBean = beans.get(selectedIndex);
                    selectedBean.setSelected(true);

                    invalidateAndNotify();
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN://多个手指按下
            {
                // The midpoint and span of the first two pointers are the baseline that each later
                // move compares against for panning and zooming.
                pinchCenterX = (event.getX(0) + event.getX(1)) / 2;
                pinchCenterY = (event.getY(0) + event.getY(1)) / 2;
                pinchDistance = pointerDistance(event);

                //如果在第一次双指触屏之前，某一水印被选中（即selectedIndex>=0），
                // 取该水印
                if (selectedIndex >= 0 && selectedIndex <beans.size()) {
                    selectedBean = beans.get(selectedIndex);
                }
                //双指触点都在被选中的水印上，可以查看或进行缩放
                if (selectedIndex >= 0 && selectedIndex < beans.size() &&
                        intersects(event.getX(0), event.getY(0),
                                event.getX(1), event.getY(1), selectedBean.getRect())) {

                    touchMode = 2;
                    tracking = true;
                    selectedBean.setSelected(true);
                    selectedRect.set(selectedBean.getRect());//记录选中水印区域

                    invalidateAndNotify();
                } else {
                    //双指触点不在选中的水印上，那么寻找靠近两触点的水印，若找到，可以缩放
                    float minDistance = 0;
                    int minIndex = -1;

                    // Finds the item whose center is nearest the pinch midpoint. The first item
                    // seeds the minimum and later items replace it only when strictly closer, so
                    // ties keep the lower index; with no items, minIndex stays -1.
                    for (int i = 0; i < beans.size(); i++) {
                        float dx = beans.get(i).getRect().centerX() - pinchCenterX;
                        float dy = beans.get(i).getRect().centerY() - pinchCenterY;

                        float distance = (float)Math.sqrt(dx * dx + dy * dy);

                        if (i == 0) {
                            minIndex = i;
                            minDistance = distance;
                        }

                        if (distance < minDistance) {
                            minIndex = i;
                            minDistance = distance;
                        }
                    }
                    //无论是否找到，都取消当前水印的选择
                    if (selectedBean != null) {
                        selectedBean.setSelected(false);
                        selectedBean = null;
                    }

                    //选中最近的水印，可以查看或缩放
                    if (minIndex != -1 &&
                            intersects(event.getX(0), event.getY(0),
                                    event.getX(1), event.getY(1), beans.get(minIndex).getRect())) {
                        // Reached only when the pointers span the nearest item's rect. Otherwise
                        // the selection stays cleared, and later pinch moves do nothing because
                        // selectedBean is null.
                        touchMode = 2;
                        tracking = true;

                        selectedIndex = minIndex;
                        selectedBean = beans.get(selectedIndex);
                        selectedBean.setSelected(true);
                        selectedRect.set(selectedBean.getRect());

                        invalidateAndNotify();
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP://1个手指抬起
            case MotionEvent.ACTION_CANCEL:
                // Only the cached reference is dropped. selectedIndex and the item's selected flag
                // remain, so the circle stays highlighted and the next gesture finds the item by
                // index.
                selectedBean = null;

                break;

            case MotionEvent.ACTION_MOVE://手指移动
                if (event.getPointerCount() > 1) {
                    float dist = pointerDistance(event);

                    //刚刚选择了某一水印且捏撑距离未超过阈值时暂不处理
                    if (selectedBean != null && (!tracking
                            || !(Math.abs(dist - pinchDistance) <= ViewConfiguration.getTouchSlop()))) {
                        // Once the slop is passed, tracking is cleared, so later moves in the same
                        // pinch apply every change however small.
                        tracking = false;

                        // Scale is relative to the previous event. For example, a span growing
                        // from 200px to 220px gives 1.1, and 220 then becomes the new baseline.
                        // The item is panned by the midpoint's shift before it is scaled.
                        float scale = dist / pinchDistance;
                        float newCenterX = (event.getX(0) + event.getX(1)) / 2;
                        float newCenterY = (event.getY(0) + event.getY(1)) / 2;
                        selectedBean.move(newCenterX - pinchCenterX, newCenterY - pinchCenterY);
                        selectedBean.scale(scale);

                        pinchCenterX = newCenterX;
                        pinchCenterY = newCenterY;
                        pinchDistance = dist;

                        invalidateAndNotify();
                    }
                } else {//单指移动
                    if (touchMode == 2) {//手势状态仍然是2，说明刚刚是双指缩放手势，应排除单指误闪动的影响
                        return false;
                    }

                    float upX = event.getX();
                    float upY = event.getY();

                    // Movement beyond the slop on either axis starts the drag. After that the
                    // anchor follows the finger, so each step shifts the item by the change since
                    // the last event; for example, a move from (100,100) to (130,100) shifts it
                    // 30px right.
                    if (selectedBean != null && (!tracking
                            || !(Math.abs(upX - downX) <= ViewConfiguration.getTouchSlop())
                            || !(Math.abs(upY - downY) <= ViewConfiguration.getTouchSlop()))) {
                        moved = true;
                        tracking = false;

                        selectedBean.move(upX - downX, upY - downY);
                        downX = upX;
                        downY = upY;
                        invalidateAndNotify();
                        return true;
                    }
                    return false;
                }
                return true;
        }
        return true;
    }

    /**
     * Hit test using truncated integer coordinates. The first item in list order whose rect
     * contains the point wins, so earlier items take priority where rects overlap; -1 means no
     * hit.
     */
    private int indexAt(MotionEvent event) {
        int result = -1;
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getRect().contains((int) event.getX(), (int) event.getY())) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Euclidean distance between pointers 0 and 1; both callers run only when at least two
     * pointers are down.
     */
    private float pointerDistance(MotionEvent me) {
        float x = me.getX(0) - me.getX(1);
        float y = me.getY(0) - me.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Rejects only when both points lie on the same outer side of the rect on one axis, so two
     * fingers straddling the rect count as a hit even if neither is inside. For example, x0=10 and
     * x1=300 against left=50 and right=200 pass the x test.
     */
    private boolean intersects(float x0, float y0, float x1, float y1, Rect rect) {
        if ((x0 < rect.left && x1 < rect.left) || (x0  > rect.right && x1 > rect.right)) {
            return false;
        }

        if ((y0< rect.top && y1 < rect.top) || (y0 > rect.bottom && y1 > rect.bottom)) {
            return false;
        }

        return true;
    }
    
    /**
     * Every state change goes through here, so each redraw is paired with a listener callback.
     */
    private void invalidateAndNotify() {	    
        invalidate();
        if (listener != null) {
            listener.onChanged();
        }
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Each circle is centered on its item's rect with half the rect's width as radius; the
		// height is ignored, so a non-square rect still yields a circle.
		for (int i = 0; i < beans.size(); i++) {
            EnlargeItem item = beans.get(i);
			int centerX = item.getRect().centerX();
			int centerY = item.getRect().centerY();
			if (!item.isSelected()) {
                paint.setColor(unselectedColor);
            } else {
                paint.setColor(selectedColor);
				Logger.log("enlarger", "sel:" + item.getRect());
            }
			canvas.drawCircle(centerX, centerY, item.getRect().width()/2, paint);
		}
	}

    public EnlargerView.Listener getListener() {
        return listener;
    }

    public void setListener(EnlargerView.Listener listener) {
        this.listener = listener;
    }

    /**
     * Called after each selection, move or scale that changes what is drawn; the callback carries
     * no arguments.
     */
    public interface Listener {
        public void onChanged();    }
}
