package defaultpackage;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Player的Callback
 */
public interface PlayerCallback {
    /**
     * Player的准备
     */
    void onPlayerReady(MediaPlayer mediaPlayer);

    /**
     * View的转变
     */
    void onViewTransform(View displayedChild, float originX, float originY);
}
