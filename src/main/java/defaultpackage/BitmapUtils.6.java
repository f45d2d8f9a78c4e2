package defaultpackage;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.ThumbnailBean;
import java.io.InputStream;
import java.util.ArrayList;

public class BitmapUtils {

    private static final String logTag = BitmapUtils.class.getSimpleName();

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private static int displayDensity = 0;
    
    public static int deleteGroupedThumbnails(final Context context, ArrayList<ThumbnailBean> items, DeleteCallback callback, boolean needGrouping) {
        // Returning here on null or empty is required, because groupByPath reads the first element
        // unconditionally.
        if (items == null || items.size() == 0) {
            return 0;
        }

        int deletedCount = 0;
        ArrayList<ArrayList> groups;
        if (needGrouping) {
            groups = groupByPath(items);
        } else {
            groups = new ArrayList<ArrayList>();
            groups.add(items);
        }
        
        for (int i=0, size=groups.size(); i<size; i++) {
            ArrayList<ThumbnailBean> group = (ArrayList<ThumbnailBean>) groups.get(i);
            if (group == null || group.size() <= 0) {
                continue;
            }
            // Routing is decided from the first item's parent directory alone. With grouping off,
            // the whole list follows that one decision even if items live in different
            // directories.
            if (ExternalStorageHelper.isNotExternalPath(StorageUtils.getParentDir(group.get(0).getPath()))) {
                if(CaptureIntentChecker.isSupported()) {
                    deletedCount += ExternalStorageHelper.deleteThumbnails(context, group, callback);
                } else {
                    deletedCount += deleteThumbnails(context, group, callback);
                }
            } else {
                deletedCount += deleteThumbnails2(context, group, callback);
            }
        }
        return deletedCount;
    }

    /**
     * Splits items into lists sharing a parent directory, with groups in the order their first
     * member appears in the sorted list. Requires at least one item; an empty list fails on the
     * first get(0).
     */
    public static ArrayList<ArrayList> groupByPath(ArrayList<ThumbnailBean> items) {
        ArrayList<ThumbnailBean> sorted = SelectionHelper.sortThumbnails(items);

        ArrayList<ArrayList> groups = new ArrayList<ArrayList>();
        do {
            String currentPath = StorageUtils.getParentDir(sorted.get(0).getPath());

            ArrayList<ThumbnailBean> group = new ArrayList<ThumbnailBean>();
            groups.add(group);

            group.add(sorted.get(0));
            sorted.remove(0);

            for (int i=0, size=sorted.size(); i<size; i++) {
                ThumbnailBean item = sorted.get(i);
                if (StorageUtils.getParentDir(item.getPath()).equals(currentPath)) {
                    group.add(item);
                    // Stepping i and size back after the removal keeps the next item, which now
                    // sits at the same index, from being skipped.
                    sorted.remove(i);
                    i--;
                    size--;
                }
            }
        } while (sorted.size() != 0);

        return groups;
    }
    
    public static int deleteThumbnails2(Context context, ArrayList<ThumbnailBean> entries,
                                        DeleteCallback<ThumbnailBean> callback) {

        int deletedCount = 0;

        ContentResolver resolver = context.getContentResolver();

        for (int i=0, size=entries.size(); i<size; i++) {
            ThumbnailBean entry = entries.get(i);
            // Only -1 is reported as a failure. Any other return, including 0 rows, is counted as
            // deleted and reported true.
            if (resolver.delete(entry.getUri(), null, null) == -1) {
                if (callback != null) {
                    callback.onDeleteResult(entry, false);
                }
            } else {
                deletedCount += 1;
                if (callback != null) {
                    callback.onDeleteResult(entry, true);
                }
            }
        }

        return deletedCount;
    }


    /**
     * Helper function to size down the provided bitmap to the maximum texure
     * size of the device.
     *
     * @return the new scale factor
     */
    @SuppressWarnings("deprecation")
    public static float computeSampleRatio(int width, int height, float scale) {

        Canvas cv = new Canvas();
        // The cap is an eighth of the canvas limit on each side. It is further capped by the
        // stored texture size unless that setting is 0.
        int maxW = cv.getMaximumBitmapWidth() / 8;
        int maxH = cv.getMaximumBitmapHeight() / 8;

        int maxTextureSize = UserSettings.getMaxTextureSize();
        final int max = maxTextureSize != 0 ? Math.min(Math.min(maxW, maxH), maxTextureSize) : Math.min(maxW, maxH);

        // The scale only ever rises, and an input already small enough comes back unchanged. For
        // 4000×3000 with scale 1 and max 2048, the result is max(1.953, 1.465) = 1.953.
        if (width / scale > max || height / scale > max) {
            scale = Math.max(width * 1f / max, height * 1f / max);
        }

        return scale;
    }

    /**
     * In order to avoid {@link OutOfMemoryError}s, we want to make sure not to
     * have bitmaps larger than a certain magic size.
     */
    public static float maxBitmapBytes() {
        float maxBytes;

        if (canUseStorage()) {
            // The fixed budgets apply whenever canUseStorage holds. The screen-based budget below
            // is 0 until screenWidth and screenHeight are set.
            maxBytes = hasLargeMemory() ? 1.65888E07F : 1.24416E07F;
        } else {
            if (isAtLeast720p()) {
                maxBytes = hasLargeMemory() ? 1.29024E07F : 9.216E06F;
            } else {
                // For a 480×800 screen this gives 6,144,000 bytes with large memory and 3,072,000
                // without. The large-memory product is computed in int and the other in float.
                maxBytes = hasLargeMemory() ? screenWidth * screenHeight * 4 * 4 : screenWidth * screenHeight * 4 * 2.0F;
            }
        }

        return maxBytes;
    }
    
    /**
     * Scale a bitmap so that it fits the given rect provided, losing aspect
     * ratio.
     */
    public static Bitmap scaleToRect(RectF rect, Bitmap bitmap) {

        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();

        float newW = rect.width();
        float newH = rect.height();

        Matrix mat = new Matrix();
        // The axes are scaled independently: 200×100 into a 100×100 rect gives factors 0.5 and 1,
        // so the shape is stretched.
        mat.postScale(newW / bitmapW, newH / bitmapH);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmapW, bitmapH, mat, true);
    }

    public static ArrayList<Bitmap> loadBitmaps(ArrayList<BitmapBean> list) {
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        Resources resources = AppContext.getContext().getResources();
        try {
            int size = list.size();
            ArrayList<Bitmap> result = new ArrayList<Bitmap>(size);
            for (int i = 0; i < size; i++) {
                BitmapBean orientedUri = list.get(i);
                Bitmap bitmap;

                String uriString = orientedUri.uri.toString();
                if (uriString.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                    BitmapFactory.Options outOpt = new BitmapFactory.Options();
                    outOpt.inJustDecodeBounds = true;
                    InputStream inputStream0 = resolver.openInputStream(orientedUri.uri);
                    // A bounds-only decode reads the stream but produces no pixels. The stream is
                    // spent afterwards, which is why a second one is opened for the real decode.
                    BitmapFactory.decodeStream(inputStream0, null, outOpt);
                    int width;
                    int height;

                    // For a quarter turn the sides are swapped so the limit is computed for the
                    // image as it will be shown. Only exactly 90 and 270 swap; other values such
                    // as -90 are still rotated below but sized unswapped.
                    if (orientedUri.degree == 90 || orientedUri.degree == 270) {
                        width = outOpt.outHeight;
                        height = outOpt.outWidth;
                    } else {
                        width = outOpt.outWidth;
                        height = outOpt.outHeight;
                    }

                    // The same options object is reused for the real decode. The limit below
                    // passes height × size, so each of the size images in the list gets a share of
                    // the budget.
                    outOpt.inJustDecodeBounds = false;
                    outOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    outOpt.inPurgeable = true;
                    outOpt.inInputShareable = true;
                    outOpt.inDither = false;

                    // Calculates the maximum size we can display it at
                    float maxScaleAll = calculateMaxScale(width, height,
                            calculateSampleScale(width, height * size));

                    // Largest power of two whose square still fits the scale
                    int sampleSize = 1;
                    // Stops at the first power of two whose square reaches maxScaleAll, and the
                    // halving below steps back one, so sampling never shrinks more than the limit
                    // asks. With maxScaleAll 10 the loop ends at 4 and sampleSize becomes 2.
                    while (maxScaleAll / Math.pow(sampleSize, 2) > 1.0) {
                        sampleSize *= 2;
                    }
                    if (sampleSize != 1) {
                        sampleSize /= 2;
                    }

                    // Calculates inDensity and inTargetDensity
                    int densityRef = resources.getDisplayMetrics().densityDpi;
                    outOpt.inScaled = true;
                    // Covers the reduction that sampling left over. With 10 / 2² leaving 2.5, at
                    // 480 dpi inDensity is (int)(480 × 1.581 + 1) = 759, so each side shrinks by a
                    // further 480/759. Adding 1 before truncating keeps inDensity at or above the
                    // exact value, so the result never ends up larger than the limit.
                    outOpt.inDensity = (int) (densityRef * Math.sqrt(maxScaleAll / Math.pow(sampleSize, 2)) + 1.0);
                    outOpt.inTargetDensity = densityRef;
                    outOpt.inSampleSize = sampleSize;

                    InputStream inputStream1 = resolver.openInputStream(orientedUri.uri);
                    bitmap = BitmapFactory.decodeStream(inputStream1, null, outOpt);
                    // Any multiple of 360, including 0, leaves the bitmap unrotated.
                    if (orientedUri.degree % 360 != 0) {
                        Bitmap rotateBitmap2 = rotateBitmap2(bitmap, orientedUri.degree);
                        bitmap = rotateBitmap2;
                    }
                    if (inputStream0 != null) {
                        inputStream0.close();
                    }
                    if (inputStream1 != null) {
                        inputStream1.close();
                    }
                } else if (uriString.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
                    // Video entries are loaded by path and skip the sizing and rotation applied to
                    // images.
                    bitmap = BitmapBeanLoader.loadThumbnail(orientedUri.path, 2);
                } else {

                    BitmapFactory.Options outOpt = new BitmapFactory.Options();
                    outOpt.inJustDecodeBounds = true;
                    ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(orientedUri.uri, "r");
                    FileDescriptorStream inputStream0 = StreamOpener.open(parcelFileDescriptor.getFileDescriptor());
                    BitmapFactory.decodeStream(inputStream0, null, outOpt);
                    int width;
                    int height;

                    if (orientedUri.degree == 90 || orientedUri.degree == 270) {
                        width = outOpt.outHeight;
                        height = outOpt.outWidth;
                    } else {
                        width = outOpt.outWidth;
                        height = outOpt.outHeight;
                    }

                    outOpt.inJustDecodeBounds = false;
                    outOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    outOpt.inPurgeable = true;
                    outOpt.inInputShareable = true;
                    outOpt.inDither = false;

                    // Calculates the maximum size we can display it at
                    float maxScaleAll = calculateMaxScale(width, height,
                            calculateSampleScale(width, height * size));

                    // Largest power of two whose square still fits the scale
                    int sampleSize = 1;
                    while (maxScaleAll / Math.pow(sampleSize, 2) > 1.0) {
                        sampleSize *= 2;
                    }
                    if (sampleSize != 1) {
                        sampleSize /= 2;
                    }

                    // Calculates inDensity and inTargetDensity
                    int densityRef = resources.getDisplayMetrics().densityDpi;
                    outOpt.inScaled = true;
                    outOpt.inDensity = (int) (densityRef * Math.sqrt(maxScaleAll / Math.pow(sampleSize, 2)) + 1.0);
                    outOpt.inTargetDensity = densityRef;
                    outOpt.inSampleSize = sampleSize;

                    // A separate descriptor is opened because the bounds pass already consumed the
                    // first stream.
                    ParcelFileDescriptor parcelFileDescriptorRead = resolver.openFileDescriptor(orientedUri.uri, "r");
                    FileDescriptorStream inputStreamRead = StreamOpener.open(parcelFileDescriptorRead.getFileDescriptor());
                    bitmap = BitmapFactory.decodeStream(inputStreamRead, null, outOpt);


                    if (orientedUri.degree % 360 != 0) {
                        Bitmap rotateBitmap2 = rotateBitmap2(bitmap, orientedUri.degree);
                        bitmap = rotateBitmap2;
                    }
                    if (inputStream0 != null) {
                        inputStream0.close();
                    }
                    if (inputStreamRead != null) {
                        inputStreamRead.close();
                    }
                    if (parcelFileDescriptor != null) {
                        parcelFileDescriptor.close();
                    }
                    if (parcelFileDescriptorRead != null) {
                        parcelFileDescriptorRead.close();
                    }
                }

                result.add(bitmap);
            }
            return result;
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * Returns null on any failure. size enters the limit only for MediaStore image URIs; the other
     * branch ignores it.
     */
    public static Bitmap loadBitmap(BitmapBean orientedUri, int size) {
        Bitmap bitmap = null;
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        Resources resources = AppContext.getContext().getResources();
        try {
            String uriString = orientedUri.uri.toString();
            if (uriString.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                BitmapFactory.Options outOpt = new BitmapFactory.Options();
                outOpt.inJustDecodeBounds = true;
                InputStream inputStream0 = resolver.openInputStream(orientedUri.uri);
                BitmapFactory.decodeStream(inputStream0, null, outOpt);
                int width;
                int height;

                if (orientedUri.degree == 90 || orientedUri.degree == 270) {
                    width = outOpt.outHeight;
                    height = outOpt.outWidth;
                } else {
                    width = outOpt.outWidth;
                    height = outOpt.outHeight;
                }

                outOpt.inJustDecodeBounds = false;
                outOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                outOpt.inPurgeable = true;
                outOpt.inInputShareable = true;
                outOpt.inDither = false;

                // Calculates the maximum size we can display it at
                float maxScaleAll = calculateMaxScale(width, height,
                        calculateSampleScale(width, height * size));

                // Largest power of two whose square still fits the scale
                int sampleSize = 1;
                while (maxScaleAll / Math.pow(sampleSize, 2) > 1.0) {
                    sampleSize *= 2;
                }
                if (sampleSize != 1) {
                    sampleSize /= 2;
                }

                // Calculates inDensity and inTargetDensity
                int densityRef = resources.getDisplayMetrics().densityDpi;
                outOpt.inScaled = true;
                outOpt.inDensity = (int) (densityRef * Math.sqrt(maxScaleAll / Math.pow(sampleSize, 2)) + 1.0);
                outOpt.inTargetDensity = densityRef;
                outOpt.inSampleSize = sampleSize;

                InputStream inputStream1 = resolver.openInputStream(orientedUri.uri);

                bitmap = BitmapFactory.decodeStream(inputStream1, null, outOpt);

                if (orientedUri.degree % 360 != 0) {
                    Bitmap rotateBitmap2 = rotateBitmap2(bitmap, orientedUri.degree);
                    bitmap = rotateBitmap2;
                }
                if (inputStream0 != null) {
                    inputStream0.close();
                }
                if (inputStream1 != null) {
                    inputStream1.close();
                }

            } else {
                BitmapFactory.Options outOpt = new BitmapFactory.Options();
                outOpt.inJustDecodeBounds = true;
                ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(orientedUri.uri, "r");
                FileDescriptorStream inputStream0 = StreamOpener.open(parcelFileDescriptor.getFileDescriptor());
                BitmapFactory.decodeStream(inputStream0, null, outOpt);
                int width;
                int height;
                if (orientedUri.degree == 90 || orientedUri.degree == 270) {
                    width = outOpt.outHeight;
                    height = outOpt.outWidth;
                } else {
                    width = outOpt.outWidth;
                    height = outOpt.outHeight;
                }
                // Unlike the MediaStore branch, this limit is computed without size.
                outOpt.inJustDecodeBounds = false;
                outOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                outOpt.inPurgeable = true;
                outOpt.inInputShareable = true;
                outOpt.inDither = false;
                // Calculates the maximum size we can display it at
                float maxScaleAll = calculateMaxScale(width, height,
                        calculateSampleScale(width, height));
                // Largest power of two whose square still fits the scale
                int sampleSize = 1;
                while (maxScaleAll / Math.pow(sampleSize, 2) > 1.0) {
                    sampleSize *= 2;
                }
                if (sampleSize != 1) {
                    sampleSize /= 2;
                }
                int densityRef = resources.getDisplayMetrics().densityDpi;
                outOpt.inScaled = true;
                outOpt.inDensity = (int) (densityRef * Math.sqrt(maxScaleAll / Math.pow(sampleSize, 2)) + 1.0);
                outOpt.inTargetDensity = densityRef;
                outOpt.inSampleSize = sampleSize;
                ParcelFileDescriptor parcelFileDescriptor1 = resolver.openFileDescriptor(orientedUri.uri, "r");
                FileDescriptorStream inputStream1 = StreamOpener.open(parcelFileDescriptor1.getFileDescriptor());
                bitmap = BitmapFactory.decodeStream(inputStream1, null, outOpt);
                if (orientedUri.degree % 360 != 0) {
                    Bitmap rotateBitmap2 = rotateBitmap2(bitmap, orientedUri.degree);
                    bitmap = rotateBitmap2;
                }
                if (inputStream0 != null) {
                    inputStream0.close();
                }
                if (inputStream1 != null) {
                    inputStream1.close();
                }
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
                if (parcelFileDescriptor1 != null) {
                    parcelFileDescriptor1.close();
                }
            }
            return bitmap;
        } catch (Throwable e) {
            bitmap = null;
        }
        return bitmap;
    }


}
