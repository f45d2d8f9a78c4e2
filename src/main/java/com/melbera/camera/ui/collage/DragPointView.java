/*
 * Draws a resize icon centred on each drag point and finds which point a touch lands on.
 * setDragPointList stores the caller's list and redraws. onDraw paints one icon per point, turned
 * a quarter turn for horizontal points. findNearestPoint picks the closest point within a hit
 * radius and reports the touch offset through a callback.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.melbera.camera.R;
import com.melbera.camera.image.collage.templet.DragPoint;

import defaultpackage.PointOffsetCallback;
import defaultpackage.ScreenInfo;

import java.util.List;

public class DragPointView extends View {
    private List<DragPoint> points;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap icon;
    private static final int RADIUS = ScreenInfo.dpToPx(10.0F);
    private static final int HIT_RADIUS = ScreenInfo.dpToPx(20.0F);

    public DragPointView(Context context) {
        super(context);

        paint.setColor(Color.YELLOW);

        icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_layout_resize);
        // The icon is scaled to a 2*RADIUS square, so translating by -RADIUS centres it on a
        // point.
        icon = Bitmap.createScaledBitmap(icon, RADIUS * 2, RADIUS * 2, false);
    }

    public void setDragPointList(List<DragPoint> points) {
        this.points = points;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (points == null || points.size() <= 0) {
            return;
        }

        for (DragPoint point : points) {
            canvas.save();
            canvas.translate(point.x - RADIUS, point.y - RADIUS);
            if (point.orientation == DragPoint.Orientation.horizontal) {
                // Rotating 90 degrees about the corner moves the icon into the square to its left.
                // The translate of -2*RADIUS along the rotated y axis shifts it back, so it still
                // covers the same square.
                canvas.rotate(90);
                canvas.translate(0, -2 * RADIUS);
            }
            canvas.drawBitmap(icon, 0, 0, paint);
            canvas.restore();
        }
    }

    public int findNearestPoint(Point point, PointOffsetCallback callback) {
        if (point == null || callback == null) {
            return -1;
        }

        int i = -1;
        float nearest = -1;
        if (points != null && points.size() > 0) {
            for (int j = 0; j < points.size(); j++) {
                // Plain Euclidean distance. Because the comparison is strict, the earlier point
                // wins a tie.
                float dis = (float) Math.sqrt(Math.pow(Math.abs(point.x - points.get(j).x), 2) + Math.pow(Math.abs(point.y - points.get(j).y), 2));
                if (nearest == -1 || dis < nearest) {
                    nearest = dis;
                    i = j;
                }
            }
        }

        // A touch farther than HIT_RADIUS from every point counts as a miss, and the callback is
        // not called.
        if (nearest > HIT_RADIUS || i == -1) {
            return -1;
        }

        // Offset from the touch to the point's centre. For example, a touch at (100,100) and a
        // point at (110,100) give (10,0), which lets the caller drag the point without it jumping
        // under the finger.
        callback.onOffset(points.get(i).x - point.x, points.get(i).y - point.y);

        return i;
    }

}
