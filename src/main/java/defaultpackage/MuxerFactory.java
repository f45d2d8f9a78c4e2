package defaultpackage;

import com.ox.av.Muxer;

public final class MuxerFactory {
    private MuxerFactory() {
    }

    /** A muxer writing the given format to outputPath; the muxer takes its tracks as they come. */
    public static Muxer create(String outputPath, Muxer.FORMAT format, boolean audioEnabled) {
        return new Muxer(outputPath, format);
    }
}
