/*
 * Static image helpers built on the app context's display metrics: dp-to-pixel and column sizing,
 * Base64 conversion, loading a file as a downsampled bitmap re-encoded as JPEG near 100 KB, and
 * building a blurred background. decodeSampledBitmap feeds its decoded bitmap to compressBitmap.
 * createFuzzyBackground runs blurBitmap off the main thread and reports the result to an
 * ImageCallback on the main thread.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.melbera.camera.R;
import com.melbera.camera.util.CameraDrawable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    /**
     * Computed once when the class loads, so it keeps the screen width at that time minus 10 dp.
     */
    public static int contentWidth = getScreenWidth() - dpToPx(10.0f);

    public static final int dpToPx(float f) {
        // Adding 0.5 before truncating rounds to nearest; 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) ((f * AppContext.getContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static final int getColumnWidth() {
        // Three columns separated by four 10 dp gaps, capped at 160 px; a 1080 px screen at
        // density 3 gives (1080 - 120) / 3 = 320, so 160.
        return Math.min((getScreenWidth() - (dpToPx(10.0f) * 4)) / 3, 160);
    }

    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public interface ImageCallback {
        void onError(Throwable th);

        void onSuccess(Bitmap bitmap);
    }

    public static String fileToBase64(String str) {
        String str2 = null;
        // A null or empty path returns null, and an IOException is printed and also leaves the
        // result null.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        InputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(str);
            // Reads the file in a single call into a buffer sized by available().
            byte[] bArr = new byte[fileInputStream.available()];
            fileInputStream.read(bArr);
            str2 = Base64.encodeToString(bArr, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return str2;
    }

    public static Bitmap base64ToBitmap(String str) {
        byte[] decode = Base64.decode(str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    public static Bitmap decodeSampledBitmap(String str) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        // This first pass only fills outWidth and outHeight, so the size can pick the sample
        // factor before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(str, options);
        options.inJustDecodeBounds = false;
        // Landscape images wider than 480 px are sampled by width / 480 and portrait ones taller
        // than 800 px by height / 800; a 2000 by 1500 image gives (int) 4.17 = 4, while square
        // images keep 1.
        if (options.outWidth <= options.outHeight || ((float) options.outWidth) <= 480.0f) {
            if (options.outWidth < options.outHeight && ((float) options.outHeight) > 800.0f) {
                sampleSize = (int) (((float) options.outHeight) / 800.0f);
            }
        } else {
            sampleSize = (int) (((float) options.outWidth) / 480.0f);
        }
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        return compressBitmap(BitmapFactory.decodeFile(str, options));
    }

    private static Bitmap compressBitmap(Bitmap bitmap) {
        int i;
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        // Lower the JPEG quality step by step until the data fits in 100 KB.
        for (int i2 = 100; byteArrayOutputStream.toByteArray().length / 1024 > 100 && i2 >= 0; i2 = i) {
            byteArrayOutputStream.reset();
            i = i2 - 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, i2, byteArrayOutputStream);
        }
        // The final JPEG bytes are decoded into a new bitmap; the input bitmap is not recycled
        // here.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), null, null);
    }

    /**
     * The blur runs in the emitter given to Observable.create. imageCallback may be null, and a null bitmap
     * is reported through onError.
     */
    public static Disposable createFuzzyBackground(final Bitmap bitmap, final ImageCallback imageCallback) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                CameraDrawable cameraDrawable = new CameraDrawable(AppContext.getContext().getResources(), bitmap);
                Bitmap drawableBitmap = cameraDrawable.getBitmap();
                emitter.onNext(ImageUtils.blurBitmap(drawableBitmap));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            public void onSuccess(Bitmap bitmap) throws Exception {
                if (bitmap != null) {
                    Logger.log("ImageManageUtil", "FuzzyBackground onSuccess");
                    if (imageCallback != null) {
                        imageCallback.onSuccess(bitmap);
                    }
                } else if (imageCallback != null) {
                    imageCallback.onError(new Throwable("bitmap is null"));
                }
            }

            // The raw Consumer interface calls accept, which casts the item and forwards it to
            // onSuccess.
            @Override
            public void accept(Object o) throws Exception {
                onSuccess((Bitmap) o);
            }
        }, new Consumer() {
            public void onError(Throwable th) throws Exception {
                // The error is logged before being passed to the callback, if there is one.
                Logger.logError("ImageManageUtil", th);
                if (imageCallback != null) {
                    imageCallback.onError(th);
                }
            }

            @Override
            public void accept(Object o) throws Exception {
                onError((Throwable) o);
            }
        });
    }

    private static Bitmap blurBitmap(Bitmap bitmap) {
        Bitmap blur;
        Bitmap bitmap2 = null;
        // A null or recycled input skips all work and returns null.
        if (!(bitmap == null || bitmap.isRecycled())) {
            // Shrinking each side to a fifth before the radius 25 blur cuts the pixel count 25
            // times; a 1080 by 1920 bitmap becomes 216 by 384.
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, false);
            // RenderScript is used on API 18 and up, StackBlur below that.
            if (Build.VERSION.SDK_INT >= 18) {
                blur = RenderScriptBlur.blur(AppContext.getContext(), createScaledBitmap, 25);
            } else {
                blur = StackBlur.blur(createScaledBitmap, 25, true);
            }
            bitmap2 = Bitmap.createBitmap(BitmapUtils.screenWidth, (int) AppContext.getContext().getResources().getDimension(R.dimen.image_edit_emoji_panel_height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap2);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // Height of the bottom strip of the blur that matches the panel's aspect: a 600 px
            // panel, 216 px wide blur and 1080 px screen give 600 * 216 / 1080 = 120 rows.
            int height = (int) (bitmap2.getHeight() * blur.getWidth() * 1.0f / BitmapUtils.screenWidth);
            canvas.drawBitmap(blur, new Rect(0, blur.getHeight() - height, blur.getWidth(), blur.getHeight()), new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight()), paint);
            canvas.drawColor(AppContext.getContext().getResources().getColor(R.color.sticker_bg_cover));
            // The returned bitmap is this copy of the blur drawn at alpha 30, not the panel drawn
            // above; the blur itself is recycled once copied.
            Bitmap createBitmap = Bitmap.createBitmap(blur.getWidth(), blur.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(createBitmap);
            paint.setAlpha(30);
            canvas2.drawBitmap(blur, 0.0f, 0.0f, paint);
            blur.recycle();
            bitmap2 = createBitmap;
        }
        return bitmap2;
    }

    
}
