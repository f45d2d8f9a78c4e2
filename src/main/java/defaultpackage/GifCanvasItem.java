package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.IOException;

/**
 * An animated sticker or picture (type 5): the frames of a gif file, or of an element drawable,
 * played in place. The listener hears of each new frame.
 */
public class GifCanvasItem extends RectCanvasItem implements GifDecoder.GifFrameListener {

    public interface BitmapListener {
        void onChanged();
    }

    private final RectF bound = new RectF();
    private String gifPath;
    private GifDecoder decoder;
    private ElementDrawable element;
    private Bitmap frame;
    private BitmapListener listener;

    /** The gif at path, centred in rect, a third of its shorter side wide. */
    public GifCanvasItem(RectF rect, String path) {
        open(path);
        float width = Math.max(minWidth, Math.min(rect.width(), rect.height()) / 3);
        float height = width * aspect();
        bounds.set(rect.centerX() - width / 2, rect.centerY() - height / 2,
                rect.centerX() + width / 2, rect.centerY() + height / 2);
        updateHandles();
    }

    /** The gif at path, placed exactly in rect, turned by rotation degrees. */
    public GifCanvasItem(String path, RectF rect, float rotation) {
        open(path);
        bounds.set(rect);
        this.rotation = rotation;
        updateHandles();
    }

    /** Frames from an element drawable; filePath is where it came from. */
    public GifCanvasItem(ElementDrawable element, RectF rect, float rotation, String filePath) {
        this.element = element;
        this.gifPath = filePath;
        this.frame = element.getFrameAt(0);
        bounds.set(rect);
        this.rotation = rotation;
        updateHandles();
    }

    /** A gif picture of the free style canvas, placed by transform inside bound. */
    public GifCanvasItem(RectF bound, float scale, String path, BitmapTransform transform) {
        open(path);
        applyTransform(bound, scale, transform);
    }

    private void open(String path) {
        gifPath = path;
        if (decoder != null) {
            decoder.recycle();
            decoder = null;
        }
        try {
            decoder = new GifDecoder(path);
            decoder.setFrameListener(this);
            frame = decoder.getFrameAt(0);
        } catch (IOException e) {
            frame = null;
        }
    }

    private float aspect() {
        return frame == null || frame.getWidth() == 0 ? 1 : frame.getHeight() * 1f / frame.getWidth();
    }

    @Override
    public void onFrame(Bitmap bitmap) {
        frame = bitmap;
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void setBitmapListener(BitmapListener listener) {
        this.listener = listener;
    }

    public void play() {
        if (decoder != null) {
            decoder.start();
        }
    }

    public void pause() {
        if (decoder != null) {
            decoder.stop();
        }
    }

    /** Length of one loop in milliseconds. */
    public int getDuration() {
        if (decoder != null) {
            return decoder.getDuration();
        }
        return element == null ? 0 : element.getDuration();
    }

    /** The frame shown time milliseconds into the loop. */
    public Bitmap getFrameAt(int time) {
        if (decoder != null) {
            return decoder.getFrameAt(time);
        }
        return element == null ? frame : element.getFrameAt(time);
    }

    public Bitmap getBitmapAt(int time) {
        return getFrameAt(time);
    }

    /** Milliseconds one frame shows on average. */
    public float getFrameInterval() {
        if (decoder == null || decoder.getFrameCount() == 0) {
            return 0;
        }
        return decoder.getDuration() * 1.0f / decoder.getFrameCount();
    }

    /** How far the loop has played, in thousandths. */
    public float getFrameProgress() {
        if (decoder == null || decoder.getDuration() == 0) {
            return 0;
        }
        return decoder.getCurrentTime() * 1.0f / decoder.getDuration() * 1000;
    }

    public String getGifPath() {
        return gifPath;
    }

    /** Shows another gif in the same place. */
    public void setGifPath(String path) {
        open(path);
    }

    public void applyTransform(RectF bound, float scale, BitmapTransform transform) {
        this.bound.set(bound);
        place(bound, transform, aspect());
    }

    public void updateBound(RectF bound, float scale) {
        BitmapTransform transform = transformIn(this.bound);
        applyTransform(bound, scale, transform);
    }

    public BitmapTransform getTransform() {
        return transformIn(bound);
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public Bitmap getBitmap() {
        return frame;
    }

    @Override
    public void release() {
        if (decoder != null) {
            decoder.recycle();
            decoder = null;
        }
        frame = null;
    }
}
