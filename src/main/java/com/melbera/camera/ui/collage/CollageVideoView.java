package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.widget.TextureVideoView;

import java.io.IOException;

import defaultpackage.CollageChildView;
import defaultpackage.GifDecoder;

/**
 * A collage cell that plays a video (bean type 4) or a GIF (bean type 1). Until the video draws
 * its first frame, and when the collage is rendered to a bitmap, the cell shows the bean's first
 * frame (for a GIF, the frame at the render time). Player events go to the collage's
 * VideoPlayerListener with the cell's index; a GIF reports completion at the end of each loop.
 */
public class CollageVideoView extends FrameLayout implements CollageChildView {

    private final BitmapBean bean;
    private final int index;
    private final Bitmap thumbnail;
    private final ImageView frameView;
    private TextureVideoView videoView;
    private GifDecoder gifDecoder;
    private MediaPlayer player;
    private TextureVideoView.VideoPlayerListener playerListener;
    private boolean soundOn = false;
    private boolean playing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final Runnable gifLoopEnd = new Runnable() {
        @Override
        public void run() {
            if (playing && gifDecoder != null) {
                handler.postDelayed(this, Math.max(gifDecoder.getDuration(), 1));
                if (playerListener != null) {
                    playerListener.onVideoCompletion(null, index);
                }
            }
        }
    };

    public CollageVideoView(Context context, BitmapBean bean, int index, Bitmap thumbnail) {
        super(context);
        this.bean = bean;
        this.index = index;
        this.thumbnail = thumbnail;
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameView.setImageBitmap(thumbnail);
        if (bean.type == 1) {
            try {
                gifDecoder = new GifDecoder(bean.path);
                gifDecoder.setFrameListener(new GifDecoder.GifFrameListener() {
                    @Override
                    public void onFrame(Bitmap bitmap) {
                        frameView.setImageBitmap(bitmap);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            videoView = new TextureVideoView(context);
            videoView.setVideoFilePath(bean.path);
            videoView.setListener(new TextureVideoView.PlayerListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra, int tag) {
                    return playerListener != null && playerListener.onError(mp, what, extra, tag);
                }

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra, int tag) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        frameView.setVisibility(View.GONE);
                    }
                    return playerListener != null && playerListener.onInfo(mp, what, extra, tag);
                }

                @Override
                public void onPrepared(MediaPlayer mp, int tag) {
                    player = mp;
                    applyVolume();
                    if (playerListener != null) {
                        playerListener.onVideoPrepared(mp, tag);
                    }
                }

                @Override
                public void onCompletion(MediaPlayer mp, int tag) {
                    playing = false;
                    if (playerListener != null) {
                        playerListener.onVideoCompletion(mp, tag);
                    }
                }

                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    if (playerListener != null) {
                        playerListener.onVideoSizeChanged(mp, width, height, index);
                    }
                }
            }, index);
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerListener(TextureVideoView.VideoPlayerListener listener) {
        this.playerListener = listener;
    }

    public int getIndex() {
        return index;
    }

    public boolean isGif() {
        return gifDecoder != null;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            float volume = soundOn ? 1.0F : 0.0F;
            try {
                player.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /** The length of one play (for a GIF, one loop), in ms. */
    public long getDuration() {
        return gifDecoder != null ? gifDecoder.getDuration() : bean.duration;
    }

    @Override
    public BitmapBean getBitmapBean() {
        return bean;
    }

    @Override
    public void play() {
        playing = true;
        if (gifDecoder != null) {
            gifDecoder.start();
            handler.removeCallbacks(gifLoopEnd);
            handler.postDelayed(gifLoopEnd, Math.max(gifDecoder.getDuration(), 1));
        } else if (videoView != null) {
            videoView.play();
        }
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(gifLoopEnd);
        if (gifDecoder != null) {
            gifDecoder.stop();
        } else if (videoView != null) {
            videoView.pause();
        }
    }

    /** Stops and goes back to the start. */
    public void stop() {
        pause();
        if (videoView != null) {
            videoView.seekTo(0);
        }
    }

    public void restart() {
        stop();
        play();
    }

    public void release() {
        pause();
        if (gifDecoder != null) {
            gifDecoder.recycle();
            gifDecoder = null;
        }
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * Draws the cell's content at the given time into a canvas the cell's size: the GIF frame of
     * that time, or the video's first frame.
     */
    public void drawContent(Canvas canvas, long time) {
        Bitmap frame = gifDecoder != null ? gifDecoder.getFrameAt((int) time) : thumbnail;
        if (frame == null || frame.isRecycled()) {
            return;
        }
        canvas.drawBitmap(frame, centerCrop(frame, getWidth(), getHeight()), paint);
    }

    @Override
    public Bitmap getBitmap(int maxSize) {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        float scale = Math.min(1.0F, maxSize * 1.0F / Math.max(width, height));
        Bitmap bitmap = Bitmap.createBitmap(Math.max((int) (width * scale), 1), Math.max((int) (height * scale), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        drawContent(canvas, gifDecoder != null ? gifDecoder.getCurrentTime() : 0);
        return bitmap;
    }

    static Matrix centerCrop(Bitmap bitmap, float width, float height) {
        Matrix matrix = new Matrix();
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        return matrix;
    }
}
