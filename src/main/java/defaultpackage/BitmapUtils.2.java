package defaultpackage;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.ThumbnailBean;
import java.io.InputStream;

public class BitmapUtils {
    private static final String logTag = "BitmapUtils";
    public static int screenWidth;
    public static int screenHeight;
    private static int displayDensity;
    private static int errorCount;

    /**
     * Decodes in two passes: a bounds-only pass for the size, then a real decode shrunk by a
     * power-of-two sample size plus a density ratio. The result is rotated by bean.degree and
     * cropped to even sides. The bean's uri must be openable more than once.
     */
    public static Bitmap decodeBitmap(BitmapBean bitmapBean, boolean scaleforsameBean) {
        if (bitmapBean == null) {
            return null;
        }
        ContentResolver contentResolver = AppContext.getContext().getContentResolver();
        Resources resources = AppContext.getContext().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        InputStream boundsStream = null;
        InputStream decodeStream = null;
        InputStream retryStream = null;
        Bitmap bitmap = null;
        try {
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeStream returns null and only fills outWidth and
            // outHeight. It also consumes this stream, so the real decode opens a new one.
            boundsStream = contentResolver.openInputStream(bitmapBean.uri);
            bitmap = BitmapFactory.decodeStream(boundsStream, null, options);
            int width;
            int height;
            // Sides are swapped for 90 and 270 so the scale is worked out on the upright image.
            if (bitmapBean.degree == 90 || bitmapBean.degree == 270) {
                width = options.outHeight;
                height = options.outWidth;
            } else {
                width = options.outWidth;
                height = options.outHeight;
            }
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inDither = false;
            float scale = scaleforsameBean ? computeScaleFactor(width, height) : calculateSampleScale(width, height);
            double maxScale = calculateMaxScale(width, height, scale);
            int inSampleSize = 1;
            // maxScale is an area ratio. For maxScale 10 the loop stops at 4 (10/16 <= 1) and the
            // halving gives 2, the largest power of two that still leaves the image at least the
            // target area.
            while (maxScale / Math.pow(inSampleSize, 2.0) > 1.0) {
                inSampleSize *= 2;
            }
            if (inSampleSize != 1) {
                inSampleSize /= 2;
            }
            sampleSize = inSampleSize;
            int densityDpi = resources.getDisplayMetrics().densityDpi;
            options.inScaled = true;
            double sqrt = Math.sqrt(maxScale / Math.pow(inSampleSize, 2.0));
            // The leftover area ratio becomes a density ratio. With densityDpi 480 and sqrt(10/4)
            // = 1.58, inDensity is 759, so the decoder scales the sampled image by 480/759.
            // Overall that is about 1/3.16 = 1/sqrt(10) per side. A maxScale below 1 makes
            // inDensity smaller than the target, which scales up.
            options.inDensity = (int) ((double) densityDpi * sqrt + 0.5);
            options.inTargetDensity = densityDpi;
            // Equal densities make the decoder skip the scaling pass, so a near-1 ratio does not
            // cost a resample.
            if (Math.abs(options.inDensity - options.inTargetDensity) < 2) {
                options.inDensity = options.inTargetDensity;
            }
            options.inSampleSize = inSampleSize;
            decodeStream = contentResolver.openInputStream(bitmapBean.uri);
            bitmap = BitmapFactory.decodeStream(decodeStream, null, options);
            bitmap = rotateAndFitBitmap(bitmap, bitmapBean.degree);
            bitmap = cropToEven(bitmap);
        } catch (Throwable error) {
            // retry once with a doubled sample size, typically after running out of memory
            System.gc();
            error.printStackTrace();
            // sampleSize is still 1 if the first attempt failed before it was set, so the retry
            // then decodes at 2. The retry reuses every other option from the first attempt.
            options.inSampleSize = sampleSize * 2;
            try {
                retryStream = contentResolver.openInputStream(bitmapBean.uri);
                bitmap = BitmapFactory.decodeStream(retryStream, null, options);
                bitmap = rotateAndFitBitmap(bitmap, bitmapBean.degree);
                bitmap = cropToEven(bitmap);
            } catch (Throwable retryError) {
                System.gc();
                retryError.printStackTrace();
            }
        } finally {
            // Close failures are swallowed so they never replace the returned bitmap.
            try {
                if (boundsStream != null) {
                    boundsStream.close();
                }
                if (decodeStream != null) {
                    decodeStream.close();
                }
                if (retryStream != null) {
                    retryStream.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return bitmap;
    }

    /**
     * Same steps as decodeBitmap, with the uri and degree passed in directly.
     */
    public static Bitmap decodeBitmapFromUri(Uri uri, int degree, boolean scaleforsameBean) {
        if (uri == null) {
            return null;
        }
        ContentResolver contentResolver = AppContext.getContext().getContentResolver();
        Resources resources = AppContext.getContext().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        InputStream boundsStream = null;
        InputStream decodeStream = null;
        InputStream retryStream = null;
        Bitmap bitmap = null;
        try {
            options.inJustDecodeBounds = true;
            boundsStream = contentResolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(boundsStream, null, options);
            int width;
            int height;
            if (degree != 90 && degree != 270) {
                width = options.outWidth;
                height = options.outHeight;
            } else {
                width = options.outHeight;
                height = options.outWidth;
            }
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inDither = false;
            float scale = scaleforsameBean ? computeScaleFactor(width, height) : calculateSampleScale(width, height);
            double maxScale = calculateMaxScale(width, height, scale);
            int inSampleSize = 1;
            while (maxScale / Math.pow(inSampleSize, 2.0) > 1.0) {
                inSampleSize *= 2;
            }
            if (inSampleSize != 1) {
                inSampleSize /= 2;
            }
            sampleSize = inSampleSize;
            int densityDpi = resources.getDisplayMetrics().densityDpi;
            options.inScaled = true;
            double sqrt = Math.sqrt(maxScale / Math.pow(inSampleSize, 2.0));
            options.inDensity = (int) ((double) densityDpi * sqrt + 0.5);
            options.inTargetDensity = densityDpi;
            if (Math.abs(options.inDensity - options.inTargetDensity) < 2) {
                options.inDensity = options.inTargetDensity;
            }
            options.inSampleSize = inSampleSize;
            decodeStream = contentResolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(decodeStream, null, options);
            bitmap = rotateAndFitBitmap(bitmap, degree);
            bitmap = cropToEven(bitmap);
        } catch (Throwable error) {
            // retry once with a doubled sample size, typically after running out of memory
            System.gc();
            error.printStackTrace();
            options.inSampleSize = sampleSize * 2;
            try {
                retryStream = contentResolver.openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(retryStream, null, options);
                bitmap = rotateAndFitBitmap(bitmap, degree);
                bitmap = cropToEven(bitmap);
            } catch (Throwable retryError) {
                System.gc();
                retryError.printStackTrace();
            }
        } finally {
            try {
                if (boundsStream != null) {
                    boundsStream.close();
                }
                if (decodeStream != null) {
                    decodeStream.close();
                }
                if (retryStream != null) {
                    retryStream.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return bitmap;
    }

    /**
     * Crops from the top-left corner to the sides given by GifEncoder2.toEven. A null bitmap
     * throws here, which inside the decode methods sends control to their catch.
     */
    private static Bitmap cropToEven(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width % 2 == 0 && height % 2 == 0) {
            return bitmap;
        }
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, GifEncoder2.toEven(width), GifEncoder2.toEven(height));
        // createBitmap may return the source itself. Recycling it then would return a dead bitmap.
        if (createBitmap != bitmap) {
            bitmap.recycle();
        }
        return createBitmap;
    }

    /**
     * rotateAndScale already catches its own failures, so this returns null rather than throwing.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float f) {
        if (bitmap == null) {
            return null;
        }
        Bitmap bitmap2;
        try {
            bitmap2 = rotateAndScale(bitmap, f, 1.0f);
        } catch (Throwable th) {
            System.gc();
            th.printStackTrace();
            bitmap2 = null;
        }
        return bitmap2;
    }

    public static BitmapBean toBitmapBean(ThumbnailBean thumbnailBean) {
        if (thumbnailBean == null) {
            return null;
        }
        BitmapBean bitmapBean = new BitmapBean();
        bitmapBean.date = thumbnailBean.getDateAdded();
        bitmapBean.degree = thumbnailBean.getDegree();
        bitmapBean.duration = thumbnailBean.getTimestamp();
        bitmapBean.path = thumbnailBean.getPath();
        bitmapBean.type = thumbnailBean.getHeight();
        bitmapBean.uri = thumbnailBean.getUri();
        return bitmapBean;
    }

    public static Bitmap loadBitmap(BitmapBean bitmapBean) {
        return decodeBitmap(bitmapBean, false);
    }

    // picks a power-of-two sample size so that the ARGB_8888 bitmap fits a share of the memory budget
    public static int calculateMemorySampleSize(int sourceWidth, int sourceHeight, boolean cloudy) {
        int requiredSize = sourceWidth * sourceHeight * 4;
        int divisor;
        int lowDivisor;
        if (cloudy) {
            divisor = 15;
            lowDivisor = 60;
        } else {
            divisor = 18;
            lowDivisor = 72;
        }
        // errorCount must be nonzero; integer division by 0 throws ArithmeticException.
        int total = errorCount / divisor;
        int sampleSize = 1;
        if (requiredSize > total) {
            // ratio is sqrt(4 * requiredSize * divisor / errorCount), rounded. At twice the share
            // it is sqrt(8) + 0.5, giving 3, and the loop gives 4. Over the share the result is
            // never below 2.
            int ratio = (int) ((float) Math.sqrt(requiredSize * 1.0F / errorCount * divisor * 4.0F) + 0.5F);
            double power = 2.0;
            int exponent = 1;
            // smallest power of 2 that is not below the ratio
            for (; ratio > power; power = Math.pow(2.0, exponent)) {
                exponent++;
            }
            sampleSize = (int) power;
        } else if (requiredSize >= errorCount / lowDivisor) {
            sampleSize = 2;
        }
        return sampleSize;
    }

    /**
     * Returns the largest power of two that keeps the sampled image bigger than the source fitted
     * to the screen. For 4000x3000 on 1080x1920 the fit is 1080x810. 48000000/16 is not over
     * 3499200, so the loop stops at 4 and 2 is returned.
     */
    public static int calculateSampleSize(int sourceWidth, int sourceHeight) {
        float width = sourceWidth;
        float height = sourceHeight;
        int sampledWidth;
        int sampledHeight;
        if (width * 1.0F / height >= screenWidth * 1.0F / screenHeight) {
            // image source is wider than the display, fit to the display width
            sampledWidth = screenWidth;
            sampledHeight = (int) (screenWidth * sourceHeight * 1.0F / width + 0.5F);
        } else {
            // image source is taller than the display, fit to the display height
            sampledHeight = screenHeight;
            sampledWidth = (int) (screenHeight * sourceWidth * 1.0F / height + 0.5F);
        }
        int requiredSize = sourceWidth * sourceHeight * 4;
        int total = sampledWidth * sampledHeight * 4;
        int sampleSize;
        // figure out subsample in powers of 2: 2, 4, 8, 16, 32, 64...
        for (sampleSize = 1; requiredSize / (sampleSize * sampleSize) > total; sampleSize *= 2) {
        }
        return sampleSize != 1 ? sampleSize / 2 : sampleSize;
    }

    /**
     * On any failure the input is returned unchanged, not null.
     */
    public static Bitmap upscaleBitmap(Bitmap bmp) {
        try {
            int bw = bmp.getWidth();
            int bh = bmp.getHeight();
            // only upscale when the source is smaller than the display
            if (bw < screenWidth && bh < displayDensity) {
                // blow up size to fit the display, maintaining aspect ratio
                float sw = screenWidth; // start with width
                float sh = (float) bh / (float) bw * sw; // keep aspect ratio
                if (sh > screenHeight) { // too tall for the display
                    sh = screenHeight;
                    sw = (float) bw / (float) bh * sh; // and then fix width
                }
                Matrix matrix = new Matrix();
                matrix.setScale(sw / bw, sh / bh);
                Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bw, bh, matrix, true);
                // remove old bmp to preserve memory
                if (bmp != newBmp) {
                    bmp.recycle();
                }
                return newBmp;
            }
            return bmp;
        } catch (Throwable t) {
            t.printStackTrace();
            System.gc();
            return bmp;
        }
    }

    /**
     * Returns null on any failure, including a null bmp. A successfully returned new bitmap
     * replaces bmp, which is then recycled.
     */
    public static Bitmap rotateAndFitBitmap(Bitmap bmp, float rotation) {
        try {
            int bw = bmp.getWidth();
            int bh = bmp.getHeight();
            Matrix matrix = new Matrix();
            // only rotate if degree isn't a multiple of 360
            if (rotation % 360.0f != 0.0f) {
                // createBitmap moves the rotated bounds back to the origin, so the pivot does not
                // shift the output.
                matrix.postRotate(rotation, 0.5f, 0.5f);
            }
            int bwr;
            int bhr;
            // Only exact 90 and 270 swap the sides; -90 or 450 are treated as unrotated for
            // fitting.
            if (rotation != 90.0f && rotation != 270.0f) {
                bwr = bw;
                bhr = bh;
            } else {
                bhr = bw;
                bwr = bh;
            }
            // only upscale when the rotated source is smaller than the display
            if (bwr < screenWidth && bhr < displayDensity) {
                float sw = screenWidth; // start with width
                float sh = (float) bhr / (float) bwr * sw; // keep aspect ratio
                if (sh > displayDensity) {
                    sh = displayDensity;
                    sw = (float) bwr / (float) bhr * sh; // and then fix width
                }
                matrix.postScale(sw / bwr, sh / bhr);
            }
            Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bw, bh, matrix, true);
            if (newBmp != bmp) {
                bmp.recycle();
            }
            return newBmp;
        } catch (Throwable t) {
            System.gc();
            t.printStackTrace();
            return null;
        }
    }

    /**
     * bmp is recycled whenever a new bitmap comes back, so callers must use only the returned one.
     * On failure bmp is left as it was and null is returned.
     */
    public static Bitmap rotateAndScale(Bitmap bmp, float rotation, float scale) {
        try {
            int bw = bmp.getWidth();
            int bh = bmp.getHeight();
            Matrix matrix = new Matrix();
            if (rotation % 360.0f != 0.0f) {
                matrix.postRotate(rotation, 0.5f, 0.5f);
            }
            matrix.postScale(scale, scale);
            Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bw, bh, matrix, true);
            if (newBmp != bmp) {
                bmp.recycle();
            }
            return newBmp;
        } catch (Throwable t) {
            System.gc();
            t.printStackTrace();
            return null;
        }
    }

    public static Bitmap rotateBitmap2(Bitmap bmp, float rotation) {
        try {
            int bw = bmp.getWidth();
            int bh = bmp.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation, 0.5f, 0.5f);
            Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bw, bh, matrix, true);
            if (newBmp != bmp) {
                bmp.recycle();
            }
            return newBmp;
        } catch (Throwable t) {
            System.gc();
            t.printStackTrace();
            return null;
        }
    }
}
