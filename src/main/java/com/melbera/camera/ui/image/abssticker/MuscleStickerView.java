/*
 * Keeps a list of stickers over an image, turns touches into move, pinch, scale and edge or corner
 * edits on the selected one, and hands each sticker's bitmap and corners to a GPU filter for
 * rendering. A gesture starts on ACTION_DOWN or ACTION_POINTER_DOWN, which picks the touched
 * sticker and a touch mode and takes a snapshot. ACTION_MOVE applies incremental changes once
 * movement passes the touch slop, and ACTION_UP pushes the sticker and that snapshot onto the undo
 * stack. Undo and redo move sticker references between two stacks and remove or reinsert stickers
 * at their stored list position. bindGpuView must come before anything that touches the GPU view,
 * and drawing, touch handling and rendering do nothing until the first layout.
 */
package com.melbera.camera.ui.image.abssticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImageFilter;

import defaultpackage.BitmapUtils;
import defaultpackage.StickerFrame;
import defaultpackage.AppContext;
import defaultpackage.DeleteStickerEvent;
import defaultpackage.DeviceUtils;
import defaultpackage.OpacityFilter;
import defaultpackage.FlipStickerEvent;
import defaultpackage.EventCenter;
import defaultpackage.StickerRenderFilter;

import java.util.LinkedList;
import java.util.Stack;

/**
 * Lets the user place and edit stickers that are rendered through an
 * AdjustGPUImageView.
 */
public class MuscleStickerView extends View {
    /**
     * When true, onDraw skips the selected sticker's frame; showOriginal sets it and showAdjusted
     * clears it.
     */
    private boolean overlayHidden;
    /**
     * Scratch matrix that holds the inverse of gpuMatrix in setGpuImageMatrix and the inverse of
     * viewMatrix in renderStickers, so its content is only meaningful right after it is filled.
     */
    private Matrix invertedMatrix;
    /**
     * Stickers in hit-test order; null until the first addSticker and again after reset. A
     * sticker's position here is what its state value records, so undo and redo can put it back in
     * the same slot.
     */
    private LinkedList<StickerFrame> stickers;
    private GPUImageFilter passThroughFilter;
    /**
     * Holds sticker references, not copies, so the same sticker can be pushed once per recorded
     * change, and each entry relies on that sticker's own snapshot history when undone.
     */
    private Stack<StickerFrame> undoStack;
    private Stack<StickerFrame> redoStack;
    /**
     * Last matrix applied to the stickers by setGpuImageMatrix, kept so the next call can invert
     * it and undo it first.
     */
    private Matrix gpuMatrix;
    /**
     * Display density times 3, i.e. 3 dp in pixels; at a density of 2.0 this is 6 px.
     */
    public float handleSize = DeviceUtils.getDensity(AppContext.getContext()) * 3.0F;
    /**
     * Taken on touch down before anything changes, and handed to the sticker on touch up if the
     * gesture moved past the slop.
     */
    private StickerFrame.StickerSnapshot savedState;
    /**
     * Checked on every up or cancel; when set, the sticker at currentIndex is removed. Any move
     * past the slop clears it.
     */
    private boolean pendingRemoval;
    private boolean hasPendingState = false;
    /**
     * True from a down until movement passes the touch slop; while true, moves change nothing and
     * an up records no undo step.
     */
    private boolean tapPending;
    /**
     * Lets onDraw paint the selected sticker; cleared when a touch lands on no sticker, so tapping
     * empty space hides the frame until forceRedraw or another hit.
     */
    private boolean shouldDraw;

    /**
     * Current matrix from the GPU image view; renderStickers inverts it to map sticker corners
     * back into image space.
     */
    private Matrix viewMatrix;
    /**
     * Filter put on the GPU view while stickers exist; it receives sticker bitmaps, vertices and
     * the user's opacity, which starts at 0.5.
     */
    private OpacityFilter blendFilter;
    private Bitmap sourceBitmap;

    /**
     * Set by bindGpuView; reset, setOpacity, the show methods and rendering call into it without a
     * null check.
     */
    private AdjustGPUImageView gpuView;

    private Paint paint;
    /**
     * Reassigned from stickers on each draw and touch down, so between those points it may refer
     * to a sticker no longer in the list.
     */
    private StickerFrame selected;
    //触控的模式，用来映射相应的矩阵行为
    private int touchMode;
    /**
     * MODE_MOVE drags the sticker, MODE_SINGLE_ROTATE is the two-finger pinch that rotates and
     * scales, MODE_SCALE drags a corner to scale, the edge modes move one side, and the four
     * corner modes move a single corner in shape mode.
     */
    private static final int MODE_NONE = -1, MODE_MOVE = 2, MODE_SINGLE_ROTATE = 3, MODE_SCALE = 6,
            MODE_LEFT_EDGE = 7, MODE_RIGHT_EDGE = 8, MODE_TOP_EDGE = 9, MODE_BOTTOM_EDGE = 10,
            MODE_TOP_LEFT = 11, MODE_TOP_RIGHT = 12, MODE_BOTTOM_LEFT = 13, MODE_BOTTOM_RIGHT = 14;

    /**
     * Area, in view pixels, where stickers live; sticker coordinates are relative to its top-left,
     * so touch points subtract bounds.left and bounds.top before hit tests.
     */
    private RectF bounds;
    /**
     * Full view size captured on the first layout; setViewSize centers bounds inside it.
     */
    private Rect viewRect;
    /**
     * Set once on the first layout and never cleared, so later layouts do not re-center bounds.
     */
    private boolean layoutDone = false;

    public MuscleStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public MuscleStickerView(Context context) {
        this(context, null);
    }

    public MuscleStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        // Software layer for this view's own frame drawing; the stickers' rendering into the image
        // runs on the GPU view instead.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        blendFilter = new OpacityFilter();
        blendFilter.setOpacity(0.5f);
        passThroughFilter = new GPUImageFilter();
        undoStack = new Stack<>();
        redoStack = new Stack<>();
        invertedMatrix = new Matrix();
        gpuMatrix = new Matrix();
        viewMatrix = new Matrix();

        isTouchAble = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout sets up bounds; size changes on later layouts are not picked up
        // here.
        if (!layoutDone) {
            viewRect = new Rect(0, 0, right - left, bottom - top);
            // Without an earlier setViewSize call the stickers get the whole view. Otherwise the
            // stored size is kept and centered: a 1080 by 1080 area in a 1080 by 1920 view gets
            // left 0, top 420, right 1080, bottom 1500.
            if (bounds == null) {
                bounds = new RectF(viewRect);
            } else {
                float widthRange = bounds.width(); //右边减左边的距离
                float heightRange = bounds.height(); //底边的距离减顶边的距离
                bounds.left = viewRect.centerX() - widthRange / 2f;
                bounds.top = viewRect.centerY() - heightRange / 2f;
                bounds.right = bounds.left + widthRange;
                bounds.bottom = bounds.top + heightRange;
                onViewBoundsChanged();
            }

            layoutDone = true;
        }
    }

    /**
     * Moves every sticker from the previous image matrix to the new one: applying the inverse of
     * gpuMatrix undoes what the last call applied, then the new matrix is applied, so stickers
     * stay pinned to the image as it pans or zooms. gpuMatrix is updated last because the first
     * step needs the old value.
     */
    public void setGpuImageMatrix(Matrix gpuImageMatrix) {
        // Matrix.invert leaves its target untouched when the source has no inverse, so resetting
        // first turns that case into an identity step.
        invertedMatrix.reset(); //重置矩阵
        gpuMatrix.invert(invertedMatrix); //逆矩阵
        if (stickers != null && !stickers.isEmpty()) {
            for (StickerFrame child : stickers) {
                child.applyMatrix(invertedMatrix);
            }
        }
        viewMatrix.set(gpuImageMatrix);

        if (stickers != null && !stickers.isEmpty()) {
            for (StickerFrame child : stickers) {
                child.applyMatrix(viewMatrix);
            }
        }
        gpuMatrix.set(gpuImageMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!layoutDone) return;

        // Clip and shift so the sticker draws in bounds-relative coordinates, the same ones the
        // touch hit tests use.
        canvas.clipRect(bounds);
        canvas.translate(bounds.left, bounds.top);
        // Only the selected sticker is drawn, with editMode passed along so it can show the
        // controls for that mode.
        if (stickers != null && !overlayHidden && shouldDraw) {
            if (currentIndex >= 0 && currentIndex < stickers.size()) {
                selected = stickers.get(currentIndex);
                selected.draw(canvas, editMode);
            }
        }
    }

    /**
     * Index of the selected sticker in stickers; -1 or any out-of-range value means none, and
     * every reader checks the range first.
     */
    private int currentIndex;

    /**
     * Returns the first sticker, in list order, whose area contains the bounds-relative point, or
     * -1 when none does or the list is null; with overlaps, the one nearer the list head wins.
     */
    private int findStickerIndex(float x, float y) {
        int result = -1;
        if (stickers != null) {
            for (int i = 0; i < stickers.size(); i++) {
                StickerFrame child = stickers.get(i);
                if (child.containsPoint(x, y)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    private float downX;
    private float downY;
    private boolean isTouchAble;

    public void setTouchAble(boolean status) {
        isTouchAble = status;
    }

    /**
     * 0 is normal mode; EDIT_SHAPE and EDIT_RESIZE are the others, set through setModeNormal,
     * setModeShape and setModeScale.
     */
    private int editMode = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the platform sends no more events of that
        // gesture to this view.
        if (!layoutDone || !isTouchAble) return false;
        // Normal mode: corners scale, edges move one side, and the two icons are tested before
        // anything else.
        if (editMode == 0) {
            // Masking drops the pointer index bits so ACTION_POINTER_DOWN and ACTION_POINTER_UP
            // match for any finger.
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                // A second finger went down. Pointer 0 decides the target: if it is on the
                // selected sticker or on any other sticker, the gesture becomes a pinch on it,
                // with the starting span and angle saved as the base for the first move.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    lastSpan = getPinchDistance(event);
                    lastAngle = getPinchAngle(event);
                    tapPending = true;

                    shouldDraw = true;

                    // With a list but no valid selection, none of the branches below runs and
                    // touchMode keeps the value from the previous down.
                    if (stickers != null) {
                        if (currentIndex >= 0 && currentIndex < stickers.size()) {
                            selected = stickers.get(currentIndex);
                            final float[] points = { event.getX(0) - bounds.left, event.getY(0) - bounds.top };
                            if (selected != null && selected.containsPoint(points[0], points[1])) {
                                touchMode = MODE_SINGLE_ROTATE;
                                savedState = selected.createSnapshot();
                            } else {
                                final int index = findStickerIndex(event.getX(0) - bounds.left, event.getY(0) - bounds.top);
                                if (index != -1) {
                                    currentIndex = index;
                                    selected = stickers.get(currentIndex);
                                    touchMode = MODE_SINGLE_ROTATE;
                                    savedState = selected.createSnapshot();
                                } else {
                                    currentIndex = -1;
                                    touchMode = MODE_NONE;
                                    shouldDraw = false;
                                }
                            }
                        }
                    } else {
                        touchMode = MODE_NONE;
                        shouldDraw = false;
                    }

                    invalidate();
                    // True keeps the rest of the gesture coming to this view.
                    return touchMode != MODE_NONE;
                }
                case MotionEvent.ACTION_DOWN: {
                    // Only a first finger starts a gesture here; extra fingers arrive as
                    // ACTION_POINTER_DOWN.
                    if (event.getPointerCount() != 1) break;
                    downX = event.getX();
                    downY = event.getY();

                    tapPending = true;

                    shouldDraw = true;

                    if (stickers == null) {
                        touchMode = MODE_NONE;
                        break;
                    } else {
                        // No valid selection: the first sticker under the finger becomes selected
                        // and is moved; if nothing is hit, the frame is hidden.
                        if (currentIndex < 0 || currentIndex >= stickers.size()) {
                            final int index = findStickerIndex(downX - bounds.left, downY - bounds.top);
                            if (index != -1) {
                                currentIndex = index;
                                selected = stickers.get(currentIndex);
                                savedState = selected.createSnapshot();
                                touchMode = MODE_MOVE;
                            } else {
                                touchMode = MODE_NONE;
                                shouldDraw = false;
                            }
                        } else {
                            selected = stickers.get(currentIndex);
                            // The setting and close icons are hit-tested only in normal mode and
                            // before anything else. A hit posts the event without setting
                            // touchMode and falls through to super.onTouchEvent.
                            if (selected.getSettingIcon().getBounds().contains((int) (downX - bounds.left), (int) (downY - bounds.top))) {
                                EventCenter.getInstance().post(new DeleteStickerEvent());
                                break;
                            }
                            if (selected.getCloseIcon().getBounds().contains((int) (downX - bounds.left), (int) (downY - bounds.top))) {
                                EventCenter.getInstance().post(new FlipStickerEvent());
                                break;
                            }
                            // The snapshot is taken before the hit tests so every mode below, a
                            // plain move included, can be undone to this state.
                            savedState = selected.createSnapshot();
                            final float[] points = { downX - bounds.left, downY - bounds.top };
                            // Corners are tested before edges and edges before the body, so a
                            // point in a corner handle that also lies on an edge scales instead of
                            // moving one side.
                            if (selected.getBottomRightRect().contains(points[0], points[1])) {
                                touchMode = MODE_SCALE;
                            } else if (selected.getTopRightRect().contains(points[0], points[1])) {
                                touchMode = MODE_SCALE;
                            } else if (selected.getBottomLeftRect().contains(points[0], points[1])) {
                                touchMode = MODE_SCALE;
                            } else if (selected.getTopLeftRect().contains(points[0], points[1])) {
                                touchMode = MODE_SCALE;
                            } else if (selected.containsLeftEdge(points[0], points[1])) {
                                touchMode = MODE_LEFT_EDGE;
                            } else if (selected.containsRightEdge(points[0], points[1])) {
                                touchMode = MODE_RIGHT_EDGE;
                            } else if (selected.containsTopEdge(points[0], points[1])) {
                                touchMode = MODE_TOP_EDGE;
                            } else if (selected.containsBottomEdge(points[0], points[1])) {
                                touchMode = MODE_BOTTOM_EDGE;
                            } else if (selected.containsPoint(points[0], points[1])) {
                                touchMode = MODE_MOVE;
                            } else {
                                final int index = findStickerIndex(downX - bounds.left, downY - bounds.top);
                                if (index != -1) {
                                    currentIndex = index;
                                    selected = stickers.get(currentIndex);
                                    savedState = selected.createSnapshot();
                                    touchMode = MODE_MOVE;
                                } else {
                                    touchMode = MODE_NONE;
                                    shouldDraw = false;
                                }
                            }
                        }
                    }

                    invalidate();
                    // True also when the touch switched to another sticker; false ends this view's
                    // part in the gesture.
                    return touchMode != MODE_NONE;
                }

                // A finger lifted or the gesture was cancelled. Any active mode re-renders, and if
                // the gesture got past the slop the sticker and its pre-gesture snapshot go on the
                // undo stack. Lifting one finger of a pinch also ends the gesture, so later moves
                // of the remaining finger return false.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchMode == MODE_SINGLE_ROTATE || touchMode == MODE_MOVE || touchMode == MODE_SCALE
                            || touchMode == MODE_LEFT_EDGE || touchMode == MODE_RIGHT_EDGE
                            || touchMode == MODE_TOP_EDGE || touchMode == MODE_BOTTOM_EDGE
                            || touchMode == MODE_TOP_LEFT || touchMode == MODE_TOP_RIGHT
                            || touchMode == MODE_BOTTOM_LEFT || touchMode == MODE_BOTTOM_RIGHT) {
                        requestRefresh();
                        if (!tapPending) {
                            applyStateChange(selected, savedState);
                        }

                    }
                    // Removal happens only here, after the gesture ends, and goes through
                    // removeStickerAt so it is recorded for undo.
                    if (pendingRemoval) {
                        pendingRemoval = false;
                        removeStickerAt(currentIndex);
                    }

                    tapPending = false;
                    touchMode = MODE_NONE;
                    break;

                case MotionEvent.ACTION_MOVE: {
                    // No active mode: the move is left unhandled.
                    if (touchMode == MODE_NONE) {
                        return false;
                    } else if (event.getPointerCount() > 1 && touchMode == MODE_SINGLE_ROTATE) {
                        final float newSpan = getPinchDistance(event);
                        // Until the span differs from the stored one by more than the slop, the
                        // pinch counts as a tap and nothing moves; the stored span is not advanced
                        // meanwhile, so slow spreading still adds up and crosses the slop.
                        if (tapPending) {
                            final int scaledTouchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop();
                            final boolean spanChanged = Math.abs(newSpan - lastSpan) > scaledTouchSlop;
                            if (!spanChanged) return true;
                        }
                        tapPending = false;
                        pendingRemoval = false;
                        // Ratio to the previous applied move, not to the start: a span going from
                        // 100 px to 150 px scales by 1.5, and a next move to 165 px scales by 1.1,
                        // so the factors multiply to the total change of 1.65.
                        final float scale = newSpan / lastSpan;
                        if (touchMode == MODE_SINGLE_ROTATE) {
                            // Angle change in degrees since the last applied move; the stored
                            // angle is advanced right after, so each move rotates only by its own
                            // step.
                            final float deltaAngle = getPinchAngle(event) - lastAngle;
                            selected.rotateBy(deltaAngle);
                            selected.scale(scale);
                            lastAngle = getPinchAngle(event);
                        }
                        lastSpan = newSpan;

                        requestRefresh();
                        return true;
                    } else {
                        final float x = event.getX();
                        final float y = event.getY();

                        // Deltas are measured from the last applied point, because downX and downY
                        // are replaced at the end of each handled move but not while the tap is
                        // pending. With a slop of 8, a down at x 100 ignores a move to 105,
                        // applies a step of 12 at 112, then a step of 8 at 120.
                        final float deltaX = x - downX;
                        final float deltaY = y - downY;

                        if (tapPending) { //只是用来判定是否来着tap效果的
                            final int scaledTouchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop();
                            final boolean dragged = Math.abs(deltaX) > scaledTouchSlop || Math.abs(deltaY) > scaledTouchSlop;
                            if (!dragged) return true;
                        }

                        tapPending = false;
                        pendingRemoval = false;

                        if (touchMode == MODE_MOVE) {
                            selected.translate(deltaX, deltaY);
                            requestRefresh();
                        } else if (touchMode == MODE_SCALE) {
                            // Gets the previous and current raw touch points and leaves the scale
                            // and rotation math to the sticker.
                            selected.scaleAndRotateTo(downX, downY, x, y);
                            requestRefresh();
                        } else if (touchMode == MODE_LEFT_EDGE) {
                            selected.moveLeftEdge(deltaX);
                            requestRefresh();
                        } else if (touchMode == MODE_RIGHT_EDGE) {
                            selected.moveRightEdge(deltaX);
                            requestRefresh();
                        } else if (touchMode == MODE_TOP_EDGE) {
                            selected.moveTopEdge(deltaY);
                            requestRefresh();
                        } else if (touchMode == MODE_BOTTOM_EDGE) {
                            selected.moveBottomEdge(deltaY);
                            requestRefresh();
                        } else if (touchMode == MODE_BOTTOM_RIGHT) {
                            // Corner modes pass the absolute bounds-relative finger position
                            // rather than a delta, so the corner follows the finger directly.
                            selected.dragBottomRight(x - bounds.left, y - bounds.top);
                            requestRefresh();
                        } else if (touchMode == MODE_TOP_RIGHT) {
                            selected.dragTopRight(x - bounds.left, y - bounds.top);
                            requestRefresh();
                        } else if (touchMode == MODE_BOTTOM_LEFT) {
                            selected.dragBottomLeft(x - bounds.left, y - bounds.top);
                            requestRefresh();
                        } else if (touchMode == MODE_TOP_LEFT) {
                            selected.dragTopLeft(x - bounds.left, y - bounds.top);
                            requestRefresh();
                        }
                        downX = x;
                        downY = y;
                        break;
                    }
                }
                default:
                    break;
            }
        }
        else{
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN: {
                    lastSpan = getPinchDistance(event);
                    lastAngle = getPinchAngle(event);
                    tapPending = true;

                    shouldDraw = true;

                    if (stickers != null) {
                        if (currentIndex >= 0 && currentIndex < stickers.size()) {
                            selected = stickers.get(currentIndex);
                            final float[] points = { event.getX(0) - bounds.left, event.getY(0) - bounds.top };
                            if (selected != null && selected.containsPoint(points[0], points[1])) {
                                touchMode = MODE_SINGLE_ROTATE;
                                savedState = selected.createSnapshot();
                            } else {
                                final int index = findStickerIndex(event.getX(0) - bounds.left, event.getY(0) - bounds.top);
                                if (index != -1) {
                                    currentIndex = index;
                                    selected = stickers.get(currentIndex);
                                    touchMode = MODE_SINGLE_ROTATE;
                                    savedState = selected.createSnapshot();
                                } else {
                                    currentIndex = -1;
                                    touchMode = MODE_NONE;
                                    shouldDraw = false;
                                }
                            }
                        }
                    } else {
                        touchMode = MODE_NONE;
                        shouldDraw = false;
                    }

                    invalidate();
                    return touchMode != MODE_NONE;
                }
                case MotionEvent.ACTION_DOWN: {
                    if (event.getPointerCount() != 1) break;
                    downX = event.getX();
                    downY = event.getY();

                    tapPending = true;

                    shouldDraw = true;

                    if (stickers == null) {
                        touchMode = MODE_NONE;
                        break;
                    } else {
                        if (currentIndex < 0 || currentIndex >= stickers.size()) {
                            final int index = findStickerIndex(downX - bounds.left, downY - bounds.top);
                            if (index != -1) {
                                currentIndex = index;
                                selected = stickers.get(currentIndex);
                                savedState = selected.createSnapshot();
                                touchMode = MODE_MOVE;
                            } else {
                                touchMode = MODE_NONE;
                                shouldDraw = false;
                            }
                        } else {
                            selected = stickers.get(currentIndex);
                            savedState = selected.createSnapshot();
                            final float[] points = { downX - bounds.left, downY - bounds.top };
                            // In resize mode a corner scales the whole sticker; in shape mode it
                            // enters one of the four corner modes, which move only that corner.
                            if (selected.getBottomRightRect().contains(points[0], points[1])) {
                                if (editMode == EDIT_RESIZE) touchMode = MODE_SCALE;
                                else touchMode = MODE_BOTTOM_RIGHT;
                            } else if (selected.getTopRightRect().contains(points[0], points[1])) {
                                if (editMode == EDIT_RESIZE) touchMode = MODE_SCALE;
                                else touchMode = MODE_TOP_RIGHT;
                            } else if (selected.getBottomLeftRect().contains(points[0], points[1])) {
                                if (editMode == EDIT_RESIZE) touchMode = MODE_SCALE;
                                else touchMode = MODE_BOTTOM_LEFT;
                            } else if (selected.getTopLeftRect().contains(points[0], points[1])) {
                                if (editMode == EDIT_RESIZE) touchMode = MODE_SCALE;
                                else touchMode = MODE_TOP_LEFT;
                            } else if (editMode == EDIT_RESIZE && selected.containsLeftEdge(points[0], points[1])) {
                                touchMode = MODE_LEFT_EDGE;
                            } else if (editMode == EDIT_RESIZE && selected.containsRightEdge(points[0], points[1])) {
                                touchMode = MODE_RIGHT_EDGE;
                            } else if (editMode == EDIT_RESIZE && selected.containsTopEdge(points[0], points[1])) {
                                touchMode = MODE_TOP_EDGE;
                            } else if (editMode == EDIT_RESIZE && selected.containsBottomEdge(points[0], points[1])) {
                                touchMode = MODE_BOTTOM_EDGE;
                            } else if (selected.containsPoint(points[0], points[1])) {
                                touchMode = MODE_MOVE;
                            } else {
                                final int index = findStickerIndex(downX - bounds.left, downY - bounds.top);
                                if (index != -1) {
                                    currentIndex = index;
                                    selected = stickers.get(currentIndex);
                                    savedState = selected.createSnapshot();
                                    touchMode = MODE_MOVE;
                                } else {
                                    touchMode = MODE_NONE;
                                    shouldDraw = false;
                                }
                            }
                        }
                    }

                    invalidate();
                    return touchMode != MODE_NONE;
                }

                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchMode == MODE_SINGLE_ROTATE || touchMode == MODE_MOVE || touchMode == MODE_SCALE
                            || touchMode == MODE_LEFT_EDGE || touchMode == MODE_RIGHT_EDGE
                            || touchMode == MODE_TOP_EDGE || touchMode == MODE_BOTTOM_EDGE
                            || touchMode == MODE_TOP_LEFT || touchMode == MODE_TOP_RIGHT
                            || touchMode == MODE_BOTTOM_LEFT || touchMode == MODE_BOTTOM_RIGHT) {
                        requestRefresh();
                        if (!tapPending) {
                            applyStateChange(selected, savedState);
                        }

                    }
                    if (pendingRemoval) {
                        pendingRemoval = false;
                        removeStickerAt(currentIndex);
                    }

                    tapPending = false;
                    touchMode = MODE_NONE;
                    break;

                case MotionEvent.ACTION_MOVE: {
                    if (touchMode == MODE_NONE) {
                        return false;
                    } else if (event.getPointerCount() > 1 && touchMode == MODE_SINGLE_ROTATE) {
                        final float newSpan = getPinchDistance(event);
                        if (tapPending) {
                            final int scaledTouchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop();
                            final boolean spanChanged = Math.abs(newSpan - lastSpan) > scaledTouchSlop;
                            if (!spanChanged) return true;
                        }
                        tapPending = false;
                        pendingRemoval = false;
                        final float scale = newSpan / lastSpan;
                        if (touchMode == MODE_SINGLE_ROTATE) {
                            final float deltaAngle = getPinchAngle(event) - lastAngle;
                            selected.rotateBy(deltaAngle);
                            selected.scale(scale);
                            lastAngle = getPinchAngle(event);
                        }
                        lastSpan = newSpan;

                        requestRefresh();
                        return true;
                    } else {
                        final float x = event.getX();
                        final float y = event.getY();

                        final float deltaX = x - downX;
                        final float deltaY = y - downY;

                        if (tapPending) { //只是用来判定是否来着tap效果的
                            final int scaledTouchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop();
                            final boolean dragged = Math.abs(deltaX) > scaledTouchSlop || Math.abs(deltaY) > scaledTouchSlop;
                            if (!dragged) return true;
                        }

                        tapPending = false;
                        pendingRemoval = false;

                        if (touchMode == MODE_MOVE) {
                            selected.translate(deltaX, deltaY);
                            requestRefresh();
                        } else if (touchMode == MODE_SCALE) {
                            selected.scaleAndRotateTo(downX, downY, x, y);
                            requestRefresh();
                        } else if (touchMode == MODE_LEFT_EDGE) {
                            selected.moveLeftEdge(deltaX);
                            requestRefresh();
                        } else if (touchMode == MODE_RIGHT_EDGE) {
                            selected.moveRightEdge(deltaX);
                            requestRefresh();
                        } else if (touchMode == MODE_TOP_EDGE) {
                            selected.moveTopEdge(deltaY);
                            requestRefresh();
                        } else if (touchMode == MODE_BOTTOM_EDGE) {
                            selected.moveBottomEdge(deltaY);
                            requestRefresh();
                        } else if (touchMode == MODE_BOTTOM_RIGHT) {
                            selected.dragBottomRight(x - bounds.left, y - bounds.top);
                            requestRefresh();
                        } else if (touchMode == MODE_TOP_RIGHT) {
                            selected.dragTopRight(x - bounds.left, y - bounds.top);
                            requestRefresh();
                        } else if (touchMode == MODE_BOTTOM_LEFT) {
                            selected.dragBottomLeft(x - bounds.left, y - bounds.top);
                            requestRefresh();
                        } else if (touchMode == MODE_TOP_LEFT) {
                            selected.dragTopLeft(x - bounds.left, y - bounds.top);
                            requestRefresh();
                        }
                        downX = x;
                        downY = y;
                        break;
                    }
                }
                default:
                    break;
            }
        }

        // Reached after a break; the base class then decides the return value.
        return super.onTouchEvent(event);
    }

    /**
     * Takes the most recently changed sticker, lets it step back in its own snapshot history and
     * moves it to the redo stack. placeSticker then syncs list membership with the restored state:
     * a sticker whose bitmap is now gone leaves the list, and one that has a bitmap again returns
     * to its saved position.
     */
    public void undo() {
        if (!undoStack.empty()) {
            // Pop out the last action and add it to redo transactions.
            final StickerFrame top = undoStack.pop();
            top.undo();
            redoStack.push(top);
            // The sticker's state holds its list position, so the selection follows it.
            currentIndex = top.getState();

            placeSticker(top, false);
            requestRefresh();
            updateUndoState();
            updateRedoState();
            updateFilter();
        }
    }

    /**
     * Picks the blend filter when stickers exist and the plain filter otherwise, and tells the
     * listener; with no listener set, nothing happens here, not even the filter switch.
     */
    private void updateFilter() {
        if (listener != null) {
            if (stickers != null && !stickers.isEmpty()) {
                gpuView.setFilter(blendFilter);
                listener.onStickersStateChanged(true);
            } else {
                gpuView.setFilter(passThroughFilter);
                listener.onStickersStateChanged(false);
            }
        }
    }

    public boolean hasStickers() {
        return stickers != null && !stickers.isEmpty();
    }

    /**
     * Mirror of undo: the sticker steps forward in its history, returns to the undo stack, and its
     * list membership is synced the same way.
     */
    public void redo() {
        if (!redoStack.empty()) {
            StickerFrame top = redoStack.pop();
            top.redo();
            undoStack.push(top);
            currentIndex = top.getState();

            placeSticker(top, false);
            requestRefresh();
            updateRedoState();
            updateUndoState();
            updateFilter();
        }
    }

    /**
     * Keeps the list in step with whether the sticker has a bitmap. redoToEnd appends it and
     * stores the new position; otherwise it is reinserted at its saved position, or at the end if
     * that position is past the list. A sticker already listed with a bitmap, or unlisted without
     * one, is left as is.
     */
    private void placeSticker(StickerFrame entity, boolean redoToEnd) {
        if (entity == null) return;
        if (stickers.contains(entity) && entity.getBitmap() == null) {
            // 如果属于贴纸列表但不存在图片
            stickers.remove(entity); // 移除
            // Selection moves to the last sticker, or to -1 when the list is now empty.
            currentIndex = stickers.size() - 1;
            shouldDraw = true;
        } else if (!stickers.contains(entity) && entity.getBitmap() != null) { // 不属于列表，确有图片
            if (redoToEnd) {
                stickers.add(entity); // 添加
                currentIndex = stickers.size() - 1;
                entity.setState(currentIndex);
            } else {
                // With two stickers listed, a saved state of 5 appends at index 2 and rewrites the
                // state to 2; a saved state of 2 inserts at index 2, which is also the end, and
                // keeps it.
                if (entity.getState() > stickers.size()) {
                    stickers.addLast(entity); // 放到队尾
                    currentIndex = stickers.size() - 1;
                    entity.setState(currentIndex);
                } else {
                    stickers.add(entity.getState(), entity); // 添加
                    currentIndex = entity.getState();
                }
            }
            shouldDraw = true;
        }
    }

    /**
     * Records a removal: the sticker saves its current state as a snapshot and goes on the undo
     * stack, so a later undo lets placeSticker reinsert it. Redo history is cleared because a new
     * change starts a new branch.
     */
    protected void removeAndRecord(StickerFrame entity) {
        entity.saveSnapshot();
        undoStack.push(entity);
        updateUndoState();
        clearRedoHistory();
        updateFilter();
    }

    /**
     * Records a finished gesture by giving the sticker the snapshot taken before it and stacking
     * the sticker; redo history is dropped as for any new change. Unlike removeAndRecord it does
     * not update the filter.
     */
    protected void applyStateChange(StickerFrame entity, StickerFrame.StickerSnapshot snapshot) {
        entity.pushSnapshot(snapshot);
        undoStack.push(entity);
        updateUndoState();
        clearRedoHistory();
    }

    /**
     * Pinch base values, set on ACTION_POINTER_DOWN and advanced after each applied pinch move.
     */
    float lastSpan = 1f;
    float lastAngle = 0f;

    /**
     * @param event
     * @return Length of the diagonal between both pointers
     */
    private float getPinchDistance(MotionEvent event) {
        // Reads pointers 0 and 1 only, so callers use it only when at least two pointers are down;
        // points (0,0) and (3,4) give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算角度
     *
     * @param event
     * @return angle between both pointers in degrees
     */
    private float getPinchAngle(MotionEvent event) {
        // After conversion the result lies in (-180, 180] degrees: pointer 0 at (0,0) and pointer
        // 1 at (10,0) give atan2(0, -10), i.e. 180, and swapping them gives 0.
        final double deltaX = (event.getX(0) - event.getX(1));
        final double deltaY = (event.getY(0) - event.getY(1));
        final double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Re-renders the stickers once the view has been laid out.
     */
    public void requestRefresh() {
        // Before layout bounds may not exist, and without a sticker list there is nothing to push,
        // so both cases skip rendering.
        if (!layoutDone || stickers == null) return;
        renderStickers();
    }

    /**
     * Pushes every sticker bitmap and its mapped corners into the blend filter
     * and redraws.
     */
    public void renderStickers() {
        // Reused for every sticker; mapPoints overwrites all eight values each time.
        final float[] verticesMapped = new float[8];
        if (stickers != null && !stickers.isEmpty()) {
            // A StickerRenderFilter already on the GPU view is kept; any other filter is replaced
            // by the blend filter.
            if (!(gpuView.getFilter() instanceof StickerRenderFilter)) {
                gpuView.setFilter(blendFilter);
            }
            // Inverse of the current view matrix, so on-screen corners map back to unzoomed image
            // coordinates before conversion to GL space.
            invertedMatrix.reset();
            viewMatrix.invert(invertedMatrix);

            // Each sticker, in list order, sets its bitmap and vertices on the single blend
            // filter.
            for (StickerFrame entity : stickers) {
                blendFilter.setBitmap(entity.getBitmap());
                invertedMatrix.mapPoints(verticesMapped, entity.getCorners());
                final float[] vertices = toGlCoords(verticesMapped);
                blendFilter.setVertices(vertices);
            }
        } else {
            // With no stickers the image renders through the plain filter.
            gpuView.setFilter(passThroughFilter);
        }

        gpuView.requestRender();
        invalidate();
    }

    /**
     * Converts android view coordinates to OpenGL normalized coordinates.
     *
     * @param vertices
     * @return
     */
    private float[] toGlCoords(float[] vertices) {

        // Maps bounds-relative pixels to GL clip space, x growing right and y growing up with 0 at
        // the center. With bounds of 200 by 100, (0,0) becomes (-1,1), (100,50) becomes (0,0) and
        // (200,100) becomes (1,-1). Input of any length other than eight gives eight zeros.
        float[] result = new float[8];
        final float halfW = bounds.width() * 0.5f;
        final float halfH = bounds.height() * 0.5f;
        if (vertices.length == 8) {
            result[0] = -(halfW - vertices[0]) / halfW;
            result[1] = (halfH - vertices[1]) / halfH;
            result[2] = -(halfW - vertices[2]) / halfW;
            result[3] = (halfH - vertices[3]) / halfH;
            result[4] = -(halfW - vertices[4]) / halfW;
            result[5] = (halfH - vertices[5]) / halfH;
            result[6] = -(halfW - vertices[6]) / halfW;
            result[7] = (halfH - vertices[7]) / halfH;
        }
        return result;
    }

    private StickerListener listener;

    /**
     * @param gpuImage
     * @param bitmap
     */
    public void bindGpuView(AdjustGPUImageView gpuImage, Bitmap bitmap) {
        // Must be called before rendering, opacity changes, reset or the show methods; zoom is
        // enabled here and turned off again by reset.
        sourceBitmap = bitmap;
        gpuView = gpuImage;
        gpuView.setZoomEnable(true);
    }

    /**
     * @param progress
     *            integer from 0 - 100
     */
    public void setOpacity(int progress) {
        // Maps 0 to 100 onto 0 to 1, so a progress of 40 gives 0.4, then re-renders with the new
        // value.
        blendFilter.setOpacity(progress / 100f); //透明度
        gpuView.requestRender();
    }

    /**
     *
     * @return The opacity integer from 0 - 100.
     */
    public int getProgress() {
        // The cast truncates toward zero, so an opacity a hair under a whole percent reports the
        // lower value.
        return (int) (blendFilter.getOpacity() * 100);
    }

    /**
     * 添加一个贴纸
     *
     * @param stickerResId
     * @param stickerIndex
     */
    public void addSticker(int stickerResId, int stickerIndex) {
        // stickerIndex is an id, not a list position: an existing sticker with that id gets a
        // snapshot of its old state and a new source instead of a second entry, and placeSticker
        // with redoToEnd appends it if it had been removed and now has a bitmap.
        StickerFrame entity = findStickerById(stickerIndex);
        shouldDraw = true;
        if (entity == null) {
            // New stickers start from baseRect as last set by setViewSize.
            entity = new StickerFrame(stickerResId, baseRect, stickerIndex);
            entity.pushBlankSnapshot();
            if (stickers == null) stickers = new LinkedList<>();
            stickers.addLast(entity);
            currentIndex = stickers.size() - 1;
            entity.setState(currentIndex);
        } else { // 已经有了
            entity.saveSnapshot();
            entity.setSourceResource(stickerResId);
            currentIndex = entity.getState();
            placeSticker(entity, true);
        }

        shouldDraw = true;
        requestRefresh();
        // Every add, new or a source replacement, is one undo step.
        undoStack.push(entity);
        updateUndoState();
        clearRedoHistory();
        updateFilter();
    }

    /**
     * Same flow as the resource overload, with a file path as the sticker source.
     */
    public void addSticker(String stickerPath, int stickerIndex) {
        StickerFrame entity = findStickerById(stickerIndex);
        shouldDraw = true;
        if (entity == null) {
            entity = new StickerFrame(stickerPath, baseRect, stickerIndex);
            entity.pushBlankSnapshot();
            if (stickers == null) stickers = new LinkedList<>();
            stickers.addLast(entity); // 往后插
            currentIndex = stickers.size() - 1;
            entity.setState(currentIndex);
        } else { // 已经有了
            entity.saveSnapshot();
            entity.setSourcePath(stickerPath);
            currentIndex = entity.getState();
            placeSticker(entity, true);
        }

        shouldDraw = true;
        requestRefresh();
        undoStack.push(entity);
        updateUndoState();
        clearRedoHistory();
        updateFilter();
    }

    /**
     * Reports whether any undo step remains; silent without a listener.
     */
    private void updateUndoState() {
        if (listener != null) {
            if (undoStack != null && !undoStack.isEmpty()) {
                listener.onUndoStateChanged(true);
            } else {
                listener.onUndoStateChanged(false);
            }
        }
    }

    /**
     * Reports whether any redo step remains; silent without a listener.
     */
    private void updateRedoState() {
        if (listener != null) {
            if (redoStack != null && !redoStack.isEmpty()) {
                listener.onRedoStateChanged(true);
            } else {
                listener.onRedoStateChanged(false);
            }
        }
    }

    /**
     * Clears each sticker's own redo history and the shared stack together so they stay in step;
     * it walks the sticker list, so that list has to exist.
     */
    public void clearRedoHistory() {
        for(StickerFrame ste : stickers){
            ste.clearRedo();
        }
        if (redoStack != null && !redoStack.isEmpty()) {
            redoStack.clear();
        }
    }

    /**
     * Matches on the id from getIndex, not the list position, and returns the first match or null.
     */
    private StickerFrame findStickerById(int id) {
        if (stickers != null && !stickers.isEmpty()) {
            for (StickerFrame entity : stickers) {
                if (entity.getIndex() == id) return entity;
            }
        }
        return null;
    }

    /**
     * Out-of-range positions, -1 included, do nothing; after a removal the last sticker becomes
     * selected.
     */
    private void removeStickerAt(final int position) {
        if (position < stickers.size() && position >= 0) {
            final StickerFrame top = stickers.remove(position);
            removeAndRecord(top);
            top.release();
            currentIndex = stickers.size() - 1;
            requestRefresh();
            if (listener != null) {
                listener.onStickerRemoved();
            }
        }
    }

    /**
     * Removes the first sticker with this id; the break right after the removal ends the loop
     * before the iterator would see the changed list.
     */
    public void removeStickerById(int stickerIndex) {
        if (stickers != null && !stickers.isEmpty()) {
            for (StickerFrame entity : stickers) {
                if (entity.getIndex() == stickerIndex) {
                    stickers.remove(entity);
                    removeAndRecord(entity);
                    entity.release();
                    currentIndex = stickers.size() - 1;
                    requestRefresh();
                    if (listener != null) {
                        listener.onStickerRemoved();
                    }
                    break;
                }
            }
        }
    }


    /**
     * After layout the new size is centered in the view at once; before it, the size is stored at
     * the origin and onLayout centers it. Integer division drops half pixels: width 1001 in a
     * 1080-wide view gives left 40 and right 1041. baseRect always takes the new size at the
     * origin for stickers added later.
     */
    public void setViewSize(int width, int height) {
        if (layoutDone) {
            bounds.left = viewRect.centerX() - width / 2;
            bounds.top = viewRect.centerY() - height / 2;
            bounds.right = bounds.left + width;
            bounds.bottom = bounds.top + height;
            onViewBoundsChanged();
        } else {
            bounds = new RectF(0, 0, width, height);
        }
        baseRect = new RectF(0, 0, width, height);
    }

    private void onViewBoundsChanged() {
    }

    private RectF baseRect;
    /**
     * Drops all stickers and both histories, returns to normal mode and the default opacity, and
     * resets both matrices so the next setGpuImageMatrix has nothing to undo. It leaves
     * currentIndex and the listener as they are.
     */
    public void reset() {
        stickers = null;
        editMode = 0;
        blendFilter.setOpacity(0.5f);
        if (undoStack != null && !undoStack.isEmpty()) {
            undoStack.clear();
        }
        if (redoStack != null && !redoStack.isEmpty()) {
            redoStack.clear();
        }
        gpuMatrix.reset();
        viewMatrix.reset();

        gpuView.setZoomEnable(false);
    }

    /**
     * @return The source bitmap rendered with a copy of the current sticker filter.
     */
    public Bitmap getDestBitmap() {
        // Null before bindGpuView; otherwise renders sourceBitmap through a new OpacityFilter
        // built from the blend filter.
        if (gpuView == null) return null;
        return gpuView.getCurrentBitmap(sourceBitmap, new OpacityFilter(blendFilter));
    }

    public void setMuscleStickerViewListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the selected frame and renders the image without stickers; showAdjusted reverses both.
     */
    public void showOriginal() {
        overlayHidden = true;
        gpuView.setFilter(passThroughFilter);
        invalidate();
    }

    public void showAdjusted() {

        overlayHidden = false;
        gpuView.setFilter(blendFilter);
        invalidate();
    }

    /**
     * Values for editMode, where 0 is normal mode.
     */
    private static final int EDIT_SHAPE = 1;
    private static final int EDIT_RESIZE = 2;
    public void setModeNormal() {

        if (editMode != 0) {
            editMode = 0;
            invalidate();
        }
    }

    public void setModeShape() {

        if (editMode != EDIT_SHAPE) {
            editMode = EDIT_SHAPE;
            invalidate();
        }
    }
    public void setModeScale() {
        if (editMode != EDIT_RESIZE) {
            editMode = EDIT_RESIZE;
            invalidate();
        }
    }

    /**
     * Shows the frame again after a touch on empty space hid it.
     */
    public void forceRedraw() {
        shouldDraw = true;
        invalidate();
    }

    /**
     * Callbacks from this view; setting a listener is optional, since each call site checks it for
     * null.
     */
    public interface StickerListener {
        /**
         * Called whenever a sticker is removed.
         */
        void onStickerRemoved();

        /**
         * @param value true if the StickerView currently has undos.
         */
        void onUndoStateChanged(boolean value);

        /**
         * @param value true if StickerView has stickers
         */
        void onStickersStateChanged(boolean value);

        /**
         * @param value true if the StickerView currently has redos.
         */
        void onRedoStateChanged(boolean value);
    }

}
