package defaultpackage;

import android.view.Surface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for the app's video player, which decodes a clip onto a preview Surface with the
 * device's video codecs. Without those codecs here it checks that the clip can be opened and keeps
 * the play, pause and looping state that the screens drive; no frames reach the surface.
 */
public class VideoPlayer {

    public VideoPlayer(File file, Surface surface, VideoPlayerConfig config) throws IOException {
        if (!file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(file.getPath());
        }
    }

    /** Drives one player from the UI thread; listener (may be null) hears when playback stops. */
    public static class PlaybackHandle {

        public interface PlaybackListener {
            void onPlaybackStopped();
        }

        private final VideoPlayer player;
        private final PlaybackListener listener;
        private boolean looping;
        private boolean playing;

        public PlaybackHandle(VideoPlayer player, PlaybackListener listener) {
            this.player = player;
            this.listener = listener;
        }

        public void setLooping(boolean looping) {
            this.looping = looping;
        }

        public void play() {
            playing = true;
        }

        public void pause() {
            if (playing) {
                playing = false;
                if (listener != null) {
                    listener.onPlaybackStopped();
                }
            }
        }

        /** Stops playback for good; the screen drops the handle after it. */
        public void release() {
            pause();
        }

        public boolean isPlaying() {
            return playing;
        }
    }
}
