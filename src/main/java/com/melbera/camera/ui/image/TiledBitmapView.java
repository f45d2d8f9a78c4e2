/*
 * Inflates tiled_bitmap_layout into itself and exposes its rotatable image, the overlay display
 * image and the layout that holds it. As a DisplayHolder and MiniBitmapHolder it carries a
 * position index set by its owner, and setCacheMiniBitmap either fills the visible overlay with a
 * small bitmap or reports through miniBitmapListener that none is usable.
 */
package com.melbera.camera.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melbera.camera.R;

import defaultpackage.DisplayHolder;
import defaultpackage.MiniBitmapHolder;
import defaultpackage.MiniBitmapListener;

public class TiledBitmapView extends RelativeLayout implements DisplayHolder, MiniBitmapHolder {

    /**
     * Optional; called only when the overlay is visible and the given small bitmap is null or
     * recycled.
     */
    public MiniBitmapListener miniBitmapListener;


    /**
     * Index assigned by the owner through setPosition and reported through getPosition.
     */
    private int position;
    private RotatableImageView imageView;


    private RelativeLayout displayLayout;
    private ImageView displayView;
    private String path;

    public TiledBitmapView(Context context) {
        super(context);
        initViews();
    }

    public TiledBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TiledBitmapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        // attachToRoot true adds the inflated views under this layout, so the lookups below on
        // this view find them.
        LayoutInflater.from(getContext()).inflate(R.layout.tiled_bitmap_layout, this, true);
        imageView = (RotatableImageView) findViewById(R.id.image_view);
        displayView = (ImageView) findViewById(R.id.display_view);
        displayLayout = (RelativeLayout) findViewById(R.id.display_layout);
    }


    public RotatableImageView getImageView() {
        return imageView;
    }

    @Override
    public ImageView getDisplayView() {
        return displayView;
    }

    public void hideDisplayView() {
        // Posted to the view's queue, so the overlay is hidden on the UI thread after pending work
        // rather than at once.
        post(new Runnable() {
            @Override
            public void run() {
                displayView.setVisibility(GONE);
            }
        });
    }


    public RelativeLayout getDisplayLayout() {
        return displayLayout;
    }


    /**
     * Takes a dimension resource id, not pixels; left, top and right padding are set to 0.
     */
    public void setDisplayLayoutPaddingBottom(int dimenResId) {
        int bottom = getContext().getResources().getDimensionPixelSize(dimenResId);
        displayLayout.setPadding(0, 0, 0, bottom);
    }


    @Override
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void reset() {
    }

    /**
     * Acts only while the overlay is visible. A usable bitmap is shown scaled to fit; a null or
     * recycled one triggers onMiniBitmapMissing if a listener is set. When the overlay is hidden
     * nothing happens either way.
     */
    public void setCacheMiniBitmap(Bitmap miniBitmap) {
        ImageView displayView = getDisplayView();
        if (miniBitmap != null && !miniBitmap.isRecycled() && displayView.getVisibility() == View.VISIBLE) {

            displayView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            displayView.setImageBitmap(miniBitmap);

        } else if ((miniBitmap == null || miniBitmap.isRecycled()) && displayView.getVisibility() ==
                View.VISIBLE) {
            if (miniBitmapListener != null) {

                miniBitmapListener.onMiniBitmapMissing();
            }
        }
    }


    public String getPath() {
        return path;
    }


}
