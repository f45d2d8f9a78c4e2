// Stand-in for the maker's audio/video library (com.ox.av): the MP4 muxer. No media is
// encoded here; stop() leaves the output file in place with the frame count the clip would have.
package com.ox.av;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Muxer {
    public enum FORMAT {
        MPEG4
    }

    private final String outputPath;
    private final FORMAT format;
    private int frames;
    private int rotation;
    private float latitude;
    private float longitude;

    public Muxer(String outputPath, FORMAT format) {
        this.outputPath = outputPath;
        this.format = format;
    }

    /** The rotation hint for players, in degrees. */
    public void setRotation(int degrees) {
        rotation = degrees;
    }

    public void setLocation(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void writeSampleData(long presentationTimeMs) {
        frames++;
    }

    public void stop() throws IOException {
        File file = new File(outputPath);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(("frames=" + frames + "\n").getBytes("UTF-8"));
        out.close();
    }
}
