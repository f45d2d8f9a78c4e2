/*
 * Lays out a photo collage. A fixed table of layouts divides the canvas into blocks given as
 * fractions, and one Layout2 tracks which block is being filled. Captured bitmaps are collected in
 * block order and drawn into one output bitmap, either edge to edge or with a white frame. Callers
 * pick a layout with setLayout and give the canvas size with setCanvasSize. They then feed one
 * bitmap per block through addBitmap or, for the last one, renderCollage. Most state changes are
 * synchronized, and changing or resetting the layout recycles every collected bitmap.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.melbera.camera.ui.collage.CollageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Nine layouts are defined. Index 0 is the whole canvas, 1 and 2 split it into two columns or
 * rows, and 3 and 4 into three. Layouts 5 and 6 combine two quarters with a half, 7 is a
 * two-by-two grid, and 8 is two columns of three rows.
 */
public class CollageLayoutManager {

    // each block: left, top, right, bottom as fractions of the canvas
    private static final float[][][] LAYOUT_RECTS = {
            {
                    {0f, 0f, 1f, 1f}
            },
            {
                    {0, 0f, 0.5f, 1f},
                    {0.5f, 0f, 1f, 1f},
            },
            {
                    {0f, 0, 1f, 0.5f},
                    {0f, 0.5f, 1f, 1f},
            },
            {
                    {0, 0f, 1 / 3f, 1f},
                    {1 / 3f, 0f, 2 / 3f, 1f},
                    {2 / 3f, 0f, 1f, 1f},
            },
            {
                    {0f, 0, 1f, 1 / 3f},
                    {0f, 1 / 3f, 1f, 2 / 3f},
                    {0f, 2 / 3f, 1f, 1f},
            },
            {
                    {0f, 0f, 0.5f, 0.5f},
                    {0f, 0.5f, 0.5f, 1f},
                    {0.5f, 0, 1f, 1},
            },
            {
                    {0f, 0f, 0.5f, 0.5f},
                    {0.5f, 0, 1f, .5f},
                    {0f, 0.5f, 1f, 1f},
            },
            {
                    {0f, 0f, 0.5f, 0.5f},
                    {0.5f, 0f, 1f, .5f},
                    {0f, 0.5f, 0.5f, 1f},
                    {0.5f, 0.5f, 1f, 1f},
            },
            {
                    {0f, 0f, 0.5f, 1 / 3f},
                    {0.5f, 0, 1f, 1 / 3f},
                    {0f, 1 / 3f, 0.5f, 2 / 3f},
                    {0.5f, 1 / 3f, 1f, 2 / 3f},
                    {0f, 2 / 3f, 0.5f, 1f},
                    {0.5f, 2 / 3f, 1f, 1f},
            },
    };

    /**
     * Full-canvas layout used at start and by resetLayout; being static, its current block is
     * shared by every manager instance.
     */
    public static final Layout2 SINGLE = new Layout2(LAYOUT_RECTS[0], 0);

    private Layout2 currentLayout = SINGLE;
    /**
     * Index into the layout table of currentLayout; 0 means the single full-canvas layout.
     */
    private int currentIndex;
    /**
     * Bitmaps collected so far, in block order; the manager recycles them when the layout changes
     * or is reset.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private List<CollageView> views = new ArrayList<>();

    private int canvasWidth;
    private int canvasHeight;

    private int offsetY;
    private int offsetX;

    /**
     * Horizontal shift used when rendering, as numerator/denominator of each bitmap's width; a
     * denominator of 0 disables it.
     */
    private int offsetNumerator;
    private int offsetDenominator;

    private static final String TAG = "duH";

    /**
     * Out-of-range indexes are ignored. Bitmaps are recycled before the switch so pictures taken
     * for the old layout never end up in the new one's blocks; the new Layout2 starts at block 0.
     */
    public synchronized void setLayout(int index) {
        if (index < 0 || index >= LAYOUT_RECTS.length) {
            return;
        }
        recycleBitmaps();
        currentLayout = new Layout2(LAYOUT_RECTS[index], index);
        currentIndex = index;

        invalidateViews();
    }

    public synchronized void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
        invalidateViews();
    }

    /**
     * Falls back to 0.75, a 3:4 width to height, until setCanvasSize has given a non-zero size.
     */
    public synchronized float getAspectRatio() {
        if (canvasWidth == 0 || canvasHeight == 0) {
            return 0.75f;
        }
        return (float) canvasWidth / canvasHeight;
    }

    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The single full-canvas layout at index 0 does not count as a collage.
     */
    public synchronized boolean hasLayoutSelected() {
        return getCurrentIndex() != 0;
    }

    /**
     * SINGLE is assigned before recycleBitmaps so that the block reset inside it lands on SINGLE,
     * the layout now in use.
     */
    public synchronized void resetLayout() {
        currentLayout = SINGLE;
        currentIndex = 0;
        recycleBitmaps();
        invalidateViews();
    }

    public synchronized Layout2 getCurrentLayout() {
        return currentLayout;
    }

    public synchronized int getCurrentBlock() {
        return currentLayout.getCurrent();
    }

    /**
     * Out-of-range indexes are ignored by Layout2.setCurrent.
     */
    public synchronized void setCurrentBlock(int index) {
        currentLayout.setCurrent(index);
    }

    /**
     * Multiplies the current block's fractional width-to-height ratio by the canvas ratio to get
     * its ratio in pixels, then inverts it for a 90 or 270 degree rotation. Example: a half-width
     * block (0.5 by 1) on a 1080x1440 canvas gives 0.5 * 0.75 = 0.375, or about 2.67 when rotated
     * 90. Returns 0 while the canvas size is unknown.
     */
    public synchronized float getBlockAspectRatio(int rotation) {
        if (currentLayout == null || canvasWidth == 0 || canvasHeight == 0) {
            return 0;
        }

        float screenRatio = (float) canvasWidth / canvasHeight;
        float bmpRatio = currentLayout.getCurrentBlock().width() / currentLayout.getCurrentBlock().height();
        float ret = bmpRatio * screenRatio;
        if (rotation == 90 || rotation == 270) {
            ret = 1 / ret;
        }
        return ret;
    }

    public synchronized int getBlockCount() {
        return currentLayout.getBlocks().length;
    }

    /**
     * Recycles each held bitmap, empties the list and moves the current block back to 0 so
     * capturing restarts at the first block; recycled bitmaps must not be drawn afterwards.
     */
    public synchronized void recycleBitmaps() {
        currentLayout.reset();

        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        bitmaps.clear();
    }

    /**
     * Inserts at the current block's position, which List.add allows only while that index is at
     * most the number of bitmaps held. A larger index throws IndexOutOfBoundsException, and a
     * smaller one shifts later bitmaps up.
     */
    public synchronized void addBitmap(Bitmap bitmap) {
        bitmaps.add(currentLayout.getCurrent(), bitmap);
    }

    /**
     * Adds the final picture and then draws every block, so each block index must have a bitmap by
     * then; the frame setting picks bordered or plain rendering.
     */
    public synchronized Bitmap renderCollage(Bitmap bitmap) {
        addBitmap(bitmap);
        if (UserSettings.isCollageWithFrame()) {
            return renderBordered();
        }
        return renderPlain();
    }

    /**
     * Draws each block's bitmap into its rectangle scaled to the canvasWidth by canvasHeight
     * output, which needs a non-zero canvas size. The source rectangle comes from
     * BitmapUtils2.rectToAspectShifted, given the full bitmap bounds, the block's pixel aspect
     * ratio and the offset.
     */
    private Bitmap renderPlain() {
        Bitmap ret = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        RectF block;
        Bitmap bitmap;
        for (int i = 0; i < getBlockCount(); i++) {
            block = currentLayout.getBlock(i);
            bitmap = bitmaps.get(i);

            int offset = 0;
            if (offsetDenominator != 0) {
                // Integer math: numerator 1, denominator 10 and a 1000 px wide bitmap give 1 *
                // 1000 / 10 = 100.
                offset = offsetNumerator * bitmap.getWidth() / offsetDenominator;
            }

            canvas.drawBitmap(bitmap,
                    BitmapUtils2.rectToAspectShifted(
                            new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                            block.width() / block.height() * ((float) canvasWidth / canvasHeight),
                            offset),
                    new RectF(block.left * ret.getWidth(), block.top * ret.getHeight(),
                            block.right * ret.getWidth(), block.bottom * ret.getHeight()),
                    paint);
        }
        return ret;
    }

    /**
     * Paints a white background, then insets each block so the white shows as a frame.
     */
    private Bitmap renderBordered() {
        Bitmap ret = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawColor(Color.WHITE);

        // The border is 1.25% of the shorter canvas side, e.g. 13.5 px on a 1080x1440 canvas.
        float borderWidth = Math.min(canvasWidth, canvasHeight) * 0.0125f;

        RectF block;
        RectF blockWithBorder;
        Bitmap bitmap;
        for (int i = 0; i < getBlockCount(); i++) {
            block = currentLayout.getBlock(i);
            bitmap = bitmaps.get(i);
            blockWithBorder = new RectF(block.left * ret.getWidth(), block.top * ret.getHeight(),
                    block.right * ret.getWidth(), block.bottom * ret.getHeight());

            // Edges on the canvas border get the full inset and interior edges get half, so two
            // neighbours leave a full border between them. With two 540 px columns and a 13.5 px
            // border, the left block ends at 533.25 and the right one starts at 546.75. Exact
            // comparison with 0 and 1 works because the table writes outer edges as those
            // literals.
            if (block.left == 0f) {
                blockWithBorder.left += borderWidth;
            } else {
                blockWithBorder.left += borderWidth / 2;
            }
            if (block.top == 0f) {
                blockWithBorder.top += borderWidth;
            } else {
                blockWithBorder.top += borderWidth / 2;
            }
            if (block.right == 1f) {
                blockWithBorder.right -= borderWidth;
            } else {
                blockWithBorder.right -= borderWidth / 2;
            }
            if (block.bottom == 1f) {
                blockWithBorder.bottom -= borderWidth;
            } else {
                blockWithBorder.bottom -= borderWidth / 2;
            }

            int offset = 0;
            if (offsetDenominator != 0) {
                offset = offsetNumerator * bitmap.getWidth() / offsetDenominator;
            }
            // The aspect ratio is taken from the inset pixel rectangle itself, so unlike
            // renderPlain it needs no canvas factor.
            canvas.drawBitmap(bitmap,
                    BitmapUtils2.rectToAspectShifted(
                            new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                            blockWithBorder.width() / blockWithBorder.height(),
                            offset),
                    blockWithBorder,
                    paint);
        }
        return ret;
    }

    public void invalidateViews() {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).postInvalidate();
        }
    }

    public void refreshViews() {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).refresh();
        }
    }

    /**
     * How many cells have a picture so far.
     */
    public synchronized int getTakenCount() {
        return bitmaps.size();
    }

    /**
     * Where the camera preview under the cells is shifted to, in pixels.
     */
    public synchronized void setOffset(int offsetY, int offsetX) {
        this.offsetY = offsetY;
        this.offsetX = offsetX;
        invalidateViews();
    }

    /**
     * Not synchronized; rendering reads these two values for each block's offset.
     */
    public void setSpacing(int offsetNumerator, int offsetDenominator) {
        this.offsetNumerator = offsetNumerator;
        this.offsetDenominator = offsetDenominator;
    }

    /**
     * Holds one layout's blocks as RectF fractions plus the block currently being filled, starting
     * at 0.
     */
    public static class Layout2 {

        private RectF[] blocks;
        private int current;
        private int index;

        /**
         * Builds a new RectF from each four-value row in left, top, right, bottom order, so
         * changes to a block do not touch the static table.
         */
        public Layout2(float[][] blocks, int index) {
            this.blocks = new RectF[blocks.length];
            for (int i = 0; i < blocks.length; i++) {
                this.blocks[i] = new RectF(blocks[i][0], blocks[i][1], blocks[i][2], blocks[i][3]);
            }
            this.index = index;
        }

        public RectF[] getBlocks() {
            return blocks;
        }

        public int getCurrent() {
            return current;
        }

        /**
         * Ignores out-of-range values, which keeps getCurrentBlock's unchecked array access in
         * bounds.
         */
        public void setCurrent(int current) {
            if (current >= 0 && current < blocks.length) {
                this.current = current;
            }
        }

        /**
         * Returns null rather than throwing for an out-of-range index.
         */
        public RectF getBlock(int index) {
            if (index >= 0 && index < blocks.length) {
                return blocks[index];
            }
            return null;
        }

        public RectF getCurrentBlock() {
            return blocks[current];
        }

        public void reset() {
            current = 0;
        }

        @Override
        public String toString() {
            return "Collage{" +
                    "mBlocks=" + Arrays.toString(blocks) +
                    ", mCurrent=" + current +
                    '}';
        }
    }
}
