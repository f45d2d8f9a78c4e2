package defaultpackage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's own folders (created on demand) and plain file operations.
 */
public class FileUtils {

    private static String ensureDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A folder in the app's external files dir, or in its internal files dir when external is
     * false or not available.
     */
    public static String getDirPath(Context context, String name, boolean external) {
        File root = external ? context.getExternalFilesDir(null) : null;
        return ensureDir(root != null ? root : context.getFilesDir(), name);
    }

    public static String getDir(Context context, String name, boolean external) {
        return getDirPath(context, name, external);
    }

    public static String getDir(Context context, String name) {
        return getDirPath(context, name, true);
    }

    public static String getAppDir(Context context, String name, boolean external) {
        return getDirPath(context, name, external);
    }

    /**
     * Throws when there is no external storage.
     */
    public static String getExternalDirPath(Context context, String name, boolean create) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            throw new IllegalStateException("no external storage");
        }
        File dir = new File(root, name);
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getInternalDirPath(Context context, String name, boolean create) {
        File dir = new File(context.getFilesDir(), name);
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A folder in the app's cache dir, for files that are thrown away after use.
     */
    public static String getTempDir(Context context, String name) {
        File root = context.getExternalCacheDir();
        return ensureDir(root != null ? root : context.getCacheDir(), name);
    }

    public static String getSubDirPath(Context context, String name) {
        return getTempDir(context, name);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    public static boolean renameFile(String from, String to, boolean overwrite) {
        File target = new File(to);
        if (target.exists()) {
            if (!overwrite) {
                return false;
            }
            deleteFile(target);
        }
        return new File(from).renameTo(target);
    }

    public static boolean copyFile(String from, String to, boolean overwrite) {
        File target = new File(to);
        if (target.exists() && !overwrite) {
            return false;
        }
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copy(String from, String to, boolean overwrite) {
        return copyFile(from, to, overwrite);
    }
}
