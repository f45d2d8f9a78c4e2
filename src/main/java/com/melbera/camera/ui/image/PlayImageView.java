/*
 * Relative layout wrapping a FrameVideoView that shows one gallery item. addToGroup points the
 * video at the item's URI and inserts this view into a parent group. play, pause and release are
 * forwarded to the video view. The video view's placeholder image is the display view for cached
 * small bitmaps. When such a bitmap is missing while the placeholder is visible, the controller is
 * asked to supply one.
 */
package com.melbera.camera.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mklimek.frameviedoview.FrameVideoView;
import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;

import defaultpackage.DisplayHolder;
import defaultpackage.MiniBitmapHolder;
import defaultpackage.MiniBitmapListener;
import defaultpackage.PlayerCallback;

public class PlayImageView extends RelativeLayout implements DisplayHolder, MiniBitmapHolder {

  private FrameVideoView videoView;

  /**
   * May be null. It is notified only when a cached small bitmap is missing.
   */
  public MiniBitmapListener controller;
  private int position;
  private String path;

  public PlayImageView(Context context) {
    super(context);
    initView();
  }

  public PlayImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public PlayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    // Inflating with attachToRoot true makes the layout's children children of this view. The
    // video view lookup below depends on this.
    LayoutInflater.from(getContext()).inflate(R.layout.play_image_layout, this, true);
    videoView = (FrameVideoView) findViewById(R.id.video_image);
  }

  public void setVideoImageViewListener(final OnClickListener listener) {
    if (videoView != null) {
      // Every transform callback from the video view is forwarded as a click on the given
      // listener, so the listener must be non-null by then. Player-ready callbacks are ignored,
      // and nothing is registered if the video view is missing.
      videoView.setFrameVideoViewListener(new PlayerCallback() {
        @Override
        public void onViewTransform(View view, float input, float output) {
          listener.onClick(view);
        }

        @Override
        public void onPlayerReady(MediaPlayer mediaPlayer) {

        }
      });
    }
  }

  public void addToGroup(ViewGroup group, BitmapBean item, boolean isAdd) {
    // The video is set up from the item's URI before the view is added. isAdd true appends at the
    // end, and false inserts at index 0, under the existing children.
    videoView.setup(item.uri, true);
    if (isAdd) {
      group.addView(PlayImageView.this);
    } else {
      group.addView(PlayImageView.this, 0);
    }
  }

  public void pause() {
    videoView.onPause();
  }

  public void play() {
    videoView.onResume();
  }

  public void release() {
    videoView.release();
  }

  @Override
  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void setCacheMiniBitmap(Bitmap bitmap) {
    ImageView iv = getDisplayView();
    // Acts only while the placeholder is visible. A live bitmap is shown fit-center, while a null
    // or recycled one triggers onMiniBitmapMissing. When the placeholder is hidden, the input is
    // ignored.
    if (bitmap != null && !bitmap.isRecycled() && iv.getVisibility() == VISIBLE) {
      iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
      iv.setImageBitmap(bitmap);
    } else if ((bitmap == null || bitmap.isRecycled()) && iv.getVisibility() == VISIBLE) {
      if (controller != null) {
        controller.onMiniBitmapMissing();
      }
    }
  }

  public String getPath() {
    return path;
  }

  @Override
  public ImageView getDisplayView() {
    return videoView.getPlaceholderImageView();
  }
}
