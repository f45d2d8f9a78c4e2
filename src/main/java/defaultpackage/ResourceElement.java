package defaultpackage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.List;

/**
 * An animated element whose frames are drawables of a template package, shown one after the
 * other, each for frameDuration ms. Frames are decoded when first shown.
 */
public class ResourceElement extends ElementDrawable {

    private final Resources resources;
    private final List<String> frameNames;
    private final int frameDuration;
    private final String packageName;
    private final Bitmap[] frames;
    private int width;
    private int height;

    public ResourceElement(Resources resources, List<String> frameNames, int frameDuration, String packageName) {
        this.resources = resources;
        this.frameNames = frameNames;
        this.frameDuration = frameDuration;
        this.packageName = packageName;
        this.frames = new Bitmap[frameNames.size()];
        Bitmap first = frames.length > 0 ? loadFrame(0) : null;
        if (first != null) {
            width = first.getWidth();
            height = first.getHeight();
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getDuration() {
        return frames.length * frameDuration;
    }

    @Override
    public Bitmap getFrameAt(int time) {
        if (frames.length == 0) {
            return null;
        }
        return loadFrame((Math.abs(time) / frameDuration) % frames.length);
    }

    private Bitmap loadFrame(int index) {
        if (frames[index] == null) {
            // A repeated name (the list repeats its frames) shares the bitmap already decoded.
            int first = frameNames.indexOf(frameNames.get(index));
            if (first != index && frames[first] != null) {
                frames[index] = frames[first];
            } else {
                int id = resources.getIdentifier(frameNames.get(index), "drawable", packageName);
                if (id != 0) {
                    frames[index] = BitmapFactory.decodeResource(resources, id);
                }
            }
        }
        return frames[index];
    }
}
