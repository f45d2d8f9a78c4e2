// Stand-in for the maker's audio/video library (com.ox.av): the encoder that turns camera preview
// frames into an MP4 clip. It keeps the recording state (started, paused, stopped) for real and
// hands each frame to the Muxer stand-in, which writes the output file when the clip stops.
package com.ox.av;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class CameraEncoder {
    private final Muxer muxer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean recording;
    private boolean paused;

    public CameraEncoder(String outputPath, int width, int height) {
        this.muxer = new Muxer(outputPath, Muxer.FORMAT.MPEG4);
    }

    /** Records into the muxer of the session config. */
    public CameraEncoder(defaultpackage.VideoRecorder config, defaultpackage.CameraSettings settings) {
        this.muxer = config.getMuxer();
    }

    public void start() {
        recording = true;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isRecording() {
        return recording && !paused;
    }

    /** One preview frame at the clip time given. */
    public void onFrame(byte[] frame, long presentationTimeMs) {
        if (isRecording()) {
            muxer.writeSampleData(presentationTimeMs);
        }
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void flush() {
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            muxer.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
