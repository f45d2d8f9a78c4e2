package defaultpackage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;
import java.io.File;
import java.io.InputStream;

public class BitmapUtils {

	private static final String logTag = "CfD";
	
	public static int screenWidth; 
	public static int screenHeight;
	private static int displayDensity; // 占满屏幕高度 - 工具栏等...
	
	private static int errorCount;
	
	static{
		DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The space left for the image is the screen height minus the select bar and the bottom
		// bar, both read in pixels.
		displayDensity = screenHeight
				- AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.image_eidt_select_bar_height)
				- AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.image_edit_bottom_bar_height);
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
		int[] result = new int[]{0, 0};
		// A zero height counts as unknown size, and the result stays {0, 0}.
		if (bean.height != 0){
			// Width and height are swapped on purpose and swapped back below unless the image is
			// rotated 90 or 270 degrees, so a rotated image is fitted by its displayed shape.
			int width = bean.height;
			int height = bean.width;
			if (!(bean.degree == 90 || bean.degree == 270)){
				int temp = width;
				width = height;
				height = temp;
			}
			// If the container is relatively wider than the image, the height is kept and the
			// width is scaled; otherwise the width is kept. For example, a 4000x3000 image at
			// degree 0 in a 1080x1920 box gives 3000*1080/4000 = 810, so the result is {1080,
			// 810}.
			if ((float) fitWidth / fitHeight > (float) width / height){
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
		BitmapBean bean = null;

		Cursor cur = null;
		try {
			ContentResolver resolver = ctx.getContentResolver();
			String uriString = uri.toString();
			// MediaStore has WIDTH and HEIGHT columns only from API 16, so the older branch below
			// leaves the size unset.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if (uriString.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
						|| uriString.startsWith("content://0@media/external/images/media/")) {
					cur = resolver.query(uri, new String[] {
							MediaStore.Images.ImageColumns._ID,
							MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATE_TAKEN, 
							MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT, MediaStore.Images.ImageColumns.DATA },
							null, null, null);
					if (cur.moveToFirst()) {
						bean = new BitmapBean();
						// The % 360 keeps the orientation in 0..359, so an angle such as 450
						// becomes 90.
						bean.degree = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION)) % 360;
						bean.id = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
						bean.date = cur.getLong(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
						bean.uri = uri;
						bean.width = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
						bean.height = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
						bean.path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
						// Type codes are 1 normal image, 3 gif, 2 long image, 0 other and 4 video.
						// The checks run in this order, so a path accepted by isNormalImage is
						// never tested as gif or long image.
						if (FileTypeChecker.isNormalImage(bean.path)){
							bean.type = 1;
						}else if (FileTypeChecker.isGif(bean.path)){
							bean.type = 3;
						}else if (FileTypeChecker.isLongImage(bean.path)){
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
					cur = resolver.query(uri, new String[] {
							android.provider.MediaStore.MediaColumns.DATA },
							null, null, null);
					if (cur.moveToFirst()) {
						bean = new BitmapBean();
						bean.uri = uri;
						bean.path = cur.getString(cur
								.getColumnIndexOrThrow(android.provider.MediaStore.MediaColumns.DATA));
						if (FileTypeChecker.isNormalImage(bean.path)){
							bean.type = 1;
						}else if (FileTypeChecker.isGif(bean.path)){
							bean.type = 3;
						}else if (FileTypeChecker.isLongImage(bean.path)){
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
						if (FileTypeChecker.isNormalImage(bean.path)){
							bean.type = 1;
						}else if (FileTypeChecker.isGif(bean.path)){
							bean.type = 3;
						}else if (FileTypeChecker.isLongImage(bean.path)){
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
						if (FileTypeChecker.isNormalImage(bean.path)){
							bean.type = 1;
						}else if (FileTypeChecker.isGif(bean.path)){
							bean.type = 3;
						}else if (FileTypeChecker.isLongImage(bean.path)){
							bean.type = 2;
						}else{
							bean.type = 0;
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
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
			
			imageCursor = resolver
							.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									new String[] { MediaStore.Images.ImageColumns._ID,
											MediaStore.Images.ImageColumns.ORIENTATION,
											android.provider.MediaStore.Images.ImageColumns.DATE_TAKEN,
											android.provider.MediaStore.MediaColumns.DATA },
									android.provider.MediaStore.MediaColumns.DATA + " like ? ",
									new String[] { path + File.separator + "%"},
									android.provider.MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC, "+ MediaStore.Images.ImageColumns._ID + " ASC limit 1 ");
			if (imageCursor.moveToFirst()) {
				bean = new BitmapBean();
				bean.degree = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION)) % 360;
				bean.id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
				bean.date = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
				bean.path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				if (FileTypeChecker.isNormalImage(bean.path)){
					bean.type = 1;
				}else if (FileTypeChecker.isGif(bean.path)){
					bean.type = 3;
				}else if (FileTypeChecker.isLongImage(bean.path)){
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
				// The video bean gets degree -1 and no uri, unlike the image bean.
				videoBean.degree = -1;
				videoBean.id = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
				videoBean.date = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN));
				videoBean.type = 4;
				videoBean.path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
			}
			
			if (bean != null){
				if (videoBean != null){
					// The image is returned only if it is strictly newer. On equal dates the video
					// wins.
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
			e.printStackTrace();

		} finally {
			// Both cursors are closed here, even when the try block has already returned a bean.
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
		// A sample size of 1 decodes the file at full resolution.
		int sampleSize = 1;
		if (MediaUris.isMediaUri(bean.uri)){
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
			// This first pass reads only the size, and decodeStream returns null while
			// inJustDecodeBounds is set.
			opts.inJustDecodeBounds = true;
			inpTmp = resolver.openInputStream(bean.uri);
			result = BitmapFactory.decodeStream(inpTmp, null, opts);
			
			// A height of 0 or -1 means the size is not known yet, so the decoded size is reported
			// back before the full decode.
			if (callback != null && (bean.height == 0 || bean.height == -1)){
				callback.onSizeDecoded(bean, opts.outWidth, opts.outHeight);
				// 由于只读取图像的尺寸, 这里很快, 所以直接调用
				if (loadListener != null){
					loadListener.onSizeReady(bean, view);
				}
			}
			
			// The sample size is computed from the displayed orientation, so for 90 or 270 degrees
			// the decoded width and height are swapped.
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
			
			sampleSize = calculateMemorySampleSize(width, height, false);
			opts.inSampleSize = sampleSize;
			
			
			// A new stream is opened because the bounds pass has already consumed the first one.
			inpOrg = resolver.openInputStream(bean.uri);
			result = BitmapFactory.decodeStream(inpOrg, null, opts);
			
		} catch (Throwable e) {
			// Any failure, out of memory included, gets one more attempt at twice the sample size.
			// If the failure happened before the sample size was computed, the retry uses 2.
			System.gc();
			e.printStackTrace();
			
			sampleSize *= 2;
			opts.inSampleSize = sampleSize;
			
			try{
				// The retry uses a third stream, and a failure here leaves the result as it
				// stands.
				inp = resolver.openInputStream(bean.uri);
				result = BitmapFactory.decodeStream(inp, null, opts);
			}catch(Throwable t){
				System.gc();
				t.printStackTrace();
			}
		} finally{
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
	
	
	
	
	
}
