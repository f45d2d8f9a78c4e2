/*
 * Hosts a stack of canvas items (stickers, text and animated stickers) drawn over an image, and
 * turns touches into selecting, moving, pinch rotate and scale, edge stretching, deleting, opening
 * settings and brush painting on adjustable stickers. onTouchEvent records the gesture in
 * actionMode, selectIndex, touchedBean and several flags. onDraw reads that same state to draw
 * every item and the selected item's frame and handles. Every redraw request goes through
 * invalidateView, which merges requests. A first layout must happen before touches or text
 * placement work, because viewRect is only set there. composeBitmap and drawFrame render the same
 * items at a scale for export, taking animated stickers at a chosen frame.
 */
package com.melbera.camera.ui.stash.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;

import defaultpackage.AdjustableItem;
import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.CanvasItem;
import defaultpackage.DensityUtils;
import defaultpackage.ElementDrawable;
import defaultpackage.EventDispatcher;
import defaultpackage.ExitTextEvent;
import defaultpackage.GifCanvasItem;
import defaultpackage.PaintSettings;
import defaultpackage.ResultData;
import defaultpackage.ScreenDimens;
import defaultpackage.ViewRectUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * It implements BitmapListener so the animated items it creates can ask for redraws. It implements
 * PaintSettings so editing controls act on the currently selected item; most of those methods do
 * nothing unless that item has type 1.
 */
public class ContainerView
    extends FrameLayout
    implements GifCanvasItem.BitmapListener, PaintSettings
{
    private static final String dragToDeleteText = AppApplication.getInstance().getString(R.string.drag_to_delete);
    /**
     * The item the current gesture acts on. It is set on down or pointer-down from selectIndex or
     * a hit test. The up, move and snap-back code then use it without a null check.
     */
    CanvasItem touchedBean;
    /**
     * Set true after the first layout, so viewRect and clipRect are computed only once. Item touch
     * handling waits for it, and later layout passes do not refresh those rectangles.
     */
    private boolean laidOut = false;
    /**
     * Cleared when a touch lands on empty space. That hides the selected item's frame and handles
     * in onDraw but keeps the selection. Each add method that selects its new item sets it again.
     */
    private boolean drawBorder = true;
    /**
     * Set when the down hits the close handle. The removal happens only on up, and any movement
     * past the threshold clears the flag, so dragging from the close handle never deletes.
     */
    private boolean deleteRequested = false;
    /**
     * Set when the down hits the bottom-left settings handle. On up, if the item has type 1, it
     * turns on edit mode and asks the edit listener to show sticker settings. Movement clears it.
     */
    private boolean moveRequested = false;
    /**
     * True from a down that picks an item until the first real drag or pinch step. If it is still
     * true on a single-pointer up, the gesture counts as a tap and onBeanTouched is sent.
     */
    private boolean beanPressed;
    /**
     * True only when the down hit the item's body rather than a handle. It is passed to
     * onBeanTouched as the pressed flag.
     */
    private boolean touchedContent;
    /**
     * Armed when a down hits no item, and cleared by movement or any drag. In text mode, an up
     * with it still armed adds a default text item at the down point.
     */
    private boolean tapPending;
    /**
     * Latches once the finger has moved at least 3dp on either axis. After that, small moves keep
     * dragging without checking the threshold again, until up resets it.
     */
    private boolean moved;
    /**
     * In edit mode, true when the down started inside the selected sticker while painting is
     * allowed, which makes the gesture a brush stroke.
     */
    private boolean inStroke;
    /**
     * Becomes true on the first stroke move. Only then does up end the drag and report
     * onEditFinished, so a tap with no movement in edit mode sends neither call.
     */
    private boolean drawingStroke;
    /**
     * When true, the selected item is drawn into smallRect without rotation, and snap-back is
     * skipped on up.
     */
    private boolean drawSimple = false;
    private boolean dirtyFlag = false;
    /**
     * Set during a move when the dragged item's bounds no longer overlap the bound area at all. On
     * up it starts the animation that carries the item back toward where the gesture began.
     */
    private boolean snapBack = false;
    /**
     * In text mode, taps on empty space create default text items. Removing the last text item
     * leaves this mode.
     */
    private boolean textMode;
    private CanvasEditEmojiView.EmojiEditCallback stickerEditListener;
    /**
     * Decides whether the bottom-left corner acts as the settings handle and whether its icon is
     * drawn. The icon itself is loaded only if this is true when initResources runs.
     */
    private boolean haveSetting;
    /**
     * Despite the name, this holds the distance in pixels between the first two pointers at the
     * previous pinch step. Each move divides the new distance by it to get the step's scale.
     */
    float scaleFactor;
    /**
     * Angle in degrees of the line between the two pointers at the previous pinch step. Each move
     * rotates the item by the change from this value.
     */
    float lastAngle;
    /**
     * Raw screen X of the last processed touch point. The drag, stretch and stroke handlers reset
     * it after each step, so each step applies only the change since the previous event.
     */
    private float downX;
    private float downY;
    private float bottomDeleteHeight;
    // item types: 1 adjustable sticker, 2 text, 5 animated sticker
    private LinkedList<CanvasItem> beans;
    /**
     * When false, onTouchEvent returns false at once, so the view neither handles nor consumes any
     * touch.
     */
    private boolean touchable;
    private ContainerListener containerListener;
    private ItemSelectedListener itemSelectedListener;
    private ValueAnimator backAnimator;
    /**
     * Index in beans of the selected item, or -1. The hit test moves a hit item to the end of the
     * list, so an item just picked by touch always sits at size()-1.
     */
    private int selectIndex;
    // -1 idle, 2 move, 3 pinch, 4 selected, 5 snap-back animation, 6 rotate/scale handle,
    // 7 left, 8 right, 9 top, 10 bottom stretch
    private int actionMode;
    /**
     * Area that items are kept within, in the same screen coordinates as item bounds. When it is
     * null, most code falls back to viewRect.
     */
    private RectF boundRect;
    /**
     * The view's own rectangle in screen coordinates, taken at the first layout. Subtracting its
     * origin turns item bounds into view-local drawing coordinates.
     */
    private RectF viewRect;
    /**
     * Copy of the touched item's bounds taken when a gesture picks it. Snap-back animates the item
     * back toward this rectangle.
     */
    private RectF startRect;
    private Vibrator vibrator;
    Matrix matrix;
    /**
     * When true, the paths that end in fullTouchable return true, and every up, pointer-up or
     * cancel counts as consumed, so the view keeps the whole touch sequence.
     */
    private boolean fullTouchable;
    private RectF smallRect;
    private Drawable settingIcon;
    /**
     * Merges redraw requests, so many invalidateView calls made before the message is handled
     * produce one postInvalidate.
     */
    private Handler invalidateHandler;
    private float smallMargin;
    private float largeMargin;
    private Paint bitmapPaint;
    private Drawable closeIcon;
    private Drawable rotateIcon;
    private Drawable bottomHandle;
    private Drawable topHandle;
    private Drawable rightHandle;
    private Drawable leftHandle;
    /**
     * boundRect in view-local coordinates. onDraw clips to it only while actionMode is -1.
     */
    private RectF clipRect;
    /**
     * Reused for each item's view-local rectangle during onDraw, so no rectangle is allocated per
     * item per frame.
     */
    private RectF drawRect;
    private Paint textPaint;
    private Paint borderPaint;
    private Paint strokePaint;
    private Paint fillPaint;
    /**
     * Dash of 2dp on and 2dp off, used for the selected sticker's frame in edit mode.
     */
    private DashPathEffect dashEffect;
    /**
     * Colour given to new default text items; it is white unless setDefaultTextColor picks black.
     */
    private int defaultTextColor;
    private ValueAnimator fadeAnimator;
    private ValueAnimator pulseAnimator;
    private CanvasEditEmojiView.EmojiSettingListener stickerSettingListener;
    /**
     * editMode switches touches to brush painting on a type-1 sticker. drawCircleMode shows a
     * brush-size circle at the centre of the bound area. showBrushCircle shows a circle at the
     * finger during a stroke. canPaint allows strokes to start.
     */
    private boolean editMode = false, drawCircleMode = false, showBrushCircle, canPaint = true;

    /**
     * Turns a queued message into postInvalidate on the view. It holds the view only weakly, so a
     * pending message does not keep the view reachable.
     */
    static class InvalidateHandler extends Handler
    {
        private static final int WHAT_INVALIDATE = 0x0101;
        private final WeakReference<View> viewRef;

        private InvalidateHandler(View view)
        {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // The invalidate case falls into the empty default, which adds nothing; any other
                // message code is ignored.
                case WHAT_INVALIDATE:
                    if (viewRef.get() != null)
                    {
                        viewRef.get().postInvalidate();
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Called by the animated items this view registers itself with; it redraws through the merging
     * path.
     */
    @Override
    public void onChanged()
    {
        invalidateView();
    }

    /**
     * Notified when a down selects an item by its body or through a hit test.
     */
    public interface ItemSelectedListener
    {
        void onItemSelected();
    }

    /**
     * Receives item and gesture notices. onBeanAdded is sent when a touch selects an existing
     * item, while onBeanUpdated is sent when an item is appended to the list.
     */
    public interface ContainerListener
    {
        void onBeanRemoved(int index, CanvasItem item);

        void onBeanAdded(CanvasItem item);

        void onBeanTouched(CanvasItem item, boolean pressed);

        void onEditStart();

        void onTouchDown();

        void onBeanDragged();

        void onEditEnd();

        void onBeanUpdated(CanvasItem item);
    }

    public ContainerView(Context context)
    {
        this(context, null);
    }

    /**
     * Runs the default setup in the three-argument constructor and then loads drawables and
     * paints. The one-argument constructor passes through here as well.
     */
    public ContainerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        initResources();
    }

    /**
     * Sets default values only. Drawables, paints and the item list are created in initResources,
     * which this constructor does not call by itself.
     */
    public ContainerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        scaleFactor = 1.0f;
        lastAngle = 0;
        touchable = true;
        fullTouchable = false;
        bottomDeleteHeight = 0;
        largeMargin = DensityUtils.dp(AppContext.getContext(), 20);
        smallMargin = DensityUtils.dp(AppContext.getContext(), 14);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix = new Matrix();
        smallRect = new RectF();
        haveSetting = true;
        invalidateHandler = new InvalidateHandler(this);
        moved = false;
        textMode = false;
        defaultTextColor = Color.WHITE;
    }

    /**
     * Turns on drawing for this layout, uses a hardware layer when acceleration is on, loads the
     * handle icons, creates the empty item list and builds the paints. haveSetting must already be
     * set for the settings icon to load.
     */
    private void initResources()
    {
        // A FrameLayout skips onDraw by default; clearing this flag lets the items draw.
        this.setWillNotDraw(false);
        /* Open HARDWARE ACCELERATED */
        if (isHardwareAccelerated())
        {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        rotateIcon = getResources().getDrawable(R.drawable.rotate);
        if (haveSetting)
        {
            settingIcon = getResources().getDrawable(R.drawable.sticker_setting);
        }
        closeIcon = getResources().getDrawable(R.drawable.close_emoji);
        leftHandle = getResources().getDrawable(R.drawable.touch_move_left);
        rightHandle = getResources().getDrawable(R.drawable.touch_move_right);
        topHandle = getResources().getDrawable(R.drawable.touch_move_top);
        bottomHandle = getResources().getDrawable(R.drawable.touch_move_bottom);

        drawRect = new RectF();

        startRect = new RectF();
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        beans = new LinkedList<>();

        selectIndex = -1;

        textPaint.setTextSize(DensityUtils.sp(AppContext.getContext(), 15));
        textPaint.setTextAlign(Paint.Align.CENTER);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(getResources().getColor(R.color.image_edit_text_bound_color));
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(DensityUtils.dp(AppContext.getContext(), 1));
        borderPaint.setStyle(Paint.Style.STROKE);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(DensityUtils.dp(AppContext.getContext(), 2));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // Translucent black fill for the brush-size preview circle; strokePaint draws its white
        // outline.
        fillPaint.setColor(Color.parseColor("#33000000"));

        float dashLen = DensityUtils.dp(AppContext.getContext(), 2);
        dashEffect = new DashPathEffect(new float[] { dashLen, dashLen }, 1.0f);
    }

    public LinkedList<CanvasItem> getBeans()
    {
        return beans;
    }

    public int getSelectIndex()
    {
        return selectIndex;
    }

    /**
     * Stores the flag. When needChangeMode is set and text mode is being turned on, it adds a
     * default text item centred horizontally on the view and placed 50dp above the bottom of the
     * bound area, or of the view when there is no bound. This reads viewRect, so it needs a prior
     * layout.
     */
    public void setTextMode(boolean textMode, boolean needChangeMode)
    {
        this.textMode = textMode;
        if (needChangeMode && this.textMode)
        {
            ResultData textBean = new ResultData(getResources().getString(R.string.default_string), viewRect.centerX(),
                boundRect == null ? viewRect.bottom
                    - DensityUtils.dp(AppContext.getContext(), 50) : boundRect.bottom
                    - DensityUtils.dp(AppContext.getContext(), 50), defaultTextColor);
            addTextBean(textBean);
        }
    }

    public void setContainerListener(ContainerListener listener)
    {
        containerListener = listener;
    }

    public void setItemSelectedListener(ItemSelectedListener listener)
    {
        itemSelectedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Runs only on the first layout: it captures the view's screen rectangle and, if a bound
        // already exists, its view-local clip.
        if (!laidOut)
        {
            viewRect = ViewRectUtils.getViewRect(this);

            if (boundRect != null)
            {
                if (clipRect == null)
                {
                    clipRect = new RectF();
                }
                // Example: a bound left edge of 50 and a view left edge of 10 give a clip left
                // edge of 40.
                clipRect.set(boundRect.left - viewRect.left, boundRect.top - viewRect.top, boundRect.right
                    - viewRect.left, boundRect.bottom - viewRect.top);
            }

            laidOut = true;
        }
    }

    /**
     * Hit-tests from the end of the list, the topmost item, downward. Each point is mapped through
     * the item's matrix into the frame where its bounds are defined. A hit item is moved to the
     * end so it draws on top, and the old last index is returned, which is the item's new
     * position. With inBoundOnly, only type-1 items are tested. Returns -1 on a miss or when there
     * is no list.
     */
    private int findBeanAt(float x, float y, boolean inBoundOnly)
    {
        if (beans != null)
        {
            int originalIndex = beans.size() - 1;

            for (int i = originalIndex; i >= 0; i--)
            {
                CanvasItem canvasItem = beans.get(i);
                if (inBoundOnly)
                {
                    if (canvasItem.getType() != 1)
                    {
                        continue;
                    }
                }

                float[] values = new float[2];
                canvasItem.getMatrix().mapPoints(values, new float[] { x, y });

                if (canvasItem.getBounds().contains(values[0], values[1]))
                {
                    beans.remove(i);
                    beans.addLast(canvasItem);
                    // Example: with five items and a hit at index 1, the item moves to index 4 and
                    // 4 is returned.
                    return originalIndex;
                }
            }
        }
        return -1;
    }

    public void setTouchable(boolean touchable)
    {
        this.touchable = touchable;
    }

    /**
     * Without touchability nothing is handled. With items present after layout, a down chooses a
     * gesture by what it hits, moves apply it step by step, and up completes taps, deletion,
     * settings and snap-back. With no items, text mode only watches for taps that place text.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!touchable)
        {
            return false;
        }

        if (containerListener != null && event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Sent on every initial down, even when no items exist yet.
            containerListener.onTouchDown();
        }

        if (laidOut && beans != null && beans.size() != 0)
        {
            // Starts as fullTouchable; the up branch may raise it to true when a gesture was being
            // applied.
            boolean consumed = fullTouchable;

            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
            case MotionEvent.ACTION_DOWN:
                // A down with more than one pointer is ignored.
                if (event.getPointerCount() != 1)
                {
                    break;
                }

                // Raw coordinates are used because item bounds are kept in screen coordinates.
                downX = event.getRawX();
                downY = event.getRawY();

                drawBorder = true;
                moved = false;
                touchedContent = false;

                if (selectIndex >= 0 && selectIndex < beans.size())
                {// A bean already selected
                    touchedBean = beans.get(selectIndex);
                    float[] values = new float[2];
                    // Maps the touch into the selected item's frame, so the corner distances and
                    // handle rectangles below are measured in the same space as its bounds.
                    touchedBean.getMatrix().mapPoints(values, new float[] { downX, downY });
                    RectF beanBounds = touchedBean.getBounds();
                    RectF leftHandleRect = touchedBean.getLeftRect();
                    RectF rightHandleRect = touchedBean.getRightRect();
                    RectF topHandleRect = touchedBean.getTopRect();
                    RectF bottomHandleRect = touchedBean.getBottomRect();

                    // Distances from the mapped touch to three corners. Bottom-right is the rotate
                    // handle, top-left the close handle and bottom-left the settings handle. A
                    // corner counts as hit within HANDLE_RADIUS plus 4dp.
                    float rotateDistance = (float) Math.sqrt((values[0] - beanBounds.right)
                        * (values[0] - beanBounds.right) + (values[1] - beanBounds.bottom)
                        * (values[1] - beanBounds.bottom));
                    float closeDistance =
                        (float) Math.sqrt((values[0] - beanBounds.left) * (values[0] - beanBounds.left)
                            + (values[1] - beanBounds.top) * (values[1] - beanBounds.top));
                    float distanceLeftBottom =
                        (float) Math.sqrt((values[0] - beanBounds.left) * (values[0] - beanBounds.left)
                            + (values[1] - beanBounds.bottom) * (values[1] - beanBounds.bottom));

                    // In edit mode a touch never moves or resizes anything. A touch inside the
                    // selected sticker begins a brush stroke when painting is allowed; a touch
                    // elsewhere can only switch the selection to another type-1 sticker.
                    if (editMode)
                    {
                        if (beanBounds.contains(values[0], values[1]))
                        {
                            if (canPaint)
                            {
                                inStroke = true;
                                drawingStroke = false;
                                showBrushCircle = false;
                                ((AdjustableItem) touchedBean).beginDrag(downX - beanBounds.left, downY - beanBounds.top);
                            }
                            touchedBean.setSelected(true);
                            actionMode = -1;
                            invalidateView();
                            return true;
                        }
                        else
                        {
                            // Only type-1 items are candidates here, so text and animated items
                            // cannot be picked while editing.
                            int index = findBeanAt(downX, downY, true);
                            if (index != -1)
                            {
                                selectIndex = index;
                                touchedBean = beans.get(selectIndex);
                                touchedBean.setSelected(true);
                                invalidateView();

                                actionMode = -1;

                                if (stickerSettingListener != null)
                                {
                                    stickerSettingListener.onBeanSelected(touchedBean);
                                }

                                return true;
                            }

                            actionMode = -1;
                            drawBorder = false;
                            break;
                        }
                    }

                    // Inside the bounds, the handles are checked in order: rotate, close,
                    // settings, the four edge strips, and finally the body. The first match
                    // decides the gesture.
                    if (beanBounds.contains(values[0], values[1]))
                    {
                        if (rotateDistance <= AdjustableItem.HANDLE_RADIUS + ScreenDimens.SIZE_4DP)
                        {
                            actionMode = 6;
                        }
                        else if (closeDistance <= AdjustableItem.HANDLE_RADIUS + ScreenDimens.SIZE_4DP)
                        {
                            deleteRequested = true;
                        }
                        else if (haveSetting && distanceLeftBottom <= AdjustableItem.HANDLE_RADIUS
                            + ScreenDimens.SIZE_4DP)
                        {
                            moveRequested = true;
                        }
                        else if (leftHandleRect.contains(values[0], values[1]))
                        {
                            actionMode = 7;
                        }
                        else if (rightHandleRect.contains(values[0], values[1]))
                        {
                            actionMode = 8;
                        }
                        else if (topHandleRect.contains(values[0], values[1]))
                        {
                            actionMode = 9;
                        }
                        else if (bottomHandleRect.contains(values[0], values[1]))
                        {
                            actionMode = 10;
                        }
                        else
                        {
                            actionMode = 2;
                            beanPressed = true;
                            touchedContent = true;

                            if (itemSelectedListener != null)
                            {
                                itemSelectedListener.onItemSelected();
                            }
                        }

                        invalidateView();
                        // Every hit inside the bounds marks the item selected, records its
                        // starting bounds for snap-back and reports it through onBeanAdded.
                        touchedBean.setSelected(true);
                        startRect.set(touchedBean.getBounds());

                        if (containerListener != null)
                        {
                            containerListener.onBeanAdded(touchedBean);
                        }

                        return true;
                    }
                    else
                    {// touched at out of bound
                        // Handle areas reach past the bounds, since the corner distances are
                        // measured to the corners. These checks repeat the handle tests for
                        // touches just outside, in the order rotate, settings, close, then the
                        // edges.
                        if (rotateDistance <= AdjustableItem.HANDLE_RADIUS + ScreenDimens.SIZE_4DP)
                        {
                            touchedBean.setSelected(true);
                            invalidateView();
                            actionMode = 6;
                            return true;
                        }
                        else if (haveSetting && distanceLeftBottom <= AdjustableItem.HANDLE_RADIUS
                            + ScreenDimens.SIZE_4DP)
                        {
                            touchedBean.setSelected(true);
                            invalidateView();
                            moveRequested = true;
                            return true;
                        }
                        else if (closeDistance <= AdjustableItem.HANDLE_RADIUS + ScreenDimens.SIZE_4DP)
                        {
                            touchedBean.setSelected(true);
                            invalidateView();
                            deleteRequested = true;
                            return true;
                        }
                        else if (leftHandleRect.contains(values[0], values[1]))
                        {
                            touchedBean.setSelected(true);
                            invalidateView();
                            actionMode = 7;
                            return true;
                        }
                        else if (rightHandleRect.contains(values[0], values[1]))
                        {
                            touchedBean.setSelected(true);
                            invalidateView();
                            actionMode = 8;
                            return true;
                        }
                        else if (topHandleRect.contains(values[0], values[1]))
                        {
                            touchedBean.setSelected(true);
                            invalidateView();
                            actionMode = 9;
                            return true;
                        }
                        else if (bottomHandleRect.contains(values[0], values[1]))
                        {
                            touchedBean.setSelected(true);
                            invalidateView();
                            actionMode = 10;
                            return true;
                        } // clicked a new bean?
                        else
                        {
                            // No handle was hit, so every item is hit-tested; touching another
                            // item selects it and starts moving it.
                            int index = findBeanAt(downX, downY, false);
                            if (index != -1)
                            {
                                beanPressed = true;
                                actionMode = 2;
                                selectIndex = index;
                                touchedBean = beans.get(selectIndex);
                                touchedBean.setSelected(true);
                                startRect.set(touchedBean.getBounds());
                                invalidateView();

                                if (itemSelectedListener != null)
                                {
                                    itemSelectedListener.onItemSelected();
                                }

                                if (containerListener != null)
                                {
                                    containerListener.onBeanAdded(touchedBean);
                                }

                                return true;
                            }

                            // Empty space: the gesture mode resets, the frame is hidden and a tap
                            // is armed for text placement. selectIndex itself is kept.
                            actionMode = -1;
                            drawBorder = false;

                            tapPending = true;

                            break;
                        }
                    }
                }
                else
                {// No selected YET
                    // Without a valid selection, only a hit on an item starts a gesture, and that
                    // gesture is a move.
                    int index = findBeanAt(downX, downY, false);
                    if (index != -1)
                    {
                        beanPressed = true;
                        actionMode = 2;
                        selectIndex = index;
                        touchedBean = beans.get(selectIndex);
                        touchedBean.setSelected(true);
                        startRect.set(touchedBean.getBounds());
                        invalidateView();

                        if (itemSelectedListener != null)
                        {
                            itemSelectedListener.onItemSelected();
                        }

                        if (containerListener != null)
                        {
                            containerListener.onBeanAdded(touchedBean);
                        }

                        return true;
                    }

                    actionMode = -1;
                    drawBorder = false;

                    tapPending = true;

                    break;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:

                // A release is consumed when the view claims all touches or when a move, pinch or
                // handle drag was under way.
                if (fullTouchable)
                {
                    consumed = true;
                }
                else if (actionMode == 2 || actionMode == 6
                    || actionMode == 7 || actionMode == 8
                    || actionMode == 9 || actionMode == 10
                    || actionMode == 3)
                {
                    consumed = true;
                }

                if (touchedBean != null)
                {
                    touchedBean.setSelected(false);
                }

                // Deletion happens only here, on release, and only if no drag cleared the request
                // after the close handle was pressed.
                if (deleteRequested)
                {
                    deleteRequested = false;
                    removeBeanAt(selectIndex);
                }

                // The flag is copied and cleared before it is used, so it cannot carry into the
                // next gesture.
                boolean settingsTapped = moveRequested;
                moveRequested = false;
                if (settingsTapped && touchedBean.getType() == 1)
                {
                    editMode = true;
                    if (stickerEditListener != null)
                    {
                        stickerEditListener.showStickerSettings();
                    }
                }

                // Only a single-pointer release of an item that was pressed but never dragged
                // counts as a tap.
                if (event.getPointerCount() == 1)
                {
                    if (beanPressed)
                    {
                        if (textMode && getCurrentBean() != null && getCurrentBean() instanceof ResultData)
                        {
                            String defaultText = getResources().getString(R.string.default_string);
                            if (defaultText.equals(((ResultData) touchedBean).getText()))
                            {
                                // the default placeholder text needs no extra handling here
                            }
                        }
                        // The tap is reported and actionMode is set to 4. Outside edit mode, the
                        // reset further down sets it back to -1 before the method returns.
                        if (containerListener != null)
                        {
                            containerListener.onBeanTouched(touchedBean, touchedContent);
                            // Change 'actionMode' to ACTION_SELECTED
                            actionMode = 4;
                        }
                    }
                }

                // In text mode, a tap on empty space inside the bound area (or anywhere, when
                // there is no bound) adds a default text item at the tap's raw point. All three
                // branches below add the same item.
                if (textMode && event.getPointerCount() == 1 && tapPending)
                {
                    if ((boundRect == null || (boundRect != null && boundRect.contains(downX, downY))))
                    {
                        if (getCurrentBean() != null && getCurrentBean() instanceof ResultData)
                        {
                            String defaultText = getResources().getString(R.string.default_string);
                            if (defaultText.equals(((ResultData) touchedBean).getText()))
                            {
                                addTextBean(new ResultData(getResources()
                                    .getString(R.string.default_string), downX, downY, defaultTextColor));
                            }
                            else
                            {
                                addTextBean(new ResultData(getResources()
                                    .getString(R.string.default_string), downX, downY, defaultTextColor));
                            }
                        }
                        else
                        {
                            addTextBean(new ResultData(getResources()
                                .getString(R.string.default_string), downX, downY, defaultTextColor));
                        }
                    }
                }

                // onEditStart follows every consumed release, whether it ended a move, a handle
                // drag, a pinch or a fullTouchable sequence.
                if (containerListener != null && consumed)
                {
                    containerListener.onEditStart();
                }

                // Do animation
                if (boundRect != null && !drawSimple && snapBack)
                {
                    animateBackTo(touchedBean.getBounds());
                }
                snapBack = false;
                moved = false;
                beanPressed = false;
                tapPending = false;

                // actionMode is only reset outside edit mode.
                if (!editMode)
                {
                    actionMode = -1;
                }
                else
                {
                    if (inStroke && drawingStroke)
                    {
                        showBrushCircle = false;
                        ((AdjustableItem) touchedBean).endDrag();
                        if (stickerSettingListener != null)
                        {
                            stickerSettingListener.onEditFinished();
                        }
                    }
                }
                inStroke = false;

                invalidateView();

                return consumed;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the starting finger distance and angle, so the following moves can apply
                // scale and rotation as relative steps.
                scaleFactor = pointerDistance(event);
                lastAngle = pointerAngle(event);

                // Pointer coordinates are view-local, so the view's origin is added before
                // comparing with screen-space bounds. Only the first pointer decides which item is
                // pinched.
                int index = findBeanAt(event.getX(0) + viewRect.left, event.getY(0) + viewRect.top, false);
                if (index != -1)
                {
                    actionMode = 3;
                    beanPressed = true;
                    selectIndex = index;
                    touchedBean = beans.get(selectIndex);
                    touchedBean.setSelected(true);
                    startRect.set(touchedBean.getBounds());
                    invalidateView();

                    return true;
                }
                actionMode = -1;

                drawBorder = false;

                invalidateView();
                break;
            case MotionEvent.ACTION_MOVE:
                // A pinch is applied only outside edit mode, with at least two pointers, and after
                // a pointer-down picked an item.
                if (!editMode && event.getPointerCount() > 1 && actionMode == 3)
                {
                    float newDistance = pointerDistance(event);

                    // While the gesture still counts as a press, distance changes within the touch
                    // slop are swallowed, so small jitter neither rotates nor scales. Once
                    // beanPressed clears, every later change is applied.
                    if (beanPressed && Math.abs(newDistance - scaleFactor) <= ViewConfiguration.getTouchSlop())
                    {
                        return true;
                    }

                    if (containerListener != null)
                    {
                        containerListener.onBeanDragged();
                    }

                    beanPressed = false;

                    float newAngle = pointerAngle(event);
                    float angleDiff = newAngle - lastAngle;
                    // Relative steps: a distance going from 200 to 240 scales by 1.2, and an angle
                    // going from 30 to 45 degrees rotates by 15. Both baselines then move to the
                    // new values.
                    float scaleFactorDiff = newDistance / scaleFactor;
                    touchedBean.rotate(angleDiff);
                    touchedBean.scale(scaleFactorDiff);
                    lastAngle = newAngle;
                    scaleFactor = newDistance;

                    invalidateView();
                    return true;
                }

                // Because downX and downY are reset after each applied step, this is the change
                // since the previous processed event.
                float translationX = event.getRawX() - downX;
                float translationY = event.getRawY() - downY;

                // Movement must reach 3dp on either axis before anything is applied. Once it does,
                // moved stays true until up.
                if (moved || (Math.abs(translationX) >= ScreenDimens.SIZE_3DP)
                    || (Math.abs(translationY) >= ScreenDimens.SIZE_3DP))
                {
                    moved = true;
                    RectF beanBounds;
                    // A stroke passes the segment from the previous point to the current one, both
                    // offset by the item's top-left corner, to the sticker.
                    if (editMode && inStroke)
                    {
                        drawingStroke = true;
                        showBrushCircle = true;
                        beanBounds = touchedBean.getBounds();
                        ((AdjustableItem) touchedBean).drag(downX - beanBounds.left, downY - beanBounds.top, event
                            .getRawX() - beanBounds.left, event.getRawY() - beanBounds.top);
                        downX = event.getRawX();
                        downY = event.getRawY();
                        invalidateView();
                    }
                    else
                    {
                        // Any real drag cancels a pending close or settings request.
                        deleteRequested = false;
                        moveRequested = false;
                        if (actionMode == 2)
                        {
                            if (containerListener != null)
                            {
                                containerListener.onBeanDragged();
                            }
                            beanPressed = false;
                            tapPending = false;

                            // Translation steps are applied directly, so the item follows the
                            // finger without a cap at the bound area.
                            touchedBean.translate(translationX, translationY);
                            // Animate back if the emoji bean is moved out of boundRect.
                            if (isOutOfBound(touchedBean.getBounds()))
                            {
                                snapBack = true;
                            }
                            else
                            {
                                snapBack = false;
                            }

                            downX = event.getRawX();
                            downY = event.getRawY();
                            invalidateView();
                        }
                        else if (actionMode == 6)
                        {
                            if (containerListener != null)
                            {
                                containerListener.onBeanDragged();
                            }
                            beanPressed = false;
                            tapPending = false;

                            // The rotate handle passes the previous and current raw points; the
                            // item works out its own rotation and size change from them.
                            touchedBean.resize(downX, downY, event.getRawX(), event.getRawY());
                            downX = event.getRawX();
                            downY = event.getRawY();
                            invalidateView();
                        }
                        else if (actionMode == 7)
                        {
                            if (containerListener != null)
                            {
                                containerListener.onBeanDragged();
                            }
                            beanPressed = false;
                            tapPending = false;

                            // Both points are mapped into the item's frame and only the x
                            // difference is used, so the left edge moves along the item's own
                            // horizontal axis as its matrix defines it.
                            float[] downValues = new float[2];
                            touchedBean.getMatrix().mapPoints(downValues, new float[] { downX, downY });
                            float downOffset = downValues[0];
                            float[] moveValues = new float[2];
                            touchedBean.getMatrix().mapPoints(moveValues, new float[] { event.getRawX(), event.getRawY() });
                            float moveOffset = moveValues[0];
                            float diff = moveOffset - downOffset;
                            touchedBean.stretchLeft(diff);

                            downX = event.getRawX();
                            downY = event.getRawY();
                            invalidateView();
                        }
                        else if (actionMode == 8)
                        {
                            if (containerListener != null)
                            {
                                containerListener.onBeanDragged();
                            }
                            beanPressed = false;
                            tapPending = false;

                            // Same mapping as the left edge, with the x difference going to the
                            // right edge.
                            float[] downValues = new float[2];
                            touchedBean.getMatrix().mapPoints(downValues, new float[] { downX, downY });
                            float downOffset = downValues[0];
                            float[] moveValues = new float[2];
                            touchedBean.getMatrix().mapPoints(moveValues, new float[] { event.getRawX(), event.getRawY() });
                            float moveOffset = moveValues[0];
                            float diff = moveOffset - downOffset;
                            touchedBean.stretchRight(diff);

                            downX = event.getRawX();
                            downY = event.getRawY();
                            invalidateView();
                        }
                        else if (actionMode == 9)
                        {
                            if (containerListener != null)
                            {
                                containerListener.onBeanDragged();
                            }
                            beanPressed = false;
                            tapPending = false;

                            // For the top edge, the y difference between the two mapped points is
                            // used.
                            float[] downValues = new float[2];
                            touchedBean.getMatrix().mapPoints(downValues, new float[] { downX, downY });
                            float downOffset = downValues[1];
                            float[] moveValues = new float[2];
                            touchedBean.getMatrix().mapPoints(moveValues, new float[] { event.getRawX(), event.getRawY() });
                            float moveOffset = moveValues[1];
                            float diff = moveOffset - downOffset;
                            touchedBean.stretchTop(diff);

                            downX = event.getRawX();
                            downY = event.getRawY();
                            invalidateView();
                        }
                        else if (actionMode == 10)
                        {
                            if (containerListener != null)
                            {
                                containerListener.onBeanDragged();
                            }
                            beanPressed = false;
                            tapPending = false;

                            // Same mapping as the top edge, with the y difference going to the
                            // bottom edge.
                            float[] downValues = new float[2];
                            touchedBean.getMatrix().mapPoints(downValues, new float[] { downX, downY });
                            float downOffset = downValues[1];
                            float[] moveValues = new float[2];
                            touchedBean.getMatrix().mapPoints(moveValues, new float[] { event.getRawX(), event.getRawY() });
                            float moveOffset = moveValues[1];
                            float diff = moveOffset - downOffset;
                            touchedBean.stretchBottom(diff);

                            downX = event.getRawX();
                            downY = event.getRawY();
                            invalidateView();
                        }
                    }
                }

                break;
            }

            // Moves and other events that return nothing earlier give back fullTouchable.
            return fullTouchable;
        }
        else
        {
            // With no items, or before layout, text mode still lets a tap create the first text
            // item.
            if (textMode)
            {
                // The action is not masked here, so up and every other action go to the default
                // case.
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    tapPending = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float translationX = event.getRawX() - downX;
                    float translationY = event.getRawY() - downY;
                    if ((Math.abs(translationX) >= ScreenDimens.SIZE_3DP)
                        || (Math.abs(translationY) >= ScreenDimens.SIZE_3DP))
                    {
                        tapPending = false;
                    }
                    break;
                default:
                    if (tapPending)
                    {
                        addTextBean(new ResultData(getResources()
                            .getString(R.string.default_string), downX, downY, defaultTextColor));
                    }
                    break;
                }
            }
        }
        return fullTouchable;
    }

    public void setFullTouchable(boolean fullTouchable)
    {
        this.fullTouchable = fullTouchable;
    }

    public void setTextColor(int color)
    {
        textPaint.setColor(color);
    }

    /**
     * True only when rect does not overlap the bound area at all; edges that just touch count as
     * outside. Example: a bound right edge at 100 and a rect left edge at 100 give true. An empty
     * or null boundRect falls back to viewRect.
     */
    private boolean isOutOfBound(RectF rectF)
    {
        RectF boundRect_ = boundRect == null || boundRect.isEmpty() ? viewRect : boundRect;

        return boundRect_.top >= rectF.bottom || boundRect_.bottom <= rectF.top || boundRect_.left >= rectF.right
            || boundRect_.right <= rectF.left;
    }

    /**
     * remove Bean if beyond the visible area
     */
    private void removeOutOfBound()
    {
        if (beans == null || beans.isEmpty())
        {
            return;
        }

        // An iterator is used so items can be removed while the list is walked; each removed item
        // is released.
        Iterator<CanvasItem> iter = beans.iterator();
        while (iter.hasNext())
        {
            CanvasItem bean = iter.next();
            if (isOutOfBound(bean.getBounds()))
            {
                iter.remove();
                bean.release();
            }
        }

        // The selection is cleared even when nothing was removed, since indexes may have shifted.
        selectIndex = -1;
    }

    /**
     * diffX and diffY are the centre offset from targetRect to startRect, and the item's display
     * rect is shifted by that offset first. Over 100 ms a factor runs from 1 to 0 and transform
     * gets startRect with the offset times that factor. Example: a start centre of 200 and a
     * current centre of 500 give diffX -300, stepped from -300 toward 0.
     */
    private void animateBackTo(RectF targetRect)
    {
        final float diffX = startRect.centerX() - targetRect.centerX();
        final float diffY = startRect.centerY() - targetRect.centerY();

        touchedBean.getDisplayRect().offset(diffX, diffY);

        backAnimator = ValueAnimator.ofFloat(1.0f, 0);
        backAnimator.setDuration(100);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Mode 5 keeps onDraw from clipping while the item travels back, since clipping
                // applies only in mode -1.
                actionMode = 5;
                float factor = ((Float) animation.getAnimatedValue()).floatValue();
                float step = factor * diffX;
                touchedBean.transform(startRect, step, factor * diffY);
                invalidateView();
            }
        });
        backAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationCancel(Animator animation)
            {
                actionMode = -1;
                // A cancelled animation applies the full offset, then returns to idle.
                touchedBean.transform(startRect, diffX, diffY);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                actionMode = -1;
            }
        });
        backAnimator.start();
    }

    /**
     * Draws unselected items in list order, then the selected item last so it sits on top with its
     * frame and handles. Each item is rotated about its centre, and type-1 items get their colour
     * filter. Nothing is drawn for an empty list.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int numOfItem = beans.size();

        if (numOfItem == 0)
        {
            return;
        }

        for (int i = 0; i < numOfItem; i++)
        {
            if (i == selectIndex)
            {
                continue;
            }
            CanvasItem canvasItem = beans.get(i);

            RectF beanBounds = canvasItem.getBounds();
            drawRect.left = beanBounds.left - viewRect.left;
            drawRect.top = beanBounds.top - viewRect.top;
            drawRect.right = beanBounds.right - viewRect.left;
            drawRect.bottom = beanBounds.bottom - viewRect.top;

            int saveCount = canvas.save();

            // Clipping to the bound area applies only when no gesture or animation is active, so
            // items stay visible outside it while being handled.
            if (clipRect != null && actionMode == -1)
            {
                canvas.clipRect(clipRect);
            }

            canvas.rotate(canvasItem.getRotation(), drawRect.centerX(), drawRect.centerY());

            if (canvasItem.getType() == 1)
            {
                bitmapPaint.setColorFilter(buildColorFilter((AdjustableItem) canvasItem));
            }
            else
            {
                bitmapPaint.setColorFilter(null);
            }

            // Missing or recycled bitmaps are skipped.
            Bitmap bdr = canvasItem.getBitmap();
            if (bdr != null && !bdr.isRecycled())
            {
                canvas.drawBitmap(bdr, null, drawRect, bitmapPaint);
            }

            canvas.restoreToCount(saveCount);
        }

        if (selectIndex < numOfItem && selectIndex >= 0)
        {
            CanvasItem canvasItem = beans.get(selectIndex);
            RectF beanBounds = canvasItem.getBounds();
            RectF rotateRect = canvasItem.getRotateRect();
            RectF settingRect = canvasItem.getSettingRect();
            RectF closeRect = canvasItem.getCloseRect();
            RectF leftHandleRect = canvasItem.getLeftRect();
            RectF rightHandleRect = canvasItem.getRightRect();
            RectF topHandleRect = canvasItem.getTopRect();
            RectF bottomHandleRect = canvasItem.getBottomRect();
            drawRect.left = beanBounds.left - viewRect.left;
            drawRect.top = beanBounds.top - viewRect.top;
            drawRect.right = beanBounds.right - viewRect.left;
            drawRect.bottom = beanBounds.bottom - viewRect.top;

            int saveCount = canvas.save();

            if (clipRect != null && actionMode == -1)
            {
                canvas.clipRect(clipRect);
            }

            if (drawSimple)
            {
                Bitmap bdr = canvasItem.getBitmap();
                if (bdr != null && !bdr.isRecycled())
                {
                    canvas.drawBitmap(bdr, null, smallRect, bitmapPaint);
                }

            }
            else
            {
                canvas.rotate(canvasItem.getRotation(), drawRect.centerX(), drawRect.centerY());

                if (canvasItem.getType() == 1)
                {
                    bitmapPaint.setColorFilter(buildColorFilter((AdjustableItem) canvasItem));
                }
                else
                {
                    bitmapPaint.setColorFilter(null);
                }

                Bitmap bdr = canvasItem.getBitmap();
                if (bdr != null && !bdr.isRecycled())
                {
                    canvas.drawBitmap(bdr, null, drawRect, bitmapPaint);
                }
            }

            canvas.restoreToCount(saveCount);

            // In edit mode only a dashed frame is drawn, and only for type-1 items; no handles are
            // shown.
            if (editMode)
            {
                if (canvasItem.getType() == 1)
                {
                    saveCount = canvas.save();
                    canvas.rotate(canvasItem.getRotation(), drawRect.centerX(), drawRect.centerY());
                    borderPaint.setPathEffect(dashEffect);
                    canvas.drawRect(drawRect, borderPaint);
                    borderPaint.setPathEffect(null);

                    canvas.restoreToCount(saveCount);
                }
            }
            else if (drawBorder)
            {
                // During a pinch neither the frame nor the handles are drawn.
                if (actionMode != 3)
                {
                    saveCount = canvas.save();

                    canvas.rotate(canvasItem.getRotation(), drawRect.centerX(), drawRect.centerY());
                    canvas.drawRect(drawRect, borderPaint);

                    // While a handle is dragged, only its own icon or handle pair is shown. At
                    // rest the rotate and close icons are drawn, the settings icon for type-1
                    // items, and the four edge handles for everything but text items (type 2).
                    if (actionMode == 6)
                    {
                        // Adding 0.5 before the int cast rounds non-negative values to the nearest
                        // pixel; for example 10.6 becomes 11.
                        rotateIcon.setBounds((int) (rotateRect.left - viewRect.left + 0.5f),
                            (int) (rotateRect.top - viewRect.top + 0.5f), (int) (rotateRect.right - viewRect.left + 0.5f),
                            (int) (rotateRect.bottom - viewRect.top + 0.5f));
                        rotateIcon.draw(canvas);
                    }
                    else if (actionMode == 7 || actionMode == 8)
                    {
                        leftHandle.setBounds((int) (leftHandleRect.left - viewRect.left + 0.5f),
                            (int) (leftHandleRect.top - viewRect.top + 0.5f),
                            (int) (leftHandleRect.right - viewRect.left + 0.5f),
                            (int) (leftHandleRect.bottom - viewRect.top + 0.5f));
                        leftHandle.draw(canvas);
                        rightHandle.setBounds((int) (rightHandleRect.left - viewRect.left + 0.5f),
                            (int) (rightHandleRect.top - viewRect.top + 0.5f),
                            (int) (rightHandleRect.right - viewRect.left + 0.5f),
                            (int) (rightHandleRect.bottom - viewRect.top + 0.5f));
                        rightHandle.draw(canvas);
                    }
                    else if (actionMode == 9 || actionMode == 10)
                    {
                        topHandle.setBounds((int) (topHandleRect.left - viewRect.left + 0.5f),
                            (int) (topHandleRect.top - viewRect.top + 0.5f),
                            (int) (topHandleRect.right - viewRect.left + 0.5f),
                            (int) (topHandleRect.bottom - viewRect.top + 0.5f));
                        topHandle.draw(canvas);
                        bottomHandle.setBounds((int) (bottomHandleRect.left - viewRect.left + 0.5f),
                            (int) (bottomHandleRect.top - viewRect.top + 0.5f),
                            (int) (bottomHandleRect.right - viewRect.left + 0.5f),
                            (int) (bottomHandleRect.bottom - viewRect.top + 0.5f));
                        bottomHandle.draw(canvas);
                    }
                    else
                    {
                        rotateIcon.setBounds((int) (rotateRect.left - viewRect.left + 0.5f),
                            (int) (rotateRect.top - viewRect.top + 0.5f), (int) (rotateRect.right - viewRect.left + 0.5f),
                            (int) (rotateRect.bottom - viewRect.top + 0.5f));
                        rotateIcon.draw(canvas);
                        if (haveSetting && canvasItem.getType() == 1)
                        {
                            settingIcon.setBounds((int) (settingRect.left - viewRect.left + 0.5f),
                                (int) (settingRect.top - viewRect.top + 0.5f),
                                (int) (settingRect.right - viewRect.left + 0.5f),
                                (int) (settingRect.bottom - viewRect.top + 0.5f));
                            settingIcon.draw(canvas);
                        }

                        closeIcon.setBounds((int) (closeRect.left - viewRect.left + 0.5f), (int) (closeRect.top
                            - viewRect.top + 0.5f), (int) (closeRect.right - viewRect.left + 0.5f),
                            (int) (closeRect.bottom - viewRect.top + 0.5f));
                        closeIcon.draw(canvas);

                        if (canvasItem.getType() != 2)
                        {
                            leftHandle.setBounds((int) (leftHandleRect.left - viewRect.left + 0.5f),
                                (int) (leftHandleRect.top - viewRect.top + 0.5f),
                                (int) (leftHandleRect.right - viewRect.left + 0.5f),
                                (int) (leftHandleRect.bottom - viewRect.top + 0.5f));
                            leftHandle.draw(canvas);
                            rightHandle.setBounds((int) (rightHandleRect.left - viewRect.left + 0.5f),
                                (int) (rightHandleRect.top - viewRect.top + 0.5f),
                                (int) (rightHandleRect.right - viewRect.left + 0.5f),
                                (int) (rightHandleRect.bottom - viewRect.top + 0.5f));
                            rightHandle.draw(canvas);
                            topHandle.setBounds((int) (topHandleRect.left - viewRect.left + 0.5f),
                                (int) (topHandleRect.top - viewRect.top + 0.5f),
                                (int) (topHandleRect.right - viewRect.left + 0.5f),
                                (int) (topHandleRect.bottom - viewRect.top + 0.5f));
                            topHandle.draw(canvas);
                            bottomHandle.setBounds((int) (bottomHandleRect.left - viewRect.left + 0.5f),
                                (int) (bottomHandleRect.top - viewRect.top + 0.5f),
                                (int) (bottomHandleRect.right - viewRect.left + 0.5f),
                                (int) (bottomHandleRect.bottom - viewRect.top + 0.5f));
                            bottomHandle.draw(canvas);
                        }
                    }

                    canvas.restoreToCount(saveCount);
                }
            }

            // The brush previews are drawn after the rotation is undone, in view-local
            // coordinates.
            if (canvasItem instanceof AdjustableItem)
            {
                AdjustableItem adjustable = (AdjustableItem) canvasItem;
                drawEditCircle(canvas, adjustable.getCircleRadius());
                drawBrushCircle(canvas, adjustable.getCircleRadius());
            }
        }
    }

    /**
     * The default filter is an identity matrix: zero hue rotation, saturation 1 and unit scale.
     * Otherwise the hue is rotated by the same angle about all three colour axes, saturation is
     * applied, then red, green and blue are scaled by scale and alpha by 1 minus fade, joined in
     * that order. Example: a fade of 0.25 gives alpha 0.75.
     */
    public ColorMatrixColorFilter buildColorFilter(AdjustableItem item)
    {
        if (item.isDefaultFilter())
        {
            AdjustableItem.FilterParams filterParam = item.getFilterParams();
            //set hue for customized
            ColorMatrix rM = new ColorMatrix();
            rM.setRotate(0, 0);
            rM.setRotate(1, 0);
            rM.setRotate(2, 0);

            //set saturation
            ColorMatrix satM = new ColorMatrix();
            satM.setSaturation(1.0f);

            //set scale
            ColorMatrix scaleM = new ColorMatrix();
            scaleM.setScale(1.0f, 1.0f, 1.0f, 1.0f);

            ColorMatrix hsvM = new ColorMatrix();
            hsvM.postConcat(rM);
            hsvM.postConcat(satM);
            hsvM.postConcat(scaleM);

            return new ColorMatrixColorFilter(hsvM);
        }
        else
        {
            AdjustableItem.FilterParams filterParam = item.getFilterParams();
            //set hue for customized
            ColorMatrix rM = new ColorMatrix();
            rM.setRotate(0, filterParam.hue);
            rM.setRotate(1, filterParam.hue);
            rM.setRotate(2, filterParam.hue);

            //set saturation
            ColorMatrix satM = new ColorMatrix();
            satM.setSaturation(filterParam.saturation);

            //set scale
            ColorMatrix scaleM = new ColorMatrix();
            scaleM.setScale(filterParam.scale, filterParam.scale, filterParam.scale, 1 - filterParam.fade);

            ColorMatrix hsvM = new ColorMatrix();
            hsvM.postConcat(rM);
            hsvM.postConcat(satM);
            hsvM.postConcat(scaleM);

            return new ColorMatrixColorFilter(hsvM);
        }
    }

    /**
     * Brush-size preview drawn at the centre of the bound area, or of the view when there is no
     * bound.
     */
    private void drawEditCircle(Canvas canvas, float radius)
    {
        if (drawCircleMode)
        {
            RectF rect = boundRect == null ? viewRect : boundRect;
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, fillPaint);
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, strokePaint);
        }
    }

    /**
     * Circle under the finger at the last raw touch point, converted to view-local coordinates.
     */
    private void drawBrushCircle(Canvas canvas, float radius)
    {
        if (showBrushCircle)
        {
            canvas.drawCircle(downX - viewRect.left, downY - viewRect.top, radius, strokePaint);
        }
    }

    /**
     * Posts a message only when none is pending, so ten calls made before the handler runs produce
     * one redraw.
     */
    public void invalidateView()
    {
        if (!invalidateHandler.hasMessages(InvalidateHandler.WHAT_INVALIDATE))
        {
            invalidateHandler.sendEmptyMessage(InvalidateHandler.WHAT_INVALIDATE);
        }
    }

    public void setHaveSetting(boolean haveSetting)
    {
        this.haveSetting = haveSetting;
    }

    /**
     * Creates a sticker sized against the bound area or the view, puts it on top, selects it with
     * its frame shown, redraws, and reports it through onBeanUpdated.
     */
    public void addEmoji(EmojiBean bean)
    {
        RectF rect = boundRect == null ? viewRect : boundRect;
        AdjustableItem emojiItem = new AdjustableItem(rect, bean);
        beans.addLast(emojiItem);
        drawBorder = true;
        selectIndex = beans.size() - 1;
        invalidateView();

        if (containerListener != null)
        {
            containerListener.onBeanUpdated(emojiItem);
        }
    }

    /**
     * Restores a sticker at a given rectangle and rotation. It silently returns when the rectangle
     * is fully outside the bound area. It selects the new item but neither redraws nor forces the
     * frame on.
     */
    public void addEmojiAt(EmojiBean bean, RectF rect, float rotation)
    {
        if (isOutOfBound(rect))
        {
            return;
        }

        AdjustableItem emojiItem = new AdjustableItem(rect, bean, rotation);
        beans.addLast(emojiItem);
        selectIndex = beans.size() - 1;

        if (containerListener != null)
        {
            containerListener.onBeanUpdated(emojiItem);
        }
    }

    /**
     * Removes and releases the item at index and clears the selection. In text mode, if no type-2
     * item remains, it posts ExitTextEvent and leaves text mode. The listener is called even when
     * index is out of range, and then it receives a null item.
     */
    public void removeBeanAt(int index)
    {
        CanvasItem removedBean = null;
        if (index < beans.size() && index >= 0)
        {
            removedBean = beans.remove(index);
            removedBean.release();
            selectIndex = -1;
            if (textMode)
            {
                Iterator<CanvasItem> iter = beans.iterator();
                boolean hasTBean = false;
                while (iter.hasNext())
                {
                    CanvasItem bean = iter.next();
                    if (bean.getType() == 2)
                    {
                        hasTBean = true;
                        break;
                    }
                }
                if (!hasTBean)
                {
                    EventDispatcher.getInstance().post(new ExitTextEvent());
                    actionMode = -1;
                    textMode = false;
                }
            }
            else
            {
                invalidateView();
            }
        }

        if (containerListener != null)
        {
            containerListener.onBeanRemoved(index, removedBean);
        }
    }

    /**
     * Removes and releases every text item whose text still equals the default string. The
     * selection is cleared if any item was removed, and the view redraws whenever the list was not
     * empty.
     */
    public void removeDefaultTexts()
    {
        if (beans != null && beans.size() > 0)
        {
            Iterator<CanvasItem> iter = beans.iterator();
            while (iter.hasNext())
            {
                CanvasItem bean = iter.next();

                if (bean instanceof ResultData)
                {
                    String defaultText = getResources().getString(R.string.default_string);
                    if (defaultText.equals(((ResultData) bean).getText()))
                    {
                        iter.remove();
                        bean.release();
                        selectIndex = -1;
                    }
                }
            }
            invalidateView();
        }
    }

    /**
     * Each item is released before the list is emptied.
     */
    public void clearBeans()
    {
        if (beans != null && beans.size() > 0)
        {
            for (CanvasItem item : beans)
            {
                item.release();
            }
            beans.clear();
            selectIndex = -1;
            invalidateView();
        }
    }

    public void clearSelection()
    {
        if (selectIndex != -1)
        {
            selectIndex = -1;
            invalidateView();
        }
    }

    /**
     * Removes every AdjustableItem whose bean code equals itemName. The index is not advanced
     * after a removal, so neighbouring matches are all found. The last remaining item is then
     * selected, which gives -1 when the list is empty.
     */
    public void removeEmojiByName(String itemName)
    {
        if (beans == null)
        {
            return;
        }

        int numOfItem = beans.size();

        int i = 0;
        while (i < numOfItem)
        {
            CanvasItem canvasItem = beans.get(i);
            if (canvasItem != null && canvasItem instanceof AdjustableItem)
            {
                AdjustableItem ai = (AdjustableItem) canvasItem;
                if (ai.getBean() != null)
                {
                    String name = ai.getBean().getCode();
                    if (name != null && name.equals(itemName))
                    {
                        beans.remove(i);
                        numOfItem--;
                        continue;
                    }
                }
            }
            i++;
        }

        selectIndex = beans.size() - 1;
        invalidateView();
    }

    /**
     * Registers this view as the bitmap listener, so each frame change of the new item triggers a
     * redraw.
     */
    public void addAnimatedSticker(String key)
    {
        RectF rect = boundRect == null ? viewRect : boundRect;
        GifCanvasItem gifItem = new GifCanvasItem(rect, key);
        gifItem.setBitmapListener(this);
        beans.addLast(gifItem);
        drawBorder = true;
        selectIndex = beans.size() - 1;
        invalidateView();

        if (containerListener != null)
        {
            containerListener.onBeanUpdated(gifItem);
        }
    }

    public void addAnimatedStickerAt(String location, RectF rect, float rotation)
    {
        if (isOutOfBound(rect))
        {
            return;
        }

        GifCanvasItem gifItem = new GifCanvasItem(location, rect, rotation);
        gifItem.setBitmapListener(this);
        beans.addLast(gifItem);
        selectIndex = beans.size() - 1;

        if (containerListener != null)
        {
            containerListener.onBeanUpdated(gifItem);
        }
    }

    /**
     * Unlike the other add methods, this one leaves the selection unchanged and does not redraw.
     */
    public void addStickerFromSource(ElementDrawable sourceEle, RectF rect, float rotation, String filePath)
    {
        if (isOutOfBound(rect))
        {
            return;
        }

        GifCanvasItem gifItem = new GifCanvasItem(sourceEle, rect, rotation, filePath);
        gifItem.setBitmapListener(this);
        beans.addLast(gifItem);

        if (containerListener != null)
        {
            containerListener.onBeanUpdated(gifItem);
        }
    }

    public void addTextBean(ResultData bean)
    {
        addBean(bean);
    }

    /**
     * Appends on top, selects the new item, shows its frame, redraws and reports it through
     * onBeanUpdated.
     */
    public void addBean(CanvasItem canvasItem)
    {
        beans.addLast(canvasItem);
        selectIndex = beans.size() - 1;
        drawBorder = true;
        invalidateView();

        if (containerListener != null)
        {
            containerListener.onBeanUpdated(canvasItem);
        }
    }

    public RectF getRect()
    {
        return viewRect;
    }

    /**
     * Once layout has happened, rect must be non-null, because the clip is rebuilt from it. Items
     * fully outside the new area are removed and released, and the selection is cleared.
     */
    public void setBoundRect(RectF rect)
    {
        this.boundRect = rect;

        if (laidOut)
        {
            if (clipRect == null)
            {
                clipRect = new RectF();
            }

            clipRect.set(boundRect.left - viewRect.left, boundRect.top - viewRect.top, boundRect.right - viewRect.left,
                boundRect.bottom - viewRect.top);
        }

        removeOutOfBound();
        invalidateView();
    }

    public RectF getBoundRect()
    {
        return boundRect;
    }

    /**
     * Starts playback on every type-5 item.
     */
    public void playAllAnimations()
    {
        for (CanvasItem item : beans)
        {
            if (item.getType() == 5)
            {
                ((GifCanvasItem) item).play();
            }
        }
    }

    public void stopAllAnimations()
    {
        for (CanvasItem item : beans)
        {
            if (item.getType() == 5)
            {
                ((GifCanvasItem) item).pause();
            }
        }
    }

    public boolean hasAnimatedBean()
    {
        for (CanvasItem item : beans)
        {
            if (item.getType() == 5)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the longest duration among type-5 items and doubles it until it reaches at least 1000;
     * for example 300 becomes 600, then 1200. Returns 0 when there is no animated item.
     */
    public int getDuration()
    {
        int duration = 0;
        for (CanvasItem item : beans)
        {
            if (item.getType() == 5)
            {
                int d = ((GifCanvasItem) item).getDuration();
                if (d > duration)
                {
                    duration = d;
                }
            }
        }

        if (duration == 0)
        {
            return duration;
        }

        while (duration < 1000)
        {
            duration *= 2;
        }

        return duration;
    }

    /**
     * Largest frame interval among type-5 items, or 0 when there are none.
     */
    public float getFrame()
    {
        float frame = 0;
        for (CanvasItem item : beans)
        {
            if (item.getType() == 5)
            {
                float f = ((GifCanvasItem) item).getFrameInterval();
                if (f > frame)
                {
                    frame = f;
                }
            }
        }
        return frame;
    }

    /**
     * Copies the base image into a new ARGB bitmap and draws every item over it in list order.
     * Input that is null, recycled or has no items to add is returned as it is.
     */
    public Bitmap composeBitmap(Bitmap bitmap, float scale, int frameNum)
    {
        if (bitmap == null || bitmap.isRecycled() || beans == null || beans.size() <= 0)
        {
            return bitmap;
        }
        // create new bitmap.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        RectF tempRect = new RectF();
        // draw bean Item in view.
        for (CanvasItem canvasItem : beans)
        {
            RectF beanBound = canvasItem.getBounds();
            tempRect.left = beanBound.left;
            tempRect.top = beanBound.top;
            tempRect.right = beanBound.right;
            tempRect.bottom = beanBound.bottom;
            canvas.save();
            canvas.scale(scale, scale);
            if (boundRect != null)
            {
                // A point x ends up at scale times (x plus viewRect.left minus boundRect.left).
                // Example: a view left of 0, a bound left of 40 and a scale of 2 put an item edge
                // at 100 on 120.
                canvas.translate(viewRect.left - boundRect.left, viewRect.top - boundRect.top);
            }
            canvas.rotate(canvasItem.getRotation(), tempRect.centerX(), tempRect.centerY());

            if (canvasItem.getType() == 5)
            {
                GifCanvasItem gifItem = (GifCanvasItem) canvasItem;
                // frameNum wraps within the item's duration; for example a duration of 500 and a
                // frameNum of 1200 give 200.
                Bitmap bmp = gifItem.getBitmapAt(frameNum % gifItem.getDuration());
                canvas.drawBitmap(bmp, null, tempRect, paint);
            }
            else
            {
                canvas.drawBitmap(canvasItem.getBitmap(), null, tempRect, paint);
            }

            canvas.restore();
        }
        return outBitmap;
    }

    /**
     * Same item rendering as composeBitmap, but onto the caller's canvas and without a base image.
     * Each item's save and restore keeps its transforms separate.
     */
    public void drawFrame(Canvas canvas, float scale, int frameNum)
    {
        if (beans == null || beans.size() <= 0)
        {
            return;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        RectF tempRect = new RectF();
        // draw bean Item in view.
        for (CanvasItem canvasItem : beans)
        {
            RectF beanBound = canvasItem.getBounds();
            tempRect.left = beanBound.left;
            tempRect.top = beanBound.top;
            tempRect.right = beanBound.right;
            tempRect.bottom = beanBound.bottom;
            canvas.save();
            canvas.scale(scale, scale);
            if (boundRect != null)
            {
                canvas.translate(viewRect.left - boundRect.left, viewRect.top - boundRect.top);
            }
            canvas.rotate(canvasItem.getRotation(), tempRect.centerX(), tempRect.centerY());

            if (canvasItem.getType() == 5)
            {
                GifCanvasItem gifItem = (GifCanvasItem) canvasItem;

                Bitmap bitmap = gifItem.getBitmapAt(frameNum % gifItem.getDuration());
                canvas.drawBitmap(bitmap, null, tempRect, paint);
            }
            else
            {
                canvas.drawBitmap(canvasItem.getBitmap(), null, tempRect, paint);
            }

            canvas.restore();
        }
    }

    /**
     * This and the other PaintSettings actions below apply only when the selected item has type 1.
     * The ones that change what is shown then redraw.
     */
    @Override
    public void setShowSrc(boolean show)
    {
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 1)
        {
            ((AdjustableItem) item).setShowSource(show);
            invalidateView();
        }
    }

    @Override
    public void resetPaint()
    {
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 1)
        {
            ((AdjustableItem) item).resetPaint();
            invalidateView();
        }
    }

    @Override
    public void resetFilter()
    {
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 1)
        {
            ((AdjustableItem) item).resetFilter();
            invalidateView();
        }
    }

    @Override
    public void setStrokeSize(float size)
    {
        // The redraw happens even when no type-1 item is selected.
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 1)
        {
            ((AdjustableItem) item).setStrokeSize(size);
        }
        invalidateView();
    }

    @Override
    public void setStrokeAlpha(float alpha)
    {
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 1)
        {
            ((AdjustableItem) item).setStrokeAlpha(alpha);
        }
        invalidateView();
    }

    @Override
    public void setOpacity(float opacity)
    {
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 1)
        {
            ((AdjustableItem) item).setOpacity(opacity);
            invalidateView();
        }
    }

    @Override
    public void setBrightness(float brightness)
    {
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 1)
        {
            ((AdjustableItem) item).setBrightness(brightness);
            invalidateView();
        }
    }

    @Override
    public void setPaintMode(int mode)
    {
        // Only stored on the sticker; no redraw is requested.
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 1)
        {
            ((AdjustableItem) item).setPaintMode(mode);
        }
    }

    @Override
    public void setPaintStyle(int style)
    {
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 1)
        {
            ((AdjustableItem) item).setPaintStyle(style);
        }
    }

    @Override
    public void restorePaint()
    {
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 1)
        {
            ((AdjustableItem) item).restore();
            invalidateView();
        }
    }

    @Override
    public void clearPaint()
    {
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 1)
        {
            ((AdjustableItem) item).clear();
            invalidateView();
        }
    }

    @Override
    public void flipPaint()
    {
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 1)
        {
            ((AdjustableItem) item).flip();
            invalidateView();
        }
    }

    /**
     * This and the other text setters below apply only when the selected item has type 2.
     */
    public void setTextContent(String content)
    {
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 2)
        {
            ((ResultData) item).setText(content);
            invalidateView();
        }
    }

    public void setTextStyle(int textColor, int bgColor, int colorIndex, int styleIndex)
    {
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 2)
        {
            ResultData textBean = (ResultData) item;
            textBean.setTypeStyle(styleIndex, colorIndex);
            textBean.setTextColor(textColor);
            textBean.setBgColor(bgColor);
            invalidateView();
        }
    }

    public void setTextFont(Typeface typeface, String fontName)
    {
        CanvasItem item = getCurrentBean();
        if (item != null && item.getType() == 2)
        {
            ((ResultData) item).setFont(typeface, fontName);
            invalidateView();
        }
    }

    /**
     * Returns null when nothing is selected or the index is past the end of the list.
     */
    @Override
    public CanvasItem getCurrentBean()
    {
        if (selectIndex == -1 || selectIndex >= beans.size())
        {
            return null;
        }
        return beans.get(selectIndex);
    }

    @Override
    public void setCanPaint(boolean canPaint)
    {
        this.canPaint = canPaint;
    }

    /**
     * Leaves edit mode and confirms pending changes on every adjustable item, not only the
     * selected one.
     */
    @Override
    public void confirmEdit()
    {
        editMode = false;
        for (CanvasItem item : beans)
        {
            if (item instanceof AdjustableItem)
            {
                ((AdjustableItem) item).confirm();
            }
        }

        invalidateView();
    }

    /**
     * Leaves edit mode and cancels pending changes on every adjustable item.
     */
    @Override
    public void cancelEdit()
    {
        editMode = false;
        for (CanvasItem item : beans)
        {
            if (item instanceof AdjustableItem)
            {
                ((AdjustableItem) item).cancel();
            }
        }

        invalidateView();
    }

    public void setStickerEditListener(CanvasEditEmojiView.EmojiEditCallback listener)
    {
        stickerEditListener = listener;
    }

    @Override
    public void setStickerEditSettingListener(CanvasEditEmojiView.EmojiSettingListener listener)
    {
        this.stickerSettingListener = listener;
    }

    @Override
    public void setColorIndex(int index)
    {
        // Forces the selection into range before use. Example: -1 with three items becomes 0, and
        // 7 with three items becomes 2.
        selectIndex = Math.min(beans.size() - 1, Math.max(selectIndex, 0));
        CanvasItem item = beans.get(selectIndex);
        if (item != null && item.getType() == 1)
        {
            ((AdjustableItem) item).setColorIndex(index);
            invalidateView();
        }
    }

    @Override
    public void setDrawPaintWidthCircle(boolean drawCircleMode)
    {
        this.drawCircleMode = drawCircleMode;
    }

    public void setBottomDeleteHeight(int height)
    {
        bottomDeleteHeight = height;
    }

    /**
     * Determine the space between the first two fingers
     */
    private float pointerDistance(MotionEvent event)
    {
        // Example: pointers at (0,0) and (30,40) are 50 pixels apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle in degrees of the line from the second pointer to the first, between -180 and 180; for
     * example dx 0 and dy 10 give 90.
     */
    private float pointerAngle(MotionEvent event)
    {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * Cancels any running animators, drops queued redraw messages, detaches the container
     * listener, and releases and clears every item.
     */
    public void release()
    {
        if (fadeAnimator != null && fadeAnimator.isRunning())
        {
            fadeAnimator.cancel();
        }
        fadeAnimator = null;

        if (pulseAnimator != null && pulseAnimator.isRunning())
        {
            pulseAnimator.cancel();
        }
        pulseAnimator = null;

        if (backAnimator != null && backAnimator.isRunning())
        {
            backAnimator.cancel();
        }
        backAnimator = null;

        if (invalidateHandler != null)
        {
            invalidateHandler.removeCallbacksAndMessages(null);
        }

        touchedBean = null;
        containerListener = null;
        clearBeans();
    }

    /**
     * Logs one analytics event for each text item, carrying its font name.
     */
    public void reportFontApplied()
    {
        for (int i = 0; i < beans.size(); i++)
        {
            CanvasItem item = beans.get(i);
            if (item instanceof ResultData)
            {
                AnalyticsEvents.trackFunEventWithSuffix("edit_font_apply", "click",
                    ((ResultData) item).getFontName());
            }
        }
    }

    public void setDefaultTextColor(boolean blackStyle)
    {
        defaultTextColor = blackStyle ? Color.BLACK : Color.WHITE;
    }

    /**
     * Types 1, 3, 4 and 5 count as stickers; text items (type 2) do not.
     */
    public boolean hasStickerBeans()
    {
        if (beans != null && !beans.isEmpty())
        {
            for (CanvasItem item : beans)
            {
                if (item.getType() == 1 || item.getType() == 5
                    || item.getType() == 3 || item.getType() == 4)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as any type-2 item is found.
     */
    public boolean hasTextBean()
    {
        if (beans != null && !beans.isEmpty())
        {
            for (CanvasItem item : beans)
            {
                if (item.getType() == 2)
                {
                    return true;
                }
            }
        }
        return false;
    }
}
