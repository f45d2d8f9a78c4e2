package defaultpackage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF file into its full-size frames (Glide's GIF decoder applies disposal and
 * transparency) and plays them back: start() hands each frame to the GifFrameListener on the main
 * thread at the file's frame delays, looping, until stop(). Frames can also be fetched by time
 * with getFrameAt.
 */
public class GifDecoder {

    public interface GifFrameListener {
        void onFrame(Bitmap bitmap);
    }

    /** Delays below 20 ms are shown as 100 ms, as browsers do. */
    private static final int DEFAULT_DELAY = 100;

    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private int width;
    private int height;
    private int duration;
    private boolean recycled;

    private GifFrameListener frameListener;
    private Handler handler;
    private int currentTime;
    private int currentFrame;
    private boolean running;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (!running || recycled) {
                return;
            }
            GifFrameListener listener = frameListener;
            if (listener != null) {
                listener.onFrame(frames.get(currentFrame));
            }
            int delay = delays.get(currentFrame);
            currentFrame = (currentFrame + 1) % frames.size();
            currentTime = currentFrame == 0 ? 0 : currentTime + delay;
            handler.postDelayed(this, delay);
        }
    };

    public GifDecoder(String path) throws IOException {
        InputStream in = new FileInputStream(new File(path));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            decode(out.toByteArray());
        } finally {
            in.close();
        }
        if (frames.isEmpty()) {
            throw new IOException("no frames in " + path);
        }
    }

    public void setFrameListener(GifFrameListener listener) {
        this.frameListener = listener;
    }

    public void start() {
        if (running || recycled) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        running = true;
        handler.post(playTask);
    }

    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(playTask);
        }
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        stop();
        recycled = true;
        for (Bitmap frame : frames) {
            frame.recycle();
        }
    }

    /** The playback position inside the loop, in ms. */
    public int getCurrentTime() {
        return currentTime;
    }

    /** One loop's length in ms. */
    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return frames.size();
    }

    /** The frame shown at the given time (ms), wrapped into the loop. */
    public Bitmap getFrameAt(int time) {
        int t = duration > 0 ? Math.abs(time) % duration : 0;
        for (int i = 0; i < frames.size(); i++) {
            t -= delays.get(i);
            if (t < 0) {
                return frames.get(i);
            }
        }
        return frames.get(frames.size() - 1);
    }

    private void decode(byte[] data) throws IOException {
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK) {
            throw new IOException("not a GIF");
        }
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        decoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        decoder.setData(header, data);
        width = decoder.getWidth();
        height = decoder.getHeight();
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                break;
            }
            frames.add(frame);
            int frameDelay = decoder.getDelay(i) < 20 ? DEFAULT_DELAY : decoder.getDelay(i);
            delays.add(frameDelay);
            duration += frameDelay;
        }
        decoder.clear();
    }
}
