/*
 * Models one editable sticker as a free quadrilateral of four corners over a decoded bitmap,
 * placed inside a view whose width and height come from bounds. The translate, scale, rotate,
 * corner-drag and side-move methods all work the same way. Each maps a copy of the corners through
 * the scratch matrix and asks isInBounds whether the result still reaches EDGE_MARGIN into the
 * view. Only then does it commit the copy and call updateEdges, which refreshes the quarter-inset
 * side segments and the centroid; edits that can turn a side also call updateAxes. draw and the
 * hit tests read only this derived state, so corners, edges, center and axes must be refreshed
 * together. Undo and redo keep snapshots whose corners are stored through the inverse of
 * baseMatrix, which applyMatrix sets.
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
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.b1.b2.b3.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

public class StickerFrame {

    /**
     * Width in pixels of a newly created sticker; its height follows the bitmap's aspect ratio in
     * the constructor.
     */
    public static final int DEFAULT_SIZE = DensityUtils.dpToPx(100.0F);

    /**
     * Half the side of the square hit rectangles returned by the get...Rect methods;
     * HANDLE_DOT_RADIUS below is only the radius of the dots that draw paints.
     */
    public static final float HANDLE_RADIUS = DensityUtils.dpToPx(15.0F);
    public static final float HANDLE_DOT_RADIUS = DensityUtils.dpToPx(6.0F);
    public static final float TOUCH_PADDING = DensityUtils.dpToPx(12.0F);
    public static final float MIN_STROKE = DensityUtils.dpToPx(2.0F);

    public static final float LINE_WIDTH = DensityUtils.dpToPx(3.0F);

    /**
     * Half the thickness of the band around each edge segment that the contains...Edge tests
     * accept.
     */
    public static final float HIT_HALF_WIDTH = DensityUtils.dpToPx(10.0F);
    public static final float STROKE_WIDTH = DensityUtils.dpToPx(1.0F);
    public static final float STROKE_WIDTH_THICK = DensityUtils.dpToPx(1.5F);

    // 常量：贴纸需保留在视图内的最小边距
    public static final float EDGE_MARGIN = DensityUtils.dpToPx(40.0F);

    // 成员变量
    private double[] axisU = new double[2];   // 横向轴单位向量
    /**
     * Runs from the midpoint of the corner0–corner1 side to the midpoint of the corner3–corner2
     * side, flipped so its y component is never negative; moveTopEdge and moveBottomEdge push
     * corners along it, and moveLeftEdge and moveRightEdge use axisU the same way.
     */
    private double[] axisV = new double[2];   // 纵向轴单位向量

    /**
     * Scratch path shared by all four contains...Edge tests; each call resets and rebuilds it.
     */
    private Path hitPath = new Path();

    private int index;
    private Drawable closeIcon;
    private Drawable settingIcon;
    /**
     * Only stored and returned by setState/getState; draw takes its own mode argument and never
     * reads this field.
     */
    private int mode;
    private BitmapSource bitmapSource;

    /**
     * Only width and height are read, so corners are measured from a 0,0 origin, not from
     * bounds.left or bounds.top.
     */
    public RectF bounds; // 图片显示视图的边界范围

    /**
     * Decoded from bitmapSource; becomes null after release or after restoring a snapshot with no
     * source.
     */
    private Bitmap bitmap;
    // 四个角的屏幕坐标：顺时针，左上、右上、右下、左下
    private float[] corners;
    // 每条边的线段端点坐标，用于拖动边
    private float[] topEdge;
    /**
     * Each edge array holds x0,y0,x1,y1 of the middle half of one side, filled by interpolateEdge.
     * Corner k sits at indices 2k and 2k+1: topEdge spans corners 0 and 3, rightEdge corners 1 and
     * 2, leftEdge corners 0 and 1, and bottomEdge corners 3 and 2.
     */
    private float[] rightEdge;
    private float[] leftEdge;
    private float[] bottomEdge;

    // 中心点坐标
    private float[] center;
    // 缩放旋转矩阵
    private Matrix matrix;
    /**
     * The last matrix passed to applyMatrix; snapshots store corners through its inverse. The
     * matrix field above is scratch that is reset before every use.
     */
    private Matrix baseMatrix;
    // 基准旋转角度
    private float baseAngle;
    /**
     * Restyled inside draw on every call, so its style and width at rest depend on the last mode
     * drawn.
     */
    private Paint borderPaint;
    private Paint handlePaint;
    /**
     * All four get...Rect methods return this one instance, so each call overwrites the rectangle
     * handed out by the previous one.
     */
    private RectF tempRect; // 复用的矩形，用于 hit test

    private Drawable rotateIcon;

    /**
     * Refreshed from getRotation on each mode-0 draw so every icon turns with the sticker.
     */
    private float rotateAngle;

    /**
     * Both stacks stay null until the first push; undo and redo check for null before popping.
     */
    private Stack<StickerSnapshot> undoStack;
    private Stack<StickerSnapshot> redoStack;

    private Drawable moveLeftIcon;
    private Drawable moveRightIcon;
    private Drawable moveTopIcon;
    private Drawable moveBottomIcon;

    // 圖源封裝
    public static class BitmapSource {
        /**
         * A value of -1 marks that no resource is set.
         */
        private int resourceId;
        private String filePath;

        public BitmapSource(int resourceId) {
            this.resourceId = resourceId;
            this.filePath = null;
        }

        public BitmapSource(String filePath) {
            this.filePath = filePath;
            this.resourceId = -1;
        }

        /**
         * Both values may be set at once; decode then uses the resource and ignores the path.
         */
        public BitmapSource(int resourceId, String filePath) {
            this.resourceId = resourceId;
            this.filePath = filePath;
        }

        /**
         * Clears the path so that decode reads the new resource.
         */
        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
            this.filePath = null;
        }

        /**
         * Sets resourceId to -1 so that decode reaches the file branch.
         */
        public void setFilePath(String filePath) {
            this.filePath = filePath;
            this.resourceId = -1;
        }

        /**
         * Prefers the raw resource, falls back to a non-empty file path, and otherwise returns
         * null; the decoder's own null result on unreadable data is passed through.
         */
        public Bitmap decode() {
            if (this.resourceId != -1) {
                // The stream is closed in finally even when decoding throws; a failure while
                // closing is ignored.
                InputStream in = AppContext.getContext().getResources().openRawResource(resourceId);
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            } else if (!TextUtils.isEmpty(filePath)) {
                return BitmapFactory.decodeFile(filePath);
            }
            return null;
        }

        /**
         * Snapshots keep this copy, so later setter calls on the live source do not change a saved
         * state.
         */
        public BitmapSource copy() {
            return new BitmapSource(resourceId, filePath);
        }
    }

    public StickerFrame(int resourceId, RectF bounds, int index) {
        this(new BitmapSource(resourceId), bounds, index);
    }

    public StickerFrame(String filePath, RectF bounds, int index) {
        this(new BitmapSource(filePath), bounds, index);
    }

    /**
     * The source must decode to a bitmap, because its width and height are read at once to size
     * the frame.
     */
    public StickerFrame(BitmapSource source, RectF bounds, int index) {
        this.index = index;
        this.bitmapSource = source;
        this.bounds = bounds;

        this.bitmap = bitmapSource.decode();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Keeps the bitmap's aspect ratio. For example, if DEFAULT_SIZE is 300 px, a 200x100
        // bitmap gives 300*100/200 = 150 px.
        float DEFAULT_HEIGHT = 1.0f * DEFAULT_SIZE * height / width;

        // Centres the frame in the view. With a 1080x1920 view and a 300x150 frame, left = 390 and
        // top = 885, so corners start at (390,885), (690,885), (690,1035) and (390,1035).
        float left = (bounds.width() - DEFAULT_SIZE) * 0.5f;
        float top = (bounds.height() - DEFAULT_HEIGHT) * 0.5f;

        this.corners = new float[]{
                left, top,
                left + DEFAULT_SIZE, top,
                left + DEFAULT_SIZE, top + DEFAULT_HEIGHT,
                left, top + DEFAULT_HEIGHT
        };

        this.matrix = new Matrix();
        this.baseMatrix = new Matrix();
        this.tempRect = new RectF();
        this.topEdge = new float[4];
        this.rightEdge = new float[4];
        this.leftEdge = new float[4];
        this.bottomEdge = new float[4];
        this.center = new float[2];
        this.baseAngle = 0;

        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(Color.WHITE);
        this.borderPaint.setStrokeWidth(STROKE_WIDTH);

        this.handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.handlePaint.setStyle(Paint.Style.FILL);
        this.handlePaint.setColor(AppContext.getContext().getResources().getColor(R.color.accent_color));

        // updateEdges must run before updateAxes, because the axes are taken from the edge
        // midpoints.
        updateEdges();
        updateAxes(true, true);

        rotateIcon = AppContext.getContext().getResources().getDrawable(com.melbera.camera.R.drawable.rotate);
        settingIcon = AppContext.getContext().getResources().getDrawable(com.melbera.camera.R.drawable.sticker_setting);
        closeIcon = AppContext.getContext().getResources().getDrawable(com.melbera.camera.R.drawable.close_emoji);

        moveLeftIcon = AppContext.getContext().getResources().getDrawable(com.melbera.camera.R.drawable.touch_move_left);
        moveRightIcon = AppContext.getContext().getResources().getDrawable(com.melbera.camera.R.drawable.touch_move_right);
        moveTopIcon = AppContext.getContext().getResources().getDrawable(com.melbera.camera.R.drawable.touch_move_top);
        moveBottomIcon = AppContext.getContext().getResources().getDrawable(com.melbera.camera.R.drawable.touch_move_bottom);
    }

    // mode 0：绘制图标；否则绘制角点，mode 2 时再绘制边手柄
    public void draw(Canvas canvas, int mode) {
        // Mode 0 draws the outline plus icons centred on the corners and side midpoints; any other
        // mode draws corner dots, and mode 2 also draws thick side segments.
        if (mode == 0) {
            // Style and width are reset here because a mode-2 draw leaves the paint set to FILL at
            // LINE_WIDTH.
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(STROKE_WIDTH);

            rotateAngle = getRotation();

            canvas.drawPath(buildPath(corners), borderPaint);

            canvas.save();
            int size = rotateIcon.getIntrinsicWidth();
            int height = rotateIcon.getIntrinsicHeight();
            // The rotate icon is centred on corner 2 (indices 4,5). The integer halves of the
            // intrinsic size can make an odd-sized icon one pixel narrower than its intrinsic
            // width.
            rotateIcon.setBounds((int) (corners[4] - size / 2), (int) (corners[5] - height / 2), (int) (corners[4] + size / 2), (int) (corners[5] + height / 2));
            // Rotating the canvas about the icon's own centre by the sticker angle turns the icon
            // with the frame; save and restore keep the turn from affecting later drawing.
            canvas.rotate(rotateAngle, corners[4], corners[5]);
            rotateIcon.draw(canvas);
            canvas.restore();

            canvas.save();
            size = settingIcon.getIntrinsicWidth();
            height = settingIcon.getIntrinsicHeight();
            // The setting icon sits on corner 3 (indices 6,7).
            settingIcon.setBounds((int) (corners[6] - size / 2), (int) (corners[7] - height / 2), (int) (corners[6] + size / 2), (int) (corners[7] + height / 2));
            canvas.rotate(rotateAngle, corners[6], corners[7]);
            settingIcon.draw(canvas);
            canvas.restore();

            canvas.save();
            size = closeIcon.getIntrinsicWidth();
            height = closeIcon.getIntrinsicHeight();
            // The close icon sits on corner 0.
            closeIcon.setBounds((int) (corners[0] - size / 2), (int) (corners[1] - height / 2), (int) (corners[0] + size / 2), (int) (corners[1] + height / 2));
            canvas.rotate(rotateAngle, corners[0], corners[1]);
            closeIcon.draw(canvas);
            canvas.restore();

            canvas.save();
            size = moveLeftIcon.getIntrinsicWidth();
            height = moveLeftIcon.getIntrinsicHeight();
            // Centred on the midpoint of corners 0 and 3, which is the side that moveLeftEdge
            // shifts.
            moveLeftIcon.setBounds((int) (corners[0] + (corners[6] - corners[0]) / 2 - size / 2), (int) (corners[1] + (corners[7] - corners[1]) / 2 - height / 2), (int) (corners[0] + (corners[6] - corners[0]) / 2 + size / 2), (int) (corners[1] + (corners[7] - corners[1]) / 2 + height / 2));
            canvas.rotate(rotateAngle, corners[0] + (corners[6] - corners[0]) / 2, corners[1] + (corners[7] - corners[1]) / 2);
            moveLeftIcon.draw(canvas);
            canvas.restore();

            canvas.save();
            // Reuses the size and height measured from moveLeftIcon, so all four move icons are
            // laid out with that icon's dimensions.
            moveRightIcon.setBounds((int) (corners[2] + (corners[4] - corners[2]) / 2 - size / 2), (int) (corners[3] + (corners[5] - corners[3]) / 2 - height / 2), (int) (corners[2] + (corners[4] - corners[2]) / 2 + size / 2), (int) (corners[3] + (corners[5] - corners[3]) / 2 + height / 2));
            canvas.rotate(rotateAngle, corners[2] + (corners[4] - corners[2]) / 2, corners[3] + (corners[5] - corners[3]) / 2);
            moveRightIcon.draw(canvas);
            canvas.restore();

            canvas.save();
            // Midpoint of corners 0 and 1.
            moveTopIcon.setBounds((int) (corners[0] + (corners[2] - corners[0]) / 2 - size / 2), (int) (corners[1] + (corners[3] - corners[1]) / 2 - height / 2), (int) (corners[0] + (corners[2] - corners[0]) / 2 + size / 2), (int) (corners[1] + (corners[3] - corners[1]) / 2 + height / 2));
            canvas.rotate(rotateAngle, corners[0] + (corners[2] - corners[0]) / 2, corners[1] + (corners[3] - corners[1]) / 2);
            moveTopIcon.draw(canvas);
            canvas.restore();

            canvas.save();
            // Midpoint of corners 2 and 3.
            moveBottomIcon.setBounds((int) (corners[4] + (corners[6] - corners[4]) / 2 - size / 2), (int) (corners[5] + (corners[7] - corners[5]) / 2 - height / 2), (int) (corners[4] + (corners[6] - corners[4]) / 2 + size / 2), (int) (corners[5] + (corners[7] - corners[5]) / 2 + height / 2));
            canvas.rotate(rotateAngle, corners[4] + (corners[6] - corners[4]) / 2, corners[5] + (corners[7] - corners[5]) / 2);
            moveBottomIcon.draw(canvas);
            canvas.restore();
        } else {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(STROKE_WIDTH);
            canvas.drawPath(buildPath(corners), borderPaint);
            // Filled accent-coloured dots of HANDLE_DOT_RADIUS mark each corner.
            canvas.drawCircle(corners[0], corners[1], HANDLE_DOT_RADIUS, handlePaint);
            canvas.drawCircle(corners[2], corners[3], HANDLE_DOT_RADIUS, handlePaint);
            canvas.drawCircle(corners[4], corners[5], HANDLE_DOT_RADIUS, handlePaint);
            canvas.drawCircle(corners[6], corners[7], HANDLE_DOT_RADIUS, handlePaint);

            // Mode 2 outlines the dots with a thicker white stroke and then draws the four edge
            // segments.
            if (mode == 2) {
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(STROKE_WIDTH_THICK);
                canvas.drawCircle(corners[0], corners[1], HANDLE_DOT_RADIUS, borderPaint);
                canvas.drawCircle(corners[2], corners[3], HANDLE_DOT_RADIUS, borderPaint);
                canvas.drawCircle(corners[4], corners[5], HANDLE_DOT_RADIUS, borderPaint);
                canvas.drawCircle(corners[6], corners[7], HANDLE_DOT_RADIUS, borderPaint);

                // FILL with a round cap draws the segments as rounded bars; the cap is never
                // reset, so it persists on later draws.
                borderPaint.setStyle(Paint.Style.FILL);
                borderPaint.setStrokeCap(Paint.Cap.ROUND);
                borderPaint.setStrokeWidth(LINE_WIDTH);
                canvas.drawLine(topEdge[0], topEdge[1], topEdge[2], topEdge[3], borderPaint);
                canvas.drawLine(rightEdge[0], rightEdge[1], rightEdge[2], rightEdge[3], borderPaint);
                canvas.drawLine(leftEdge[0], leftEdge[1], leftEdge[2], leftEdge[3], borderPaint);
                canvas.drawLine(bottomEdge[0], bottomEdge[1], bottomEdge[2], bottomEdge[3], borderPaint);
            }
        }
    }

    /**
     * Mutates the shared source and decodes again; corners are untouched, so the frame keeps its
     * old shape even if the new bitmap's aspect ratio differs.
     */
    public void setSourceResource(int resourceId) {
        this.bitmapSource.setResourceId(resourceId);
        this.bitmap = this.bitmapSource.decode();
    }

    public void setSourcePath(String filePath) {
        this.bitmapSource.setFilePath(filePath);
        this.bitmap = this.bitmapSource.decode();
    }

    /**
     * Maps the corners in place through the given matrix, with no bounds check.
     */
    public void applyMatrix(Matrix matrix) {
        matrix.mapPoints(corners);

        // Replaces rather than concatenates, so callers must pass the whole transform from base
        // space to the current view; snapshots taken afterwards are stored relative to it.
        this.baseMatrix.set(matrix);

        updateEdges();
        updateAxes(true, true);
    }

    /**
     * 移动位置
     */
    public void translate(float dx, float dy) {
        // Translation keeps every side's direction, so only updateEdges is needed and the axes
        // stay valid.
        float[] temp = new float[8];
        matrix.reset();
        matrix.setTranslate(dx, dy);
        matrix.mapPoints(temp, corners);
        if (isInBounds(temp)) {
            // Replaces the array rather than writing into it, so an array obtained earlier from
            // getCorners no longer follows the sticker.
            corners = temp;
            updateEdges();
        }
    }

    /**
     * 等比缩放
     */
    public void scale(float scale) {
        // Scales uniformly about the centroid. A factor of 2 on the 300x150 frame centred at
        // (540,960) gives corners from (240,885) to (840,1035), which is kept only if isInBounds
        // accepts it.
        matrix.reset();
        matrix.setScale(scale, scale, center[0], center[1]);
        float[] temp = new float[8];
        matrix.mapPoints(temp, corners);
        if (isInBounds(temp)) {
            corners = temp;
            updateEdges();
        }
    }

    /**
     * 等比缩放并且旋转
     */
    public void scaleAndRotateTo(float x1, float y1, float x2, float y2) {
        // Treats (x1,y1) as the previous touch and (x2,y2) as the current one, both measured
        // against the centroid.
        float cx = center[0], cy = center[1];
        float dx1 = x1 - cx, dy1 = y1 - cy;
        float dx2 = x2 - cx, dy2 = y2 - cy;
        // Ratio of distances from the centre: a touch that moves from 100 px to 150 px away gives
        // a scale of 1.5.
        float scale = (float) (Math.sqrt(dx2 * dx2 + dy2 * dy2) / Math.sqrt(dx1 * dx1 + dy1 * dy1));

        double angle1 = GeometryUtils.angleBetweenPoints(cx, cy, x1, y1, cx + 1, cy);
        double angle2 = GeometryUtils.angleBetweenPoints(cx, cy, x2, y2, cx + 1, cy);
        int quadrant1 = GeometryUtils.getQuadrant(dx1, dy1);
        int quadrant2 = GeometryUtils.getQuadrant(dx2, dy2);
        // Each angle is negated when GeometryUtils reports quadrant 1 or 2, and the rotation is
        // the difference of the two signed angles.
        double deltaAngle = (quadrant2 == 1 || quadrant2 == 2 ? -angle2 : angle2) - (quadrant1 == 1 || quadrant1 == 2 ? -angle1 : angle1);

        // Scale and rotation are checked separately, so the rotation can still apply when the
        // scale is rejected by isInBounds.
        scale(scale);
        rotateBy((float) deltaAngle);
    }

    /**
     * Mapping through a freshly reset matrix only copies corners. Moving one corner alone can
     * leave the frame a non-rectangular quadrilateral, which is why the centre uses the polygon
     * centroid.
     */
    public void dragTopLeft(float newLeftX, float newLeftY) {
        float[] oldLeft = new float[8];
        matrix.reset();
        matrix.mapPoints(oldLeft, corners);
        oldLeft[0] = newLeftX;
        oldLeft[1] = newLeftY;
        if (isInBounds(oldLeft)) {
            center = computeCentroid(oldLeft);
            matrix.reset();
            // Writes the accepted corners back into the existing array, unlike translate, scale
            // and rotateBy, which replace it.
            matrix.mapPoints(corners, oldLeft);
            updateEdges();
            updateAxes(true, true);
        }
    }

    /**
     * Same as dragTopLeft but moves corner 3 (indices 6,7).
     */
    public void dragBottomLeft(float newLeftX, float newLeftY) {
        float[] oldLeft = new float[8];
        matrix.reset();
        matrix.mapPoints(oldLeft, corners);
        oldLeft[6] = newLeftX;
        oldLeft[7] = newLeftY;
        if (isInBounds(oldLeft)) {
            center = computeCentroid(oldLeft);
            matrix.reset();
            matrix.mapPoints(corners, oldLeft);
            updateEdges();
            updateAxes(true, true);
        }
    }

    /**
     * Moves corner 1 (indices 2,3).
     */
    public void dragTopRight(float newRightX, float newRightY) {
        float[] oldLeft = new float[8];
        matrix.reset();
        matrix.mapPoints(oldLeft, corners);
        oldLeft[2] = newRightX;
        oldLeft[3] = newRightY;
        if (isInBounds(oldLeft)) {
            center = computeCentroid(oldLeft);
            matrix.reset();
            matrix.mapPoints(corners, oldLeft);
            updateEdges();
            updateAxes(true, true);
        }
    }

    /**
     * Moves corner 2 (indices 4,5).
     */
    public void dragBottomRight(float newRightX, float newRightY) {
        float[] oldLeft = new float[8];
        matrix.reset();
        matrix.mapPoints(oldLeft, corners);
        oldLeft[4] = newRightX;
        oldLeft[5] = newRightY;
        if (isInBounds(oldLeft)) {
            center = computeCentroid(oldLeft);
            matrix.reset();
            matrix.mapPoints(corners, oldLeft);
            updateEdges();
            updateAxes(true, true);
        }
    }


    /**
     * Shifts corners 0 and 3 together along axisU. With axisU = (1,0), an offset of 30 moves x
     * from 390 to 420 and narrows the frame. On a rectangle, moving a side along the axis keeps
     * the side directions, so the axes are not recomputed.
     */
    public void moveLeftEdge(float offset) {
        float[] out = new float[8];
        matrix.reset();
        matrix.mapPoints(out, corners);
        out[0] = (float) (out[0] + offset * axisU[0]);
        out[6] = (float) (out[6] + offset * axisU[0]);
        out[1] = (float) (out[1] + offset * axisU[1]);
        out[7] = (float) (out[7] + offset * axisU[1]);
        if (isInBounds(out)) {
            center = computeCentroid(out);
            matrix.reset();
            matrix.mapPoints(corners, out);
            updateEdges();
        }
    }

    /**
     * Shifts corners 1 and 2 along axisU; a positive offset widens the frame when axisU points to
     * larger x.
     */
    public void moveRightEdge(float offset) {
        float[] out = new float[8];
        matrix.reset();
        matrix.mapPoints(out, corners);
        out[2] = (float) (out[2] + offset * axisU[0]);
        out[4] = (float) (out[4] + offset * axisU[0]);
        out[3] = (float) (out[3] + offset * axisU[1]);
        out[5] = (float) (out[5] + offset * axisU[1]);
        if (isInBounds(out)) {
            center = computeCentroid(out);
            matrix.reset();
            matrix.mapPoints(corners, out);
            updateEdges();
        }
    }

    /**
     * Shifts corners 0 and 1 along axisV, whose y component is never negative, so a positive
     * offset moves that side down the screen.
     */
    public void moveTopEdge(float offset) {
        float[] out = new float[8];
        matrix.reset();
        matrix.mapPoints(out, corners);
        out[0] = (float) (out[0] + offset * axisV[0]);
        out[2] = (float) (out[2] + offset * axisV[0]);
        out[1] = (float) (out[1] + offset * axisV[1]);
        out[3] = (float) (out[3] + offset * axisV[1]);
        if (isInBounds(out)) {
            center = computeCentroid(out);
            matrix.reset();
            matrix.mapPoints(corners, out);
            updateEdges();
        }
    }

    /**
     * Shifts corners 2 and 3 along axisV.
     */
    public void moveBottomEdge(float offset) {
        float[] out = new float[8];
        matrix.reset();
        matrix.mapPoints(out, corners);
        out[4] = (float) (out[4] + offset * axisV[0]);
        out[6] = (float) (out[6] + offset * axisV[0]);
        out[5] = (float) (out[5] + offset * axisV[1]);
        out[7] = (float) (out[7] + offset * axisV[1]);
        if (isInBounds(out)) {
            center = computeCentroid(out);
            matrix.reset();
            matrix.mapPoints(corners, out);
            updateEdges();
        }
    }

    /**
     * 旋转
     */
    public void rotateBy(float deltaAngle) {
        // Rotates by degrees about the centroid; on the y-down canvas, positive values turn
        // clockwise. The side directions change, so the axes are recomputed.
        float[] temp = new float[8];
        matrix.reset();
        matrix.setRotate(deltaAngle, center[0], center[1]);
        matrix.mapPoints(temp, corners);
        if (isInBounds(temp)) {
            corners = temp;
            updateEdges();
            updateAxes(true, true);
        }
    }

    /**
     * 判断贴纸是否越過屏幕鄰域
     */
    private boolean isInBounds(float[] temp) {
        // Reduces the quadrilateral to its axis-aligned bounding box.
        float minX = Math.min(Math.min(Math.min(temp[0], temp[2]), temp[4]), temp[6]);
        float maxX = Math.max(Math.max(Math.max(temp[0], temp[2]), temp[4]), temp[6]);

        float minY = Math.min(Math.min(Math.min(temp[1], temp[3]), temp[5]), temp[7]);
        float maxY = Math.max(Math.max(Math.max(temp[1], temp[3]), temp[5]), temp[7]);

        // Rejects only boxes that lie almost fully outside the view. With a width of 1080 and a
        // 120 px margin, minX = 970 fails because 970 >= 960, while minX = 950 passes.
        boolean inBounds = !(maxX <= EDGE_MARGIN || maxY <= EDGE_MARGIN || minX >= this.bounds.width() - EDGE_MARGIN || minY >= this.bounds.height() - EDGE_MARGIN);
        return inBounds;
    }

    /**
     * 更新每条边的终点
     */
    private void updateEdges() {
        // Also recomputes center, so every caller gets a fresh centroid together with the edges.
        interpolateEdge(topEdge, corners[0], corners[1], corners[6], corners[7]);
        interpolateEdge(rightEdge, corners[2], corners[3], corners[4], corners[5]);
        interpolateEdge(leftEdge, corners[0], corners[1], corners[2], corners[3]);
        interpolateEdge(bottomEdge, corners[6], corners[7], corners[4], corners[5]);
        center = computeCentroid(corners);
    }

    /**
     * Keeps the middle half of a segment: the points at 1/4 and 3/4 of its length. From x0 = 390
     * to x1 = 690 this gives 465 and 615.
     */
    public void interpolateEdge(float[] edgePoints, float x0, float y0, float x1, float y1) {
        edgePoints[0] = x0 * 3.0F / 4.0F + x1 * 1.0F / 4.0F;
        edgePoints[1] = y0 * 3.0F / 4.0F + y1 * 1.0F / 4.0F;
        edgePoints[2] = x1 * 3.0F / 4.0F + x0 * 1.0F / 4.0F;
        edgePoints[3] = y1 * 3.0F / 4.0F + y0 * 1.0F / 4.0F;
    }

    /**
     * 更新横/纵轴单位向量
     *
     * @param updateLong  是否更新横轴
     * @param updateShort 是否更新纵轴
     */
    private void updateAxes(boolean updateLong, boolean updateShort) {
        // axisU runs between the midpoints of topEdge (the corner0–corner3 side) and rightEdge
        // (the corner1–corner2 side), ordered so its x component is never negative. For the start
        // frame these are (390,960) and (690,960), giving (1,0); axisV likewise gives (0,1).
        if (updateLong) {
            float[] topMid = new float[]{(topEdge[0] + topEdge[2]) * 0.5f, (topEdge[1] + topEdge[3]) * 0.5f};
            float[] rightMid = new float[]{(rightEdge[0] + rightEdge[2]) * 0.5f, (rightEdge[1] + rightEdge[3]) * 0.5f};

            if (topMid[0] <= rightMid[0]) {
                axisU = unitVector(topMid[0], topMid[1], rightMid[0], rightMid[1]);
            } else {
                axisU = unitVector(rightMid[0], rightMid[1], topMid[0], topMid[1]);
            }
        }
        if (updateShort) {
            float[] leftMid = new float[]{(leftEdge[0] + leftEdge[2]) * 0.5f, (leftEdge[1] + leftEdge[3]) * 0.5f};
            float[] bottomMid = new float[]{(bottomEdge[0] + bottomEdge[2]) * 0.5f, (bottomEdge[1] + bottomEdge[3]) * 0.5f};

            if (leftMid[1] <= bottomMid[1]) {
                axisV = unitVector(leftMid[0], leftMid[1], bottomMid[0], bottomMid[1]);
            } else {
                axisV = unitVector(bottomMid[0], bottomMid[1], leftMid[0], leftMid[1]);
            }
        }
    }

    /**
     * Builds a region from the outline, clipped to the outline's bounds truncated to ints; the
     * touch point is also truncated before the test. A new Region, RectF and Path are allocated on
     * every call.
     */
    public boolean containsPoint(float x, float y) {
        Region region = new Region();
        RectF reg = new RectF();
        Path path = buildPath(corners);
        path.computeBounds(reg, true);
        region.setPath(path, new Region((int) reg.left, (int) reg.top, (int) reg.right, (int) reg.bottom));
        return region.contains((int) x, (int) y);
    }

    /**
     * Joins corners 0 to 3 in order and closes the path, so the outline follows the stored corner
     * order.
     */
    private Path buildPath(float[] corners) {
        Path path = new Path();
        path.moveTo(corners[0], corners[1]);
        path.lineTo(corners[2], corners[3]);
        path.lineTo(corners[4], corners[5]);
        path.lineTo(corners[6], corners[7]);
        path.close();
        return path;
    }

    // 以下方法用于检测方框手柄的RectF（左上）
    public RectF getTopLeftRect() {
        // Square of side 2*HANDLE_RADIUS centred on corner 0, written into the shared tempRect.
        float x = corners[0], y = corners[1];
        tempRect.set(x - HANDLE_RADIUS, y - HANDLE_RADIUS, x + HANDLE_RADIUS, y + HANDLE_RADIUS);
        return tempRect;
    }

    // 左下
    public RectF getBottomLeftRect() {
        // Centred on corner 3.
        float x = corners[6], y = corners[7];
        tempRect.set(x - HANDLE_RADIUS, y - HANDLE_RADIUS, x + HANDLE_RADIUS, y + HANDLE_RADIUS);
        return tempRect;
    }

    // 右上
    public RectF getTopRightRect() {
        // Centred on corner 1.
        float x = corners[2], y = corners[3];
        tempRect.set(x - HANDLE_RADIUS, y - HANDLE_RADIUS, x + HANDLE_RADIUS, y + HANDLE_RADIUS);
        return tempRect;
    }

    // 右下
    public RectF getBottomRightRect() {
        // Centred on corner 2.
        float x = corners[4], y = corners[5];
        tempRect.set(x - HANDLE_RADIUS, y - HANDLE_RADIUS, x + HANDLE_RADIUS, y + HANDLE_RADIUS);
        return tempRect;
    }

    /**
     * Angle in degrees of the corner3→corner2 side. For the start frame dx = 300 and dy = 0,
     * giving 0; the value falls in -180..180 and matches the clockwise sense of canvas.rotate.
     */
    public float getRotation() {
        float dx = corners[4] - corners[6];
        float dy = corners[5] - corners[7];

        double angleRadians = Math.atan2(dy, dx);

        return (float) Math.toDegrees(angleRadians);
    }

    // 上边检测（使用上边两顶点浮点坐标）
    public boolean containsTopEdge(float x, float y) {
        // The vector (-u[1], u[0]) is u turned by 90 degrees; both signs of it, scaled by
        // HIT_HALF_WIDTH, build a band 2*HIT_HALF_WIDTH thick along the segment. For a vertical
        // segment, u = (0,1) and the band spans x ± HIT_HALF_WIDTH.
        double[] u = unitVector(topEdge[0], topEdge[1], topEdge[2], topEdge[3]);
        float perpX = (float) (HIT_HALF_WIDTH * u[1]);
        float perpY = (float) (HIT_HALF_WIDTH * u[0]);
        hitPath.reset();
        hitPath.moveTo(topEdge[0] - perpX, topEdge[1] + perpY);
        hitPath.lineTo(topEdge[0] + perpX, topEdge[1] - perpY);
        hitPath.lineTo(topEdge[2] + perpX, topEdge[3] - perpY);
        hitPath.lineTo(topEdge[2] - perpX, topEdge[3] + perpY);
        hitPath.close();
        Region region = new Region();
        RectF reg = new RectF();
        hitPath.computeBounds(reg, true);
        region.setPath(hitPath, new Region((int) reg.left, (int) reg.top, (int) reg.right, (int) reg.bottom));
        return region.contains((int) x, (int) y);
    }

    // 右边检测（使用右边两顶点浮点坐标）
    public boolean containsRightEdge(float x, float y) {
        // Same band test on the corner1–corner2 segment.
        double[] u = unitVector(rightEdge[0], rightEdge[1], rightEdge[2], rightEdge[3]);
        float perpX = (float) (HIT_HALF_WIDTH * u[1]);
        float perpY = (float) (HIT_HALF_WIDTH * u[0]);
        hitPath.reset();
        hitPath.moveTo(rightEdge[0] - perpX, rightEdge[1] + perpY);
        hitPath.lineTo(rightEdge[0] + perpX, rightEdge[1] - perpY);
        hitPath.lineTo(rightEdge[2] + perpX, rightEdge[3] - perpY);
        hitPath.lineTo(rightEdge[2] - perpX, rightEdge[3] + perpY);
        hitPath.close();
        Region region = new Region();
        RectF reg = new RectF();
        hitPath.computeBounds(reg, true);
        region.setPath(hitPath, new Region((int) reg.left, (int) reg.top, (int) reg.right, (int) reg.bottom));
        return region.contains((int) x, (int) y);
    }

    // 左边检测（使用左边两顶点浮点坐标）
    public boolean containsLeftEdge(float x, float y) {
        // Same band test on the corner0–corner1 segment.
        double[] u = unitVector(leftEdge[0], leftEdge[1], leftEdge[2], leftEdge[3]);
        float perpX = (float) (HIT_HALF_WIDTH * u[1]);
        float perpY = (float) (HIT_HALF_WIDTH * u[0]);
        hitPath.reset();
        hitPath.moveTo(leftEdge[0] - perpX, leftEdge[1] + perpY);
        hitPath.lineTo(leftEdge[0] + perpX, leftEdge[1] - perpY);
        hitPath.lineTo(leftEdge[2] + perpX, leftEdge[3] - perpY);
        hitPath.lineTo(leftEdge[2] - perpX, leftEdge[3] + perpY);
        hitPath.close();
        Region region = new Region();
        RectF reg = new RectF();
        hitPath.computeBounds(reg, true);
        region.setPath(hitPath, new Region((int) reg.left, (int) reg.top, (int) reg.right, (int) reg.bottom));
        return region.contains((int) x, (int) y);
    }

    // 下边检测（使用下边两顶点浮点坐标）
    public boolean containsBottomEdge(float x, float y) {
        // Same band test on the corner3–corner2 segment.
        double[] u = unitVector(bottomEdge[0], bottomEdge[1], bottomEdge[2], bottomEdge[3]);
        float perpX = (float) (HIT_HALF_WIDTH * u[1]);
        float perpY = (float) (HIT_HALF_WIDTH * u[0]);
        hitPath.reset();
        hitPath.moveTo(bottomEdge[0] - perpX, bottomEdge[1] + perpY);
        hitPath.lineTo(bottomEdge[0] + perpX, bottomEdge[1] - perpY);
        hitPath.lineTo(bottomEdge[2] + perpX, bottomEdge[3] - perpY);
        hitPath.lineTo(bottomEdge[2] - perpX, bottomEdge[3] + perpY);
        hitPath.close();
        Region region = new Region();
        RectF reg = new RectF();
        hitPath.computeBounds(reg, true);
        region.setPath(hitPath, new Region((int) reg.left, (int) reg.top, (int) reg.right, (int) reg.bottom));
        return region.contains((int) x, (int) y);
    }

    /**
     * 计算多边形中心点
     */
    public static float[] computeCentroid(float[] points) {
        // Shoelace centroid: each step adds half the cross product of consecutive vertices to the
        // signed area and weights the edge by it. For the unit square (0,0),(1,0),(1,1),(0,1), the
        // area is 1 and the result is (0.5,0.5); the sign cancels, so either winding works.
        float area = 0.0f;
        float cx = 0.0f;
        float cy = 0.0f;
        int numPoints = points.length;
        for (int i = 0; i < numPoints; i = i + 2) {
            float x0 = points[i];
            float y0 = points[i + 1];
            float x1 = points[(i + 2) % numPoints];
            float y1 = points[(i + 3) % numPoints];
            float a = (x0 * y1 - y0 * x1) / 2.0f;
            area = area + a;
            cx = cx + (x0 + x1) * a / 3.0f;
            cy = cy + (y0 + y1) * a / 3.0f;
        }
        // A degenerate polygon with zero area divides by zero here and yields NaN or infinite
        // coordinates.
        return new float[]{cx / area, cy / area};
    }

    /**
     * 计算单位向量方法
     */
    public double[] unitVector(float x1, float y1, float x2, float y2) {
        // A zero-length segment gives 0/0, so both components become NaN.
        float dx = x2 - x1, dy = y2 - y1;
        double mag = Math.sqrt(dx * dx + dy * dy);
        return new double[]{dx / mag, dy / mag};
    }

    /**
     * 撤销
     */
    public void undo() {
        // The current state goes onto the redo stack before the popped state is applied, so redo
        // can return to it.
        if (undoStack != null && !undoStack.isEmpty()) {
            StickerSnapshot snapshot = undoStack.pop();
            saveRedoSnapshot();
            restoreSnapshot(snapshot);
        }
    }

    /**
     * 重做
     */
    public void redo() {
        // Mirrors undo: the current state is pushed back onto the undo stack before the popped
        // state is applied; the rest of the redo stack is kept.
        if (redoStack != null && !redoStack.isEmpty()) {
            StickerSnapshot snapshot = redoStack.pop();
            saveSnapshot();
            restoreSnapshot(snapshot);
        }
    }

    /**
     * The blank entry has no source and all-zero corners, so restoring it clears the bitmap and
     * collapses all four corners onto the origin.
     */
    public void pushBlankSnapshot() {
        if (undoStack == null) {
            undoStack = new Stack<>();
        }
        undoStack.push(new StickerSnapshot(null, new float[8], 0));
    }

    public void pushSnapshot(StickerSnapshot snapshot) {
        if (undoStack == null) {
            undoStack = new Stack<>();
        }
        undoStack.push(snapshot);
    }

    /**
     * Records the current state for undo; it does not clear the redo stack, which is left to
     * clearRedo.
     */
    public void saveSnapshot() {
        if (undoStack == null) {
            undoStack = new Stack<>();
        }
        undoStack.push(new StickerSnapshot(bitmapSource, corners, baseAngle));
    }

    public void saveRedoSnapshot() {
        if (redoStack == null) {
            redoStack = new Stack<>();
        }
        redoStack.push(new StickerSnapshot(bitmapSource, corners, baseAngle));
    }

    public void clearRedo() {
        if (redoStack != null && !redoStack.isEmpty()) {
            redoStack.clear();
        }
    }

    /**
     * Builds a snapshot without pushing it; callers can store it and hand it to pushSnapshot
     * later.
     */
    public StickerSnapshot createSnapshot() {
        return new StickerSnapshot(bitmapSource, corners, baseAngle);
    }

    /**
     * Decodes the bitmap again from the snapshot's source, and takes a fresh corners array mapped
     * through the current baseMatrix.
     */
    public void restoreSnapshot(StickerSnapshot snap) {
        this.bitmapSource = snap.getSource();
        if (bitmapSource != null) {
            this.bitmap = this.bitmapSource.decode();
        } else {
            this.bitmap = null;
        }
        this.corners = snap.getLocalCorners();
        this.baseAngle = snap.getAngle();
        updateEdges();
        updateAxes(true, true);
    }

    // snapshot
    public class StickerSnapshot {
        // corners 按當前整體變換映射到基準空間存儲
        private float[] localCorners;
        private float angle;
        private BitmapSource source;

        /**
         * Copies the source so later changes to the live source do not reach the saved state.
         */
        public StickerSnapshot(BitmapSource source, float[] currentCorners, float currentAngle) {
            if (source != null) {
                this.source = source.copy();
            } else {
                this.source = null;
            }
            localCorners = new float[8];
            // 將 corners 從“當前世界空間”映射到“基準空間”
            matrix.reset();
            // Resetting first matters: if baseMatrix cannot be inverted, invert leaves its target
            // unchanged and the corners are stored as they are.
            baseMatrix.invert(matrix);
            matrix.mapPoints(localCorners, currentCorners);
            this.angle = currentAngle;
        }

        public BitmapSource getSource() {
            return source;
        }

        /**
         * Maps through baseMatrix as it is now, not as it was when the snapshot was taken. If
         * baseMatrix was a 2x scale at capture and a 3x scale at restore, a stored corner of
         * (100,100) comes back as (150,150).
         */
        public float[] getLocalCorners() {
            float[] world = new float[8];
            baseMatrix.mapPoints(world, localCorners);
            return world;
        }

        public float getAngle() {
            return angle;
        }
    }

    public int getIndex() {
        return index;
    }

    public int getState() {
        return mode;
    }

    public void setState(int mode) {
        this.mode = mode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Drops the source and bitmap; snapshots saved afterwards record no source.
     */
    public void release() {
        this.bitmapSource = null;
        this.bitmap = null;
    }

    /**
     * Returns the live array; drag and side moves write into it, but translate, scale and rotateBy
     * swap in a new one.
     */
    public float[] getCorners() {
        return corners;
    }

    public Drawable getSettingIcon() {
        return settingIcon;
    }

    public Drawable getCloseIcon() {
        return closeIcon;
    }
}
