package defaultpackage;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saved pictures and videos: the save folder, output files, and their entries in the media
 * store. Media types: 0 picture, 3 video, 4 GIF.
 */
public class MediaFileUtils {

    /**
     * Told when a file has been entered in the media store. Override either method.
     */
    public abstract static class MediaSaveCallback {
        public void onSaved(String path, Uri uri, int type) {
            onMediaSaved(path, uri, type);
        }

        public void onMediaSaved(String path, Uri uri, int type) {
        }
    }

    /**
     * The folder pictures are saved in (the settings' save location), created if missing.
     */
    public static String getSaveDirectory() {
        String path = UserSettings.getPhotoSaveLocation();
        new File(path).mkdirs();
        return path;
    }

    public static String getSaveDir() {
        return getSaveDirectory();
    }

    public static String getSavePath() {
        return getSaveDirectory();
    }

    public static String getDefaultSavePath() {
        return getSaveDirectory();
    }

    public static String getCurrentPath() {
        return getSaveDirectory();
    }

    public static File getTempDirectory(Context context) {
        return new File(FileUtils.getTempDir(context, "publish"));
    }

    private static String newName(String extension) {
        return StorageUtils.FILE_PREFIX
                + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + extension;
    }

    private static String extensionOf(String mimeType) {
        if (mimeType != null && mimeType.startsWith("video/")) {
            return ".mp4";
        } else if ("image/gif".equals(mimeType)) {
            return ".gif";
        } else if ("image/png".equals(mimeType)) {
            return ".png";
        }
        return ".jpg";
    }

    private static int typeOf(String path) {
        String lower = path.toLowerCase(Locale.US);
        if (lower.endsWith(".gif")) {
            return 4;
        }
        return isSupportedVideo(path) ? 3 : 0;
    }

    private static String mimeOf(String path) {
        switch (typeOf(path)) {
            case 3:
                return "video/mp4";
            case 4:
                return "image/gif";
            default:
                return path.toLowerCase(Locale.US).endsWith(".png") ? "image/png" : "image/jpeg";
        }
    }

    /**
     * A new file in the save folder (or the temp folder): type 3 a video, 4 a GIF, else a JPEG.
     */
    public static File createOutputFile(Context context, int type, boolean temp) {
        String extension = type == 3 ? ".mp4" : type == 4 ? ".gif" : ".jpg";
        File dir = temp ? getTempDirectory(context) : new File(getSaveDirectory());
        return new File(dir, newName(extension));
    }

    public static File createMediaFile(Context context, int type, boolean temp) {
        return createOutputFile(context, type, temp);
    }

    public static boolean isSupportedVideo(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".m4v");
    }

    /**
     * Moves a finished file into the save folder under a new name; returns where it is now.
     */
    public static File toMediaFile(Context context, File file, String mimeType) {
        File target = new File(getSaveDirectory(), newName(extensionOf(mimeType)));
        if (file.renameTo(target)) {
            return target;
        }
        if (FileUtils.copyFile(file.getAbsolutePath(), target.getAbsolutePath(), true)) {
            file.delete();
            return target;
        }
        return file;
    }

    public static File insertIntoMediaStore(Context context, File file, String mimeType) {
        return toMediaFile(context, file, mimeType);
    }

    public static File insertMediaFile(Context context, File file, String mimeType) {
        return toMediaFile(context, file, mimeType);
    }

    public static File insertMedia(Context context, File file, String mimeType) {
        return toMediaFile(context, file, mimeType);
    }

    /**
     * Copies a file into the save folder, leaving the original.
     */
    public static File copyToAlbum(Context context, File file, String mimeType) {
        File target = new File(getSaveDirectory(), newName(extensionOf(mimeType)));
        if (FileUtils.copyFile(file.getAbsolutePath(), target.getAbsolutePath(), true)) {
            return target;
        }
        return file;
    }

    /**
     * Enters a picture in the media store; the Uri is null when that fails.
     */
    public static Uri insertImage(Context context, String title, String mimeType, long dateTaken,
            Location location, int orientation, int size, String path, int width, int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.SIZE, size);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            return null;
        }
    }

    public static Uri insertImage(Context context, String title, String mimeType, long dateTaken,
            Location location, int orientation, int size, String path, int width, int height,
            MediaSaveCallback callback) {
        Uri uri = insertImage(context, title, mimeType, dateTaken, location, orientation, size, path, width, height);
        if (callback != null) {
            callback.onSaved(path, uri, typeOf(path));
        }
        return uri;
    }

    public static Uri insertMedia(Context context, String title, String mimeType, long dateTaken,
            Location location, int orientation, int size, String path, int width, int height) {
        return insertImage(context, title, mimeType, dateTaken, location, orientation, size, path, width, height);
    }

    /**
     * Enters a saved file in the media store (videos in the video table) and tells the callback.
     */
    public static void scanFile(Context context, File file, String mimeType, MediaSaveCallback callback) {
        String path = file.getAbsolutePath();
        String mime = mimeType != null ? mimeType : mimeOf(path);
        int type = typeOf(path);
        Uri uri;
        if (type == 3) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, mime);
            values.put(MediaStore.Video.VideoColumns.DATA, path);
            values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
            try {
                uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                uri = null;
            }
        } else {
            uri = insertImage(context, file.getName(), mime, System.currentTimeMillis(), null, 0,
                    (int) file.length(), path, 0, 0);
        }
        if (callback != null) {
            callback.onSaved(path, uri, type);
        }
    }

    public static void scanMedia(Context context, File file, String mimeType, MediaSaveCallback callback) {
        scanFile(context, file, mimeType, callback);
    }

    public static void scanMediaFile(Context context, File file, String mimeType, MediaSaveCallback callback) {
        scanFile(context, file, mimeType, callback);
    }

    public static void saveToMedia(Context context, File file, String mimeType, MediaSaveCallback callback) {
        scanFile(context, file, mimeType, callback);
    }

    /**
     * Writes size, orientation and time into a saved JPEG's EXIF and stamps the file with the time.
     */
    public static void updateFileInfo(File file, int width, int height, int orientation, long time, Location location) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(width));
            exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(height));
            int exifOrientation = orientation == 90 ? ExifInterface.ORIENTATION_ROTATE_90
                    : orientation == 180 ? ExifInterface.ORIENTATION_ROTATE_180
                    : orientation == 270 ? ExifInterface.ORIENTATION_ROTATE_270
                    : ExifInterface.ORIENTATION_NORMAL;
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.setAttribute(ExifInterface.TAG_DATETIME,
                    new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(time)));
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        file.setLastModified(time);
    }

    /**
     * Tells media observers (the gallery) that saved media changed.
     */
    public static void notifyMediaChanged() {
        AppContext.getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }
}
