package defaultpackage;

import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects EXIF tags and writes them into JPEG bytes.
 */
public class ExifBuilder {
    public static final String TAG_IMAGE_WIDTH = ExifInterface.TAG_IMAGE_WIDTH;
    public static final String TAG_IMAGE_HEIGHT = ExifInterface.TAG_IMAGE_LENGTH;
    public static final String TAG_ORIENTATION = ExifInterface.TAG_ORIENTATION;
    public static final String TAG_DATE_TIME = ExifInterface.TAG_DATETIME;
    public static final String TAG_SOFTWARE = ExifInterface.TAG_SOFTWARE;

    private final List<ExifTag> tags = new ArrayList<>();

    /** The EXIF orientation value of a clockwise rotation in degrees. */
    public static int orientationForRotation(int degrees) {
        switch ((degrees % 360 + 360) % 360) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    public ExifTag buildTag(String name, int value) {
        return new ExifTag(name, String.valueOf(value));
    }

    public ExifTag buildTag(String name, String value) {
        return new ExifTag(name, value);
    }

    public void setTag(ExifTag tag) {
        tags.add(tag);
    }

    /** Writes the JPEG with the collected tags to out. */
    public void writeExif(byte[] jpeg, OutputStream out) throws IOException {
        File tmp = File.createTempFile("exif", ".jpg", AppContext.getContext().getCacheDir());
        try {
            try (OutputStream os = new FileOutputStream(tmp)) {
                os.write(jpeg);
            }
            ExifInterface exif = new ExifInterface(tmp.getAbsolutePath());
            for (ExifTag tag : tags) {
                exif.setAttribute(tag.name, tag.value);
            }
            exif.saveAttributes();
            try (InputStream in = new FileInputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            tmp.delete();
        }
    }
}
