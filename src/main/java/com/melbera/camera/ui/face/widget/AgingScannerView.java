/*
 * Draws a photo inset in the view with rounded corners and puts a gender badge showing the age
 * above each detected face. setBitmap and setFaceBeans supply the data. On the first onDraw,
 * layoutFaces maps each face from bitmap pixels to view coordinates, sortFaces orders the faces by
 * badge right edge, and omitOverlappingFaces drops overlapping badges. If a badge would stick out
 * above the view, layout switches to a larger top offset, the view grows 20 dp, and the badges are
 * laid out again once the new height arrives. Badge rects are written into the FaceRectBean
 * objects, and drawFaces reads them from there.
 */
package com.melbera.camera.ui.face.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.FaceRectBean;

import defaultpackage.DensityUtils;
import defaultpackage.Logger;
import defaultpackage.RectUtils;

import java.util.ArrayList;
import java.util.List;

public class AgingScannerView extends AppCompatImageView {

    /**
     * Rounded copy made by setBitmap; this view owns it and recycles it on detach.
     */
    private Bitmap sourceBitmap;
    /**
     * Snapshot cached by getReusltBitmap until it is recycled.
     */
    private Bitmap resultBitmap;
    /**
     * Gates the one-time layout, sort and overlap pass in onDraw.
     */
    private boolean firstDraw = true;

    private List<FaceRectBean> faceBeans;

    private Bitmap maleBitmap;
    private Bitmap femaleBitmap;

    private Paint textPaint;

    private int margin;

    /**
     * True once the badges needed the taller top area; it selects topOffset and bottomOffset
     * instead of margin, both for the image rect and for the face mapping.
     */
    private boolean adjusted = false;
    private int topOffset;
    private int bottomOffset;
    /**
     * viewWidth and viewHeight only grow, so the image rect never shrinks when the view reports a
     * smaller size.
     */
    private int viewWidth;
    private int viewHeight;

    public AgingScannerView(Context context) {
        this(context, null);
    }

    public AgingScannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgingScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void initResources() {
        maleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_male);
        femaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_female);
        // margin and bottomOffset are both 16 dp, so the bottomOffset that layoutFaces adds in
        // margin mode lands on the image's top edge.
        margin= DensityUtils.dp2px(16f);
        topOffset=DensityUtils.dp2px(36f);
        bottomOffset=DensityUtils.dp2px(16f);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(DensityUtils.dp2px(18f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#FFFFFFFF"));
    }

    public void setBitmap(Bitmap bitmap) {
        // The radius is in bitmap pixels, so the visible rounding scales with how the bitmap is
        // stretched into the view.
        this.sourceBitmap = roundCorners(bitmap, DensityUtils.dp2px(22f), 0);
    }



    public void setFaceBeans(List<FaceRectBean> faceBeans) {
        // The list is kept by reference, and its beans get badge rects written in place; after the
        // first draw the field points to a new filtered list.
        this.faceBeans = faceBeans;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != sourceBitmap) {
            // layoutFaces must run before sorting, because the sort key is the badge right edge it
            // computes; omission then compares the sorted badge rects.
            if (firstDraw) {
                firstDraw = false;
                adjusted= layoutFaces(sourceBitmap.getWidth(), sourceBitmap.getHeight(),true);
                prepareFaces();
                omitOverlappingFaces();
                if(adjusted){
                    // badges did not fit above the image: make the view taller and lay out again
                    RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) getLayoutParams();
                    params.height=getHeight()+ DensityUtils.dp2px(20f);
                    setLayoutParams(params);
                    postInvalidate();
                    return;
                }
            }
            if(viewWidth < getWidth()){
                viewWidth =getWidth();
            }
            // When the taller height arrives, the badges are laid out again in topOffset mode
            // against it; in margin mode only the stored size changes.
            if(viewHeight <  getHeight()){
                viewHeight=getHeight();
                if(adjusted){
                    layoutFaces(sourceBitmap.getWidth(), sourceBitmap.getHeight(),false);
                }
            }
            Logger.d("sLog","height "+viewHeight);
            // In topOffset mode the image sits 36 dp from the top and 16 dp from the bottom;
            // otherwise a 16 dp margin surrounds it. layoutFaces scales with the same insets.
            RectF dstRect=  adjusted? new RectF(margin, topOffset, viewWidth -margin, viewHeight -bottomOffset)
                    :new RectF(margin, margin, viewWidth -margin, viewHeight -margin);
            canvas.drawBitmap(sourceBitmap, null, dstRect, null);
            drawFaces(canvas);
        }
    }

    /**
     * The drawing cache is copied before it is disabled. The copy is rebuilt only when absent or
     * recycled, so later redraws don't reach it, and detaching recycles it.
     */
    public Bitmap getReusltBitmap() {
        if (resultBitmap == null || resultBitmap.isRecycled()) {
            setDrawingCacheEnabled(true);
            resultBitmap = Bitmap.createBitmap(getDrawingCache());
            setDrawingCacheEnabled(false);
        }

        return resultBitmap;
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // sourceBitmap is the copy from roundCorners, or the caller's bitmap if rounding threw; a
        // resultBitmap handed out earlier is unusable after this.
        if (null != sourceBitmap) {
            if (!sourceBitmap.isRecycled()) sourceBitmap.recycle();
        }

        if (null != resultBitmap) {
            if (!resultBitmap.isRecycled()) resultBitmap.recycle();
        }
    }

    /**
     * Stores a badge rect the size of the badge bitmap for each face, centred on the face
     * horizontally, with its bottom one third of the face height above the face top. With isAdjust
     * true the image is inset by margin on every side; a badge top below zero restarts the pass
     * with isAdjust false and returns true. At 1 dp = 1 px, in a 400 x 400 view showing a 368 x
     * 368 bitmap, both factors are 1. A face at left 100, width 80, top 120, height 90, with a 40
     * px badge, gives x 156, left 136, right 176, bottom 106 and top 66.
     */
    private boolean layoutFaces(int bw, int bh, boolean isAdjust) {
        float wFactor;
        float hFactor;
        if(isAdjust){
            wFactor = (float) (getWidth() - margin*2) / sourceBitmap.getWidth();
            hFactor = (float) (getHeight() -margin*2)/ sourceBitmap.getHeight();
        }else {
            wFactor = (float) (getWidth() - margin*2) / sourceBitmap.getWidth();
            hFactor = (float) (getHeight() -topOffset-bottomOffset)/ sourceBitmap.getHeight();
        }

        if (null != faceBeans && !faceBeans.isEmpty()) {
            for (FaceRectBean bean : faceBeans) {
                int w;
                int h;
                String _gender= bean.getGender();
                float upOffset;
                float effectLeft;
                float effectTop;
                float effectRight;
                float effectBottom;
                // A null or empty gender counts as not male and gets the female badge.
                String gender= TextUtils.isEmpty(_gender)?"":_gender.toLowerCase();
                if (TextUtils.equals(gender, "male")) {
                    w = maleBitmap.getWidth();
                    h = maleBitmap.getHeight();
                } else {
                    w = femaleBitmap.getWidth();
                    h = femaleBitmap.getHeight();
                }
                upOffset= bean.getHeight() * hFactor /3;
                // getWidth() / 2 is integer division, so an odd face width centres half a pixel to
                // the left.
                float x= (bean.getLeft() + (bean.getWidth() / 2)) * wFactor+margin;
                effectLeft= x - w/2;effectRight= x + w/2;
                // A badge past the left edge is pinned to start at 0; one past the screen width,
                // not the view width, is pinned to end there.
                if(effectLeft <0){
                    effectLeft=0;
                    effectRight=w;
                }

                if(effectRight> DensityUtils.getScreenWidth()){
                    effectRight= DensityUtils.getScreenWidth();
                    effectLeft=effectRight-w;
                }
                // The top inset is bottomOffset in margin mode and topOffset in the taller mode.
                effectBottom=bean.getTop()*hFactor-upOffset+(isAdjust?bottomOffset:topOffset);
                effectTop=effectBottom-h;
                if(effectTop <0){
                    if(isAdjust){
                        Logger.d("AgingScannerViewLog","out of top "+effectTop);
                        // The recursive call recomputes every bean, including those already stored
                        // in this loop, so returning at once leaves all rects in topOffset mode.
                        layoutFaces(bw,bh,false);
                        return true;
                    }else {
                        // In topOffset mode a badge that is still too high is pinned to the top
                        // edge and keeps its height.
                        effectTop=0;
                        effectBottom=h;
                    }
                }
                bean.setEffectLeft(effectLeft);
                bean.setEffectTop(effectTop);
                bean.setEffectRight(effectRight);
                bean.setEffectBottom(effectBottom);
            }
        }
        return false;
    }

    private void prepareFaces() {
      sortFaces();
    }

    /**
     * Walks backwards from the end of the sorted list, where the smallest right edges are. Each
     * badge not yet omitted marks earlier badges omitted when RectUtils.isOverlapping reports
     * overlap at a 0.5 threshold. The survivors are then copied into a new list that replaces
     * faceBeans.
     */
    private void omitOverlappingFaces() {
        for (int i = faceBeans.size() - 1; i > 0; i--) {
            FaceRectBean fromBean = faceBeans.get(i);
            if (fromBean.isOmitted()) continue;
            for (int j = i - 1; j > 0; j--) {
                FaceRectBean toBean = faceBeans.get(j);
                // Edges are truncated to whole pixels for the overlap test.
                Rect fromRect = new Rect((int) fromBean.getEffectLeft(), (int) fromBean.getEffectTop(),
                    (int) fromBean.getEffectRight(), (int) fromBean.getEffectBottom());
                Rect toRect =
                    new Rect((int) toBean.getEffectLeft(), (int) toBean.getEffectTop(), (int) toBean.getEffectRight(),
                        (int) toBean.getEffectBottom());

                if (RectUtils.isOverlapping(toRect, fromRect, 0.5f)) toBean.setOmitted(true);

            }
        }
        List<FaceRectBean> visibleList = new ArrayList<>();
        for (FaceRectBean bean : faceBeans) {
            if (!bean.isOmitted()) {
                visibleList.add(bean);
                continue;
            }
            Logger.d("sLog", "omit one");
        }
        faceBeans = visibleList;
    }

    private void sortFaces() {
        // Sorts the whole list in place, indices 0 to size - 1.
        int High= faceBeans.size();
        int Low=0;
        quickSort(faceBeans,Low,High-1);
    }

    // sorts by effect right edge, descending
    private void quickSort(List< FaceRectBean >  list,int low, int high)
    {
        // The key is the first slot's right edge. Edges no larger than the key stay right, edges
        // no smaller stay left, and the key's data travels through the swaps. With edges 5, 9, 3:
        // last stops at 9, slots 0 and 1 swap to give 9, 5, 3, first advances to meet last, and
        // neither recursion runs.
        int first = low;
        int last = high;
        float key =  list.get(first).getEffectRight();
        while (first < last) {
            while (first < last && key >=  list.get(last).getEffectRight()) {
                --last;
            }
            if (first < last) {
            FaceRectBean rectBean = list.get(last);
            FaceRectBean bigRectBean = list.get(first);
                swapFaces(rectBean,bigRectBean);
            }

            while (first < last && list.get(first).getEffectRight() >= key) {
                ++first;
            }

            if (first < last) {
                FaceRectBean rectBean = list.get(last);
                FaceRectBean bigRectBean = list.get(first);
                swapFaces(rectBean,bigRectBean);
            }
        }
        if(first-1>low) {
           quickSort(list,low, first - 1);
        }
        if(last+1<high) {
            quickSort(list,last + 1, high);
        }
    }

    /**
     * Swaps the data of two beans field by field instead of their list slots, so each slot keeps
     * the same object. The omitted flag is not copied, and sorting runs before any flag is set.
     */
    private void swapFaces(FaceRectBean rectBean, FaceRectBean bigRectBean) {
        int age = rectBean.getAge();
        String gensder=rectBean.getGender();
        int left=rectBean.getLeft();
        int top=rectBean.getTop();
        int width=rectBean.getWidth();
        int height=rectBean.getHeight();

        float effectLeft=  rectBean.getEffectLeft();
        float effectTop=  rectBean.getEffectTop();
        float effectRight=  rectBean.getEffectRight();
        float effectBottom=  rectBean.getEffectBottom();

        rectBean.setAge(bigRectBean.getAge());
        rectBean.setGender(bigRectBean.getGender()); ;
        rectBean.setLeft(bigRectBean.getLeft());
        rectBean.setTop(bigRectBean.getTop());
        rectBean.setWidth(bigRectBean.getWidth());
        rectBean.setHeight(bigRectBean.getHeight());

        rectBean.setEffectLeft(bigRectBean.getEffectLeft());
        rectBean.setEffectTop(bigRectBean.getEffectTop());
        rectBean.setEffectRight(bigRectBean.getEffectRight());
        rectBean.setEffectBottom(bigRectBean.getEffectBottom());

        bigRectBean.setAge(age);
        bigRectBean.setGender(gensder); ;
        bigRectBean.setLeft(left);
        bigRectBean.setTop(top);
        bigRectBean.setWidth(width);
        bigRectBean.setHeight(height);

        bigRectBean.setEffectLeft(effectLeft);
        bigRectBean.setEffectTop(effectTop);
        bigRectBean.setEffectRight(effectRight);
        bigRectBean.setEffectBottom(effectBottom);
    }

    /**
     * Scales each badge bitmap into its stored rect, then draws the age centred vertically and
     * shifted right by a quarter of the male badge width.
     */
    private void drawFaces(Canvas canvas) {
        if (null != faceBeans && !faceBeans.isEmpty()) {
            for (FaceRectBean bean : faceBeans) {
                float offset;
                String _gender= bean.getGender();
                String gender= TextUtils.isEmpty(_gender)?"":_gender.toLowerCase();
                if (TextUtils.equals(gender, "male")) {
                    canvas.drawBitmap(maleBitmap, null, new RectF(bean.getEffectLeft(), bean.getEffectTop(),
                        bean.getEffectRight(), bean.getEffectBottom()), null);
                    offset=maleBitmap.getWidth()/4f;
                } else {
                    canvas.drawBitmap(femaleBitmap, null,
                        new RectF(bean.getEffectLeft(), bean.getEffectTop(), bean.getEffectRight(), bean.getEffectBottom()),
                        null);
                    offset=maleBitmap.getWidth()/4f;
                }
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // Places the baseline so the font's top-to-bottom span is centred: with top -20
                // and bottom 5, the baseline sits 25 / 2 - 5 = 7.5 below the middle.
                float yOffset = ((fontMetrics.bottom-fontMetrics.top)/2)-fontMetrics.bottom;
                float textYPosition=(bean.getEffectTop()+bean.getEffectBottom())/2+yOffset;
                // textPaint aligns to centre, so this x is the middle of the text.
                float textXPosition=(bean.getEffectLeft()+bean.getEffectRight())/2+offset;
                canvas.drawText(String.valueOf(bean.getAge()),textXPosition,textYPosition,textPaint);
            }
        }
    }

    /**
     * Draws an opaque rounded rect as a mask on a transparent ARGB_8888 bitmap of the same size.
     * SRC_IN then paints the source only where the mask is, so pixels outside the corner arcs stay
     * transparent. Any exception returns the source itself, uncopied.
     */
    private Bitmap roundCorners(Bitmap source, int radius, int margin) {
        try {
            int w = source.getWidth();
            int h = source.getHeight();
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawARGB(0, 0, 0, 0);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            RectF rectF = new RectF(0, 0, w, h);
            canvas.drawRoundRect(rectF, radius, radius, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Rect src = new Rect(0, 0, w, h);
            canvas.drawBitmap(source, src, src, paint);
            return result;
        } catch (Exception e) {
            return source;
        }
    }
}
