package com.melbera.camera.store.view.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.ui.RoundSketchImageView;
import com.rey.material.widget.ProgressView;

import defaultpackage.ImageDisplayListener;
import defaultpackage.AppContext;
import defaultpackage.DisplayOptions;
import defaultpackage.CompressFormatMapper;
import defaultpackage.AlphaDrawable;
import defaultpackage.IDownClickListener;

import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

/**
 * One GIF tile with a loading overlay and a tap target that reports a download request.
 */
public class GifItem extends RelativeLayout {

    RoundSketchImageView image;
    ProgressView progress;
    ImageView selector;
    View loadingLayout;

    public GifItem(Context context) {
        this(context, null);
    }

    public GifItem(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GifItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        // With this as the root, the layout is attached and the returned view is this item, so the
        // lookups below search it.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_store_gif, this);
            image = (RoundSketchImageView) layout.findViewById(R.id.iv_gif);
            selector = (ImageView) layout.findViewById(R.id.iv_gif_selector);
            progress = (ProgressView) layout.findViewById(R.id.loading_progress);
            loadingLayout =layout.findViewById(R.id.loading_layout);
        image.setRadius(getResources().getDimensionPixelOffset( R.dimen.store_radius));
        loadingLayout.setBackground(AppContext.getContext().getResources().getDrawable(R.drawable.shape_gif_tab_bg));
    }

    /**
     * A null listener hides the selector. A non-null listener does not set it back to VISIBLE.
     */
    public void bind(final String keyWord,final String gifSmallUrl,final IDownClickListener listener){
        if(listener!=null) {
            selector.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // No index is available here, so an empty string and -1 are passed for the
                    // last two arguments.
                    listener.onPackageClick(keyWord, gifSmallUrl, "", -1);
                }
            });
        }else {
            selector.setVisibility(GONE);
        }
        // The overlay is shown on every bind. It is hidden and the spinner stopped when the request
        // completes, fails or is cancelled.
        loadingLayout.setVisibility(VISIBLE);
        progress.start();
        // The display listener is attached before gifSmallUrl is passed to the view, so completion
        // of this request reaches it.
        image.setDisplayListener(new ImageDisplayListener() {
            @Override
            public void onCanceled(CancelCause cancelCause) {
                loadingLayout.setVisibility(GONE);
                progress.stop();
            }

            @Override
            public void onFailed(ErrorCause errorCause) {
                loadingLayout.setVisibility(GONE);
                progress.stop();
            }

            @Override
            public void onCompleted(Drawable result, ImageFrom imageFrom, DisplayOptions options) {
                loadingLayout.setVisibility(GONE);
                progress.stop();
                Drawable target1 = image.getDrawable();
                // The displayed drawable may be wrapped, so it is unwrapped before the type check.
                target1 = CompressFormatMapper.unwrapDrawable(target1);
                // 0xFFFF is 65535 repetitions.
                if(target1 != null && target1 instanceof AlphaDrawable){
                    ((AlphaDrawable)target1).setLoopCount(0xFFFF);
                }
            }

            @Override
            public void onStarted() {

            }
        });
        image.getOptions().setCacheEnabled(true);
        image.displayImage(gifSmallUrl);
    }

}
