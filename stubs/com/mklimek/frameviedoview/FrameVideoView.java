// Stand-in for com.mklimek:frame-video-view (not served): a FrameLayout that plays one video in a
// VideoView over a placeholder picture, with only the members this app calls.
package com.mklimek.frameviedoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import defaultpackage.PlayerCallback;

public class FrameVideoView extends FrameLayout {
    private final VideoView videoView;
    private final ImageView placeholder;
    private PlayerCallback listener;

    public FrameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        placeholder = new ImageView(context);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.onPlayerReady(mp);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    listener.onViewTransform(videoView, getX(), getY());
                }
            }
        });
    }

    public void setFrameVideoViewListener(PlayerCallback listener) {
        this.listener = listener;
    }

    /** Sets the video; the placeholder shows until play. */
    public void setup(Uri uri, boolean showPlaceholder) {
        videoView.setVideoURI(uri);
        placeholder.setVisibility(showPlaceholder ? VISIBLE : GONE);
    }

    /** Pauses. */
    public void onPause() {
        videoView.pause();
    }

    /** Plays, hiding the placeholder. */
    public void onResume() {
        placeholder.setVisibility(GONE);
        videoView.start();
    }

    /** Stops and releases the player. */
    public void release() {
        videoView.stopPlayback();
    }

    public ImageView getPlaceholderImageView() {
        return placeholder;
    }
}
