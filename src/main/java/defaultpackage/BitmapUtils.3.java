package defaultpackage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import com.melbera.camera.model.ThumbnailBean;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BitmapUtils {

    private static final String logTag = "BitmapUtils";
    public static int screenWidth;
    public static int screenHeight;
    private static int errorCount;
    private static int lastCount;

    public static Bitmap rotateAndFlip(Bitmap source, float angle, boolean flipHorizontal, boolean flipVertical) {
        try {
            final int width = source.getWidth();
            final int height = source.getHeight();

            Matrix matrix = new Matrix();
            if (angle != 0) {
                // Rotation is applied before any flip, and each postScale composes after it.
                // Changing the order changes which axis a flip mirrors in the final image.
                matrix.postRotate(angle, 0.5f, 0.5f);
            }

            if (flipHorizontal) {
                matrix.postScale(-1, 1);
            }

            if (flipVertical) {
                matrix.postScale(1, -1);
            }
            // createBitmap sizes its result from the transformed bounds, so the negative scales do
            // not leave the image outside the canvas.
            Bitmap b2 = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
            // createBitmap can hand back the source itself when nothing changes. Recycling it then
            // would destroy the returned bitmap. Callers must not use source after a non-null
            // return.
            if (b2 != source) {
                source.recycle();
            }

            return b2;
        } catch (Throwable ex) {
            System.gc();
            ex.printStackTrace();
        }
        return null;
    }

    public static boolean saveBitmapToGallery(Activity context, Bitmap bmp, final String dirPath, final String name, MediaFileUtils.MediaSaveCallback callback) {
        return saveBitmapWithQuality(context, bmp, 100, dirPath, name, callback);
    }

    public static boolean saveBitmapWithQuality(Activity context, Bitmap bmp, int quality, final String dirPath, final String name, MediaFileUtils.MediaSaveCallback callback) {
        try {
            // The quality argument applies only to the else branch. This branch compresses through
            // compressToJpegBytes, which takes no quality value.
            if (CaptureIntentChecker.isEnabled() && ExternalStorageHelper.isNotExternalPath(dirPath)) {
                // Write the JPEG with EXIF tags through the storage helper's stream
                byte[] bytes = BitmapUtils2.compressToJpegBytes(bmp,false);
                ByteArrayOutputStream exif = new ByteArrayOutputStream();
                ExifBuilder exifHelper = new ExifBuilder();
                ExifTag tagByte = exifHelper.buildTag(ExifBuilder.TAG_IMAGE_WIDTH, bmp.getWidth());
                ExifTag tagByte1 = exifHelper.buildTag(ExifBuilder.TAG_IMAGE_HEIGHT, bmp.getHeight());
                // The pixels are written as they are, so the tag records no rotation.
                ExifTag tagByte2 = exifHelper.buildTag(ExifBuilder.TAG_ORIENTATION, ExifBuilder.orientationForRotation(0));
                // EXIF date-time uses colons in the date part. Locale.US keeps the digits ASCII
                // whatever the device locale is.
                String time = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis()));
                ExifTag tagString = exifHelper.buildTag(ExifBuilder.TAG_DATE_TIME, time);
                ExifTag tagString1 = exifHelper.buildTag(ExifBuilder.TAG_SOFTWARE, "Photo Lab");
                exifHelper.setTag(tagByte);
                exifHelper.setTag(tagByte1);
                exifHelper.setTag(tagByte2);
                exifHelper.setTag(tagString);
                exifHelper.setTag(tagString1);
                exifHelper.writeExif(bytes, exif);
                byte[] b = exif.toByteArray();
                String path = dirPath + File.separator + name;
                OutputStream stream = ExternalStorageHelper.openOutputStream2(context, path, "");
                stream.write(b);
                stream.flush();
                // The stream is closed before the File below is measured, so file.length() reports
                // the complete written size.
                stream.close();
                exif.close();
                File file = new File(path);
                // The size is cast to int, so the value passed is only correct for files under 2
                // GB.
                MediaFileUtils.insertImage(context, name, "image/jpeg", System.currentTimeMillis(), null, 0, (int) file.length(), file.getAbsolutePath(), bmp.getWidth(), bmp.getHeight(), callback);
                return true;
            } else {
                File dirFile = new File(dirPath);
                if (!dirFile.exists()) {
                    // The result of mkdirs is not checked. If the folder cannot be made, the
                    // FileOutputStream constructor throws, and the method returns false.
                    dirFile.mkdirs();
                }
                File file = new File(dirPath + File.separator + name);
                FileOutputStream fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
                fos.close();
                // File info is updated before the media store insert, and the insert reads the
                // length only after fos is closed.
                MediaFileUtils.updateFileInfo(file, bmp.getWidth(), bmp.getHeight(), 0, System.currentTimeMillis(), null);
                MediaFileUtils.insertImage(context, name, "image/jpeg", System.currentTimeMillis(), null, 0, (int) file.length(), file.getAbsolutePath(), bmp.getWidth(), bmp.getHeight(), callback);
                return true;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            // The error is reported and false is returned. Any stream opened above stays as the
            // exception left it.
            AnalyticsEvents.trackSaveImageError(ex.getMessage());
            return false;
        }
    }

    public static boolean saveBitmap(Activity context, Bitmap bmp, final String dirPath, final String name) {
        try {
            // This branch has the same EXIF path as saveBitmapWithQuality, but it makes no
            // insertImage call and takes no callback.
            if (CaptureIntentChecker.isEnabled() && ExternalStorageHelper.isNotExternalPath(dirPath)) {
                byte[] bytes = BitmapUtils2.compressToJpegBytes(bmp,false);
                ByteArrayOutputStream exif = new ByteArrayOutputStream();
                ExifBuilder exifHelper = new ExifBuilder();
                ExifTag tagByte = exifHelper.buildTag(ExifBuilder.TAG_IMAGE_WIDTH, bmp.getWidth());
                ExifTag tagByte1 = exifHelper.buildTag(ExifBuilder.TAG_IMAGE_HEIGHT, bmp.getHeight());
                ExifTag tagByte2 = exifHelper.buildTag(ExifBuilder.TAG_ORIENTATION, ExifBuilder.orientationForRotation(0));
                String time = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis()));
                ExifTag tagString = exifHelper.buildTag(ExifBuilder.TAG_DATE_TIME, time);
                ExifTag tagString1 = exifHelper.buildTag(ExifBuilder.TAG_SOFTWARE, "Photo Lab");
                exifHelper.setTag(tagByte);
                exifHelper.setTag(tagByte1);
                exifHelper.setTag(tagByte2);
                exifHelper.setTag(tagString);
                exifHelper.setTag(tagString1);
                exifHelper.writeExif(bytes, exif);
                byte[] b = exif.toByteArray();
                String path = dirPath + File.separator + name;
                OutputStream stream = ExternalStorageHelper.openOutputStream2(context, path, "");
                stream.write(b);
                stream.flush();
                stream.close();
                exif.close();
                return true;
            } else {
                File dirFile = new File(dirPath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                File file = new File(dirPath + File.separator + name);
                FileOutputStream fos = new FileOutputStream(file);
                // Quality is fixed at 90 here, while saveBitmapGallery uses 100 through
                // saveBitmapWithQuality.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                MediaFileUtils.updateFileInfo(file, bmp.getWidth(), bmp.getHeight(), 0, System.currentTimeMillis(), null);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Bitmap createThumbnail(Bitmap source, int rotation, final int width, final int height, boolean recycle) {
        // The source is recycled only when the caller asks and the result is a different object.
        // This keeps a returned thumbnail that shares the source from being destroyed.
        Bitmap bmp = ThumbnailUtils.extractThumbnail(source, width, height, 1);
        if (recycle && source != bmp) {
            source.recycle();
        }
        // With a zero rotation the cropped thumbnail is returned without a further bitmap copy.
        if (rotation == 0) {
            return bmp;
        }
        return rotateBitmap2(bmp, rotation);
    }

    public static String formatTimestamp(long time) {
        Date date = new Date(time);
        // The pattern always gives 15 characters: 8 date digits, an underscore, then 6 time
        // digits. The digits follow the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        return format.format(date);
    }

    // Merges two lists sorted newest first into one list in the same order
    private static ArrayList<ThumbnailBean> mergeByDate(ArrayList<ThumbnailBean> l1, ArrayList<ThumbnailBean> l2) {
        final int size1 = l1==null?0:l1.size();
        final int size2 = l2 ==null?0:l2.size();
        final int size = size1 + size2;
        final ArrayList<ThumbnailBean> results = new ArrayList<>(size);
        // An empty side returns the other list object itself rather than a copy, so when both
        // lists are null the result is null.
        if(size1==0){
            return l2;
        }
        if(size2==0){
            return l1;
        }
        int i = 0, i1 = 0, i2 = 0;
        while (i < size) {
            if (i1 == size1) {
                results.add(l2.get(i2));
                i2++;
            } else if (i2 == size2) {
                results.add(l1.get(i1));
                i1++;
            } else if (l1.get(i1).getDateAdded() > l2.get(i2).getDateAdded()) {
                results.add(l1.get(i1));
                i1++;
            } else {
                results.add(l2.get(i2));
                i2++;
            }
            i++;
        }
        return results;
    }

    public static ArrayList<ThumbnailBean> getMediaByFolder(Context context, String folderId) {
        return getMediaByFolderFiltered(context, folderId, 0);
    }

    public static ArrayList<ThumbnailBean> getMediaByFolderFiltered(Context context, final String folderId, final long maxVideoDuration) {
        Cursor c = null;
        Cursor c2 = null;
        ArrayList<ThumbnailBean> imageList = null;
        ArrayList<ThumbnailBean> videoList = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            imageList = new ArrayList<>();
            if (TextUtils.isEmpty(folderId)) {
                // Sorting by DATE_TAKEN descending gives the newest-first order that mergeByDate
                // needs. _ID ascending keeps rows with equal dates in a fixed order.
                c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION}, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            } else {
                // The pattern is the folder path, a separator and %, and % also matches
                // separators. Files in nested subfolders are therefore returned along with direct
                // children.
                c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION},
                        MediaStore.Images.Media.DATA + " like ? ",
                        new String[]{folderId + File.separator + "%"}, MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            }
            // A query that returns no rows leaves the list empty rather than null.
            if (c.moveToFirst()) {
                int columnIndexId = c.getColumnIndex(MediaStore.Images.Media._ID);
                int columnIndexData = c.getColumnIndex(MediaStore.Images.Media.DATA);
                int columnIndexDateTaken = c.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int columnIndexOrientation = c.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                do {
                    ThumbnailBean item = new ThumbnailBean();
                    item.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getInt(columnIndexId)));
                    item.setPath(c.getString(columnIndexData));
                    item.setDateAdded(c.getLong(columnIndexDateTaken));
                    // The orientation column is stored through setWidth, and setHeight carries a
                    // type code rather than a size: 1 for isGif, 3 for isMp4, 2 for isJpei, 0
                    // otherwise. Video rows use 4.
                    item.setWidth(c.getInt(columnIndexOrientation));
                    // The checks run in order, so a path matched by isGif gets 1 even if a later
                    // check would also match.
                    if (FileTypeChecker.isGif(item.getPath())) {
                        item.setHeight(1);
                    } else if (FileTypeChecker.isMp4(item.getPath())) {
                        item.setHeight(3);
                    } else if (FileTypeChecker.isJpei(item.getPath())) {
                        item.setHeight(2);
                    } else {
                        item.setHeight(0);
                    }
                    imageList.add(item);
                } while (c.moveToNext());
            }
            videoList = new ArrayList<>();
            if (TextUtils.isEmpty(folderId)) {
                c2 = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION}, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " ASC");
            } else {
                c2 = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION}, MediaStore.Video.Media.DATA + " like ? ",
                        new String[]{folderId + File.separator + "%"}, MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " ASC");
            }
            if (c2.moveToFirst()) {
                int columnIndexId = c2.getColumnIndex(MediaStore.Video.Media._ID);
                int columnIndexData = c2.getColumnIndex(MediaStore.Video.Media.DATA);
                int columnIndexDateTaken = c2.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                int columnIndexDuration = c2.getColumnIndex(MediaStore.Video.Media.DURATION);
                do {
                    ThumbnailBean item = new ThumbnailBean();
                    item.setUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c2.getInt(columnIndexId)));
                    item.setPath(c2.getString(columnIndexData));
                    item.setDateAdded(c2.getLong(columnIndexDateTaken));
                    item.setHeight(4);
                    long duration = c2.getLong(columnIndexDuration);
                    // Only this method stores the video duration on the item (through
                    // setTimestamp). The other video queries leave it unset.
                    item.setTimestamp(duration);
                    // A non-positive limit accepts every video
                    if (maxVideoDuration <= 0 || (maxVideoDuration > 0 && duration <= maxVideoDuration)) {
                        videoList.add(item);
                    }
                } while (c2.moveToNext());
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            // Both cursors are closed here whether the reads finished or threw.
            if (c != null) c.close();
            if (c2 != null) c2.close();
        }
        // If a query throws partway through, the rows read so far are still merged and returned. A
        // null list is returned only when the failure comes before imageList is created.
        return mergeByDate(imageList, videoList);
    }

    public static ArrayList<ThumbnailBean> getVideosByFolderFiltered(Context context, final String folderId, final long maxVideoDuration) {
        Cursor c = null;
        ArrayList<ThumbnailBean> videoList = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            videoList = new ArrayList<>();
            // Unlike the other queries, an empty folderId is not treated as "all folders" here.
            // The LIKE pattern is built from it in every case.
            c = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION}, MediaStore.Video.Media.DATA + " like ? ",
                        new String[]{folderId + File.separator + "%"}, MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " ASC");
            if (c.moveToFirst()) {
                int columnIndexId = c.getColumnIndex(MediaStore.Video.Media._ID);
                int columnIndexData = c.getColumnIndex(MediaStore.Video.Media.DATA);
                int columnIndexDateTaken = c.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                int columnIndexDuration = c.getColumnIndex(MediaStore.Video.Media.DURATION);
                do {
                    ThumbnailBean item = new ThumbnailBean();
                    item.setUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getInt(columnIndexId)));
                    item.setPath(c.getString(columnIndexData));
                    item.setDateAdded(c.getLong(columnIndexDateTaken));
                    item.setHeight(4);
                    long duration = c.getLong(columnIndexDuration);
                    // The limit is inclusive and in the same milliseconds as the DURATION column.
                    // With a limit of 15000, a 15000 ms video is kept and a 15001 ms one is
                    // dropped.
                    if (maxVideoDuration <= 0 || (maxVideoDuration > 0 && duration <= maxVideoDuration)) {
                        videoList.add(item);
                    }
                } while (c.moveToNext());
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return videoList;
    }

    public static ArrayList<ThumbnailBean> getImagesByFolder(Context context, String folderId) {
        Cursor c = null;
        ArrayList<ThumbnailBean> imageList = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            imageList = new ArrayList<>();
            if (TextUtils.isEmpty(folderId)) {
                c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION}, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            } else {
                c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION},
                        MediaStore.Images.Media.DATA + " like ? ",
                        new String[]{folderId + File.separator + "%"}, MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            }
            if (c.moveToFirst()) {
                int columnIndexId = c.getColumnIndex(MediaStore.Images.Media._ID);
                int columnIndexData = c.getColumnIndex(MediaStore.Images.Media.DATA);
                int columnIndexDateTaken = c.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int columnIndexOrientation = c.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                do {
                    ThumbnailBean item = new ThumbnailBean();
                    item.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getInt(columnIndexId)));
                    item.setPath(c.getString(columnIndexData));
                    item.setDateAdded(c.getLong(columnIndexDateTaken));
                    item.setWidth(c.getInt(columnIndexOrientation));
                    if (FileTypeChecker.isGif(item.getPath())) {
                        item.setHeight(1);
                    } else if (FileTypeChecker.isMp4(item.getPath())) {
                        item.setHeight(3);
                    } else if (FileTypeChecker.isJpei(item.getPath())) {
                        item.setHeight(2);
                    } else {
                        item.setHeight(0);
                    }
                    imageList.add(item);
                } while (c.moveToNext());
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return imageList;
    }

    public static ArrayList<ThumbnailBean> getFilteredImages(Context context, String folderId) {
        Cursor c = null;
        ArrayList<ThumbnailBean> imageList = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            imageList = new ArrayList<>();
            if (TextUtils.isEmpty(folderId)) {
                c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION}, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            } else {
                c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION},
                        MediaStore.Images.Media.DATA + " like ? ",
                        new String[]{folderId + File.separator + "%"}, MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            }
            if (c.moveToFirst()) {
                int columnIndexId = c.getColumnIndex(MediaStore.Images.Media._ID);
                int columnIndexData = c.getColumnIndex(MediaStore.Images.Media.DATA);
                int columnIndexDateTaken = c.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int columnIndexOrientation = c.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                do {
                    ThumbnailBean item = new ThumbnailBean();
                    item.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getInt(columnIndexId)));
                    item.setPath(c.getString(columnIndexData));
                    item.setDateAdded(c.getLong(columnIndexDateTaken));
                    item.setWidth(c.getInt(columnIndexOrientation));
                    // Entries matched by isGif are skipped
                    if (!FileTypeChecker.isGif(item.getPath())) {
                        if (FileTypeChecker.isMp4(item.getPath())) {
                            item.setHeight(3);
                        } else if (FileTypeChecker.isJpei(item.getPath())) {
                            item.setHeight(2);
                        } else {
                            item.setHeight(0);
                        }
                        imageList.add(item);
                    }
                } while (c.moveToNext());
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return imageList;
    }

    public static ArrayList<ThumbnailBean> getVideosByFolder(Context context, String folderId) {
        Cursor c = null;
        ArrayList<ThumbnailBean> videoList = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            videoList = new ArrayList<>();
            if (TextUtils.isEmpty(folderId)) {
                // DURATION is not projected here, so this query never filters by length and sets
                // no duration.
                c = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN}, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " ASC");
            } else {
                c = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN}, MediaStore.Video.Media.DATA + " like ? ",
                        new String[]{folderId + File.separator + "%"}, MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " ASC");
            }
            if (c.moveToFirst()) {
                int columnIndexId = c.getColumnIndex(MediaStore.Video.Media._ID);
                int columnIndexData = c.getColumnIndex(MediaStore.Video.Media.DATA);
                int columnIndexDateTaken = c.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                do {
                    ThumbnailBean item = new ThumbnailBean();
                    item.setUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getInt(columnIndexId)));
                    item.setPath(c.getString(columnIndexData));
                    item.setDateAdded(c.getLong(columnIndexDateTaken));
                    item.setHeight(4);
                    videoList.add(item);
                } while (c.moveToNext());
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return videoList;
    }
}
