/*
 * Builds and renders a magazine-style collage. A template of normalized rectangles is scaled into
 * a content rectangle fitted to the view's aspect ratio, and one MagazineChildRectfView is added
 * per rectangle with a frame bitmap and a source photo, with an optional cover view on top.
 * setMagazine stores the template data and posts layoutChildren, which depends on the viewRect set
 * in onLayout and on source bitmaps given beforehand. Raw touches go through onTouch to a
 * GestureContainer, whose callbacks drive a touchState machine for tapping, scaling, rotating and
 * dragging photos between cells; swaps and replacements keep sourceBitmaps in the same order as
 * the cells. renderCollage paints the background, then each cell's frame with its photo masked by
 * SRC_IN, then the cover, into a reusable bitmap sized by computeCanvasRect.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.ui.stash.container.ContainerView;

import defaultpackage.BitmapUtils;
import defaultpackage.BottomBarCallback;
import defaultpackage.ElementDrawable;
import defaultpackage.FileElement;
import defaultpackage.FileUtils;
import defaultpackage.GestureContainer;
import defaultpackage.AnimationEncoder;
import defaultpackage.MagazineResourceLoader;
import defaultpackage.RectFArray;
import defaultpackage.ResourceDataManager;
import defaultpackage.ResourceElement;
import defaultpackage.ApkResourceLoader;
import defaultpackage.ViewRectUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Raw events reach onTouch through the OnTouchListener set on itself, and onTouch forwards them to
 * touchHelper. touchHelper then calls back the GestureListener methods below (onTap, onScroll,
 * onScale, onRotate, onTouchMove, onUp).
 */
public class MagazineCollageRelativeLayout extends RelativeLayout implements View.OnTouchListener,
        GestureContainer.GestureListener {

    /**
     * Set by casting the constructor's context, so the layout can only be built with a
     * CollageActivity context; used to hide the progress bar once a posted layout has finished.
     */
    private CollageActivity activity;
    /**
     * Every call site checks for null, so leaving it unset only silences the onSelectionChanged
     * notifications.
     */
    private CollageRelativeLayout.OperationListener operationListener;

    public void setOnOperationListener(CollageRelativeLayout.OperationListener listener){

        this.operationListener = listener;

    }

    /**
     * Both shorter constructors chain here. The context must be a CollageActivity here, and
     * initView also casts it to BottomBarCallback, so either cast failing throws
     * ClassCastException.
     */
    public MagazineCollageRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        activity = (CollageActivity) context;

        initView();
    }


    public MagazineCollageRelativeLayout(Context context) {
        this(context, null);
    }

    public MagazineCollageRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Receives every touch event except those arriving while touchState is MODE_TOUCHED; see the
     * end of onTouch.
     */
    private GestureContainer touchHelper;
    /**
     * Drawn beneath everything in both onDraw and renderCollage, stretched over contentRect.
     * setMagazine replaces it only for Bitmap data and clears it only for ElementDrawable data;
     * any other data leaves the previous one in place.
     */
    private Bitmap backgroundBitmap;
    private boolean hasCover;
    private Bitmap coverBitmap;
    /**
     * Largest rectangle with aspect ratio `ratio`, centered in the view and given in view
     * coordinates; every child frame is placed inside it.
     */
    private RectF contentRect;
    /**
     * Screen-space bounds from ViewRectUtils.getScreenRect. Only its width and height are used for
     * fitting, while getContentRectOfScreen also uses its left and top.
     */
    private RectF viewRect;
    private boolean hasViewRect = false;
    private Paint paint;
    //图层排列样式信息
    private RectFArray templet;
    /**
     * Index i feeds the i-th cell, so the order must match the order in which layoutChildren adds
     * cells; onUp reorders it when two photos are swapped.
     */
    private ArrayList<Bitmap> sourceBitmaps;
    // 封面位图缓存，最多保留4个
    private LinkedHashMap<String, Bitmap> bitmapCache;

    /**
     * Width divided by height of the content area, e.g. 0.75 for a 3:4 portrait page.
     */
    private float ratio = 1.0f;
    // 只选取了一个图片
    public boolean singleSourceMode = false;

    /**
     * The same context object as activity, cast to the callback interface that receives tap, menu
     * and exchange notifications.
     */
    private BottomBarCallback collageCallback;

    private List<MagazineBean> candidateBeans;
    private int pageIndex;

    private MagazineBean magazineBean;

    private void initView() {

        // ViewGroups skip onDraw by default; without this line the background bitmap in onDraw
        // would never be painted.
        setWillNotDraw(false);

        collageCallback = (BottomBarCallback) getContext();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        paint.setStyle(Paint.Style.FILL);

        contentRect = new RectF();
        viewRect = new RectF();

        // The map keeps insertion order because it is built with the default constructor. Putting
        // a fifth cover therefore evicts the first one inserted, no matter how recently it was
        // read.
        bitmapCache = new LinkedHashMap<String, Bitmap>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > 4;
            };
        };

        sourceBitmaps = new ArrayList<Bitmap>();

        // The view listens to its own touches, and the GestureContainer is given this object as
        // its listener. Events therefore loop from onTouch into touchHelper and back into the
        // gesture callbacks.
        setOnTouchListener(this);
        touchHelper = new GestureContainer(getContext(), this);

    }

    /**
     * Only an actual change in bounds refreshes viewRect. Children are not re-laid out here; that
     * happens in the runnable posted by setMagazine.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(changed){
            RectF rect = ViewRectUtils.getScreenRect(this);
            updateViewRect(rect);
        }
    }

    /**
     * The new rectangle replaces the stored reference instead of copying into it. Callers get
     * copies through getViewRect, so the stored one is not exposed.
     */
    private void updateViewRect(RectF rect) {

        if (!hasViewRect || !viewRect.equals(rect)) {
            hasViewRect = true;
            viewRect = rect;
        }
    }

    // RectFArray是将rect均一化了的一个表，而contentRect则需要实际
    private void layoutChildren() {
        // 布局的时候清理容器
        if (containerView != null)
            containerView.clearBeans();
        // Children are rebuilt from scratch on every layout. Clearing collageBitmap forces
        // renderCollage to allocate a fresh buffer for the new size.
        removeAllViews();
        collageBitmap = null;

        RectF rect;
        // Fit-center by aspect ratio. For a 1080x1920 view with ratio 0.75, 1080/0.75 = 1440 ≤
        // 1920, so the content spans the full width and is 1440 tall with top (1920-1440)/2 = 240.
        // For a 1080x600 view with ratio 1, 1080 > 600, so the content is 600 wide with left
        // (1080-600)/2 = 240.
        if (viewRect.width() / ratio <= viewRect.height()) {
            contentRect.left = 0;
            contentRect.top = (viewRect.height() - viewRect.width() / ratio) / 2.0f;
            contentRect.right = viewRect.width();
            contentRect.bottom = contentRect.top
                    + viewRect.width() / ratio;
        } else {
            contentRect.left = (viewRect.width() - viewRect.height() * ratio) / 2.0f;
            contentRect.top = 0;
            contentRect.right = contentRect.left + viewRect.height()
                    * ratio;
            contentRect.bottom = viewRect.height();
        }
        // templet must be non-null here; setMagazine loads it just before posting this layout.
        int childSize = templet.size();
        String[] allRes = MagazineResourceLoader.loadImageUrls(getContext(), magazineBean);
        for (int i = 0; i < childSize; i++) {
            rect = templet.get(i);
            // Normalized rectangles are mapped into contentRect. With content 1080x1440 at
            // (0,240), the template rect (0.5,0,1,0.5) becomes left 540, top 240, right 1080,
            // bottom 960.
            float left = contentRect.left + rect.left * contentRect.width();
            float top = contentRect.top + rect.top * contentRect.height();
            float right = contentRect.left + rect.right * contentRect.width();
            float bottom = contentRect.top + rect.bottom * contentRect.height();
            RectF childRectf = new RectF(left, top, right, bottom);
            // The border view is never added as a child here; it only travels as the cell's tag.
            BorderView borderView = new BorderView(getContext(), childRectf);
            // Adding 0.5 before the int cast rounds non-negative sizes and margins to the nearest
            // pixel instead of truncating them.
            android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams((int)(childRectf.width() + 0.5), (int)(childRectf.height() + 0.5));
            lp.topMargin =  (int)(childRectf.top + 0.5);
            lp.leftMargin = (int)(childRectf.left + 0.5);
            MagazineChildRectfView childView = new MagazineChildRectfView(getContext(),
                    childRectf, contentRect);

            // When no source bitmaps are set yet, cells are added without any bitmaps;
            // setSourceBitmaps can fill them later.
            if (sourceBitmaps != null && sourceBitmaps.size() > 0) {
                Bitmap frameBitmap = null;
                // 每个图层都需要一张框架位图，没有资源时使用白色位图
                if (allRes != null && allRes.length > i)
                    frameBitmap = MagazineResourceLoader.loadBitmapResource(getContext(),
                            magazineBean, allRes[i]);
                else{
                    // When the template lists fewer frame images than cells, the cell gets a plain
                    // white bitmap of its own rounded size in its place.
                    frameBitmap = Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.RGB_565);
                    frameBitmap.eraseColor(Color.WHITE);
                }
                // In single-source mode every cell shows the first photo. Otherwise cell i takes
                // sourceBitmaps.get(i), so the list needs at least as many entries as the template
                // has cells.
                if (singleSourceMode)
                    childView.setBitmaps(sourceBitmaps.get(0), frameBitmap);
                else
                    childView.setBitmaps(sourceBitmaps.get(i), frameBitmap);
            }
            childView.setTag(borderView);
            addView(childView, lp);
        }

        // A dynamic element that came in through setMagazine is placed into containerView, which
        // must already be set. It is positioned over this view's content area, translated from
        // screen coordinates into the container's coordinates.
        if (dynamicElement != null) {
            RectF containerRect = ViewRectUtils
                    .getScreenRect(containerView);
            RectF rect2 = ViewRectUtils.getScreenRect(this);
            float left = rect2.left - containerRect.left;
            float top = rect2.top - containerRect.top + contentRect.top;
            // A file-backed element is added only when its gif file exists on disk. A
            // resource-backed element needs no path and is added with null.
            if (dynamicElement instanceof FileElement) {
                String path = MagazineResourceLoader.getGifPath(getContext(), magazineBean);
                if (FileUtils.exists(path)) {
                    containerView.addStickerFromSource(dynamicElement, new RectF(left, top, left + contentRect.width(),top + contentRect.height()), 0, path);
                }
            } else if (dynamicElement instanceof ResourceElement) {
                containerView.addStickerFromSource(dynamicElement, new RectF(left, top, left + contentRect.width(),top + contentRect.height()), 0, null);

            }
        }

        // The cover view is added after all cells, so it is the topmost child and the last one
        // drawn by renderCollage.
        if (hasCover) {
            this.addView(new MagazineCoverView(getContext(), coverBitmap,
                    contentRect));
        }

    }

    // 装入模板的动态元素：优先使用资源帧，否则使用gif文件
    public void loadDynamicElement(int frameIndex) {

        // The method needs a loaded magazine and a container. It also returns when the container
        // already holds an animated bean, so repeated calls do not stack a second animation.
        if(magazineBean == null)
            return;

        if(containerView == null || containerView.hasAnimatedBean())
            return;

        RectF containerRect = ViewRectUtils
                .getScreenRect(containerView);
        RectF rect2 = ViewRectUtils.getScreenRect(this);
        float left = rect2.left - containerRect.left;
        float top = rect2.top - containerRect.top + contentRect.top;

        Resources res = ApkResourceLoader.loadResources(getContext(), magazineBean.getApkUrl());
        int frameId = MagazineResourceLoader.getFrameId(res, magazineBean);
        // Resource frames from the magazine's package take precedence, and the gif file is used
        // only when no frame id above zero is found.
        if (frameId > 0) {
            dynamicElement = new ResourceElement(res, MagazineResourceLoader.buildTemplateNames(frameId),
                    40, magazineBean.getPackageName());
            containerView.addStickerFromSource(dynamicElement, new RectF(left, top, left + contentRect.width(),
                    top + contentRect.height()), 0, null);
        } else {
            String path = MagazineResourceLoader.getGifPath(getContext(), magazineBean);
            if (FileUtils.exists(path)) {
                // Failures while building the file element are printed and swallowed; nothing is
                // added to the container in that case.
                try {
                    dynamicElement = new FileElement(path);
                    containerView.addStickerFromSource(dynamicElement, new RectF(left, top, left + contentRect.width(),
                            top + contentRect.height()), 0, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Output buffer reused by renderCollage across calls as long as the requested size stays the
     * same.
     */
    private Bitmap collageBitmap;
    private ElementDrawable dynamicElement;
    private ContainerView containerView;

    /**
     * States of touchState. NONE is idle. SELECTED means one finger is down on a cell, SCALE means
     * two fingers are on a cell, and TOUCHED means a cell was tapped and its menu shown. DRAG
     * means a photo is being dragged toward another cell, and EXCHANGE means enterExchangeMode is
     * waiting for a tap on the swap target.
     */
    private final int MODE_NONE = 0;
    private final int MODE_SELECTED = 1;
    private final int MODE_SCALE = 2;
    private final int MODE_DRAG = 3;
    private final int MODE_TOUCHED = 4;
    private final int MODE_EXCHANGE = 5;

    private int touchState = MODE_NONE;

    /**
     * Cell currently acted on by gestures and menu actions; null whenever the state returns to
     * MODE_NONE through clearSelection or onUp.
     */
    private MagazineChildRectfView selectedChild;
    /**
     * Candidate cell for a swap. It keeps its last value even after the finger leaves it, so onUp
     * also requires exchangeTarget.isTouch() before swapping.
     */
    private MagazineChildRectfView exchangeTarget;

    /**
     * 设置杂志模板：加载封面、背景或动态元素以及图层坐标，然后重新布局子控件。
     */
    public void setMagazine(float ratio, int pageIndex, Object data,MagazineBean bean) {

        // A null bean is ignored, so the current layout and data stay as they are.
        if(bean == null)
            return;

        hasCover = MagazineResourceLoader.hasCoverImage(getContext(),bean);
        if (hasCover) {
            // Covers are cached by package name, so switching back to a recent magazine skips
            // reloading its cover.
            coverBitmap = bitmapCache.get(bean.getPackageName());
            if (coverBitmap == null) {
                coverBitmap = MagazineResourceLoader.loadCover(getContext(),
                        bean);
                bitmapCache.put(bean.getPackageName(), coverBitmap);
            }
        }

        // Bitmap data becomes the background, while ElementDrawable data clears the background and
        // becomes the dynamic element. Any other data clears the dynamic element but keeps the
        // previous background.
        if (data != null && data instanceof Bitmap) {
            this.backgroundBitmap = (Bitmap) data;
        }
        if (data != null && data instanceof ElementDrawable) {
            backgroundBitmap = null;
            this.dynamicElement = (ElementDrawable) data;
        } else
            dynamicElement = null;
        this.templet = MagazineResourceLoader.loadCoordinates(getContext(), bean);

        this.magazineBean = bean;
        this.pageIndex = pageIndex;
        this.ratio = ratio;
        // Lets onDraw paint the background from now on.
        dataReady = true;
        // Layout runs through post, so it happens on the UI thread after the current message; the
        // progress bar is hidden only once the children exist.
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
                layoutChildren();
                activity.hideProgressBar();
            }
        });

    }

    /**
     * Fling, scale and drag are always allowed and pinch is never allowed; the actual behaviour is
     * gated by touchState in the callbacks below.
     */
    @Override
    public boolean canFling(MotionEvent downEvent, MotionEvent event,
                            float velocityX, float velocityY) {

        return true;
    }

    @Override
    public boolean canPinch(float x, float y) {

        return false;
    }

    @Override
    public boolean canScale() {

        return true;
    }

    @Override
    public void onLongPress(float x, float y) {

    }

    @Override
    public boolean canStartDrag(float x, float y) {

        return true;
    }

    /**
     * Cover and border views are skipped, and every other child is treated as a cell. Each cell
     * still flagged as in change has the flag cleared.
     */
    public void resetChildStates() {

        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView || child instanceof BorderView)
                continue;

            MagazineChildRectfView childView = (MagazineChildRectfView) child;

            if (childView.isInChange())
                childView.setIsInChange(false);
        }
    }

    /**
     * While true, onTouch consumes every event without acting on it. replaceFilterBitmap switches
     * it back off.
     */
    boolean filterMode = false;

    public boolean isFilterMode() {
        return filterMode;
    }

    public void setFilterMode(boolean filterMode) {
        this.filterMode = filterMode;
    }

    public void setFilterBitmap(Bitmap bitmap) {

        // A filtered bitmap is applied only to a cell chosen by tap (MODE_TOUCHED). In any other
        // state, or for a null bitmap, the call does nothing.
        if (touchState == MODE_TOUCHED && selectedChild != null) {
            if (bitmap != null)
                selectedChild.setFilterBitmap(bitmap);
        }
    }


    /**
     * Child index i doubles as the bitmap index, which only lines up because cells are added first
     * and in template order. In multi-source mode, cells beyond the list's length are left
     * unchanged.
     */
    public void setFilterBitmaps(ArrayList<Bitmap> bitmaps) {

        if (bitmaps != null && bitmaps.size() > 0) {
            sourceBitmaps = bitmaps;
            int childCount = getChildCount();
            for (int i = childCount - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child instanceof MagazineCoverView || child instanceof BorderView)
                    continue;

                MagazineChildRectfView childView = (MagazineChildRectfView) getChildAt(i);
                if (singleSourceMode) {
                    childView.setFilterBitmap(bitmaps.get(0));
                } else {
                    if (i < bitmaps.size())
                        childView.setFilterBitmap(bitmaps.get(i));
                }
            }
        }

        candidateBeans = ResourceDataManager.getInstance().getMagazinesByType(
                bitmaps.size(), false);
    }

    /**
     * Only stores the template without laying anything out; setMagazine overwrites it with the
     * magazine's own coordinates.
     */
    public void setTemplet(RectFArray templet) {
        this.templet = templet;
    }

    private boolean dataReady = false;

    // 在选择图片的时候联动
    public void setSourceBitmaps(ArrayList<Bitmap> bitmaps) {

        this.sourceBitmaps = bitmaps;

        if (bitmaps.size() == 1) {
            singleSourceMode = true;
        }
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView || child instanceof BorderView)
                continue;

            MagazineChildRectfView childView = (MagazineChildRectfView) getChildAt(i);
            // 只有一张图片时所有图层都使用这张图
            if (singleSourceMode) {
                childView.setSourceBitmap(sourceBitmaps.get(0));
            } else {
                try {
                    childView.setSourceBitmap(sourceBitmaps.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Candidate magazines are looked up by the number of selected photos, so a change in count
        // changes the set offered.
        candidateBeans = ResourceDataManager.getInstance().getMagazinesByType(bitmaps.size(), false);

    }

    public void refreshCandidateBeans() {

        candidateBeans = ResourceDataManager.getInstance().getMagazinesByType(sourceBitmaps.size(), false);
    }

    /**
     * Returns a copy, so callers cannot move the content area by editing the result.
     */
    public RectF getAllChildRect() {

        return new RectF(contentRect);
    }

    public RectF getViewRect() {
        return new RectF(viewRect);
    }

    public Bitmap getCurrentSourceBitmap() {

        // A source bitmap is available only while a cell is in the tapped state; otherwise the
        // method returns null.
        if (touchState == MODE_TOUCHED && selectedChild != null) {
            return selectedChild.getSourceBitmap();
        }
        return null;
    }

    /**
     * Passing 0 makes renderCollage return a fresh mutable copy rather than the shared buffer.
     */
    public Bitmap getCollageBitmap() {

        Bitmap bitmap = renderCollage(0);
        return bitmap;

    }

    // 将背景、各图层和封面合成为一张位图
    public Bitmap renderCollage(long templeSec) {

        // The output size comes from the animated-container branch of computeCanvasRect whenever
        // the container holds an animated bean.
        Rect rect = computeCanvasRect(this.isContainerAnimated());

        int width = rect.width();
        int height = rect.height();

        float sourceW = contentRect.width();
        float sourceH = contentRect.height();

        // The buffer is reallocated only when the size changes; otherwise the previous render is
        // drawn over, relying on opaque frames and cover to hide old pixels.
        if (collageBitmap == null || collageBitmap.getWidth() != width
                || collageBitmap.getHeight() != height)
            collageBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
        Bitmap bitmap = collageBitmap;
        // With SRC_IN, the photo's pixels are kept only where the frame bitmap drawn just before
        // already has alpha, so each photo is clipped to its frame's shape.
        PorterDuffXfermode sMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        sPaint.setXfermode(sMode);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        Canvas canvas = new Canvas(bitmap);
        // Maps contentRect onto the whole output. For content 1080x1440 and output 1500x2000, both
        // axes scale by about 1.389, and the translate moves the content's top-left corner to the
        // origin.
        canvas.scale((float) width / sourceW, (float) height / sourceH);
        canvas.translate(-contentRect.left, -contentRect.top);
        if (backgroundBitmap != null) {// 背景单独放在最下面
            canvas.drawBitmap(backgroundBitmap, null, contentRect, paint);
        }
        int childCount = getChildCount();

        int saveCount = 0;
        // Outside animation mode each child gets its own layer, so SRC_IN only sees that cell's
        // frame. With a plain save, SRC_IN composites against everything already on the canvas.
        for (int i = 0; i < childCount; i++) {
            if (this.isContainerAnimated())
                saveCount = canvas.save();
            else {
                saveCount = canvas.saveLayer(0, 0, width, height, null,
                        Canvas.ALL_SAVE_FLAG);
            }
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView) {
                // 在cover类别的时候不需要绘制图层
            } else if (!(child instanceof BorderView)) {
                MagazineChildRectfView childView = (MagazineChildRectfView) getChildAt(i);
                // The frame bitmap is stretched into the cell's frame. The photo is then drawn
                // with the cell's own matrix, relative to the frame's top-left corner.
                canvas.drawBitmap(childView.getSrcRegineBitmap(), null,
                        childView.frame, paint);

                int c = canvas.save();
                canvas.translate(childView.frame.left, childView.frame.top);
                canvas.drawBitmap(childView.getSourceBitmap(),
                        childView.getDrawMatrix(), sPaint);
                canvas.restoreToCount(c);
            }

            // The cover is stretched over the whole content area after the cells, since the cover
            // view is the last child.
            if (hasCover && (child instanceof MagazineCoverView)) {
                    canvas.drawBitmap(coverBitmap, null, contentRect, paint);
            }

            canvas.restoreToCount(saveCount);
        }

        // A non-zero value returns the shared buffer itself, which the next render overwrites.
        // Zero returns an independent mutable ARGB_8888 copy that the caller owns.
        if (templeSec!= 0) {

            return bitmap;
        }

        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Rect computeCanvasRect(boolean inContainer) {
        int destWidth;
        int destHeight;
        // Static output is sized from the memory budget and `ratio`, then shrunk by BitmapUtils'
        // sample ratio when that is not 1. The animated case uses the background size, or else the
        // dynamic element's size, or 1x1 when neither exists, as adjusted by AnimationEncoder.
        if (!inContainer) {
            destWidth = computeSideLength(ratio);
            // Height follows from the width and ratio with rounding, e.g. width 2000 at ratio 0.75
            // gives height 2667.
            destHeight = (int) (destWidth * 1.0f / ratio + 0.5f);
            float scale = BitmapUtils.computeSampleRatio(destWidth, destHeight, 1.0f);

            if (scale != 1.0f) {
                destWidth = (int) (destWidth * 1.0f / scale);
                destHeight = (int) (destHeight * 1.0f / scale);
            }

        } else {
            int width = 1;
            int height = 1;
            if (backgroundBitmap != null) {
                width = backgroundBitmap.getWidth();
                height = backgroundBitmap.getHeight();
            } else if (dynamicElement != null) {
                width = dynamicElement.getWidth();
                height = dynamicElement.getHeight();
            }

            int[] size = AnimationEncoder.computeGifSize(width, height);
            destWidth = size[0];
            destHeight = size[1];
        }
        return new Rect(0, 0, destWidth, destHeight);
    }

    /**
     * Since width² = pixels × ratio and height = width / ratio, width × height equals the pixel
     * budget. For 4,000,000 pixels at ratio 0.5, width = sqrt(2,000,000) ≈ 1414 and
     * computeCanvasRect makes the height 2828.
     */
    public int computeSideLength(float ratio) {

        // Bytes / 4 is the pixel budget at 4 bytes a pixel; the width keeps width / height = ratio.
        return (int) Math.sqrt((BitmapUtils.maxBitmapBytes() / 4.0f) * ratio);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the background is painted here; the cell and cover children draw themselves
        // afterwards.
        if (dataReady && backgroundBitmap != null)
            canvas.drawBitmap(backgroundBitmap, null, contentRect, paint);

    }

    /**
     * Children are scanned from last to first, so the topmost cell under the point wins. The
     * coordinates are truncated to ints before the hit test, and a miss returns the state to
     * MODE_NONE.
     */
    private void selectChildAt(float x, float y) {

        int childCount = getChildCount();

        // 先找到触点所在的子控件，记录下来以便后续拖拽
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView || child instanceof BorderView)
                continue;

            MagazineChildRectfView cv = (MagazineChildRectfView) child;
            if (cv.frame.contains((int) x, (int) y)) {// 位于拖拽窗口的内部

                selectedChild = cv;// 记录
                touchState = MODE_SELECTED;// 模式修改
                return;
            }
        }
        touchState = MODE_NONE;
    }

    /**
     * Ends the cell's own gesture at a point converted into the cell's local coordinates. A null
     * cell is ignored, so callers can pass selectedChild unchecked.
     */
    private void moveChildBy(MagazineChildRectfView cv, float x, float y) {

        if (cv == null)
            return;

        RectF rect = cv.frame;
        cv.onUp(x - rect.left, y - rect.top);
    }

    /**
     * While a swap is pending the tap is ignored. Otherwise only the first hit from the top gets
     * the touch highlight, because the MODE_NONE check fails once it is set, and every other cell
     * is un-highlighted.
     */
    private void selectChildAtTouch(float x, float y) {

        if(touchState == MODE_EXCHANGE)
            return;

        int childCount = getChildCount();
        touchState = MODE_NONE;
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView || child instanceof BorderView)
                continue;

            MagazineChildRectfView cv = (MagazineChildRectfView) child;
            if (cv.frame.contains((int) x, (int) y) && touchState == MODE_NONE) {// 应该位于表框区域之中
                selectedChild = cv;
                cv.setIsTouch(true);
                touchState = MODE_TOUCHED;
            } else {
                cv.setIsTouch(false);
            }
        }
    }

    /**
     * Started from onTouchMove. The topmost cell under the point becomes the dragged one, is
     * flagged as in change, and the callback is told the swap drag began at (x, y).
     */
    private void beginExchange(float x, float y) {

        int childCount = getChildCount();

        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView || child instanceof BorderView)
                continue;

            MagazineChildRectfView cv = (MagazineChildRectfView) child;
            if (cv.frame.contains((int) x, (int) y)) {
                selectedChild = cv;
                selectedChild.setIsInChange(true);
                selectedChild.setIsTouch(true);
                collageCallback.onExchangeStart(null, cv, x, y);
                touchState = MODE_DRAG;
                return;
            }
        }
        touchState = MODE_NONE;
    }

    private void handleTwoPointerDown(MotionEvent event) {
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);

        // 以两指中点判定要缩放的子控件
        float x = (x1 + x2) / 2.0f;
        float y = (y1 + y2) / 2.0f;

        int childCount = getChildCount();

        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView || child instanceof BorderView)
                continue;

            MagazineChildRectfView cv = (MagazineChildRectfView) child;
            if (cv.frame.contains((int) x, (int) y)) {// 应该位于表框区域之中

                if(operationListener != null)
                    operationListener.onSelectionChanged(true);

                // A second finger on the already selected cell simply switches it into scaling.
                if (selectedChild == child) {
                    selectedChild.setIsTouch(true);
                    touchState = MODE_SCALE;
                } else {
                    if (selectedChild != null)
                        selectedChild.setIsTouch(false);
                    // With two pointers, 1 - actionIndex is the finger that was already down. The
                    // previous cell's gesture is finished at that finger's position before the
                    // selection moves to the new cell.
                    int index = 1 - event.getActionIndex();

                    float xf = event.getX(index);
                    float yf = event.getY(index);

                    moveChildBy(selectedChild, xf, yf);

                    selectedChild = cv;
                    selectedChild.setIsTouch(true);
                    touchState = MODE_SCALE;
                }
                return;
            }
        }
        touchState = MODE_NONE;
    }

    /**
     * Un-highlights every cell and drops the selection and state, so later menu actions such as
     * replaceSourceBitmap do nothing until a new tap.
     */
    public void clearSelection(){

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof MagazineCoverView || child instanceof BorderView)
                continue;

            MagazineChildRectfView cv = (MagazineChildRectfView) child;
            cv.setIsTouch(false);
        }
        touchState = MODE_NONE;
        selectedChild = null;
    }

    /**
     * Only works with a selection. The next ACTION_DOWN then picks the swap target, and onUp
     * performs the swap.
     */
    public void enterExchangeMode(){

        if(selectedChild != null){
            selectedChild.setIsTouch(true);
            touchState = MODE_EXCHANGE;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        // Events are consumed without any selection or gesture handling while filter mode is on.
        if(filterMode)
            return true;

        int pointerCount = event.getPointerCount();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // In exchange mode a down picks the target: a cell is highlighted only when it
                // contains the point and the selected cell does not, and all others are
                // un-highlighted.
                if (touchState == MODE_EXCHANGE) {
                    if (selectedChild != null && selectedChild.frame != null) {
                        int count = getChildCount();
                        // The touch point is tested against the child frames in view coordinates.
                        int X = (int) event.getX();
                        int Y = (int) event.getY();

                        for (int i = 0; i < count; i++) {
                            View child = getChildAt(i);
                            if(child == null || !(child instanceof MagazineChildRectfView))
                                continue;

                            MagazineChildRectfView cv = (MagazineChildRectfView) child;

                            RectF rect = cv.frame;

                            if (selectedChild == child)
                                continue;


                            if (rect != null
                                    && rect.contains(X, Y)
                                    && !selectedChild.frame.contains(X,
                                    Y)) {
                                cv.setIsTouch(true);
                                exchangeTarget = cv;
                                if (operationListener != null)
                                    operationListener.onSelectionChanged(true);
                            } else {
                                cv.setIsTouch(false);
                                if (operationListener != null)
                                    operationListener.onSelectionChanged(false);
                            }
                        }
                    }
                    break;
                }

                // A down while a cell is tapped keeps that selection; otherwise a single finger
                // selects the cell under it and more fingers reset the state.
                if (touchState != MODE_TOUCHED) {
                    if (pointerCount == 1) {

                        selectChildAt(event.getX(), event.getY());

                        if(operationListener != null)
                            operationListener.onSelectionChanged(true);

                    } else {
                        touchState = MODE_NONE;

                        if(operationListener != null)
                            operationListener.onSelectionChanged(false);

                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // Second fingers are ignored while a cell is tapped or a photo is being dragged,
                // so those states cannot turn into scaling.
                if(touchState == MODE_TOUCHED || touchState == MODE_DRAG)
                    break;

                if (pointerCount == 2) {
                    handleTwoPointerDown(event);
                } else {
                    touchState = MODE_NONE;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:

                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger ends a tap selection, and the listener is always told the
                // selection ended.
                if (touchState == MODE_TOUCHED) {
                    clearSelection();
                }
                if(operationListener != null)
                    operationListener.onSelectionChanged(false);

                break;
        }
        // The helper gets no events in MODE_TOUCHED. ACTION_UP clears that state above before this
        // check, so the up event itself still reaches it.
        if (touchState!= MODE_TOUCHED)
            touchHelper.dispatchEvent(event);
        return true;
    }

    @Override
    public void onGestureCancel() {

    }

    @Override
    public void onGestureEnd() {

    }

    @Override
    public boolean onTap(float x, float y) {
        // 点击一个子控件
        if (touchState!= MODE_SCALE) {
            selectChildAtTouch(x, y);
            if(touchState == MODE_TOUCHED && selectedChild != null)
                collageCallback.onChildSelected(selectedChild);
            else
                collageCallback.hidePopMenu();
        }
        return true;
    }

    @Override
    public boolean onScrollStart(float x, float y) {
        return true;
    }

    @Override
    public boolean onScroll(float distanceX, float distanceY, float totalX, float totalY,
                            float oldX, float oldY) {
        // Scrolls only act on a selected cell. In MODE_SELECTED the cell pans its photo and may
        // switch to a drag; in MODE_DRAG the drag is reported and the cell under the finger is
        // highlighted as target.
        if (selectedChild == null)
            return true;
        if (touchState == MODE_SELECTED) {
            // 传递touch状态数据
            int x = (int) oldX;// 本次Touch事件相对

            int y = (int) oldY;

            selectedChild.onScroll(distanceX, distanceY, totalX, totalY, oldX, oldY);
            float[] ret = new float[2];
            // 手指所在区域如果存在子view 在拖拽判定情况下就要调整
            if (selectedChild.clampOffset(ret)) {
                int size = getChildCount();
                boolean beginDrag = false;
                boolean offsetChanged = false;
                // Children are scanned from the top. The first other cell containing the finger
                // becomes exchangeTarget, and once the finger is found in either place all cells
                // checked after that are un-highlighted.
                for (int i = size - 1; i >= 0; i--) {
                    View child = getChildAt(i);
                    if (child instanceof MagazineCoverView || child instanceof BorderView)
                        continue;
                    MagazineChildRectfView cv = (MagazineChildRectfView) child;
                    RectF rect = cv.frame;
                    // 交换的对象
                    if (selectedChild == child) {
                        // 如果正在选择另外的过程中
                        if (beginDrag)
                            continue;
                        // 内部也要继续判定以判定区域禁止 显示当前与外部区域区分开来
                        if (selectedChild.frame.contains(x, y)) {
                            selectedChild.setIsTouch(true);
                            offsetChanged = true;
                        } else {

                        }
                        continue;
                    } else {
                        // 如果正在选择另外的过程中
                        if (beginDrag || offsetChanged) {
                            cv.setIsTouch(false);
                            continue;
                        }
                        if (rect.contains(x, y)) {
                            cv.setIsTouch(true);
                            beginDrag = true;
                            // 当前对象
                            exchangeTarget = cv;
                        } else {
                            cv.setIsTouch(false);
                        }
                    }
                }
                // A finger outside every cell, or in another cell, turns the pan into a swap drag.
                // A finger still inside the selected cell keeps it highlighted without dragging.
                if (!beginDrag && !offsetChanged) {// 如果没有选择任何目标

                    selectedChild.setIsTouch(false);
                    touchState = MODE_DRAG;// 认为进入交换状态
                    collageCallback.onExchangeMove(null, selectedChild, oldX, oldY, ret[0], ret[1]);
                    selectedChild.setIsInChange(true);
                } else if (beginDrag) {
                    selectedChild.setIsTouch(false);
                    touchState = MODE_DRAG;// 认为进入交换状态
                    collageCallback.onExchangeMove(null, selectedChild, oldX, oldY, ret[0], ret[1]);
                    selectedChild.setIsInChange(true);
                } else if (offsetChanged) {// 没有交换子view
                    selectedChild.setIsTouch(true);
                } else {// 什么都不可能发生
                    selectedChild.setIsTouch(false);
                }
            } else {
                // When the offset is not clamped, the selected cell stays highlighted only while
                // the finger is inside it, and all other cells are cleared.
                if (selectedChild.frame.contains(x, y)) {
                    selectedChild.setIsTouch(true);

                    int size = getChildCount();
                    for (int i = 0; i < size; i++) {
                        View child = getChildAt(i);
                        if (child instanceof MagazineCoverView || child instanceof BorderView)
                            continue;
                        MagazineChildRectfView cv = (MagazineChildRectfView) child;

                        if (child == selectedChild) {

                        } else {
                            cv.setIsTouch(false);
                        }
                    }
                } else
                    selectedChild.setIsTouch(false);
            }
        } else if (touchState == MODE_DRAG) {

            // The drag position is reported every scroll, and the dragged cell keeps receiving the
            // scroll as well.
            collageCallback.onExchangeDrag(oldX, oldY);

            int x = (int) oldX;// 本次Touch事件相对

            int y = (int) oldY;

            selectedChild.onScroll(distanceX, distanceY, totalX, totalY, oldX, oldY);
            int size = getChildCount();
            boolean beginDrag = false;
            boolean insideSelected = false;
            // The same top-down hit test as above: the finger inside the selected cell blocks any
            // target, and the first other cell hit becomes exchangeTarget.
            for (int i = size - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child instanceof MagazineCoverView || child instanceof BorderView)
                    continue;
                MagazineChildRectfView cv = (MagazineChildRectfView) child;
                RectF rect = cv.frame;
                // 交换的对象
                if (selectedChild == child) {
                    // 如果正在选择另外的过程中
                    if (beginDrag) {
                        selectedChild.setIsTouch(false);
                        continue;
                    }
                    // 内部也要继续判定以判定区域禁止 显示当前与外部区域区分开来
                    if (selectedChild.frame.contains(x, y)) {
                        selectedChild.setIsTouch(true);
                        insideSelected = true;
                    } else {
                        selectedChild.setIsTouch(false);
                    }
                    continue;
                } else {
                    // 如果正在选择另外的过程中
                    if (beginDrag || insideSelected) {
                        cv.setIsTouch(false);
                        continue;
                    }
                    if (rect.contains(x, y)) {
                        cv.setIsTouch(true);
                        beginDrag = true;
                        // 当前对象
                        exchangeTarget = cv;
                    } else {
                        cv.setIsTouch(false);
                    }
                }

            }
        }
        return true;
    }

    @Override
    public boolean onScale(float x, float y, float factor) {
        // Scaling applies only to the selected cell in MODE_SCALE, with the focus point converted
        // into that cell's local coordinates.
        if (touchState == MODE_SCALE && selectedChild != null) {
            RectF rect = selectedChild.frame;
            float tmpX = x - rect.left;
            float tmpY = y - rect.top;
            selectedChild.onScale(tmpX, tmpY, factor);
        }
        return true;
    }

    @Override
    public boolean onRotate(float angle) {
        if (touchState == MODE_SCALE && selectedChild != null) {
            selectedChild.onRotate(angle);
        }
        return true;
    }

    @Override
    public void onUp(float x, float y) {

        // A tapped cell keeps its state so the menu stays usable; every other state ends the
        // gesture here.
        if (touchState == MODE_TOUCHED) {
            // 保持原来的状态
        } else {
            // A swap happens when a drag ends over a still-highlighted cell other than the dragged
            // one, or when exchange mode has a target.
            if ((touchState == MODE_DRAG && selectedChild != null
                    && exchangeTarget != null && (selectedChild != exchangeTarget && exchangeTarget
                    .isTouch())) || (touchState == MODE_EXCHANGE && exchangeTarget != null)) {

            	// 交换view
                Bitmap bitmap1 = exchangeTarget.getSourceBitmap();
                Bitmap bitmap2 = selectedChild.getSourceBitmap();

                exchangeTarget.setSourceBitmap(bitmap2);
                selectedChild.setSourceBitmap(bitmap1);

                collageCallback.onExchangeHide();

                selectedChild.setIsInChange(false);

                // Indices are taken among cells only, skipping cover and border views, so they
                // match positions in sourceBitmaps.
                List<MagazineChildRectfView> views = new ArrayList<MagazineChildRectfView>();

                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof MagazineCoverView || child instanceof BorderView)
                        continue;
                    views.add((MagazineChildRectfView) child);
                }

                int selectedIndex = 0;
                int targetIndex = 0;

                for (int i = 0; i < views.size(); i++) {
                    MagazineChildRectfView frameView = views.get(i);
                    if (frameView == exchangeTarget) {
                        targetIndex = i;
                    } else if (frameView == selectedChild) {
                        selectedIndex = i;
                    }
                }
                // 同步交换源位图列表中的两张图片
                exchangeTarget = null;

                // With one shared photo the list holds a single entry and needs no reordering.
                if (!singleSourceMode) {
                // Swaps two entries by remove and insert. With [A,B,C], selectedIndex 0 and
                // targetIndex 2: removing index 2 gives [A,B], inserting A gives [A,B,A], removing
                // index 0 gives [B,A], and inserting C gives [C,B,A].
                Bitmap selectedBitmap = sourceBitmaps
                        .get(selectedIndex);
                Bitmap targetBitmap = sourceBitmaps.remove(targetIndex);
                sourceBitmaps.add(targetIndex, selectedBitmap);
                sourceBitmaps.remove(selectedIndex);
                sourceBitmaps.add(selectedIndex, targetBitmap);
                }

            } else if (touchState == MODE_DRAG) {
                collageCallback.onExchangeHide();
            }
            // 回到原置
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof MagazineCoverView || child instanceof BorderView)
                    continue;

                MagazineChildRectfView cv = (MagazineChildRectfView) child;
                cv.setIsTouch(false);
            }
            // Finishes the selected cell's own gesture at the up point, then returns to idle.
            // moveChildBy tolerates a null selection.
            moveChildBy(selectedChild, x, y);
            selectedChild = null;
            touchState = MODE_NONE;

        }
    }

    private CollageRelativeLayout.BitmapExchangeListener bitmapExchangeListener;

    public  void setOnBitmapExchangeListener(CollageRelativeLayout.BitmapExchangeListener listener){

        bitmapExchangeListener = listener;
    }

    @Override
    public void onTouchMove(float x, float y) {
        // Movement outside scaling starts a swap drag from the cell under the point.
        if (touchState != MODE_SCALE) {// 进入交换区域
            beginExchange(x, y);
        }
    }

    // rotate the selectedChild;
    public void rotateSelectedChild(int angle) {

        // Rotate and flip act on the current selection and do nothing when there is none.
        if (selectedChild != null) {

            selectedChild.rotateBy(angle);
        }
    }

    public void flipSelectedChild(boolean isVertical) {

        if (selectedChild != null) {
            selectedChild.flip(isVertical);
        }
    }

    public int replaceSourceBitmap(Bitmap bitmap) {

        int index = -1;
        if (touchState == MODE_TOUCHED && selectedChild != null) {
            if (bitmap != null) {
                Bitmap _lastbitmap = selectedChild.getSourceBitmap();


                // The old bitmap is located by identity, searching from the end. In single-source
                // mode, where one bitmap may repeat, the last matching slot is the one replaced.
                for (int i = sourceBitmaps.size() - 1; i >= 0; i--) {
                    if (sourceBitmaps.get(i) == _lastbitmap) {
                        index =  i;
                        break;
                    }
                }

                selectedChild.setSourceBitmap(bitmap);

                sourceBitmaps.set(index, bitmap);

                // A replacement closes the menu and clears the selection, so the returned index is
                // the only record of which slot changed.
                collageCallback.hidePopMenu();
                clearSelection();
            }
        }

        return index;
    }

    public int replaceFilterBitmap(Bitmap last,Bitmap bitmap) {

        // Filter mode is switched off first, even when the state or bitmap prevents any
        // replacement.
        filterMode = false;

        int index = -1;
        if (touchState == MODE_TOUCHED && selectedChild != null) {
            if (bitmap != null) {

                if(singleSourceMode){
                    selectedChild.setFilterBitmap(bitmap);
                    // indexOf returns the first matching position of the previous bitmap, and that
                    // slot receives the filtered one.
                    index = sourceBitmaps.indexOf(last);
                    selectedChild.setFilterBitmap(bitmap);
                    sourceBitmaps.set(index, bitmap);
                }else{
                    index = sourceBitmaps.indexOf(last);
                    selectedChild.setFilterBitmap(bitmap);
                    sourceBitmaps.set(index, bitmap);
                }

            }
        }
        return index;
    }

    public void clearSourceBitmaps(){

        // This clears the list the caller passed to setSourceBitmaps, since that same object is
        // stored. The cover cache is emptied, and each cell's source is set to null.
        if(sourceBitmaps != null)
            sourceBitmaps.clear();

        if(bitmapCache!= null)
            bitmapCache.clear();

        int childSize = getChildCount();

        for (int i = 0; i < childSize; i++) {
            View child = getChildAt(i);
            if (child instanceof BorderView)
                continue;
            else if(!(child instanceof MagazineCoverView)){
                MagazineChildRectfView childView = (MagazineChildRectfView) getChildAt(i);
                childView.setSourceBitmap(null);
            }
        }
    }

    public RectF getContentRectOfScreen() {

        // Centers contentRect inside the screen bounds, matching layoutChildren's fit. For
        // viewRect top 100 with height 1920 and content height 1440, y is 100 + 240 = 340.
        float x = viewRect.left + (viewRect.width() - contentRect.width()) / 2.0f;
        float y = viewRect.top + (viewRect.height() - contentRect.height()) / 2.0f;

        return new RectF(x, y, x + contentRect.width(), y + contentRect.height());
    }

    public boolean isContainerAnimated() {

        if (containerView != null) {

            // Reports whether the container holds an animated bean; it is false with no container.
            // renderCollage and computeCanvasRect change behaviour on this value.
            return containerView.hasAnimatedBean();
        }
        return false;
    }

    public void pauseContainer() {

        // Calls playAllAnimations on the container when one is set.
        if (containerView != null) {
            containerView.playAllAnimations();
        }
    }

    public int getGifDuration() {

        if (containerView != null) {
            int duration = containerView.getDuration();
            // Short durations are rounded up to whole loops of at least 3000. For 800: remain 600,
            // repeat 3 + 1 = 4, result 3200; 1000 gives exactly 3000. Zero, negative or longer
            // durations pass through unchanged.
            if (duration > 0 && duration < 3000) {
                int remain = 3000 % duration;
                int repeat = 3000 / duration + (remain == 0 ? 0 : 1);
                duration = repeat * duration;
            }
            return duration;
        }

        return 0;
    }

    public float getGifBgFrame() {

        if (containerView != null) {
            return containerView.getFrame();
        }

        return 0;
    }

    /**
     * Must be set before setMagazine lays out with a dynamic element or loadDynamicElement is
     * called; both place stickers into this container.
     */
    public void setDynamicElementContainer(ContainerView container) {
        this.containerView = container;
    }

    public String getCurrentMagazineBeanPkgName(){

        // Builds the string from the bean's name with a fixed prefix, not from its package name.
        // It is empty when no magazine is loaded.
        if(magazineBean != null)
            return "template_" + magazineBean.getName();
        return "";
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

}
