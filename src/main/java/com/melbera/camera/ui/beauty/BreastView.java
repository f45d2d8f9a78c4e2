/*
 * Shows a zoomable photo and draws two draggable handles over it, then reshapes the pixels under
 * those handles when setProgress is called. In mode 1 (MODE_WARP) the handles are circles and
 * progress 0..100 sets a warp strength, with 0 as the neutral value; in any other mode they are
 * rectangles that can be rotated, and progress shifts pixels along each handle's angle, with 50 as
 * neutral. Each edit copies sourceBitmap and runs Stretch on a background executor under a lock on
 * the shared stretcher; a result is shown only if it is still currentBitmap when it arrives.
 * onTouchEvent picks a touchMode on the down event and routes later moves either to a handle or to
 * the ZoomAttacher. When a handle gesture ends, currentBitmap becomes the new sourceBitmap and
 * progress returns to neutral, so edits stack; the matrix callback keeps the clip rect and handle
 * positions in step with zoom and pan.
 */
package com.melbera.camera.ui.beauty;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ox.image.Stretch;
import com.melbera.camera.R;
import com.melbera.camera.util.AsyncTask;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.GeometryUtils;
import defaultpackage.ZoomAttacher;
import defaultpackage.ZoomableImage;

public class BreastView extends AppCompatImageView implements ZoomableImage {
    public static final int MODE_WARP = 1;
    /**
     * Distance in pixels a finger must travel before a press counts as a drag; read once from the
     * application context when the class loads.
     */
    private static final float touchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop();
    /**
     * Start radius of warp-mode circles, and the bounds width at which getCloseHitRect and
     * getZoomHitRect switch from the full icon square to the smaller hitRadius square.
     */
    public static final float minHandleSpan = DensityUtils.dpToPx(36.0F);
    /**
     * Half the side of the square close and zoom icons, so each icon rect is 32dp across.
     */
    public static final float handleHalfSize = (float) DensityUtils.dpToPx(16.0F);
    public static final float hitRadius = (float) DensityUtils.dpToPx(14.0F);
    /**
     * cos 45°, so radius * diagonalFactor puts an icon on the circle at a 45° corner; for a 100px
     * radius the icon centre sits about 70.7px out on each axis.
     */
    public static final float diagonalFactor = ((float) Math.sqrt(2.0d)) / 2.0f;
    /**
     * minSpan and maxSpan bound a handle's width divided by the current zoom scale; scaleBy and
     * syncWithImage reject a whole resize that lands outside them rather than clamping it.
     */
    public static final int minSpan = DensityUtils.dpToPx(50.0F);
    public static final float maxSpan = DensityUtils.dpToPx(320.0F);
    /**
     * Half width and half height of the rectangle handles in non-warp mode; the half height also
     * serves as their radius.
     */
    public static final float halfHandleWidth = DensityUtils.dpToPx(34.0F);
    public static final float halfHandleHeight = DensityUtils.dpToPx(70.0F);
    /**
     * Largest shift distance in view pixels, reached when progress is 0 or 100, because
     * computeShift scales it by |progress - 50| / 50.
     */
    public static final float warpStep = DensityUtils.dpToPx(20.0F);
    /**
     * Last display rect reported by the matrix callback; onDraw clips the handles to it, and it
     * stays null until the first callback.
     */
    private RectF clipRect;
    /**
     * Scratch matrix reused by every syncWithImage call.
     */
    private Matrix displayMatrix;
    /**
     * On each zoom or pan, records the new display rect, moves the handles with the image once
     * they exist, and redraws.
     */
    private ZoomAttacher.MatrixChangeCallback matrixChangeListener = new ZoomAttacher.MatrixChangeCallback() {
        @Override
        public void onMatrixChanged(RectF rect) {
            if (clipRect == null) {
                clipRect = new RectF();
            }
            clipRect.set(rect);

            if (initialized) {
                syncHandles();
            }
            invalidate();
        }
    };
    /**
     * 1 means MODE_WARP, read from styleable index 0; any other value takes the shift path.
     */
    private int mode = 1;

    /**
     * Owns zoom and pan; almost every scale and listener method below forwards to it.
     */
    private final ZoomAttacher photoViewAttacher;
    private OnEditListener editListener;

    /**
     * Intrinsic drawable size captured in setupLayout; setPixels uses it as stride and size, so it
     * must match the bitmap being edited.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    // 0: image, 1/2: move handle, 3/4: pinch handle, 5/6: twist handle, 7: close icon
    private int touchMode = 0;
    /**
     * A tap on empty image while handles show hides them on release; a press on empty image while
     * they are hidden shows them again, because the down branch sets this to true without marking
     * a tap.
     */
    private boolean handlesVisible;
    /**
     * Intrinsic bounds of the drawable, in bitmap pixels.
     */
    private RectF imageRect;
    private Paint handlePaint;
    private Handle leftHandle;
    private Handle rightHandle;
    /**
     * Base that each edit copies; it starts as originalBitmap and is replaced by currentBitmap
     * whenever a handle gesture ends.
     */
    private Bitmap sourceBitmap;
    /**
     * The unedited image, shown by showOriginal and used by getCurBitmap when there is no current
     * image.
     */
    private Bitmap originalBitmap;

    /**
     * Latest edited image; the background tasks compare against it by identity to drop stale
     * results.
     */
    private Bitmap currentBitmap;


    /**
     * Releases the attacher before the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        this.photoViewAttacher.cleanup();
        super.onDetachedFromWindow();
    }

    /**
     * View-local bounds, rebuilt on every layout; used to place handles and to compute fitRect.
     */
    private RectF viewRect;
    /**
     * Set when a press lands on a handle's close icon; any drag past the slop clears them, so the
     * hide or restore toggle on release happens only for a tap.
     */
    private boolean leftSelected;
    private boolean rightSelected;

    private Stretch stretcher;
    /**
     * Bitmap pixels per view pixel at fit scale, used to turn handle positions into bitmap
     * coordinates; a 2000px-wide image fitted into 1000 view pixels gives 2.0.
     */
    private float scaleX;
    private float scaleY;
    private boolean initialized = false;
    /**
     * Last requested slider value; neutral is 0 in warp mode and 50 otherwise.
     */
    private int progress;
    /**
     * dragging stays true from a press until the finger passes the slop; tapped marks a press on
     * empty image that may toggle the handles off.
     */
    boolean dragging;
    boolean tapped;
    private float touchX;
    private float touchY;
    /**
     * Two-finger distance and angle from the previous event, so each pinch step applies only the
     * change since then.
     */
    float lastSpan = 1.0F;
    float lastAngle = 0.0F;

    /**
     * Where the bitmap lands when scaled to fit and centred in the view; scaleX, scaleY and
     * syncWithImage use it.
     */
    private RectF fitRect;

    public BreastView(Context context) {
        this(context, null);
    }

    public BreastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the mode attribute, creates the attacher, and hooks the matrix callback before any
     * bitmap arrives.
     */
    public BreastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Calls the ImageView setter directly because this class's override only forwards to the
        // attacher, which does not exist yet.
        super.setScaleType(ScaleType.MATRIX);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BreastView);
            mode = typedArray.getInteger(0, MODE_WARP);
            typedArray.recycle();
        }


        this.photoViewAttacher = new ZoomAttacher(this);
        // onTouchEvent forwards touches to the attacher itself.
        setOnTouchListener(null);
        // Registering here means the first matrix change after a bitmap is set fills clipRect,
        // which onDraw needs.
        setOnMatrixChangeListener(matrixChangeListener);

        this.initPaint();


    }

    /**
     * setWillNotDraw(false) makes onDraw run for the handles, and the software layer lets the
     * shadow layer on handlePaint render around the dashed strokes.
     */
    private void initPaint() {
        this.setWillNotDraw(false);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Zoom is limited to 8x, with 1x as the medium step.
        setMaximumScale(8.0f);
        setMediumScale(1.0f);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setColor(Color.WHITE);
        int sWith = DensityUtils.dpToPx(2.0F);
        handlePaint.setStrokeWidth((float) sWith);
        float onInterval = DensityUtils.dipToPx(AppContext.getContext(), 8.0F);
        float offInterval = DensityUtils.dipToPx(AppContext.getContext(), 4.0F);
        // Dashes are 8dp drawn and 4dp gaps.
        DashPathEffect effect = new DashPathEffect(new float[]{onInterval, offInterval}, 0.0F);
        handlePaint.setPathEffect(effect);
        // Shadow radius equals the stroke width and is offset by half of it in x and y.
        handlePaint.setShadowLayer((float) sWith, (float) (sWith / 2), (float) (sWith / 2), -12105913);

        displayMatrix = new Matrix();

        stretcher = new Stretch();

        // Starts progress at the neutral value for the mode.
        updateProgressForMode();

        handlesVisible = true;
    }

    /**
     * A repeat of the current value is ignored. This expects setupLayout to have created the
     * handles and setOriginalBitmap to have set sourceBitmap.
     */
    public void setProgress(int progress) {
        if (progress != this.progress) {
            if (mode == MODE_WARP) {
                this.warpBreast(progress);
            } else {
                this.shiftBreast(progress);
            }
        }
    }

    /**
     * At progress 0 it shows sourceBitmap again with no task; otherwise it warps a fresh mutable
     * copy in the background.
     */
    private void warpBreast(final int progress) {
        if (progress == 0) {
            currentBitmap = sourceBitmap;
            // setImageBitmap stores a new copy as currentBitmap, so any task still running finds
            // its target no longer current.
            setImageBitmap(currentBitmap);
            this.progress = 0;
            return;
        }


        // A new currentBitmap for each call is what lets an older task see that it has been
        // replaced.
        currentBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        final Bitmap target = currentBitmap;

        // Maps progress 1..100 linearly onto about 0.0005..0.8; for example 50 gives 50 * 0.7995 /
        // 100 + 0.0005 = 0.40025, and 100 gives 0.8.
        final float strength = (progress * (0.8f - 5.0E-4f) / 100.0f) + 5.0E-4f;


        (new AsyncTask() {
            @Override
            public Object doInBackground(Object[] objects) {
                // Tasks take turns on the shared stretcher, each on its own copy.
                synchronized (stretcher) {
                    // Loads the target's pixels into the stretcher before any handle is processed.
                    stretcher.createWarp(target, target.getWidth(), target.getHeight());
                    return this.computeWarp(objects);
                }
            }


            @Override
            public void onPostExecute(Object o) {
                this.applyResult((Bitmap) o);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                if (editListener != null) {
                    editListener.onEditStart();
                }
            }

            // Converts each visible handle's view position to bitmap pixels by subtracting the
            // display rect origin, multiplying by scaleX or scaleY and dividing by the zoom scale.
            // With the handle at x=500, left=100, scaleX=2 and scale 1, that gives 800. The radius
            // is halved and converted the same way. Each warp starts, updates and ends at the same
            // point, and pixels keeps the array from the last endWarp. The close toggles never
            // hide both handles, so at least one branch runs.
            protected Bitmap computeWarp(Object... params) {
                int[] pixels = new int[0];

                RectF imageDisplayRect = photoViewAttacher.getDisplayRect();
                float imageScale = photoViewAttacher.getScale();

                if (leftHandle.isVisible()) {
                    float tx;
                    float ty;
                    int warpY;
                    float warpX;
                    float radius = (float) ((int) (leftHandle.radius * scaleX / imageScale / 2.0F));
                    tx = (leftHandle.centerX - imageDisplayRect.left) * scaleX / imageScale;
                    ty = (leftHandle.centerY - imageDisplayRect.top) * scaleY / imageScale;
                    warpX = (float) ((int) (tx));
                    warpY = (int) (ty);
                    stretcher.beginWarp(1, (int) radius, (int) warpX, warpY);
                    stretcher.setStrength(strength);
                    stretcher.updateWarp((int) warpX, warpY);
                    pixels = stretcher.endWarp((int) (warpX), warpY);
                }

                if (rightHandle.isVisible()) {
                    float centerX2;
                    float centerY2;
                    float radius2 = (float) ((int) (rightHandle.radius * scaleX / imageScale / 2.0F));
                    centerX2 = (rightHandle.centerX - imageDisplayRect.left) * scaleX / imageScale;
                    centerY2 = (rightHandle.centerY - imageDisplayRect.top) * scaleY / imageScale;
                    stretcher.beginWarp(1, (int) radius2, (int) centerX2, (int) centerY2);
                    stretcher.setStrength(strength);
                    stretcher.updateWarp((int) centerX2, (int) centerY2);
                    pixels = stretcher.endWarp((int) centerX2, (int) centerY2);

                }

                // Releases the stretcher's working state once both handles are done; setPixels
                // then writes bitmapWidth x bitmapHeight pixels back into the copy.
                stretcher.releaseWarp();
                if (target != null && !target.isRecycled()) {
                    target.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
                }

                return target;
            }

            // Reports the end of editing even when the result is dropped as stale.
            protected void applyResult(Bitmap bitmap) {
                super.onPostExecute(bitmap);

                if (editListener != null) {
                    editListener.onEditFinish();
                }

                // A result that a later move or a return to neutral replaced is not shown.
                if (bitmap != null && !bitmap.isRecycled() && bitmap == currentBitmap) {
                    setImageBitmap(bitmap);

                }
            }
        }).executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
        // Progress is recorded at once, before the task finishes, so a repeat of the same value is
        // ignored while the task runs.
        this.progress = progress;
    }


    /**
     * At 50 it shows sourceBitmap again; otherwise the task receives progress - 50, which ranges
     * from -50 to 50, and shifts pixels on a fresh copy.
     */
    private void shiftBreast(final int progress) {

        if (progress == 50) {
            currentBitmap = sourceBitmap;
            setImageBitmap(currentBitmap);
            this.progress = 50;
            return;
        }


        currentBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        final Bitmap target = currentBitmap;


        (new AsyncTask() {
            @Override
            public Object doInBackground(Object[] objects) {
                synchronized (stretcher) {
                    stretcher.createWarp(target, target.getWidth(), target.getHeight());
                    return this.computeShift(objects);
                }
            }


            @Override
            public void onPostExecute(Object o) {
                this.applyResult((Bitmap) o);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                if (editListener != null) {
                    editListener.onEditStart();
                }
            }

            // Each handle's warp starts at its centre in bitmap pixels and ends at a point moved
            // by warp along the handle's angle. warp is in view pixels: 75 becomes 25, giving
            // warpStep * 25 / 50 = 10dp. With a positive value the left end point moves against
            // the angle and the right one moves with it, so at angle 0 they move apart; negative
            // values reverse both.
            protected Bitmap computeShift(Object... params) {
                int progress = (Integer) params[0];

                int min = 0;
                float warp = warpStep * (float) Math.abs(progress) / 50.0F;
                int strength = 0;
                int[] pixels = new int[0];

                RectF imageDisplayRect = photoViewAttacher.getDisplayRect();
                float imageScale = photoViewAttacher.getScale();
                if (leftHandle.isVisible()) {
                    float tx;
                    float ty;
                    int warpY, warpX;
                    float radius = (float) ((int) (leftHandle.radius * scaleX / imageScale / 2.0F));
                    tx = (leftHandle.centerX - imageDisplayRect.left) * scaleX / imageScale;
                    ty = (leftHandle.centerY - imageDisplayRect.top) * scaleY / imageScale;
                    warpX = (int) (tx);
                    warpY = (int) (ty);
                    stretcher.beginWarp(0, (int) radius, warpX, warpY);
                    double angle = leftHandle.getAngle();
                    // Converts the handle angle from degrees to radians.
                    double anglePi = 3.141592653589793d * angle;
                    double halfTurn = 180.0d;

                    float rad = (float) (anglePi / halfTurn);

                    if (progress > 0) {
                        double distance = (double) warp;
                        double cos = Math.cos((double) rad);
                        // The (int) cast truncates toward zero, so displacements under one pixel
                        // along an axis have no effect.
                        warpX = warpX - ((int) (distance * cos));
                        double sin = Math.sin((double) rad);
                        warpY = warpY - ((int) (distance * sin));
                    } else {
                        double distance = (double) warp;
                        double cos = Math.cos((double) rad);
                        warpX = warpX + ((int) (cos * distance));
                        double sin = Math.sin((double) rad);
                        warpY = warpY + ((int) (distance * sin));
                    }

                    stretcher.updateWarp(warpX, warpY);
                    pixels = stretcher.endWarp(warpX, warpY);
                }

                if (rightHandle.isVisible()) {
                    float centerX2;
                    float centerY2;
                    float radius2 = (float) ((int) (rightHandle.radius * scaleX / imageScale / 2.0F));
                    centerX2 = (rightHandle.centerX - imageDisplayRect.left) * scaleX / imageScale;
                    centerY2 = (rightHandle.centerY - imageDisplayRect.top) * scaleY / imageScale;
                    // Here min and strength hold the right handle's end point x and y, not a
                    // minimum or a strength.
                    min = (int) (centerX2);
                    strength = (int) (centerY2);
                    stretcher.beginWarp(0, (int) radius2, min, strength);
                    double angleDegrees = rightHandle.getAngle();
                    double anglePi = 3.141592653589793d * angleDegrees;
                    double halfTurn = 180.0d;
                    float rad = (float) (anglePi / halfTurn);

                    if (progress > 0) {
                        double distance = (double) warp;
                        double cos = Math.cos((double) rad);
                        min += (int) (cos * distance);
                        double sin = Math.sin((double) rad);
                        strength += (int) (distance * sin);
                    } else {
                        double distance = (double) warp;
                        double cos = Math.cos((double) rad);
                        min -= (int) (cos * distance);
                        double sin = Math.sin((double) rad);
                        strength -= (int) (distance * sin);
                    }

                    stretcher.updateWarp(min, strength);
                    pixels = stretcher.endWarp(min, strength);
                }

                stretcher.releaseWarp();
                // As in the warp task, the buffer from the last endWarp replaces the copy's
                // pixels.
                target.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
                return target;
            }

            protected void applyResult(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (editListener != null) {
                    editListener.onEditFinish();
                }

                // A result is shown only if no later call has replaced currentBitmap.
                if (bitmap == currentBitmap) {
                    setImageBitmap(bitmap);
                }
            }
        }).executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, progress - 50);
        this.progress = progress;
    }

    public void setBreastViewListener(OnEditListener listener) {
        this.editListener = listener;
    }

    /**
     * Sets both the original and the editing base to the same reference without changing what is
     * displayed.
     */
    public void setOriginalBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
        sourceBitmap = originalBitmap;
    }

    /**
     * Shows the bitmap, then keeps a mutable copy as currentBitmap, so currentBitmap is never the
     * object passed in unless it is null. Layout is redone (initialized cleared) when there was no
     * current image, the new one is null, or it is a different object of a different size; a
     * same-size swap keeps the handles where they are. The attacher is refreshed only when
     * updateAttacher is true, and setImageBitmap passes false.
     */
    public void setBitmapInternal(Bitmap bitmap, boolean updateAttacher) {
        super.setImageBitmap(bitmap);
        if (this.currentBitmap == null ||
                (bitmap == null || this.currentBitmap != bitmap && (
                        this.currentBitmap.getWidth() != bitmap.getWidth() ||
                                this.currentBitmap.getHeight() != bitmap.getHeight()))) {
            this.initialized = false;
        }
        if (bitmap != null) {
            this.currentBitmap = bitmap.copy(bitmap.getConfig(), true);
        } else {
            this.currentBitmap = bitmap;
        }
        if (updateAttacher) {
            if (this.photoViewAttacher != null) {
                this.photoViewAttacher.update();
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.setBitmapInternal(bitmap, false);
    }

    /**
     * viewRect is refreshed on every layout, but handles are built only once per initialization
     * and only when a usable bitmap exists.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewRect = new RectF(0, 0, right - left, bottom - top);

        if (!initialized) {
            if (currentBitmap != null &&
                    !currentBitmap.isRecycled()) {
                setupLayout();
            }
        }
    }


    /**
     * Needs viewRect from onLayout and a drawable. It derives the bitmap-to-view scale from the
     * drawable's intrinsic size over fitRect and creates new handles, which discards any earlier
     * handle positions.
     */
    public void setupLayout() {

        if (!initialized) {

            computeFitRect(viewRect);

            imageRect = new RectF(0, 0, this.getDrawable().getIntrinsicWidth(), this.getDrawable().getIntrinsicHeight());

            bitmapWidth = (int) imageRect.width();
            bitmapHeight = (int) imageRect.height();

            scaleX = imageRect.width() / fitRect.width();
            scaleY = imageRect.height() / fitRect.height();


            createHandles();
            initialized = true;

            invalidate();


        }

    }

    /**
     * Warp circles sit 44dp left and right of the view centre with radius minHandleSpan; shift
     * rectangles sit 42dp out. Side 1 or 2 decides which corners carry the icons.
     */
    private void createHandles() {
        if (mode == MODE_WARP) {
            float fingerToCenter = DensityUtils.dpToPx(44.0F);
            leftHandle = new Handle(viewRect.centerX() - fingerToCenter, viewRect.centerY(), minHandleSpan, 1);
            rightHandle = new Handle(viewRect.centerX() + fingerToCenter, viewRect.centerY(), minHandleSpan, 2);
        } else {
            float fingerToCenter = DensityUtils.dpToPx(42.0F);
            leftHandle = new Handle(viewRect.centerX() - fingerToCenter, viewRect.centerY(), 1);
            rightHandle = new Handle(viewRect.centerX() + fingerToCenter, viewRect.centerY(), 2);
        }
    }

    /**
     * Fits the bitmap inside viewRect, keeping aspect ratio, and centres it. For a 2000x1000 image
     * in a 1000x1500 view, 2.0 > 0.67, so width limits: height = 1000 / 2000 * 1000 = 500, and the
     * top border is (1500 - 500) / 2 = 500, giving (0, 500, 1000, 1000).
     */
    private void computeFitRect(RectF viewRect) {
        fitRect = new RectF();

        float displayWidth;
        float displayHeight;

        float imageWidth = (float) currentBitmap.getWidth();
        float imageHeight = (float) currentBitmap.getHeight();
        float viewWidth = viewRect.width();
        float viewHeight = viewRect.height();
        if (imageWidth / imageHeight > viewWidth / viewHeight) {
            displayHeight = viewWidth / imageWidth * imageHeight;
            displayWidth = viewWidth;
        } else {
            displayWidth = imageWidth * (viewHeight / imageHeight);
            displayHeight = viewHeight;
        }

        float widthBorder = (viewWidth - displayWidth) / 2.0F;
        float heightBorder = (viewHeight - displayHeight) / 2.0F;
        fitRect.left = widthBorder + viewRect.left;
        fitRect.top = heightBorder + viewRect.top;
        fitRect.right = fitRect.left + displayWidth;
        fitRect.bottom = fitRect.top + displayHeight;

    }


    /**
     * The image is drawn by super; the handles are drawn on top, clipped to the last display rect.
     * The right handle is drawn first so the left one covers it where they overlap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initialized || currentBitmap == null ||
                currentBitmap.isRecycled()) return;

        canvas.clipRect(clipRect);

        if (handlesVisible) {

            rightHandle.drawHandle(canvas);
            leftHandle.drawHandle(canvas);

        }


    }

    /**
     * Masked actions: 0 down, 1 up, 3 cancel, 6 pointer up, 2 move, 5 pointer down. On a down,
     * each visible handle is tested in the order close icon, zoom icon, body, left before right.
     * The touch point is first mapped through the handle's inverse rotation, so the unrotated
     * rects still match a rotated handle. A miss gives touchMode 0, and image gestures then go to
     * the attacher.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.initialized ||
                this.currentBitmap == null ||
                this.currentBitmap.isRecycled()) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();

        Matrix rotMatrix;
        switch (action & 0xff) {
            case 0:
                if (event.getPointerCount() == 1) {

                    touchX = event.getX();
                    touchY = event.getY();

                    dragging = true;
                    tapped = false;


                    float[] pos = new float[2];
                    boolean leftHandleVisible = this.leftHandle.isVisible();
                    if (handlesVisible && leftHandleVisible) {

                        rotMatrix = this.leftHandle.getRotationMatrix();
                        float[] touch = new float[]{this.touchX, this.touchY};

                        rotMatrix.mapPoints(pos, touch);

                        if (this.leftHandle.getCloseHitRect().contains(pos[0], pos[1])) {
                            this.leftSelected = true;
                            touchMode = 7;
                            return true;
                        }

                        if (leftHandle.getZoomHitRect().contains(pos[0], pos[1])) {
                            touchMode = 5;
                            return true;
                        }

                        if (leftHandle.getBounds().contains(pos[0], pos[1])) {
                            touchMode = 1;
                            return true;
                        }
                    }

                    boolean rightHandleVisible = this.rightHandle.isVisible();
                    if (handlesVisible && rightHandleVisible) {

                        float[] pos2 = new float[2];

                        this.rightHandle.getRotationMatrix().mapPoints(pos2, new float[]{this.touchX, this.touchY});

                        if (this.rightHandle.getCloseHitRect().contains(pos2[0], pos2[1])) {
                            this.rightSelected = true;
                            touchMode = 7;
                            return true;
                        }
                        if (rightHandle.getZoomHitRect().contains(pos2[0], pos2[1])) {
                            touchMode = 6;
                            return true;
                        }
                        if (rightHandle.getBounds().contains(pos2[0], pos2[1])) {
                            touchMode = 2;
                            return true;
                        }
                    }

                    // A press on empty image while handles show is a candidate tap that hides them
                    // on release.
                    if (handlesVisible) {
                        tapped = true;
                    }

                    handlesVisible = true;
                    touchMode = 0;
                    this.photoViewAttacher.onTouch(this, event);
                    return true;
                }


                return super.onTouchEvent(event);
            // Pointer up ends the gesture the same way as up and cancel. A close-icon tap hides
            // that handle and marks the other selected; a tap on the selected handle's icon, which
            // then draws the add icon, shows the hidden one again. This keeps at least one handle
            // visible.
            case 1:
            case 3:
            case 6:
                if (touchMode == 0) {
                    this.photoViewAttacher.onTouch(this, event);
                }

                if (leftSelected) {
                    if (leftHandle.isSelected()) {
                        rightHandle.setVisible(true);
                        this.leftHandle.setSelected(false);
                    } else {
                        leftHandle.setVisible(false);
                        rightHandle.setSelected(true);
                    }
                    leftSelected = false;
                } else if (rightSelected) {
                    if (rightHandle.isSelected()) {
                        leftHandle.setVisible(true);
                        rightHandle.setSelected(false);
                    } else {

                        rightHandle.setVisible(false);
                        leftHandle.setSelected(true);

                    }
                    rightSelected = false;
                }
                // After a move or twist of a handle, even a tap on its body, the current image
                // becomes the base and progress returns to neutral, so the next slider change
                // builds on this edit. Pinch modes 3 and 4 and the close icon do not commit.
                if (touchMode == 2 || touchMode == 1 || touchMode == 5 ||
                        touchMode == 6) {
                    sourceBitmap = currentBitmap;
                    updateProgressForMode();

                    if (editListener != null) {
                        editListener.onEditCommit();
                    }

                }
                if (tapped) {
                    if (handlesVisible) {
                        handlesVisible = false;
                    }
                }

                dragging = false;
                // After the redraw, control falls through to default and the event is also passed
                // to super.
                refresh();
            default:
                break;
            // Image moves go to the attacher only when no handle is active. A two-finger pinch on
            // a handle waits for the span to change by more than the slop. Rotation is then
            // wrapped into -180..180, so going from 170° to -175° becomes -345 + 360 = 15°. scale
            // is the span ratio since the last event, and rotateBy changes the angle only when
            // mode is 2.
            case 2:
                if (touchMode == 0) {
                    this.photoViewAttacher.onTouch(this, event);
                }

                if (event.getPointerCount() > 1) {
                    if (touchMode == 4 || touchMode == 3) {
                        float span = this.getSpan(event);
                        if (!this.dragging || (double) Math.abs(span - lastSpan) > touchSlop) {
                            this.dragging = false;
                            this.tapped = false;
                            this.leftSelected = false;
                            this.rightSelected = false;
                            float rotation = this.getAngle(event) - lastAngle;
                            if (rotation > 180) {
                                rotation -= 360;
                            } else if (rotation < -180) {
                                rotation += 360;
                            }
                            float scale = span / lastSpan;
                            if (this.touchMode == 3) {
                                leftHandle.rotateBy(rotation);
                                leftHandle.scaleBy(scale);
                                refresh();
                            } else if (this.touchMode == 4) {
                                rightHandle.rotateBy(rotation);
                                rightHandle.scaleBy(scale);
                                refresh();
                            }

                            this.lastAngle = this.getAngle(event);
                            this.lastSpan = span;
                            return true;
                        }

                        return super.onTouchEvent(event);
                    }
                }

                // Single-finger moves use pointer 0. Once the slop is passed, dragging stays
                // false, so every later move applies a delta from the previous point, and touchX
                // and touchY are updated each time.
                float x = event.getX();
                float y = event.getY();
                float dx = x - touchX;
                float dy = y - touchY;
                if (!this.dragging ||
                        (double) Math.abs(dx) > touchSlop ||
                        (double) Math.abs(dy) > touchSlop) {
                    this.dragging = false;
                    this.tapped = false;
                    this.leftSelected = false;
                    this.rightSelected = false;
                    if (this.touchMode == 1) {
                        leftHandle.moveBy(dx, dy);
                        refresh();
                    } else if (this.touchMode == 5) {
                        // Twisting compares the previous and current finger positions against the
                        // handle centre.
                        leftHandle.twistBy(touchX, touchY, x, y);
                        refresh();
                    } else if (this.touchMode == 2) {
                        rightHandle.moveBy(dx, dy);
                        refresh();
                    } else if (this.touchMode == 6) {
                        rightHandle.twistBy(touchX, touchY, x, y);
                        refresh();
                    }

                    touchX = x;
                    touchY = y;
                    break;
                }

                return super.onTouchEvent(event);

            // A second finger starts a pinch on whichever handle's body holds the first pointer;
            // icons are not tested here. dragging is reset so the span must pass the slop before
            // scaling starts. handlesVisible is set just before the checks, so only handle
            // visibility decides the target.
            case 0x0005:
                lastSpan = this.getSpan(event);
                lastAngle = this.getAngle(event);
                float[] mapped = new float[2];
                this.dragging = true;
                this.tapped = false;
                this.handlesVisible = true;

                if (this.handlesVisible && this.leftHandle.isVisible()) {
                    rotMatrix = this.leftHandle.getRotationMatrix();
                    float[] firstPointer = new float[]{event.getX(0), event.getY(0)};
                    rotMatrix.mapPoints(mapped, firstPointer);
                    if (this.leftHandle.getBounds().contains(mapped[0], mapped[1])) {
                        this.touchMode = 3;
                        return true;
                    }
                }

                if (this.handlesVisible &&
                        this.rightHandle.isVisible()) {
                    float[] firstPointer = new float[]{event.getX(0),
                            event.getY(0)};
                    this.rightHandle.getRotationMatrix().mapPoints(mapped, firstPointer);
                    if (this.rightHandle.getBounds().contains(mapped[0], mapped[1])) {
                        this.touchMode = 4;
                        return true;
                    }
                }

                // A pinch away from the handles goes to the attacher for zooming.
                this.touchMode = 0;
                this.photoViewAttacher.onTouch(this, event);
                return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Only schedules a redraw; the bitmap is recomputed by setProgress, not here.
     */
    private void refresh() {
        invalidate();
    }

    /**
     * Euclidean distance between pointers 0 and 1; points 3px and 4px apart on the axes give 5.
     */
    private float getSpan(MotionEvent event) {
        float sx = event.getX(0) - event.getX(1);
        float sy = event.getY(0) - event.getY(1);
        float span = (float) Math.sqrt(sx * sx + sy * sy);
        return span;
    }

    /**
     * Direction from pointer 1 to pointer 0 in degrees, from -180 to 180 as atan2 returns it.
     */
    private float getAngle(MotionEvent event) {
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        return (float) angle;
    }


    /**
     * Displays the original through super, leaving currentBitmap and the layout state untouched,
     * so reapplyCurrent can switch back.
     */
    public void showOriginal() {
        super.setImageBitmap(this.originalBitmap);
    }

    /**
     * Goes through setImageBitmap, which stores yet another copy as currentBitmap.
     */
    public void reapplyCurrent() {
        setImageBitmap(this.currentBitmap);
    }

    /**
     * Falls back to the original when no edited image exists.
     */
    public Bitmap getCurBitmap() {
        return (this.currentBitmap != null) ? this.currentBitmap : this.originalBitmap;
    }

    /**
     * Drops the original and clears the image, which clears initialized. It then resets progress
     * and puts the handles back where createHandles places them, visible and unselected with angle
     * 0. It needs handles and viewRect from an earlier setupLayout; sourceBitmap is not cleared.
     */
    public void resetEditing() {
        originalBitmap = null;
        setImageBitmap(null);

        updateProgressForMode();

        float fingerToCenter;
        if (mode == 1) {
            fingerToCenter = DensityUtils.dpToPx(44.0F);
            leftHandle.setPosition(viewRect.centerX() - fingerToCenter, viewRect.centerY(), minHandleSpan);
            rightHandle.setPosition(viewRect.centerX() + fingerToCenter, viewRect.centerY(), minHandleSpan);
        } else {
            fingerToCenter = DensityUtils.dpToPx(42.0F);
            leftHandle.resetPosition(viewRect.centerX() - fingerToCenter, viewRect.centerY());
            rightHandle.resetPosition(viewRect.centerX() + fingerToCenter, viewRect.centerY());
        }

        handlesVisible = true;

    }

    /**
     * Neutral progress: 0 in warp mode, 50 otherwise.
     */
    private void updateProgressForMode() {

        if (this.mode == 1) {
            this.progress = 0;
        } else {
            this.progress = 50;
        }

    }

    /**
     * Both this and setRotationTo set an absolute rotation on the attacher.
     */
    public void setPhotoViewRotation(float rotationDegree) {
        this.photoViewAttacher.setRotationTo(rotationDegree);
    }

    public void setRotationTo(float rotationDegree) {
        this.photoViewAttacher.setRotationTo(rotationDegree);
    }

    public void setRotationBy(float rotationDegree) {
        this.photoViewAttacher.setRotationBy(rotationDegree);
    }

    public RectF getDisplayRect() {
        return this.photoViewAttacher.getDisplayRect();
    }

    public Matrix getDisplayMatrix() {
        return this.photoViewAttacher.getDisplayMatrix();
    }

    @Deprecated
    public float getMinScale() {
        return this.getMinimumScale();
    }

    public float getMinimumScale() {
        return this.photoViewAttacher.getMinimumScale();
    }

    @Deprecated
    public float getMidScale() {
        return this.getMediumScale();
    }

    public float getMediumScale() {
        return this.photoViewAttacher.getMediumScale();
    }

    @Deprecated
    public float getMaxScale() {
        return this.getMaximumScale();
    }

    public float getMaximumScale() {
        return this.photoViewAttacher.getMaximumScale();
    }

    public float getScale() {
        return this.photoViewAttacher.getScale();
    }

    @Override
    public ScaleType getScaleType() {
        return this.photoViewAttacher.getScaleType();
    }

    public void setAllowParentInterceptOnEdge(boolean allowParentIntercept) {
        this.photoViewAttacher.setAllowParentInterceptOnEdge(allowParentIntercept);
    }

    @Deprecated
    public void setMinScale(float minScale) {
        this.setMinimumScale(minScale);
    }

    public void setMinimumScale(float minimumScale) {
        this.photoViewAttacher.setMinimumScale(minimumScale);
    }

    @Deprecated
    public void setMidScale(float midScale) {
        this.setMediumScale(midScale);
    }

    public void setMediumScale(float mediumScale) {
        this.photoViewAttacher.setMediumScale(mediumScale);
    }

    @Deprecated
    public void setMaxScale(float maxScale) {
        this.setMaximumScale(maxScale);
    }

    public void setMaximumScale(float maximumScale) {
        this.photoViewAttacher.setMaximumScale(maximumScale);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (null != this.photoViewAttacher) {
            this.photoViewAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (null != this.photoViewAttacher) {
            this.photoViewAttacher.update();
        }
    }

    public void setOnMatrixChangeListener(ZoomAttacher.MatrixChangeCallback listener) {
        this.photoViewAttacher.setOnMatrixChangeListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        this.photoViewAttacher.setOnLongClickListener(listener);
    }

    public void setOnPhotoTapListener(ZoomAttacher.PhotoTapCallback listener) {
        this.photoViewAttacher.setOnPhotoTapListener(listener);
    }

    public ZoomAttacher.PhotoTapCallback getOnPhotoTapListener() {
        return this.photoViewAttacher.getOnPhotoTapListener();
    }

    public void setOnViewTapListener(ZoomAttacher.ViewTapCallback listener) {
        this.photoViewAttacher.setOnViewTapListener(listener);
    }

    public ZoomAttacher.ViewTapCallback getOnViewTapListener() {
        return this.photoViewAttacher.getOnViewTapListener();
    }

    public void setScale(float scale) {
        this.photoViewAttacher.setScale(scale);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (null != this.photoViewAttacher) {
            this.photoViewAttacher.setScaleType(scaleType);
        }
    }

    public void setZoomable(boolean zoomable) {
        this.photoViewAttacher.setZoomable(zoomable);
    }

    public Bitmap getVisibleRectangleBitmap() {
        return this.photoViewAttacher.getVisibleRectangleBitmap();
    }

    public void setZoomTransitionDuration(int milliseconds) {
        this.photoViewAttacher.setZoomTransitionDuration(milliseconds);
    }

    public ZoomableImage getIPhotoViewImplementation() {
        return this.photoViewAttacher;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        this.photoViewAttacher.setOnDoubleTapListener(onDoubleTapListener);
    }

    public float getBaseScale() {
        return this.photoViewAttacher.getBaseScale();
    }

    /**
     * Called from the matrix callback after initialization, with the image matrix and the shared
     * scratch matrix.
     */
    private void syncHandles() {
        if (this.leftHandle != null) {
            leftHandle.syncWithImage(imageRect, this.fitRect, this.getImageMatrix(), this.displayMatrix, this.viewRect);
        }

        if (this.rightHandle != null) {
            rightHandle.syncWithImage(imageRect,this.fitRect, this.getImageMatrix(), this.displayMatrix, this.viewRect);
        }

    }

    /**
     * onEditStart fires before a background edit, onEditFinish when its result is delivered, stale
     * or not, and onEditCommit when a handle gesture ends and the result becomes the base.
     */
    public interface OnEditListener {
        void onEditStart();

        void onEditCommit();

        void onEditFinish();
    }

    /**
     * One on-screen handle in view coordinates. bounds is used for hit tests and drawing, and
     * centerX, centerY and radius are derived from it after each change. The close and zoom icon
     * rects are rebuilt by updateHitRects whenever bounds changes.
     */
    class Handle {

        private float centerX;
        private float centerY;
        private float radius;
        private int side;
        private RectF bounds;
        private Drawable closeIcon;
        private Drawable zoomIcon;
        private Drawable addIcon;
        private Drawable scopeIcon;
        private RectF closeHitRect;
        private RectF zoomHitRect;
        private boolean selected;
        private boolean visible;
        private float angle;
        private Matrix rotateMatrix;
        private Matrix savedMatrix;
        private RectF tmpRect;


        /**
         * Circle handle for warp mode: bounds is a square of side 2 * radius around the centre.
         */
        public Handle(float centerX, float centerY, float radius, int side) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            this.side = side;
            this.bounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            Resources res = AppContext.getContext().getResources();

            closeIcon = res.getDrawable(R.drawable.close_emoji);
            if (this.side == 1) {
                zoomIcon = res.getDrawable(R.drawable.boom_zoom_left);
            } else {
                zoomIcon = res.getDrawable(R.drawable.boom_zoom_right);
            }
            addIcon = res.getDrawable(R.drawable.boom_add);

            this.selected = false;
            this.visible = true;
            this.angle = 0.0F;
            this.rotateMatrix = new Matrix();
            closeHitRect = new RectF();
            zoomHitRect = new RectF();
            this.tmpRect = new RectF();
            this.updateHitRects();
        }


        /**
         * Rectangle handle for shift mode, 68dp by 140dp. The radius is set to the half height, so
         * computeShift uses 70dp, halved and converted, as the warp radius.
         */
        public Handle(float centerX, float centerY, int side) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.side = side;
            radius = halfHandleHeight;
            this.bounds = new RectF(centerX - halfHandleWidth, centerY - halfHandleHeight, centerX + halfHandleWidth, centerY + halfHandleHeight);
            Resources res = AppContext.getContext().getResources();

            closeIcon = res.getDrawable(R.drawable.close_emoji);
            if (side == 1) {
                zoomIcon = res.getDrawable(R.drawable.boom_zoom_left);
                scopeIcon = res.getDrawable(R.drawable.boom_scope_left);
            } else {
                zoomIcon = res.getDrawable(R.drawable.boom_zoom_right);
                scopeIcon = res.getDrawable(R.drawable.boom_scope_right);
            }
            addIcon = res.getDrawable(R.drawable.boom_add);

            this.selected = false;
            this.visible = true;
            this.angle = 0.0F;
            this.rotateMatrix = new Matrix();
            closeHitRect = new RectF();
            zoomHitRect = new RectF();
            this.tmpRect = new RectF();
            this.updateHitRects();
        }

        /**
         * In warp mode the icons sit on the circle at 45°: close at upper left and zoom at lower
         * left for side 1, upper right and lower right for side 2. In rect mode they sit on the
         * matching corners of bounds. Both rects are unrotated; touch points are unrotated before
         * testing.
         */
        private void updateHitRects() {
            float x;
            float y;
            if (BreastView.this.mode == 1) {
                if (this.side == 1) {
                    float offset = radius * diagonalFactor;
                    x = centerX - offset;
                    y = centerY - offset;
                    closeHitRect.set(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize);
                    x = centerX - offset;
                    y = centerY + offset;
                    zoomHitRect.set(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize);
                } else if (this.side == 2) {
                    float offset = radius * diagonalFactor;
                    x = centerX + offset;
                    y = centerY - offset;
                    closeHitRect.set(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize);
                    x = centerX + offset;
                    y = centerY + offset;
                    zoomHitRect.set(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize);
                }
            } else if (this.side == 1) {
                x = bounds.left;
                y = bounds.top;
                closeHitRect.set(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize);
                x = bounds.left;
                y = bounds.bottom;
                zoomHitRect.set(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize);
            } else if (this.side == 2) {
                x = bounds.right;
                y = bounds.top;
                closeHitRect.set(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize);
                x = bounds.right;
                y = bounds.bottom;
                zoomHitRect.set(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize);
            }

        }

        /**
         * Hidden handles draw nothing. A selected handle draws the add icon in the close slot.
         * Rect handles are drawn on a canvas rotated by angle around the bounds centre and
         * restored afterwards.
         */
        public void drawHandle(Canvas canvas) {

            if (!this.visible) {
                return;
            }
            if (BreastView.this.mode == 1) {
                canvas.drawCircle(this.centerX, this.centerY, this.radius, BreastView.this.handlePaint);
                if (this.selected) {
                    this.addIcon.setBounds((int) this.closeHitRect.left, (int) this.closeHitRect.top, (int) this.closeHitRect.right, (int) this.closeHitRect.bottom);
                    this.addIcon.draw(canvas);
                } else {
                    this.closeIcon.setBounds((int) this.closeHitRect.left, (int) this.closeHitRect.top, (int) this.closeHitRect.right, (int) this.closeHitRect.bottom);
                    this.closeIcon.draw(canvas);
                }

                this.zoomIcon.setBounds((int) this.zoomHitRect.left, (int) this.zoomHitRect.top, (int) this.zoomHitRect.right, (int) this.zoomHitRect.bottom);
                this.zoomIcon.draw(canvas);
            } else {
                int saved = canvas.save();
                canvas.rotate(this.angle, this.bounds.centerX(), this.bounds.centerY());
                canvas.drawRect(this.bounds, BreastView.this.handlePaint);
                this.scopeIcon.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
                this.scopeIcon.draw(canvas);
                if (this.selected) {
                    this.addIcon.setBounds((int) this.closeHitRect.left, (int) this.closeHitRect.top, (int) this.closeHitRect.right, (int) this.closeHitRect.bottom);
                    this.addIcon.draw(canvas);

                } else {
                    this.closeIcon.setBounds((int) this.closeHitRect.left, (int) this.closeHitRect.top, (int) this.closeHitRect.right, (int) this.closeHitRect.bottom);
                    this.closeIcon.draw(canvas);
                }
                this.zoomIcon.setBounds((int) this.zoomHitRect.left, (int) this.zoomHitRect.top, (int) this.zoomHitRect.right, (int) this.zoomHitRect.bottom);
                this.zoomIcon.draw(canvas);

                canvas.restoreToCount(saved);
            }


        }

        /**
         * Only mode 2 rotates, and the angle is clamped to ±90°; 80 + 20 gives 90.
         */
        public void rotateBy(float degrees) {

            if (BreastView.this.mode == 2) {
                this.angle += degrees;
                if (this.angle > 90.0F) {
                    this.angle = 90.0F;
                } else if (this.angle < -90.0F) {
                    this.angle = -90.0F;
                }

            }

        }

        /**
         * Scales bounds around their centre, keeping the aspect ratio. The result is kept only if
         * its width over the zoom scale lies within minSpan..maxSpan; otherwise the handle is left
         * as it was.
         */
        public void scaleBy(float scale) {

            Matrix m = new Matrix();
            m.setScale(scale, scale, this.bounds.centerX(), this.bounds.centerY());
            RectF scaledBounds = new RectF();
            m.mapRect(scaledBounds, this.bounds);

            if (((scaledBounds.width() / BreastView.this.photoViewAttacher.getScale() >= minSpan) &&
                    scaledBounds.width() / BreastView.this.photoViewAttacher.getScale() <= maxSpan)) {
                this.bounds = scaledBounds;
                this.centerX = this.bounds.centerX();
                this.centerY = this.bounds.centerY();
                this.radius = this.bounds.height() / 2;
                this.updateHitRects();

            }

        }

        /**
         * No limit keeps the handle inside the image or the view.
         */
        public void moveBy(float dx, float dy) {
            this.bounds.offset(dx, dy);
            this.centerX = this.bounds.centerX();
            this.centerY = this.bounds.centerY();
            this.radius = this.bounds.height() / 2.0F;
            this.updateHitRects();
        }

        /**
         * Dragging the zoom icon both resizes and turns the handle. scale is the ratio of the
         * finger's new and old distance from the centre, so moving from 100px to 120px gives 1.2.
         * Each angle is measured against a point one pixel right of the centre and negated when
         * getQuadrant reports 1 or 2; their difference is the rotation.
         */
        public void twistBy(float x0, float y0, float x1, float y1) {
            float cx = this.bounds.centerX();
            float cy = this.bounds.centerY();
            float dx0 = x0 - cx;
            float dy0 = y0 - cy;
            double r0 = Math.sqrt(dx0 * dx0 + dy0 * dy0);
            float dx1 = x1 - cx;
            float dy1 = y1 - cy;
            double r1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
            float scale = (float) (r1 / r0);
            float zeroX = cx + 1.0F;
            float zeroY = cy;
            double angle0 = GeometryUtils.angleBetweenPoints(cx, cy, x0, y0, zeroX, zeroY);
            double angle1 = GeometryUtils.angleBetweenPoints(cx, cy, x1, y1, zeroX, zeroY);
            int quadrant0 = GeometryUtils.getQuadrant(dx0, dy0);
            int quadrant1 = GeometryUtils.getQuadrant(dx1, dy1);
            if (quadrant0 == 1 || quadrant0 == 2) {
                angle0 = -angle0;
            }

            if (quadrant1 == 1 || quadrant1 == 2) {
                angle1 = -angle1;
            }

            double rotation = angle1 - angle0;
            this.scaleBy(scale);
            this.rotateBy((float) rotation);
        }

        /**
         * Resets a circle handle to the given centre and radius, visible, unselected and
         * unrotated.
         */
        public void setPosition(float centerX, float centerY, float radius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            this.bounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            this.selected = false;
            this.angle = 0.0F;
            this.visible = true;
            this.updateHitRects();
        }

        /**
         * Resets a rectangle handle to its default size at the given centre, visible, unselected
         * and unrotated.
         */
        public void resetPosition(float x, float y) {
            this.centerX = x;
            this.centerY = y;
            this.radius = halfHandleHeight;
            this.bounds = new RectF(x - halfHandleWidth, y - halfHandleHeight, x + halfHandleWidth, y + halfHandleHeight);
            this.selected = false;
            this.angle = 0.0F;
            this.visible = true;

            this.updateHitRects();
        }

        /**
         * Moves the handle with the image. On the first call, the matrix that places the bitmap in
         * fitRect is inverted and prepended to the image matrix, which maps the handle from the
         * fitted layout into the current display. Later calls prepend the inverse of the
         * previously saved image matrix, so only the change since the last call applies. Only a
         * uniform scale (the width ratio) and the centre shift are kept, so the shape is
         * preserved; doubling the zoom doubles the width and carries the centre with the image. A
         * result outside the span limits is dropped, yet the matrix is still saved, so that change
         * is not retried.
         */
        public void syncWithImage(RectF bitmapRect, RectF fitRect, Matrix imageMatrix, Matrix displayMatrix, RectF viewRect) {

            if (savedMatrix == null) {
                RectF temp = new RectF();
                RectF s = new RectF(bounds);
                s.offset(-viewRect.left, -viewRect.top);
                RectF fit = new RectF(fitRect);
                fit.offset(-viewRect.left, -viewRect.top);
                float sImage = fit.width() / bitmapRect.width();

                Matrix imageTransform = new Matrix();
                imageTransform.postScale(sImage, sImage, bitmapRect.centerX(), bitmapRect.centerY());
                imageTransform.postTranslate(fit.centerX() - bitmapRect.centerX(), fit.centerY() - bitmapRect.centerY());
                imageTransform.invert(imageTransform);
                Matrix all = new Matrix(imageMatrix);
                all.preConcat(imageTransform);

                all.mapRect(temp, s);

                float scale = temp.width() / s.width();
                float dx = temp.centerX() - s.centerX();
                float dy = temp.centerY() - s.centerY();
                displayMatrix.reset();
                displayMatrix.setScale(scale, scale, s.centerX(), s.centerY());
                displayMatrix.mapRect(temp, s);

                temp.offset(viewRect.left, viewRect.top);
                temp.offset(dx, dy);

                if (((temp.width() / BreastView.this.photoViewAttacher.getScale() >= minSpan) &&
                        temp.width() / BreastView.this.photoViewAttacher.getScale() <= maxSpan)) {
                    this.bounds = temp;
                    this.centerX = this.bounds.centerX();
                    this.centerY = this.bounds.centerY();
                    this.radius = this.bounds.height() / 2.0F;
                    this.updateHitRects();
                }

                savedMatrix = new Matrix();
                savedMatrix.set(imageMatrix);
            } else {
                RectF temp = new RectF();
                RectF s = new RectF(bounds);
                s.offset(-viewRect.left, -viewRect.top);
                // Inverting in place is safe here because savedMatrix is overwritten with the
                // current image matrix at the end.
                savedMatrix.invert(savedMatrix);
                Matrix all = new Matrix(imageMatrix);
                all.preConcat(savedMatrix);

                all.mapRect(temp, s);

                float scale = temp.width() / s.width();
                float dx = temp.centerX() - s.centerX();
                float dy = temp.centerY() - s.centerY();
                displayMatrix.reset();
                displayMatrix.setScale(scale, scale, s.centerX(), s.centerY());
                displayMatrix.mapRect(temp, s);

                temp.offset(viewRect.left, viewRect.top);
                temp.offset(dx, dy);

                if (((temp.width() / BreastView.this.photoViewAttacher.getScale() >= minSpan) &&
                        temp.width() / BreastView.this.photoViewAttacher.getScale() <= maxSpan)) {
                    this.bounds = temp;
                    this.centerX = this.bounds.centerX();
                    this.centerY = this.bounds.centerY();
                    this.radius = this.bounds.height() / 2.0F;
                    this.updateHitRects();
                }

                savedMatrix.set(imageMatrix);
            }


        }

        /**
         * Rotation by -angle around the centre, used to bring touch points into the handle's
         * unrotated frame; the same matrix instance is re-set and returned on each call.
         */
        public Matrix getRotationMatrix() {
            this.rotateMatrix.setRotate(-this.angle, this.bounds.centerX(), this.bounds.centerY());
            return this.rotateMatrix;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return this.selected;
        }

        public RectF getBounds() {
            return this.bounds;
        }

        public float getAngle() {
            return this.angle;
        }

        /**
         * From a bounds width of minHandleSpan up, this returns a 28dp square around the icon
         * centre, smaller than the 32dp icon. It shares tmpRect with getZoomHitRect, so the
         * returned rect is only valid until the next call of either.
         */
        public RectF getCloseHitRect() {
            if (bounds.width() < minHandleSpan) {
                return closeHitRect;
            } else {
                float centerX = closeHitRect.centerX();
                float centerY = closeHitRect.centerY();
                tmpRect.set(centerX - hitRadius, centerY - hitRadius, centerX + hitRadius, centerY + hitRadius);
                return tmpRect;
            }
        }

        public RectF getZoomHitRect() {
            if (bounds.width() < minHandleSpan) {
                return zoomHitRect;
            } else {
                float centerX = zoomHitRect.centerX();
                float centerY = zoomHitRect.centerY();
                tmpRect.set(centerX - hitRadius, centerY - hitRadius, centerX + hitRadius, centerY + hitRadius);
                return tmpRect;
            }
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
}
