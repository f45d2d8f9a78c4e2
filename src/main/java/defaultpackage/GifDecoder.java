package defaultpackage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF file into its full-size frames (disposal and transparency applied) and plays them
 * back: start() hands each frame to the GifFrameListener on the main thread at the file's frame
 * delays, looping, until stop(). Frames can also be fetched by time with getFrameAt.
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
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a GIF");
        }
        width = u16(data, 6);
        height = u16(data, 8);
        int packed = data[10] & 0xff;
        int pos = 13;
        int[] globalColors = null;
        if ((packed & 0x80) != 0) {
            int size = 2 << (packed & 7);
            globalColors = readColors(data, pos, size);
            pos += 3 * size;
        }
        int[] canvas = new int[width * height];
        int[] saved = null;
        int delay = 0;
        int disposal = 0;
        int transparent = -1;
        while (pos < data.length) {
            int block = data[pos++] & 0xff;
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                int label = data[pos++] & 0xff;
                if (label == 0xF9 && pos + 5 < data.length) {
                    int flags = data[pos + 1] & 0xff;
                    disposal = (flags >> 2) & 7;
                    delay = u16(data, pos + 2) * 10;
                    transparent = (flags & 1) != 0 ? data[pos + 4] & 0xff : -1;
                }
                pos = skipSubBlocks(data, pos);
            } else if (block == 0x2C) {
                int left = u16(data, pos);
                int top = u16(data, pos + 2);
                int w = u16(data, pos + 4);
                int h = u16(data, pos + 6);
                int flags = data[pos + 8] & 0xff;
                pos += 9;
                int[] colors = globalColors;
                if ((flags & 0x80) != 0) {
                    int size = 2 << (flags & 7);
                    colors = readColors(data, pos, size);
                    pos += 3 * size;
                }
                int minCodeSize = data[pos++] & 0xff;
                ByteArrayOutputStream lzw = new ByteArrayOutputStream();
                while (pos < data.length) {
                    int len = data[pos++] & 0xff;
                    if (len == 0) {
                        break;
                    }
                    lzw.write(data, pos, Math.min(len, data.length - pos));
                    pos += len;
                }
                if (disposal == 3) {
                    saved = canvas.clone();
                }
                byte[] pixels = decodeLzw(lzw.toByteArray(), minCodeSize, w * h);
                boolean interlaced = (flags & 0x40) != 0;
                for (int row = 0; row < h; row++) {
                    int y = top + (interlaced ? interlacedRow(row, h) : row);
                    if (y >= height) {
                        continue;
                    }
                    for (int col = 0; col < w; col++) {
                        int x = left + col;
                        int index = pixels[row * w + col] & 0xff;
                        if (x >= width || index == transparent || colors == null || index >= colors.length) {
                            continue;
                        }
                        canvas[y * width + x] = colors[index];
                    }
                }
                frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
                int frameDelay = delay < 20 ? DEFAULT_DELAY : delay;
                delays.add(frameDelay);
                duration += frameDelay;
                if (disposal == 2) {
                    for (int y = top; y < Math.min(top + h, height); y++) {
                        for (int x = left; x < Math.min(left + w, width); x++) {
                            canvas[y * width + x] = 0;
                        }
                    }
                } else if (disposal == 3 && saved != null) {
                    canvas = saved;
                }
                delay = 0;
                disposal = 0;
                transparent = -1;
            } else {
                break;
            }
        }
    }

    private static int interlacedRow(int row, int h) {
        int pass1 = (h + 7) / 8;
        int pass2 = (h + 3) / 8;
        int pass3 = (h + 1) / 4;
        if (row < pass1) {
            return row * 8;
        }
        row -= pass1;
        if (row < pass2) {
            return 4 + row * 8;
        }
        row -= pass2;
        if (row < pass3) {
            return 2 + row * 4;
        }
        row -= pass3;
        return 1 + row * 2;
    }

    private static byte[] decodeLzw(byte[] data, int minCodeSize, int pixelCount) {
        byte[] out = new byte[pixelCount];
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int codeSize = minCodeSize + 1;
        int mask = (1 << codeSize) - 1;
        int available = clear + 2;
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int old = -1;
        int first = 0;
        int datum = 0;
        int bits = 0;
        int in = 0;
        int pos = 0;
        while (pos < pixelCount) {
            while (bits < codeSize) {
                if (in >= data.length) {
                    return out;
                }
                datum |= (data[in++] & 0xff) << bits;
                bits += 8;
            }
            int code = datum & mask;
            datum >>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                mask = (1 << codeSize) - 1;
                available = clear + 2;
                old = -1;
                continue;
            }
            if (code == end || code > available) {
                break;
            }
            if (old == -1) {
                out[pos++] = suffix[code];
                old = code;
                first = code;
                continue;
            }
            int current = code;
            int top = 0;
            if (code == available) {
                stack[top++] = (byte) first;
                code = old;
            }
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            if (available < 4096) {
                prefix[available] = (short) old;
                suffix[available] = (byte) first;
                available++;
                if ((available & mask) == 0 && available < 4096) {
                    codeSize++;
                    mask += available;
                }
            }
            old = current;
            while (top > 0 && pos < pixelCount) {
                out[pos++] = stack[--top];
            }
        }
        return out;
    }

    private static int[] readColors(byte[] data, int pos, int size) {
        int[] colors = new int[size];
        for (int i = 0; i < size && pos + 2 < data.length; i++, pos += 3) {
            colors[i] = 0xff000000 | (data[pos] & 0xff) << 16 | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff);
        }
        return colors;
    }

    private static int skipSubBlocks(byte[] data, int pos) {
        while (pos < data.length) {
            int len = data[pos++] & 0xff;
            if (len == 0) {
                break;
            }
            pos += len;
        }
        return pos;
    }

    private static int u16(byte[] data, int pos) {
        return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
    }
}
