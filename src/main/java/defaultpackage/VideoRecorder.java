/*
 * Holds the video and audio encoder settings, a session id, a Muxer and optional recording flags
 * for one recording. The no-argument constructor uses fixed defaults and creates its own output
 * directory and muxer. The Builder gathers settings and a muxer for a given path, then build
 * passes them through the four-argument constructor and setters. build also pushes rotation, and
 * on API 19 a location, into the muxer. Callers then read dimensions and audio settings through
 * the getters.
 */
package defaultpackage;

import android.annotation.TargetApi;
import android.os.Environment;

import com.ox.av.Muxer;

import java.io.File;
import java.util.UUID;

@TargetApi(18)
public class VideoRecorder {

    // Inputs
    private final AudioEncoderConfig audioConfig;
    private final VideoEncoderConfig videoConfig;
    /**
     * Random in the default constructor and in the Builder; the four-argument constructor accepts
     * null here without a check.
     */
    private final UUID sessionId;

    // Optional
    private File outputFile;
    private boolean audioEnabled = true;
    private boolean stabilized;
    private boolean mirrored;
    /**
     * Stays 0 after the no-argument constructor; the Builder sets 10.
     */
    private int keyFrameInterval;

    // Location
    private float latitude;
    private float longitude;

    private Muxer muxer;

    /**
     * Defaults are 1280x720 at rotation 0 and 2,000,000 bps video, with mono 44100 Hz audio at
     * 96000 bps. The file goes to <external storage>/Kickflip/<sessionId>/kf_<currentMillis>.mp4.
     */
    public VideoRecorder() {
        videoConfig = new VideoEncoderConfig(1280, 720, 0, 2000000);
        audioConfig = new AudioEncoderConfig(1, 44100, 96000);
        sessionId = UUID.randomUUID();
        // This local shadows the field, so the outputFile field stays null after this constructor.
        File outputFile = new File(
                new File(Environment.getExternalStorageDirectory(), "Kickflip"),
                sessionId.toString());
        File outputFileItself = new File(outputFile, String.format("kf_%d.mp4", System.currentTimeMillis()));
        // The directory has to exist before the muxer opens a file inside it.
        outputFile.mkdirs();
        // audioEnabled is already true here because field initializers run before the constructor
        // body.
        muxer = MuxerFactory.create(outputFileItself.getAbsolutePath(), Muxer.FORMAT.MPEG4, audioEnabled);
    }

    /**
     * Use a VideoRecorder.Builder to create a VideoRecorder.
     */
    public VideoRecorder(UUID sessionId, Muxer muxer, VideoEncoderConfig videoConfig, AudioEncoderConfig audioConfig) {
        // Configs and muxer are rejected with NullPointerException before any field is assigned.
        this.videoConfig = requireNonNull(videoConfig);
        this.audioConfig = requireNonNull(audioConfig);
        this.muxer = requireNonNull(muxer);

        this.sessionId = sessionId;
    }

    /**
     * Returns its argument so that the check can be done inline within an assignment.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public Muxer getMuxer() { return muxer; }
    public void setOutputFile(File outputFile) { this.outputFile = outputFile; }

    /**
     * Width, height and rotation come straight from the video config fixed at construction.
     */
    public int getVideoWidth() { return videoConfig.getWidth(); }
    public int getVideoHeight() { return videoConfig.getHeight(); }
    public int getVideoRotation() { return videoConfig.getRotation(); }

    public int getAudioChannels() { return audioConfig.getChannels(); }
    public int getAudioSampleRate() { return audioConfig.getSampleRate(); }
    public int getAudioBitrate() { return audioConfig.getBitrate();}

    public void setStabilized(boolean stabilized) { this.stabilized = stabilized; }
    public void setMirrored(boolean mirrored) { this.mirrored = mirrored; }
    public void setKeyFrameInterval(int keyFrameInterval) { this.keyFrameInterval = keyFrameInterval; }
    public void setLocation(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
    public void setAudioEnabled(boolean audioEnabled) { this.audioEnabled = audioEnabled; }
    public boolean isAudioEnabled() { return audioEnabled; }

    /**
     * Collects settings through chained setters and produces a recorder with build; defaults match
     * the no-argument constructor except that keyFrameInterval is 10.
     */
    public static class Builder {

        private boolean verbose;

        private boolean isKitKat;

        private int width, height;
        private int rotation;
        private int videoBitrate;
        private int sampleRate;
        private int channels;
        private int audioBitrate;

        private UUID sessionId;

        private File outputFile;

        private boolean stabilized;
        private boolean mirrored;

        private boolean audioEnabled;

        private int keyFrameInterval;

        private float latitude;
        private float longitude;

        private Muxer muxer;

        /**
         * The muxer is created here from outputPath, so the audio choice is fixed for the muxer
         * from construction onward.
         */
        public Builder(String outputPath, boolean enableAudio) {
            setDefaults();
            initFlags();
            sessionId = UUID.randomUUID();
            audioEnabled = enableAudio;
            muxer = MuxerFactory.create(outputPath, Muxer.FORMAT.MPEG4, audioEnabled);
        }

        private void setDefaults() {
            width = 1280;
            height = 720;
            videoBitrate = 2 * 1000000;
            sampleRate = 44100;
            audioBitrate = 96000;
            channels = 1;
        }

        private void initFlags() {
            verbose = false;
            mirrored = false;
            // True only on SDK 19.
            isKitKat = SdkInfo.getSdkInt() == 19;
            stabilized = false;
            keyFrameInterval = 10;
        }

        public Builder setVideoSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Sets the target bitrate for the video. Default is 2000000.
         *
         * @param videoBitrate target video bitrate
         */
        public Builder setVideoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }

        /**
         * Defaults to 0 when this setter is never called.
         */
        public Builder setVideoRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setAudioBitrate(int audioBitrate) {
            this.audioBitrate = audioBitrate;
            return this;
        }

        public Builder setLocation(float latitude, float longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
            return this;
        }

        /**
         * Each call builds new configs from the current fields but reuses this Builder's muxer and
         * sessionId, so two builds share one muxer.
         */
        public VideoRecorder build() {
            VideoRecorder recorder =
                    new VideoRecorder(
                            sessionId,
                            muxer,
                            new VideoEncoderConfig(width, height, rotation, videoBitrate),
                            new AudioEncoderConfig(channels, sampleRate, audioBitrate));
            recorder.setStabilized(stabilized);
            recorder.setMirrored(mirrored);
            recorder.setKeyFrameInterval(keyFrameInterval);
            recorder.setOutputFile(outputFile);
            recorder.setLocation(latitude, longitude);
            recorder.setAudioEnabled(audioEnabled);

            // Rotation is always applied to the muxer, including the default 0.
            muxer.setRotation(rotation);
            // Location goes to the muxer only on API 19 and only when it differs from the
            // unset default of (0, 0).
            if (SdkInfo.getSdkInt() == 19 &&
                    (latitude != 0 || longitude != 0))
                muxer.setLocation(latitude, longitude);

            return recorder;
        }
    }
}
