/*
 * Static helpers that read image and video rows from MediaStore, decode them into bitmaps that fit
 * a memory budget, transform them, save them as JPEG and delete them. The static block captures
 * the screen size, a usable height (displayDensity) and the heap limit (errorCount) once, and the
 * sampling and upscaling methods compare image sizes against those fields. Query methods build
 * BitmapBean or ThumbnailBean lists sorted newest first and join the image and video results with
 * mergeByDate or mergeByDate2, while folder listings are joined by path in mergeFolderLists. The
 * decode methods first read only the bounds, derive a sample size and a density ratio through
 * calculateSampleScale or computeScaleFactor followed by calculateMaxScale, decode, and finish
 * with rotateAndFitBitmap and cropToEven, retrying once at a doubled sample size when anything
 * fails.
 */
package defaultpackage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.ThumbnailBean;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class BitmapUtils {

	/**
	 * Tag passed to Logger.error by decodeScaledFile, decodeSampledFile, saveBitmapToFile and
	 * saveCroppedBitmap.
	 */
	private static final String logTag = "CfD";

	/**
	 * The reference output size that size-dependent effects (such as the falling points filter)
	 * scale from.
	 */
	public static final int baseWidth = 1080;
	/**
	 * Height of the same 1080 by 1920 portrait reference that is described for baseWidth.
	 */
	public static final int baseHeight = 1920;
	
	/**
	 * Display pixel size captured once in the static block. The sampling, upscaling and budget
	 * helpers compare image sizes against these values, and this class does not reassign them
	 * afterwards, so a later rotation or resize is not reflected.
	 */
	public static int screenWidth; 
	public static int screenHeight;
	/**
	 * Screen height minus the two bar heights read from resources. rotateAndFitBitmap uses it both
	 * to decide whether to upscale and as the height cap, and upscaleBitmap uses it as the height
	 * that gates upscaling.
	 */
	private static int displayDensity; // 占满屏幕高度 - 工具栏等...
	
	/**
	 * Holds Runtime.maxMemory cast to int. calculateMemorySampleSize divides it into byte budgets,
	 * and hasLargeMemory compares it with 0x20000000 bytes.
	 */
	private static int errorCount;
	
	static{
		// Runs on first use of the class, so AppContext.getContext() must already return a
		// context; otherwise class initialization fails and later uses of BitmapUtils fail with
		// it.
		DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Example: on a 1920-pixel-high screen with bars of 120 and 200 pixels this yields 1600.
		displayDensity = screenHeight
				- AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.image_eidt_select_bar_height)
				- AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.image_edit_bottom_bar_height);
		// maxMemory returns a long; the cast keeps the value exact only up to Integer.MAX_VALUE
		// bytes.
		errorCount = (int) Runtime.getRuntime().maxMemory();
	}
	
	
	
	/**
	 * 计算图片完全容纳到容器内部的尺寸
	 * 
	 * @param fitWidth
	 * @param fitHeight
	 * @param bean
	 * @return
	 */
	public static int[] computeFitSize(BitmapBean bean, int fitWidth, int fitHeight){
		// Stays {0, 0} when bean.height is 0, so a bean of unknown size yields a zero-sized fit.
		int[] result = new int[]{0, 0};
		if (bean.height != 0){
			// Starts with the stored sides swapped; the block below swaps them back unless the
			// bean is rotated by 90 or 270, so width and height end up describing the displayed
			// orientation.
			int width = bean.height;
			int height = bean.width;
			if (!(bean.degree == 90 || bean.degree == 270)){
				int temp = width;
				width = height;
				height = temp;
			}
			// When the container is relatively wider than the image, height is the binding side
			// and only the width shrinks; otherwise only the height shrinks. Example: a 4000 by
			// 3000 bean at degree 90 becomes 3000 by 4000; in a 1080 by 1920 container 0.5625 is
			// not above 0.75, so fitHeight = 4000 * 1080 / 3000 = 1440 and the result is {1080,
			// 1440}.
			if ((float) fitWidth / fitHeight > (float) width / height){
				// Example: a 1000 by 3000 image in a 1080 by 1920 container gives 1000 * 1920 /
				// 3000 = 640. The product is computed in int before dividing, so any fraction is
				// dropped.
				fitWidth = width * fitHeight / height;
			}else{ 
				fitHeight = height * fitWidth / width;
			}

	        result[0] = fitWidth;
	        result[1] = fitHeight;
		}
        
        return result;
	}
	
	
	
	/**
	 * 根据Uri查询图片/视频的相关信息
	 * 
	 * @param ctx	
	 * @param uri 图片或视频的URI
	 * @return 成功则返回bean对象, 失败返回 null
	 */
	public static BitmapBean queryMediaBean(Context ctx, Uri uri) {
		// Stays null when the URI matches none of the branches, the cursor has no row, or any step
		// throws.
		BitmapBean bean = null;

		Cursor cur = null;
		try {
			ContentResolver resolver = ctx.getContentResolver();
			String uriString = uri.toString();
			// From Jelly Bean on, the image and video tables are also asked for WIDTH and HEIGHT;
			// the older branch further down leaves those fields unset.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Image rows are recognised by the external images prefix or its literal 0@media
				// form; only these rows get id, date, orientation and, here, the pixel sides.
				if (uriString.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
						|| uriString.startsWith("content://0@media/external/images/media/")) {
					cur = resolver.query(uri, new String[] {
							MediaStore.Images.ImageColumns._ID,
							MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATE_TAKEN, 
							MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT, MediaStore.Images.ImageColumns.DATA },
							null, null, null);
					if (cur.moveToFirst()) {
						bean = new BitmapBean();
						// The stored orientation is reduced modulo 360, so 0, 90, 180 and 270 pass
						// through unchanged and a value such as 450 would become 90.
						bean.degree = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION)) % 360;
						bean.id = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
						bean.date = cur.getLong(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
						bean.uri = uri;
						bean.width = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
						bean.height = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
						bean.path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
						// Type codes are 1 GIF, 3 WebP, 2 PNG, 0 other and 4 video.
						if (FileTypeChecker.isGif(bean.path)){
							bean.type = 1;
						}else if (FileTypeChecker.isWebp(bean.path)){
							bean.type = 3;
						}else if (FileTypeChecker.isPng(bean.path)){
							bean.type = 2;
						}else{
							bean.type = 0;
						}
					}
				} else if (uriString.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())
						|| uriString.startsWith("content://0@media/external/video/media/")) {
					// The video projection has no orientation column, so degree is fixed at 0 and
					// the type code at 4.
					cur = resolver.query(uri, new String[] {
							MediaStore.Video.VideoColumns._ID,
							MediaStore.Video.VideoColumns.DATE_TAKEN, 
							MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.VideoColumns.HEIGHT, MediaStore.Video.VideoColumns.DATA },
							null, null, null);
					if (cur.moveToFirst()) {
						bean = new BitmapBean();
						bean.degree = 0;
						bean.id = cur.getInt(cur.getColumnIndex(MediaStore.Video.VideoColumns._ID));
						bean.date = cur.getLong(cur.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN));
						bean.uri = uri;
						bean.width = cur.getInt(cur.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
						bean.height = cur.getInt(cur.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
						bean.path = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
						bean.type = 4;
					}
				} else if ("content".equalsIgnoreCase(uri.getScheme())) {
					// Any other content URI is asked only for the DATA column.
					// getColumnIndexOrThrow fails if the provider lacks it, and that exception
					// lands in the catch, so null is returned. degree, id, date and the sides stay
					// unset in this case.
					cur = resolver.query(uri, new String[] {
							android.provider.MediaStore.MediaColumns.DATA },
							null, null, null);
					if (cur.moveToFirst()) {
						bean = new BitmapBean();
						bean.uri = uri;
						bean.path = cur.getString(cur
								.getColumnIndexOrThrow(android.provider.MediaStore.MediaColumns.DATA));
						if (FileTypeChecker.isGif(bean.path)){
							bean.type = 1;
						}else if (FileTypeChecker.isWebp(bean.path)){
							bean.type = 3;
						}else if (FileTypeChecker.isPng(bean.path)){
							bean.type = 2;
						}else{
							bean.type = 0;
						}
					}
				}
			}else {
				if (uriString.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
						|| uriString.startsWith("content://0@media/external/images/media/")) {
					cur = resolver.query(uri, new String[] {
							MediaStore.Images.ImageColumns._ID,
							MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATE_TAKEN,
							MediaStore.Images.ImageColumns.DATA },
							null, null, null);
					if (cur.moveToFirst()) {
						bean = new BitmapBean();
						bean.degree = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION)) % 360;
						bean.id = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
						bean.date = cur.getLong(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
						bean.uri = uri;
						bean.path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
						if (FileTypeChecker.isGif(bean.path)){
							bean.type = 1;
						}else if (FileTypeChecker.isWebp(bean.path)){
							bean.type = 3;
						}else if (FileTypeChecker.isPng(bean.path)){
							bean.type = 2;
						}else{
							bean.type = 0;
						}
					}
				} else if (uriString.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())
						|| uriString.startsWith("content://0@media/external/video/media/")) {
					cur = resolver.query(uri, new String[] {
							MediaStore.Video.VideoColumns._ID,
							MediaStore.Video.VideoColumns.DATE_TAKEN, 
							MediaStore.Video.VideoColumns.DATA },
							null, null, null);
					if (cur.moveToFirst()) {
						bean = new BitmapBean();
						bean.degree = 0;
						bean.id = cur.getInt(cur.getColumnIndex(MediaStore.Video.VideoColumns._ID));
						bean.date = cur.getLong(cur.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN));
						bean.uri = uri;
						bean.path = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
						bean.type = 4;
					}
				} else if ("content".equalsIgnoreCase(uri.getScheme())) {
					cur = resolver.query(uri, new String[] {
							android.provider.MediaStore.MediaColumns.DATA },
							null, null, null);
					if (cur.moveToFirst()) {
						bean = new BitmapBean();
						bean.uri = uri;
						bean.path = cur.getString(cur
								.getColumnIndexOrThrow(android.provider.MediaStore.MediaColumns.DATA));
						if (FileTypeChecker.isGif(bean.path)){
							bean.type = 1;
						}else if (FileTypeChecker.isWebp(bean.path)){
							bean.type = 3;
						}else if (FileTypeChecker.isPng(bean.path)){
							bean.type = 2;
						}else{
							bean.type = 0;
						}
					}
				}
			}
		} catch (Throwable e) {
			// Every failure, including a null cursor from the resolver, ends here and returns bean
			// as it stands, which may be null or an object filled only up to the failing column.
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path that opened one; errors from close are ignored.
			if (cur != null) {
				try {
					cur.close();
				} catch (Throwable e) {
				}
			}
		}

		return bean;
	}
	
	/**
	 * 返回文件夹中最近的图片/视频
	 * 
	 * @param ctx
	 * @param path
	 * @return
	 */
	public static BitmapBean getLatestMediaInFolder(Context ctx, String path) {
		Cursor videoCursor = null;
		Cursor imageCursor = null;

		try {
			ContentResolver resolver = ctx.getContentResolver();
			BitmapBean bean = null;
			
			// DATA is matched with LIKE against path + separator + '%', which also takes files in
			// subfolders, and any '_' or '%' inside path acts as a wildcard. The ' limit 1'
			// appended to the sort order keeps only the newest row, with the lowest _ID first
			// among equal dates.
			imageCursor = resolver
							.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									new String[] { MediaStore.Images.ImageColumns._ID,
											MediaStore.Images.ImageColumns.ORIENTATION,
											android.provider.MediaStore.Images.ImageColumns.DATE_TAKEN,
											android.provider.MediaStore.MediaColumns.DATA },
									android.provider.MediaStore.MediaColumns.DATA + " like ? ",
									new String[] { path + File.separator + "%"},
									android.provider.MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC, "+ MediaStore.Images.ImageColumns._ID + " ASC limit 1 ");
			// The image candidate; its uri field is not set here, so callers identify it through
			// id and path.
			if (imageCursor.moveToFirst()) {
				bean = new BitmapBean();
				bean.degree = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION)) % 360;
				bean.id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
				bean.date = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
				bean.path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				if (FileTypeChecker.isGif(bean.path)){
					bean.type = 1;
				}else if (FileTypeChecker.isWebp(bean.path)){
					bean.type = 3;
				}else if (FileTypeChecker.isPng(bean.path)){
					bean.type = 2;
				}else{
					bean.type = 0;
				}
			}
			
			BitmapBean videoBean = null;
			videoCursor = resolver
							.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
									new String[] { MediaStore.Video.VideoColumns._ID,
											android.provider.MediaStore.Video.VideoColumns.DATE_TAKEN,
											android.provider.MediaStore.MediaColumns.DATA },
									android.provider.MediaStore.MediaColumns.DATA + " like ? ",
									new String[] { path + File.separator + "%"},
									android.provider.MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC, "+ MediaStore.Video.VideoColumns._ID + " ASC limit 1 ");
			if (videoCursor.moveToFirst()) {
				videoBean = new BitmapBean();
				// Video candidates get degree -1 and type 4; their uri is not set either.
				videoBean.degree = -1;
				videoBean.id = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
				videoBean.date = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN));
				videoBean.type = 4;
				videoBean.path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
			}
			
			// The newer of the two candidates wins and on equal dates the video is returned.
			// Either may be null; both null returns null.
			if (bean != null){
				if (videoBean != null){
					if (bean.date > videoBean.date){
						return bean;
					}else{
						return videoBean;
					}
				}else{
					return bean;
				}
			}else{
				return videoBean;
			}
			
		} catch (Throwable e) {
			// Any failure, including a null cursor, returns null after both cursors are closed in
			// finally.
			e.printStackTrace();

		} finally {
			if (videoCursor != null) {
				videoCursor.close();
			}
			if (imageCursor != null){
				imageCursor.close();
			}
		}

		return null;
	}
	

	/**
	 * 加载原始图片数据
	 * 
	 * @param bean
	 * @return
	 */
	public static Bitmap loadBitmapForBean(BitmapBean bean) {
		// Both branches decode bean.path at full size (sample size 1) through
		// BitmapBeanLoader.decodeFile; the URI is only inspected, never opened.
		int sampleSize = 1;
		if (UriUtils.isFileUri(bean.uri)){
			return BitmapBeanLoader.decodeFile(bean.path, sampleSize);
		}else{
			return BitmapBeanLoader.decodeFile(bean.path, sampleSize);
		}
	}
	
	
	/**
	 * 加载并缩放图片到合适尺寸
	 * 
	 * 加载失败时采样倍数加倍后再试一次
	 * 
	 * @param bean
	 * @param callback	图片尺寸未知时, 回调读取到的尺寸
	 * @param loadListener 尺寸回调之后的回调
	 * @param view	 加载的View
	 * @return
	 */
	public static Bitmap decodeWithCallback(BitmapBean bean, DisplayRequest callback, ImageViewBinder.ViewLoadListener loadListener, View view) {
		// Returns null when both the sampled decode and the single retry fail.
		Bitmap result = null;

		ContentResolver resolver = AppContext.getContext().getContentResolver();
		BitmapFactory.Options opts = new BitmapFactory.Options();

		int width;
		int height;
		int sampleSize = 1;
		InputStream inp = null;
		InputStream inpOrg = null;
		InputStream inpTmp = null;
		
		try {
			// The first pass fills only opts.outWidth and opts.outHeight from the header;
			// decodeStream returns null in this mode, so result is still null afterwards.
			opts.inJustDecodeBounds = true;
			inpTmp = resolver.openInputStream(bean.uri);
			result = BitmapFactory.decodeStream(inpTmp, null, opts);
			
			// The size is reported only when the bean's height is unknown (0 or -1), and the
			// listener is told right after, on the calling thread, before the full decode starts.
			if (callback != null && (bean.height == 0 || bean.height == -1)){
				callback.onSizeDecoded(bean, opts.outWidth, opts.outHeight);
				// 由于只读取图像的尺寸, 这里很快, 所以直接调用
				if (loadListener != null){
					loadListener.onSizeReady(bean, view);
				}
			}
			
			// For 90 and 270 degrees the displayed sides are the decoded sides swapped; the memory
			// budget is computed on the displayed sides.
			if (bean.degree == 90 || bean.degree == 270) {
				width = opts.outHeight;
				height = opts.outWidth;
			} else {
				width = opts.outWidth;
				height = opts.outHeight;
			}

			opts.inJustDecodeBounds = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inDither = false;
			
			// Example with a 268435456-byte heap: a 4000 by 3000 photo needs 48,000,000 bytes,
			// over the 268435456 / 18 budget, so calculateMemorySampleSize returns 4 and the
			// decode comes out at 1000 by 750.
			sampleSize = calculateMemorySampleSize(width, height, false);
			opts.inSampleSize = sampleSize;
			
			
			// A fresh stream is opened because the bounds pass has already consumed the first one.
			inpOrg = resolver.openInputStream(bean.uri);
			result = BitmapFactory.decodeStream(inpOrg, null, opts);
			
		} catch (Throwable e) {
			System.gc();
			e.printStackTrace();
			
			// The retry doubles whatever sample size had been reached; if the failure came before
			// it was computed, the retry uses 1 * 2 = 2.
			sampleSize *= 2;
			opts.inSampleSize = sampleSize;
			
			try{
				inp = resolver.openInputStream(bean.uri);
				result = BitmapFactory.decodeStream(inp, null, opts);
			}catch(Throwable t){
				System.gc();
				t.printStackTrace();
			}
		} finally{
			// All streams that were opened are closed here, whichever pass failed; errors from
			// close are swallowed.
			try{
				if (inpTmp != null){
					inpTmp.close();
				}
				if (inpOrg != null){
					inpOrg.close();
				}
				if (inp != null){
					inp.close();
				}
			}catch(Throwable e){}
		}
		
		return result;
	}

    /**
     * Decodes the bean's content URI into a bitmap bounded by the memory and texture budgets,
     * rotated by bean.degree, upscaled to the display when smaller, and cropped to even sides.
     * scaleforsameBean picks computeScaleFactor instead of calculateSampleScale for the first
     * budget. Returns null for a null bean or when both attempts fail.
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
            // Bounds-only pass: no pixel memory is allocated, only outWidth and outHeight are
            // filled.
            boundsStream = contentResolver.openInputStream(bitmapBean.uri);
            bitmap = BitmapFactory.decodeStream(boundsStream, null, options);
            int width;
            int height;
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
            // Both scale helpers return a pixel-area ratio that is 1.0 when the image already
            // fits, and calculateMaxScale may raise it further so the longer side stays within the
            // texture limit.
            float scale = scaleforsameBean ? computeScaleFactor(width, height) : calculateSampleScale(width, height);
            double maxScale = calculateMaxScale(width, height, scale);
            int inSampleSize = 1;
            // Finds the first power of two whose square reaches maxScale, then steps back one, so
            // sampling never shrinks more than needed and density scaling covers the rest.
            // Example: maxScale 2.89 stops the loop at 2 (2.89 / 4 < 1), which halves back to 1,
            // so no sampling happens.
            while (maxScale / Math.pow(inSampleSize, 2.0) > 1.0) {
                inSampleSize *= 2;
            }
            if (inSampleSize != 1) {
                inSampleSize /= 2;
            }
            sampleSize = inSampleSize;
            int densityDpi = resources.getDisplayMetrics().densityDpi;
            options.inScaled = true;
            // The area ratio left after sampling becomes a linear factor through its square root.
            // Example: 2.89 / 1 gives sqrt 1.70; with densityDpi 480, inDensity = (int)(816.0 +
            // 0.5) = 816 and the decoder scales by 480 / 816, turning 4000 by 3000 into about 2353
            // by 1765.
            double sqrt = Math.sqrt(maxScale / Math.pow(inSampleSize, 2.0));
            options.inDensity = (int) ((double) densityDpi * sqrt + 0.5);
            options.inTargetDensity = densityDpi;
            // A difference under 2 dpi would resample by well under one percent, so the densities
            // are made equal and the decoder skips density scaling.
            if (Math.abs(options.inDensity - options.inTargetDensity) < 2) {
                options.inDensity = options.inTargetDensity;
            }
            options.inSampleSize = inSampleSize;
            decodeStream = contentResolver.openInputStream(bitmapBean.uri);
            bitmap = BitmapFactory.decodeStream(decodeStream, null, options);
            // rotateAndFitBitmap returns null when it fails, and the crop step then sends control
            // to the catch for the single retry.
            bitmap = rotateAndFitBitmap(bitmap, bitmapBean.degree);
            bitmap = cropToEven(bitmap);
        } catch (Throwable error) {
            // retry once with a doubled sample size, typically after running out of memory
            System.gc();
            error.printStackTrace();
            // The retry keeps the density settings and only doubles inSampleSize, e.g. 1 becomes
            // 2, so the retried bitmap has about a quarter of the first attempt's pixels.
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
            // Streams are closed only here; each attempt opens its own stream, so earlier ones may
            // be left partly read until this point.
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
        // Null when the retry also failed, including a failure inside rotateAndFitBitmap or
        // cropToEven during the retry.
        return bitmap;
    }

    /**
     * Same pipeline as decodeBitmap, taking the URI and rotation directly instead of from a
     * BitmapBean; a null uri returns null.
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
            // Same side swap as decodeBitmap, written with the condition inverted: only 90 and 270
            // swap.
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
            // scaleforsameBean chooses the fixed-threshold computeScaleFactor over the screen- and
            // heap-dependent calculateSampleScale.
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
            // The degree argument drives both the rotation and the fit to the screen area inside
            // rotateAndFitBitmap.
            bitmap = rotateAndFitBitmap(bitmap, degree);
            bitmap = cropToEven(bitmap);
        } catch (Throwable error) {
            // retry once with a doubled sample size, typically after running out of memory
            System.gc();
            error.printStackTrace();
            // Single retry with a doubled sample size; if it fails too, the error is swallowed and
            // bitmap holds whatever the last completed assignment left, possibly null.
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
     * Crops from the top-left corner to the sides given by AnimationEncoder.toEven. A null bitmap
     * throws here, which inside the decode methods sends control to their catch.
     */
    private static Bitmap cropToEven(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Bitmaps with even sides are returned as they are, without copying or recycling.
        if (width % 2 == 0 && height % 2 == 0) {
            return bitmap;
        }
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, AnimationEncoder.toEven(width), AnimationEncoder.toEven(height));
        // The odd-sided original is recycled only when createBitmap produced a new object, so the
        // caller's old reference must not be used afterwards.
        if (createBitmap != bitmap) {
            bitmap.recycle();
        }
        return createBitmap;
    }

    /**
     * Rotation at scale 1 through rotateAndScale; a null bitmap returns null without trying, and a
     * failure also returns null.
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

    /**
     * Reverses the packing used by the ThumbnailBean list builders: the width field holds the
     * orientation and becomes degree, the height field holds the type code and becomes type, and
     * the timestamp holds the video duration. id and the pixel sides are left unset.
     */
    public static BitmapBean toBitmapBean(ThumbnailBean thumbnailBean) {
        if (thumbnailBean == null) {
            return null;
        }
        BitmapBean bitmapBean = new BitmapBean();
        bitmapBean.date = thumbnailBean.getDateAdded();
        bitmapBean.degree = thumbnailBean.getWidth();
        bitmapBean.duration = thumbnailBean.getTimestamp();
        bitmapBean.path = thumbnailBean.getPath();
        bitmapBean.type = thumbnailBean.getHeight();
        bitmapBean.uri = thumbnailBean.getUri();
        return bitmapBean;
    }

    /**
     * Default decode path, using calculateSampleScale rather than computeScaleFactor.
     */
    public static Bitmap loadBitmap(BitmapBean bitmapBean) {
        return decodeBitmap(bitmapBean, false);
    }

    // picks a power-of-two sample size so that the ARGB_8888 bitmap fits a share of the memory budget
    public static int calculateMemorySampleSize(int sourceWidth, int sourceHeight, boolean cloudy) {
        // ARGB_8888 needs 4 bytes per pixel; the product is an int, so sides whose product exceeds
        // Integer.MAX_VALUE / 4 wrap around.
        int requiredSize = sourceWidth * sourceHeight * 4;
        int divisor;
        int lowDivisor;
        // cloudy selects a larger share of the heap: a budget of maxMemory / 15 instead of / 18,
        // and the halving threshold at / 60 instead of / 72.
        if (cloudy) {
            divisor = 15;
            lowDivisor = 60;
        } else {
            divisor = 18;
            lowDivisor = 72;
        }
        int total = errorCount / divisor;
        int sampleSize = 1;
        // Over budget: the linear ratio is 2 * sqrt(required / budget), the factor 4 inside the
        // root supplying the 2, rounded to the nearest integer by the + 0.5.
        if (requiredSize > total) {
            // Example with maxMemory 268435456 and divisor 18: a 4000 by 3000 image needs
            // 48,000,000 bytes, sqrt(48,000,000 / 268435456 * 72) = 3.59, and adding 0.5 truncates
            // to 4.
            int ratio = (int) ((float) Math.sqrt(requiredSize * 1.0F / errorCount * divisor * 4.0F) + 0.5F);
            double power = 2.0;
            int exponent = 1;
            // smallest power of 2 that is not below the ratio
            for (; ratio > power; power = Math.pow(2.0, exponent)) {
                // The loop raises power to the smallest power of two that is not below ratio; for
                // ratio 4 it stops at 4, for ratio 5 it continues to 8.
                exponent++;
            }
            sampleSize = (int) power;
        } else if (requiredSize >= errorCount / lowDivisor) {
            // Within budget but at least maxMemory / lowDivisor bytes still halves the sides; e.g.
            // 1200 by 900 needs 4,320,000 bytes, above 268435456 / 72 = 3,728,270, so 2 is
            // returned. Smaller images get 1.
            sampleSize = 2;
        }
        return sampleSize;
    }

    /**
     * Returns a power-of-two sample size that keeps the decoded image at least as large as the
     * image fitted to the screen: one step before the first sample that would fit.
     */
    public static int calculateSampleSize(int sourceWidth, int sourceHeight) {
        float width = sourceWidth;
        float height = sourceHeight;
        int sampledWidth;
        int sampledHeight;
        if (width * 1.0F / height >= screenWidth * 1.0F / screenHeight) {
            // image source is wider than the display, fit to the display width
            sampledWidth = screenWidth;
            // The + 0.5 rounds the fitted height to the nearest pixel before truncation.
            sampledHeight = (int) (screenWidth * sourceHeight * 1.0F / width + 0.5F);
        } else {
            // image source is taller than the display, fit to the display height
            sampledHeight = screenHeight;
            sampledWidth = (int) (screenHeight * sourceWidth * 1.0F / height + 0.5F);
        }
        int requiredSize = sourceWidth * sourceHeight * 4;
        // Both byte counts assume 4 bytes per pixel, so only their ratio matters.
        int total = sampledWidth * sampledHeight * 4;
        int sampleSize;
        // figure out subsample in powers of 2: 2, 4, 8, 16, 32, 64...
        for (sampleSize = 1; requiredSize / (sampleSize * sampleSize) > total; sampleSize *= 2) {
        }
        // Example on a 1080 by 1920 screen: 4000 by 3000 fits to 1080 by 810, a target of
        // 3,499,200 bytes against 48,000,000. The loop stops at 4 (3,000,000 bytes), and 2 is
        // returned, so the decoded 2000 by 1500 stays above the target.
        return sampleSize != 1 ? sampleSize / 2 : sampleSize;
    }

    /**
     * Enlarges a bitmap that is smaller than the screen so it fills the width, or the full screen
     * height if filling the width would be taller, keeping the aspect ratio. Larger bitmaps come
     * back unchanged, and a failure returns the input.
     */
    public static Bitmap upscaleBitmap(Bitmap bmp) {
        try {
            int bw = bmp.getWidth();
            int bh = bmp.getHeight();
            // only upscale when the source is smaller than the display
            if (bw < screenWidth && bh < displayDensity) {
                // blow up size to fit the display, maintaining aspect ratio
                float sw = screenWidth; // start with width
                // Example on a 1080 by 1920 screen: 400 by 300 gives sw 1080 and sh 810, below
                // 1920, so both axes scale by 2.7.
                float sh = (float) bh / (float) bw * sw; // keep aspect ratio
                // The height cap here is screenHeight, while the entry test above compares with
                // displayDensity.
                if (sh > screenHeight) { // too tall for the display
                    sh = screenHeight;
                    sw = (float) bw / (float) bh * sh; // and then fix width
                }
                Matrix matrix = new Matrix();
                matrix.setScale(sw / bw, sh / bh);
                // Filtering is on, so the enlarged pixels are interpolated rather than duplicated.
                Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bw, bh, matrix, true);
                // remove old bmp to preserve memory
                if (bmp != newBmp) {
                    bmp.recycle();
                }
                return newBmp;
            }
            return bmp;
        } catch (Throwable t) {
            // On any failure, such as running out of memory, the original bitmap is returned
            // without being recycled.
            t.printStackTrace();
            System.gc();
            return bmp;
        }
    }

    /**
     * Rotates by rotation and, when the rotated bitmap is smaller than screenWidth by
     * displayDensity, scales it up to fit that area keeping the aspect ratio. The input is
     * recycled whenever a new bitmap is made; a failure or a null input returns null.
     */
    public static Bitmap rotateAndFitBitmap(Bitmap bmp, float rotation) {
        try {
            int bw = bmp.getWidth();
            int bh = bmp.getHeight();
            Matrix matrix = new Matrix();
            // only rotate if degree isn't a multiple of 360
            if (rotation % 360.0f != 0.0f) {
                // Bitmap.createBitmap with a matrix moves the transformed bounds to the origin, so
                // the pivot only shifts the result and does not change it.
                matrix.postRotate(rotation, 0.5f, 0.5f);
            }
            int bwr;
            int bhr;
            // Only exact 90 and 270 swap the sides for the fit test; other angles such as 45 use
            // the unrotated sides.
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
                // Example with screenWidth 1080 and displayDensity 1600: a rotated 300 by 600
                // gives sh 2160, capped to 1600, then sw = 0.5 * 1600 = 800, a scale of about 2.67
                // on each axis.
                if (sh > displayDensity) {
                    sh = displayDensity;
                    sw = (float) bwr / (float) bhr * sh; // and then fix width
                }
                // postScale applies after the rotation, so the factors refer to the rotated sides
                // bwr and bhr.
                matrix.postScale(sw / bwr, sh / bhr);
            }
            Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bw, bh, matrix, true);
            // createBitmap can return the input itself when the matrix is the identity; recycling
            // only a different object keeps the returned bitmap usable.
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
     * Rotation followed by a uniform scale in one createBitmap call; the input is recycled when a
     * new bitmap is made, and a failure returns null.
     */
    public static Bitmap rotateAndScale(Bitmap bmp, float rotation, float scale) {
        try {
            int bw = bmp.getWidth();
            int bh = bmp.getHeight();
            Matrix matrix = new Matrix();
            if (rotation % 360.0f != 0.0f) {
                matrix.postRotate(rotation, 0.5f, 0.5f);
            }
            // A scale of 1.0 leaves the size alone, which is how rotateBitmap uses this method.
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

    /**
     * Unlike rotateAndScale this rotates even for multiples of 360; the reference check below
     * keeps an unchanged input from being recycled.
     */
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
    private static int lastCount;

    /**
     * Rotates, then mirrors; the flips come after the rotation, so they act on the rotated image's
     * axes. Returns null on failure and recycles the source only when a new bitmap was made.
     */
    public static Bitmap rotateAndFlip(Bitmap source, float angle, boolean flipHorizontal, boolean flipVertical) {
        try {
            final int width = source.getWidth();
            final int height = source.getHeight();

            Matrix matrix = new Matrix();
            if (angle != 0) {
                matrix.postRotate(angle, 0.5f, 0.5f);
            }

            // A negative scale mirrors around the origin; createBitmap moves the result back into
            // view.
            if (flipHorizontal) {
                matrix.postScale(-1, 1);
            }

            if (flipVertical) {
                matrix.postScale(1, -1);
            }
            Bitmap b2 = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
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

    /**
     * Quality 100 wrapper of saveBitmapWithQuality.
     */
    public static boolean saveBitmapToGallery(Activity context, Bitmap bmp, final String dirPath, final String name, MediaFileUtils.MediaSaveCallback callback) {
        return saveBitmapWithQuality(context, bmp, 100, dirPath, name, callback);
    }

    /**
     * Writes bmp as JPEG to dirPath/name and registers it through MediaFileUtils.insertImage with
     * callback. Any failure is printed, reported to AnalyticsEvents and turned into false.
     */
    public static boolean saveBitmapWithQuality(Activity context, Bitmap bmp, int quality, final String dirPath, final String name, MediaFileUtils.MediaSaveCallback callback) {
        try {
            // When document-tree support exists and ExternalStorageHelper.isNotExternalPath
            // accepts dirPath, the file is written through an ExternalStorageHelper stream with
            // EXIF tags; otherwise it is written directly with FileOutputStream.
            if (PlatformFeatures.supportsDocumentTree() && ExternalStorageHelper.isNotExternalPath(dirPath)) {
                // Write the JPEG with EXIF tags through the storage helper's stream
                byte[] bytes = BitmapUtils2.compressToJpegBytes(bmp,false);
                ByteArrayOutputStream exif = new ByteArrayOutputStream();
                ExifBuilder exifHelper = new ExifBuilder();
                // The EXIF block records the bitmap's own width and height and the orientation
                // code for rotation 0, so readers apply no further rotation to the saved pixels.
                ExifTag tagByte = exifHelper.buildTag(ExifBuilder.TAG_IMAGE_WIDTH, bmp.getWidth());
                ExifTag tagByte1 = exifHelper.buildTag(ExifBuilder.TAG_IMAGE_HEIGHT, bmp.getHeight());
                ExifTag tagByte2 = exifHelper.buildTag(ExifBuilder.TAG_ORIENTATION, ExifBuilder.orientationForRotation(0));
                // EXIF date layout with colons; Locale.US keeps the digits ASCII whatever the
                // device locale.
                String time = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis()));
                ExifTag tagString = exifHelper.buildTag(ExifBuilder.TAG_DATE_TIME, time);
                ExifTag tagString1 = exifHelper.buildTag(ExifBuilder.TAG_SOFTWARE, "Photo Lab");
                exifHelper.setTag(tagByte);
                exifHelper.setTag(tagByte1);
                exifHelper.setTag(tagByte2);
                exifHelper.setTag(tagString);
                exifHelper.setTag(tagString1);
                // writeExif receives the JPEG bytes and writes its output into the exif buffer;
                // that buffer, not bytes, is what reaches the file.
                exifHelper.writeExif(bytes, exif);
                byte[] b = exif.toByteArray();
                String path = dirPath + File.separator + name;
                // The stream comes from ExternalStorageHelper.openOutputStream2 with an empty
                // third argument; it is closed only on the success path.
                OutputStream stream = ExternalStorageHelper.openOutputStream2(context, path, "");
                stream.write(b);
                stream.flush();
                stream.close();
                exif.close();
                // A File on the same path supplies the length passed to insertImage, truncated to
                // int.
                File file = new File(path);
                MediaFileUtils.insertImage(context, name, "image/jpeg", System.currentTimeMillis(), null, 0, (int) file.length(), file.getAbsolutePath(), bmp.getWidth(), bmp.getHeight(), callback);
                return true;
            } else {
                // Creates the folder on demand; a failed mkdirs surfaces as a
                // FileNotFoundException from the FileOutputStream and returns false.
                File dirFile = new File(dirPath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                File file = new File(dirPath + File.separator + name);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // quality (0 to 100) is applied in this branch; fos is closed even if compress
                    // throws.
                    bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                // updateFileInfo gets the pixel size, rotation 0 and the current time before
                // insertImage is called.
                MediaFileUtils.updateFileInfo(file, bmp.getWidth(), bmp.getHeight(), 0, System.currentTimeMillis(), null);
                MediaFileUtils.insertImage(context, name, "image/jpeg", System.currentTimeMillis(), null, 0, (int) file.length(), file.getAbsolutePath(), bmp.getWidth(), bmp.getHeight(), callback);
                return true;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            // The error is reported and false is returned. A stream from the storage helper stays
            // as the exception left it.
            AnalyticsEvents.trackSaveImageError(ex.getMessage());
            return false;
        }
    }

    /**
     * Same two write paths as saveBitmapWithQuality, but with fixed quality 90 on the file path,
     * no insertImage call and no analytics report; any failure returns false.
     */
    public static boolean saveBitmap(Activity context, Bitmap bmp, final String dirPath, final String name) {
        try {
            if (PlatformFeatures.supportsDocumentTree() && ExternalStorageHelper.isNotExternalPath(dirPath)) {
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
                try {
                    // Quality 90 here, while saveBitmapToGallery uses 100.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                MediaFileUtils.updateFileInfo(file, bmp.getWidth(), bmp.getHeight(), 0, System.currentTimeMillis(), null);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Center-crops source to width by height via ThumbnailUtils.extractThumbnail, then rotates by
     * rotation unless it is 0.
     */
    public static Bitmap createThumbnail(Bitmap source, int rotation, final int width, final int height, boolean recycle) {
        Bitmap bmp = ThumbnailUtils.extractThumbnail(source, width, height, 1);
        // source is recycled only when recycle is set and extractThumbnail returned a different
        // object, so a thumbnail that is the source itself survives.
        if (recycle && source != bmp) {
            source.recycle();
        }
        if (rotation == 0) {
            return bmp;
        }
        // rotateBitmap2 recycles the unrotated thumbnail when it makes a new one and returns null
        // on failure.
        return rotateBitmap2(bmp, rotation);
    }

    public static String formatTimestamp(long time) {
        Date date = new Date(time);
        // Pattern yyyyMMdd_HHmmss in the default locale; time is epoch milliseconds, as Date
        // expects.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        return format.format(date);
    }

    // Merges two lists sorted newest first into one list in the same order
    private static ArrayList<ThumbnailBean> mergeByDate(ArrayList<ThumbnailBean> l1, ArrayList<ThumbnailBean> l2) {
        // A null list counts as empty.
        final int size1 = l1==null?0:l1.size();
        final int size2 = l2 ==null?0:l2.size();
        final int size = size1 + size2;
        final ArrayList<ThumbnailBean> results = new ArrayList<>(size);
        // When one side is empty the other list object itself is returned, not a copy; both null
        // or empty returns l2, which may be null.
        if(size1==0){
            return l2;
        }
        if(size2==0){
            return l1;
        }
        int i = 0, i1 = 0, i2 = 0;
        // Two-way merge: each step appends the newer head, and once one list runs out the rest of
        // the other follows.
        while (i < size) {
            if (i1 == size1) {
                results.add(l2.get(i2));
                i2++;
            } else if (i2 == size2) {
                results.add(l1.get(i1));
                i1++;
            } else if (l1.get(i1).getDateAdded() > l2.get(i2).getDateAdded()) {
                // Only a strictly newer l1 item goes first; on equal dates the l2 item is taken,
                // so with images passed as l1 a video precedes an image of the same date.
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

    /**
     * No duration limit: 0 accepts every video.
     */
    public static ArrayList<ThumbnailBean> getMediaByFolder(Context context, String folderId) {
        return getMediaByFolderFiltered(context, folderId, 0);
    }

    /**
     * Lists images and videos under folderId, or the whole collection when it is empty, newest
     * first; a positive maxVideoDuration drops longer videos.
     */
    public static ArrayList<ThumbnailBean> getMediaByFolderFiltered(Context context, final String folderId, final long maxVideoDuration) {
        Cursor c = null;
        Cursor c2 = null;
        ArrayList<ThumbnailBean> imageList = null;
        ArrayList<ThumbnailBean> videoList = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            imageList = new ArrayList<>();
            // An empty or null folderId lists the whole external collection; otherwise the LIKE
            // prefix also reaches subfolders.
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
                    // Each URI is rebuilt from the collection URI and _ID rather than read from a
                    // column.
                    item.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getInt(columnIndexId)));
                    item.setPath(c.getString(columnIndexData));
                    item.setDateAdded(c.getLong(columnIndexDateTaken));
                    // The orientation column is stored through setWidth, and setHeight carries a
                    // type code rather than a size: 1 for GIF, 3 for WebP, 2 for PNG, 0
                    // otherwise. Video rows use 4.
                    item.setWidth(c.getInt(columnIndexOrientation));
                    if (FileTypeChecker.isGif(item.getPath())) {
                        item.setHeight(1);
                    } else if (FileTypeChecker.isWebp(item.getPath())) {
                        item.setHeight(3);
                    } else if (FileTypeChecker.isPng(item.getPath())) {
                        item.setHeight(2);
                    } else {
                        item.setHeight(0);
                    }
                    imageList.add(item);
                } while (c.moveToNext());
            }
            videoList = new ArrayList<>();
            if (TextUtils.isEmpty(folderId)) {
                // The video query repeats the image query's folder handling and adds DURATION.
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
                    // The duration is stored in the timestamp field before the filter decides
                    // whether the row is kept.
                    long duration = c2.getLong(columnIndexDuration);
                    item.setTimestamp(duration);
                    // A non-positive limit accepts every video
                    if (maxVideoDuration <= 0 || (maxVideoDuration > 0 && duration <= maxVideoDuration)) {
                        videoList.add(item);
                    }
                } while (c2.moveToNext());
            }
        } catch (Throwable ex) {
            // Rows read before a failure are kept; if nothing was read the merge can return null,
            // e.g. when the image query fails before videoList exists.
            ex.printStackTrace();
        } finally {
            if (c != null) c.close();
            if (c2 != null) c2.close();
        }
        return mergeByDate(imageList, videoList);
    }

    /**
     * Videos under folderId with a duration of at most maxVideoDuration, or all when it is not
     * positive, newest first. folderId is used as given with no empty-folder branch, and the
     * duration is not stored on the beans.
     */
    public static ArrayList<ThumbnailBean> getVideosByFolderFiltered(Context context, final String folderId, final long maxVideoDuration) {
        Cursor c = null;
        ArrayList<ThumbnailBean> videoList = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            videoList = new ArrayList<>();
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
                    // The limit is inclusive here: a video exactly maxVideoDuration long is kept.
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

    /**
     * Image rows only, newest first; width carries the orientation and height the type code, as in
     * getMediaByFolderFiltered. Rows read before a failure are returned.
     */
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
                    } else if (FileTypeChecker.isWebp(item.getPath())) {
                        item.setHeight(3);
                    } else if (FileTypeChecker.isPng(item.getPath())) {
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

    /**
     * Same as getImagesByFolder, but entries matched by isGif are left out; listImageFolders uses
     * it to count and pick covers.
     */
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
                        if (FileTypeChecker.isWebp(item.getPath())) {
                            item.setHeight(3);
                        } else if (FileTypeChecker.isPng(item.getPath())) {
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

    /**
     * Video rows with type code 4, newest first; no duration is read.
     */
    public static ArrayList<ThumbnailBean> getVideosByFolder(Context context, String folderId) {
        Cursor c = null;
        ArrayList<ThumbnailBean> videoList = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            videoList = new ArrayList<>();
            if (TextUtils.isEmpty(folderId)) {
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

    /**
     * Images under path plus videos whose DATA ends in .mp4, merged newest first by mergeByDate.
     */
    public static ArrayList<ThumbnailBean> queryFolderMedia(final Context context, final String path) {
        ArrayList<ThumbnailBean> imageList = null;
        ArrayList<ThumbnailBean> videoList = null;

        Cursor cImage = null;
        Cursor cVideo = null;

        try {
            Uri videos;
            String[] columnsImage;
            String[] columnsVideo;
            ContentResolver cr = context.getContentResolver();
                imageList = new ArrayList<>();
                String where;
                    columnsImage = new String[] {Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION};
                    // an empty path queries all images
                    if (TextUtils.isEmpty(path)) {
                        // An empty path lists every image; otherwise the LIKE prefix includes
                        // subfolders.
                        cImage = cr.query(Media.EXTERNAL_CONTENT_URI, columnsImage, null, null, Media.DATE_TAKEN + " DESC, " + Media._ID + " ASC");
                    } else {
                        where = MediaStore.Images.Media.DATA + " like ? ";
                        cImage = cr.query(Media.EXTERNAL_CONTENT_URI, columnsImage, where, new String[]{path + File.separator + "%"}, Media.DATE_TAKEN + " DESC, " + Media._ID + " ASC");
                    }
                if(cImage.moveToFirst())
                {
                    int idColumn = cImage.getColumnIndex(Media._ID);
                    int dataColumn = cImage.getColumnIndex(MediaStore.Images.Media.DATA);
                    int dateTakenColumn = cImage.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    int orientationColumn = cImage.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

                    do {
                        ThumbnailBean bean = new ThumbnailBean();
                        bean.setUri(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, cImage.getInt(idColumn)));
                        bean.setPath(cImage.getString(dataColumn));
                        bean.setDateAdded(cImage.getLong(dateTakenColumn));
                        // The width field carries the orientation and the height field carries a
                        // media kind code: 0 for a plain image, 1 for GIF, 2 for PNG, 3 for WebP,
                        // and 4 for the videos below.
                        bean.setWidth(cImage.getInt(orientationColumn));
                        if (FileTypeChecker.isGif(bean.getPath()))
                            bean.setHeight(1);
                        else if (FileTypeChecker.isWebp(bean.getPath()))
                            bean.setHeight(3);
                        else if (FileTypeChecker.isPng(bean.getPath()))
                            bean.setHeight(2);
                        else
                            bean.setHeight(0);
                        imageList.add(bean);
                    }
                    while(cImage.moveToNext());
                }

                videoList = new ArrayList<>();
                    videos = Video.Media.EXTERNAL_CONTENT_URI;
                    // Create a Cursor containing the Media Collection
                        columnsVideo = new String[] {Video.Media._ID, Video.Media.DATA, Video.Media.DATE_TAKEN, Video.Media.DURATION};
                        where = MediaStore.Images.Media.DATA + " like ? ";
                        // an empty path queries all mp4 videos
                        if (TextUtils.isEmpty(path)) {
                            // Without a path only the .mp4 suffix is matched; SQLite LIKE compares
                            // ASCII letters case-insensitively, so .MP4 matches too.
                            cVideo = cr.query(videos, columnsVideo, where, new String[]{"%.mp4"}, Video.Media.DATE_TAKEN + " DESC, " + Video.Media._ID + " ASC");
                        } else {
                            // With a path, the pattern path/%.mp4 also reaches .mp4 files in
                            // subfolders.
                            cVideo = cr.query(videos, columnsVideo, where, new String[]{path + File.separator +  "%.mp4"}, Video.Media.DATE_TAKEN + " DESC, " + Video.Media._ID + " ASC");
                        }
                    if(cVideo.moveToFirst()) {
                        int idColumn = cVideo.getColumnIndex(Video.Media._ID);
                        int dataColumn = cVideo.getColumnIndex(Video.Media.DATA);
                        int dateTakenColumn = cVideo.getColumnIndex(Video.Media.DATE_TAKEN);
                        int durationColumn = cVideo.getColumnIndex(Video.Media.DURATION);
                        do {
                            ThumbnailBean bean = new ThumbnailBean();
                            bean.setUri(ContentUris.withAppendedId(Video.Media.EXTERNAL_CONTENT_URI, cVideo.getInt(idColumn)));
                            bean.setPath(cVideo.getString(dataColumn));
                            bean.setDateAdded(cVideo.getLong(dateTakenColumn));
                            bean.setHeight(4);
                            // The video duration goes into the timestamp field.
                            bean.setTimestamp(cVideo.getLong(durationColumn));
                            videoList.add(bean);
                        }
                        while (cVideo.moveToNext());
                    }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (cImage != null) {
                cImage.close();
            }
            if (cVideo != null) {
                cVideo.close();
            }
        }
        return mergeByDate(imageList, videoList);
    }

    public static void playVideo(Context context, Uri uri) {
        try {
            final Intent video = new Intent(Intent.ACTION_VIEW);
            video.setDataAndType(uri, "video/*");
            video.addCategory(Intent.CATEGORY_DEFAULT);

            // startActivity throws when no activity matches; that and any other failure lead to
            // the toast.
            context.startActivity(video);
        } catch (Throwable throwable) {
            final Toast toast = Toast.makeText(context, R.string.no_suitable_player, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * -1 disables the video duration filter in listFoldersSince.
     */
    public static ArrayList<PhotoFolder> listFolders(Context context) {
        return listFoldersSince(context, -1);
    }

    /**
     * Builds one PhotoFolder per image bucket and per video bucket, each with a count and its
     * newest item as cover, then merges them by path and date in mergeFolderLists. A positive
     * minDuration keeps only video folders holding videos no longer than it, counting just those.
     */
    public static ArrayList<PhotoFolder> listFoldersSince(Context context, long minDuration) {
        ArrayList<PhotoFolder> imageFolderList = null;
        ArrayList<PhotoFolder> videoFolderList = null;
        HashMap<String, Integer> pathToPosition = null;

        Cursor cImage = null;
        Cursor cVideo = null;
        try {
            String where;

            // The selection closes the query builder's parenthesis early to append GROUP BY
            // bucket; from Jelly Bean on, HAVING DATE_TAKEN = max(DATE_TAKEN) keeps each bucket's
            // newest row as the cover. The trailing open parenthesis pairs with the closing one
            // the builder adds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                where = "1=1) group by (" + MediaStore.Images.Media.BUCKET_ID + ") having " + MediaStore.Images.Media.DATE_TAKEN + "=max(" + MediaStore.Images.Media.DATE_TAKEN;
            } else {
                where = "1=1) group by (" + MediaStore.Images.Media.BUCKET_ID;
            }
            ContentResolver cr = context.getContentResolver();
                // count(BUCKET_ID) as count yields each bucket's size, read back through the alias
                // count.
                String columnsImage[] = new String[] {"count(" + Media.BUCKET_ID + ") as count", Media.BUCKET_DISPLAY_NAME, Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.BUCKET_ID};
                // Buckets come back ordered by their newest date, most recent first, which
                // mergeFolderLists relies on.
                cImage = cr.query(Media.EXTERNAL_CONTENT_URI, columnsImage, where, null, "max(" + Media.DATE_TAKEN + ") DESC");

                int rowCount = cImage.getCount();
                // pathToPosition maps each image bucket's folder path to its index in
                // imageFolderList; mergeFolderLists uses it to find video buckets in the same
                // folder.
                pathToPosition = new HashMap<String, Integer>(rowCount);
                imageFolderList = new ArrayList<PhotoFolder>(rowCount);
                int count = 0;

                if(cImage.moveToFirst()) {
                    int idColumn = cImage.getColumnIndex(Media._ID);
                    int dataColumn = cImage.getColumnIndex(MediaStore.Images.Media.DATA);
                    int dateTakenColumn = cImage.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    int orientationColumn = cImage.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                    int bucketNameColumn = cImage.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
                    int countColumn = cImage.getColumnIndex("count");
                    int bucketIdColumn = cImage.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

                    do {
                        PhotoFolder folder = new PhotoFolder();
                        folder.setCount(cImage.getInt(countColumn));
                        // get bucket display name
                        String bucketDisplayName = cImage.getString(bucketNameColumn);
                        // get cover
                        ThumbnailBean bean = new ThumbnailBean();
                        bean.setDateAdded(cImage.getLong(dateTakenColumn));
                        bean.setWidth(cImage.getInt(orientationColumn));
                        bean.setPath(cImage.getString(dataColumn));
                        if (FileTypeChecker.isGif(bean.getPath()))
                            bean.setHeight(1);
                        else if (FileTypeChecker.isWebp(bean.getPath()))
                            bean.setHeight(3);
                        else if (FileTypeChecker.isPng(bean.getPath()))
                            bean.setHeight(2);
                        else
                            bean.setHeight(0);
                        // bucketPath below is the cover's parent directory; a DATA value without a
                        // separator makes substring throw, ending the listing in the catch.
                        bean.setUri(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, cImage.getInt(idColumn)));

                        // get path
                        String bucketPath = bean.getPath().substring(0, bean.getPath().lastIndexOf(File.separator));
                        // get bucket name
                        if (bucketDisplayName == null) {
                            // Without a display name the folder's name comes from
                            // setPathWithDefaultName.
                            folder.setPathWithDefaultName(bucketPath);
                        } else {
                            folder.setPath(bucketPath);
                            folder.setName(bucketDisplayName);
                        }
                            folder.setCover(bean);
                        // get bucket id
                        folder.setBucketId(cImage.getString(bucketIdColumn));
                        // add bucket info to list
                        imageFolderList.add(folder);
                        // add path to position
                        pathToPosition.put(bucketPath, count++);
                    }
                    while(cImage.moveToNext());
                }
                    // Create a Cursor containing the Media Collection
                        String columnsVideo[] = new String[] {"count(" + Video.Media.BUCKET_ID + ") as count", Video.Media.BUCKET_DISPLAY_NAME, Video.Media._ID, Video.Media.DATA, Video.Media.DATE_TAKEN, Video.Media.BUCKET_ID, Video.Media.DURATION};
                        // The same selection string serves the video table, because its BUCKET_ID
                        // and DATE_TAKEN columns carry the same names as in the images table.
                        cVideo = cr.query(Video.Media.EXTERNAL_CONTENT_URI, columnsVideo, where, null, "max(" + Video.Media.DATE_TAKEN + ") DESC");
                    // Allocated only after the image part succeeded, so an image failure leaves it
                    // null and mergeFolderLists returns the image folders.
                    videoFolderList = new ArrayList<PhotoFolder>(cVideo.getCount());

                        // traverse cursor
                        if(cVideo.moveToFirst()) {
                            int idColumn = cVideo.getColumnIndex(Video.Media._ID);
                            int dataColumn = cVideo.getColumnIndex(Video.Media.DATA);
                            int dateTakenColumn = cVideo.getColumnIndex(Video.Media.DATE_TAKEN);
                            int bucketNameColumn = cVideo.getColumnIndex(Video.Media.BUCKET_DISPLAY_NAME);
                            int countColumn = cVideo.getColumnIndex("count");
                            int bucketIdColumn = cVideo.getColumnIndex(Video.Media.BUCKET_ID);
                            int durationColumn = cVideo.getColumnIndex(Video.Media.DURATION);

                            do {
                                PhotoFolder folder = new PhotoFolder();
                                folder.setCount(cVideo.getInt(countColumn));
                                // get bucket display name
                                String bucketDisplayName = cVideo.getString(bucketNameColumn);
                                // get cover
                                ThumbnailBean bean = new ThumbnailBean();

                                // Video covers carry type 4, width 0 as orientation, and the
                                // duration as timestamp.
                                bean.setHeight(4);
                                bean.setDateAdded(cVideo.getLong(dateTakenColumn));
                                bean.setWidth(0);
                                bean.setPath(cVideo.getString(dataColumn));
                                bean.setUri(ContentUris.withAppendedId(Video.Media.EXTERNAL_CONTENT_URI, cVideo.getInt(idColumn)));
                                bean.setTimestamp(cVideo.getLong(durationColumn));

                                // get path
                                String bucketPath = bean.getPath().substring(0, bean.getPath().lastIndexOf(File.separator));
                                // get bucket name
                                if (bucketDisplayName == null) {
                                    folder.setPathWithDefaultName(bucketPath);
                                } else {
                                    folder.setPath(bucketPath);
                                    folder.setName(bucketDisplayName);
                                }
                                folder.setCover(bean);
                                // get bucket id
                                folder.setBucketId(cVideo.getString(bucketIdColumn));
                                // With a positive minDuration each video bucket is queried again
                                // by path; the folder survives only if some video lasts at most
                                // minDuration, and its count becomes the number of those videos.
                                if (minDuration > 0) {
                                    final ArrayList<ThumbnailBean> videos = getVideosByFolderFiltered(context, bucketPath, minDuration);
                                    if (videos != null && videos.size() > 0) {
                                        folder.setCount(videos.size());
                                        videoFolderList.add(folder);
                                    }
                                } else {
                                    videoFolderList.add(folder);
                                }
                            }
                            while (cVideo.moveToNext());
                        }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (cImage != null) {
                cImage.close();
            }
            if (cVideo != null) {
                cVideo.close();
            }
        }
        // Folders built before a failure are kept; a null video list returns the image folders
        // unmerged.
        return mergeFolderLists(imageFolderList, videoFolderList, pathToPosition);
    }

    /**
     * Image folders with covers and counts taken straight from the grouped query.
     */
    public static ArrayList<PhotoFolder> listAllFolders(Context context) {
        return listImageFolders(context, true);
    }

    /**
     * One PhotoFolder per image bucket, newest bucket first, using the same GROUP BY selection as
     * listFoldersSince. With queryImages false each bucket is listed again without GIFs, so cover
     * and count reflect only the remaining images and buckets left empty are dropped.
     */
    public static ArrayList<PhotoFolder> listImageFolders(Context context, boolean queryImages) {
        ArrayList<PhotoFolder> folders = null;

        Cursor cursor = null;
            try {
                String where;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    where = "1=1) group by (" + MediaStore.Images.Media.BUCKET_ID + ") having " + MediaStore.Images.Media.DATE_TAKEN + "=max(" + MediaStore.Images.Media.DATE_TAKEN;
                } else {
                    where = "1=1) group by (" + MediaStore.Images.Media.BUCKET_ID;
                }
                ContentResolver cr = context.getContentResolver();
                String columnsImage[] = new String[] {"count(" + Media.BUCKET_ID + ") as count", Media.BUCKET_DISPLAY_NAME, Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.BUCKET_ID};
                // Same grouped query as the image half of listFoldersSince.
                cursor = cr.query(Media.EXTERNAL_CONTENT_URI, columnsImage, where, null, "max(" + Media.DATE_TAKEN + ") DESC");

                int rowCount = cursor.getCount();
                folders = new ArrayList<PhotoFolder>(rowCount);

                if(cursor.moveToFirst()) {
                    int idColumn = cursor.getColumnIndex(Media._ID);
                    int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int dateTakenColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    int orientationColumn = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                    int bucketNameColumn = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
                    int countColumn = cursor.getColumnIndex("count");
                    int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

                    do {
                        PhotoFolder folder = new PhotoFolder();
                        folder.setCount(cursor.getInt(countColumn));
                        // get bucket display name
                        String bucketDisplayName = cursor.getString(bucketNameColumn);
                        // get cover
                        ThumbnailBean bean = new ThumbnailBean();
                        bean.setDateAdded(cursor.getLong(dateTakenColumn));
                        bean.setWidth(cursor.getInt(orientationColumn));
                        bean.setPath(cursor.getString(dataColumn));
                        if (FileTypeChecker.isGif(bean.getPath()))
                            bean.setHeight(1);
                        else if (FileTypeChecker.isWebp(bean.getPath()))
                            bean.setHeight(3);
                        else if (FileTypeChecker.isPng(bean.getPath()))
                            bean.setHeight(2);
                        else
                            bean.setHeight(0);
                        bean.setUri(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, cursor.getInt(idColumn)));

                        // get path
                        String bucketPath = bean.getPath().substring(0, bean.getPath().lastIndexOf(File.separator));
                        // get bucket name
                        if (bucketDisplayName == null) {
                            folder.setPathWithDefaultName(bucketPath);
                        } else {
                            folder.setPath(bucketPath);
                            folder.setName(bucketDisplayName);
                        }

                        // get bucket id
                        folder.setBucketId(cursor.getString(bucketIdColumn));
                        if (!queryImages) {
                            // get images
                            ArrayList<ThumbnailBean> images = getFilteredImages(context, bucketPath);
                            if (images != null && images.size() > 0) {
                                // images.get(0) is the newest non-GIF entry, since
                                // getFilteredImages sorts by DATE_TAKEN descending.
                                folder.setCover(images.get(0));
                                folder.setCount(images.size());
                                folders.add(folder);
                            }
                        } else {
                            // With queryImages true the grouped row's cover and count are used
                            // unchanged.
                            folder.setCover(bean);
                            folders.add(folder);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        return folders;
    }

    /**
     * One PhotoFolder per video bucket with its newest video as cover; no duration is read and
     * nothing is merged with images.
     */
    public static ArrayList<PhotoFolder> listVideoFolders(Context context) {
        ArrayList<PhotoFolder> folders = null;

        Cursor cursor = null;
        try {
            String where;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                where = "1=1) group by (" + MediaStore.Images.Media.BUCKET_ID + ") having " + MediaStore.Images.Media.DATE_TAKEN + "=max(" + MediaStore.Images.Media.DATE_TAKEN;
            } else {
                where = "1=1) group by (" + MediaStore.Images.Media.BUCKET_ID;
            }
            ContentResolver cr = context.getContentResolver();
            String columnsVideo[] = new String[] {"count(" + Video.Media.BUCKET_ID + ") as count", Video.Media.BUCKET_DISPLAY_NAME, Video.Media._ID, Video.Media.DATA, Video.Media.DATE_TAKEN, Video.Media.BUCKET_ID};
            cursor = cr.query(Video.Media.EXTERNAL_CONTENT_URI, columnsVideo, where, null, "max(" + Video.Media.DATE_TAKEN + ") DESC");

            // Sized by the number of buckets the grouped query returned.
            folders = new ArrayList<PhotoFolder>(cursor.getCount());
            if(cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex(Video.Media._ID);
                int dataColumn = cursor.getColumnIndex(Video.Media.DATA);
                int dateTakenColumn = cursor.getColumnIndex(Video.Media.DATE_TAKEN);
                int bucketNameColumn = cursor.getColumnIndex(Video.Media.BUCKET_DISPLAY_NAME);
                int countColumn = cursor.getColumnIndex("count");
                int bucketIdColumn = cursor.getColumnIndex(Video.Media.BUCKET_ID);

                do {
                    PhotoFolder folder = new PhotoFolder();
                    folder.setCount(cursor.getInt(countColumn));
                    // get bucket display name
                    String bucketDisplayName = cursor.getString(bucketNameColumn);
                    // get cover
                    ThumbnailBean bean = new ThumbnailBean();
                    bean.setHeight(4);
                    bean.setDateAdded(cursor.getLong(dateTakenColumn));
                    // Width 0 stands for orientation on video covers.
                    bean.setWidth(0);
                    bean.setPath(cursor.getString(dataColumn));
                    bean.setUri(ContentUris.withAppendedId(Video.Media.EXTERNAL_CONTENT_URI, cursor.getInt(idColumn)));

                    // get path
                    String bucketPath = bean.getPath().substring(0, bean.getPath().lastIndexOf(File.separator));
                    // get bucket name
                    if (bucketDisplayName == null) {
                        folder.setPathWithDefaultName(bucketPath);
                    } else {
                        folder.setPath(bucketPath);
                        folder.setName(bucketDisplayName);
                    }
                    folder.setCover(bean);
                    // get bucket id
                    folder.setBucketId(cursor.getString(bucketIdColumn));
                    folders.add(folder);
                } while (cursor.moveToNext());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return folders;
    }

    /**
     * Folds video folders into image folders that share a path, then merges all remaining lists by
     * cover date, newest first. pathToPosition must hold each image folder's path and index, as
     * built in listFoldersSince, and both lists must already be sorted newest first. videoFolders
     * and imageFolders are modified in place.
     */
    private static ArrayList<PhotoFolder> mergeFolderLists(final ArrayList<PhotoFolder> imageFolders,
                                                           final ArrayList<PhotoFolder> videoFolders, HashMap<String, Integer> pathToPosition) {
        // A missing list returns the other one; both are the caller's lists, not copies.
        if (videoFolders == null) {
            return imageFolders;
        }
        if (imageFolders == null) {
            return videoFolders;
        }

        int videoSize = videoFolders.size();
        Set<String> imagePaths = pathToPosition.keySet();

        ArrayList<PhotoFolder> updateFolders = new ArrayList<>();

        // index advances only when nothing is removed, because remove shifts the next folder into
        // the current slot.
        for (int index = 0; index < videoSize;) {
            PhotoFolder currentFolder = videoFolders.get(index);
            ThumbnailBean currentCover = currentFolder.getCover();

            String path = currentFolder.getPath();
            if (imagePaths.contains(path)) {
                // The stored indexes stay valid during this loop because imageFolders is not
                // changed until after it.
                PhotoFolder folder = imageFolders.get(pathToPosition.get(path));
                ThumbnailBean cover = folder.getCover();
                // A newer video cover replaces the image cover, and the folder is remembered
                // because its sort key changed.
                if (currentCover.getDateAdded() > cover.getDateAdded()) {
                    folder.setCover(currentCover);
                    updateFolders.add(folder);
                }
                // Counts add up, e.g. 12 images and 3 videos give 15; the absorbed video folder is
                // then removed.
                folder.setCount(folder.getCount() + currentFolder.getCount());
                videoFolders.remove(index);
                videoSize--;
            } else {
                index++;
            }
        }
        if (updateFolders.size() != 0) {
            // Folders whose cover changed are pulled out and handled separately, since their newer
            // dates would break the order of imageFolders; removeAll matches them through equals.
            imageFolders.removeAll(updateFolders);

            // quickSort restores newest-first order among the updated folders, and the three
            // sorted lists are then merged two at a time.
            quickSort(updateFolders, 0, updateFolders.size() - 1);

            // return merge of all
            return mergeSortedLists(mergeSortedLists(imageFolders, updateFolders), videoFolders);
        } else {
            // return merge of all
            return mergeSortedLists(imageFolders, videoFolders);
        }
    }

	/**
	 * Two-way merge by cover date, newest first; ties take arr2's folder first. An empty or null
	 * side returns the other list object itself.
	 */
	private static ArrayList<PhotoFolder> mergeSortedLists(ArrayList<PhotoFolder> arr1,
														   ArrayList<PhotoFolder> arr2) {
		int lenArr1 = (arr1 == null) ? 0 : arr1.size();
		int lenArr2 = (arr2 == null) ? 0 : arr2.size();
		int lenMergedArray = lenArr1 + lenArr2;
		// 创建新数组
		ArrayList<PhotoFolder> mergedArray = new ArrayList<>(lenMergedArray);

		int indexMergedArray = 0;
		if (lenArr1 == 0) {
			return arr2;
		} else if (lenArr2 == 0) {
			return arr1;
		}

		int indexArr1 = 0;
		int indexArr2 = 0;

		// Each step appends one folder, so the loop runs exactly lenArr1 + lenArr2 times.
		while (indexMergedArray < lenMergedArray) {
			if (indexArr1 == lenArr1) {
				// 当arr1的数据已经被处理结束，则直接将arr2剩余的数据放入mergedArray中
				mergedArray.add(arr2.get(indexArr2++));
			} else if (indexArr2 == lenArr2) {
				// 当arr2的数据已经被处理结束，则直接将arr1剩余的数据放入mergedArray中
				mergedArray.add(arr1.get(indexArr1++));
			} else {
				// 如果arr1[indexArr1]的日期较新，将其加入mergedArray，并使指针下移
				if (arr1.get(indexArr1).getCover().getDateAdded() > arr2.get(indexArr2).getCover().getDateAdded()) {
					mergedArray.add(arr1.get(indexArr1++));
				}
				// 否则将arr2[indexArr2]加入mergedArray,并使指针下移继续比较
				else {
					mergedArray.add(arr2.get(indexArr2++));
				}
			}
			indexMergedArray++;
		}
		return mergedArray;
	}

	/**
	 * Recursive quicksort ordering folders by cover date, newest first, between the inclusive
	 * indexes low and high; it sorts in place and does not keep the order of equal dates.
	 */
	public static void quickSort(ArrayList<PhotoFolder> arr,int low,int high){
		if(low<high){
			int middle=partition(arr, low, high);
			quickSort(arr, low, middle-1);
			quickSort(arr, middle+1, high);
		}
	}

	/**
	 * Uses arr[low] as pivot and moves a hole through the range: newer dates end up left of it,
	 * older ones right. Example with dates [3, 5, 1]: 5 fills slot 0, low meets high at 1, the
	 * pivot 3 lands there, giving [5, 3, 1] and returning 1.
	 */
	public static int partition(ArrayList<PhotoFolder> arr,int low,int high){
		PhotoFolder temp=arr.get(low);
		while(low<high){
			// Scans from the right past items that are not newer than the pivot.
			while(low<high&&arr.get(high).getCover().getDateAdded()<=temp.getCover().getDateAdded()){
				high--;
			}
			// Moves the first newer item into the hole at low, opening a hole at high.
			arr.set(low, arr.get(high));
			// Scans from the left past items that are not older than the pivot, then fills the
			// hole at high.
			while(low<high&&arr.get(low).getCover().getDateAdded()>=temp.getCover().getDateAdded()){
				low++;
			}
			arr.set(high, arr.get(low));
		}
		// The pivot fills the last hole, its final position.
		arr.set(low, temp);
		return low;
	}

	/**
	 * Returns the area ratio by which an image's ARGB_8888 byte size exceeds a budget chosen by
	 * screen size and heap size, or 1.0 when within budget.
	 */
	public static float calculateSampleScale(int width, int height) {
		// This is width * height * 4, an ARGB_8888 byte count; the int product wraps for images
		// above about 536 million pixels.
		int totalPixels = width * height * 4;
		// Budgets by case: a large screen gets 720*1280*18 bytes with a large heap or *13.5
		// otherwise, a mid screen *14 or *10, and a small screen four or two full-screen ARGB
		// frames.
		if (BitmapUtils.canUseStorage()) {
			if (BitmapUtils.hasLargeMemory()) {
				if (totalPixels > 720 * 1280 * 18) {
					// Example: large screen and heap, 4000 by 3000 gives 48,000,000 / 16,588,800 =
					// 2.89.
					return (float) totalPixels / (float) (720 * 1280 * 18);
				}
			} else if (totalPixels > 720 * 1280 * 13.5) {
				return (float) totalPixels / (float) (720 * 1280 * 13.5);
			}
		} else if (BitmapUtils.isAtLeast720p()) {
			if (BitmapUtils.hasLargeMemory()) {
				if (totalPixels > 720 * 1280 * 14) {
					return (float) totalPixels / (float) (720 * 1280 * 14);
				}
			} else if (totalPixels > 720 * 1280 * 10) {
				return (float) totalPixels / (float) (720 * 1280 * 10);
			}
		} else {
			if (BitmapUtils.hasLargeMemory()) {
				if (totalPixels > (screenWidth * screenHeight * 4 * 4 * 1.0f)) {
					return (float) totalPixels / (float) (screenWidth * screenHeight * 4 * 4);
				}
			} else {
				// Example on a 480 by 800 screen with a small heap: the budget is 3,072,000 bytes,
				// so a 1600 by 1200 image (7,680,000 bytes) returns 2.5.
				if (totalPixels > (screenWidth * screenHeight * 4 * 2.0f)) {
					return (float) totalPixels / (screenWidth * screenHeight * 4 * 2.0f);
				}
			}
		}

		return 1.0f;
	}

	/**
	 * Screen area of at least 645,120 pixels, 70 percent of 720 by 1280.
	 */
	private static boolean isAtLeast720p() {
		return screenWidth * screenHeight >= 720 * 1280 * 0.7;
	}

	/**
	 * Screen area of at least 1,451,520 pixels, 70 percent of 1920 by 1080; a 1080 by 1920 screen
	 * (2,073,600) passes.
	 */
	private static boolean canUseStorage() {
		return screenWidth * screenHeight >= 1920 * 1080 * 0.7;
	}

	/**
	 * True when the heap limit in errorCount is at least 536,870,912 bytes.
	 */
	private static boolean hasLargeMemory() {
		return errorCount >= 0x20000000;
	}

	/**
	 * Raises an area scale so that each side, divided by the square root of the scale, stays
	 * within the texture limit; otherwise sampleScale is returned unchanged.
	 */
	public static float calculateMaxScale(int width, int height, float sampleScale) {
		// A fresh Canvas is created only to ask for the maximum bitmap sides; an eighth of the
		// smaller one is the default limit.
		Canvas canvas = new Canvas();
		// use 1/8 of the maximum bitmap size
		final int MAX_TEXTURE_SIZE = Math.min(canvas.getMaximumBitmapWidth() / 8,
				canvas.getMaximumBitmapHeight() / 8);
		// A non-zero user setting can only lower the limit further, never raise it.
		int maxTextureSize = UserSettings.getMaxTextureSize();
		if (maxTextureSize != 0) {
			maxTextureSize = Math.min(MAX_TEXTURE_SIZE, maxTextureSize);
		} else {
			maxTextureSize = MAX_TEXTURE_SIZE;
		}

		// The sides are compared squared because sampleScale is an area factor; width uses >= and
		// height uses >.
		if (width * width / sampleScale >= maxTextureSize * maxTextureSize
				|| height * height / sampleScale > maxTextureSize * maxTextureSize) {
			// Example with a 2048 limit: 6000 by 4000 at scale 1.5 gives 36,000,000 / 1.5 =
			// 24,000,000, over 4,194,304, so m = 2.93 and the result is 8.58. The new value is
			// never below the incoming scale.
			float m = Math.max(1.0f * width / maxTextureSize, 1.0f * height / maxTextureSize);
			sampleScale = m * m;
		}

		return sampleScale;
	}

	/**
	 * Deletes each entry's file, then its media-store row only when the file delete succeeded, and
	 * returns how many files were removed. The callback hears about every entry, successful or
	 * not.
	 */
	public static int deleteThumbnails(Context context, ArrayList<ThumbnailBean> pending, DeleteCallback<ThumbnailBean> deleteCallback) {
		int deletedCount = 0;

		ContentResolver contentResolver = context.getContentResolver();
		for (int i = 0, len = pending.size(); i < len; i++) {
			ThumbnailBean bean = pending.get(i);
			File file = new File(bean.getPath());
			boolean deleted = file.delete();
			if (deleted) {
				// The row deletion's result is ignored; the count tracks files only.
				contentResolver.delete(bean.getUri(), null, null);
				deletedCount++;
			}

			if (deleteCallback != null) {
				deleteCallback.onItemDeleted(bean, deleted);
			}
		}

		return deletedCount;
	}

	/**
	 * Builds a BitmapBean from a file URI by inspecting the path, or from a content URI through
	 * queryMediaBean; a null uri returns null.
	 */
	public static BitmapBean getBitmapBeanFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}

		BitmapBean bean;

		if (UriUtils.isFileUri(uri)) {
			bean = new BitmapBean();
			bean.uri = uri;
			// For file URIs the path is the URI path itself, without any provider lookup.
			bean.path = uri.getPath();

			// The first matching check wins: GIF 1, PNG 2, WebP 3, video extension 4, otherwise
			// 0.
			if (FileTypeChecker.isGif(bean.path)) {
				bean.type = 1;
			} else if (FileTypeChecker.isPng(bean.path)) {
				bean.type = 2;
			} else if (FileTypeChecker.isWebp(bean.path)) {
				bean.type = 3;
			} else if (FileTypeChecker.getFileType(bean.path) != null
					&& FileTypeChecker.isVideoFileType(FileTypeChecker.getFileType(bean.path).fileType)) {
				bean.type = 4;
			} else {
				bean.type = 0;
			}
			// degree comes from BitmapBeanLoader.getDegree for every file type, videos included;
			// id, date and the sides stay unset.
			bean.degree = BitmapBeanLoader.getDegree(bean.path);
		} else {
			// May return null when the provider has no matching row or the query fails.
			bean = BitmapUtils.queryMediaBean(context, uri);
		}

		return bean;
	}

	public static ArrayList<ThumbnailBean> getBucketThumbnails(Context context, String bucketId) {
		// -1 means no duration limit.
		return queryBucketThumbnails(context, bucketId, -1);
	}

	/**
	 * Images and videos whose BUCKET_ID equals bucketId, newest first; with a positive
	 * durationLimit only videos strictly shorter than it are kept.
	 */
	public static ArrayList<ThumbnailBean> queryBucketThumbnails(Context context, String bucketId, long durationLimit) {
		Cursor imageCursor = null;
		Cursor videoCursor = null;
		ArrayList<ThumbnailBean> images = null;
		ArrayList<ThumbnailBean> videos = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			images = new ArrayList<>();

			// An exact bucket match instead of a path prefix, so subfolders are not included.
			imageCursor = resolver.query(
					uri,
					new String[]{
							MediaStore.Images.Media._ID,
							MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.DATE_TAKEN,
							MediaStore.Images.Media.ORIENTATION
					},
					MediaStore.Images.Media.BUCKET_ID + " = ? ",
					new String[]{bucketId},
					MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");

			if (imageCursor.moveToFirst()) {

				int idColumn = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
				int dataColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int dateTakenColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
				int orientationColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

				do {
					ThumbnailBean bean = new ThumbnailBean();

					int imageId = imageCursor.getInt(idColumn);
					bean.setUri(ContentUris.withAppendedId(uri, imageId));
					bean.setPath(imageCursor.getString(dataColumn));
					bean.setDateAdded(imageCursor.getLong(dateTakenColumn));
					// The width field carries the ORIENTATION column, and height carries a type
					// code: 1 for GIF, 3 for WebP, 2 for PNG, 0 for anything else; video rows use
					// 4. The date field holds DATE_TAKEN.
					bean.setWidth(imageCursor.getInt(orientationColumn));

					if (FileTypeChecker.isGif(bean.getPath())) {
						bean.setHeight(1);
					} else if (FileTypeChecker.isWebp(bean.getPath())) {
						bean.setHeight(3);
					} else if (FileTypeChecker.isPng(bean.getPath())) {
						bean.setHeight(2);
					} else {
						bean.setHeight(0);
					}

					images.add(bean);
				} while (imageCursor.moveToNext());
			}

			videos = new ArrayList<>();
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			videoCursor = resolver.query(uri,
					new String[]{
							MediaStore.Video.Media._ID,
							MediaStore.Video.Media.DATA,
							MediaStore.Video.Media.DATE_TAKEN,
							MediaStore.Video.Media.DURATION
					},
					MediaStore.Video.Media.BUCKET_ID + " = ? ",
					new String[]{bucketId},
					MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " ASC");

			if (videoCursor.moveToFirst()) {
				int idColumn = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
				int dataColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
				int dateTakenColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
				int durationColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);

				do {
					ThumbnailBean bean = new ThumbnailBean();

					int videoId = videoCursor.getInt(idColumn);
					bean.setUri(ContentUris.withAppendedId(uri, videoId));
					bean.setPath(videoCursor.getString(dataColumn));
					bean.setDateAdded(videoCursor.getLong(dateTakenColumn));
					bean.setHeight(4);

					long duration = videoCursor.getLong(durationColumn);
					bean.setTimestamp(duration);

					// Strict < here, unlike the <= in getMediaByFolderFiltered: a video exactly
					// durationLimit long is dropped.
					if ((durationLimit <= 0) || (durationLimit > 0 && duration < durationLimit)) {
						videos.add(bean);
					}
				} while (videoCursor.moveToNext());
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if (imageCursor != null) {
				imageCursor.close();
			}

			if (videoCursor != null) {
				videoCursor.close();
			}
		}

		// Images are passed first, so a video precedes an image of the same date.
		return mergeByDate(images, videos);
	}

	public static ArrayList<ThumbnailBean> getBucketImages(Context context, String bucketId) {
		// GIFs included.
		return queryBucketImages(context, bucketId, true);
	}

	/**
	 * Images of one bucket, newest first; withGifImage false leaves out entries matched by isGif.
	 */
	public static ArrayList<ThumbnailBean> queryBucketImages(Context context, String bucketId, boolean withGifImage) {
		ArrayList<ThumbnailBean> images = null;
		Cursor imageCursor = null;

		try {
			ContentResolver resolver = context.getContentResolver();
			images = new ArrayList<>();

			imageCursor = resolver.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{
							MediaStore.Images.Media._ID,
							MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.DATE_TAKEN,
							MediaStore.Images.Media.ORIENTATION
					},
					MediaStore.Images.Media.BUCKET_ID + " = ? ",
					new String[]{bucketId},
					MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");

			if (imageCursor.moveToFirst()) {
				Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

				int idColumn = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
				int dataColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int dateTakenColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
				int orientationColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

				do {
					ThumbnailBean bean = new ThumbnailBean();

					int imageId = imageCursor.getInt(idColumn);
					bean.setUri(ContentUris.withAppendedId(uri, imageId));
					bean.setPath(imageCursor.getString(dataColumn));
					bean.setDateAdded(imageCursor.getLong(dateTakenColumn));
					bean.setWidth(imageCursor.getInt(orientationColumn));

					if (FileTypeChecker.isGif(bean.getPath())) {
						if (withGifImage) {
							bean.setHeight(1);
						} else {
							// continue in a do-while jumps to the moveToNext test, so the GIF is
							// skipped without ending the loop.
							continue;
						}
					} else if (FileTypeChecker.isWebp(bean.getPath())) {
						bean.setHeight(3);
					} else if (FileTypeChecker.isPng(bean.getPath())) {
						bean.setHeight(2);
					} else {
						bean.setHeight(0);
					}

					images.add(bean);
				} while (imageCursor.moveToNext());
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if (imageCursor != null) {
				imageCursor.close();
			}
		}

		return images;
	}

	/**
	 * Videos of one bucket, newest first, type code 4, without duration.
	 */
	public static ArrayList<ThumbnailBean> getBucketVideos(Context context, String bucketId) {
		ArrayList<ThumbnailBean> videos = null;
		Cursor videoCursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			videos = new ArrayList<>();

			videoCursor = resolver.query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[]{
							MediaStore.Video.Media._ID,
							MediaStore.Video.Media.DATA,
							MediaStore.Video.Media.DATE_TAKEN
					},
					MediaStore.Video.Media.BUCKET_ID + " = ? ",
					new String[]{bucketId},
					MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " ASC");

			if (videoCursor.moveToFirst()) {
				Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

				int idColumn = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
				int dataColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
				int dateTakenColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);

				do {
					ThumbnailBean bean = new ThumbnailBean();

					int videoId = videoCursor.getInt(idColumn);
					bean.setUri(ContentUris.withAppendedId(uri, videoId));
					bean.setPath(videoCursor.getString(dataColumn));
					bean.setDateAdded(videoCursor.getLong(dateTakenColumn));
					bean.setHeight(4);

					videos.add(bean);
				} while (videoCursor.moveToNext());
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if (videoCursor != null) {
				videoCursor.close();
			}
		}

		return videos;
	}

	/**
	 * Images of the bucket plus only those bucket videos whose DATA matches folderPath/%.mp4,
	 * merged newest first.
	 */
	public static ArrayList<ThumbnailBean> queryBucketMediaByPath(Context context, String bucketId, String folderPath) {
		Cursor imageCursor = null;
		Cursor videoCursor = null;
		ArrayList<ThumbnailBean> images = null;
		ArrayList<ThumbnailBean> videos = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			images = new ArrayList<>();

			imageCursor = resolver.query(
					uri,
					new String[]{
							MediaStore.Images.Media._ID,
							MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.DATE_TAKEN,
							MediaStore.Images.Media.ORIENTATION
					},
					MediaStore.Images.Media.BUCKET_ID + " = ? ",
					new String[]{bucketId},
					MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");

			if (imageCursor.moveToFirst()) {

				int idColumn = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
				int dataColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int dateTakenColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
				int orientationColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

				do {
					ThumbnailBean bean = new ThumbnailBean();

					int imageId = imageCursor.getInt(idColumn);
					bean.setUri(ContentUris.withAppendedId(uri, imageId));
					bean.setPath(imageCursor.getString(dataColumn));
					bean.setDateAdded(imageCursor.getLong(dateTakenColumn));
					bean.setWidth(imageCursor.getInt(orientationColumn));

					if (FileTypeChecker.isGif(bean.getPath())) {
						bean.setHeight(1);
					} else if (FileTypeChecker.isWebp(bean.getPath())) {
						bean.setHeight(3);
					} else if (FileTypeChecker.isPng(bean.getPath())) {
						bean.setHeight(2);
					} else {
						bean.setHeight(0);
					}

					images.add(bean);
				} while (imageCursor.moveToNext());
			}

			videos = new ArrayList<>();
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			// Both conditions must hold for videos: the bucket id and the .mp4 path pattern under
			// folderPath.
			videoCursor = resolver.query(uri,
					new String[]{
							MediaStore.Video.Media._ID,
							MediaStore.Video.Media.DATA,
							MediaStore.Video.Media.DATE_TAKEN
					},
					MediaStore.Video.Media.BUCKET_ID + " = ? AND " + MediaStore.Video.Media.DATA + " like ? ",
					new String[]{bucketId, folderPath + File.separator + "%.mp4"},
					MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " ASC");

			if (videoCursor.moveToFirst()) {
				int idColumn = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
				int dataColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
				int dateTakenColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);

				do {
					ThumbnailBean bean = new ThumbnailBean();

					int videoId = videoCursor.getInt(idColumn);
					bean.setUri(ContentUris.withAppendedId(uri, videoId));
					bean.setPath(videoCursor.getString(dataColumn));
					bean.setDateAdded(videoCursor.getLong(dateTakenColumn));
					bean.setHeight(4);

					videos.add(bean);
				} while (videoCursor.moveToNext());
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			if (imageCursor != null) {
				imageCursor.close();
			}

			if (videoCursor != null) {
				videoCursor.close();
			}
		}

		return mergeByDate(images, videos);
	}

	/**
	 * Deletes the items of a folder and returns how many were removed. Folders accepted by
	 * ExternalStorageHelper.isNotExternalPath are deleted item by item through
	 * ExternalStorageHelper.deleteThumbnails or deleteThumbnails; other folders are removed only
	 * as media-store rows by bucket id.
	 */
	public static int deleteBucket(Context context, PhotoFolder bucket, DeleteCallback callback) {
		// A null bucket reports failure to the callback and deletes nothing.
		if (bucket == null) {
			if (callback != null) {
				callback.onFinished(false);
			}
			return 0;
		}

		if (ExternalStorageHelper.isNotExternalPath(bucket.getPath())) {
			ArrayList<ThumbnailBean> beans = bucket.getThumbnails();
			// Uses the folder's cached thumbnails when present, otherwise lists the bucket again,
			// images and videos together.
			if (beans == null) {
				beans = getBucketThumbnails(context, bucket.getBucketId());
			}

			if (beans != null && beans.size() != 0) {
				// On document-tree platforms the storage helper deletes; otherwise
				// deleteThumbnails removes the files directly.
				if (PlatformFeatures.supportsDocumentTree()) {
					return ExternalStorageHelper.deleteThumbnails(context, beans, callback);
				}
				return BitmapUtils.deleteThumbnails(context, beans, callback);
			} else {
				// An empty folder returns 0 without calling onFinished.
				return 0;
			}
		} else {
			String bucketId = bucket.getBucketId();

			ContentResolver contentResolver = context.getContentResolver();

			// Rows are deleted from both tables by bucket id; -1 is treated as a failure for that
			// table.
			int imagesRowDeleted = contentResolver.delete(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media.BUCKET_ID + " = ?",
					new String[]{bucketId}
			);

			int videosRowDeleted = contentResolver.delete(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Video.Media.BUCKET_ID + " = ?",
					new String[]{bucketId}
			);

			// onFinished(true) is sent only when neither delete reported -1; a single failure
			// still returns the other table's count.
			if (imagesRowDeleted == -1 && videosRowDeleted == -1) {
				if (callback != null) {
					callback.onFinished(false);
				}

				return 0;
			} else if (imagesRowDeleted == -1) {
				if (callback != null) {
					callback.onFinished(false);
				}

				return videosRowDeleted;
			} else if (videosRowDeleted == -1) {
				if (callback != null) {
					callback.onFinished(false);
				}

				return imagesRowDeleted;
			} else {
				if (callback != null) {
					callback.onFinished(true);
				}

				return imagesRowDeleted + videosRowDeleted;
			}
		}
	}

    /**
     * Deletes items in groups that share a parent folder, choosing the deleter per group from the
     * first item's folder, and returns the total removed.
     */
    public static int deleteGroupedThumbnails(final Context context, ArrayList<ThumbnailBean> items, DeleteCallback callback, boolean needGrouping) {
        // Null or empty input returns 0 before groupByPath, which needs at least one item.
        if (items == null || items.size() == 0) {
            return 0;
        }

        int deletedCount = 0;
        ArrayList<ArrayList> groups;
        if (needGrouping) {
            groups = groupByPath(items);
        } else {
            groups = new ArrayList<ArrayList>();
            // Without grouping, the whole list is one group routed by its first item's folder.
            groups.add(items);
        }
        
        for (int i=0, size=groups.size(); i<size; i++) {
            ArrayList<ThumbnailBean> group = (ArrayList<ThumbnailBean>) groups.get(i);
            if (group == null || group.size() <= 0) {
                continue;
            }
            // Folders accepted by isNotExternalPath have their files deleted, through the storage
            // helper on document-tree platforms.
            if (ExternalStorageHelper.isNotExternalPath(StorageUtils.getParentDir(group.get(0).getPath()))) {
                if(PlatformFeatures.supportsDocumentTree()) {
                    deletedCount += ExternalStorageHelper.deleteThumbnails(context, group, callback);
                } else {
                    deletedCount += deleteThumbnails(context, group, callback);
                }
            } else {
                // Other folders lose only their media-store rows.
                deletedCount += deleteThumbnails2(context, group, callback);
            }
        }
        return deletedCount;
    }

    /**
     * Splits items into lists that share StorageUtils.getParentDir; items must not be empty, since
     * sorted.get(0) is read before any check. Groups appear in the order their first member holds
     * after sortThumbnails.
     */
    public static ArrayList<ArrayList> groupByPath(ArrayList<ThumbnailBean> items) {
        ArrayList<ThumbnailBean> sorted = SelectionHelper.sortThumbnails(items);

        ArrayList<ArrayList> groups = new ArrayList<ArrayList>();
        do {
            // The first remaining item seeds a new group and fixes its folder.
            String currentPath = StorageUtils.getParentDir(sorted.get(0).getPath());

            ArrayList<ThumbnailBean> group = new ArrayList<ThumbnailBean>();
            groups.add(group);

            group.add(sorted.get(0));
            // The seed is removed so the scan below only sees the remaining items.
            sorted.remove(0);

            for (int i=0, size=sorted.size(); i<size; i++) {
                ThumbnailBean item = sorted.get(i);
                if (StorageUtils.getParentDir(item.getPath()).equals(currentPath)) {
                    group.add(item);
                    sorted.remove(i);
                    // After remove(i) the next item shifts into slot i, so i and size step back to
                    // visit it.
                    i--;
                    size--;
                }
            }
        } while (sorted.size() != 0);

        // Each item lands in exactly one group, and the outer loop ends once the working list is
        // empty.
        return groups;
    }
    
    /**
     * Deletes only the media-store rows by URI; any result other than -1, including 0, counts as
     * success for the count and the callback.
     */
    public static int deleteThumbnails2(Context context, ArrayList<ThumbnailBean> entries,
                                        DeleteCallback<ThumbnailBean> callback) {

        int deletedCount = 0;

        ContentResolver resolver = context.getContentResolver();

        for (int i=0, size=entries.size(); i<size; i++) {
            ThumbnailBean entry = entries.get(i);
            if (resolver.delete(entry.getUri(), null, null) == -1) {
                if (callback != null) {
                    callback.onItemDeleted(entry, false);
                }
            } else {
                deletedCount += 1;
                if (callback != null) {
                    callback.onItemDeleted(entry, true);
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

        // Linear counterpart of calculateMaxScale: here scale divides the sides directly instead
        // of the area.
        Canvas cv = new Canvas();
        int maxW = cv.getMaximumBitmapWidth() / 8;
        int maxH = cv.getMaximumBitmapHeight() / 8;

        int maxTextureSize = UserSettings.getMaxTextureSize();
        // The limit is an eighth of the smaller maximum bitmap side, lowered by a non-zero user
        // setting.
        final int max = maxTextureSize != 0 ? Math.min(Math.min(maxW, maxH), maxTextureSize) : Math.min(maxW, maxH);

        if (width / scale > max || height / scale > max) {
            // When either side divided by scale exceeds the limit, scale becomes the larger side
            // over the limit; e.g. 6000 by 4000 with a 2048 limit gives 2.93.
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
            // These constants equal 720*1280 times 18 and 13.5, and below 14 and 10, the same
            // budgets calculateSampleScale compares against.
            maxBytes = hasLargeMemory() ? 1.65888E07F : 1.24416E07F;
        } else {
            if (isAtLeast720p()) {
                maxBytes = hasLargeMemory() ? 1.29024E07F : 9.216E06F;
            } else {
                // Small screens get four or two full-screen ARGB_8888 frames; e.g. 480 by 800
                // gives 6,144,000 or 3,072,000 bytes.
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
        // Independent x and y factors; e.g. 200 by 100 into a 300 by 300 rect scales by 1.5 and 3,
        // changing the aspect ratio.
        mat.postScale(newW / bitmapW, newH / bitmapH);

        // The source bitmap is neither recycled nor modified.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapW, bitmapH, mat, true);
    }

    /**
     * Decodes each bean in order into a list of bitmaps sized so the whole batch shares one memory
     * budget. Image-table URIs use content streams, video-table URIs a thumbnail from
     * BitmapBeanLoader, and other URIs a file descriptor. Any failure returns null for the whole
     * batch.
     */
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
                // Only URIs under the external images collection take the stream branch; the
                // 0@media form goes to the file descriptor branch.
                if (uriString.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                    BitmapFactory.Options outOpt = new BitmapFactory.Options();
                    outOpt.inJustDecodeBounds = true;
                    // The bounds stream is opened before the inner try, so if opening it throws,
                    // the outer catch returns null.
                    InputStream inputStreamBounds = resolver.openInputStream(orientedUri.uri);
                    InputStream inputStreamRead = null;
                    try {
                    BitmapFactory.decodeStream(inputStreamBounds, null, outOpt);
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
                    // The budget below treats the batch as one tall image: height is multiplied by
                    // the list size, so with three images each gets about a third of the
                    // single-image budget.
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
                    // Rounds with + 1.0 instead of + 0.5, so inDensity lands one dpi above the
                    // nearest value, e.g. 480 * 1.2 = 576 becomes 577, and there is no snap to the
                    // target density.
                    outOpt.inDensity = (int) (densityRef * Math.sqrt(maxScaleAll / Math.pow(sampleSize, 2)) + 1.0);
                    outOpt.inTargetDensity = densityRef;
                    outOpt.inSampleSize = sampleSize;

                    inputStreamRead = resolver.openInputStream(orientedUri.uri);
                    bitmap = BitmapFactory.decodeStream(inputStreamRead, null, outOpt);
                    // Rotation goes through rotateBitmap2 without fitting to the screen; a failure
                    // there puts null into the list.
                    if (orientedUri.degree % 360 != 0) {
                        bitmap = rotateBitmap2(bitmap, orientedUri.degree);
                    }
                    } finally {
                    if (inputStreamBounds != null) {
                        inputStreamBounds.close();
                    }
                    if (inputStreamRead != null) {
                        inputStreamRead.close();
                    }
                    }
                } else if (uriString.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
                    // Video URIs get a thumbnail from BitmapBeanLoader.loadThumbnail(path, 2)
                    // instead of a decode.
                    bitmap = BitmapBeanLoader.loadThumbnail(orientedUri.path, 2);
                } else {

                    BitmapFactory.Options outOpt = new BitmapFactory.Options();
                    outOpt.inJustDecodeBounds = true;
                    // Other URIs are read through a descriptor opened in read mode and wrapped by
                    // StreamOpener; both descriptors are closed in the finally below.
                    ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(orientedUri.uri, "r");
                    FileDescriptorStream inputStreamBounds = null;
                    ParcelFileDescriptor parcelFileDescriptorRead = null;
                    FileDescriptorStream inputStreamRead = null;
                    try {
                    inputStreamBounds = StreamOpener.open(parcelFileDescriptor.getFileDescriptor());
                    BitmapFactory.decodeStream(inputStreamBounds, null, outOpt);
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

                    parcelFileDescriptorRead = resolver.openFileDescriptor(orientedUri.uri, "r");
                    inputStreamRead = StreamOpener.open(parcelFileDescriptorRead.getFileDescriptor());
                    bitmap = BitmapFactory.decodeStream(inputStreamRead, null, outOpt);


                    if (orientedUri.degree % 360 != 0) {
                        bitmap = rotateBitmap2(bitmap, orientedUri.degree);
                    }
                    } finally {
                    if (inputStreamBounds != null) {
                        inputStreamBounds.close();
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
                }

                // A null bitmap from a failed decode or rotation is added as is, keeping positions
                // aligned with the input list.
                result.add(bitmap);
            }
            return result;
        } catch (Throwable e) {
            // Any failure, such as a URI the resolver cannot open, discards the partial list and
            // returns null.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Single-bitmap variant of loadBitmaps. For image-table URIs size is the batch size that
     * shrinks the budget, while other URIs use the single-image budget. Returns null on any
     * failure.
     */
    public static Bitmap loadBitmap(BitmapBean orientedUri, int size) {
        Bitmap bitmap = null;
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        Resources resources = AppContext.getContext().getResources();
        try {
            String uriString = orientedUri.uri.toString();
            // Same stream-based two-pass decode as in loadBitmaps.
            if (uriString.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                BitmapFactory.Options outOpt = new BitmapFactory.Options();
                outOpt.inJustDecodeBounds = true;
                InputStream inputStreamBounds = resolver.openInputStream(orientedUri.uri);
                InputStream inputStreamRead = null;
                try {
                BitmapFactory.decodeStream(inputStreamBounds, null, outOpt);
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
                // Same + 1.0 rounding as loadBitmaps, with no snap to the target density.
                outOpt.inDensity = (int) (densityRef * Math.sqrt(maxScaleAll / Math.pow(sampleSize, 2)) + 1.0);
                outOpt.inTargetDensity = densityRef;
                outOpt.inSampleSize = sampleSize;

                inputStreamRead = resolver.openInputStream(orientedUri.uri);

                bitmap = BitmapFactory.decodeStream(inputStreamRead, null, outOpt);

                if (orientedUri.degree % 360 != 0) {
                    bitmap = rotateBitmap2(bitmap, orientedUri.degree);
                }
                } finally {
                if (inputStreamBounds != null) {
                    inputStreamBounds.close();
                }
                if (inputStreamRead != null) {
                    inputStreamRead.close();
                }
                }

            } else {
                // Every URI outside the images collection, video URIs included, is decoded from a
                // file descriptor with the single-image budget.
                BitmapFactory.Options outOpt = new BitmapFactory.Options();
                outOpt.inJustDecodeBounds = true;
                ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(orientedUri.uri, "r");
                FileDescriptorStream inputStreamBounds = null;
                ParcelFileDescriptor parcelFileDescriptorRead = null;
                FileDescriptorStream inputStreamRead = null;
                try {
                inputStreamBounds = StreamOpener.open(parcelFileDescriptor.getFileDescriptor());
                BitmapFactory.decodeStream(inputStreamBounds, null, outOpt);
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
                parcelFileDescriptorRead = resolver.openFileDescriptor(orientedUri.uri, "r");
                inputStreamRead = StreamOpener.open(parcelFileDescriptorRead.getFileDescriptor());
                bitmap = BitmapFactory.decodeStream(inputStreamRead, null, outOpt);
                if (orientedUri.degree % 360 != 0) {
                    bitmap = rotateBitmap2(bitmap, orientedUri.degree);
                }
                } finally {
                if (inputStreamBounds != null) {
                    inputStreamBounds.close();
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
            }
            return bitmap;
        } catch (Throwable e) {
            // Any failure yields null.
            bitmap = null;
        }
        return bitmap;
    }


		/**
		 * 按文件夹获取媒体文件列表，传空即获取全部文件
		 */
		public static ArrayList<BitmapBean> listMediaInFolder(final Context context, String folder) {

				Cursor imageCursor = null;
				ArrayList<BitmapBean> images = null;
				Cursor videoCursor = null;
				ArrayList<BitmapBean> videos = null;
				try {
						final ContentResolver resolver = context.getContentResolver();
						// An empty or null folder lists the whole collection; otherwise DATA must
						// start with folder plus a separator, subfolders included.
						if (TextUtils.isEmpty(folder)) {
								imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[]{
												MediaStore.Images.Media._ID,
												MediaStore.Images.Media.ORIENTATION,
												MediaStore.Images.Media.DATE_TAKEN,
												MediaStore.Images.Media.WIDTH,
												MediaStore.Images.Media.HEIGHT,
												MediaStore.Images.Media.DATA
										},
										null,
										null,
										MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
						} else {
								imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[]{
												MediaStore.Images.Media._ID,
												MediaStore.Images.Media.ORIENTATION,
												MediaStore.Images.Media.DATE_TAKEN,
												MediaStore.Images.Media.WIDTH,
												MediaStore.Images.Media.HEIGHT,
												MediaStore.Images.Media.DATA
										},
										MediaStore.Images.Media.DATA + " like ? ",
										new String[]{folder + File.separator + "%"},
										MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
						}

						// images stays null when the cursor is empty, so a folder without images
						// or videos gives a null result from mergeByDate2.
						if (imageCursor.moveToFirst()) {
								images = new ArrayList<>();
								final int idColumn = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
								final int orientationColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
								final int dateColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
								final int widthColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
								final int heightColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
								final int pathColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

								BitmapBean bitmapBean;
								do {
										bitmapBean = new BitmapBean();
										// Orientation reduced modulo 360, as in queryMediaBean.
										bitmapBean.degree = imageCursor.getInt(orientationColumn) % 360;
										bitmapBean.id = imageCursor.getInt(idColumn);
										bitmapBean.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bitmapBean.id);
										bitmapBean.date = imageCursor.getLong(dateColumn);
										bitmapBean.width = imageCursor.getInt(widthColumn);
										bitmapBean.height = imageCursor.getInt(heightColumn);
										bitmapBean.path = imageCursor.getString(pathColumn);
										// The checks run in this order, so a path accepted by more
										// than one check gets the code of the first match. A row
										// from the image table is coded 1 for GIF, 3 for WebP, 2 for PNG,
										// and 0 when no check matched.
										if (FileTypeChecker.isGif(bitmapBean.path)) {
												bitmapBean.type = 1;
										} else if (FileTypeChecker.isWebp(bitmapBean.path)) {
												bitmapBean.type = 3;
										} else if (FileTypeChecker.isPng(bitmapBean.path)) {
												bitmapBean.type = 2;
										} else {
												bitmapBean.type = 0;
										}
										images.add(bitmapBean);
								} while (imageCursor.moveToNext());
						}
						// The video query repeats the folder handling and adds DURATION.
						if (TextUtils.isEmpty(folder)) {
								videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
										new String[]{
												MediaStore.Video.Media._ID,
												MediaStore.Video.Media.DATE_TAKEN,
												MediaStore.Video.Media.WIDTH,
												MediaStore.Video.Media.HEIGHT,
												MediaStore.Video.Media.DATA,
												MediaStore.Video.Media.DURATION
										},
										null,
										null,
										MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " ASC");
						} else {
								videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
										new String[]{
												MediaStore.Video.Media._ID,
												MediaStore.Video.Media.DATE_TAKEN,
												MediaStore.Video.Media.WIDTH,
												MediaStore.Video.Media.HEIGHT,
												MediaStore.Video.Media.DATA,
												MediaStore.Video.Media.DURATION
										},
										MediaStore.Video.Media.DATA + " like ? ",
										new String[]{folder + File.separator + "%"},
										MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " ASC");
						}
						// Video beans keep their pixel sides and duration but no degree.
						if (videoCursor.moveToFirst()) {
								videos = new ArrayList<>();

								final int idColumn = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
								final int dateColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
								final int widthColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
								final int heightColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
								final int pathColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
								final int durationColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);

								BitmapBean bitmapBean;
								do {
										bitmapBean = new BitmapBean();
										bitmapBean.id = videoCursor.getInt(idColumn);
										bitmapBean.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bitmapBean.id);
										bitmapBean.date = videoCursor.getLong(dateColumn);
										bitmapBean.type = 4;
										bitmapBean.width = videoCursor.getInt(widthColumn);
										bitmapBean.height = videoCursor.getInt(heightColumn);
										bitmapBean.path = videoCursor.getString(pathColumn);
										bitmapBean.duration = videoCursor.getLong(durationColumn);
										videos.add(bitmapBean);
								} while (videoCursor.moveToNext());
						}

				} catch (Throwable e) {
						e.printStackTrace();
				} finally {
						if (imageCursor != null) {
								imageCursor.close();
						}
						if (videoCursor != null) {
								videoCursor.close();
						}
				}
				// Images are passed first, so a video precedes an image of the same date.
				return mergeByDate2(images, videos);

		}

		/**
		 * 按相册 bucket_id 获取媒体文件列表
		 */
		public static ArrayList<BitmapBean> listMediaInBucket(final Context context, String bucketId) {

				Cursor imageCursor = null;
				ArrayList<BitmapBean> images = null;
				Cursor videoCursor = null;
				ArrayList<BitmapBean> videos = null;
				try {
						final ContentResolver resolver = context.getContentResolver();
						// Exact BUCKET_ID match; WIDTH and HEIGHT are read for both images and
						// videos.
						imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{
										MediaStore.Images.Media._ID,
										MediaStore.Images.Media.ORIENTATION,
										MediaStore.Images.Media.DATE_TAKEN,
										MediaStore.Images.Media.WIDTH,
										MediaStore.Images.Media.HEIGHT,
										MediaStore.Images.Media.DATA
								},
								MediaStore.Images.Media.BUCKET_ID + " = ? ",
								new String[]{bucketId},
								MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");

						if (imageCursor.moveToFirst()) {
								images = new ArrayList<>();
								final int idColumn = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
								final int orientationColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
								final int dateColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
								final int widthColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
								final int heightColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
								final int pathColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

								BitmapBean bitmapBean;
								do {
										bitmapBean = new BitmapBean();
										bitmapBean.degree = imageCursor.getInt(orientationColumn) % 360;
										bitmapBean.id = imageCursor.getInt(idColumn);
										bitmapBean.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bitmapBean.id);
										bitmapBean.date = imageCursor.getLong(dateColumn);
										bitmapBean.width = imageCursor.getInt(widthColumn);
										bitmapBean.height = imageCursor.getInt(heightColumn);
										bitmapBean.path = imageCursor.getString(pathColumn);
										if (FileTypeChecker.isGif(bitmapBean.path)) {
												bitmapBean.type = 1;
										} else if (FileTypeChecker.isWebp(bitmapBean.path)) {
												bitmapBean.type = 3;
										} else if (FileTypeChecker.isPng(bitmapBean.path)) {
												bitmapBean.type = 2;
										} else {
												bitmapBean.type = 0;
										}
										images.add(bitmapBean);
								} while (imageCursor.moveToNext());
						}

						// The video query is skipped if the image query threw, since control has
						// already left the try.
						videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								new String[]{
										MediaStore.Video.Media._ID,
										MediaStore.Video.Media.DATE_TAKEN,
										MediaStore.Video.Media.WIDTH,
										MediaStore.Video.Media.HEIGHT,
										MediaStore.Video.Media.DATA,
										MediaStore.Video.Media.DURATION
								},
								MediaStore.Video.Media.BUCKET_ID + " = ? ",
								new String[]{bucketId},
								MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " ASC");


						if (videoCursor.moveToFirst()) {
								videos = new ArrayList<>();

								final int idColumn = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
								final int dateColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
								final int widthColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
								final int heightColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
								final int pathColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
								final int durationColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);

								BitmapBean bitmapBean;
								do {
										bitmapBean = new BitmapBean();
										bitmapBean.id = videoCursor.getInt(idColumn);
										bitmapBean.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bitmapBean.id);
										bitmapBean.date = videoCursor.getLong(dateColumn);
										bitmapBean.type = 4;
										bitmapBean.width = videoCursor.getInt(widthColumn);
										bitmapBean.height = videoCursor.getInt(heightColumn);
										bitmapBean.path = videoCursor.getString(pathColumn);
										bitmapBean.duration = videoCursor.getLong(durationColumn);
										videos.add(bitmapBean);
								} while (videoCursor.moveToNext());
						}

				} catch (Throwable e) {
						e.printStackTrace();
				} finally {
						if (imageCursor != null) {
								imageCursor.close();
						}
						if (videoCursor != null) {
								videoCursor.close();
						}
				}
				// Null when the bucket has neither images nor videos, or when the image query
				// failed before any row was read.
				return mergeByDate2(images, videos);

		}


		/**
		 * 获取文件概述
		 */
		public static ArrayList<BitmapBean> listMediaSummaries(final Context context, String folder) {

				Cursor imageCursor = null;
				ArrayList<BitmapBean> images = null;
				Cursor videoCursor = null;
				ArrayList<BitmapBean> videos = null;
				try {
						final ContentResolver resolver = context.getContentResolver();
						// A lighter projection than listMediaInFolder: without WIDTH and HEIGHT
						// the beans' sides stay unset.
						if (TextUtils.isEmpty(folder)) {
								imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[]{
												MediaStore.Images.Media._ID,
												MediaStore.Images.Media.ORIENTATION,
												MediaStore.Images.Media.DATE_TAKEN,
												MediaStore.Images.Media.DATA
										},
										null,
										null,
										MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
						} else {
								imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[]{
												MediaStore.Images.Media._ID,
												MediaStore.Images.Media.ORIENTATION,
												MediaStore.Images.Media.DATE_TAKEN,
												MediaStore.Images.Media.DATA
										},
										MediaStore.Images.Media.DATA + " like ? ",
										new String[]{folder + File.separator + "%"},
										MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
						}
						// The list is created only when there is a row, so it can stay null.
						if (imageCursor.moveToFirst()) {
								images = new ArrayList<>();
								final int idColumn = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
								final int orientationColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
								final int dateColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
								final int pathColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

								BitmapBean bitmapBean;
								do {
										bitmapBean = new BitmapBean();
										bitmapBean.degree = imageCursor.getInt(orientationColumn) % 360;
										bitmapBean.id = imageCursor.getInt(idColumn);
										bitmapBean.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bitmapBean.id);
										bitmapBean.date = imageCursor.getLong(dateColumn);
										bitmapBean.path = imageCursor.getString(pathColumn);
										if (FileTypeChecker.isGif(bitmapBean.path)) {
												bitmapBean.type = 1;
										} else if (FileTypeChecker.isWebp(bitmapBean.path)) {
												bitmapBean.type = 3;
										} else if (FileTypeChecker.isPng(bitmapBean.path)) {
												bitmapBean.type = 2;
										} else {
												bitmapBean.type = 0;
										}
										images.add(bitmapBean);
								} while (imageCursor.moveToNext());
						}
						if (TextUtils.isEmpty(folder)) {
								videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
										new String[]{
												MediaStore.Video.Media._ID,
												MediaStore.Video.Media.DATE_TAKEN,
												MediaStore.Video.Media.DATA,
												MediaStore.Video.Media.DURATION
										},
										null,
										null,
										MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " ASC");
						} else {
								videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
										new String[]{
												MediaStore.Video.Media._ID,
												MediaStore.Video.Media.DATE_TAKEN,
												MediaStore.Video.Media.DATA,
												MediaStore.Video.Media.DURATION
										},
										MediaStore.Video.Media.DATA + " like ? ",
										new String[]{folder + File.separator + "%"},
										MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " ASC");
						}


						// Videos get id, URI, date, type 4, path and duration only.
						if (videoCursor.moveToFirst()) {
								videos = new ArrayList<>();

								final int idColumn = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
								final int dateColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
								final int pathColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
								final int durationColumn = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);

								BitmapBean bitmapBean;
								do {
										bitmapBean = new BitmapBean();
										bitmapBean.id = videoCursor.getInt(idColumn);
										bitmapBean.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bitmapBean.id);
										bitmapBean.date = videoCursor.getLong(dateColumn);
										bitmapBean.type = 4;
										bitmapBean.path = videoCursor.getString(pathColumn);
										bitmapBean.duration = videoCursor.getLong(durationColumn);
										videos.add(bitmapBean);
								} while (videoCursor.moveToNext());
						}

				} catch (Throwable e) {
						e.printStackTrace();
				} finally {
						if (imageCursor != null) {
								imageCursor.close();
						}
						if (videoCursor != null) {
								videoCursor.close();
						}
				}
				// The merge may return null when neither list was created.
				return mergeByDate2(images, videos);
		}

    /**
     * Bucket listing like listMediaInBucket, written with literal column names and without the
     * pixel sides.
     */
    public static ArrayList<BitmapBean> loadAlbumMedia(Context context, String bucketId) {
        ArrayList imageList = null;
        ArrayList videoList = null;
        Cursor ibc = null;
        Cursor vbc = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // The literals _id, orientation, datetaken and _data are the MediaStore column names.
            ibc = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "orientation", "datetaken", "_data"}, "bucket_id = ? ", new String[]{bucketId}, "datetaken DESC, _id ASC");
            if (ibc.moveToFirst()) {
                imageList = new ArrayList();
                int idColum = ibc.getColumnIndex("_id");
                int degreeColum = ibc.getColumnIndex("orientation");
                int dateColum = ibc.getColumnIndex("datetaken");
                int pathColum = ibc.getColumnIndex("_data");
                do {
                    BitmapBean bean = new BitmapBean();
                    bean.degree = ibc.getInt(degreeColum) % 360;
                    bean.id = ibc.getInt(idColum);
                    bean.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bean.id);
                    bean.date = ibc.getLong(dateColum);
                    bean.path = ibc.getString(pathColum);
                    if (FileTypeChecker.isGif(bean.path)) {
                        bean.type = 1;
                    } else if (FileTypeChecker.isWebp(bean.path)) {
                        bean.type = 3;
                    } else if (FileTypeChecker.isPng(bean.path)) {
                        bean.type = 2;
                    } else {
                        bean.type = 0;
                    }
                    imageList.add(bean);
                } while (ibc.moveToNext());
            }
            // Videos are selected with the same literal bucket_id condition and sort order.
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
            // The cursors are closed in finally after this merge result is computed.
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
        // The merged list is sized to hold both inputs; it is discarded when one side is empty.
        ArrayList merge = new ArrayList(size1 + size2);
        // An empty or null side returns the other list itself; both empty returns videos, which
        // may be null.
        if (size1 == 0) {
            return videos;
        }
        if (size2 == 0) {
            return images;
        }
        int j2 = 0;
        j = 0;
        while (i < (size1 + size2)) {
            if (j == size1) {
                merge.add(videos.get(j2));
                j2++;
            } else if (j2 == size2) {
                merge.add(images.get(j));
                j++;
            } else if (images.get(j).date > videos.get(j2).date) {
                // Strictly newer images go first; on equal dates the video is taken.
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

    /**
     * Deletes one media item. Returns true when the file and its row are gone, or, for folders not
     * accepted by isNotExternalPath, when the row deletion did not report -1.
     */
    public static boolean deleteMedia(Context context, Uri uri, String bitmapPath) {
        boolean z = false;
        if (uri != null) {
            // File URIs: the file must have a type FileTypeChecker recognises and must be deleted
            // before its row is removed by matching _data.
            if (UriUtils.isFileUri(uri)) {
                String path = uri.getPath();
                File bean = new File(path);
                if (!(FileTypeChecker.getFileType(path) == null || !bean.delete())) {
                    ContentResolver cr = context.getContentResolver();
                    // Image types go to the images table, every other recognised type to the video
                    // table.
                    if (FileTypeChecker.isImageFileType(FileTypeChecker.getFileType(path).fileType)) {
                        cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ? ", new String[]{path});
                    } else {
                        cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ? ", new String[]{path});
                    }
                    z = true;
                }
                // False when the type is unknown or the file delete failed; the row deletion
                // result does not affect it.
                return z;
            }
            boolean isDeleteFile;
            // Without a path the media store is asked for it; a missing row returns false.
            if (TextUtils.isEmpty(bitmapPath)) {
                BitmapBean mediaBean = queryMediaBean(context, uri);
                if (mediaBean == null) {
                    return false;
                }
                bitmapPath = mediaBean.path;
            }
            // Accepted folders need the file deleted first, through the storage helper on
            // document-tree platforms.
            if (ExternalStorageHelper.isNotExternalPath(bitmapPath)) {
                if (PlatformFeatures.supportsDocumentTree()) {
                    isDeleteFile = ExternalStorageHelper.deleteFile(context, bitmapPath);
                } else {
                    isDeleteFile = new File(bitmapPath).delete();
                }
                if (isDeleteFile) {
                    // The row is removed only after the file delete succeeded; a row deletion
                    // result of 0 still counts as success.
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

    /**
     * Collects display details for one item into ContentValues under the keys name, album, type,
     * date, resolution, size, path and location; keys with no usable value are left out. Errors
     * are printed and the values gathered so far are returned.
     */
    public static ContentValues buildMediaValues(Context context, BitmapBean bean) {
        String type = null;
        Cursor descCursor = null;
        ContentValues values = new ContentValues();
        try {
            String latitude = null;
            String longitude = null;
            if (UriUtils.isFileUri(bean.uri)) {
                // The name is the text after the last separator; a path without one yields the
                // whole path.
                String name = bean.path.substring(bean.path.lastIndexOf(File.separator) + 1, bean.path.length());
                File file = new File(bean.path);
                values.put("name", name);
                values.put("album", file.getParentFile().getName());
                // For file URIs the MIME type comes from FileTypeChecker; an unrecognised type
                // throws here and ends the collection with only name and album set.
                values.put("type", FileTypeChecker.getFileType(bean.path).mimeType);
                ExifInterface exif = new ExifInterface(bean.path);
                // The date is the EXIF time; 0 means none was found and leaves out the date key.
                long orgDate = BitmapBeanLoader.getExifTime(exif, false);
                if (orgDate != 0) {
                    values.put("date", SimpleDateFormat.getDateTimeInstance().format(Long.valueOf(orgDate)));
                }
                int width = exif.getAttributeInt("ImageWidth", 0);
                int height = exif.getAttributeInt("ImageLength", 0);
                // EXIF sides of 0 or -1 mean unknown and leave out the resolution.
                if (!(width == -1 || width == 0 || height == -1 || height == 0)) {
                    if (bean.degree == 90 || bean.degree == 270) {
                        // Swapped for 90 or 270 so the text shows the displayed orientation; e.g.
                        // 4000 by 3000 at 90 reads 3000×4000.
                        values.put("resolution", height + "×" + width);
                    } else {
                        values.put("resolution", width + "×" + height);
                    }
                }
                // The size text comes from StorageUtils.formatSize on the file length.
                values.put("size", StorageUtils.formatSize(file.length()));
                values.put("path", bean.path);
                float[] latLong = new float[2];
                // The EXIF coordinates are written as latitude, then longitude.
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
                // Content URIs read longitude, latitude and mime_type from the provider's row.
                if (StateChecks.isStateFour(bean.type)) {
                    columns = new String[]{"longitude", "latitude", "mime_type"};
                    descCursor = context.getContentResolver().query(bean.uri, columns, null, null, null);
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
                // Name and album are taken from bean.path, so a bean without a path throws here.
                String name2 = bean.path.substring(bean.path.lastIndexOf(File.separator) + 1, bean.path.length());
                File file2 = new File(bean.path);
                values.put("name", name2);
                values.put("album", file2.getParentFile().getName());
                if (!TextUtils.isEmpty(type)) {
                    values.put("type", type);
                }
                // Here the date is bean.date, while the file branch reads the EXIF time.
                values.put("date", SimpleDateFormat.getDateTimeInstance().format(Long.valueOf(bean.date)));
                // The pixel sides come from the bean, so beans built without WIDTH and HEIGHT
                // leave out the resolution.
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
            e.printStackTrace();
        } finally {
            if (descCursor != null) {
                descCursor.close();
            }
        }
        return values;
    }

    /**
     * Re-encodes bitmap as JPEG, trying to get under maxSize kilobytes, and returns a new bitmap
     * decoded from the result; the input is not recycled.
     */
    public static Bitmap compressToSize(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The first pass uses quality 100; the size is measured in whole kilobytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        int size = os.toByteArray().length / 1024;
        // Each pass compresses the same bitmap at quality 50, so the loop ends once a pass fits or
        // gives the same kilobyte count as the pass before.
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
            // Decoding the JPEG bytes yields a fresh bitmap carrying the compression loss; an
            // OutOfMemoryError returns null.
            return BitmapFactory.decodeStream(is, null, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return null;
        }
    }

    /**
     * JPEG at quality 100, Base64-encoded with flag 0 (Base64.DEFAULT, which wraps lines); a null
     * image returns null.
     */
    public static String toBase64(Bitmap image) throws IOException {
        ByteArrayOutputStream baos = null;
        String encoded = null;
        if (image != null) {
            try {
                baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // The bytes are read after close, which a ByteArrayOutputStream allows.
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

    /**
     * Returns the area ratio of the ARGB byte size over 8,294,400, or 1.0 when it fits. Example:
     * 2000 by 2000 gives 16,000,000 / 8,294,400 = 1.93.
     */
    public static float computeScaleFactor(int width, int height) {
        float s = (float) ((width * height) * 4);
        if (s > 8294400.0f) {
            return s / 8294400.0f;
        }
        return 1.0f;
    }

    /**
     * Decodes a file at full size in RGB_565 and scales it so the longer side becomes 600 pixels;
     * square images are returned at their decoded size. Returns null on failure.
     */
    public static Bitmap decodeScaledFile(String pathName) {
        int maxSize = 600;
        // The whole file is read into memory through a 1 MiB buffer before decoding.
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
            // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap tempBmp = BitmapFactory.decodeByteArray(bitmap_data, 0, bitmap_data.length, options);
            int width = tempBmp.getWidth();
            int height = tempBmp.getHeight();
            // Example: 4000 by 3000 gives maxSize (int)(0.75 * 600) = 450 and a 600 by 450 result;
            // the full-size decode is then recycled.
            if (width > height) {
                maxSize = (int) ((((float) height) / ((float) width)) * 600.0f);
                bitmap = scaleBitmap(tempBmp, (double) 600, (double) maxSize);
                tempBmp.recycle();
            } else if (width < height) {
                maxSize = (int) ((((float) width) / ((float) height)) * 600.0f);
                bitmap = scaleBitmap(tempBmp, (double) maxSize, (double) 600);
                tempBmp.recycle();
            } else {
                // Square images skip scaling, so they keep their decoded size even when above 600.
                bitmap = tempBmp;
            }
        } catch (Exception e) {
            // An undecodable file leaves tempBmp null, and the resulting exception ends here with
            // a null return.
            e.printStackTrace();
            Logger.error(logTag, "decode bitmap error");
        }
        return bitmap;
    }

    /**
     * Scales to newWidth by newHeight with independent factors and filtering; the source is left
     * alone.
     */
    public static Bitmap scaleBitmap(Bitmap bm, double newWidth, double newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) (newWidth / ((double) width)), (float) (newHeight / ((double) height)));
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * Writes a quality-100 JPEG to pathName, returning false on file or I/O errors; the stream is
     * closed even if the write fails.
     */
    public static boolean saveBitmapToFile(String pathName, Bitmap bitmap) {
        byte[] bitmapData = toJpegBytes(bitmap);
        try {
            FileOutputStream fos = new FileOutputStream(pathName);
            try {
                fos.write(bitmapData);
            } finally {
                fos.close();
            }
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

    /**
     * The whole JPEG at quality 100 is kept in memory.
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }

    /**
     * Decodes a file with a power-of-two sample so both sides end at most sampleSize, then
     * re-encodes it to stay under maxSize kilobytes through compressToSize. Images already within
     * sampleSize are decoded at full size.
     */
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
            // A bounds-only pass over the in-memory bytes gives the source size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            options.inJustDecodeBounds = false;
            // Sampling applies only when a side exceeds sampleSize.
            if (srcWidth > sampleSize || srcHeight > sampleSize) {
                int tempWidth = srcWidth;
                int tempHeight = srcHeight;
                int power = 1;
                float p;
                // The first loop halves until the width fits, at least once; the second continues
                // for the height. Example: 4000 by 3000 with sampleSize 1000 stops at 4 (1000 by
                // 750); 500 by 3000 goes to 2, then 4 for a height of 750.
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
            // No sampling, or a null sampled decode, falls back to a full-size decode.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            }
            // A null bitmap here throws inside compressToSize and ends in the catch, which returns
            // null.
            return compressToSize(bitmap, maxSize);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(logTag, "decode bitmap error");
            return bitmap;
        }
    }

    /**
     * Resizes bitmap to outputWidth by outputHeight, crops faceBound grown by a 5 dp margin and
     * writes it as a quality-100 JPEG to pathName; write failures show a short toast.
     */
    public static void saveCroppedBitmap(String pathName, Bitmap bitmap, Context currentActivity, int outputWidth, int outputHeight, Rect faceBound) {
        Bitmap resizedBitmap = bitmap;
        // The resize stretches into a new ARGB_8888 bitmap, so faceBound is read in the resized
        // coordinates.
        if (bitmap.getHeight() != outputHeight || bitmap.getWidth() != outputWidth) {
            resizedBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
            new Canvas(resizedBitmap).drawBitmap(bitmap, null, new RectF(0.0f, 0.0f, (float) outputWidth, (float) outputHeight), null);
        }
        // The margin is added on every side, so the crop grows by twice the margin in each
        // direction.
        int margin = DensityUtils.dpToPx(5.0f);
        // Bitmap.createBitmap throws if the grown rectangle leaves the bitmap; that exception is
        // not caught here and nothing is written. Example: a 15 px margin around a 200 by 200 face
        // at (100, 100) crops 230 by 230 from (85, 85).
        Bitmap croppedBitmap = Bitmap.createBitmap(resizedBitmap, faceBound.left - margin, faceBound.top - margin, faceBound.width() + (margin * 2), faceBound.height() + (margin * 2));
        byte[] bitmapData = toJpegBytes(croppedBitmap);
        try {
            FileOutputStream fos = new FileOutputStream(pathName);
            try {
                fos.write(bitmapData);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            // Both failure kinds log, print and show the same short toast; the method returns
            // nothing either way.
            e.printStackTrace();
            Logger.error(logTag, "saveBitmapToSdcard(): file not found");
            Toast toast = Toast.makeText(currentActivity, "fail to save img", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } catch (IOException e2) {
            e2.printStackTrace();
            Logger.error(logTag, "saveBitmapToSdcard(): java io exception");
            Toast toast2 = Toast.makeText(currentActivity, "fail to save img", Toast.LENGTH_SHORT);
            toast2.show();
            VdsAgent.showToast(toast2);
        }
    }

    /**
     * A magazine cell's mask: the template's frame picture stretched over a bitmap the size of
     * the cell's rectangle. A missing frame picture gives a fully opaque mask.
     */
    public static Bitmap createMask(RectF frame, Bitmap framePicture) {
        // Rounds the frame size and keeps at least 1 pixel per side, since createBitmap rejects
        // zero sizes.
        int width = Math.max(1, Math.round(frame.width()));
        int height = Math.max(1, Math.round(frame.height()));
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (framePicture == null || framePicture.isRecycled()) {
            // 0xFFFFFFFF is opaque white, filling every pixel.
            mask.eraseColor(0xFFFFFFFF);
        } else {
            // A null source rect draws the whole frame picture stretched over the mask, without
            // keeping its aspect ratio.
            new Canvas(mask).drawBitmap(framePicture, null, new RectF(0, 0, width, height), null);
        }
        return mask;
    }
}
