package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.widget.TextureVideoView;

import java.io.IOException;
import java.util.ArrayList;

import defaultpackage.BottomBarCallback;
import defaultpackage.CollageChildView;
import defaultpackage.Contour;
import defaultpackage.GifDecoder;
import defaultpackage.AnimationEncoder;
import defaultpackage.PointOffsetCallback;
import defaultpackage.PolygonGroup;
import defaultpackage.ViewRectUtils;

/**
 * The grid collage: one cell per contour of the chosen template (PolygonGroup, points 0..1 of the
 * content), laid out in a content rectangle of the chosen ratio, with a gap between cells
 * (distance), rounded corners (round) and a background colour or image behind. Photos are cells
 * that can be panned, zoomed, rotated and flipped; videos and GIFs are CollageVideoViews. A tap
 * selects a cell, dragging a photo out of its cell and dropping it on another swaps the two, as
 * does a tap on another cell after switchLayout. The collage also renders itself at output size
 * for saving.
 */
public class CollageRelativeLayout extends RelativeLayout {

    public interface BitmapExchangeListener {
        void swapBitmaps(int index1, int index2);
    }

    public interface OperationListener {
        void showLoading();

        void hideLoading();

        void onScaleChanged(float scale);

        /** A cell was touched (true) or let go (false). */
        void onSelectionChanged(boolean selected);

        void onEditFinished();
    }

    private static final int MAX_OUTPUT_SIDE = 1080;
    private static final float MAX_DISTANCE_DP = 16.0F;
    private static final float MAX_ROUND_DP = 30.0F;

    private ArrayList<Bitmap> sourceBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> filterBitmaps;
    private ArrayList<BitmapBean> sourceBeans = new ArrayList<>();
    private PolygonGroup templet;
    private Ratio.RATIO ratioType = Ratio.RATIO.RATIO_1_1;
    private int distanceProgress;
    private int roundProgress;

    private Integer bgColor = Color.WHITE;
    private Bitmap bgImage;
    private BitmapBean bgBean;
    private boolean bgRepeat;
    private GifDecoder bgGif;

    private final RectF contentRect = new RectF();
    private final ArrayList<Path> cellPaths = new ArrayList<>();
    private final ArrayList<RectF> cellRects = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private BitmapExchangeListener exchangeListener;
    private OperationListener operationListener;
    private TextureVideoView.VideoPlayerListener mediaPlayerCallback;
    private BottomBarCallback collageCallback;

    private int selectedIndex = -1;
    private boolean exchangeMode;
    private boolean filterMode;
    private boolean isFilter;
    private boolean touchAble = true;
    private boolean playInOrder = true;
    private boolean animationPaused;

    private boolean fromMirror;
    private boolean singleBitmapMode;
    private int mode;
    private boolean shareOperation;
    private boolean inList;
    private boolean sizeSet;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private float lastSpan;

    public CollageRelativeLayout(Context context) {
        this(context, null);
    }

    public CollageRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        if (context instanceof BottomBarCallback) {
            collageCallback = (BottomBarCallback) context;
        }
    }

    public void setOnBitmapExchangeListener(BitmapExchangeListener listener) {
        this.exchangeListener = listener;
    }

    public void setOnOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    public void setMediaPlayerCallback(TextureVideoView.VideoPlayerListener callback) {
        this.mediaPlayerCallback = callback;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CollageVideoView) {
                ((CollageVideoView) getChildAt(i)).setPlayerListener(callback);
            }
        }
    }

    // ---- content -----------------------------------------------------------------------------

    /** Keeps its own copies of the lists: the activity reorders its list itself on a swap. */
    public void setSourceBitmaps(ArrayList<Bitmap> bitmaps) {
        sourceBitmaps = bitmaps == null ? new ArrayList<Bitmap>() : new ArrayList<>(bitmaps);
        filterBitmaps = null;
        refreshBitmaps();
    }

    /** A single picture shown in every cell (the mirror collage of the editor). */
    public void setSourceBitmaps(Bitmap bitmap) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>(1);
        bitmaps.add(bitmap);
        singleBitmapMode = true;
        setSourceBitmaps(bitmaps);
    }

    public void setSourceBitmapBeans(ArrayList<BitmapBean> beans) {
        sourceBeans = beans == null ? new ArrayList<BitmapBean>() : beans;
    }

    /** Filtered copies shown instead of the sources, one per source; null entries keep the source. */
    public void setFilterBitmaps(ArrayList<Bitmap> bitmaps) {
        filterBitmaps = bitmaps == null ? null : new ArrayList<>(bitmaps);
        refreshBitmaps();
    }

    /** Shows a filtered copy on the selected cell only (the pop menu's filter). */
    public void setFilterBitmap(Bitmap bitmap) {
        View child = getSelectedChild();
        if (child instanceof ImageCell && bitmap != null) {
            ((ImageCell) child).setBitmap(bitmap);
        }
    }

    /**
     * Puts the confirmed filtered bitmap on the selected cell and ends the filter mode. Returns
     * the index of the source it replaces (the cell's source index), or -1.
     */
    public int replaceFilterBitmap(Bitmap last, Bitmap bitmap) {
        int index = sourceIndexOf(selectedIndex);
        filterMode = false;
        if (index < 0 || bitmap == null) {
            return -1;
        }
        sourceBitmaps.set(index, bitmap);
        if (filterBitmaps != null && index < filterBitmaps.size()) {
            filterBitmaps.set(index, bitmap);
        }
        refreshBitmaps();
        return index;
    }

    /** Replaces the selected cell's picture (and bean). Returns its source index, or -1. */
    public int replaceImage(Bitmap bitmap, BitmapBean bean) {
        int index = sourceIndexOf(selectedIndex);
        if (index < 0 || bitmap == null) {
            return -1;
        }
        sourceBitmaps.set(index, bitmap);
        if (filterBitmaps != null && index < filterBitmaps.size()) {
            filterBitmaps.set(index, null);
        }
        if (bean != null && index < sourceBeans.size()) {
            sourceBeans.set(index, bean);
        }
        clearSelection();
        applyTemplet();
        return index;
    }

    public Bitmap getCurrentSourceBitmap() {
        int index = sourceIndexOf(selectedIndex);
        return index < 0 ? null : displayBitmap(index);
    }

    public void setTemplet(PolygonGroup templet) {
        this.templet = templet;
        if (getChildCount() > 0 || getWidth() > 0) {
            applyTemplet();
        }
    }

    public int getTempletNumber() {
        return templet == null ? 0 : templet.getCount();
    }

    public void setType(Ratio.RATIO type) {
        this.ratioType = type;
        requestLayout();
        layoutCells();
    }

    public Ratio.RATIO getRatioType() {
        return ratioType;
    }

    public void setDistanceProgress(int progress) {
        distanceProgress = progress;
        layoutCells();
    }

    public void setRoundProgress(int progress) {
        roundProgress = progress;
        layoutCells();
    }

    public void setBgColor(Integer color) {
        releaseBackground();
        bgColor = color;
        invalidate();
    }

    /**
     * An image behind the cells: tiled when repeat is set, else scaled to cover the content. A
     * GIF bean (type 1) plays as the background.
     */
    public void setBackgroundImage(Bitmap bitmap, BitmapBean bean, boolean repeat) {
        releaseBackground();
        bgImage = bitmap;
        bgBean = bean;
        bgRepeat = repeat;
        bgColor = null;
        if (bean != null && bean.type == 1 && bean.path != null) {
            try {
                bgGif = new GifDecoder(bean.path);
                bgGif.setFrameListener(new GifDecoder.GifFrameListener() {
                    @Override
                    public void onFrame(Bitmap frame) {
                        bgImage = frame;
                        invalidate();
                    }
                });
                if (!animationPaused) {
                    bgGif.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        invalidate();
    }

    private void releaseBackground() {
        if (bgGif != null) {
            bgGif.recycle();
            bgGif = null;
        }
        bgImage = null;
        bgBean = null;
    }

    public boolean hasBackgroundImage() {
        return bgImage != null;
    }

    public boolean hasSolidBackground() {
        return bgImage == null;
    }

    // ---- cells -------------------------------------------------------------------------------

    /** Builds one cell per contour of the template and lays them out. */
    public void applyTemplet() {
        releaseChildren();
        removeAllViews();
        selectedIndex = -1;
        exchangeMode = false;
        if (templet == null) {
            return;
        }
        for (int i = 0; i < templet.getCount(); i++) {
            int source = sourceIndexOf(i);
            BitmapBean bean = source >= 0 && source < sourceBeans.size() ? sourceBeans.get(source) : null;
            Bitmap bitmap = source >= 0 ? displayBitmap(source) : null;
            View child;
            if (bean != null && (bean.type == 4 || bean.type == 1) && !singleBitmapMode) {
                CollageVideoView video = new CollageVideoView(getContext(), bean, i, bitmap);
                video.setPlayerListener(mediaPlayerCallback);
                child = video;
            } else {
                ImageCell cell = new ImageCell(getContext(), bean);
                cell.setBitmap(bitmap);
                if (singleBitmapMode && i % 2 == 1) {
                    cell.flip(true);
                }
                child = cell;
            }
            addView(child, new LayoutParams(0, 0));
        }
        layoutCells();
        restartVideos();
    }

    /** Which source a cell shows: its own, or the first one in single-bitmap mode. */
    private int sourceIndexOf(int cell) {
        if (cell < 0 || sourceBitmaps.isEmpty()) {
            return -1;
        }
        if (singleBitmapMode || sourceBitmaps.size() == 1) {
            return 0;
        }
        return cell < sourceBitmaps.size() ? cell : cell % sourceBitmaps.size();
    }

    private Bitmap displayBitmap(int source) {
        if (filterBitmaps != null && source < filterBitmaps.size() && filterBitmaps.get(source) != null) {
            return filterBitmaps.get(source);
        }
        return source < sourceBitmaps.size() ? sourceBitmaps.get(source) : null;
    }

    /** Puts the current (filtered or source) pictures back into the photo cells. */
    public void refreshBitmaps() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int source = sourceIndexOf(i);
            if (child instanceof ImageCell && source >= 0) {
                ((ImageCell) child).setBitmap(displayBitmap(source));
            }
        }
        invalidate();
    }

    public void refreshLayout() {
        layoutCells();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeContentRect(w, h, contentRect);
        post(new Runnable() {
            @Override
            public void run() {
                layoutCells();
            }
        });
    }

    private void computeContentRect(float width, float height, RectF out) {
        float ratio = Ratio.ratios[ratioType.ordinal()];
        if (width / ratio <= height) {
            float h = width / ratio;
            out.set(0, (height - h) / 2, width, (height + h) / 2);
        } else {
            float w = height * ratio;
            out.set((width - w) / 2, 0, (width + w) / 2, height);
        }
    }

    /** The cells' outlines and bounds for a content rectangle, gap and corners scaled by scale. */
    private void buildCells(RectF content, float scale, ArrayList<Path> paths, ArrayList<RectF> rects) {
        paths.clear();
        rects.clear();
        if (templet == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float gap = distanceProgress / 100.0F * MAX_DISTANCE_DP * density * scale;
        float radius = roundProgress / 100.0F * MAX_ROUND_DP * density * scale;
        for (int i = 0; i < templet.getCount(); i++) {
            Contour contour = templet.getContour(i);
            Path path = new Path();
            RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
            int count = contour.getPointCount();
            float cx = 0;
            float cy = 0;
            for (int j = 0; j < count; j++) {
                PointOffsetCallback p = contour.getPoint(j);
                cx += p.x / count;
                cy += p.y / count;
            }
            for (int j = 0; j < count; j++) {
                PointOffsetCallback p = contour.getPoint(j);
                // Each point moves toward the cell's centre by the gap, half on each side of an
                // inner edge; points on the content's border move in by the full gap.
                float x = content.left + p.x * content.width() + inset(p.x, cx, gap);
                float y = content.top + p.y * content.height() + inset(p.y, cy, gap);
                if (j == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                bounds.union(x, y);
            }
            path.close();
            if (radius > 0 && count == 4) {
                path.reset();
                path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            }
            paths.add(path);
            rects.add(bounds);
        }
    }

    private static float inset(float value, float center, float gap) {
        boolean border = value <= 0.0F || value >= 1.0F;
        float amount = border ? gap : gap / 2;
        return value < center ? amount : -amount;
    }

    private void layoutCells() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        computeContentRect(getWidth(), getHeight(), contentRect);
        buildCells(contentRect, 1.0F, cellPaths, cellRects);
        for (int i = 0; i < getChildCount() && i < cellRects.size(); i++) {
            View child = getChildAt(i);
            RectF r = cellRects.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.width = Math.max((int) r.width(), 1);
            lp.height = Math.max((int) r.height(), 1);
            lp.leftMargin = (int) r.left;
            lp.topMargin = (int) r.top;
            child.setLayoutParams(lp);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawBackground(canvas, contentRect);
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int index = indexOfChild(child);
        if (index < cellPaths.size()) {
            canvas.save();
            canvas.clipPath(cellPaths.get(index));
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    private void drawBackground(Canvas canvas, RectF content) {
        if (bgImage != null && !bgImage.isRecycled()) {
            if (bgRepeat) {
                Paint shaderPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                shaderPaint.setShader(new BitmapShader(bgImage, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                canvas.drawRect(content, shaderPaint);
            } else {
                Matrix matrix = CollageVideoView.centerCrop(bgImage, content.width(), content.height());
                matrix.postTranslate(content.left, content.top);
                canvas.save();
                canvas.clipRect(content);
                canvas.drawBitmap(bgImage, matrix, paint);
                canvas.restore();
            }
        } else if (bgColor != null) {
            paint.setColor(bgColor);
            canvas.drawRect(content, paint);
        }
    }

    // ---- geometry ----------------------------------------------------------------------------

    /** This view's rectangle on screen. */
    public RectF getViewRect() {
        return ViewRectUtils.getScreenRect(this);
    }

    /** The content rectangle (the collage without the letterbox) on screen. */
    public RectF getContentRectOfScreen() {
        RectF view = getViewRect();
        RectF rect = new RectF(contentRect);
        rect.offset(view.left, view.top);
        return rect;
    }

    /** The content rectangle in this view's coordinates. */
    public RectF getAllChildRect() {
        return new RectF(contentRect);
    }

    /** The size the collage is saved at: the content's ratio, longer side 1080 (GIF rules in GIF mode). */
    public Rect computeOutputRect(boolean isGif) {
        float ratio = Ratio.ratios[ratioType.ordinal()];
        if (isGif) {
            int[] size = AnimationEncoder.computeGifSize((int) (MAX_OUTPUT_SIDE * ratio), MAX_OUTPUT_SIDE);
            return new Rect(0, 0, size[0], size[1]);
        }
        int width;
        int height;
        if (ratio >= 1.0F) {
            width = MAX_OUTPUT_SIDE;
            height = (int) (MAX_OUTPUT_SIDE / ratio + 0.5F);
        } else {
            height = MAX_OUTPUT_SIDE;
            width = (int) (MAX_OUTPUT_SIDE * ratio + 0.5F);
        }
        return new Rect(0, 0, AnimationEncoder.toEven(width), AnimationEncoder.toEven(height));
    }

    public Rect getOutputSize() {
        return computeOutputRect(isGifMode());
    }

    // ---- rendering ---------------------------------------------------------------------------

    /** The whole collage at output size, every cell drawn (videos by their first frame). */
    public Bitmap getCollageBitmap() {
        return render(true, 0L);
    }

    /**
     * The collage at output size; without media the video and GIF cells are left empty, for the
     * video composer to fill.
     */
    public Bitmap renderCollage(boolean withMedia) {
        return render(withMedia, 0L);
    }

    /** The collage at output size at a time of its animation (GIF cells and background). */
    public Bitmap renderFrame(long time) {
        return render(true, time);
    }

    /** Only the background colour, at output size. */
    public Bitmap getCollageColorBg() {
        Rect out = getOutputSize();
        Bitmap bitmap = Bitmap.createBitmap(out.width(), out.height(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(bgColor == null ? Color.WHITE : bgColor);
        return bitmap;
    }

    private Bitmap render(boolean withMedia, long time) {
        Rect out = getOutputSize();
        Bitmap bitmap = Bitmap.createBitmap(out.width(), out.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float scale = contentRect.width() > 0 ? out.width() / contentRect.width() : 1.0F;
        RectF content = new RectF(0, 0, out.width(), out.height());
        Bitmap frame = bgImage;
        if (bgGif != null) {
            bgImage = bgGif.getFrameAt((int) time);
        }
        drawBackground(canvas, content);
        bgImage = frame;
        ArrayList<Path> paths = new ArrayList<>();
        ArrayList<RectF> rects = new ArrayList<>();
        buildCells(content, scale, paths, rects);
        for (int i = 0; i < getChildCount() && i < rects.size(); i++) {
            View child = getChildAt(i);
            if (child instanceof CollageVideoView && !withMedia) {
                continue;
            }
            RectF r = rects.get(i);
            canvas.save();
            canvas.clipPath(paths.get(i));
            canvas.translate(r.left, r.top);
            if (child.getWidth() > 0 && child.getHeight() > 0) {
                canvas.scale(r.width() / child.getWidth(), r.height() / child.getHeight());
            }
            if (child instanceof ImageCell) {
                ((ImageCell) child).drawContent(canvas);
            } else if (child instanceof CollageVideoView) {
                ((CollageVideoView) child).drawContent(canvas, time);
            }
            canvas.restore();
        }
        return bitmap;
    }

    // ---- animation and playback --------------------------------------------------------------

    /** Whether the collage moves: a GIF cell or a GIF background. */
    public boolean isGifMode() {
        if (bgGif != null) {
            return true;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CollageVideoView && ((CollageVideoView) getChildAt(i)).isGif()) {
                return true;
            }
        }
        return false;
    }

    /** The longest loop of the GIF cells and background, in ms. */
    public int getGifDuration() {
        int duration = bgGif == null ? 0 : bgGif.getDuration();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CollageVideoView && ((CollageVideoView) child).isGif()) {
                duration = Math.max(duration, (int) ((CollageVideoView) child).getDuration());
            }
        }
        return duration;
    }

    /** The background GIF's playback position in thousandths of its loop, or 0. */
    public float getGifBgFrame() {
        if (bgGif == null || bgGif.getDuration() == 0) {
            return 0;
        }
        return bgGif.getCurrentTime() * 1.0F / bgGif.getDuration() * 1000;
    }

    /** One clip per video cell, with its place in the output. */
    public ArrayList<defaultpackage.VideoClip> getVideoClips() {
        ArrayList<defaultpackage.VideoClip> clips = new ArrayList<>();
        Rect out = getOutputSize();
        float scale = contentRect.width() > 0 ? out.width() / contentRect.width() : 1.0F;
        ArrayList<Path> paths = new ArrayList<>();
        ArrayList<RectF> rects = new ArrayList<>();
        buildCells(new RectF(0, 0, out.width(), out.height()), scale, paths, rects);
        for (int i = 0; i < getChildCount() && i < rects.size(); i++) {
            View child = getChildAt(i);
            if (child instanceof CollageVideoView && !((CollageVideoView) child).isGif()) {
                CollageVideoView video = (CollageVideoView) child;
                defaultpackage.VideoClip clip = new defaultpackage.VideoClip();
                clip.path = video.getBitmapBean().path;
                clip.duration = video.getDuration();
                clip.soundOn = video.isSoundOn();
                RectF r = rects.get(i);
                clip.rect = new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
                clips.add(clip);
            }
        }
        return clips;
    }

    public void setPlayInOrder(boolean inOrder) {
        this.playInOrder = inOrder;
        restartVideos();
    }

    /** In order, only the first video or GIF plays; otherwise all play together. */
    public void restartVideos() {
        boolean started = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CollageVideoView) {
                CollageVideoView video = (CollageVideoView) getChildAt(i);
                video.stop();
                if (!playInOrder || !started) {
                    video.play();
                    started = true;
                }
            }
        }
    }

    public void pauseVideo() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CollageVideoView) {
                ((CollageVideoView) getChildAt(i)).pause();
            }
        }
    }

    public void stopVideo() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CollageVideoView) {
                ((CollageVideoView) getChildAt(i)).stop();
            }
        }
    }

    public void pauseAnimation() {
        animationPaused = true;
        if (bgGif != null) {
            bgGif.stop();
        }
    }

    public void resumeAnimation() {
        animationPaused = false;
        if (bgGif != null) {
            bgGif.start();
        }
    }

    public void pauseAll() {
        pauseVideo();
        pauseAnimation();
    }

    /** Ends any selection or exchange so nothing highlighted goes into the saved picture. */
    public void prepareForSave() {
        clearSelection();
        filterMode = false;
    }

    private void releaseChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CollageVideoView) {
                ((CollageVideoView) getChildAt(i)).release();
            }
        }
    }

    public void release() {
        releaseChildren();
        releaseBackground();
    }

    // ---- editing -----------------------------------------------------------------------------

    public void setFilterMode(boolean filterMode) {
        this.filterMode = filterMode;
    }

    /** Whether a cell is being edited (its filter is open). */
    public boolean isEditing() {
        return filterMode;
    }

    /** Set while the filter tool (for all cells) is open. */
    public void setIsFilter(boolean isFilter) {
        this.isFilter = isFilter;
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    private View getSelectedChild() {
        return selectedIndex >= 0 && selectedIndex < getChildCount() ? getChildAt(selectedIndex) : null;
    }

    public void rotateBy(int degrees) {
        View child = getSelectedChild();
        if (child instanceof ImageCell) {
            ((ImageCell) child).rotate(degrees);
        }
    }

    /** Flips the selected cell's picture: left-right for a mirror, else upside down. */
    public void mirror(boolean horizontal) {
        View child = getSelectedChild();
        if (child instanceof ImageCell) {
            ((ImageCell) child).flip(horizontal);
        }
    }

    /** The selected cell waits for a tap on another cell to swap with it. */
    public void switchLayout() {
        if (getSelectedChild() != null) {
            exchangeMode = true;
        }
    }

    /** Clears the selection and any highlight of the cells. */
    public void resetChildStates() {
        clearSelection();
    }

    private void clearSelection() {
        selectedIndex = -1;
        exchangeMode = false;
        dragging = false;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
        invalidate();
    }

    private void select(int index) {
        clearSelection();
        selectedIndex = index;
        if (index >= 0) {
            getChildAt(index).setSelected(true);
        }
    }

    private int cellAt(float x, float y) {
        for (int i = cellRects.size() - 1; i >= 0; i--) {
            if (cellRects.get(i).contains(x, y) && i < getChildCount()) {
                return i;
            }
        }
        return -1;
    }

    /** Swaps two cells' pictures and beans, and tells the listener. */
    private void swap(int first, int second) {
        if (first < 0 || second < 0 || first == second) {
            return;
        }
        int a = sourceIndexOf(first);
        int b = sourceIndexOf(second);
        if (a == b) {
            return;
        }
        java.util.Collections.swap(sourceBitmaps, a, b);
        if (filterBitmaps != null && a < filterBitmaps.size() && b < filterBitmaps.size()) {
            java.util.Collections.swap(filterBitmaps, a, b);
        }
        if (a < sourceBeans.size() && b < sourceBeans.size()) {
            java.util.Collections.swap(sourceBeans, a, b);
        }
        if (exchangeListener != null) {
            exchangeListener.swapBitmaps(a, b);
        }
        applyTemplet();
    }

    // ---- the mirror collage of the editor ----------------------------------------------------

    public void setFromMirror(boolean fromMirror) {
        this.fromMirror = fromMirror;
    }

    public void setIsSingeleBitmapMode(boolean single) {
        this.singleBitmapMode = single;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShareOperation(boolean shareOperation) {
        this.shareOperation = shareOperation;
    }

    /** Shown as an item of a list: no touches. */
    public void setList(boolean inList) {
        this.inList = inList;
    }

    public boolean isSizeSet() {
        return sizeSet;
    }

    public void setLayoutSize(int width, int height) {
        sizeSet = true;
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    // ---- touch -------------------------------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchAble || inList || fromMirror || isFilter) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                if (!filterMode && !exchangeMode) {
                    int hit = cellAt(x, y);
                    if (hit >= 0 && hit != selectedIndex) {
                        selectedIndex = hit;
                    }
                }
                if (operationListener != null) {
                    operationListener.onSelectionChanged(true);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastSpan = span(event);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            case MotionEvent.ACTION_MOVE:
                View child = getSelectedChild();
                if (event.getPointerCount() >= 2 && child instanceof ImageCell && lastSpan > 0) {
                    float span = span(event);
                    float scale = span / lastSpan;
                    ((ImageCell) child).scale(scale);
                    lastSpan = span;
                    if (operationListener != null) {
                        operationListener.onScaleChanged(scale);
                    }
                } else if (child instanceof ImageCell && !filterMode) {
                    RectF cell = cellRects.get(selectedIndex);
                    if (!dragging && !cell.contains(x, y) && collageCallback != null) {
                        // The finger left the cell: the picture is picked up to be dropped on
                        // another cell.
                        dragging = true;
                        collageCallback.onExchangeStart((CollageChildView) child, null, x, y);
                        collageCallback.onExchangeShow();
                    }
                    if (dragging) {
                        if (collageCallback != null) {
                            collageCallback.onExchangeDrag(x, y);
                        }
                    } else {
                        ((ImageCell) child).translate(x - lastX, y - lastY);
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                onUp(x, y);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging && collageCallback != null) {
                    collageCallback.onExchangeHide();
                }
                dragging = false;
                finishGesture();
                return true;
        }
        return true;
    }

    private void onUp(float x, float y) {
        int hit = cellAt(x, y);
        if (dragging) {
            if (collageCallback != null) {
                collageCallback.onExchangeHide();
            }
            int from = selectedIndex;
            clearSelection();
            swap(from, hit);
        } else if (Math.hypot(x - downX, y - downY) < getResources().getDisplayMetrics().density * 8) {
            if (exchangeMode && selectedIndex >= 0 && hit >= 0 && hit != selectedIndex) {
                int from = selectedIndex;
                clearSelection();
                swap(from, hit);
                if (collageCallback != null) {
                    collageCallback.hidePopMenu();
                }
            } else if (hit >= 0 && !filterMode) {
                select(hit);
                if (collageCallback != null && getChildAt(hit) instanceof CollageChildView) {
                    collageCallback.onChildSelected((CollageChildView) getChildAt(hit));
                }
            } else if (!filterMode) {
                clearSelection();
                if (collageCallback != null) {
                    collageCallback.hidePopMenu();
                }
            }
        }
        dragging = false;
        finishGesture();
    }

    private void finishGesture() {
        lastSpan = 0;
        if (operationListener != null) {
            operationListener.onSelectionChanged(false);
            operationListener.onEditFinished();
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * A photo cell: the picture covers the cell (centre crop), moved, zoomed, rotated and flipped
     * by the user.
     */
    static class ImageCell extends View implements CollageChildView {

        private final BitmapBean bean;
        private Bitmap bitmap;
        private final Matrix userMatrix = new Matrix();
        private int rotation;
        private boolean flipHorizontal;
        private boolean flipVertical;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        ImageCell(Context context, BitmapBean bean) {
            super(context);
            this.bean = bean;
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            invalidate();
        }

        void translate(float dx, float dy) {
            userMatrix.postTranslate(dx, dy);
            invalidate();
        }

        void scale(float factor) {
            userMatrix.postScale(factor, factor, getWidth() / 2.0F, getHeight() / 2.0F);
            invalidate();
        }

        void rotate(int degrees) {
            rotation = (rotation + degrees) % 360;
            invalidate();
        }

        void flip(boolean horizontal) {
            if (horizontal) {
                flipHorizontal = !flipHorizontal;
            } else {
                flipVertical = !flipVertical;
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        void drawContent(Canvas canvas) {
            if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            float w = getWidth();
            float h = getHeight();
            boolean turned = rotation % 180 != 0;
            Matrix matrix = CollageVideoView.centerCrop(bitmap, turned ? h : w, turned ? w : h);
            matrix.postTranslate((w - (turned ? h : w)) / 2, (h - (turned ? w : h)) / 2);
            matrix.postRotate(rotation, w / 2, h / 2);
            matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1, w / 2, h / 2);
            matrix.postConcat(userMatrix);
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        @Override
        public Bitmap getBitmap(int maxSize) {
            int width = Math.max(getWidth(), 1);
            int height = Math.max(getHeight(), 1);
            float scale = Math.min(1.0F, maxSize * 1.0F / Math.max(width, height));
            Bitmap result = Bitmap.createBitmap(Math.max((int) (width * scale), 1), Math.max((int) (height * scale), 1),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.scale(scale, scale);
            drawContent(canvas);
            return result;
        }

        @Override
        public BitmapBean getBitmapBean() {
            return bean;
        }

        @Override
        public void play() {
        }
    }
}
