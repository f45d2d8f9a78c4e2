package com.melbera.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import defaultpackage.DisplayOptions;
import defaultpackage.ImageDisplayListener;
import defaultpackage.ServerAddress;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

/**
 * An image view with rounded corners that loads its picture (GIFs included) from a URL or path and
 * tells its display listener how the load went.
 */
public class RoundSketchImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;
    private ImageDisplayListener displayListener;
    private final DisplayOptions options = new DisplayOptions();

    public RoundSketchImageView(Context context) {
        super(context);
    }

    public RoundSketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundSketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setDisplayListener(ImageDisplayListener listener) {
        this.displayListener = listener;
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void displayImage(String uri) {
        if (displayListener != null) {
            displayListener.onStarted();
        }
        RequestBuilder<Drawable> request = Glide.with(this).load(ServerAddress.resolve(uri));
        if (!options.isCacheEnabled()) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (displayListener != null) {
                    displayListener.onFailed(ErrorCause.DOWNLOAD_EXCEPTION);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (displayListener != null) {
                    final ImageFrom imageFrom = toImageFrom(dataSource);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            displayListener.onCompleted(getDrawable(), imageFrom, options);
                        }
                    });
                }
                return false;
            }
        }).into(this);
    }

    private static ImageFrom toImageFrom(DataSource dataSource) {
        if (dataSource == DataSource.REMOTE) {
            return ImageFrom.NETWORK;
        }
        if (dataSource == DataSource.DATA_DISK_CACHE || dataSource == DataSource.RESOURCE_DISK_CACHE) {
            return ImageFrom.DISK_CACHE;
        }
        if (dataSource == DataSource.MEMORY_CACHE) {
            return ImageFrom.MEMORY_CACHE;
        }
        return ImageFrom.LOCAL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
