/*
 * Drives a recording by wrapping a camera encoder and, when the VideoRecorder config enables
 * audio, a microphone encoder. Pause and resume reach both encoders, audio first, while start,
 * stop, post and flush go only to the camera encoder.
 */
package defaultpackage;

import android.annotation.TargetApi;

import com.ox.av.CameraEncoder;

import java.io.IOException;

/**
 * 录音编码
 */
@TargetApi(18)
public class RecordingEncoder {

    protected CameraEncoder encoder;
    protected MicrophoneEncoder audioEncoder;
    private boolean paused;

    private VideoRecorder videoConfig;
    /**
     * 构造
     */
    public RecordingEncoder(VideoRecorder videoConfig, CameraSettings cameraSettings) throws IOException {
        init(videoConfig, cameraSettings);
    }

    private void init(VideoRecorder videoConfig, CameraSettings cameraSettings) throws IOException {
        this.videoConfig = videoConfig;
        encoder = new CameraEncoder(videoConfig, cameraSettings);
        // audioEncoder stays null when audio is disabled, which is why pause and resume also check
        // it for null.
        if (hasAudio()) {
            audioEncoder = new MicrophoneEncoder(videoConfig);
        }
        this.paused = false;
    }

    public void pause() {
        paused = true;
        if (hasAudio() && audioEncoder != null) {
            audioEncoder.pause();
        }
        encoder.pause();
    }

    public void resume() {
        paused = false;
        if (hasAudio() && audioEncoder != null) {
            audioEncoder.resume();
        }
        encoder.resume();
    }

    public void start() {
        encoder.start();
    }

    public void stop() {
        encoder.stop();
    }

    public void post(Runnable runnable) {
        encoder.post(runnable);
    }

    public void flush() {
        encoder.flush();
    }


    public boolean hasAudio() {
        // Reads the config on every call rather than caching it, so the result reflects the
        // current setting.
        return videoConfig.isAudioEnabled();
    }
}
