package defaultpackage;

import com.ox.gpuimage.GPUImageFilterGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the app's video exporter, which renders a clip through a GPU filter group with the
 * device's video codecs. Without those codecs here, export copies the source clip unchanged to the
 * destination (the filters and overlays are not drawn) and reports the result to the listener on
 * a background thread.
 */
public class GifEncoder {

    public interface ExportListener {
        void onExportSuccess(File outputFile);

        void onExportFailed();
    }

    private final File source;
    private final File destination;
    private final ExportListener listener;

    public GifEncoder(File source, File destination, GPUImageFilterGroup filters, int width, int height,
                      int rotation, int bitrate, String[] location, ExportListener listener) {
        this.source = source;
        this.destination = destination;
        this.listener = listener;
    }

    public void export() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(source, destination);
                } catch (IOException e) {
                    e.printStackTrace();
                    destination.delete();
                    listener.onExportFailed();
                    return;
                }
                listener.onExportSuccess(destination);
            }
        }).start();
    }

    static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
