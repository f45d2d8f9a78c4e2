// Stand-in for the recording library's microphone encoder: no audio is captured; it keeps only
// the paused state that RecordingEncoder switches.
package defaultpackage;

public class MicrophoneEncoder {
    private boolean paused;

    public MicrophoneEncoder(VideoRecorder config) {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
