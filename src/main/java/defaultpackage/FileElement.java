package defaultpackage;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * An animated element read from a GIF file.
 */
public class FileElement extends ElementDrawable {

    private final GifDecoder decoder;

    public FileElement(String path) throws IOException {
        decoder = new GifDecoder(path);
    }

    @Override
    public int getWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getHeight() {
        return decoder.getHeight();
    }

    @Override
    public int getDuration() {
        return decoder.getDuration();
    }

    @Override
    public Bitmap getFrameAt(int time) {
        return decoder.getFrameAt(time);
    }
}
