/*
 * Shows GIF results in a staggered grid. Each TenorResult gets a card sized to a fixed column
 * width, with its height scaled by the item's dimensions. A loading overlay stays up until the
 * image loader reports completion, and an optional selector reports clicks. getItemCount adds one
 * slot beyond items, while getItemViewType and onViewAttachedToWindow treat getDataCount() - 1 as
 * the footer. Reported click positions are shifted down past skipPositions.
 */
package defaultpackage;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.ui.RoundSketchImageView;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

public class GifListAdapter extends BaseItemAdapter<GifItem> {
    /**
     * Two columns: screen width minus four 12 dp margins, halved. For example, 1080 px at density
     * 3 gives (1080 - 36*4)/2 = 468 px.
     */
    static final int itemWidth = (DensityUtils.getScreenWidth(AppContext.getContext()) - DensityUtils.dpToPx(AppContext.getContext(), 12) * 4) / 2;
    /**
     * 3 dp of padding is applied on every side of each card in onBindItemViewHolder.
     */
    static final int itemPadding = DensityUtils.dpToPx(AppContext.getContext(), 3);

    private OnGifClickListener itemClickListener;
    /**
     * Read only when a footer holder is created, so it must be set before that happens.
     */
    private boolean showFooterSpace = false;
    /**
     * Read in the GifViewHolder constructor, so a change affects only holders created afterwards.
     */
    private boolean roundCorners = true;
    /**
     * Positions that do not count as data; click indices are reduced by each one that lies before
     * the clicked position.
     */
    private List<Integer> skipPositions = new ArrayList<>();

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 is the footer type returned by getItemViewType.
        if (viewType == 1) {
            View view = View.inflate(parent.getContext(), R.layout.foot_tenor, null);
            if (showFooterSpace) {
                View spaceView = view.findViewById(R.id.space);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
                // Raises the footer's spacer height to 80 dp.
                layoutParams.height = DensityUtils.dpToPx(AppContext.getContext(), 80);
            }
            TextView textView = (TextView) view.findViewById(R.id.tv_tenor);
            TextStyler.applyStyle(textView);
            return new FooterViewHolder(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.item_gif, null);
            return new GifViewHolder(view);
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        // The footer position has nothing to bind.
        if (getItemViewType(position) == 1) {
            return;
        }

        final GifItem item = items.get(position);
        TenorResult result = null;
        if (item instanceof TenorResult)
            result = (TenorResult) item;
        // Only TenorResult items are bound; any other item returns here, leaving the holder
        // untouched.
        if (null == result) {
            return;
        }

        final GifViewHolder gifHolder = (GifViewHolder) holder;
        gifHolder.itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);

        // dims[1]/dims[0] scales the column width. For example, dims {200, 150} with itemWidth 468
        // gives 0.75 and a height of 351.
        final float imageScaling = (float) result.getDims()[1] / result.getDims()[0];
        int imgHeight = (int) (itemWidth * imageScaling);


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gifHolder.loadingLayout.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = imgHeight;

        if (null != itemClickListener) {
            RelativeLayout.LayoutParams selectorLayoutParams = (RelativeLayout.LayoutParams) gifHolder.selectorView.getLayoutParams();
            selectorLayoutParams.height = imgHeight;
            selectorLayoutParams.width = itemWidth;
            // Counts skip positions strictly before this one. For example, skipPositions {2, 5} at
            // position 6 gives offset 2, so index 4 is reported.
            int offset = 0;
            for (Integer skipPosition : skipPositions) {
                if (position > skipPosition) {
                    offset++;
                }
            }
            // Captured as final, so the listener reports the index computed at bind time.
            final int realPosition = position - offset;
            gifHolder.selectorView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    itemClickListener.onItemClick(realPosition);
                }
            });
        } else {
            // Without a listener the selector is hidden, so it shows nothing and takes no clicks.
            gifHolder.selectorView.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams gifImageParams = (RelativeLayout.LayoutParams) gifHolder.gifImage.getLayoutParams();
        gifImageParams.height = imgHeight;
        gifImageParams.width = itemWidth;


        // The overlay is shown and the spinner started on every bind; only onCompleted hides them,
        // and the canceled and failed callbacks leave them as they are.
        gifHolder.loadingLayout.setVisibility(View.VISIBLE);
        gifHolder.loadingProgress.start();
        gifHolder.gifImage.setDisplayListener(new ImageDisplayListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onCompleted(Drawable drawable, ImageFrom imageFrom, DisplayOptions options) {
                gifHolder.loadingLayout.setVisibility(View.GONE);
                gifHolder.loadingProgress.stop();
                // Unwraps the displayed drawable; when the result is an AlphaDrawable, its alpha
                // is set.
                Drawable tempDrawable = CompressFormatMapper.unwrap(gifHolder.gifImage.getDrawable());
                if (null != tempDrawable && tempDrawable instanceof AlphaDrawable) {
                    AlphaDrawable destDrawable = (AlphaDrawable) tempDrawable;
                    destDrawable.setAlpha(0xFFFF);
                }
            }

            @Override
            public void onCanceled(CancelCause cancelCause) {

            }

            @Override
            public void onFailed(ErrorCause errorCause) {

            }
        });
        // Caching is switched on in the view's options before the URL is displayed.
        gifHolder.gifImage.getOptions().setCacheEnabled(true);
        gifHolder.gifImage.displayImage(result.getGifUrl());
    }


    public void setRoundCorners(boolean roundCorners) {
        this.roundCorners = roundCorners;
    }

    @Override
    public int getItemCount() {
        // One slot beyond items, for the footer.
        return items.size() + 1;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The footer spans every column of the staggered grid.
        if (holder.getLayoutPosition() == getDataCount() - 1) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getDataCount() - 1) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    public void setShowFooterSpace(boolean showSpace) {
        showFooterSpace = showSpace;
    }

    public void setOnItemClickListener(OnGifClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The adapter position doubles as the stable id.
        return position;
    }

    class GifViewHolder extends RecyclerView.ViewHolder {
        RoundSketchImageView gifImage;
        View loadingLayout;
        ProgressView loadingProgress;
        ImageView selectorView;

        public GifViewHolder(View itemView) {
            super(itemView);
            gifImage = (RoundSketchImageView) itemView.findViewById(R.id.iv_gif);
            selectorView = (ImageView) itemView.findViewById(R.id.iv_gif_selector);
            loadingProgress = (ProgressView) itemView.findViewById(com.chad.library.R.id.loading_progress);
            loadingLayout = itemView.findViewById(R.id.loading_layout);
            // The corner style is fixed when the holder is created: a 7 dp radius with a shaped
            // background, or square corners with a translucent fill.
            if (roundCorners) {
                gifImage.setRadius(DensityUtils.dpToPx(AppContext.getContext(), 7));
                loadingLayout.setBackground(AppContext.getContext().getResources().getDrawable(R.drawable.shape_gif_tab_bg));
            } else {
                gifImage.setRadius(0);
                loadingLayout.setBackgroundColor(0x55000000);
            }
        }
    }

    public interface OnGifClickListener {
        public void onItemClick(int position);
    }

}
