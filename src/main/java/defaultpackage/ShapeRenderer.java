/*
 * Draws a shape within given bounds, exposes its outline as a Path, and fills a Matrix that fits
 * rotated shape bounds into a target width and height under a FitMode.
 */
package defaultpackage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public interface ShapeRenderer {

    void draw(Canvas canvas, Paint paint, Rect bounds);

    Path getPath(Rect bounds);

    void computeMatrix(Matrix matrix, Rect shapeRotatedBounds, int width, int height, FitMode mode, Rect bounds);
}
