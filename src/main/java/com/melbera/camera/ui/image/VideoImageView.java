/*
 * Inflates video_image_layout into itself and exposes a video thumbnail image, a play button, and
 * an overlay display image inside its own layout. Owners attach click handlers to the thumbnail
 * and play button, hide the overlay or play button directly, and set a position index for the
 * DisplayHolder and MiniBitmapHolder roles. setCacheMiniBitmap fills the visible overlay with a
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

public class VideoImageView extends RelativeLayout implements DisplayHolder, MiniBitmapHolder {

    /**
     * Optional; notified only when the overlay is visible and the given bitmap is null or
     * recycled.
     */
    public MiniBitmapListener miniBitmapListener;
    private ImageView videoImageView;

    private RelativeLayout displayLayout;
    /**
     * Index set by the owner and returned by getPosition.
     */
    private int position;
    private ImageView playVideoButton;
    private ImageView displayView;
    private String path;

    public VideoImageView(Context context) {
        super(context);
        initViews();
    }

    public VideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_image_layout, this, true);
        videoImageView = (ImageView) findViewById(R.id.video_image);
        playVideoButton = (ImageView) findViewById(R.id.play_video);
        displayView = (ImageView) findViewById(R.id.display_view);
        displayLayout = (RelativeLayout) findViewById(R.id.display_layout);

    }

    public ImageView getVideoImageView() {
        return videoImageView;
    }


    /**
     * Does nothing if the thumbnail view was not found in the layout; the play button setter below
     * works the same way.
     */
    public void setVideoImageViewListener(OnClickListener listener) {
        if (videoImageView != null) {
            videoImageView.setOnClickListener(listener);
        }
    }

    public void setPlayVideoListener(OnClickListener listener) {
        if (playVideoButton != null) {
            playVideoButton.setOnClickListener(listener);
        }
    }

    @Override
    public ImageView getDisplayView() {
        return displayView;
    }


    /**
     * Hides at once on the calling thread, so it has to be called on the UI thread.
     */
    public void hideDisplayView() {
        displayView.setVisibility(GONE);
    }

    public void hidePlayButton() {
        playVideoButton.setVisibility(GONE);
    }

    public RelativeLayout getDisplayLayout() {
        return displayLayout;
    }


    /**
     * Takes a dimension resource id, not pixels; the other paddings become 0.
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


    /**
     * Acts only while the overlay is visible: a usable bitmap is shown fitted to the view, and a
     * null or recycled one calls onMiniBitmapMissing when a listener is set.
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
