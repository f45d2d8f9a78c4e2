/*
 * Models an editable four-corner image slot: it decodes a bitmap from a raw resource or a file and
 * places it as a quadrilateral inside a bounds rectangle, which touch code can move, scale,
 * rotate, skew and hit-test. Each shape change builds a candidate corner array and checks it with
 * isWithinBounds. Only then does it adopt the array and call updateEdges, which refreshes the
 * inner edge segments and the centroid that scaling and rotation pivot on. updateDirections turns
 * those segments into the unit axes the skew methods move along. Undo and redo store Snapshot
 * objects whose corners are kept relative to the matrix built up by applyMatrix.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;

import com.b1.b2.b3.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Represents a quadrilateral image "slot".
 * Handles geometry, transformations (scale, rotate, skew), hit-testing,
 * undo/redo, and pairing.
 */
public class DecorationItem {
    // Standard image size, scaled by density
    public static final int imageSize = DensityUtils.dpToPx(100.0f);

    // Touch handle dimensions
    public static final float handleHalfSize = DensityUtils.dpToPx(15.0f);
    /**
     * Radius of the filled dot drawn at each corner, and of the white ring drawn around it in
     * non-repeat mode.
     */
    public static final float dotRadius = DensityUtils.dpToPx(6.0f);
    public static final float hitPadding = DensityUtils.dpToPx(12.0f);

    // Rendering constants
    public static final float guideOffset = DensityUtils.dpToPx(2.0f);
    /**
     * Width of the round-capped bars that draw paints along the four edge segments when repeat is
     * false.
     */
    public static final float lineWidth = DensityUtils.dpToPx(3.0f);
    /**
     * Half-width of the band that each hitTest method builds around its edge segment.
     */
    public static final float hitTolerance = DensityUtils.dpToPx(10.0f);
    /**
     * Width of the white quadrilateral outline.
     */
    public static final float strokeWidth = DensityUtils.dpToPx(1.0f);
    /**
     * Width of the white ring drawn around each corner dot.
     */
    public static final float outlineWidth = DensityUtils.dpToPx(1.5f);

    // Limit beyond which transformations are blocked (edge of bounds)
    public static final float edgeLimit = DensityUtils.dpToPx(40.0f);

    /**
     * Holds an image source which can be either a raw resource or a file path.
     */
    public static class ImageSource {
        private int resourceId;      // Resource ID, -1 when unset
        private String filePath;     // File path

        public ImageSource(int resId) {
            resourceId = resId;
            filePath = null;
        }

        public ImageSource(String path) {
            filePath = path;
            resourceId = -1;
        }

        /**
         * Both fields are carried over as they are, through the two-field constructor.
         */
        public ImageSource copy() {
            return new ImageSource(resourceId, filePath);
        }

        public Bitmap loadBitmap() {
            // A set resource wins over any path; the path is read only when resourceId is -1.
            if (resourceId != -1) {
                InputStream stream = AppContext.getContext().getResources().openRawResource(resourceId);
                try {
                    // BitmapFactory returns null when the data cannot be decoded, and the
                    // DecorationItem constructor stops its setup on that null.
                    return BitmapFactory.decodeStream(stream);
                } finally {
                    // The stream is closed even when decoding throws; a failure while closing is
                    // ignored, so a decoded bitmap is still returned.
                    try { stream.close(); } catch (IOException ignored) { }
                }
            } else if (!TextUtils.isEmpty(filePath)) {
                return BitmapFactory.decodeFile(filePath);
            } else {
                // With neither a resource nor a non-empty path there is nothing to decode.
                return null;
            }
        }

        public void setResourceId(int id) {
            resourceId = id;
            filePath = null;
        }

        public void setFilePath(String path) {
            filePath = path;
            resourceId = -1;
        }

        /**
         * Keeps both fields as given, unlike the single-source constructors, so copy reproduces
         * the exact state.
         */
        public ImageSource(int resId, String path) {
            resourceId = resId;
            filePath = path;
        }
    }

    /**
     * Saved image source, corners and rotation of one item. The constructor stores corners in the
     * local space of the item's transform by mapping them through its inverse, and getCorners maps
     * them back through the current transform. A snapshot therefore restores to where the shape
     * would sit after every applyMatrix call made since it was taken. It is an inner class because
     * it reads the enclosing item's tempMatrix and transform.
     */
    public class Snapshot {
        private ImageSource source;
        private float[] localCorners;
        private float snapshotRotation;

        public Snapshot(ImageSource source, float[] cornersInGlobalSpace, float rotation) {
            // The source is copied, so later setResourceId or setFilePath calls on the live source
            // leave this snapshot's image unchanged.
            if (source != null) this.source = source.copy(); else this.source = null;

            localCorners = new float[8];
            // tempMatrix is reset first because Matrix.invert leaves it untouched when transform
            // cannot be inverted; in that case the corners are stored unchanged.
            tempMatrix.reset();
            transform.invert(tempMatrix);
            // Example: if applyMatrix has only translated by (10, 0), a global corner (110, 50) is
            // stored as (100, 50).
            tempMatrix.mapPoints(localCorners, cornersInGlobalSpace);
            snapshotRotation = rotation;
        }

        public ImageSource getSource() { return source; }

        public float[] getCorners() {
            float[] global = new float[8];
            // Continuing that example, a later applyMatrix translation of (5, 0) makes transform
            // (15, 0), so (100, 50) comes back as (115, 50).
            transform.mapPoints(global, localCorners);
            return global;
        }

        public float getRotation() { return snapshotRotation; }
    }

    // Core fields
    private ImageSource source;
    /**
     * Decoded from source; null when decoding fails, after releaseImage, or after restoring a
     * snapshot without a source.
     */
    private Bitmap bitmap;
    private float[] corners; // x0,y0,x1,y1,x2,y2,x3,y3
    /**
     * Only width and height are read, so corner coordinates are taken relative to (0, 0) rather
     * than to bounds.left and bounds.top.
     */
    public RectF bounds;
    /**
     * Scratch matrix reset before each use; Snapshot's constructor also writes it, so its content
     * never carries over between calls.
     */
    private Matrix tempMatrix;
    /**
     * Product of every matrix passed to applyMatrix, identity until the first call; snapshot
     * corners are stored relative to it.
     */
    private Matrix transform;
    /**
     * Chooses on which side of the bounds' horizontal center the starting shape is placed.
     */
    private boolean mirrored;
    private int index;
    private int tag;

    // Reusable geometry objects
    private RectF handleRect;
    /**
     * Each holds x0, y0, x1, y1 of the middle half of one side, as produced by computeEdge:
     * topEdge spans corners 0 and 3, rightEdge 1 and 2, leftEdge 0 and 1, bottomEdge 3 and 2.
     */
    private float[] topEdge, rightEdge, leftEdge, bottomEdge;
    private float[] center; // Center point of the quadrilateral
    /**
     * Unit axis between the midpoints of topEdge and rightEdge, pointing toward larger x;
     * skewAlongTop and skewAlongRight move along it.
     */
    private double[] topDirection = new double[2];
    /**
     * Unit axis between the midpoints of leftEdge and bottomEdge, pointing toward larger y;
     * skewAlongLeft and skewAlongBottom move along it.
     */
    private double[] sideDirection = new double[2];

    // Drawing
    private Paint fillPaint;
    /**
     * Also paints the rings and edge bars in draw, which change its style, cap and width.
     */
    private Paint strokePaint;
    /**
     * Shared by all four hitTest methods; each call resets it before building its band.
     */
    private Path hitPath = new Path();

    // Undo/Redo
    private Stack<Snapshot> undoStack;
    /**
     * Created lazily by saveRedoState; undo fills it and redo drains it.
     */
    private Stack<Snapshot> redoStack;
    /**
     * Stored with each snapshot and set again by restoreSnapshot; rotate turns the corners without
     * changing it.
     */
    private float rotation;

    // Pairing
    private List<DecorationItem> pair;

    public DecorationItem(ImageSource source, RectF bounds, int index, boolean mirrored) {
        this.mirrored = mirrored;
        this.index = index;
        this.source = source;
        this.bounds = bounds;
        this.bitmap = this.source.loadBitmap();
        // If the image cannot be decoded, setup stops here and corners, matrices, paints and edge
        // arrays stay null.
        if (bitmap == null) return;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scaledWidth = imageSize;
        // Width is fixed at imageSize and height keeps the bitmap's aspect ratio: a 200×100 bitmap
        // with imageSize 300 px gives 300×150.
        float scaledHeight = scaledWidth * h / w;

        float startX = (bounds.width() - scaledWidth) * 0.5f;
        // Shifts by half a width so the shape sits beside the bounds' center. With width 1000 and
        // size 300, the base 350 becomes 200 when mirrored, putting the right edge at 500, and 500
        // otherwise, putting the left edge at 500.
        startX = startX - (mirrored ? scaledWidth : -scaledWidth) * 0.5f;
        // Vertically the shape is centered: bounds height 800 and shape height 150 give 325.
        float startY = (bounds.height() - scaledHeight) * 0.5f;

        corners = new float[]{
                startX, startY,                 // top-left
                startX + scaledWidth, startY,   // top-right
                startX + scaledWidth, startY + scaledHeight, // bottom-right
                startX, startY + scaledHeight   // bottom-left
        };

        tempMatrix = new Matrix();
        transform = new Matrix();
        handleRect = new RectF();
        topEdge = new float[4];
        rightEdge = new float[4];
        leftEdge = new float[4];
        bottomEdge = new float[4];
        center = new float[2];
        rotation = 0f;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(AppContext.getContext().getResources().getColor(R.color.accent_color));

        // Edges must exist before updateDirections reads their midpoints.
        updateEdges();
        updateDirections(true, true);
    }

    public DecorationItem(int resourceId, RectF bounds, int index, boolean mirrored) {
        this(new ImageSource(resourceId), bounds, index, mirrored);
    }

    public DecorationItem(String path, RectF bounds, int index, boolean mirrored) {
        this(new ImageSource(path), bounds, index, mirrored);
    }

    /**
     * Records only the pair; no image, corners, matrices or paints are created, so draw and the
     * geometry methods have nothing to work on here.
     */
    public DecorationItem(DecorationItem itemA, DecorationItem itemB) {
        setPair(itemA, itemB);
    }

    // Drawing
    public void draw(Canvas canvas, boolean repeat) {
        // Style and width are set again because a non-repeat pass ends with strokePaint in FILL
        // style at lineWidth.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        Path path = buildPath(corners);
        canvas.drawPath(path, strokePaint);
        canvas.drawCircle(corners[0], corners[1], dotRadius, fillPaint);
        canvas.drawCircle(corners[2], corners[3], dotRadius, fillPaint);
        canvas.drawCircle(corners[4], corners[5], dotRadius, fillPaint);
        canvas.drawCircle(corners[6], corners[7], dotRadius, fillPaint);

        // With repeat false, each dot also gets a white ring and each side gets a bar along its
        // middle half: the same segments the hitTest methods test against.
        if (!repeat) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(outlineWidth);
            canvas.drawCircle(corners[0], corners[1], dotRadius, strokePaint);
            canvas.drawCircle(corners[2], corners[3], dotRadius, strokePaint);
            canvas.drawCircle(corners[4], corners[5], dotRadius, strokePaint);
            canvas.drawCircle(corners[6], corners[7], dotRadius, strokePaint);

            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeWidth(lineWidth);
            canvas.drawLine(topEdge[0] , topEdge[1], topEdge[2], topEdge[3], strokePaint);
            canvas.drawLine(rightEdge[0], rightEdge[1], rightEdge[2], rightEdge[3], strokePaint);
            canvas.drawLine(leftEdge[0], leftEdge[1], leftEdge[2], leftEdge[3], strokePaint);
            canvas.drawLine(bottomEdge[0], bottomEdge[1], bottomEdge[2], bottomEdge[3], strokePaint);
        }
    }

    // Image updates
    public void setImageResource(int resId) {
        // After releaseImage the source is null, so a fresh ImageSource is made; otherwise the
        // existing one is switched in place, which clears the file path.
        if (source == null) source = new ImageSource(resId); else source.setResourceId(resId);
        // Decoded again on every call and may be null; the corners keep their current shape.
        bitmap = source.loadBitmap();
    }

    public void setImagePath(String path) {
        // Same flow as setImageResource, switching to a file path, which clears the resource ID.
        if (source == null) source = new ImageSource(path); else source.setFilePath(path);
        bitmap = source.loadBitmap();
    }

    // Transformations
    public void applyMatrix(Matrix m) {
        // Maps corners without a bounds check. It concatenates onto transform, so earlier
        // snapshots are read back through every matrix applied since they were taken.
        m.mapPoints(corners);
        transform.postConcat(m);
        // An arbitrary matrix can turn or shear the shape, so both edges and directions are
        // refreshed.
        updateEdges();
        updateDirections(true, true);
    }

    public void translate(float dx, float dy) {
        float[] pts = new float[8];
        tempMatrix.reset();
        tempMatrix.setTranslate(dx, dy);
        // Moves a copy so the current corners stay intact if isWithinBounds rejects the result; a
        // refused move is dropped silently.
        tempMatrix.mapPoints(pts, corners);
        if (isWithinBounds(pts)) {
            corners = pts;
            // Directions are not recomputed, since a translation leaves them unchanged.
            updateEdges();
        }
    }

    public void scale(float factor) {
        tempMatrix.reset();
        // Scales about the centroid from the last updateEdges: factor 2 with center (100, 100)
        // sends a corner at (80, 90) to (60, 80).
        tempMatrix.setScale(factor, factor, center[0], center[1]);
        float[] pts = new float[8];
        tempMatrix.mapPoints(pts, corners);
        if (isWithinBounds(pts)) {
            corners = pts;
            // A uniform scale keeps both axes, so directions are left as they are.
            updateEdges();
        }
    }

    public void scaleAndRotateBetween(float x1, float y1, float x2, float y2) {
        // Both touch points are measured from the current centroid: moving from 50 px away to 75
        // px away gives a scale factor of 1.5.
        float cx = center[0];
        float cy = center[1];
        float dx1 = x1 - cx;
        float dy1 = y1 - cy;
        float dx2 = x2 - cx;
        float dy2 = y2 - cy;

        double oldLength = Math.sqrt(dx1 * dx1 + dy1 * dy1);
        double newLength = Math.sqrt(dx2 * dx2 + dy2 * dy2);
        float scaleFactor = (float) (newLength / oldLength);

        // Each angle is taken against a ray from the centroid toward (cx + 1, cy).
        double angle1 = GeometryUtils.angleBetweenPoints(cx, cy, x1, y1, cx + 1, cy);
        double angle2 = GeometryUtils.angleBetweenPoints(cx, cy, x2, y2, cx + 1, cy);

        int q2 = GeometryUtils.getQuadrant(dx2, dy2);
        int q1 = GeometryUtils.getQuadrant(dx1, dy1);

        // An angle is negated when getQuadrant reports quadrant 1 or 2, giving both angles a sign
        // before their difference is taken.
        if (q2 == 1 || q2 == 2) angle2 = -angle2;
        if (q1 == 1 || q1 == 2) angle1 = -angle1;

        double rotationAngle = angle2 - angle1;

        // Each step is checked against the bounds separately, so the scale may be applied while
        // the rotation is refused, or the reverse.
        scale(scaleFactor);
        rotate((float) rotationAngle);
    }

    public void moveFirstCorner(float newX, float newY) {
        float[] newCorners = new float[8];
        tempMatrix.reset();
        // An identity map copies the corners into a new array, so only the dragged corner differs
        // in the candidate.
        tempMatrix.mapPoints(newCorners, corners);
        newCorners[0] = newX;
        newCorners[1] = newY;
        // Moving one corner can change the shape's angles and its centroid, so everything derived
        // is refreshed once the move is accepted.
        if (isWithinBounds(newCorners)) {
            center = computeCentroid(newCorners);
            tempMatrix.reset();
            // Accepted values are copied into the existing corners array rather than replacing it.
            tempMatrix.mapPoints(corners, newCorners);
            updateEdges();
            updateDirections(true, true);
        }
    }

    public void moveFourthCorner(float newX, float newY) {
        float[] newCorners = new float[8];
        tempMatrix.reset();
        tempMatrix.mapPoints(newCorners, corners);
        // Corner 3 is the bottom-left point in the starting layout; otherwise the flow matches
        // moveFirstCorner.
        newCorners[6] = newX;
        newCorners[7] = newY;
        if (isWithinBounds(newCorners)) {
            center = computeCentroid(newCorners);
            tempMatrix.reset();
            tempMatrix.mapPoints(corners, newCorners);
            updateEdges();
            updateDirections(true, true);
        }
    }

    public void moveSecondCorner(float newX, float newY) {
        float[] newCorners = new float[8];
        tempMatrix.reset();
        tempMatrix.mapPoints(newCorners, corners);
        // Corner 1 is top-right at creation; same flow as moveFirstCorner.
        newCorners[2] = newX;
        newCorners[3] = newY;
        if (isWithinBounds(newCorners)) {
            center = computeCentroid(newCorners);
            tempMatrix.reset();
            tempMatrix.mapPoints(corners, newCorners);
            updateEdges();
            updateDirections(true, true);
        }
    }

    public void moveThirdCorner(float newX, float newY) {
        float[] newCorners = new float[8];
        tempMatrix.reset();
        tempMatrix.mapPoints(newCorners, corners);
        // Corner 2 is bottom-right at creation; same flow as moveFirstCorner.
        newCorners[4] = newX;
        newCorners[5] = newY;
        if (isWithinBounds(newCorners)) {
            center = computeCentroid(newCorners);
            tempMatrix.reset();
            tempMatrix.mapPoints(corners, newCorners);
            updateEdges();
            updateDirections(true, true);
        }
    }

    public void skewAlongTop(float dist) {
        float[] newCorners = new float[8];
        tempMatrix.reset();
        tempMatrix.mapPoints(newCorners, corners);

        // Move corner 0 and corner 3 along topDirection
        newCorners[0] += topDirection[0] * dist;
        newCorners[6] += topDirection[0] * dist;
        newCorners[1] += topDirection[1] * dist;
        newCorners[7] += topDirection[1] * dist;

        // Directions are not recomputed after a skew, so successive calls keep sliding along the
        // axis fixed by the last call that ran updateDirections. With topDirection (1, 0) and dist
        // 10, corners 0 and 3 both move 10 px right.
        if (isWithinBounds(newCorners)) {
            center = computeCentroid(newCorners);
            tempMatrix.reset();
            tempMatrix.mapPoints(corners, newCorners);
            updateEdges();
        }
    }

    public void skewAlongRight(float dist) {
        float[] newCorners = new float[8];
        tempMatrix.reset();
        tempMatrix.mapPoints(newCorners, corners);

        // Move corner 1 and corner 2 along topDirection
        newCorners[2] += topDirection[0] * dist;
        newCorners[4] += topDirection[0] * dist;
        newCorners[3] += topDirection[1] * dist;
        newCorners[5] += topDirection[1] * dist;

        // With topDirection (1, 0), a negative dist pulls corners 1 and 2 toward smaller x.
        if (isWithinBounds(newCorners)) {
            center = computeCentroid(newCorners);
            tempMatrix.reset();
            tempMatrix.mapPoints(corners, newCorners);
            updateEdges();
        }
    }

    public void skewAlongLeft(float dist) {
        float[] newCorners = new float[8];
        tempMatrix.reset();
        tempMatrix.mapPoints(newCorners, corners);

        // Move corner 0 and corner 1 along sideDirection
        newCorners[0] += sideDirection[0] * dist;
        newCorners[2] += sideDirection[0] * dist;
        newCorners[1] += sideDirection[1] * dist;
        newCorners[3] += sideDirection[1] * dist;

        // With sideDirection (0, 1) and dist 10, corners 0 and 1 both move 10 px down.
        if (isWithinBounds(newCorners)) {
            center = computeCentroid(newCorners);
            tempMatrix.reset();
            tempMatrix.mapPoints(corners, newCorners);
            updateEdges();
        }
    }

    public void skewAlongBottom(float dist) {
        float[] newCorners = new float[8];
        tempMatrix.reset();
        tempMatrix.mapPoints(newCorners, corners);

        // Move corner 2 and corner 3 along sideDirection
        newCorners[4] += sideDirection[0] * dist;
        newCorners[6] += sideDirection[0] * dist;
        newCorners[5] += sideDirection[1] * dist;
        newCorners[7] += sideDirection[1] * dist;

        // Same bounds rule as the other skews; a refused skew leaves the corners untouched.
        if (isWithinBounds(newCorners)) {
            center = computeCentroid(newCorners);
            tempMatrix.reset();
            tempMatrix.mapPoints(corners, newCorners);
            updateEdges();
        }
    }

    public void rotate(float angle) {
        float[] newCorners = new float[8];
        tempMatrix.reset();
        // Android's setRotate takes degrees and turns about the current centroid; with y growing
        // downward, positive angles turn clockwise on screen.
        tempMatrix.setRotate(angle, center[0], center[1]);
        tempMatrix.mapPoints(newCorners, corners);

        if (isWithinBounds(newCorners)) {
            corners = newCorners;
            updateEdges();
            // Rotation changes the side directions, so both skew axes are recomputed.
            updateDirections(true, true);
        }
    }

    // Geometry
    private boolean isWithinBounds(float[] pts) {
        // Only the axis-aligned box of the four corners is checked, not the quadrilateral itself.
        float cornerLeft = Math.min(pts[0], pts[2]);
        cornerLeft = Math.min(cornerLeft, pts[4]);
        cornerLeft = Math.min(cornerLeft, pts[6]);
        float cornerRight = Math.max(pts[0], pts[2]);
        cornerRight = Math.max(cornerRight, pts[4]);
        cornerRight = Math.max(cornerRight, pts[6]);

        float cornerTop = Math.min(pts[1], pts[3]);
        cornerTop = Math.min(cornerTop, pts[5]);
        cornerTop = Math.min(cornerTop, pts[7]);
        float cornerBottom = Math.max(pts[1], pts[3]);
        cornerBottom = Math.max(cornerBottom, pts[5]);
        cornerBottom = Math.max(cornerBottom, pts[7]);

        // A candidate is refused only when its box lies entirely within edgeLimit of one side.
        // With width 1000 and edgeLimit 120, a shape whose rightmost x is 120 or less, or whose
        // leftmost x is 880 or more, is rejected.
        if (cornerRight <= edgeLimit) return false;
        if (cornerBottom <= edgeLimit) return false;
        if (cornerLeft >= bounds.width() - edgeLimit) return false;
        if (cornerTop >= bounds.height() - edgeLimit) return false;

        return true;
    }

    private void updateEdges() {
        computeEdge(topEdge, corners[0], corners[1], corners[6], corners[7]);
        computeEdge(rightEdge, corners[2], corners[3], corners[4], corners[5]);
        computeEdge(leftEdge, corners[0], corners[1], corners[2], corners[3]);
        computeEdge(bottomEdge, corners[6], corners[7], corners[4], corners[5]);
        // The centroid is refreshed here, so every change that calls updateEdges also moves the
        // pivot for scale and rotate.
        center = computeCentroid(corners);
    }

    public void computeEdge(float[] result, float px1, float py1, float px2, float py2) {
        // Keeps the part of the segment from the 1/4 point to the 3/4 point: (0, 0) to (100, 0)
        // gives (25, 0) to (75, 0).
        result[0] = px1 * 3f / 4f + px2 * 1f / 4f;
        result[1] = py1 * 3f / 4f + py2 * 1f / 4f;
        result[2] = px2 * 3f / 4f + px1 * 1f / 4f;
        result[3] = py2 * 3f / 4f + py1 * 1f / 4f;
    }

    private void updateDirections(boolean computeTop, boolean computeSide) {
        if (computeTop) {
            float[] topCenter = new float[]{
                    0.5f * (topEdge[0] + topEdge[2]),
                    0.5f * (topEdge[1] + topEdge[3])
            };
            float[] rightCenter = new float[]{
                    0.5f * (rightEdge[0] + rightEdge[2]),
                    0.5f * (rightEdge[1] + rightEdge[3])
            };

            // Ordering the endpoints by x makes the axis point toward larger x whichever midpoint
            // lies to the left, and equal x values keep topCenter as the start. For the starting
            // rectangle this gives (1, 0).
            if (topCenter[0] <= rightCenter[0]) {
                topDirection = unitDirection(topCenter[0], topCenter[1], rightCenter[0], rightCenter[1]);
            } else {
                topDirection = unitDirection(rightCenter[0], rightCenter[1], topCenter[0], topCenter[1]);
            }
        }

        if (computeSide) {
            float[] leftCenter = new float[]{
                    0.5f * (leftEdge[0] + leftEdge[2]),
                    0.5f * (leftEdge[1] + leftEdge[3])
            };
            float[] bottomCenter = new float[]{
                    0.5f * (bottomEdge[0] + bottomEdge[2]),
                    0.5f * (bottomEdge[1] + bottomEdge[3])
            };

            // Ordered by y instead, so the axis points toward larger y; for the starting rectangle
            // it is (0, 1).
            if (leftCenter[1] <= bottomCenter[1]) {
                sideDirection = unitDirection(leftCenter[0], leftCenter[1], bottomCenter[0], bottomCenter[1]);
            } else {
                sideDirection = unitDirection(bottomCenter[0], bottomCenter[1], leftCenter[0], leftCenter[1]);
            }
        }
    }

    // Hit-testing
    public boolean containsPoint(float x, float y) {
        // The path's bounds become the clip region so Region.setPath can rasterise the
        // quadrilateral; the clip and the test point are both truncated to int.
        Region region = new Region();
        RectF bounds = new RectF();
        Path path = buildPath(corners);
        path.computeBounds(bounds, true);
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) x, (int) y);
    }

    private Path buildPath(float[] arr) {
        Path path = new Path();
        path.moveTo(arr[0], arr[1]);
        path.lineTo(arr[2], arr[3]);
        path.lineTo(arr[4], arr[5]);
        path.lineTo(arr[6], arr[7]);
        path.close();
        return path;
    }

    public RectF getCorner0Handle() {
        // All four handle getters fill the same handleRect, so each result must be read before the
        // next call; the square is 2·handleHalfSize wide, centered on the corner.
        float x = corners[0], y = corners[1];
        handleRect.set(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize);
        return handleRect;
    }

    public RectF getCorner3Handle() {
        // Corner 3 in the corners array, bottom-left at creation.
        float x = corners[6], y = corners[7];
        handleRect.set(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize);
        return handleRect;
    }

    public RectF getCorner1Handle() {
        float x = corners[2], y = corners[3];
        handleRect.set(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize);
        return handleRect;
    }

    public RectF getCorner2Handle() {
        float x = corners[4], y = corners[5];
        handleRect.set(x - handleHalfSize, y - handleHalfSize, x + handleHalfSize, y + handleHalfSize);
        return handleRect;
    }

    public boolean hitTestTopEdge(float x, float y) {
        // perp holds the edge's unit direction (dx, dy). Pairing hitTolerance·dy with x and
        // hitTolerance·dx with y offsets the endpoints by ±hitTolerance·(−dy, dx), which is
        // perpendicular to the edge.
        double[] perp = unitDirection(topEdge[0], topEdge[1], topEdge[2], topEdge[3]);
        float perpX = (float) (hitTolerance * perp[1]);
        float perpY = (float) (hitTolerance * perp[0]);

        hitPath.reset();
        // Builds a band 2·hitTolerance wide around the segment: for (25, 0) to (75, 0) and
        // tolerance 30 its corners are (25, 30), (25, −30), (75, −30), (75, 30).
        hitPath.moveTo(topEdge[0] - perpX, topEdge[1] + perpY);
        hitPath.lineTo(topEdge[0] + perpX, topEdge[1] - perpY);
        hitPath.lineTo(topEdge[2] + perpX, topEdge[3] - perpY);
        hitPath.lineTo(topEdge[2] - perpX, topEdge[3] + perpY);
        hitPath.close();

        Region region = new Region();
        RectF bounds = new RectF();
        hitPath.computeBounds(bounds, true);
        // As in containsPoint, the band is rasterised into a region clipped to its truncated
        // bounds.
        region.setPath(hitPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) x, (int) y);
    }

    public boolean hitTestRightEdge(float x, float y) {
        // Same band construction as hitTestTopEdge, around rightEdge.
        double[] perp = unitDirection(rightEdge[0], rightEdge[1], rightEdge[2], rightEdge[3]);
        float perpX = (float) (hitTolerance * perp[1]);
        float perpY = (float) (hitTolerance * perp[0]);

        hitPath.reset();
        hitPath.moveTo(rightEdge[0] - perpX, rightEdge[1] + perpY);
        hitPath.lineTo(rightEdge[0] + perpX, rightEdge[1] - perpY);
        hitPath.lineTo(rightEdge[2] + perpX, rightEdge[3] - perpY);
        hitPath.lineTo(rightEdge[2] - perpX, rightEdge[3] + perpY);
        hitPath.close();

        Region region = new Region();
        RectF bounds = new RectF();
        hitPath.computeBounds(bounds, true);
        region.setPath(hitPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) x, (int) y);
    }

    public boolean hitTestLeftEdge(float x, float y) {
        // Same band construction as hitTestTopEdge, around leftEdge.
        double[] perp = unitDirection(leftEdge[0], leftEdge[1], leftEdge[2], leftEdge[3]);
        float perpX = (float) (hitTolerance * perp[1]);
        float perpY = (float) (hitTolerance * perp[0]);

        hitPath.reset();
        hitPath.moveTo(leftEdge[0] - perpX, leftEdge[1] + perpY);
        hitPath.lineTo(leftEdge[0] + perpX, leftEdge[1] - perpY);
        hitPath.lineTo(leftEdge[2] + perpX, leftEdge[3] - perpY);
        hitPath.lineTo(leftEdge[2] - perpX, leftEdge[3] + perpY);
        hitPath.close();

        Region region = new Region();
        RectF bounds = new RectF();
        hitPath.computeBounds(bounds, true);
        region.setPath(hitPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) x, (int) y);
    }

    public boolean hitTestBottomEdge(float x, float y) {
        // Same band construction as hitTestTopEdge, around bottomEdge.
        double[] perp = unitDirection(bottomEdge[0], bottomEdge[1], bottomEdge[2], bottomEdge[3]);
        float perpX = (float) (hitTolerance * perp[1]);
        float perpY = (float) (hitTolerance * perp[0]);

        hitPath.reset();
        hitPath.moveTo(bottomEdge[0] - perpX, bottomEdge[1] + perpY);
        hitPath.lineTo(bottomEdge[0] + perpX, bottomEdge[1] - perpY);
        hitPath.lineTo(bottomEdge[2] + perpX, bottomEdge[3] - perpY);
        hitPath.lineTo(bottomEdge[2] - perpX, bottomEdge[3] + perpY);
        hitPath.close();

        Region region = new Region();
        RectF bounds = new RectF();
        hitPath.computeBounds(bounds, true);
        region.setPath(hitPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) x, (int) y);
    }

    // Utilities
    public static float[] computeCentroid(float[] polygon) {
        // Polygon centroid from the shoelace sums: totalArea collects twice the signed area, and
        // the /3 folds in the 1/(6A) factor, so the winding direction cancels out.
        final int n = polygon.length;
        float totalArea = 0, cx = 0, cy = 0;

        for (int i = 0; i < n; i += 2) {
            float x1 = polygon[i];
            float y1 = polygon[i + 1];
            // The modulo wraps the last vertex back to the first.
            float x2 = polygon[(i + 2) % n];
            float y2 = polygon[(i + 3) % n];

            float cross = x1 * y2 - x2 * y1;
            totalArea += cross;

            cx += cross * (x1 + x2) / 3;
            cy += cross * (y1 + y2) / 3;
        }

        // For the square (0, 0), (10, 0), (10, 10), (0, 10), totalArea is 200 and both sums are
        // 1000, giving (5, 5); corners enclosing no area give a zero divisor and a NaN or infinite
        // result.
        return new float[]{cx / totalArea, cy / totalArea};
    }

    public double[] unitDirection(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        double length = Math.sqrt(dx * dx + dy * dy);
        return new double[]{dx / length, dy / length};
    }

    // Undo/Redo
    public void undo() {
        // Nothing happens when no state was saved.
        if (undoStack == null || undoStack.isEmpty()) return;
        DecorationItem.Snapshot state = undoStack.pop();
        // The current state goes onto the redo stack before the popped one is applied, so redo can
        // return to it.
        saveRedoState();
        restoreSnapshot(state);
    }

    public void redo() {
        if (redoStack == null || redoStack.isEmpty()) return;
        DecorationItem.Snapshot state = redoStack.pop();
        // Mirror of undo: the current state is saved for undo before the popped one is restored.
        saveState();
        restoreSnapshot(state);
    }

    public void pushBlankState() {
        if (undoStack == null) undoStack = new Stack<>();
        // Holds no image and all corners at one point; restoring it clears the bitmap and
        // collapses the shape to that point.
        undoStack.push(new DecorationItem.Snapshot(null, new float[8], 0f));
    }

    public void pushSnapshot(Snapshot snapshot) {
        if (undoStack == null) undoStack = new Stack<>();
        undoStack.push(snapshot);
    }

    public void saveState() {
        if (undoStack == null) undoStack = new Stack<>();
        // The redo stack is left as it is; clearRedoStack empties it separately.
        undoStack.push(new DecorationItem.Snapshot(source, corners, rotation));
    }

    public void saveRedoState() {
        if (redoStack == null) redoStack = new Stack<>();
        redoStack.push(new DecorationItem.Snapshot(source, corners, rotation));
    }

    public void clearRedoStack() {
        if (redoStack != null && !redoStack.isEmpty()) redoStack.clear();
    }

    public void clearUndoStack() {
        if (undoStack != null && !undoStack.isEmpty()) undoStack.clear();
    }

    public Snapshot createSnapshot() {
        // Same capture as saveState without pushing it, for callers that push it later through
        // pushSnapshot.
        return new Snapshot(source, corners, rotation);
    }

    public void restoreSnapshot(Snapshot snapshot) {
        source = snapshot.getSource();
        // The bitmap is decoded again from the restored source, or cleared when the snapshot holds
        // none.
        if (source != null ) bitmap = source.loadBitmap(); else bitmap = null;
        // getCorners builds a new array, so the snapshot stays reusable after the restore.
        corners = snapshot.getCorners();
        rotation = snapshot.getRotation();
        // Edges, centroid and both skew axes are rebuilt for the restored corners.
        updateEdges();
        updateDirections(true, true);
    }

    // Getters / Setters
    public int getIndex() {
        return index;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void releaseImage() {
        // Geometry and history remain; a later setImageResource or setImagePath creates a new
        // source.
        source = null;
        bitmap = null;
    }

    public float[] getCorners() {
        // The live array is returned. translate, scale, rotate and restoreSnapshot replace it,
        // while the corner and skew methods edit it in place, and outside writes bypass
        // updateEdges.
        return corners;
    }

    public boolean isPaired() {
        // True only after setPair, which always leaves exactly two entries.
        return pair != null && pair.size() == 2;
    }

    public void setPair(DecorationItem itemA, DecorationItem itemB) {
        if (pair == null) {
            pair = new ArrayList<>();
        }
        // Clearing first keeps exactly two entries, itemA at 0 and itemB at 1, across repeated
        // calls.
        pair.clear();
        pair.add(0, itemA);
        pair.add(1, itemB);
    }

    public List<DecorationItem> getPair() {
        // Returns the live list, or null before setPair has run.
        return pair;
    }
}
