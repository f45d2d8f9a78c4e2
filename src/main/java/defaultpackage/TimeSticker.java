/*
 * Builds a clock-time sticker. The hour and minute come from a Calendar or from explicit values;
 * one bitmap per glyph is decoded from drawable resources, the glyphs are laid out left to right
 * with handle-sized gaps, and the row is rendered once into a single offscreen bitmap that
 * getBitmap returns. Bounds track where that bitmap is drawn. Scale, resize, translate, transform,
 * fitToRect and applyTransform move or resize bounds and the two corner handles, while the
 * rendered bitmap keeps its pixel size. Rotation is kept apart as an angle about the bounds
 * center, snapped near multiples of 90 degrees, and getMatrix turns it into a rotate matrix.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.melbera.camera.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Sticker that shows a clock time built from digit bitmaps. It can be moved, scaled and rotated
 * like other canvas items.
 * Clock types: 111 is 12-hour line digits with am/pm, 112 is 24-hour line digits,
 * 113 is 24-hour point digits.
 */
public class TimeSticker implements CanvasItem {
    /**
     * Chooses which glyphs buildDigitBitmaps loads, how the hour is read and which spacing rule
     * the layout uses; any other value loads no glyphs.
     */
    private int clockType;
    /**
     * Each value is split into tens and units with / 10 and % 10, so both are expected to lie in 0
     * to 99.
     */
    private int minute, hour;
    private int amPm;//0 for am, 1 for pm.
    /**
     * The angle shown, after snapping in rotate.
     */
    private float rotation;
    /**
     * The unsnapped sum of all rotate angles; keeping it lets a drag leave a snap window again
     * instead of sticking at the snapped angle.
     */
    private float rawRotation;
    /**
     * Parallel to digitBounds: glyph i is drawn into rect i, both in the pixel space of
     * canvasBitmap.
     */
    private List<Bitmap> digitBitmaps;
    private List<RectF> digitBounds;
    /**
     * Scale and applyTransform assign a new RectF here instead of changing this one, so a rect
     * taken earlier from getBounds or getDisplayRect stops tracking the sticker.
     */
    private RectF bounds;

    private RectF rightHandle;
    private RectF leftHandle;
    /**
     * Returned by getSettingRect; like rotateHandle and the two other corner rects, it is never
     * sized here and only moves when translate offsets it.
     */
    private RectF ampmBounds;
    private RectF rotateHandle;
    private RectF bottomLeftHandle;
    private RectF topRightHandle;
    private final RectF closeHandle = new RectF();
    /**
     * Reused by getMatrix, so each call overwrites the matrix that an earlier call returned.
     */
    private Matrix rotateMatrix;

    /**
     * The rendered glyph row and the canvas that draws into it; both are created only during
     * layout.
     */
    private Bitmap canvasBitmap;
    private Canvas canvas;
    private Paint paint;
    private Resources resources;
    /**
     * Set only by the calendar-based constructors; the explicit-values constructor leaves it null,
     * and showTime then rebuilds a Calendar.
     */
    private Calendar calendar;
    /**
     * Upper width limit checked by scale and applyTransform; set to baseSize after layout.
     */
    private float maxWidth;
    /**
     * Null until the first applyTransform; after that it holds the previous base transform, so the
     * next call maps only the change since then.
     */
    private Matrix savedMatrix;
    /**
     * Flip factors stored by setFlip and returned by getFlipX and getFlipY; nothing in this class
     * draws with them.
     */
    private float horizontalScale;
    private float verticalScale;
    /**
     * A copy of bounds kept by layout and scale and shifted by translate; transform, fitToRect and
     * applyTransform leave it unchanged.
     */
    private RectF originalBounds;

    /**
     * 8 dp converted to pixels once, when the class is first loaded, using AppContext's context.
     */
    private static final float handleSize = DensityUtils.dpToPx(AppContext.getContext(), 8.0f);
    /**
     * The gap between glyphs equals the handle size, so the gap scales with screen density.
     */
    private float digitSpacing = handleSize;
    /**
     * Upper width limit for scale and applyTransform.
     */
    public static final float baseSize = StickerSize.baseSize * 1.2f;

    /**
     * Reads the time from showTime and lays the glyphs out centered on the given point; the
     * sticker's size comes from the glyph bitmaps alone.
     */
    public TimeSticker(float centerX, float centerY, int type, Calendar showTime) {
        this.rotation = 0;
        this.rawRotation = 0;
        this.digitBitmaps = new ArrayList<>();
        this.digitBounds = new ArrayList<>();
        this.bounds = new RectF();
        this.rightHandle = new RectF();
        this.leftHandle = new RectF();
        this.ampmBounds = new RectF();
        this.rotateHandle = new RectF();
        this.bottomLeftHandle = new RectF();
        this.topRightHandle = new RectF();
        this.originalBounds = new RectF();
        this.rotateMatrix = new Matrix();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Context context = AppContext.getContext();
        this.resources = context.getResources();
        this.horizontalScale = 1;
        this.verticalScale = 1;
        this.clockType = type;
        // Kept so that showTime, and therefore copyWithBounds and copyAt, reuse this same Calendar
        // object.
        this.calendar = showTime;
        layoutCentered(centerX, centerY);
    }

    public TimeSticker(RectF bounds, int type) {
        this(bounds, type, Calendar.getInstance());
    }

    /**
     * Only the center of bounds is used; width and height come from the glyphs.
     */
    public TimeSticker(RectF bounds, int type, Calendar showTime) {
        this(bounds.centerX(), bounds.centerY(), type, showTime);
    }

    /** As handed over between screens: centred in bounds, turned by rotation degrees. */
    public TimeSticker(int type, RectF bounds, float rotation, float timeRotation, float scaleX,
                       float scaleY, Matrix matrix) {
        // Lays out the current time centered in bounds, at glyph size rather than at the size of
        // bounds.
        this(bounds, type);
        // Also resets rawRotation, so later rotate calls snap relative to this angle.
        setRotation(rotation);
    }

    /**
     * An empty RectF has its center at (0, 0), so the sticker is centered on the origin until it
     * is moved.
     */
    public TimeSticker(int type) {
        this(new RectF(), type);
    }

    /**
     * Lays out the digits of the calendar's time centered at the given point.
     */
    private void layoutCentered(float centerX, float centerY) {
        minute = calendar.get(Calendar.MINUTE);
        if (clockType == 111) {
            // HOUR runs 0 to 11, so noon and midnight are shown as 12.
            hour = calendar.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
            // AM_PM is 0 before noon and 1 after, which matches the values loadAmPm tests.
            amPm = calendar.get(Calendar.AM_PM);
        } else {
            // HOUR_OF_DAY runs 0 to 23, so types 112 and 113 show midnight as 00.
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        }
        // Appends to digitBitmaps without clearing it, so layout relies on the list starting
        // empty, as it does in every constructor.
        buildDigitBitmaps();
        float totalWidth = 0;
        // The strip's height is the first glyph's height, not the tallest glyph's.
        float maxHeight = 0;
        for (int i = 0; i < digitBitmaps.size(); i++) {
            Bitmap digitBitmap = digitBitmaps.get(i);
            if (i == 0) {
                maxHeight = digitBitmap.getHeight();
            }
            // Every glyph except the last is top-aligned and followed by one gap; the last is
            // bottom-aligned to the first glyph's height. For five 20 px glyphs and a 16 px gap,
            // totalWidth = 5 * 20 + 4 * 16 = 164.
            if (clockType == 111 || clockType == 112) {
                if (i == digitBitmaps.size() - 1) {
                    RectF digitBp = new RectF(totalWidth, maxHeight - digitBitmap.getHeight(),
                            totalWidth + digitBitmap.getWidth(), maxHeight);
                    digitBounds.add(digitBp);
                    totalWidth += digitBp.width();
                } else {
                    RectF digitBp = new RectF(totalWidth, 0,
                            totalWidth + digitBitmap.getWidth(), digitBitmap.getHeight());
                    digitBounds.add(digitBp);
                    totalWidth += digitBp.width() + digitSpacing;
                }
            } else if (clockType == 113) {
                // Type 113 has no separator glyph, so the gap after the second hour digit is
                // doubled instead. For four 20 px glyphs and a 16 px gap: 36, then 88, then 124,
                // and totalWidth ends at 144.
                if (i == 1) {
                    RectF digitBp = new RectF(totalWidth, 0,
                            totalWidth + digitBitmap.getWidth(), digitBitmap.getHeight());
                    digitBounds.add(digitBp);
                    totalWidth += digitBp.width() + digitSpacing * 2;
                } else {
                    if (i == digitBitmaps.size() - 1) {
                        RectF digitBp = new RectF(totalWidth, 0,
                                totalWidth + digitBitmap.getWidth(), digitBitmap.getHeight());
                        digitBounds.add(digitBp);
                        totalWidth += digitBp.width();
                    } else {
                        RectF digitBp = new RectF(totalWidth, 0,
                                totalWidth + digitBitmap.getWidth(), digitBitmap.getHeight());
                        digitBounds.add(digitBp);
                        totalWidth += digitBp.width() + digitSpacing;
                    }
                }
            }
        }
        // Centers the bounds on the given point, so at first the bounds have the rendered bitmap's
        // size and getScale is about 1.
        bounds.left = centerX - totalWidth / 2;
        bounds.top = centerY - maxHeight / 2;
        bounds.right = centerX + totalWidth / 2;
        bounds.bottom = centerY + maxHeight / 2;
        updateHandles();
        maxWidth = baseSize;
        originalBounds.set(bounds);
        // The casts drop any fraction that a fractional digitSpacing adds, for example 164.5
        // becomes 164.
        renderBitmap((int) totalWidth, (int) maxHeight);
    }

    /**
     * Creates a TimeSticker with the given bounds, rotation and time.
     */
    public TimeSticker(int clockType, RectF bounds, float rotation, int min, int hour, int hour24,
                       int amPm) {
        this.rotation = 0;
        this.rawRotation = 0;
        this.digitBitmaps = new ArrayList<>();
        this.digitBounds = new ArrayList<>();
        this.bounds = new RectF();
        this.rightHandle = new RectF();
        this.leftHandle = new RectF();
        this.ampmBounds = new RectF();
        this.rotateHandle = new RectF();
        this.bottomLeftHandle = new RectF();
        this.topRightHandle = new RectF();
        this.originalBounds = new RectF();
        this.rotateMatrix = new Matrix();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Context context = AppContext.getContext();
        this.resources = context.getResources();
        this.horizontalScale = 1;
        this.verticalScale = 1;
        this.clockType = clockType;
        // Values are stored as given with no range check; calendar stays null, so showTime later
        // rebuilds the time from these fields.
        this.minute = min;
        // Type 111 takes the 12-hour value and amPm; the other types take hour24 and keep amPm at
        // 0.
        if (this.clockType == 111) {
            this.hour = hour;
            this.amPm = amPm;
        } else {
            this.hour = hour24;
        }
        buildDigitBitmaps();
        float totalWidth = 0;
        float maxHeight = 0;
        // Same layout rules as layoutCentered, but here the computed width and height only size
        // the rendered bitmap.
        for (int i = 0; i < digitBitmaps.size(); i++) {
            Bitmap digitBitmap = digitBitmaps.get(i);
            if (i == 0) {
                maxHeight = digitBitmap.getHeight();
            }
            if (this.clockType == 111 || this.clockType == 112) {
                if (i == digitBitmaps.size() - 1) {
                    RectF digitBp = new RectF(totalWidth, maxHeight - digitBitmap.getHeight(),
                            totalWidth + digitBitmap.getWidth(), maxHeight);
                    digitBounds.add(digitBp);
                    totalWidth += digitBp.width();
                } else {
                    RectF digitBp = new RectF(totalWidth, 0,
                            totalWidth + digitBitmap.getWidth(), digitBitmap.getHeight());
                    digitBounds.add(digitBp);
                    totalWidth += digitBp.width() + digitSpacing;
                }
            } else if (this.clockType == 113) {
                if (i == 1) {
                    RectF digitBp = new RectF(totalWidth, 0,
                            totalWidth + digitBitmap.getWidth(), digitBitmap.getHeight());
                    digitBounds.add(digitBp);
                    totalWidth += digitBp.width() + digitSpacing * 2;
                } else {
                    if (i == digitBitmaps.size() - 1) {
                        RectF digitBp = new RectF(totalWidth, 0,
                                totalWidth + digitBitmap.getWidth(), digitBitmap.getHeight());
                        digitBounds.add(digitBp);
                        totalWidth += digitBp.width();
                    } else {
                        RectF digitBp = new RectF(totalWidth, 0,
                                totalWidth + digitBitmap.getWidth(), digitBitmap.getHeight());
                        digitBounds.add(digitBp);
                        totalWidth += digitBp.width() + digitSpacing;
                    }
                }
            }
        }
        // The given angle is used without snapping, and rawRotation starts from it.
        this.rotation = rotation;
        this.rawRotation = this.rotation;
        // Bounds are taken as given rather than derived from the glyphs, so the drawn size can
        // differ from the bitmap size; getScale reports the ratio.
        this.bounds.set(bounds);
        updateHandles();
        maxWidth = baseSize;
        originalBounds.set(bounds);
        renderBitmap((int) totalWidth, (int) maxHeight);
    }

    /**
     * Draws each glyph into its layout rect on a fresh ARGB_8888 bitmap. The rects have the
     * glyphs' own sizes, so drawing the whole glyph into them with a null source does not stretch
     * it.
     */
    private void renderBitmap(int bitmapWidth, int bitmapHeight) {
        if (canvasBitmap != null) {
            // Frees the pixels of any earlier render before the field is replaced.
            canvasBitmap.recycle();
        }
        // Bitmap.createBitmap throws IllegalArgumentException when the width or height is not
        // positive, for example when no glyphs were loaded.
        canvasBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(canvasBitmap);
        for (int i = 0; i < digitBitmaps.size(); i++) {
            canvas.drawBitmap(digitBitmaps.get(i), null, digitBounds.get(i), paint);
        }
    }

    /**
     * Glyph order matches the layout loop. Type 111 at 9:05 AM gives 9, dot, 0, 5, am, and at
     * 12:30 PM it gives 1, 2, dot, 3, 0, pm.
     */
    private void buildDigitBitmaps() {
        if (clockType == 111) {
            // Hours below 10 get a single glyph with no leading zero, so a 12-hour strip has five
            // or six glyphs.
            if (hour < 10) {
                digitBitmaps.add(loadLineDigit(hour));//add hour time
            } else {
                digitBitmaps.add(loadLineDigit(hour / 10));//add hour time
                digitBitmaps.add(loadLineDigit(hour % 10));
            }
            digitBitmaps.add(loadLineDot());
            digitBitmaps.add(loadLineDigit(minute / 10));//add first minute number
            digitBitmaps.add(loadLineDigit(minute % 10));//add second minute number
            digitBitmaps.add(loadAmPm());
        } else if (clockType == 112) {
            // Always two hour glyphs, so 7 o'clock shows as 0 and 7.
            digitBitmaps.add(loadLineDigit(hour / 10));//add hour time
            digitBitmaps.add(loadLineDigit(hour % 10));
            digitBitmaps.add(loadLineDot());
            digitBitmaps.add(loadLineDigit(minute / 10));//add first minute number
            digitBitmaps.add(loadLineDigit(minute % 10));//add second minute number
        } else if (clockType == 113) {
            // Four glyphs with no separator; the layout's double gap after the second glyph
            // separates hours from minutes.
            digitBitmaps.add(loadPointDigit(hour / 10));
            digitBitmaps.add(loadPointDigit(hour % 10));
            digitBitmaps.add(loadPointDigit(minute / 10));
            digitBitmaps.add(loadPointDigit(minute % 10));
        }
    }

    public int getClockType() {
        return clockType;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    /**
     * Stays 0 for types 112 and 113, since only type 111 sets it.
     */
    public int getAmPm() {
        return amPm;
    }

    @Override
    public int getType() {
        return clockType;
    }

    /**
     * Returns the live bounds object, the same one getBounds returns.
     */
    @Override
    public RectF getDisplayRect() {
        return bounds;
    }

    /** The container draws the selection frame and handles; the sticker itself looks the same. */
    @Override
    public void setSelected(boolean selected) {
    }

    // The digits keep their aspect: a time sticker is only scaled, never stretched.
    @Override
    public void stretchLeft(float distance) {
    }

    @Override
    public void stretchRight(float distance) {
    }

    @Override
    public void stretchTop(float distance) {
    }

    @Override
    public void stretchBottom(float distance) {
    }

    @Override
    public RectF getCloseRect() {
        return closeHandle;
    }

    /**
     * Rotates by the negated angle about the bounds center. In Android's y-down coordinates a
     * positive stored rotation therefore turns the sticker counterclockwise on screen.
     */
    @Override
    public Matrix getMatrix() {
        rotateMatrix.setRotate(-rotation, bounds.centerX(), bounds.centerY());
        return rotateMatrix;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    /**
     * Border, shadow, mirroring, padding and alpha calls change nothing on this sticker, and
     * isMirrored reports false to match.
     */
    public void setBorderWidth(float width) {

    }

    public void setShadowSize(float size) {

    }

    public void setMirrored(boolean mirrored) {

    }

    public boolean isMirrored() {
        return false;
    }

    public int getHandleCount() {
        return 4;
    }

    public void setPadding(float padding) {

    }

    public void setAlpha(float alpha) {

    }

    public RectF getClipBounds() {
        return null;
    }

    /**
     * Java's % keeps the sign of rawRotation. A remainder with absolute value below 3 snaps back,
     * and one above 87 snaps forward. For example, 92 snaps to 90, 88 becomes 88 + 90 - 88 = 90,
     * -88 becomes -90, 87 stays 87, and 45 is left as it is.
     */
    @Override
    public void rotate(float angle) {
        rawRotation += angle;
        // snap to a multiple of 90 degrees when within 3 degrees of it
        float remainder = rawRotation % 90;
        if (Math.abs(remainder) >= 0 && Math.abs(remainder) < 3) {
            rotation = rawRotation - remainder;
        } else if (Math.abs(remainder) > 87) {
            if (remainder > 0) {
                rotation = rawRotation + 90 - remainder;
            } else {
                rotation = rawRotation - 90 - remainder;
            }
        } else {
            rotation = rawRotation;
        }
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    /**
     * Takes two pointer positions relative to the bounds center: the ratio of their distances
     * gives the scale, and the difference of their angles gives the rotation. With center (100,
     * 100), (130, 100) gives m1 = 30 and (160, 100) gives m2 = 60, so scale is 2.
     */
    @Override
    public void resize(float x1, float y1, float x2, float y2) {
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        float x1Line = x1 - cx;
        float y1Line = y1 - cy;
        float x2Line = x2 - cx;
        float y2Line = y2 - cy;
        double m1 = Math.sqrt((double) ((x1Line * x1Line) + (y1Line * y1Line)));
        double m2 = Math.sqrt((double) ((x2Line * x2Line) + (y2Line * y2Line)));
        // Ratio of the second pointer's distance from the center to the first's. If the first
        // point is the center, this is infinite or NaN, and scale's width check rejects it.
        float scale = (float) (m2 / m1);
        // A point one pixel to the right of the center, so both angles are measured from the same
        // positive x direction.
        float fixedX = cx + 1;
        float fixedY = cy;
        double a1Double = GeometryUtils.angleBetweenPoints(cx, cy, x1, y1, fixedX, fixedY);
        double a2Double = GeometryUtils.angleBetweenPoints(cx, cy, x2, y2, fixedX, fixedY);
        int q1 = GeometryUtils.getQuadrant(x1Line, y1Line);
        int q2 = GeometryUtils.getQuadrant(x2Line, y2Line);
        // The sign is flipped when getQuadrant reports 1 or 2, so both angles are signed the same
        // way before their difference is taken.
        double a1Radian = q1 == 1 || q1 == 2 ? -a1Double : a1Double;
        double a2Radian = q2 == 1 || q2 == 2 ? -a2Double : a2Double;
        float deltaRotation = (float) (a2Radian - a1Radian);
        // Scaling about the center leaves the center unchanged, so the rotation that follows turns
        // about the same point.
        scale(scale);
        rotate(deltaRotation);
    }

    /**
     * Scales about the bounds center and rejects the change when the new width falls outside
     * [minWidth, maxWidth]. There is no clamping: width 164 scaled by 1.5 gives 246, and if that
     * exceeds maxWidth the whole call has no effect.
     */
    @Override
    public void scale(float scale) {
        Matrix m = new Matrix();
        m.setScale(scale, scale, bounds.centerX(), bounds.centerY());
        RectF newBounds = new RectF();
        m.mapRect(newBounds, bounds);
        if (newBounds.width() >= AdjustableItem.minWidth && newBounds.width() <= maxWidth) {
            bounds = newBounds;
            updateHandles();
            // originalBounds follows every accepted scale.
            originalBounds.set(bounds);
        }
    }

    /**
     * Offsets every rect, including those that updateHandles does not compute, so each rect keeps
     * its place relative to bounds.
     */
    @Override
    public void translate(float x, float y) {
        bounds.offset(x, y);
        rightHandle.offset(x, y);
        leftHandle.offset(x, y);
        ampmBounds.offset(x, y);
        bottomLeftHandle.offset(x, y);
        rotateHandle.offset(x, y);
        topRightHandle.offset(x, y);
        closeHandle.offset(x, y);
        originalBounds.offset(x, y);
    }

    /**
     * Sets bounds to offsetRect shifted by (-x, -y) with no width limit check; originalBounds is
     * not updated.
     */
    @Override
    public void transform(RectF offsetRect, float x, float y) {
        bounds.left = offsetRect.left - x;
        bounds.right = offsetRect.right - x;
        bounds.top = offsetRect.top - y;
        bounds.bottom = offsetRect.bottom - y;
        updateHandles();
    }

    /**
     * Maps r through a uniform scale about the current bounds center and writes the result into
     * bounds. With center (100, 100), r = (80, 90, 120, 110) and scale 2, bounds become (60, 80,
     * 140, 120). The parameter shadows the field of the same name, which this method leaves
     * unchanged.
     */
    public void fitToRect(RectF r, float verticalScale) {
        Matrix m = new Matrix();
        m.setScale(verticalScale, verticalScale, bounds.centerX(), bounds.centerY());
        m.mapRect(bounds, r);
        updateHandles();
    }

    /**
     * Follows the sticker when the view behind it changes. Bounds are mapped through
     * baseTransform, taken relative to the previous transform, in crop-relative coordinates. Only
     * the width ratio and the center shift are kept, so the sticker stays unrotated and keeps its
     * aspect. transformMatrix is overwritten with the scale that was applied.
     */
    public void applyTransform(RectF dstRect, RectF source, Matrix baseTransform,
                               Matrix transformMatrix, RectF cropRect) {
        if (savedMatrix == null) {
            RectF dst = new RectF();
            RectF src = new RectF(bounds);
            src.offset(-cropRect.left, -cropRect.top);
            // Scales source to the width of dstRect and moves its center onto dstRect's center;
            // this matrix is then inverted and prepended to baseTransform.
            RectF shortSide = new RectF(dstRect);
            shortSide.offset(-cropRect.left, -cropRect.top);
            float scale = shortSide.width() / source.width();
            Matrix m = new Matrix();
            m.postScale(scale, scale, source.centerX(), source.centerY());
            m.postTranslate(shortSide.centerX() - source.centerX(),
                    shortSide.centerY() - source.centerY());
            m.invert(m);
            Matrix toUse = new Matrix(baseTransform);
            toUse.preConcat(m);
            toUse.mapRect(dst, src);
            // Example: src 100 wide centered at (50, 50) and dst 150 wide centered at (80, 60)
            // give dstScale 1.5, dx 30 and dy 10, so the result is 150 wide, centered at (80, 60)
            // plus the crop origin.
            float dstScale = dst.width() / src.width();
            float dx = dst.centerX() - src.centerX();
            float dy = dst.centerY() - src.centerY();
            transformMatrix.reset();
            transformMatrix.setScale(dstScale, dstScale, src.centerX(), src.centerY());
            transformMatrix.mapRect(dst, src);
            // Back from crop-relative to full coordinates, then moved by the mapped center shift.
            dst.offset(cropRect.left, cropRect.top);
            dst.offset(dx, dy);
            // The limit check reads bounds as they were before this call.
            if (bounds.width() >= AdjustableItem.minWidth && bounds.width() <= maxWidth) {
                bounds = dst;
                updateHandles();
            }
            // Stores a copy of baseTransform so that later calls take the other branch.
            savedMatrix = new Matrix();
            savedMatrix.set(baseTransform);
        } else {
            RectF dst = new RectF();
            RectF src = new RectF(bounds);
            src.offset(-cropRect.left, -cropRect.top);
            // maps from the previously applied transform to the new one
            Matrix m = savedMatrix;
            // m is savedMatrix itself, so this inverts it in place; the set at the end of this
            // branch then replaces it with the new base.
            m.invert(m);
            Matrix test = new Matrix(baseTransform);
            test.preConcat(m);
            test.mapRect(dst, src);
            float dstScale = dst.width() / src.width();
            float dx = dst.centerX() - src.centerX();
            float dy = dst.centerY() - src.centerY();
            transformMatrix.reset();
            transformMatrix.setScale(dstScale, dstScale, src.centerX(), src.centerY());
            transformMatrix.mapRect(dst, src);
            dst.offset(cropRect.left, cropRect.top);
            dst.offset(dx, dy);
            if (bounds.width() >= AdjustableItem.minWidth && bounds.width() <= maxWidth) {
                bounds = dst;
                updateHandles();
            }
            savedMatrix.set(baseTransform);
        }
    }

    /**
     * Sets both angles without snapping, so the next rotate call accumulates from here.
     */
    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        rawRotation = this.rotation;
    }

    /**
     * Stores expectedScale for the width axis or the height axis as given; only the getFlip
     * methods read it back.
     */
    @Override
    public void setFlip(boolean isWidth, float expectedScale) {
        if (isWidth) {
            horizontalScale = expectedScale;
        } else {
            verticalScale = expectedScale;
        }
    }

    @Override
    public float getFlipX() {
        return horizontalScale;
    }

    @Override
    public float getFlipY() {
        return verticalScale;
    }

    /**
     * Returns the live rect, not a copy.
     */
    public RectF getOriginalBounds() {
        return originalBounds;
    }

    /**
     * The glyph row at its rendered pixel size; getScale relates it to the drawn bounds.
     */
    @Override
    public Bitmap getBitmap() {
        return canvasBitmap;
    }

    /**
     * Recycles the rendered row and every glyph, so the sticker must not be drawn or copied from
     * these bitmaps afterwards.
     */
    @Override
    public void release() {
        if (canvasBitmap != null) {
            canvasBitmap.recycle();
        }
        if (digitBitmaps != null && digitBitmaps.size() > 0) {
            for (Bitmap bitmap : digitBitmaps) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public RectF getRightRect() {
        return rightHandle;
    }

    @Override
    public RectF getLeftRect() {
        return leftHandle;
    }

    @Override
    public RectF getSettingRect() {
        return ampmBounds;
    }

    @Override
    public RectF getRotateRect() {
        return rotateHandle;
    }

    @Override
    public RectF getBottomRect() {
        return bottomLeftHandle;
    }

    @Override
    public RectF getTopRect() {
        return topRightHandle;
    }

    /**
     * Only the two corner handles are recomputed: each is a square of side 2 * HANDLE_RADIUS
     * centered on the bottom-right or top-left corner.
     */
    private void updateHandles() {
        // Example: with bounds right 200, bottom 150 and a radius of 10, rightHandle is (190, 140,
        // 210, 160).
        rightHandle.left = bounds.right - AdjustableItem.HANDLE_RADIUS;
        rightHandle.top = bounds.bottom - AdjustableItem.HANDLE_RADIUS;
        rightHandle.right = bounds.right + AdjustableItem.HANDLE_RADIUS;
        rightHandle.bottom = bounds.bottom + AdjustableItem.HANDLE_RADIUS;
        leftHandle.left = bounds.left - AdjustableItem.HANDLE_RADIUS;
        leftHandle.top = bounds.top - AdjustableItem.HANDLE_RADIUS;
        leftHandle.right = bounds.left + AdjustableItem.HANDLE_RADIUS;
        leftHandle.bottom = bounds.top + AdjustableItem.HANDLE_RADIUS;
    }

    /**
     * Digits 0 to 9 each map to their own line glyph; any other value, such as a negative one,
     * gets the 0 glyph.
     */
    private Bitmap loadLineDigit(int digit) {
        switch (digit) {
            case 0:
                return BitmapFactory.decodeResource(resources, R.drawable.line_time_0);
            case 1:
                return BitmapFactory.decodeResource(resources, R.drawable.line_time_1);
            case 2:
                return BitmapFactory.decodeResource(resources, R.drawable.line_time_2);
            case 3:
                return BitmapFactory.decodeResource(resources, R.drawable.line_time_3);
            case 4:
                return BitmapFactory.decodeResource(resources, R.drawable.line_time_4);
            case 5:
                return BitmapFactory.decodeResource(resources, R.drawable.line_time_5);
            case 6:
                return BitmapFactory.decodeResource(resources, R.drawable.line_time_6);
            case 7:
                return BitmapFactory.decodeResource(resources, R.drawable.line_time_7);
            case 8:
                return BitmapFactory.decodeResource(resources, R.drawable.line_time_8);
            case 9:
                return BitmapFactory.decodeResource(resources, R.drawable.line_time_9);
            default:
                return BitmapFactory.decodeResource(resources, R.drawable.line_time_0);
        }
    }

    /**
     * Same mapping as loadLineDigit, but using the point-style glyph set for type 113.
     */
    private Bitmap loadPointDigit(int digit) {
        switch (digit) {
            case 0:
                return BitmapFactory.decodeResource(resources, R.drawable.point_time_0);
            case 1:
                return BitmapFactory.decodeResource(resources, R.drawable.point_time_1);
            case 2:
                return BitmapFactory.decodeResource(resources, R.drawable.point_time_2);
            case 3:
                return BitmapFactory.decodeResource(resources, R.drawable.point_time_3);
            case 4:
                return BitmapFactory.decodeResource(resources, R.drawable.point_time_4);
            case 5:
                return BitmapFactory.decodeResource(resources, R.drawable.point_time_5);
            case 6:
                return BitmapFactory.decodeResource(resources, R.drawable.point_time_6);
            case 7:
                return BitmapFactory.decodeResource(resources, R.drawable.point_time_7);
            case 8:
                return BitmapFactory.decodeResource(resources, R.drawable.point_time_8);
            case 9:
                return BitmapFactory.decodeResource(resources, R.drawable.point_time_9);
            default:
                return BitmapFactory.decodeResource(resources, R.drawable.point_time_0);
        }
    }

    private Bitmap loadLineDot() {
        return BitmapFactory.decodeResource(resources, R.drawable.line_time_point);
    }

    /**
     * 0 gives the am label and 1 the pm label; any other value falls back to am.
     */
    private Bitmap loadAmPm() {
        if (amPm == 0) {
            return BitmapFactory.decodeResource(resources, R.drawable.line_time_am);
        } else if (amPm == 1) {
            return BitmapFactory.decodeResource(resources, R.drawable.line_time_pm);
        }
        return BitmapFactory.decodeResource(resources, R.drawable.line_time_am);
    }

    /**
     * Keeps only the center of the given bounds. The copy re-reads the time from calendar when
     * one was given, else from the stored hour and minute.
     */
    public TimeSticker copyWithBounds(RectF bounds) {
        // The copy is laid out at glyph size with rotation 0, so the current drawn size and angle
        // are not carried over.
        return new TimeSticker(bounds, clockType, showTime());
    }

    /**
     * Returns the stored Calendar object itself when there is one; otherwise it builds a Calendar
     * for today with the stored time.
     */
    private Calendar showTime() {
        Calendar time = calendar;
        if (time == null) {
            time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY,
                    clockType == 111 ? hour % 12 + (amPm == 1 ? 12 : 0) : hour);
            time.set(Calendar.MINUTE, minute);
        }
        return time;
    }

    /** Drawn width over the rendered digits' width. */
    public float getScale() {
        // Example: bounds 246 wide over a 164 px bitmap gives 1.5; a missing or zero-width bitmap
        // reports 1.
        return canvasBitmap == null || canvasBitmap.getWidth() == 0 ? 1 : bounds.width() / canvasBitmap.getWidth();
    }

    /** The colour the digits are drawn with. */
    public int getColor() {
        return paint.getColor();
    }

    public TimeSticker copyAt(float x, float y) {
        // Centered on (x, y) with the same type and time, at glyph size and with rotation 0.
        return new TimeSticker(x, y, clockType, showTime());
    }
}
