package defaultpackage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils2 {

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Get a directory inside the external cache dir, creating it if needed.
     *
     * @param context      The context to use
     * @param uniqueName   A unique directory name to append to the cache dir
     * @return The cache dir, or null if external storage is unavailable or the dir can't be created
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {

        // Without mounted external storage there is no cache dir, so callers get null.
        if (!FileUtils2.isExternalStorageMounted()) {
            return null;
        }

        // Use a subdirectory of the external cache dir
        File cacheDirFile = context.getExternalCacheDir();
        if (cacheDirFile != null) {
            File dirFile = new File(cacheDirFile, uniqueName);
            // mkdirs also returns false when the directory already exists. So this fails only when
            // the path is missing or is not a directory.
            if (!dirFile.mkdirs() && (!dirFile.exists() || !dirFile.isDirectory())) {
                return null;
            }
            return dirFile;
        }

        // Logged only when the FileUtils tag allows ERROR level.
        if (Log.isLoggable("FileUtils", Log.ERROR)) {
            DebugLog.log("default disk cache dir is null");
        }

        return null;
    }

    /**
     * Returns false when either file cannot be opened; otherwise the result comes from copyStream.
     */
    public static boolean copyFile(File fromFile, File toFile) {
        try {
            InputStream in = new FileInputStream(fromFile);
            OutputStream out;
            try {
                out = new FileOutputStream(toFile);
            } catch (FileNotFoundException e) {
                closeQuietly(in);
                throw e;
            }
            return copyStream(in, out);
        } catch (FileNotFoundException e) {
            DebugLog.log("Error copying file : " + e);
            return false;
        }
    }

    public static boolean copyStream(InputStream in, OutputStream out) {
        byte[] buf = new byte[1024];
        int len;
        try {
            // Copies up to 1024 bytes at a time, until read returns 0 or -1.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            DebugLog.log("Error copying file : " + e);
            closeQuietly(in);
            closeQuietly(out);
            return false;
        }
        return true;
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
