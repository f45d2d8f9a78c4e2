package com.melbera.camera.store.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melbera.camera.gif.bean.TenorResult;

import defaultpackage.ScreenInfo;
import defaultpackage.DensityUtils;
import defaultpackage.IDownClickListener;

/**
 * One row of two GIFs side by side at a common height, each as wide as its own aspect ratio
 * allows.
 */
public class GifContentItem extends LinearLayout {

    private float itemSize;
    /**
     * Static, so every instance shares it and each constructor rewrites it with the same value.
     */
    private static float rowWidth;
    private static int screenWidth = DensityUtils.getScreenWidth();
    private static int gapPx = ScreenInfo.dpToPx(8.0F);
    private static int smallGapPx = ScreenInfo.dpToPx(4.0F);

    private TenorResult result;
    private TenorResult otherResult;

    private IDownClickListener downClickListener;

    public void setIDownClickListener(IDownClickListener listener) {
        this.downClickListener = listener;
    }

    public GifContentItem(Context context) {
        this(context, null);
    }

    public GifContentItem(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GifContentItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // Starting height is half the screen after three 8dp gaps. For example, a 1080px screen
        // with 24px gaps gives (1080 - 72) * 0.5 = 504.
        itemSize = (screenWidth - gapPx * 3) * 0.5f;
        rowWidth = screenWidth - gapPx * 3;
    }

    public void setData(TenorResult result, TenorResult otherResult, String keyWord) {
        // Identity check: binding the same pair again keeps the current children instead of
        // rebuilding them.
        if (this.result == result && this.otherResult == otherResult) return;
        this.result = result;
        this.otherResult = otherResult;
        itemSize = (screenWidth - gapPx * 3) * 0.5f;
        // dims holds width at [0] and height at [1]. Both results must be non-null.
        int[] dims = this.result.getDims();
        int[] otherDims = this.otherResult.getDims();
        float ratio = 1.0f * dims[0] / dims[1];
        float otherRatio = 1.0f * otherDims[0] / otherDims[1];
        float width;
        // Shrink the item height step by step until both gifs fit into one row
        do {
            float resultWidth = itemSize * ratio;
            float otherResultWidth = itemSize * otherRatio;
            width = resultWidth + otherResultWidth;
            itemSize -= smallGapPx;
        } while (width > rowWidth);
        itemSize += smallGapPx;
        removeAllViews();
        LayoutParams marginParams;
        // Leftover width is split into three equal gaps. Outer margins take a full share and the
        // two inner halves form the middle gap. For example, (1080 - 960) / 3 = 40.
        float spaceLeftInWidth = (screenWidth - width) / 3f;
        LayoutParams layoutParams = new LayoutParams((int) (itemSize * ratio), (int) itemSize);
        marginParams = layoutParams;
        marginParams.leftMargin = (int) spaceLeftInWidth;
        marginParams.rightMargin = (int) spaceLeftInWidth / 2;
        GifItem resultItem = new GifItem(getContext());
        resultItem.bind(keyWord, result.getGifUrl(), downClickListener);
        addView(resultItem, marginParams);

        layoutParams = new LayoutParams((int) (itemSize * otherRatio), (int) itemSize);
        marginParams = layoutParams;
        marginParams.rightMargin = (int) spaceLeftInWidth;
        marginParams.leftMargin = (int) spaceLeftInWidth / 2;
        GifItem otherItem = new GifItem(getContext());
        otherItem.bind(keyWord, otherResult.getGifUrl(), downClickListener);
        addView(otherItem, marginParams);
    }
}
