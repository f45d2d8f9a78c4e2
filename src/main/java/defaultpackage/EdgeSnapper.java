/*
 * Snaps touch points to image edges. detectEdgesAsync records the newest bitmap, drops the old
 * points and runs OpenCV Canny detection on a background thread. The result is kept only if its
 * bitmap is still the newest, and it is then pushed into OpenCVHelper. adjustTouch passes down and
 * move coordinates to OpenCVHelper.edgeAdjust, which returns the edge point to use.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.ox.component.utils.thread.ThreadPool;
import com.ox.opencv.OpenCVHelper;

import java.util.ArrayList;
import java.util.List;

public class EdgeSnapper {
    private static final String TAG = "QxK";
    /**
     * The three distances are dp values converted to pixels and passed unchanged to edgeAdjust.
     * Only the search radius has a setter.
     */
    private int searchRadius = DensityUtils.dpToPx(15.0F);
    private int tolerance = DensityUtils.dpToPx(10.0F);
    private int smoothing = DensityUtils.dpToPx(5.0F);

    /**
     * The field is volatile because the worker writes it under the lock, while adjustTouch reads
     * it on the touch thread without locking.
     */
    private volatile List<Point> edgePoints;
    private boolean enabled = true;
    /** The bitmap of the latest request; a detection of an older one publishes nothing. */
    private Bitmap latestBitmap;

    public synchronized void detectEdgesAsync(final Bitmap bitmap) {
        latestBitmap = bitmap;
        // Clearing the points here means touches made while detection runs are not snapped to
        // edges from the previous bitmap.
        edgePoints = null;
        OpenCVHelper.clearAllPoint();
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                detectEdges(bitmap);
            }
        });
    }

    public void setSearchRadius(int radius) {
        this.searchRadius = radius;
    }

    private void detectEdges(Bitmap bitmap) {
        long startTime = System.currentTimeMillis();
        // Detection runs outside the lock, so a new request does not wait for it. The staleness
        // check happens afterwards.
        Point[][] points = OpenCVHelper.cannyImg(bitmap, null);
        synchronized (this) {
            // This is a reference comparison, so passing the same Bitmap object again still counts
            // as the newest request.
            if (bitmap != latestBitmap) {
                return;
            }
            if (points != null) {
                List<Point> tempList = new ArrayList<>();
                // The per-contour arrays are flattened into one list, and null contours are
                // skipped.
                for (Point[] point : points) {
                    if (point != null) {
                        for (Point p : point) {
                            tempList.add(p);
                        }
                    }
                }
                Logger.d(TAG, "canny edge point:" + tempList.size() + "  time:" + (System.currentTimeMillis() - startTime));
                edgePoints = tempList;
                OpenCVHelper.setAllPoint(edgePoints.toArray());
            } else {
                if (edgePoints != null) {
                    edgePoints.clear();
                }
                OpenCVHelper.clearAllPoint();
            }
        }
    }

    public void clearEdges() {
        OpenCVHelper.clearAllPoint();
    }

    public PointF adjustTouch(MotionEvent event) {
        PointF adjusted = new PointF(event.getX(), event.getY());
        // With no edges or with snapping disabled, the raw event coordinates are returned.
        if (edgePoints == null || edgePoints.size() == 0 || !enabled) {
            return adjusted;
        }
        // Only down and move events are snapped. Up, cancel and other actions keep their raw
        // coordinates.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            snapToEdge(adjusted);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            snapToEdge(adjusted);
        }
        return adjusted;
    }

    // Moves the point onto the nearest detected edge point, if one is found.
    private void snapToEdge(PointF point) {
        // The coordinates are truncated to int before the search.
        Point nearestPoint = OpenCVHelper.edgeAdjust((int) point.x, (int) point.y, searchRadius, tolerance, smoothing);
        if (nearestPoint != null) {
            point.set(nearestPoint.x, nearestPoint.y);
        }
    }
}
