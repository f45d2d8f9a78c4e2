package defaultpackage;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a video into an animated GIF: frames every 100 ms, scaled to at most 320 pixels a side,
 * mapped onto a fixed 256-colour palette (3 bits red, 3 green, 2 blue) and LZW-compressed. start
 * runs the work on its own thread; the callback is called on that thread, progress as a fraction.
 */
public class GifConverter {

    public interface GifConverterCallback {
        void onProgress(float progress);

        void onSuccess(File gifFile);

        void onFailed(File gifFile);
    }

    private static final int FRAME_DELAY_MS = 100;
    private static final int MAX_SIDE = 320;

    private final File videoFile;
    private final File gifFile;
    private final GifConverterCallback callback;

    public GifConverter(File videoFile, File gifFile, GifConverterCallback callback) {
        this.videoFile = videoFile;
        this.gifFile = gifFile;
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (convert()) {
                    callback.onSuccess(gifFile);
                } else {
                    callback.onFailed(gifFile);
                }
            }
        }).start();
    }

    private boolean convert() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        OutputStream out = null;
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            long durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = 0;
            int height = 0;
            for (long t = 0; t < durationMs; t += FRAME_DELAY_MS) {
                Bitmap frame = retriever.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) {
                    continue;
                }
                if (out == null) {
                    float scale = Math.min(1f, (float) MAX_SIDE / Math.max(frame.getWidth(), frame.getHeight()));
                    width = Math.max(1, Math.round(frame.getWidth() * scale));
                    height = Math.max(1, Math.round(frame.getHeight() * scale));
                    out = new BufferedOutputStream(new FileOutputStream(gifFile));
                    writeHeader(out, width, height);
                }
                Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
                writeFrame(out, scaled, FRAME_DELAY_MS / 10);
                if (scaled != frame) {
                    scaled.recycle();
                }
                frame.recycle();
                callback.onProgress((float) t / durationMs);
            }
            if (out == null) {
                return false;
            }
            out.write(0x3B);
            callback.onProgress(1f);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void writeHeader(OutputStream out, int width, int height) throws IOException {
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(out, width);
        writeShort(out, height);
        out.write(0xF7); // global colour table of 256 entries
        out.write(0);
        out.write(0);
        for (int i = 0; i < 256; i++) {
            out.write((i >> 5) * 255 / 7);
            out.write(((i >> 2) & 7) * 255 / 7);
            out.write((i & 3) * 255 / 3);
        }
        // NETSCAPE2.0 extension: loop for ever
        out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        out.write(new byte[]{0x03, 0x01, 0x00, 0x00, 0x00});
    }

    private static void writeFrame(OutputStream out, Bitmap frame, int delayCs) throws IOException {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] argb = new int[width * height];
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] indices = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            indices[i] = (byte) (((c >> 16) & 0xE0) | (((c >> 8) & 0xE0) >> 3) | ((c & 0xFF) >> 6));
        }
        out.write(new byte[]{0x21, (byte) 0xF9, 0x04, 0x00});
        writeShort(out, delayCs);
        out.write(new byte[]{0x00, 0x00});
        out.write(0x2C);
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, width);
        writeShort(out, height);
        out.write(0);
        writeLzw(out, indices);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /**
     * GIF variant of LZW with 8-bit pixels: codes grow from 9 to 12 bits, and the table is cleared
     * when it is full.
     */
    private static void writeLzw(OutputStream out, byte[] pixels) throws IOException {
        final int clearCode = 256;
        final int endCode = 257;
        BitWriter bits = new BitWriter();
        Map<Integer, Integer> table = new HashMap<>();
        int nextCode = endCode + 1;
        bits.write(clearCode);
        int prefix = pixels[0] & 0xFF;
        for (int i = 1; i < pixels.length; i++) {
            int c = pixels[i] & 0xFF;
            Integer code = table.get((prefix << 8) | c);
            if (code != null) {
                prefix = code;
                continue;
            }
            bits.write(prefix);
            bits.growIfNeeded(nextCode);
            if (nextCode < 4096) {
                table.put((prefix << 8) | c, nextCode++);
            } else {
                bits.write(clearCode);
                bits.reset();
                table.clear();
                nextCode = endCode + 1;
            }
            prefix = c;
        }
        bits.write(prefix);
        bits.growIfNeeded(nextCode);
        bits.write(endCode);
        bits.writeTo(out);
    }

    private static class BitWriter {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int codeSize = 9;
        private int buffer;
        private int count;

        void write(int code) {
            buffer |= code << count;
            count += codeSize;
            while (count >= 8) {
                bytes.write(buffer & 0xFF);
                buffer >>>= 8;
                count -= 8;
            }
        }

        /** The decoder widens its codes once the next free code no longer fits. */
        void growIfNeeded(int nextCode) {
            if (nextCode > (1 << codeSize) - 1 && codeSize < 12) {
                codeSize++;
            }
        }

        void reset() {
            codeSize = 9;
        }

        void writeTo(OutputStream out) throws IOException {
            if (count > 0) {
                bytes.write(buffer & 0xFF);
            }
            byte[] data = bytes.toByteArray();
            out.write(8);
            for (int off = 0; off < data.length; off += 255) {
                int n = Math.min(255, data.length - off);
                out.write(n);
                out.write(data, off, n);
            }
            out.write(0);
        }
    }
}
