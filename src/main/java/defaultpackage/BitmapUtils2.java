/*
 * Crops, decodes, encodes, saves and annotates Android bitmaps through static helpers that share
 * no state beyond a log tag. Each crop method computes a window with one of the Rect helpers and
 * cuts it out with Bitmap.createBitmap. It recycles the source only when a new bitmap comes back,
 * so callers must keep only the returned reference. Both byte decoders run a bounds-only pass
 * first and size the real decode from those bounds. The watermark helpers scale the mark by the
 * square root of the target area over a fixed constant and place it in the bottom-right corner,
 * while the text overlay picks its corner from a rotation in degrees.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;

import com.melbera.camera.ui.image.watermark.Watermark;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils2 {
    /**
     * Log tag for the Logger.error calls in the catch blocks below; the other methods print stack
     * traces instead.
     */
    private static final String TAG = "hOY";

    /**
     * Cuts the centered window of the given width/height ratio. For example, 4000x3000 with aspect
     * 1.0 gives srcAspect 1.33, so 500 px come off each side and the window is x 500..3500, y
     * 0..3000.
     */
    public static Bitmap cropToAspect(Bitmap src, float aspect) {
        if (src == null) {
            return null;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        Rect rect = centerRectToAspect(new Rect(0, 0, srcWidth, srcHeight), aspect);
        // A window covering the whole bitmap returns src itself, not recycled, so callers can tell
        // the two outcomes apart by identity.
        if (rect.width() == srcWidth && rect.height() == srcHeight) {
            return src;
        }
        Bitmap dst = Bitmap.createBitmap(src, rect.left, rect.top, rect.width(), rect.height());
        // The input is recycled only after a new bitmap exists; from here on the caller's original
        // reference must not be drawn.
        if (dst != null) {
            src.recycle();
            src = dst;
        }
        return src;
    }

    /**
     * shiftDp is passed on as rectToAspectScaled's shiftPx, so the window is anchored at the top
     * or left edge plus an offset, not centered.
     */
    public static Bitmap cropToAspectShifted(Bitmap src, float aspect, int shiftDp) {
        if (src == null) {
            return null;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        Rect rect = rectToAspectScaled(new Rect(0, 0, srcWidth, srcHeight), aspect, shiftDp);
        if (rect.width() == srcWidth && rect.height() == srcHeight) {
            return src;
        }
        Bitmap dst = Bitmap.createBitmap(src, rect.left, rect.top, rect.width(), rect.height());
        if (dst != null) {
            src.recycle();
            src = dst;
        }
        return src;
    }

    /**
     * The window comes from rectToAspectRotated, where rotate only chooses the anchoring edge; the
     * pixels themselves are not rotated.
     */
    public static Bitmap cropToAspectRotated(Bitmap src, float aspect, int shiftDp, int rotate, int screenDensity) {
        if (src == null) {
            return null;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        Rect rect = rectToAspectRotated(new Rect(0, 0, srcWidth, srcHeight), aspect, shiftDp, rotate, screenDensity);
        if (rect.width() == srcWidth && rect.height() == srcHeight) {
            return src;
        }
        Bitmap dst = Bitmap.createBitmap(src, rect.left, rect.top, rect.width(), rect.height());
        if (dst != null) {
            src.recycle();
            src = dst;
        }
        return src;
    }

    /**
     * Returns a trimmed copy; the input Rect is not changed. aspect is width divided by height.
     * For a 3000x4000 rect and aspect 1.0, srcAspect is 0.75, so 500 px come off both top and
     * bottom.
     */
    public static Rect centerRectToAspect(Rect rect, float aspect) {
        if (rect == null) {
            return null;
        }

        float srcWidth = rect.width();
        float srcHeight = rect.height();
        float srcAspect = srcWidth / srcHeight;

        // The comparison is exact float equality, so a ratio that differs only by rounding still
        // goes through trimming, where delta may truncate to 0.
        if (srcAspect == aspect) {
            return rect;
        }

        if (srcAspect < aspect) {
            // The target height is width/aspect, and half the excess goes from each end. The (int)
            // cast truncates, so an odd excess leaves the result one pixel taller than exact.
            int delta = (int) ((srcHeight - (srcWidth / aspect)) / 2.0f);

            return new Rect(rect.left, rect.top + delta, rect.right, rect.bottom - delta);
        } else {
            int delta = (int) ((srcWidth - (srcHeight * aspect)) / 2.0f);

            return new Rect(rect.left + delta, rect.top, rect.right - delta, rect.bottom);
        }
    }

    /**
     * Same as centerRectToAspect, but in the tall-source branch the centered window is moved down
     * by shiftDp pixels; the wide-source branch ignores shiftDp. With 1000x2000, aspect 1 and
     * shift 100, delta is 500 and the window is y 600..1600. Nothing clamps the result, so a shift
     * larger than delta puts its bottom below rect.bottom.
     */
    public static Rect rectToAspectShifted(Rect rect, float aspect, int shiftDp) {
        if (rect == null) {
            return null;
        }

        float srcWidth = rect.width();
        float srcHeight = rect.height();
        float srcAspect = srcWidth / srcHeight;

        if (srcAspect == aspect) {
            return rect;
        }

        if (srcAspect < aspect) {
            int delta = (int) ((srcHeight - (srcWidth / aspect)) / 2.0f);

            return new Rect(rect.left, rect.top + delta + shiftDp, rect.right, rect.bottom - delta + shiftDp);
        } else {
            int delta = (int) ((srcWidth - (srcHeight * aspect)) / 2.0f);

            return new Rect(rect.left + delta, rect.top, rect.right - delta, rect.bottom);
        }
    }

    /**
     * Keeps the full target size but anchors the window at the top (tall source) or left (wide
     * source) edge, then moves it along by a fraction shiftPx/density of the source side.
     */
    public static Rect rectToAspectScaled(Rect rect, float aspect, int shiftPx) {
        if (rect == null) {
            return null;
        }
        float srcWidth = rect.width();
        float srcHeight = rect.height();
        float srcAspect = srcWidth / srcHeight;
        if (srcAspect == aspect) {
            return rect;
        }
        // The density only scales the offset; it is read here, after the equal-aspect early
        // return, and used by both branches.
        float density = DeviceUtils.getDensity(AppContext.getContext());
        if (srcAspect < aspect) {
            // Example: 1000x2000, aspect 1, shiftPx 1 and density 2.0 give delta 2000*1/2 = 1000.
            // With deltaHeight also 1000, the window is y 1000..2000; with shiftPx 0 it is y
            // 0..1000.
            int delta = (int) ((srcHeight * shiftPx) / density);
            // The full excess, not half, comes off the bottom, so the height stays width/aspect
            // while the top moves by delta.
            int deltaHeight = (int) (srcHeight - (srcWidth / aspect));
            return new Rect(rect.left, rect.top + delta, rect.right, rect.bottom - deltaHeight + delta);
        } else {
            int delta = (int) ((srcWidth * shiftPx) / density);
            // In this branch deltaHeight holds the width excess; it is taken off the right end
            // while left moves by delta.
            int deltaHeight = (int) (srcWidth - (srcHeight * aspect));
            return new Rect(rect.left + delta, rect.top, rect.right - deltaHeight + delta, rect.bottom);
        }
    }

    /**
     * Like rectToAspectScaled, but density is a caller-supplied int and rotate picks the anchor
     * edge. Tall sources anchor at the top, except 180, which anchors at the bottom. Wide sources
     * anchor at the left, except 90, which anchors at the right. Every other rotate value, 270
     * included, uses the default edge.
     */
    public static Rect rectToAspectRotated(Rect rect, float aspect, int shiftPx, int rotate, int density) {
        if (rect == null) {
            return null;
        }

        float srcWidth = rect.width();
        float srcHeight = rect.height();
        float srcAspect = srcWidth / srcHeight;

        if (srcAspect == aspect) {
            return rect;
        }

        if (srcAspect < aspect) {
            // Mirrors the default: the window sits against the bottom edge and delta moves it up.
            // For 1000x2000, aspect 1 and shift 0 it is y 1000..2000.
            if (rotate == 180) {
                int delta = (int) ((srcHeight * shiftPx) / density);

                int deltaHeight = (int) (srcHeight - (srcWidth / aspect));
                return new Rect(rect.left, rect.top + deltaHeight - delta, rect.right, rect.bottom - delta);
            } else {
                int delta = (int) ((srcHeight * shiftPx) / density);

                int deltaHeight = (int) (srcHeight - (srcWidth / aspect));
                return new Rect(rect.left, rect.top + delta, rect.right, rect.bottom - deltaHeight + delta);
            }
        } else {

            // Against the right edge, moved left by delta; with zero shift a 2000x1000 source at
            // aspect 1 gives x 1000..2000.
            if (rotate == 90) {
                int delta = (int) ((srcWidth * shiftPx) / density);

                int deltaWidth = (int) (srcWidth - (srcHeight * aspect));
                return new Rect(rect.left + deltaWidth - delta, rect.top, rect.right - delta, rect.bottom);
            } else {

                int delta = (int) ((srcWidth * shiftPx) / density);

                int deltaWidth = (int) (srcWidth - (srcHeight * aspect));
                return new Rect(rect.left + delta, rect.top, rect.right - deltaWidth + delta, rect.bottom);
            }
        }
    }


    /**
     * Decodes bytes with the pixel count cut by the factor from BitmapUtils.calculateMaxScale. A
     * power-of-two sample does the coarse cut and density scaling does the rest. Returns null for
     * unreadable bounds or on any Throwable, including OutOfMemoryError.
     */
    public static Bitmap decodeDownsampled(byte[] bytes) {
        Bitmap decodedTmp = null;
        try {
            BitmapFactory.Options optionsTmp = new BitmapFactory.Options();
            optionsTmp.inSampleSize = 1;
            optionsTmp.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass allocates no pixels and only fills outWidth
            // and outHeight, which the sizing below needs.
            BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, optionsTmp);
            if (optionsTmp.mCancel || optionsTmp.outWidth <= 0 || optionsTmp.outHeight <= 0) {
                return decodedTmp;
            }
            float scale = BitmapUtils.calculateSampleScale(optionsTmp.outWidth, optionsTmp.outHeight);
            float targetSize = BitmapUtils.calculateMaxScale(optionsTmp.outWidth, optionsTmp.outHeight, scale);
            int newSampleSize = 1;
            double floorSizeTmp = Math.pow(newSampleSize, 2.0d);
            // Finds the smallest power of two s with s*s >= targetSize. For targetSize 10 the loop
            // runs s = 1, 2, 4 and stops because 10/16 <= 1. A targetSize of 1 or less skips the
            // loop.
            while (((double) targetSize) / floorSizeTmp > 1.0d) {
                newSampleSize *= 2;
                floorSizeTmp = Math.pow(newSampleSize, 2.0d);
            }
            // Halving gives the largest power of two whose square is below targetSize (4 becomes 2
            // in the example), so the sample never cuts more than asked and density scaling covers
            // the rest.
            if (newSampleSize != 1) {
                newSampleSize /= 2;
            }
            int densityTarget = AppContext.getContext().getResources().getDisplayMetrics().densityDpi;
            // The decoder applies inDensity and inTargetDensity only while inScaled is true.
            optionsTmp.inScaled = true;
            double targetDensityTmp = (double) densityTarget;
            // The remaining linear factor after sampling: sqrt(10/4) is about 1.58 in the example.
            // Together with s = 2 that is about 3.16 per side, close to sqrt(10), which cuts the
            // pixel count about tenfold. A factor below 1 makes inDensity smaller than
            // inTargetDensity, so the decode enlarges.
            double densityFactorTmp = Math.sqrt(((double) targetSize) / Math.pow(newSampleSize, 2.0d));
            // Adding 1 before truncating keeps inDensity above the exact product, so each decoded
            // side is at most the exact target. For example, 440 dpi times 1.58 gives 696.
            optionsTmp.inDensity = (int) ((targetDensityTmp * densityFactorTmp) + 1.0d);
            optionsTmp.inTargetDensity = densityTarget;
            optionsTmp.inSampleSize = newSampleSize;
            optionsTmp.inJustDecodeBounds = false;
            optionsTmp.inDither = false;
            // A mutable result can back a Canvas directly.
            optionsTmp.inMutable = true;
            optionsTmp.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, optionsTmp);
        } catch (Throwable tr) {
            Logger.error(TAG, "", tr);
            return decodedTmp;
        }
    }

    /**
     * Decodes with a sample size from BitmapUtils.calculateSampleSize. The pixels themselves are not
     * rotated here. Returns null for unreadable bounds or on any Throwable.
     */
    public static Bitmap decodeBytesRotated(byte[] bytes, int rotateInBytes) {
        Bitmap decodedTmp = null;
        try {

            BitmapFactory.Options optionsTmp = new BitmapFactory.Options();
            optionsTmp.inSampleSize = 1;
            optionsTmp.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, optionsTmp);
            if (optionsTmp.mCancel || optionsTmp.outWidth <= 0 || optionsTmp.outHeight <= 0) {
                return decodedTmp;
            }
            int boundWidthTmp = optionsTmp.outWidth;
            int boundHeightTmp = optionsTmp.outHeight;
            // Only 90 and 270 swap the bounds passed to calculateSampleSize; every other value uses the
            // stored width and height.
            if (rotateInBytes == 90 || rotateInBytes == 270) {
                boundHeightTmp = optionsTmp.outWidth;
                boundWidthTmp = optionsTmp.outHeight;
            }
            // Passing the swapped bounds lets the sample size be judged on the upright dimensions
            // of a 90- or 270-degree image.
            optionsTmp.inSampleSize = BitmapUtils.calculateSampleSize(boundWidthTmp, boundHeightTmp);
            optionsTmp.inJustDecodeBounds = false;
            optionsTmp.inDither = false;
            optionsTmp.inMutable = true;
            optionsTmp.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, optionsTmp);
        } catch (Throwable te) {
            Logger.error(TAG, "", te);
            return decodedTmp;
        }
    }


    /**
     * Always encodes JPEG at quality 100. With bitmapRecycle true the bitmap is freed right after
     * compress, once its bytes are in the stream, so the caller must not use it afterwards.
     * Closing a ByteArrayOutputStream has no effect, so the catch is not reached by close.
     */
    public static byte[] compressToJpegBytes(Bitmap bitmap, boolean bitmapRecycle) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        if (bitmapRecycle) {
            bitmap.recycle();
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return byteArray;
    }

    /**
     * Same as compressToJpegBytes, but quality is passed straight to Bitmap.compress, which takes
     * 0 to 100.
     */
    public static byte[] compressToJpegBytesQuality(Bitmap bm, int quality, boolean bitmapRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        if (bitmapRecycle) {
            bm.recycle();
        }
        byte b[] = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }


    /**
     * Gives the rect that drawWatermark would fill, but offset by rect.left and rect.top. When the
     * area is four times the constant (3600x1620, for example), scale is 2, so a 200x80 mark
     * becomes 400x160 and a TYPE_NORMAL mark sits 80 px in from the right and bottom.
     */
    public static RectF computeWatermarkRect(Context context, RectF rect, Watermark watermark) {
        float scale = (float) Math.sqrt((rect.width() * rect.height()) / 1458000.0f);
        float scaledHeight = watermark.getHeight() * scale;
        float scaledWidth = watermark.getWidth() * scale;
        // TYPE_NORMAL watermarks are inset from the bottom-right corner
        float marginRight = 0.0f;
        float marginBottom;
        if (watermark.getType() == Watermark.TYPE_NORMAL) {
            marginRight = scale * 40.0f;
            marginBottom = marginRight;
        } else {
            marginBottom = 0.0f;
        }
        return new RectF(
                rect.left + rect.width() - scaledWidth - marginRight,
                rect.top + rect.height() - scaledHeight - marginBottom,
                rect.left + rect.width() - marginRight,
                rect.top + rect.height() - marginBottom);
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of srcBitmap, with the source at the origin and the
     * mark scaled into the bottom-right corner. Returns null if renderWatermark gives null or if
     * creating the bitmap throws. Neither srcBitmap nor the rendered mark is recycled here.
     */
    public static Bitmap drawWatermark(Context context, Bitmap srcBitmap, WatermarkManager watermarkManager) {
        Bitmap dst = null;
        Watermark selectedWatermark = watermarkManager.getSelectedWatermark();
        try {
            Bitmap watermarkBitmap = watermarkManager.renderWatermark(selectedWatermark);
            if (watermarkBitmap != null) {
                dst = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(dst);
                canvas.drawColor(Color.TRANSPARENT);
                Paint paint = new Paint();
                // These flags smooth the scaled watermark.
                paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                // On a fresh canvas over dst the clip bounds are the whole bitmap, so the scale
                // follows the output area.
                Rect clip = canvas.getClipBounds();
                float scale = (float) Math.sqrt((clip.width() * clip.height()) / 1458000.0f);
                float scaledHeight = selectedWatermark.getHeight() * scale;
                float scaledWidth = selectedWatermark.getWidth() * scale;
                float marginRight;
                float marginBottom;
                if (selectedWatermark.getType() == Watermark.TYPE_NORMAL) {
                    marginRight = 40.0f * scale;
                    marginBottom = marginRight;
                } else {
                    marginRight = 0.0f;
                    marginBottom = 0.0f;
                }
                RectF dstRect = new RectF(
                        clip.width() - scaledWidth - marginRight,
                        clip.height() - scaledHeight - marginBottom,
                        clip.width() - marginRight,
                        clip.height() - marginBottom);
                // The source is drawn first so the mark lands on top of it.
                canvas.drawBitmap(srcBitmap, 0.0f, 0.0f, paint);
                canvas.drawBitmap(watermarkBitmap, null, dstRect, paint);
            }
        } catch (Throwable te) {
            Logger.error(TAG, "", te);
        }
        return dst;
    }

    /**
     * Draws the mark onto the caller's canvas and returns null on every path. The rendered mark
     * bitmap is freed in the finally block, so each call renders anew.
     */
    public static Bitmap drawWatermarkOnCanvas(Context context, Canvas canvas, WatermarkManager watermarkManager) {
        Watermark selectedWatermark = watermarkManager.getSelectedWatermark();
        Bitmap watermarkBitmap = null;
        try {
            watermarkBitmap = watermarkManager.renderWatermark(selectedWatermark);
            if (watermarkBitmap != null) {
                Paint paint = new Paint();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                // Only the clip's width and height are used; the rect is laid out from the canvas
                // origin, not from clip.left or clip.top.
                Rect clip = canvas.getClipBounds();
                float scale = (float) Math.sqrt((clip.width() * clip.height()) / 1458000.0f);
                float scaledHeight = selectedWatermark.getHeight() * scale;
                float scaledWidth = selectedWatermark.getWidth() * scale;
                float marginRight = 0.0f;
                float marginBottom;
                if (selectedWatermark.getType() == Watermark.TYPE_NORMAL) {
                    marginRight = scale * 40.0f;
                    marginBottom = marginRight;
                } else {
                    marginBottom = 0.0f;
                }
                canvas.drawBitmap(watermarkBitmap, null, new RectF(
                        clip.width() - scaledWidth - marginRight,
                        clip.height() - scaledHeight - marginBottom,
                        clip.width() - marginRight,
                        clip.height() - marginBottom), paint);
            }
        } catch (Throwable th) {
            Logger.error(TAG, "", th);
        } finally {
            // This runs after a failure too; the isRecycled check avoids a second recycle.
            if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
                watermarkBitmap.recycle();
            }
        }
        return null;
    }



    /**
     * Returns a new bitmap with srcBitmap drawn and the text in one corner, turned by -rotate
     * degrees around its own box. Empty or null text gives null before any bitmap is made; a
     * failure after creation logs and returns the bitmap built so far.
     */
    public static Bitmap drawTextOverlay(Bitmap srcBitmap, String text, int rotate) {
        Bitmap dst = null;
        try {
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            // Maps -90 to 270 and 450 to 90. Values below -360 stay negative and fall through to
            // the default, bottom-right case.
            int rotate2 = (rotate + 360) % 360;
            dst = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dst);
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            Rect clip = canvas.getClipBounds();
            // This scale uses a different constant from the watermark. marginRotated serves as
            // both text size and corner inset, while marginRight and marginBottom stay 0.
            float scale = (float) Math.sqrt((clip.width() * clip.height()) / 1273356.0f);
            int marginRight = 0;
            int marginBottom = 0;
            float marginRotated = 30.0f * scale;
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(marginRotated);
            textPaint.setColor(Color.WHITE);
            textPaint.setShadowLayer(3.0f * scale, 0.0f, 0.0f, 1711276032);
            float desiredWidth = StaticLayout.getDesiredWidth(text, textPaint);
            // Adding 1 before truncating makes the layout width at least the measured width, so
            // single-line text fits without wrapping or being ellipsized.
            int textWidth = (int) (desiredWidth + 1.0f);
            StaticLayout sl = new StaticLayout(text, 0, text.length(), textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false, TextUtils.TruncateAt.END, textWidth);
            int height = sl.getHeight();
            RectF dstRect = new RectF();
            // Corners: 90 is top-right, 180 top-left, 270 bottom-left, and any other value
            // bottom-right, each inset by marginRotated.
            if (rotate2 == 90) {
                dstRect.set((clip.width() - desiredWidth) - marginRotated, marginRotated - marginBottom, clip.width() - marginRotated, (marginRotated - marginBottom) + height);
            } else if (rotate2 == 180) {
                dstRect.set(marginRight + marginRotated, marginRotated - marginBottom, marginRight + marginRotated + desiredWidth, (marginRotated - marginBottom) + height);
            } else if (rotate2 == 270) {
                dstRect.set(marginRight + marginRotated, ((clip.height() - height) - marginRotated) + marginBottom, marginRight + marginRotated + desiredWidth, (clip.height() - marginRotated) + marginBottom);
            } else {
                dstRect.set((clip.width() - desiredWidth) - marginRotated, ((clip.height() - height) - marginRotated) + marginBottom, clip.width() - marginRotated, (clip.height() - marginRotated) + marginBottom);
            }
            canvas.drawBitmap(srcBitmap, 0.0f, 0.0f, paint);
            // save and restore limit the rotation and translation to the text; the source was
            // already drawn untransformed.
            canvas.save();
            if (rotate2 == 90) {
                // Canvas applies transforms in reverse call order, so the layout is first moved to
                // dstRect's origin and then turned about this pivot.
                canvas.rotate((float) (-rotate2), dstRect.left + dstRect.width() - (dstRect.height() / 2.0f), dstRect.centerY());
                canvas.translate(dstRect.left, dstRect.top);
            } else if (rotate2 == 180) {
                canvas.rotate((float) (-rotate2), dstRect.centerX(), dstRect.centerY());
                canvas.translate(dstRect.left, dstRect.top);
            } else if (rotate2 == 270) {
                // The two rotations add up to -270 degrees. The drawn text is first turned 180
                // about the box center and then -90 about a point half a line height in from the
                // box's left end.
                canvas.rotate(-90.0f, dstRect.left + (dstRect.height() / 2.0f), dstRect.centerY());
                canvas.rotate(-180.0f, dstRect.centerX(), dstRect.centerY());
                canvas.translate(dstRect.left, dstRect.top);
            } else {
                canvas.translate(dstRect.left, dstRect.top);
            }
            sl.draw(canvas);
            canvas.restore();
        } catch (Throwable te) {
            Logger.error(TAG, "", te);
        }
        return dst;
    }

    /**
     * In-place form of centerRectToAspect: the caller's rect is changed, and nothing happens for
     * null or an exact ratio match. The excess is truncated to an int before the integer halving.
     */
    public static void fitRectToAspect(Rect rect, float aspect) {
        if (rect == null) {
            return;
        }
        float srcWidth = (float) rect.width();
        float srcHeight = (float) rect.height();
        float srcAspect = srcWidth / srcHeight;
        if (srcAspect == aspect) {
            return;
        }
        if (srcAspect < aspect) {
            int delta = (int) (srcHeight - (srcWidth / aspect)) / 2;
            rect.set(rect.left, rect.top + delta, rect.right, rect.bottom - delta);
            return;
        }
        int delta2 = (int) (srcWidth - (srcHeight * aspect)) / 2;
        rect.set(rect.left + delta2, rect.top, rect.right - delta2, rect.bottom);
    }


    /**
     * Uses the shorter side's ratio: 4000x3000 with request 1000x1000 takes the height,
     * round(3000/1000) = 3. The result can be 0, for example 1200x300 against 1000x1000.
     * BitmapFactory treats any value of 1 or less as 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round(((float) height) / ((float) reqHeight));
            } else {
                inSampleSize = Math.round(((float) width) / ((float) reqWidth));
            }
        } else {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * Reads the file twice: once for bounds, then for pixels at the computed sample size. All
     * other options keep their defaults.
     */
    public static Bitmap decodeSampledFile(String pathName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Deletes any existing file first and then writes the JPEG. Errors are only printed, so the
     * caller gets no signal of failure, and the stream is closed in finally.
     */
    public static void saveJpegFile(Bitmap bitmap, String path, int quality) {
        File jpegFile = new File(path);
        if (jpegFile.exists()) {
            jpegFile.delete();
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(jpegFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fout);
            fout.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void savePngFile(Bitmap bitmap, String path, int quality) {
        File pngFile = new File(path);
        if (pngFile.exists()) {
            pngFile.delete();
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(pngFile);
            // PNG is lossless, so Bitmap.compress ignores quality here.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, fout);
            fout.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rewrites the file's EXIF ImageWidth and ImageLength tags without touching the pixels. Only
     * IOException is caught.
     */
    public static void writeImageSize(String path, int width, int height) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            exifInterface.setAttribute("ImageWidth", String.valueOf(width));
            exifInterface.setAttribute("ImageLength", String.valueOf(height));
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Round-trips the bitmap through a quality-100 JPEG in the temp directory and returns the
     * decoded copy, which has no alpha. The input is not recycled. Every call uses the same
     * tmp.jpg path. If the file cannot be decoded, foto is null and null is returned.
     */
    public static Bitmap reencodeViaTempFile(Bitmap bitmap) {
        Bitmap foto = null;
        if (bitmap == null) {
            return null;
        }

        try {
            String tempPath = FileUtils.getTempDir(AppContext.getContext(), "tmp") + File.separator + "tmp.jpg";
            saveJpegFile(bitmap, tempPath, 100);
            foto = BitmapFactory.decodeFile(tempPath);
            FileUtils.deleteFile(new File(tempPath));
            bitmap = foto;
        } catch (Exception e) {
            if (foto != null) {
                bitmap = foto;
            }
        }
        return bitmap;
    }

    /**
     * Malformed Base64 throws IllegalArgumentException; valid Base64
     * that is not an image gives null.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }



    /**
     * Scales srcBitmap to screenSize without filtering, then cuts cropRect out of the result.
     * cropRect is moved in place to fit. Example: on a 1080-wide result, left 900 with width 400
     * overflows, so left becomes 680. When the crop is wider than the result, the width shrinks
     * instead and left stays.
     */
    public static Bitmap cropScaledBitmap(RectF cropRect, Bitmap srcBitmap, Point screenSize) {
        int cropWidth = (int) (cropRect.right - cropRect.left);
        int cropHeight = (int) (cropRect.bottom - cropRect.top);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, screenSize.x, screenSize.y, false);
        if (cropRect.top + cropHeight > scaledBitmap.getHeight()) {
            cropRect.top = scaledBitmap.getHeight() - cropHeight;
        }
        if (cropRect.left + cropWidth > scaledBitmap.getWidth()) {
            if (scaledBitmap.getWidth() - cropWidth > 0) {
                cropRect.left = scaledBitmap.getWidth() - cropWidth;
            } else {
                cropWidth = (int) (scaledBitmap.getWidth() - cropRect.left);
            }
        }
        return Bitmap.createBitmap(scaledBitmap, (int) cropRect.left, (int) cropRect.top, cropWidth, cropHeight);
    }
}
