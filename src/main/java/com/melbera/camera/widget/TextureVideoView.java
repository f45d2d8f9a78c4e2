package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays one video into a TextureView through MediaPlayer. The source is prepared once both the
 * source and the surface exist; play/start then begins playback (at once if already prepared).
 * The tag given with a listener (a task id or an index) is passed back in its callbacks.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    /** Player events; implementers override the ones they need. */
    public interface PlayerListener {
        boolean onError(MediaPlayer mp, int what, int extra, int tag);

        boolean onInfo(MediaPlayer mp, int what, int extra, int tag);

        default void onPrepared(MediaPlayer mp, int tag) {
        }

        default void onCompletion(MediaPlayer mp, int tag) {
        }

        default void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        }

        default void onStateChanged(MediaPlayer mp, int state) {
        }

        default void onProgress(MediaPlayer mp, int current, int total) {
        }

        default void onPlayProgress(MediaPlayer mp, int tag) {
        }

        default void onBufferUpdate(MediaPlayer mp, int bufferPercentage, int currentPosition, int totalDuration) {
        }

        default void onWarning(MediaPlayer mp, int what, int extra, int tag) {
        }
    }

    public interface VideoListener {
        void onBufferingUpdate(MediaPlayer mp, int percent, int tag, int extra);

        void onCompletion(MediaPlayer mp, int tag);

        boolean onError(MediaPlayer mp, int what, int extra, int tag);

        boolean onInfo(MediaPlayer mp, int tag, int what, int extra);

        void onPrepared(MediaPlayer mp, int tag);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    /** Events of the players of a collage, each with the index of its cell. */
    public interface VideoPlayerListener {
        void onVideoPrepared(MediaPlayer mp, int index);

        void onVideoCompletion(MediaPlayer mp, int index);

        void onBufferingUpdate(MediaPlayer mp, int percent, int index);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height, int index);

        boolean onError(MediaPlayer mp, int what, int extra, int index);

        boolean onInfo(MediaPlayer mp, int what, int extra, int index);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    private MediaPlayer player;
    private Surface surface;
    private Uri uri;
    private boolean looping;
    private boolean seek2StartInEnd = true;
    private boolean prepared;
    private boolean playWhenPrepared;
    private int suspendedPosition = -1;
    private ScaleManager.ScaleType scaleType = ScaleManager.ScaleType.FIT_CENTER;
    private PlayerListener playerListener;
    private VideoListener videoListener;
    private int tag;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        if (player != null) {
            release();
        }
        prepare();
    }

    public void setVideoFilePath(String path) {
        setVideoURI(Uri.fromFile(new java.io.File(path)));
    }

    public void setPlayLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setSeek2StartInEnd(boolean seek) {
        seek2StartInEnd = seek;
    }

    public void setScaleType(ScaleManager.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setListener(PlayerListener listener, int tag) {
        playerListener = listener;
        this.tag = tag;
    }

    public void setPlayerListener(PlayerListener listener, int tag) {
        setListener(listener, tag);
    }

    public void setVideoListener(VideoListener listener, int tag) {
        videoListener = listener;
        this.tag = tag;
    }

    public void prepareAsync() {
        prepare();
    }

    public void play() {
        start();
    }

    public void start() {
        if (prepared) {
            player.start();
            notifyState(STATE_PLAYING);
        } else {
            playWhenPrepared = true;
            prepare();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
            notifyState(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        }
    }

    /** Remembers the position and pauses; resumePlayback continues from there. */
    public void suspendPlayback() {
        suspendedPosition = getCurrentPosition();
        pause();
    }

    public void resumePlayback() {
        if (suspendedPosition >= 0) {
            seekTo(suspendedPosition);
            suspendedPosition = -1;
        }
        start();
    }

    public void release() {
        prepared = false;
        playWhenPrepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
        notifyState(STATE_IDLE);
    }

    private void prepare() {
        if (uri == null || surface == null || player != null) {
            return;
        }
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setLooping(looping);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                notifyState(STATE_PREPARED);
                if (playerListener != null) {
                    playerListener.onPrepared(mp, tag);
                }
                if (videoListener != null) {
                    videoListener.onPrepared(mp, tag);
                }
                if (playWhenPrepared) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (seek2StartInEnd) {
                    mp.seekTo(0);
                }
                notifyState(STATE_COMPLETED);
                if (playerListener != null) {
                    playerListener.onCompletion(mp, tag);
                }
                if (videoListener != null) {
                    videoListener.onCompletion(mp, tag);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                boolean handled = playerListener != null && playerListener.onError(mp, what, extra, tag);
                return (videoListener != null && videoListener.onError(mp, what, extra, tag)) || handled;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                boolean handled = playerListener != null && playerListener.onInfo(mp, what, extra, tag);
                return (videoListener != null && videoListener.onInfo(mp, tag, what, extra)) || handled;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                applyScale(width, height);
                if (playerListener != null) {
                    playerListener.onVideoSizeChanged(mp, width, height);
                }
                if (videoListener != null) {
                    videoListener.onVideoSizeChanged(mp, width, height);
                }
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            if (playerListener != null) {
                playerListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, tag);
            }
            if (videoListener != null) {
                videoListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, tag);
            }
            release();
        }
    }

    private void notifyState(int state) {
        if (playerListener != null) {
            playerListener.onStateChanged(player, state);
        }
    }

    /** FIT_CENTER keeps the video's aspect inside the view; other types fill it. */
    private void applyScale(int videoWidth, int videoHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        if (scaleType == ScaleManager.ScaleType.FIT_CENTER) {
            float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
            float sx = videoWidth * scale / getWidth();
            float sy = videoHeight * scale / getHeight();
            matrix.setScale(sx, sy, getWidth() / 2f, getHeight() / 2f);
        }
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        prepare();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
