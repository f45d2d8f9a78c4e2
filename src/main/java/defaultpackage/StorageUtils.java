package defaultpackage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Shared storage: the photo root, free space and permission checks, the downloaded-GIF cache and
 * file helpers.
 */
public class StorageUtils {
    /** The pictures root; the default save folder is ROOT_DIR/Camera. */
    public static final String ROOT_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    /** Name prefix of saved pictures and videos. */
    public static final String FILE_PREFIX = "IMG_";
    public static final String IMAGE_DIR = FILE_PREFIX;
    public static final String SAVE_DIR = FILE_PREFIX;
    public static final String DIR = FILE_PREFIX;
    public static final String baseDir = FILE_PREFIX;
    /** Below this many free bytes saving is refused. */
    private static final long LOW_SPACE_BYTES = 20L * 1024 * 1024;

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static long getFreeBytes() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isLowSpace() {
        return getFreeBytes() < LOW_SPACE_BYTES;
    }

    public static boolean isLittleSdcard() {
        return isLowSpace();
    }

    public static boolean hasWritePermission() {
        return ContextCompat.checkSelfPermission(AppContext.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission() {
        return hasWritePermission();
    }

    /**
     * Free space on external storage, formatted.
     */
    public static String getStorageSize() {
        return formatSize(getFreeBytes());
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024));
        }
        return String.format(Locale.US, "%.1fGB", bytes / (1024f * 1024 * 1024));
    }

    public static String getParentDir(String path) {
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getAbsolutePath();
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static boolean fileExists(String path) {
        return FileUtils.exists(path);
    }

    /**
     * The path itself when it exists, otherwise null.
     */
    public static String getExistingPath(String path) {
        return FileUtils.exists(path) ? path : null;
    }

    public static String getDirPath(Context context, String name, boolean external) {
        return FileUtils.getDirPath(context, name, external);
    }

    /**
     * Working folder for videos that are still being made.
     */
    public static String getBaseDir() {
        return FileUtils.getTempDir(AppContext.getContext(), "video");
    }

    /**
     * A file in the cache of downloaded GIFs and pictures.
     */
    public static String getFilePath(String name) {
        return FileUtils.getDirPath(AppContext.getContext(), "gif", true) + File.separator + name;
    }

    public static String getCacheFilePath(String name) {
        return getFilePath(name);
    }

    public static String getPath(String name) {
        return getFilePath(name);
    }

    public static boolean deleteFile(String path) {
        return path != null && FileUtils.deleteFile(new File(path));
    }

    public static void clearDir(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteFile(child);
            }
        }
    }

    /**
     * True when a made video is missing or empty.
     */
    public static boolean hasError(String path) {
        File file = new File(path);
        return !file.exists() || file.length() == 0;
    }

    public static boolean checkVideoFile(String path) {
        return hasError(path);
    }

    public static boolean apkFileExists(String apkPath) {
        return FileUtils.exists(apkPath);
    }

    public static boolean deleteApkFile(String apkPath) {
        return deleteFile(apkPath);
    }

    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from)) {
            copy(in, to);
        }
    }

    public static void copyAsset(AssetManager assets, String src, String dest) throws IOException {
        try (InputStream in = assets.open(src)) {
            copy(in, new File(dest));
        }
    }

    private static void copy(InputStream in, File to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
