/*
 * Keeps a stack of freely placed pictures, either still images or animated GIF items, over a
 * colour, bitmap or animated GIF background; lets touch drag, pinch, resize, stretch, flip, rotate
 * and delete them; and renders everything to an output bitmap. The list order of `items` is the
 * draw order, and a touched item is moved to the end, so `selectedIndex` points at the topmost
 * item. `containerRect` is this view's rectangle on screen, taken at first layout. `boundRect` is
 * the aspect-ratio area inside it in screen coordinates, and `childRect` is the same area relative
 * to the view. Content setters do nothing before that first layout, and redraw requests are merged
 * through a handler.
 */
package com.melbera.camera.ui.collage.freestyle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.melbera.camera.R;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.ui.stash.container.ContainerView;

import defaultpackage.AppContext;
import defaultpackage.AdjustableItem;
import defaultpackage.BitmapTransform;
import defaultpackage.BitmapTransformFactory;
import defaultpackage.BitmapUtils;
import defaultpackage.CanvasItem;
import defaultpackage.DensityUtils;
import defaultpackage.GifDecoder;
import defaultpackage.AnimationEncoder;
import defaultpackage.GifCanvasItem;
import defaultpackage.ImageItem;
import defaultpackage.ResolutionChecker;
import defaultpackage.ScreenDimens;
import defaultpackage.ViewRectUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements both frame callbacks. The background GIF decoder calls `onFrame` with each new frame,
 * and GIF items call `onChanged`, so either kind of animation leads to a redraw.
 */
public class FreeStyleContainerView extends FrameLayout implements GifDecoder.GifFrameListener, GifCanvasItem.BitmapListener {
    /**
     * Twice 20 dp, so 40 dp. `setBorderWidth` uses this as the width at 100 %: progress 50 gives a
     * 20 dp border.
     */
    public static final float handleTouchRadius = DensityUtils.dpToPx(AppContext.get(), 20.0F) * 2;
    /**
     * Upper limit for the outline stroke drawn over each item's border, whatever width the border
     * itself has.
     */
    public static final float maxBorderWidth = DensityUtils.dpToPx(AppContext.get(), 2.0F);
    private Bitmap bgBitmap;
    private Bitmap cachedBitmap;
    /**
     * Plays the background GIF and pushes each frame to `onFrame` for the on-screen preview.
     */
    private GifDecoder bgGifDecoder;
    /**
     * Second decoder on the same file. `drawTo` reads frames from it at any time without
     * disturbing the playing one.
     */
    private GifDecoder bgGifFrameDecoder;
    /**
     * Centre-crop matrix from `setBackgroundBitmap`. Every GIF frame shader reuses it so the
     * frames line up with the first bitmap.
     */
    private final Matrix bgMatrix = new Matrix();
    /**
     * Colour int for a colour background; -1 is opaque white as an ARGB int.
     */
    private int bgColor;

    // -1 none, 2 drag, 3 pinch, 4 clicked, 5 snapping back, 6 rotate/scale handle, 7-10 left/right/top/bottom handles
    private int touchMode;
    /**
     * Index into `items` of the selected item, or -1 for none. After a touch selection it equals
     * `items.size() - 1`, because `findItemAt` moves the hit item to the end.
     */
    private int selectedIndex;
    /**
     * Back-to-front draw order: `onDraw` and `drawTo` paint from index 0 upward, and hit testing
     * walks from the end.
     */
    private LinkedList<CanvasItem> items;
    /**
     * Item the current gesture or animation works on. The animator callbacks read this field, not
     * `selectedIndex`.
     */
    private CanvasItem activeItem;
    private Drawable topDrawable;
    private Drawable rotateDrawable;
    private Drawable bottomDrawable;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private Drawable closeDrawable;
    /**
     * Shared by flip and rotate. A running one is ended before a new one starts, so the two never
     * write the same item at once.
     */
    private ValueAnimator transformAnimator;

    private Paint bgColorPaint;
    private Paint bgPaint;
    private Paint itemPaint;
    private Paint paintUnused;
    private Paint borderPaint;
    private Paint outlinePaint;
    private Paint boundPaint;

    /**
     * Bean behind the background. A bean of type 1 makes `startGifBackground` open the GIF
     * decoders for its path.
     */
    private BitmapBean bgBean;

    /**
     * Last touch point in raw screen coordinates, the same space as the item bounds. Each move
     * step measures its delta from here.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * True only when the down lands on the body of the item that was already selected.
     * `onBeanTouched` receives it on release.
     */
    private boolean isDragging;
    private boolean hasBackground = false;

    /**
     * Set on down and cleared once the gesture really changes the item. If it is still set on
     * release, the touch counts as a tap.
     */
    private boolean isPendingClick;
    private ValueAnimator frameAnimator;
    /**
     * Latched by the first `onLayout`. Until then `containerRect` and `boundRect` are unset and
     * content setters return early.
     */
    private boolean isLaidOut = false;
    /**
     * Cleared by a tap on empty space so `onDraw` hides the frame and handles. The next down sets
     * it again.
     */
    private boolean showControls = true;
    /**
     * Armed when the down hits the top-left close corner. Release then deletes the item, but any
     * movement past 3 dp disarms it first.
     */
    private boolean deleteArmed = false;

    private ValueAnimator snapBackAnimator;
    private ValueAnimator resetAnimator;

    /**
     * Set during a drag while the item lies wholly outside `boundRect`. On release it starts
     * `animateBackToCenter`.
     */
    private boolean needsSnap = false;
    /**
     * Finger distance and angle from the previous pinch step. Each move applies only the change
     * since then, then stores the new values.
     */
    float pinchBaseDistance = 1f;
    /**
     * Item bounds at the start of the gesture. The snap-back animation moves the item toward this
     * place.
     */
    private RectF originalRect;
    float pinchBaseAngle = 0f;
    /**
     * Latches once the finger has moved 3 dp, so every later move applies even when it is smaller
     * than that.
     */
    private boolean hasMoved = false;

    private ContainerView.ContainerListener containerListener;

    private boolean touchable = true;
    private Ratio.RATIO ratioType = Ratio.RATIO.RATIO_1_1;
    private boolean borderEnabled = false;
    /**
     * Half the border stroke width. Hit areas and handles are pushed out by this much, because
     * half of the stroke lies outside the item bounds.
     */
    private float borderHalfWidth = 0;
    /**
     * Chooses what `onDraw` and `drawTo` paint behind the items: `bgColorPaint` alone, or white
     * under the bitmap or GIF shader in `bgPaint`.
     */
    private boolean bgIsColor = true;
    /**
     * Set when a down hits no item. Release then fires `onEditEnd`, unless a move cleared the flag
     * first.
     */
    private boolean pendingDeselect2 = false;

    /**
     * Built during construction, so its messages run on the looper of the constructing thread.
     */
    private Handler redrawHandler = new InvalidateHandler(this);
    private CollageRelativeLayout.BitmapExchangeListener bitmapExchangeListener;

    /**
     * The one- and two-argument constructors chain into this one, so `initResources` runs exactly
     * once per view.
     */
    public FreeStyleContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    /**
     * Returns the live list, not a copy. Changes made through it alter the draw and hit order
     * directly.
     */
    public LinkedList<CanvasItem> getBeans() {
        return items;
    }

    public int getSelectIndex() {
        return selectedIndex;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setContainerListener(ContainerView.ContainerListener listener) {
        this.containerListener = listener;
    }

    @Override
    public void onChanged() {
        postRedraw();
    }

    public void unselect() {
        clearSelection();
    }

    /**
     * Swaps the bitmap of the selected still item and calls `clearFilter` on it. Returns the
     * selected index, or -1 when nothing is selected or the selection is not an `ImageItem`.
     */
    public int replaceSelectedBitmap(Bitmap bitmap) {
        if (items.isEmpty() || selectedIndex < 0 || selectedIndex >= items.size() || items.get(selectedIndex) == null || !(items.get(selectedIndex) instanceof ImageItem)) {
            return -1;
        }
        ((ImageItem) items.get(selectedIndex)).setBitmap(bitmap);
        ((ImageItem) items.get(selectedIndex)).clearFilter();
        postRedraw();
        return selectedIndex;
    }

    /**
     * Puts new content into the selected slot, changing the item's kind when needed. A type 1 bean
     * turns an `ImageItem` into a `GifCanvasItem`, and any other bean turns a GIF item back into
     * an `ImageItem`. The old transform is kept in both cases. Returns the selected index, or -1
     * when nothing is selected.
     */
    public int setSelectedBitmap(Bitmap bitmap, BitmapBean bitmapBean) {
        if (!items.isEmpty() && selectedIndex >= 0 && selectedIndex < items.size()) {
            CanvasItem bgItem = items.get(selectedIndex);
            if (bgItem != null) {
                if (bitmapBean.type == 1) {
                    if (bgItem instanceof GifCanvasItem) {
                        ((GifCanvasItem)bgItem).setGifPath(bitmapBean.path);
                    } else if (bgItem instanceof ImageItem) {
                        // The replacement is appended at the end, the topmost slot, which is where
                        // a touch-selected item already sits.
                        items.remove(bgItem);
                        // The scale passed in is bound width over container width. For a 1080-wide
                        // container fitted 1:1 into a 900-tall space, the bound is 900 wide,
                        // giving 900 / 1080 ≈ 0.83.
                        GifCanvasItem gifBgItem = new GifCanvasItem(boundRect, boundRect.width() * 1.0F / containerRect.width(), bitmapBean.path, ((ImageItem)bgItem).getTransform());
                        gifBgItem.setBitmapListener(this);
                        items.addLast(gifBgItem);
                        // Released only after leaving the list, so no draw pass can reach it once
                        // its resources are freed.
                        bgItem.release();
                    }
                } else if (bgItem instanceof ImageItem) {
                    ImageItem imageItem = (ImageItem) bgItem;
                    imageItem.setBitmap(bitmap);
                    imageItem.clearFilter();
                } else if (bgItem instanceof GifCanvasItem) {
                    items.remove(bgItem);
                    ImageItem imageItem = new ImageItem(boundRect, boundRect.width() * 1.0F / containerRect.width(), bitmap, ((GifCanvasItem)bgItem).getTransform());
                    items.addLast(imageItem);
                    bgItem.release();
                }

                postRedraw();
                return selectedIndex;
            }
            return -1;
        }
        return -1;
    }

    /**
     * The caller passes a bitmap that already has the filter applied. This stores the bitmap and
     * the `FilterBean` together so `getFilterBeanOfSelectBean` can report the filter later. GIF
     * items return -1.
     */
    public int setSelectedFilter(Bitmap bitmap, FilterBean filterBean) {
        if (!items.isEmpty() && selectedIndex >= 0 && selectedIndex < items.size()) {
            CanvasItem bgItem = items.get(selectedIndex);
            if (bgItem != null && bgItem instanceof ImageItem) {
                ImageItem imageBgItem = (ImageItem) bgItem;
                imageBgItem.setBitmap(bitmap);
                imageBgItem.setFilter(filterBean);
                postRedraw();
                return selectedIndex;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Appends new items and lays out every item again with one fresh set of transforms for the
     * total count. With 2 existing items and 3 new beans, 5 transforms are made: items 0 and 1 get
     * transforms 0 and 1, and the new items get 2 to 4. The filter is set only on the new still
     * images.
     */
    public void setBitmapsWithFilter(List<BitmapBean> beans, List<Bitmap> bitmaps, FilterBean filter) {
        if (!isLaidOut) {
            return;
        }
        int prevCount = items.size();
        int newCount = prevCount + beans.size();
        List<BitmapTransform> transforms = BitmapTransformFactory.createTransforms(newCount);

        // Returns without changes if the factory made a different number of transforms, or if
        // beans and bitmaps are not paired one to one.
        if (transforms.size() != newCount || beans.size() != bitmaps.size()) {
            return;
        }

        for (int i = 0; i < newCount; i++) {
            if (i < prevCount) {
                CanvasItem bgItem = items.get(i);
                if (bgItem != null) {
                    if (bgItem instanceof ImageItem) {
                        ((ImageItem)bgItem).applyTransform(boundRect, boundRect.width() * 1.0F / containerRect.width(), transforms.get(i));
                    }
                    else if (bgItem instanceof GifCanvasItem) {
                        ((GifCanvasItem)bgItem).applyTransform(boundRect, boundRect.width() * 1.0F / containerRect.width(), transforms.get(i));
                    }
                }
            } else {
                // `j` indexes the new beans and bitmaps, while `i` still picks the transform for
                // the item's final position.
                int j = i - prevCount;
                BitmapBean bgBean = beans.get(j);
                if (bgBean.type == 1) {
                    GifCanvasItem gifBgItem = new GifCanvasItem(boundRect, boundRect.width() * 1.0F / containerRect.width(), bgBean.path, transforms.get(i));
                    gifBgItem.setBitmapListener(this);
                    items.addLast(gifBgItem);
                } else {
                    ImageItem imageItem = new ImageItem(boundRect, boundRect.width() * 1.0F / containerRect.width(), bitmaps.get(j), transforms.get(i));
                    imageItem.setFilter(filter);
                    items.addLast(imageItem);
                }
            }
        }
        postRedraw();
    }

    /**
     * Returns null unless a still image is selected. GIF items report no filter.
     */
    public FilterBean getFilterBeanOfSelectBean() {
        if (items.isEmpty() || selectedIndex < 0 || selectedIndex >= items.size() || items.get(selectedIndex) == null || !(items.get(selectedIndex) instanceof ImageItem)) {
            return null;
        }
        return ((ImageItem)items.get(selectedIndex)).getFilter();
    }

    /**
     * Delegates to `applyFilterToBitmaps`, which needs exactly one bitmap per existing item.
     */
    public void setBitmapsWithFilter(ArrayList<Bitmap> bitmaps, FilterBean filter) {
        applyFilterToBitmaps(bitmaps, filter);
    }

    public boolean hasBackground() {
        return hasBackground;
    }

    /**
     * Drops the background bean before calling `startGifBackground`. With no bean, that call only
     * stops and recycles any GIF background decoders.
     */
    public void setBgColor(int bgColor) {
        bgBean = null;
        startGifBackground();

        bgIsColor = true;
        this.bgColor = bgColor;
        bgColorPaint.setColor(this.bgColor);

        invalidate();

        // White is the default colour, so only other colours count as a chosen
        // background.
        hasBackground = bgColor != Color.WHITE;
    }

    public Bitmap getCollageColorBg() {
        return null;
    }

    /**
     * Uses the bitmap as a repeating shader background, optionally centre-cropped to fill the
     * view. Example: a 1000×500 view and a 400×400 bitmap give scale max(500/400, 1000/400) = 2.5,
     * so the bitmap becomes 1000×1000. The offsets are then 0 horizontally and 250 vertically, and
     * the shift shows the middle band. A null or recycled bitmap switches to a plain white colour
     * background instead.
     */
    public void setBackgroundBitmap(Bitmap bitmap, BitmapBean bgBean, boolean useCenterCrop) {
        bgBitmap = bitmap;
        bgMatrix.reset();
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgPaint.setShader(null);
            BitmapShader bgShader = new BitmapShader(bgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // The crop needs the view size, so before measurement the shader draws the bitmap at
            // its own size from the origin.
            if (useCenterCrop && getWidth() != 0 && getHeight() != 0) {
                float scale;
                scale = (float) Math.max(getHeight() * 1.0 / bgBitmap.getHeight(), getWidth() * 1.0 / bgBitmap.getWidth());
                float offsetX = (bgBitmap.getWidth() * scale - getWidth()) / 2.0F;
                float offsetY = (bgBitmap.getHeight() * scale - getHeight()) / 2.0F;

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postTranslate(-offsetX, -offsetY);
                bgShader.setLocalMatrix(matrix);
                // Kept so `onFrame` can apply the same crop to each background GIF frame.
                bgMatrix.set(matrix);
            }
            bgPaint.setShader(bgShader);
            bgIsColor = false;
        } else {
            stopGifBackground();
            bgPaint.setShader(null);
            bgColor = -1;
            bgColorPaint.setColor(bgColor);
            bgIsColor = true;
        }
        // Assigned before `startGifBackground`, so a type 1 bean starts its decoders and any other
        // bean tears down the old ones.
        this.bgBean = bgBean;
        startGifBackground();
        invalidate();

        hasBackground = true;
    }

    /**
     * Detaches the frame listener before stopping, so no frame already in flight reaches `onFrame`
     * afterwards.
     */
    public void stopGifBackground() {
        if (bgGifDecoder != null) {
            bgGifDecoder.setFrameListener(null);
            bgGifDecoder.stop();
        }
    }

    /**
     * Always recycles both background decoders first, and then opens two new ones only for a type
     * 1 bean. The first plays and feeds `onFrame`. The second serves random-access frames to
     * `drawTo`. On an `IOException` the stack trace is printed and playback is not started.
     */
    public void startGifBackground() {
        stopGifBackground();
        if (bgGifDecoder != null && !bgGifDecoder.isRecycled()) {
            bgGifDecoder.recycle();
            bgGifDecoder = null;
        }
        if (bgGifFrameDecoder != null && !bgGifFrameDecoder.isRecycled()) {
            bgGifFrameDecoder.recycle();
            bgGifFrameDecoder = null;
        }
        if (bgBean != null && bgBean.type == 1) {
            try {
                bgGifDecoder = new GifDecoder(bgBean.path);
                bgGifFrameDecoder = new GifDecoder(bgBean.path);
                bgGifDecoder.setFrameListener(this);
                bgGifDecoder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the collage at output size with frame time 0, the first frame of any GIF content.
     */
    public Bitmap getCurrentBitmap() {
        return renderBitmap(0L);
    }

    /**
     * Casts truncate each edge toward zero. For example, a left edge of 10.7 becomes 10.
     */
    public Rect getAllChildRect() {
        return new Rect((int) childRect.left, (int) childRect.top, (int) childRect.right, (int) childRect.bottom);
    }

    public RectF getContentRectOfScreen() {
        return boundRect != null ? boundRect : containerRect;
    }

    /**
     * Snapshots the view into the drawing cache once. While that bitmap exists, `dispatchDraw`
     * blits it in place of the child views.
     */
    public void cacheDrawing() {
        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
            buildDrawingCache();
            cachedBitmap = getDrawingCache();
            invalidate();
        }
    }

    /**
     * Recycles the snapshot and invalidates, so `dispatchDraw` goes back to drawing the children.
     */
    public void releaseDrawingCache() {
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            destroyDrawingCache();
            cachedBitmap.recycle();
            cachedBitmap = null;
            invalidate();
        }
    }

    /**
     * Progress through the background GIF in thousandths. At 750 ms of a 1500 ms loop it returns
     * 500. Without a decoder it returns 0.
     */
    public float getGifBgFrame() {
        if (bgGifDecoder != null) {
            return (bgGifDecoder.getCurrentTime() * 1.0f / bgGifDecoder.getDuration()) * 1000;
        } else {
            return 0;
        }
    }

    /**
     * Allocates an ARGB_8888 bitmap at `getOutputSize()` and paints the collage into it for the
     * given frame time.
     */
    public Bitmap renderBitmap(long frameTime) {
        Rect computeOutputSize = getOutputSize();
        Bitmap bitmap = Bitmap.createBitmap(computeOutputSize.width(), computeOutputSize.height(), Bitmap.Config.ARGB_8888);
        drawTo(bitmap, frameTime);
        return bitmap;
    }

    /**
     * Animates the selected item's flip factor on one axis from its current sign to the opposite
     * one over 200 ms. A factor of 1 runs 1 → -1, and anything else runs -1 → 1. The scale passes
     * through 0 halfway, so the picture narrows to a line and opens out mirrored.
     */
    public void flipSelected(boolean isHorizontal) {
        if (selectedIndex == -1) {
            return;
        }
        // `end()` jumps a running animation to its final value, so the previous flip or rotation
        // finishes before this one reads the item's state.
        if (transformAnimator != null && transformAnimator.isRunning()) {
            transformAnimator.end();
        }
        this.activeItem = items.get(selectedIndex);
        boolean initScale;
        if (isHorizontal) {
            if (activeItem.getFlipX() == 1.0f) {
                initScale = true;
            } else {
                initScale = false;
            }
            transformAnimator = ValueAnimator.ofFloat(initScale ? 1.0f : -1.0f, initScale ? -1.0f : 1.0f);
        } else {
            if (activeItem.getFlipY() == 1.0f) {
                initScale = true;
            } else {
                initScale = false;
            }
            transformAnimator = ValueAnimator.ofFloat(initScale ? 1.0f : -1.0f, initScale ? -1.0f : 1.0f);
        }
        transformAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float)animation.getAnimatedValue()).floatValue();
                activeItem.setFlip(isHorizontal, value);
                postRedraw();
            }
        });
        transformAnimator.setDuration(200L);
        transformAnimator.start();
    }

    /**
     * Adds `degrees` to the selected item's rotation over 200 ms, starting from the angle read
     * now. An item at 30° with `degrees` of 90 ends at 120°.
     */
    public void rotateSelected(int degrees) {
        if (selectedIndex == -1) {
            return;
        }
        if (transformAnimator != null && transformAnimator.isRunning()) {
            transformAnimator.end();
        }
        this.activeItem = items.get(selectedIndex);
        final float initAngle = activeItem.getRotation();
        transformAnimator = ValueAnimator.ofFloat(0, degrees);
        transformAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float)animation.getAnimatedValue()).floatValue();
                activeItem.setRotation(initAngle + value);
                postRedraw();
            }
        });
        transformAnimator.setDuration(200L);
        transformAnimator.start();
    }

    /**
     * Wraps each background GIF frame in a repeating shader with the stored crop matrix. It uses
     * `postInvalidate`, which Android allows from any thread.
     */
    @Override
    public void onFrame(Bitmap bitmap) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        shader.setLocalMatrix(bgMatrix);
        bgPaint.setShader(shader);
        postInvalidate();
    }

    public FreeStyleContainerView(Context context) {
        this(context, null);
    }

    public FreeStyleContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * `setWillNotDraw(false)` is required, because a `FrameLayout` otherwise skips `onDraw`, where
     * the background and all items are painted. The handle drawables, paints and scratch
     * rectangles are created here, and there is no selection at start.
     */
    private void initResources() {
        setWillNotDraw(false);
        if (isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        rotateDrawable = getResources().getDrawable(R.drawable.rotate);
        closeDrawable = getResources().getDrawable(R.drawable.close_emoji);
        leftDrawable = getResources().getDrawable(R.drawable.touch_move_left);
        rightDrawable = getResources().getDrawable(R.drawable.touch_move_right);
        topDrawable = getResources().getDrawable(R.drawable.touch_move_top);
        bottomDrawable = getResources().getDrawable(R.drawable.touch_move_bottom);
        drawBounds = new RectF();
        childRect = new RectF();
        originalRect = new RectF();
        items = new LinkedList<>();
        selectedIndex = -1;

        itemPaint = new Paint();
        itemPaint.setAntiAlias(true);
        itemPaint.setFilterBitmap(true);

        boundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boundPaint.setColor(getResources().getColor(R.color.image_edit_text_bound_color));
        boundPaint.setAntiAlias(true);
        boundPaint.setStrokeWidth(DensityUtils.dpToPx(AppContext.get(), 1.0F));
        boundPaint.setStyle(Paint.Style.STROKE);

        paintUnused = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paintUnused.setColor(Color.WHITE);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(DensityUtils.dpToPx(AppContext.get(), 2.0F));

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        // -1 is opaque white as an ARGB int, so the initial background is white.
        bgColor = -1;
        bgColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgColorPaint.setColor(bgColor);
        bgColorPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Records the view's screen rectangle only on the first layout and applies a 1:1 ratio. Later
     * layouts keep that stored rectangle.
     */
    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        super.onLayout(isChanged, left, top, right, bottom);
        if (!isLaidOut) {
            containerRect = ViewRectUtils.getRectOnScreen(this);
            setRatioType(Ratio.RATIO.RATIO_1_1);
            isLaidOut = true;
        }
    }

    /**
     * Fits the largest rectangle of the ratio (width over height) into `containerRect`, centred on
     * the other axis. Example: a 1080×1920 container at (0, 200) with ratio 1 needs 1080 ≤ 1920 of
     * height, so the bound spans full width from top 200 + (1920 − 1080)/2 = 620 to 1700.
     * `childRect` becomes (0, 420, 1080, 1500). It needs `containerRect`, so it must run after
     * `onLayout`.
     */
    public void setRatioType(Ratio.RATIO ratioType) {
        if (boundRect == null) {
            boundRect = new RectF();
        }
        this.ratioType = ratioType;
        float ratio = Ratio.ratios[ratioType.ordinal()];
        if (containerRect.width() / ratio <= containerRect.height()) {
            boundRect.left = containerRect.left;
            boundRect.top = containerRect.top + (containerRect.height() - containerRect.width() / ratio) / 2;

            boundRect.right = containerRect.right;
            boundRect.bottom = boundRect.top + containerRect.width() / ratio;
        } else {
            boundRect.left = containerRect.left + (containerRect.width() - containerRect.height() * ratio) / 2;
            boundRect.top = containerRect.top;

            boundRect.right = boundRect.left + containerRect.height() * ratio;
            boundRect.bottom = containerRect.bottom;
        }
        // The same area shifted into view-local coordinates by subtracting the container's screen
        // origin.
        childRect.set(boundRect.left - containerRect.left, boundRect.top - containerRect.top, boundRect.right - containerRect.left, boundRect.bottom - containerRect.top);

        if (!items.isEmpty()) {
            // Existing items are fitted to the new bound, since their positions depend on
            // `boundRect` and the width factor.
            layoutItems();
        } else {
            postRedraw();
        }
    }

    /**
     * Calls `updateBound` on each item with the new bound and the bound-to-container width factor,
     * then requests a redraw.
     */
    private void layoutItems() {
        for (CanvasItem item : items) {
            if (item != null) {
                if (item instanceof ImageItem)
                    ((ImageItem)item).updateBound(boundRect, boundRect.width() * 1.0F / containerRect.width());
                else if (item instanceof GifCanvasItem) {
                    ((GifCanvasItem)item).updateBound(boundRect, boundRect.width() * 1.0F / containerRect.width());
                }
            }
        }
        postRedraw();
    }

    // Finds the topmost item under the point, moves it to the top of the stack and returns its new index.
    private int findItemAt(float x, float y) {
        if (items == null) {
            return -1;
        }
        // `size` is the last index. The loop starts there so the topmost of any overlapping items
        // wins.
        int size = items.size() - 1;
        for (int i = size; i >= 0; i--) {
            CanvasItem bgItem = items.get(i);
            float[] mappedPoint = new float[2];
            Matrix localMatrix = bgItem.getMatrix();
            // The screen point goes through the item's matrix before the bounds test.
            localMatrix.mapPoints(mappedPoint, new float[]{x, y});
            RectF matrixBound = bgItem.getBounds();
            // With a border, the hit area grows by half the stroke on each side. A 20 dp border
            // adds 10 dp all round.
            if (borderEnabled) {
                matrixBound.set(matrixBound.left - borderHalfWidth, matrixBound.top - borderHalfWidth, matrixBound.right + borderHalfWidth, matrixBound.bottom + borderHalfWidth);
            }
            if (matrixBound.contains(mappedPoint[0], mappedPoint[1])) {
                this.items.remove(i);
                this.items.addLast(bgItem);
                if (bitmapExchangeListener != null) {
                    // Tells the listener the slot moved from `i` to the last index so it can
                    // reorder its own parallel data.
                    bitmapExchangeListener.swapBitmaps(i, size);
                }
                return size;
            }
        }
        return -1;
    }

    /**
     * The down decides the mode: a handle or the body of the selected item, else the topmost item
     * under the finger, else empty space. Moves then apply that mode once 3 dp is exceeded. A
     * second finger starts a pinch on the item under the first finger. Release, cancel and
     * second-finger-up end the gesture, delete if armed, report to the listener and snap back an
     * item dragged fully out of the bound.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!touchable) {
            return false;
        }

        if (containerListener != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            containerListener.onTouchDown();
        }

        // Masking gives the action without the pointer index.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (motionEvent.getPointerCount() != 1) {
                    return true;
                }
                // Raw screen coordinates, because item bounds and matrices are in screen space.
                this.lastTouchX = motionEvent.getRawX();
                this.lastTouchY = motionEvent.getRawY();
                this.showControls = true;

                hasMoved = false;
                this.isDragging = false;

                // The selected item's handles and body get first claim on the touch, before any
                // search for another item.
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    activeItem = items.get(selectedIndex);
                    float[] touchPoint = new float[2];
                    activeItem.getMatrix().mapPoints(touchPoint, new float[]{this.lastTouchX, this.lastTouchY});
                    RectF matrixBound = activeItem.getBounds();
                    RectF leftDrawableBound = activeItem.getLeftRect();
                    RectF rightDrawableBound = activeItem.getRightRect();
                    RectF topDrawableBound = activeItem.getTopRect();
                    RectF bottomDrawableBound = activeItem.getBottomRect();
                    // Pushes the edge handles out by half the border width, matching the offsets
                    // `onDraw` uses when drawing them.
                    if (borderEnabled) {
                        matrixBound.set(matrixBound.left - borderHalfWidth, matrixBound.top - borderHalfWidth, matrixBound.right + borderHalfWidth, matrixBound.bottom + borderHalfWidth);
                        leftDrawableBound.offset(-borderHalfWidth, 0);
                        rightDrawableBound.offset(borderHalfWidth, 0);
                        topDrawableBound.offset(0, -borderHalfWidth);
                        bottomDrawableBound.offset(0, borderHalfWidth);
                    }

                    // Distances from the mapped point to the bottom-right corner (rotate/scale)
                    // and the top-left corner (close). A touch counts as on a corner when it lies
                    // within the handle radius plus 4 dp.
                    float rightDistance = (float) Math.sqrt(((touchPoint[0] - matrixBound.right) * (touchPoint[0] - matrixBound.right)) + ((touchPoint[1] - matrixBound.bottom) * (touchPoint[1] - matrixBound.bottom)));
                    float leftDistance = (float) Math.sqrt(((touchPoint[0] - matrixBound.left) * (touchPoint[0] - matrixBound.left)) + ((touchPoint[1] - matrixBound.top) * (touchPoint[1] - matrixBound.top)));

                    // Inside the body the rotate corner is tested first, then close, then the four
                    // edge handles. Anything else starts a drag that may still turn out to be a
                    // tap.
                    if (matrixBound.contains(touchPoint[0], touchPoint[1])) {
                        if (rightDistance <= AdjustableItem.HANDLE_RADIUS + ScreenDimens.SIZE_4DP) {
                            this.touchMode = 6;
                        } else if (leftDistance <= AdjustableItem.HANDLE_RADIUS + ScreenDimens.SIZE_4DP) {
                            this.deleteArmed = true;
                        } else if (leftDrawableBound.contains(touchPoint[0], touchPoint[1])) {
                            this.touchMode = 7;
                        } else if (rightDrawableBound.contains(touchPoint[0], touchPoint[1])) {
                            this.touchMode = 8;
                        } else if (topDrawableBound.contains(touchPoint[0], touchPoint[1])) {
                            this.touchMode = 9;
                        } else if (bottomDrawableBound.contains(touchPoint[0], touchPoint[1])) {
                            this.touchMode = 10;
                        } else {
                            this.touchMode = 2;
                            this.isPendingClick = true;
                            this.isDragging = true;
                        }
                        postRedraw();
                        activeItem.setSelected(true);
                        originalRect.set(activeItem.getBounds());

                        if (containerListener != null) {
                            containerListener.onBeanAdded(activeItem);
                        }
                        return true;
                    }

                    // The handles stick out past the bounds, so touches just outside the body are
                    // checked against the same corners and edges.
                    if (rightDistance <= AdjustableItem.HANDLE_RADIUS + ScreenDimens.SIZE_4DP) {
                        activeItem.setSelected(true);
                        postRedraw();
                        this.touchMode = 6;
                        return true;
                    } else if (leftDistance <= AdjustableItem.HANDLE_RADIUS + ScreenDimens.SIZE_4DP) {
                        activeItem.setSelected(true);
                        postRedraw();
                        this.deleteArmed = true;
                        return true;
                    } else if (leftDrawableBound.contains(touchPoint[0], touchPoint[1])) {
                        activeItem.setSelected(true);
                        postRedraw();
                        this.touchMode = 7;
                        return true;
                    } else if (rightDrawableBound.contains(touchPoint[0], touchPoint[1])) {
                        activeItem.setSelected(true);
                        postRedraw();
                        this.touchMode = 8;
                        return true;
                    } else if (topDrawableBound.contains(touchPoint[0], touchPoint[1])) {
                        activeItem.setSelected(true);
                        postRedraw();
                        this.touchMode = 9;
                        return true;
                    } else if (bottomDrawableBound.contains(touchPoint[0], touchPoint[1])) {
                        activeItem.setSelected(true);
                        postRedraw();
                        this.touchMode = 10;
                        return true;
                    }
                }

                // No handle of the selected item was hit, so another item may be picked. This
                // reorders `items` and changes the selection.
                selectedIndex = findItemAt(lastTouchX, lastTouchY);
                if (selectedIndex != -1) {
                    this.isPendingClick = true;
                    this.touchMode = 2;
                    activeItem = items.get(selectedIndex);
                    activeItem.setSelected(true);
                    originalRect.set(activeItem.getBounds());
                    postRedraw();

                    if (containerListener != null) {
                        containerListener.onBeanAdded(activeItem);
                    }

                    return true;
                }
                // Empty space: the frame and handles are hidden, and release will report the end
                // of editing.
                this.touchMode = -1;
                showControls = false;
                pendingDeselect2 = true;
                postRedraw();

                break;
            }
            // A second finger lifting also ends the gesture, so a pinch stops as soon as either
            // finger lifts.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                if (activeItem != null) {
                    activeItem.setSelected(false);
                }
                boolean deleteFlag = false;
                if (this.deleteArmed) {
                    deleteFlag = true;
                }
                // Deletes the selected item. `removeItem` resets the selection and notifies the
                // listener.
                if (deleteFlag) {
                    this.deleteArmed = false;
                    removeItem(this.selectedIndex);
                }
                if (this.pendingDeselect2) {
                    this.pendingDeselect2 = false;
                    if (containerListener != null) {
                        containerListener.onEditEnd();
                    }
                }
                if (motionEvent.getPointerCount() == 1) {
                    // Reported as a tap only when no move cleared `isPendingClick`. `isDragging`
                    // tells whether it landed on the body of the already selected item.
                    if (this.isPendingClick && containerListener != null) {
                        containerListener.onBeanTouched(activeItem, isDragging);
                        this.touchMode = 4;
                    }
                }
                // Fires on every release, whether the gesture was a tap, an edit or a touch on
                // empty space.
                if (containerListener != null) {
                    containerListener.onEditStart();
                }

                // An item left wholly outside the bound is animated back toward where it was at
                // touch down.
                if (boundRect != null && needsSnap) {
                    animateBackToCenter(activeItem.getBounds());
                }
                needsSnap = false;
                hasMoved = false;
                this.isPendingClick = false;
                this.touchMode = -1;

                postRedraw();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Pinch is handled only in mode 3, which `ACTION_POINTER_DOWN` sets after it finds
                // an item under the first finger.
                if (motionEvent.getPointerCount() > 1 && touchMode == 3) {
                    float pinchDistance = pinchDistance(motionEvent);
                    // While the touch could still be a tap, changes in distance within the touch
                    // slop are ignored. Once a real change has been applied, every move applies.
                    if (!isPendingClick || Math.abs(pinchDistance - pinchBaseDistance) > ViewConfiguration.getTouchSlop()) {

                        if (containerListener != null) {
                            containerListener.onBeanDragged();
                        }

                        isPendingClick = false;
                        pendingDeselect2 = false;
                        float diff = pinchAngle(motionEvent) - pinchBaseAngle;
                        // Scale and rotation are relative to the previous step. Fingers going from
                        // 200 px to 220 px apart scale by 1.1, and 220 becomes the new base.
                        float scale = pinchDistance / pinchBaseDistance;
                        activeItem.rotate(diff);
                        activeItem.scale(scale);
                        pinchBaseAngle = pinchAngle(motionEvent);
                        pinchBaseDistance = pinchDistance;
                        postRedraw();
                        return true;
                    }
                    return true;
                }
                float rawX = motionEvent.getRawX();
                float rawY = motionEvent.getRawY();
                float touchMovementX = rawX - this.lastTouchX;
                float touchMovementY = rawY - this.lastTouchY;
                // A 3 dp threshold separates taps from moves. `hasMoved` then keeps every later
                // move active, and any move cancels a pending delete or deselect.
                if (hasMoved || (Math.abs(touchMovementX) >= ScreenDimens.SIZE_3DP || Math.abs(touchMovementY) >= ScreenDimens.SIZE_3DP)) {
                    hasMoved = true;
                    deleteArmed = false;
                    pendingDeselect2 = false;

                    if (this.touchMode == 2) {

                        if (containerListener != null) {
                            containerListener.onBeanDragged();
                        }

                        this.isPendingClick = false;
                        activeItem.translate(touchMovementX, touchMovementY);

                        // Re-evaluated on every step, so dragging back into view clears the flag
                        // again.
                        needsSnap = isOutsideBound(activeItem.getBounds());

                        this.lastTouchX = rawX;
                        this.lastTouchY = rawY;
                        postRedraw();
                        return true;
                    } else if (this.touchMode == 6) {

                        if (containerListener != null) {
                            containerListener.onBeanDragged();
                        }

                        this.isPendingClick = false;
                        // Receives the previous and current raw points and applies the resize
                        // itself.
                        activeItem.resize(this.lastTouchX, this.lastTouchY, rawX, rawY);
                        this.lastTouchX = rawX;
                        this.lastTouchY = rawY;
                        postRedraw();
                        return true;
                    } else if (this.touchMode == 7) {

                        if (containerListener != null) {
                            containerListener.onBeanDragged();
                        }

                        this.isPendingClick = false;
                        // Both the previous and current points go through the item's matrix, and
                        // only the difference along the mapped x axis is passed to the stretch.
                        float[] lastPoint = new float[]{this.lastTouchX, this.lastTouchY};
                        activeItem.getMatrix().mapPoints(lastPoint);
                        float[] newPoint = new float[]{rawX, rawY};
                        activeItem.getMatrix().mapPoints(newPoint);
                        touchMovementX = newPoint[0] - lastPoint[0];
                        activeItem.stretchLeft(touchMovementX);
                        this.lastTouchX = rawX;
                        this.lastTouchY = rawY;
                        postRedraw();
                        return true;
                    } else if (this.touchMode == 8) {

                        if (containerListener != null) {
                            containerListener.onBeanDragged();
                        }

                        this.isPendingClick = false;
                        float[] lastPoint = new float[]{this.lastTouchX, this.lastTouchY};
                        activeItem.getMatrix().mapPoints(lastPoint);
                        float[] newPoint = new float[]{rawX, rawY};
                        activeItem.getMatrix().mapPoints(newPoint);
                        touchMovementX = newPoint[0] - lastPoint[0];
                        activeItem.stretchRight(touchMovementX);
                        this.lastTouchX = rawX;
                        this.lastTouchY = rawY;
                        postRedraw();
                        return true;
                    } else if (this.touchMode == 9) {

                        if (containerListener != null) {
                            containerListener.onBeanDragged();
                        }

                        this.isPendingClick = false;
                        float[] lastPoint = new float[]{this.lastTouchX, this.lastTouchY};
                        activeItem.getMatrix().mapPoints(lastPoint);
                        float[] newPoint = new float[]{rawX, rawY};
                        activeItem.getMatrix().mapPoints(newPoint);
                        // Top and bottom stretches use the mapped y difference instead.
                        touchMovementX = newPoint[1] - lastPoint[1];
                        activeItem.stretchTop(touchMovementX);
                        this.lastTouchX = rawX;
                        this.lastTouchY = rawY;
                        postRedraw();
                        return true;
                    } else if (this.touchMode == 10) {

                        if (containerListener != null) {
                            containerListener.onBeanDragged();
                        }

                        this.isPendingClick = false;
                        float[] lastPoint = new float[]{this.lastTouchX, this.lastTouchY};
                        activeItem.getMatrix().mapPoints(lastPoint);
                        float[] newPoint = new float[]{rawX, rawY};
                        activeItem.getMatrix().mapPoints(newPoint);
                        float rawFloat = newPoint[1] - lastPoint[1];
                        activeItem.stretchBottom(rawFloat);
                        this.lastTouchX = rawX;
                        this.lastTouchY = rawY;
                        postRedraw();
                        return true;
                    }
                }
                return true;
            }
            // Records the base distance and angle so the first pinch move measures from here.
            case MotionEvent.ACTION_POINTER_DOWN: {
                pinchBaseDistance = pinchDistance(motionEvent);
                pinchBaseAngle = pinchAngle(motionEvent);
                // `getX(0)` and `getY(0)` are view-local, so the container's screen origin is
                // added to match the raw coordinates the items use.
                this.selectedIndex = this.findItemAt(motionEvent.getX(0) + containerRect.left, motionEvent.getY(0) + containerRect.top);
                if (selectedIndex != -1) {
                    this.touchMode = 3;
                    this.isPendingClick = true;
                    activeItem = this.items.get(selectedIndex);
                    activeItem.setSelected(true);
                    originalRect.set(activeItem.getBounds());
                    this.postRedraw();
                    return true;
                }
                // No item under the first finger: the same handling as a tap on empty space.
                this.touchMode = -1;
                showControls = false;
                pendingDeselect2 = true;
                postRedraw();
            }
        }
        return true;
    }

    /**
     * True only when the two rectangles do not overlap at all, and touching edges count as
     * outside. With a bound whose right edge is 1080, an item whose left edge is 1080 is outside.
     */
    private boolean isOutsideBound(RectF boundRect) {
        if (this.boundRect == null) {
            return false;
        }
        return this.boundRect.top >= boundRect.bottom || this.boundRect.bottom <= boundRect.top || this.boundRect.left >= boundRect.right || this.boundRect.right <= boundRect.left;
    }

    /**
     * Removes and releases every item with no overlap with the current bound, then clears the
     * selection.
     */
    private void removeItemsOutsideBound() {
        if (items == null || items.isEmpty()) {
            return;
        }
        Iterator<CanvasItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            CanvasItem bgItem = iterator.next();
            if (isOutsideBound(bgItem.getBounds())) {
                iterator.remove();
                bgItem.release();
            }
        }
        selectedIndex = -1;
    }

    /**
     * Offsets the item's display rect by the gap to its touch-down centre at once, then animates
     * over 100 ms. The value runs from 1 to 0, and each step calls `transform` with `originalRect`
     * and the gap scaled by that value. A gap of (−300, 40) at value 0.5 passes (−150, 20).
     */
    private void animateBackToCenter(RectF rect) {
        final float deltaX = this.originalRect.centerX() - rect.centerX();
        final float deltaY = this.originalRect.centerY() - rect.centerY();
        final float k = deltaY / deltaX;
        this.activeItem.getDisplayRect().offset(deltaX, deltaY);
        this.snapBackAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        this.snapBackAnimator.setDuration(100L);
        this.snapBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Mode 5 is held while the animation runs and set back to −1 when it ends or is
                // cancelled.
                touchMode = 5;
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                activeItem.transform(originalRect, deltaX * floatValue, floatValue * deltaY);
                postRedraw();
            }
        });
        this.snapBackAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                touchMode = -1;
                // On cancel, `transform` is called once more with the full gap.
                activeItem.transform(originalRect, deltaX, deltaY);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                touchMode = -1;
            }
        });
        this.snapBackAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // While a drawing-cache snapshot exists, it replaces the drawing of child views.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            canvas.drawBitmap(cachedBitmap, 0, 0, null);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Paints the background into `childRect`, clips to it so nothing draws outside the content
     * area, and paints every unselected item in list order. The selected item and its handles come
     * last. Item bounds are in screen coordinates and are shifted by the container origin into
     * view space.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF currentRect;
        RectF matrixBound;
        RectF rotateDrawableBound;
        RectF closeDrawableBound;
        RectF leftDrawableBound;
        RectF rightDrawableBound;
        RectF topDrawableBound;
        RectF bottomDrawableBound;
        int canvasSaveCount2;
        Bitmap bitmap;

        if (childRect != null) {
            if (bgIsColor) {
                canvas.drawRect(childRect, bgColorPaint);
            } else {
                // A bitmap or GIF background is painted over white, so its transparent parts show
                // white.
                bgColorPaint.setColor(Color.WHITE);
                canvas.drawRect(childRect, bgColorPaint);

                canvas.drawRect(childRect, bgPaint);
            }
            canvas.clipRect(childRect);
        }

        int size = this.items.size();
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            if (i != this.selectedIndex) {
                CanvasItem imageBeanItem = this.items.get(i);
                currentRect = imageBeanItem.getBounds();
                // Screen to view-local coordinates, by subtracting the container's screen origin.
                this.drawBounds.left = currentRect.left - containerRect.left;
                this.drawBounds.top = currentRect.top - containerRect.top;
                this.drawBounds.right = currentRect.right - containerRect.left;
                this.drawBounds.bottom = currentRect.bottom - containerRect.top;
                canvasSaveCount2 = canvas.save();
                // Rotation and flip are applied about the rect centre, so the item turns and
                // mirrors in place.
                canvas.rotate(imageBeanItem.getRotation(), this.drawBounds.centerX(), this.drawBounds.centerY());
                // Items of type 1 are drawn through the colour filter built from their adjustment
                // values, and all others get no filter.
                if (imageBeanItem.getType() == 1) {
                    itemPaint.setColorFilter(buildColorFilter((AdjustableItem) imageBeanItem));
                } else {
                    itemPaint.setColorFilter(null);
                }
                canvas.scale(imageBeanItem.getFlipX(), imageBeanItem.getFlipY(), this.drawBounds.centerX(), this.drawBounds.centerY());
                bitmap = imageBeanItem.getBitmap();
                if (!(bitmap == null || bitmap.isRecycled())) {
                    // Android centres a stroke on the rect edge. The border stroke is drawn first
                    // and the bitmap then covers its inner half, leaving half the border width
                    // visible outside the picture.
                    if (this.borderEnabled) {
                        canvas.drawRect(this.drawBounds, this.borderPaint);
                        itemPaint.setShader(null);
                        canvas.drawBitmap(bitmap, null, this.drawBounds, itemPaint);
                    } else {
                        // Without a border the bitmap is drawn as a clamped shader stretched to
                        // the rect. A 500×500 bitmap in a 250×300 rect scales by 0.5 and 0.6, then
                        // moves to the rect's top-left corner.
                        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        Matrix matrix = new Matrix();
                        matrix.postScale(this.drawBounds.width() / bitmap.getWidth(), this.drawBounds.height() / bitmap.getHeight());
                        matrix.postTranslate(this.drawBounds.left, this.drawBounds.top);
                        bitmapShader.setLocalMatrix(matrix);
                        itemPaint.setShader(bitmapShader);
                        canvas.drawRect(this.drawBounds, itemPaint);
                    }
                    if (this.borderEnabled) {
                        canvas.drawRect(this.drawBounds, this.outlinePaint);
                    }
                }
                canvas.restoreToCount(canvasSaveCount2);
            }
        }

        // The selected item is drawn last, on top, together with its handles.
        if (this.selectedIndex < size && this.selectedIndex >= 0) {
            CanvasItem canvasItem = this.items.get(this.selectedIndex);
            matrixBound = canvasItem.getBounds();
            rotateDrawableBound = canvasItem.getRotateRect();
            closeDrawableBound = canvasItem.getCloseRect();
            leftDrawableBound = canvasItem.getLeftRect();
            rightDrawableBound = canvasItem.getRightRect();
            topDrawableBound = canvasItem.getTopRect();
            bottomDrawableBound = canvasItem.getBottomRect();
            this.drawBounds.left = matrixBound.left - containerRect.left;
            this.drawBounds.top = matrixBound.top - containerRect.top;
            this.drawBounds.right = matrixBound.right - containerRect.left;
            this.drawBounds.bottom = matrixBound.bottom - containerRect.top;
            // Handle rects are moved out by half the border so they sit on the visible border
            // edge, as in the touch test.
            if (this.borderEnabled) {
                rotateDrawableBound.offset(borderHalfWidth, borderHalfWidth);
                closeDrawableBound.offset(-borderHalfWidth, -borderHalfWidth);
                leftDrawableBound.offset(-borderHalfWidth, 0);
                rightDrawableBound.offset(borderHalfWidth, 0);
                topDrawableBound.offset(0, -borderHalfWidth);
                bottomDrawableBound.offset(0, borderHalfWidth);
            }
            canvasSaveCount2 = canvas.save();
            canvas.rotate(canvasItem.getRotation(), this.drawBounds.centerX(), this.drawBounds.centerY());
            if (canvasItem.getType() == 1) {
                itemPaint.setColorFilter(buildColorFilter((AdjustableItem) canvasItem));
            } else {
                itemPaint.setColorFilter(null);
            }
            canvas.scale(canvasItem.getFlipX(), canvasItem.getFlipY(), this.drawBounds.centerX(), this.drawBounds.centerY());
            bitmap = canvasItem.getBitmap();
            if (!(bitmap == null || bitmap.isRecycled())) {
                if (this.borderEnabled) {
                    canvas.drawRect(this.drawBounds, this.borderPaint);
                    itemPaint.setShader(null);
                    canvas.drawBitmap(bitmap, null, this.drawBounds, itemPaint);
                } else {
                    BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    Matrix matrix = new Matrix();
                    matrix.postScale(this.drawBounds.width() / ((float) bitmap.getWidth()), this.drawBounds.height() / ((float) bitmap.getHeight()));
                    matrix.postTranslate(this.drawBounds.left, this.drawBounds.top);
                    bitmapShader.setLocalMatrix(matrix);
                    itemPaint.setShader(bitmapShader);
                    canvas.drawRect(this.drawBounds, itemPaint);
                }
                if (this.borderEnabled) {
                    canvas.drawRect(this.drawBounds, this.outlinePaint);
                }
            }
            canvas.restoreToCount(canvasSaveCount2);
            // The frame and handles are hidden during a pinch and after a tap on empty space.
            if (this.showControls && this.touchMode != 3) {
                canvasSaveCount2 = canvas.save();
                canvas.rotate(canvasItem.getRotation(), this.drawBounds.centerX(), this.drawBounds.centerY());
                if (!this.borderEnabled) {
                    canvas.drawRect(this.drawBounds, this.boundPaint);
                }
                // While a handle is in use, only the handle or handle pair for that mode is drawn.
                // Otherwise rotate and close are drawn, and the four edge handles too unless the
                // item's type is 2.
                if (this.touchMode == 6) {
                    // Adding 0.5 before the int cast rounds to the nearest pixel: 12.6 gives 13.1,
                    // then 13.
                    this.rotateDrawable.setBounds((int) ((rotateDrawableBound.left - containerRect.left) + 0.5f), (int) ((rotateDrawableBound.top - containerRect.top) + 0.5f), (int) ((rotateDrawableBound.right - containerRect.left) + 0.5f), (int) ((rotateDrawableBound.bottom - containerRect.top) + 0.5f));
                    this.rotateDrawable.draw(canvas);
                } else if (this.touchMode == 7 || this.touchMode == 8) {
                    this.leftDrawable.setBounds((int) ((leftDrawableBound.left - containerRect.left) + 0.5f), (int) ((leftDrawableBound.top - containerRect.top) + 0.5f), (int) ((leftDrawableBound.right - containerRect.left) + 0.5f), (int) ((leftDrawableBound.bottom - containerRect.top) + 0.5f));
                    this.leftDrawable.draw(canvas);
                    this.rightDrawable.setBounds((int) ((rightDrawableBound.left - containerRect.left) + 0.5f), (int) ((rightDrawableBound.top - containerRect.top) + 0.5f), (int) ((rightDrawableBound.right - containerRect.left) + 0.5f), (int) ((rightDrawableBound.bottom - containerRect.top) + 0.5f));
                    this.rightDrawable.draw(canvas);
                } else if (this.touchMode == 9 || this.touchMode == 10) {
                    this.topDrawable.setBounds((int) ((topDrawableBound.left - containerRect.left) + 0.5f), (int) ((topDrawableBound.top - containerRect.top) + 0.5f), (int) ((topDrawableBound.right - containerRect.left) + 0.5f), (int) ((topDrawableBound.bottom - containerRect.top) + 0.5f));
                    this.topDrawable.draw(canvas);
                    this.bottomDrawable.setBounds((int) ((bottomDrawableBound.left - containerRect.left) + 0.5f), (int) ((bottomDrawableBound.top - containerRect.top) + 0.5f), (int) ((bottomDrawableBound.right - containerRect.left) + 0.5f), (int) ((bottomDrawableBound.bottom - containerRect.top) + 0.5f));
                    this.bottomDrawable.draw(canvas);
                } else {
                    this.rotateDrawable.setBounds((int) ((rotateDrawableBound.left - containerRect.left) + 0.5f), (int) ((rotateDrawableBound.top - containerRect.top) + 0.5f), (int) ((rotateDrawableBound.right - containerRect.left) + 0.5f), (int) ((rotateDrawableBound.bottom - containerRect.top) + 0.5f));
                    this.rotateDrawable.draw(canvas);
                    this.closeDrawable.setBounds((int) ((closeDrawableBound.left - containerRect.left) + 0.5f), (int) ((closeDrawableBound.top - containerRect.top) + 0.5f), (int) ((closeDrawableBound.right - containerRect.left) + 0.5f), (int) ((closeDrawableBound.bottom - containerRect.top) + 0.5f));
                    this.closeDrawable.draw(canvas);
                    if (canvasItem.getType() != 2) {
                        this.leftDrawable.setBounds((int) ((leftDrawableBound.left - containerRect.left) + 0.5f), (int) ((leftDrawableBound.top - containerRect.top) + 0.5f), (int) ((leftDrawableBound.right - containerRect.left) + 0.5f), (int) ((leftDrawableBound.bottom - containerRect.top) + 0.5f));
                        this.leftDrawable.draw(canvas);
                        this.rightDrawable.setBounds((int) ((rightDrawableBound.left - containerRect.left) + 0.5f), (int) ((rightDrawableBound.top - containerRect.top) + 0.5f), (int) ((rightDrawableBound.right - containerRect.left) + 0.5f), (int) ((rightDrawableBound.bottom - containerRect.top) + 0.5f));
                        this.rightDrawable.draw(canvas);
                        this.topDrawable.setBounds((int) ((topDrawableBound.left - containerRect.left) + 0.5f), (int) ((topDrawableBound.top - containerRect.top) + 0.5f), (int) ((topDrawableBound.right - containerRect.left) + 0.5f), (int) ((topDrawableBound.bottom - containerRect.top) + 0.5f));
                        this.topDrawable.draw(canvas);
                        this.bottomDrawable.setBounds((int) ((bottomDrawableBound.left - containerRect.left) + 0.5f), (int) ((bottomDrawableBound.top - containerRect.top) + 0.5f), (int) ((bottomDrawableBound.right - containerRect.left) + 0.5f), (int) ((bottomDrawableBound.bottom - containerRect.top) + 0.5f));
                        this.bottomDrawable.draw(canvas);
                    }
                }
                canvas.restoreToCount(canvasSaveCount2);
            }
        }
    }

    /**
     * Scratch rect reused for each item's view-local bounds during a draw.
     */
    private RectF drawBounds;
    /**
     * Content area in view-local coordinates. Background painting and clipping use it.
     */
    private RectF childRect;
    /**
     * Content area in screen coordinates, the same space as item bounds and touches.
     */
    private RectF boundRect;
    /**
     * The view's screen rectangle, recorded once at first layout. Subtracting its origin converts
     * screen to view coordinates.
     */
    private RectF containerRect;

    /**
     * Builds a filter by concatenating a hue rotation about all three colour axes, then
     * saturation, then a scale of R, G and B by `scale` and of alpha by 1 − `fade`. A `fade` of
     * 0.3 leaves 70 % alpha. In the default case the matrices are rotation 0, saturation 1 and
     * scale 1, which together leave colours unchanged.
     */
    public ColorMatrixColorFilter buildColorFilter(AdjustableItem imageBeanItem2) {
        ColorMatrixColorFilter uninitedFilter;
        if (imageBeanItem2.isDefaultFilter()) {
            imageBeanItem2.getFilterParams();
            ColorMatrix cMatrix = new ColorMatrix();
            cMatrix.setRotate(0, 0);
            cMatrix.setRotate(1, 0);
            cMatrix.setRotate(2, 0);

            ColorMatrix cMatrix2 = new ColorMatrix();
            cMatrix2.setSaturation(1f);

            ColorMatrix cMatrix3 = new ColorMatrix();
            cMatrix3.setScale(1f, 1f, 1f, 1f);

            ColorMatrix mAllMatrix = new ColorMatrix();
            mAllMatrix.postConcat(cMatrix);
            mAllMatrix.postConcat(cMatrix2);
            mAllMatrix.postConcat(cMatrix3);
            uninitedFilter = new ColorMatrixColorFilter(mAllMatrix);
        } else {
            AdjustableItem.FilterParams params = imageBeanItem2.getFilterParams();
            ColorMatrix cMatrix = new ColorMatrix();
            cMatrix.setRotate(0, params.hue);
            cMatrix.setRotate(1, params.hue);
            cMatrix.setRotate(2, params.hue);

            ColorMatrix cMatrix2 = new ColorMatrix();
            cMatrix2.setSaturation(params.saturation);

            ColorMatrix cMatrix3 = new ColorMatrix();
            cMatrix3.setScale(params.scale, params.scale, params.scale, 1.0f - params.fade);

            ColorMatrix mAllMatrix = new ColorMatrix();
            mAllMatrix.postConcat(cMatrix);
            mAllMatrix.postConcat(cMatrix2);
            mAllMatrix.postConcat(cMatrix3);
            uninitedFilter = new ColorMatrixColorFilter(mAllMatrix);
        }
        return uninitedFilter;
    }

    // Coalesces redraw requests into a single pending message.
    public void postRedraw() {
        // While a redraw message is already queued, further calls add nothing. One invalidate then
        // covers every change made before it runs.
        if (!redrawHandler.hasMessages(257)) {
            redrawHandler.sendEmptyMessage(257);
        }
    }

    /**
     * Out-of-range indices remove nothing, but the listener is still told, with a null item. A
     * valid removal releases the item and clears the selection.
     */
    public void removeItem(int beanIndex) {
        CanvasItem bgItem = null;
        if (beanIndex < items.size() && beanIndex >= 0) {
            bgItem = items.remove(beanIndex);
            bgItem.release();
            selectedIndex = -1;
            postRedraw();
        }
        if (containerListener != null) {
            containerListener.onBeanRemoved(beanIndex, bgItem);
        }
    }

    /**
     * Null when nothing is selected or the index no longer fits the list.
     */
    public CanvasItem getCurrentBean() {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            return this.items.get(this.selectedIndex);
        }
        return null;
    }

    /**
     * Releases every item before clearing the list, then drops the selection and redraws.
     */
    public void clearItems() {
        if (items != null && items.size() > 0) {
            for (CanvasItem item : items) {
                item.release();
            }
            items.clear();
            selectedIndex = -1;
            postRedraw();
        }
    }

    public void clearSelection() {
        if (selectedIndex != -1) {
            selectedIndex = -1;
            postRedraw();
        }
    }

    /**
     * Appends one item per bean, with transforms made for this list alone, and leaves existing
     * items where they are. Type 1 beans become GIF items, and the rest use the bitmap at the same
     * index. It does nothing if the transform count or the bitmap count differs from the bean
     * count.
     */
    public void setBitmaps(List<BitmapBean> allBitmapBean, List<Bitmap> bitmapList) {
        if (!isLaidOut) {
            return;
        }
        List<BitmapTransform> transforms = BitmapTransformFactory.createTransforms(allBitmapBean.size());

        if (transforms.size() != bitmapList.size() || allBitmapBean.size() != bitmapList.size()) {
            return;
        }

        for (int i = 0; i < allBitmapBean.size(); i++) {
            BitmapBean bgBean = allBitmapBean.get(i);
            if (bgBean.type == 1) {
                GifCanvasItem gifBgItem = new GifCanvasItem(boundRect, boundRect.width() * 1.0F / containerRect.width(), bgBean.path, transforms.get(i));
                gifBgItem.setBitmapListener(this);
                items.addLast(gifBgItem);
            } else {
                ImageItem imageItem = new ImageItem(boundRect, boundRect.width() * 1.0F / containerRect.width(), bitmapList.get(i), transforms.get(i));
                items.addLast(imageItem);
            }
        }
        postRedraw();
    }

    /**
     * Needs exactly one bitmap per existing item, matched by index. GIF items keep their place in
     * the list, and their bitmaps are skipped.
     */
    public void applyFilterToBitmaps(List<Bitmap> bitmapList, FilterBean filter) {
        if (!isLaidOut) {
            return;
        }
        if (!items.isEmpty() && items.size() == bitmapList.size()) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof ImageItem) {
                    ImageItem imageItem = (ImageItem) items.get(i);
                    imageItem.setBitmap(bitmapList.get(i));
                    imageItem.setFilter(filter);
                }
            }
            postRedraw();
        }
    }

    public RectF getRect() {
        return this.containerRect;
    }

    /**
     * Stores the passed rectangle itself, recomputes `childRect` from it, and removes items lying
     * wholly outside. Items that overlap the new bound are not laid out again.
     */
    public void setBoundRect(RectF toBoundRect) {
        this.boundRect = toBoundRect;
        this.childRect.set(this.boundRect.left - this.containerRect.left, this.boundRect.top - this.containerRect.top, this.boundRect.right - this.containerRect.left, this.boundRect.bottom - this.containerRect.top);

        removeItemsOutsideBound();
        postRedraw();
    }

    public RectF getBoundRect() {
        return this.boundRect;
    }

    /**
     * Stops playback and detaches the listener but keeps the decoders, so `startGifBackground` can
     * build fresh ones later.
     */
    public void pauseGifBackground() {
        if (bgGifDecoder != null) {
            bgGifDecoder.setFrameListener(null);
            bgGifDecoder.stop();
        }
    }

    /**
     * Counts items of type 5. Other methods here cast type 5 items to `GifCanvasItem`.
     */
    public int getGifBeanCount() {
        int count = 0;
        for (CanvasItem item : items) {
            if (item.getType() == 5) {
                count++;
            }
        }
        return count;
    }

    public boolean hasGifItem() {
        for (CanvasItem item : items) {
            if (item.getType() == 5) {
                return true;
            }
        }
        return false;
    }

    public boolean hasGifBackground() {
        return bgBean != null && bgBean.type == 1;
    }

    /**
     * Longest loop among the background GIF and the GIF items, in milliseconds.
     */
    public int getGifDurationTotal() {
        return Math.max(getGifBgDuration(), getGifBeanDuration());
    }

    /**
     * Furthest progress among the background and the items, each on the 0–1000 scale.
     */
    public float getGifFrameTotal() {
        return Math.max(getGifBgFrame(), getGifBeanFrame());
    }

    public int getGifBgDuration() {
        return bgGifDecoder == null ? 0 : bgGifDecoder.getDuration();
    }

    /**
     * Longest GIF item duration, doubled until it reaches at least 1000 ms: 300 becomes 600, then
     * 1200.
     */
    public int getGifBeanDuration() {
        int max = 0;
        for (CanvasItem item : items) {
            if (item.getType() == 5) {
                int duration = ((GifCanvasItem) item).getDuration();
                if (duration > max) {
                    max = duration;
                }
            }
        }
        // Returns early because doubling 0 stays 0, and the loop below would never end.
        if (max == 0) {
            return max;
        }
        // Doubles the longest duration until it reaches at least 1000 ms.
        for (; max < 1000; max *= 2) {
        }
        return max;
    }

    public float getGifBeanFrame() {
        float max = 0;
        for (CanvasItem item : items) {
            if (item.getType() == 5) {
                float frame = ((GifCanvasItem) item).getFrameProgress();
                if (frame > max) {
                    max = frame;
                }
            }
        }
        return max;
    }

    public Rect getOutputSize() {
        return computeOutputSize(false);
    }

    /**
     * With any GIF content, one side comes from the encoder's fixed side length and the other from
     * the ratio, adjusted by `ResolutionChecker`. Still collages start from the memory-budget
     * width and the height from the ratio. Both are divided by the sample ratio when that ratio is
     * not 1, and they are aligned for the encoder when `isGif` is set. At ratio 1 with a 2000 px
     * side and a sample ratio of 2, the result is 1000×1000.
     */
    public Rect computeOutputSize(boolean isGif) {
        float ratio = Ratio.ratios[ratioType.ordinal()];
        int maxWidth, maxHeight;
        if (hasGifItem() || hasGifBackground()) {
            if (AnimationEncoder.isHeightFixed) {
                maxHeight = AnimationEncoder.sideLength;
                maxWidth = ResolutionChecker.getInstance().adjustWidth((int) (maxHeight * ratio + 0.5f), maxHeight);
            } else {
                maxWidth = AnimationEncoder.sideLength;
                maxHeight = ResolutionChecker.getInstance().adjustHeight(maxWidth, (int) (maxWidth / ratio));
            }
        } else {
            maxWidth = computeSideLength(ratio);
            // Height from width, rounded. At ratio 0.75, a width of 1500 gives 2000.
            maxHeight = (int) (maxWidth / ratio + 0.5f);
            float min = BitmapUtils.computeSampleRatio(maxWidth, maxHeight, 1.0f);
            if (min != 1.0f) {
                maxWidth = (int) (maxWidth / min);
                maxHeight = (int) (maxHeight / min);
            }
            if (isGif) {
                int[] align = AnimationEncoder.alignSize(maxWidth, maxHeight);
                maxWidth = align[0];
                maxHeight = align[1];
            }
        }
        return new Rect(0, 0, maxWidth, maxHeight);
    }

    /**
     * Chooses the width so that width × (width / ratio) pixels fill the bitmap byte budget at 4 bytes
     * a pixel. For example, 16,000,000 bytes at ratio 1 gives sqrt(4,000,000) = 2000, so 2000x2000.
     */
    public int computeSideLength(float ratio) {
        return (int) Math.sqrt(BitmapUtils.maxBitmapBytes() / 4f * ratio);
    }

    /**
     * Paints the collage into `bitmap` at its size for the given time. `scale` is output width
     * over content width: 2000 px out for a 1000 px `childRect` gives 2. The background is
     * translated by `childRect` and the items by `boundRect`, so that both put the content area's
     * top-left at the origin.
     */
    public void drawTo(Bitmap bitmap, long frameTime) {
        if (childRect == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        float scale = (bitmap.getWidth() * 1.0F) / childRect.width();
        if (bgIsColor) {
            canvas.drawColor(bgColor);
        } else {
            canvas.drawColor(Color.WHITE);

            if (bgGifFrameDecoder != null) {
                // Time wraps inside the background loop. 2500 ms into a 1000 ms GIF gives frame
                // time 500.
                int frameIndex = (int) (frameTime % bgGifFrameDecoder.getDuration());
                bgPaint.setShader(new BitmapShader(bgGifFrameDecoder.getFrameAt(frameIndex), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }

            int canvasSaveCount = canvas.save();
            canvas.scale(scale, scale);
            canvas.translate(-childRect.left, -childRect.top);
            // Covers from the view origin to the content area's far corner, and the translate
            // above moves the content area to the origin.
            canvas.drawRect(new RectF(0, 0, childRect.width() + childRect.left, childRect.height() + childRect.top), bgPaint);
            canvas.restoreToCount(canvasSaveCount);
        }

        if (items == null || items.size() <= 0) {
            return;
        }
        // A paint of its own, so the shared `itemPaint` used by `onDraw` is not changed while
        // exporting.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        RectF itemRect = new RectF();
        for (CanvasItem item : items) {
            RectF rect = item.getBounds();
            itemRect.left = rect.left;
            itemRect.top = rect.top;
            itemRect.right = rect.right;
            itemRect.bottom = rect.bottom;
            float rotation = item.getRotation();

            canvas.save();
            canvas.scale(scale, scale);
            canvas.translate(-boundRect.left, -boundRect.top);
            canvas.rotate(rotation, itemRect.centerX(), itemRect.centerY());
            canvas.scale(item.getFlipX(), item.getFlipY(), itemRect.centerX(), itemRect.centerY());
            paint.setColorFilter(item.getType() == 1 ? buildColorFilter((AdjustableItem) item) : null);
            if (borderEnabled) {
                canvas.drawRect(itemRect, borderPaint);
            }
            if (item.getType() == 5) {
                GifCanvasItem gifItem = (GifCanvasItem) item;
                // Each GIF item wraps the time by its own duration, so shorter GIFs loop within a
                // longer export.
                int frameIndex = (int) frameTime % gifItem.getDuration();
                canvas.drawBitmap(gifItem.getFrameAt(frameIndex), null, itemRect, paint);
            } else {
                canvas.drawBitmap(item.getBitmap(), null, itemRect, paint);
            }
            if (borderEnabled) {
                canvas.drawRect(itemRect, outlinePaint);
            }
            canvas.restore();
        }
    }

    /**
     * Distance between the first two pointers. Fingers at (100, 0) and (400, 400) are 500 px
     * apart.
     */
    private float pinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from `atan2`, in the range −180 to
     * 180.
     */
    private float pinchAngle(MotionEvent event) {
        double x = event.getX(0) - event.getX(1);
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), x));
    }

    /**
     * Cancels and drops every animator, tears down the background GIF decoders, removes queued
     * redraws, drops the active item and listener, and releases all items.
     */
    public void release() {
        if (frameAnimator != null) {
            if (frameAnimator.isRunning()) {
                frameAnimator.cancel();
            }
        }
        frameAnimator = null;
        if (resetAnimator != null) {
            if (resetAnimator.isRunning()) {
                resetAnimator.cancel();
            }
        }
        resetAnimator = null;
        if (snapBackAnimator != null) {
            if (snapBackAnimator.isRunning()) {
                snapBackAnimator.cancel();
            }
        }
        snapBackAnimator = null;
        if (transformAnimator != null) {
            if (transformAnimator.isRunning()) {
                transformAnimator.cancel();
            }
        }
        transformAnimator = null;
        bgBean = null;
        // With the bean cleared, this only stops and recycles the decoders.
        startGifBackground();
        if (redrawHandler != null) {
            redrawHandler.removeCallbacksAndMessages(null);
        }
        activeItem = null;
        containerListener = null;
        clearItems();
    }

    /**
     * Progress is a percentage of `handleTouchRadius` (40 dp); 0 turns the border off. Progress 25
     * gives a 10 dp border, a 5 dp half width for hit tests, and a 2 dp outline because of the
     * `maxBorderWidth` limit.
     */
    public void setBorderWidth(final int borderWidthProgress) {
        if (borderPaint != null) {
            this.borderEnabled = borderWidthProgress != 0;
            float borderWidth = handleTouchRadius * borderWidthProgress * 0.01f;
            borderPaint.setStrokeWidth(borderWidth);
            borderHalfWidth = borderWidth / 2;
            if (borderWidth < maxBorderWidth) {
                outlinePaint.setStrokeWidth(borderWidth);
            } else {
                outlinePaint.setStrokeWidth(maxBorderWidth);
            }
            postRedraw();
        }
    }

    public boolean isBorderEnabled() {
        return borderEnabled;
    }

    /**
     * Border and outline always share one colour. An unchanged colour causes no redraw.
     */
    public void setBorderColor(final int color) {
        if (borderPaint != null && color != borderPaint.getColor()) {
            borderPaint.setColor(color);
            outlinePaint.setColor(color);
            postRedraw();
        }
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setOnBitmapExchangeListener(CollageRelativeLayout.BitmapExchangeListener bitmapExchangeListener) {
        this.bitmapExchangeListener = bitmapExchangeListener;
    }

    public Ratio.RATIO getRatioType() {
        return ratioType;
    }

    /**
     * Holds the view only weakly, so a queued redraw message does not keep a detached view alive.
     */
    static class InvalidateHandler extends Handler {
        private final WeakReference<View> viewRef;

        private InvalidateHandler(View layout) {
            viewRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // `postInvalidate` schedules the redraw through the view's own queue.
            if (msg.what == 257 && viewRef.get() != null) {
                viewRef.get().postInvalidate();
            }
        }
    }
}
