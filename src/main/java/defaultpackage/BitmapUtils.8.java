package defaultpackage;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.melbera.camera.model.BitmapBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BitmapUtils {
    private static final String logTag = BitmapUtils.class.getSimpleName();
    public static int screenHeight;
    public static int screenWidth;

    /**
     * Loads the images and videos of one MediaStore bucket, newest first. Returns null when the
     * bucket holds neither.
     */
    public static ArrayList<BitmapBean> loadAlbumMedia(Context context, String bucketId) {
        ArrayList imageList = null;
        ArrayList videoList = null;
        Cursor ibc = null;
        Cursor vbc = null;
        try {
            ContentResolver cr = context.getContentResolver();
            ibc = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "orientation", "datetaken", "_data"}, "bucket_id = ? ", new String[]{bucketId}, "datetaken DESC, _id ASC");
            // With no rows the list stays null, which mergeByDate2 treats as empty.
            if (ibc.moveToFirst()) {
                imageList = new ArrayList();
                int idColum = ibc.getColumnIndex("_id");
                int degreeColum = ibc.getColumnIndex("orientation");
                int dateColum = ibc.getColumnIndex("datetaken");
                int pathColum = ibc.getColumnIndex("_data");
                do {
                    BitmapBean bean = new BitmapBean();
                    // Orientation is reduced into 0..359 so later checks for 90 and 270 match.
                    bean.degree = ibc.getInt(degreeColum) % 360;
                    bean.id = ibc.getInt(idColum);
                    bean.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bean.id);
                    bean.date = ibc.getLong(dateColum);
                    bean.path = ibc.getString(pathColum);
                    // The checks run in this order, so a path matching more than one takes the
                    // first type: 1, then 3, then 2, else 0. Videos below are always type 4.
                    if (FileTypeChecker.isImageFile(bean.path)) {
                        bean.type = 1;
                    } else if (FileTypeChecker.isTypeThreeFile(bean.path)) {
                        bean.type = 3;
                    } else if (FileTypeChecker.isTypeTwoFile(bean.path)) {
                        bean.type = 2;
                    } else {
                        bean.type = 0;
                    }
                    imageList.add(bean);
                } while (ibc.moveToNext());
            }
            vbc = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "datetaken", "_data", "duration"}, "bucket_id = ? ", new String[]{bucketId}, "datetaken DESC, _id ASC");
            if (vbc.moveToFirst()) {
                videoList = new ArrayList();
                int vIdColum = vbc.getColumnIndex("_id");
                int vDateColum = vbc.getColumnIndex("datetaken");
                int vPathColum = vbc.getColumnIndex("_data");
                int vDurationColum = vbc.getColumnIndex("duration");
                do {
                    BitmapBean bBean = new BitmapBean();
                    bBean.id = vbc.getInt(vIdColum);
                    bBean.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bBean.id);
                    bBean.date = vbc.getLong(vDateColum);
                    bBean.type = 4;
                    bBean.path = vbc.getString(vPathColum);
                    bBean.duration = vbc.getLong(vDurationColum);
                    videoList.add(bBean);
                } while (vbc.moveToNext());
            }
            return mergeByDate2(imageList, videoList);
        } catch (Throwable e) {
            e.printStackTrace();
            // On failure the images read so far are kept, the videos are dropped
            return mergeByDate2(imageList, null);
        } finally {
            if (ibc != null) {
                ibc.close();
            }
            if (vbc != null) {
                vbc.close();
            }
        }
    }

    // Merges two lists that are sorted newest first into one list, newest first
    private static ArrayList<BitmapBean> mergeByDate2(ArrayList<BitmapBean> images, ArrayList<BitmapBean> videos) {
        int j;
        int i = 0;
        int size1 = images == null ? 0 : images.size();
        int size2 = videos == null ? 0 : videos.size();
        ArrayList merge = new ArrayList(size1 + size2);
        // With one side empty, the other input list itself is returned, not a new list. When both
        // are empty the result is null.
        if (size1 == 0) {
            return videos;
        }
        if (size2 == 0) {
            return images;
        }
        int j2 = 0;
        j = 0;
        // j indexes images, j2 indexes videos and i counts items placed. Each pass takes exactly
        // one item, so the loop ends after size1 + size2 passes.
        while (i < (size1 + size2)) {
            if (j == size1) {
                merge.add(videos.get(j2));
                j2++;
            } else if (j2 == size2) {
                merge.add(images.get(j));
                j++;
            } else if (images.get(j).date > videos.get(j2).date) {
                merge.add(images.get(j));
                j++;
            } else {
                merge.add(videos.get(j2));
                j2++;
            }
            i++;
        }
        return merge;
    }

    public static boolean deleteMedia(Context context, Uri uri, String bitmapPath) {
        boolean z = false;
        if (uri != null) {
            if (UriUtils.isFileUri(uri)) {
                String path = uri.getPath();
                File bean = new File(path);
                // The file is deleted only when its type is recognised. Its MediaStore row is then
                // removed from the image or video table by that type, and true means the file
                // itself was deleted.
                if (!(FileTypeChecker.getFileType(path) == null || !bean.delete())) {
                    ContentResolver cr = context.getContentResolver();
                    if (FileTypeChecker.isImageFileType(FileTypeChecker.getFileType(path).fileType)) {
                        cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ? ", new String[]{path});
                    } else {
                        cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ? ", new String[]{path});
                    }
                    z = true;
                }
                return z;
            }
            boolean isDeleteFile;
            if (TextUtils.isEmpty(bitmapPath)) {
                bitmapPath = resolveBitmapBean(context, uri).path;
            }
            if (ExternalStorageHelper.isNotExternalPath(bitmapPath)) {
                if (CaptureIntentChecker.shouldDeleteViaHelper()) {
                    isDeleteFile = ExternalStorageHelper.deleteFile(context, bitmapPath);
                } else {
                    isDeleteFile = new File(bitmapPath).delete();
                }
                if (isDeleteFile) {
                    // The content row is removed only after the file is gone.
                    // ContentResolver.delete returns a row count, so 0 rows still counts as
                    // success.
                    return context.getContentResolver().delete(uri, null, null) != -1;
                } else {
                    return false;
                }
            } else {
                return context.getContentResolver().delete(uri, null, null) != -1;
            }
        }
        return false;
    }

    public static ContentValues buildMediaValues(Context context, BitmapBean bean) {
        String type = null;
        Cursor descCursor = null;
        ContentValues values = new ContentValues();
        try {
            String latitude = null;
            String longitude = null;
            if (UriUtils.isFileUri(bean.uri)) {
                // With no separator in the path, lastIndexOf returns -1 and the whole path becomes
                // the name.
                String name = bean.path.substring(bean.path.lastIndexOf(File.separator) + 1, bean.path.length());
                File file = new File(bean.path);
                values.put("name", name);
                // A path with no parent makes getParentFile return null. The exception is caught
                // below, and the values put so far are returned.
                values.put("album", file.getParentFile().getName());
                values.put("type", FileTypeChecker.getFileType(bean.path).mimeType);
                ExifInterface exif = new ExifInterface(bean.path);
                long orgDate = BitmapBeanLoader.getExifTime(exif, false);
                // An EXIF time of 0 means none was found, and the date is left out.
                if (orgDate != 0) {
                    values.put("date", SimpleDateFormat.getDateTimeInstance().format(Long.valueOf(orgDate)));
                }
                int width = exif.getAttributeInt("ImageWidth", 0);
                int height = exif.getAttributeInt("ImageLength", 0);
                // A width or height of 0 or -1 means the size is unknown, and the resolution is
                // left out. A 90 or 270 degree rotation swaps the sides, so a 4000×3000 image at
                // 90 shows as 3000×4000.
                if (!(width == -1 || width == 0 || height == -1 || height == 0)) {
                    if (bean.degree == 90 || bean.degree == 270) {
                        values.put("resolution", height + "×" + width);
                    } else {
                        values.put("resolution", width + "×" + height);
                    }
                }
                values.put("size", StorageUtils.formatSize(file.length()));
                values.put("path", bean.path);
                float[] latLong = new float[2];
                if (exif.getLatLong(latLong)) {
                    latitude = "" + latLong[0];
                    longitude = "" + latLong[1];
                } else {
                    latitude = null;
                    longitude = null;
                }
                if (!(TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))) {
                    values.put("location", latitude + ", " + longitude);
                }
            } else {
                String[] columns;
                if (StateChecks.isStateFour(bean.type)) {
                    columns = new String[]{"longitude", "latitude", "mime_type"};
                    descCursor = context.getContentResolver().query(bean.uri, columns, null, null, null);
                    // moveToNext on a fresh cursor moves to its first row. With no rows, location
                    // and type stay unset.
                    if (descCursor.moveToNext()) {
                        longitude = descCursor.getString(descCursor.getColumnIndex("longitude"));
                        latitude = descCursor.getString(descCursor.getColumnIndex("latitude"));
                        type = descCursor.getString(descCursor.getColumnIndex("mime_type"));
                    }
                } else {
                    columns = new String[]{"longitude", "latitude", "mime_type"};
                    descCursor = context.getContentResolver().query(bean.uri, columns, null, null, null);
                    if (descCursor.moveToNext()) {
                        longitude = descCursor.getString(descCursor.getColumnIndex("longitude"));
                        latitude = descCursor.getString(descCursor.getColumnIndex("latitude"));
                        type = descCursor.getString(descCursor.getColumnIndex("mime_type"));
                    }
                }
                String name2 = bean.path.substring(bean.path.lastIndexOf(File.separator) + 1, bean.path.length());
                File file2 = new File(bean.path);
                values.put("name", name2);
                values.put("album", file2.getParentFile().getName());
                if (!TextUtils.isEmpty(type)) {
                    values.put("type", type);
                }
                // The date is always set here, and a date of 0 formats as the epoch.
                values.put("date", SimpleDateFormat.getDateTimeInstance().format(Long.valueOf(bean.date)));
                if (!(bean.width == -1 || bean.width == 0 || bean.height == -1 || bean.height == 0)) {
                    if (bean.degree == 90 || bean.degree == 270) {
                        values.put("resolution", bean.height + "×" + bean.width);
                    } else {
                        values.put("resolution", bean.width + "×" + bean.height);
                    }
                }
                values.put("size", StorageUtils.formatSize(file2.length()));
                values.put("path", bean.path);
                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                    values.put("location", latitude + ", " + longitude);
                }
            }
        } catch (Throwable e) {
            // Any failure, including a null cursor, is swallowed and the partly filled values are
            // returned.
            e.printStackTrace();
        } finally {
            if (descCursor != null) {
                descCursor.close();
            }
        }
        return values;
    }

    public static Bitmap compressToSize(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        int size = os.toByteArray().length / 1024;
        // maxSize is in KB, and the division truncates, so 1500 bytes count as 1. Every pass
        // recompresses the same source at quality 50, so a second pass gives the same size and the
        // equality check ends the loop. The result can stay above maxSize.
        while (size > maxSize) {
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
            int tmpSize = os.toByteArray().length / 1024;
            if (tmpSize == size) {
                break;
            }
            size = tmpSize;
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        try {
            // Returns null when the decode runs out of memory.
            return BitmapFactory.decodeStream(is, null, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return null;
        }
    }

    public static String toBase64(Bitmap image) throws IOException {
        ByteArrayOutputStream baos = null;
        String encoded = null;
        // A null image gives null.
        if (image != null) {
            try {
                baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // Flag 0 is Base64.DEFAULT, which breaks the output into lines.
                // ByteArrayOutputStream.close has no effect, so toByteArray still works after it.
                encoded = Base64.encodeToString(baos.toByteArray(), 0);
            } catch (IOException e2) {
                throw e2;
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e3) {
                        throw e3;
                    }
                }
            }
        }
        return encoded;
    }

    public static float computeScaleFactor(int width, int height) {
        // The product is computed in int before the cast, so it wraps once width × height exceeds
        // 536,870,911. For example, 4000×3000 gives 48,000,000, and 48,000,000 / 8,294,400 ≈ 5.79.
        // The factor is a ratio of areas, not of side lengths.
        float s = (float) ((width * height) * 4);
        if (s > 8294400.0f) {
            return s / 8294400.0f;
        }
        return 1.0f;
    }

    public static Bitmap decodeScaledFile(String pathName) {
        int maxSize = 600;
        byte[] buff = new byte[1048576];
        Bitmap bitmap = null;
        try {
            FileInputStream fin = new FileInputStream(pathName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len;
            while ((len = fin.read(buff, 0, buff.length)) != -1) {
                bos.write(buff, 0, len);
            }
            bos.close();
            fin.close();
            byte[] bitmap_data = bos.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel and drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // If the data does not decode, tempBmp is null, getWidth throws and null is returned.
            Bitmap tempBmp = BitmapFactory.decodeByteArray(bitmap_data, 0, bitmap_data.length, options);
            int width = tempBmp.getWidth();
            int height = tempBmp.getHeight();
            // The longer side becomes 600 and the shorter keeps the ratio, so 4000×3000 gives
            // 600×450. A square image is returned at its original size.
            if (width > height) {
                maxSize = (int) ((((float) height) / ((float) width)) * 600.0f);
                bitmap = scaleBitmap(tempBmp, (double) 600, (double) maxSize);
                tempBmp.recycle();
            } else if (width < height) {
                maxSize = (int) ((((float) width) / ((float) height)) * 600.0f);
                bitmap = scaleBitmap(tempBmp, (double) maxSize, (double) 600);
                tempBmp.recycle();
            } else {
                bitmap = tempBmp;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(logTag, "decode bitmap error");
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bm, double newWidth, double newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled separately, so a target with another aspect ratio distorts the
        // image.
        matrix.postScale((float) (newWidth / ((double) width)), (float) (newHeight / ((double) height)));
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    public static boolean saveBitmapToFile(String pathName, Bitmap bitmap) {
        // The output is always JPEG at quality 100, whatever extension pathName has.
        byte[] bitmapData = toJpegBytes(bitmap);
        try {
            FileOutputStream fos = new FileOutputStream(pathName);
            fos.write(bitmapData);
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.error(logTag, "saveBitmapToSdcard(): file not found");
            return false;
        } catch (IOException e2) {
            e2.printStackTrace();
            Logger.error(logTag, "saveBitmapToSdcard(): java io exception");
            return false;
        }
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }

    public static Bitmap decodeSampledFile(String pathName, int maxSize, int sampleSize) {
        byte[] buff = new byte[1048576];
        Bitmap bitmap = null;
        try {
            FileInputStream fin = new FileInputStream(pathName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len;
            while ((len = fin.read(buff, 0, buff.length)) != -1) {
                bos.write(buff, 0, len);
            }
            bos.close();
            fin.close();
            byte[] bitmapData = bos.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This decodes bounds only. If the data is not a decodable image, outWidth stays -1,
            // the sampled branch is skipped and the full decode below yields null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            options.inJustDecodeBounds = false;
            // sampleSize is a pixel limit per side, not a BitmapFactory sample size. The power of
            // two doubles until the width fits, then until the height fits. For example, 4000×3000
            // with a limit of 1024 gives 2000, then 1000 wide and 750 high, so inSampleSize is 4.
            if (srcWidth > sampleSize || srcHeight > sampleSize) {
                int tempWidth = srcWidth;
                int tempHeight = srcHeight;
                int power = 1;
                float p;
                do {
                    power *= 2;
                    p = (float) power;
                    tempWidth = (int) ((1.0f * ((float) srcWidth)) / p);
                    tempHeight = (int) ((1.0f * ((float) srcHeight)) / p);
                } while (tempWidth > sampleSize);
                while (tempHeight > sampleSize) {
                    power *= 2;
                    p = (float) power;
                    tempWidth = (int) ((1.0f * ((float) srcWidth)) / p);
                    tempHeight = (int) ((1.0f * ((float) srcHeight)) / p);
                }
                options.inSampleSize = power;
                bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);
            }
            // Images within the limit, or a failed sampled decode, fall back to a full-size
            // decode.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            }
            // A null bitmap makes compressToSize throw, and the catch then returns null.
            return compressToSize(bitmap, maxSize);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(logTag, "decode bitmap error");
            // Returns whatever was decoded before the failure, uncompressed, or null.
            return bitmap;
        }
    }

    public static void saveCroppedBitmap(String pathName, Bitmap bitmap, Context currentActivity, int outputWidth, int outputHeight, Rect faceBound) {
        Bitmap resizedBitmap = bitmap;
        // faceBound is in output-size coordinates, so the source is first stretched to exactly
        // outputWidth×outputHeight. Its aspect ratio is not kept.
        if (bitmap.getHeight() != outputHeight || bitmap.getWidth() != outputWidth) {
            resizedBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
            new Canvas(resizedBitmap).drawBitmap(bitmap, null, new RectF(0.0f, 0.0f, (float) outputWidth, (float) outputHeight), null);
        }
        int margin = DensityUtils.dpToPx(5.0f);
        // The face rectangle is widened by 5dp on every side and must still lie inside
        // outputWidth×outputHeight after widening. Otherwise Bitmap.createBitmap throws
        // IllegalArgumentException, and only IO failures are caught below.
        Bitmap croppedBitmap = Bitmap.createBitmap(resizedBitmap, faceBound.left - margin, faceBound.top - margin, faceBound.width() + (margin * 2), faceBound.height() + (margin * 2));
        byte[] bitmapData = toJpegBytes(croppedBitmap);
        try {
            FileOutputStream fos = new FileOutputStream(pathName);
            fos.write(bitmapData);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.error(logTag, "saveBitmapToSdcard(): file not found");
            // 0 is Toast.LENGTH_SHORT.
            Toast toast = Toast.makeText(currentActivity, "fail to save img", 0);
            toast.show();
            VdsAgent.showToast(toast);
        } catch (IOException e2) {
            e2.printStackTrace();
            Logger.error(logTag, "saveBitmapToSdcard(): java io exception");
            Toast toast2 = Toast.makeText(currentActivity, "fail to save img", 0);
            toast2.show();
            VdsAgent.showToast(toast2);
        }
    }
}
