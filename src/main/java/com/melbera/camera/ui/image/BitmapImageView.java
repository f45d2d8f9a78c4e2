/*
 * A RelativeLayout that inflates bitmap_image_layout and exposes its RotatableImageView, a small
 * display ImageView and that view's layout. It keeps a list position for PositionHolder. It shows
 * a cached mini bitmap in the display view, or reports through the public listener that the bitmap
 * is missing.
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
import defaultpackage.MiniBitmapListener;
import defaultpackage.PositionHolder;

public class BitmapImageView extends RelativeLayout implements DisplayHolder, PositionHolder {

    public MiniBitmapListener listener;

    private int position;

    private RotatableImageView imageView;
    private ImageView displayView;
    private RelativeLayout displayLayout;

    public BitmapImageView(Context context) {
        super(context);
        initViews();
    }

    public BitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BitmapImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflated with attachToRoot true so the found views are children of this layout; every
     * constructor calls it, so the fields are set once construction ends.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.bitmap_image_layout, this, true);
        imageView = findViewById(R.id.image_view);
        imageView.setMaximumScale(12f);
        imageView.setMediumScale(1);
        displayView = findViewById(R.id.display_view);
        displayLayout = findViewById(R.id.display_layout);
    }

    public RotatableImageView getImageView() {
        return imageView;
    }

    @Override
    public ImageView getDisplayView() {
        return displayView;
    }

    public void hideDisplayView(){
        displayView.setVisibility(GONE);
    }

    public RelativeLayout getDisplayLayout() {
        return displayLayout;
    }

    /**
     * The argument is a dimension resource id, not pixels, and is converted with
     * getDimensionPixelSize; left, top and right padding are reset to 0.
     */
    public void setDisplayLayoutPaddingBottom(int paddingBottom) {
        displayLayout.setPadding(0, 0, 0,
                getContext().getResources().getDimensionPixelSize(paddingBottom));
    }

    @Override
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Acts only while the display view is visible. A usable bitmap is shown fit-centred; a null or
     * recycled one calls onMiniBitmapMissing if a listener is set. When the view is hidden nothing
     * happens.
     */
    public void setCacheMiniBitmap(Bitmap miniBitmap) {
        ImageView miniDisplayView = getDisplayView();
         if(miniBitmap != null && !miniBitmap.isRecycled() && miniDisplayView.getVisibility() == View.VISIBLE){
                 miniDisplayView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                 miniDisplayView.setImageBitmap(miniBitmap);
         }else if((miniBitmap == null || miniBitmap.isRecycled()) && miniDisplayView.getVisibility() == View.VISIBLE){
             if (listener != null) {
                 listener.onMiniBitmapMissing();
             }
         }
    }

    private String path;

    public String getPath(){
         return path;
    }
}
