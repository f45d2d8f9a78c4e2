/*
 * Makes a pixelated copy of a bitmap. The image is split into square cells 8 dp wide, converted to
 * pixels, and each cell is filled with the color of its top-left source pixel on a new ARGB_8888
 * bitmap. The input becomes the stored source, and a different earlier source is recycled on the
 * next call. The last output's canvas is kept so that clearCanvas can wipe that output.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class PixelateFilter {
    private Context context;
    Canvas canvas;
    private Bitmap sourceBitmap;
    private int width;
    private int height;
    private int pixelSize = 8;
    private int cellSize;

    public PixelateFilter(Context context) {
        this.context = context;
    }

    private void setSourceBitmap(Bitmap bitmap) {
        // Recycles the old source only when it is a different bitmap, so passing the same bitmap
        // twice keeps it usable.
        if (sourceBitmap != null && !sourceBitmap.isRecycled() && sourceBitmap != bitmap) {
            sourceBitmap.recycle();
        }
        sourceBitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // For example, 8 dp at density 2.0 gives 16 px cells.
        cellSize = dpToPx(pixelSize);
    }

    public Bitmap pixelate(Bitmap bitmap) {
        setSourceBitmap(bitmap);
        Bitmap dstBitmap = null;
        // Returns null when either dimension is not positive.
        if (width > 0 && height > 0) {
            dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(dstBitmap);

            // ceil keeps a partial last cell: a width of 100 with 16 px cells gives 7 columns, the
            // last covering 96 to 100.
            int cellCountX = (int) Math.ceil((float) width / (float) cellSize);
            int cellCountY = (int) Math.ceil((float) height / (float) cellSize);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            for (int x = 0; x < cellCountX; x++) {
                for (int y = 0; y < cellCountY; y++) {
                    Rect rect = new Rect();
                    rect.left = x * cellSize;
                    rect.top = y * cellSize;
                    rect.right = rect.left + cellSize;
                    // Edge cells are clamped to the bitmap's bounds.
                    if (rect.right > width) {
                        rect.right = width;
                    }
                    rect.bottom = rect.top + cellSize;
                    if (rect.bottom > height) {
                        rect.bottom = height;
                    }
                    // The sample point is always in bounds, because left < width and top < height
                    // for every cell.
                    int color = sourceBitmap.getPixel(rect.left, rect.top);
                    paint.setColor(color);
                    canvas.drawRect(rect, paint);
                }
            }
            canvas.save();
        }
        return dstBitmap;
    }

    public void clearCanvas() {
        if (canvas != null) {
            // SRC mode writes transparent pixels over the last output bitmap in place.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        }
    }

    private int dpToPx(int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return Math.round(px);
    }
}
