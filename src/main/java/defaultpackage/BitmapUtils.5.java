package defaultpackage;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.ThumbnailBean;
import java.io.File;
import java.util.ArrayList;

public class BitmapUtils {
	private static final String logTag;

	/**
	 * Merges two lists already sorted newest-first by cover dateAdded. If either list is empty or
	 * null, the other list itself is returned rather than a copy, so two nulls yield null. On
	 * equal dates the arr2 element goes first.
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
	 * Sorts arr in place, newest first, between the inclusive indexes low and high. Input that is
	 * already sorted recurses one level per element.
	 */
	public static void quickSort(ArrayList<PhotoFolder> arr,int low,int high){
		if(low<high){
			int middle=partition(arr, low, high);
			quickSort(arr, low, middle-1);
			quickSort(arr, middle+1, high);
		}
	}

	/**
	 * Partitions in descending cover dateAdded order, with arr[low] as the pivot. The pivot slot
	 * acts as a hole that is filled alternately from the right and the left. Returns the pivot's
	 * final index; bounds are inclusive.
	 */
	public static int partition(ArrayList<PhotoFolder> arr,int low,int high){
		PhotoFolder temp=arr.get(low);
		while(low<high){
			while(low<high&&arr.get(high).getCover().getDateAdded()<=temp.getCover().getDateAdded()){
				high--;
			}
			arr.set(low, arr.get(high));
			while(low<high&&arr.get(low).getCover().getDateAdded()>=temp.getCover().getDateAdded()){
				low++;
			}
			arr.set(high, arr.get(low));
		}
		arr.set(low, temp);
		return low;
	}

	public static int screenWidth;
	public static int screenHeight;
	private static int displayDensity;
	private static int errorCount;

	public static float calculateSampleScale(int width, int height) {
		// This is a byte count at 4 bytes per pixel, computed in int, so it wraps past about 536
		// million pixels. For example, 4000x3000 gives 48,000,000 bytes; against the 720*1280*18 =
		// 16,588,800 limit that returns about 2.89. The result is an area ratio, not a per-side
		// factor, and 1.0 means no reduction.
		int totalPixels = width * height * 4;
		if (BitmapUtils.canUseStorage()) {
			if (BitmapUtils.hasLargeMemory()) {
				if (totalPixels > 720 * 1280 * 18) {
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
				if (totalPixels > (screenWidth * screenHeight * 4 * 2.0f)) {
					return (float) totalPixels / (float) (screenWidth * screenHeight * 4 * 2.0f);
				}
			}
		}

		return 1.0f;
	}

	private static boolean isAtLeast720p() {
		return screenWidth * screenHeight >= 720 * 1280 * 0.7;
	}

	/**
	 * Compares the screen area against 1,451,520 pixels, which is 70% of 1920x1080. It is checked
	 * before the 645,120-pixel test in isAtLeast720p because any screen that passes this test also
	 * passes that one.
	 */
	private static boolean canUseStorage() {
		return screenWidth * screenHeight >= 1920 * 1080 * 0.7;
	}

	private static boolean hasLargeMemory() {
		return errorCount >= 0x20000000;
	}

	public static float calculateMaxScale(int width, int height, float sampleScale) {
		Canvas canvas = new Canvas();
		// use 1/8 of the maximum bitmap size
		final int MAX_TEXTURE_SIZE = Math.min(canvas.getMaximumBitmapWidth() / 8,
				canvas.getMaximumBitmapHeight() / 8);
		// A stored size of 0 means unset; any other stored value can only lower the canvas-derived
		// limit.
		int maxTextureSize = UserSettings.getMaxTextureSize();
		if (maxTextureSize != 0) {
			maxTextureSize = Math.min(MAX_TEXTURE_SIZE, maxTextureSize);
		} else {
			maxTextureSize = MAX_TEXTURE_SIZE;
		}

		// sampleScale is treated as an area factor here. When a side is too big, the result is the
		// squared ratio of the larger side to the limit, which is never below the incoming
		// sampleScale. For example, 4000x3000 with a 1024 limit gives m = 3.906 and returns about
		// 15.26.
		if (width * width / sampleScale >= maxTextureSize * maxTextureSize
				|| height * height / sampleScale > maxTextureSize * maxTextureSize) {
			float m = Math.max(1.0f * width / maxTextureSize, 1.0f * height / maxTextureSize);
			sampleScale = m * m;
		}

		return sampleScale;
	}

	public static int deleteThumbnails(Context context, ArrayList<ThumbnailBean> pending, DeleteCallback<ThumbnailBean> deleteCallback) {
		int deletedCount = 0;

		ContentResolver contentResolver = context.getContentResolver();
		for (int i = 0, len = pending.size(); i < len; i++) {
			ThumbnailBean bean = pending.get(i);
			File file = new File(bean.getPath());
			// The MediaStore row is removed only after the file itself is gone. The callback hears
			// about every bean with its own result, and the returned count covers only files
			// actually deleted.
			boolean deleted = file.delete();
			if (deleted) {
				contentResolver.delete(bean.getUri(), null, null);
				deletedCount++;
			}

			if (deleteCallback != null) {
				deleteCallback.onDeleted(bean, deleted);
			}
		}

		return deletedCount;
	}

	public static BitmapBean getBitmapBeanFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}

		BitmapBean bean;

		if (MediaUris.isMediaUri(uri)) {
			bean = new BitmapBean();
			bean.uri = uri;
			bean.path = uri.getPath();

			// The first matching check wins: GIF 1, PNG 2, video 3, video extension 4, otherwise
			// 0. The thumbnail queries test for video before PNG, so the two orders differ.
			if (FileTypeChecker.isGif(bean.path)) {
				bean.type = 1;
			} else if (FileTypeChecker.isPng(bean.path)) {
				bean.type = 2;
			} else if (FileTypeChecker.isVideo(bean.path)) {
				bean.type = 3;
			} else if (FileTypeChecker.getFileInfo(bean.path) != null
					&& FileTypeChecker.isVideoFileType(FileTypeChecker.getFileInfo(bean.path).extension)) {
				bean.type = 4;
			} else {
				bean.type = 0;
			}
			bean.degree = BitmapBeanLoader.getDegree(bean.path);
		} else {
			bean = BitmapUtils.resolveBitmapBean(context, uri);
		}

		return bean;
	}

	public static ArrayList<ThumbnailBean> getBucketThumbnails(Context context, String bucketId) {
		// -1 disables the duration filter.
		return queryBucketThumbnails(context, bucketId, -1);
	}

	public static ArrayList<ThumbnailBean> queryBucketThumbnails(Context context, String bucketId, long durationLimit) {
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

				int columnIndex0 = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
				int columnIndex1 = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int columnIndex2 = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
				int columnIndex3 = imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

				do {
					ThumbnailBean bean = new ThumbnailBean();

					int imageId = imageCursor.getInt(columnIndex0);
					bean.setUri(ContentUris.withAppendedId(uri, imageId));
					bean.setPath(imageCursor.getString(columnIndex1));
					bean.setDateAdded(imageCursor.getLong(columnIndex2));
					// The width field carries the ORIENTATION column, and height carries a type
					// code: 1 for GIF, 3 for video, 2 for PNG, 0 for anything else; video rows use
					// 4. The date field holds DATE_TAKEN.
					bean.setWidth(imageCursor.getInt(columnIndex3));

					if (FileTypeChecker.isGif(bean.getPath())) {
						bean.setHeight(1);
					} else if (FileTypeChecker.isVideo(bean.getPath())) {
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
				int columnIndex0 = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
				int columnIndex1 = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
				int columnIndex2 = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
				int columnIndex3 = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);

				do {
					ThumbnailBean bean = new ThumbnailBean();

					int videoId = videoCursor.getInt(columnIndex0);
					bean.setUri(ContentUris.withAppendedId(uri, videoId));
					bean.setPath(videoCursor.getString(columnIndex1));
					bean.setDateAdded(videoCursor.getLong(columnIndex2));
					bean.setHeight(4);

					long duration = videoCursor.getLong(columnIndex3);
					bean.setTimestamp(duration);

					// A limit of zero or below keeps every video. A positive limit keeps only
					// videos strictly shorter than it, so a video exactly at the limit is dropped.
					if ((durationLimit <= 0) || (durationLimit > 0 && duration < durationLimit)) {
						videos.add(bean);
					}
				} while (videoCursor.moveToNext());
			}
		} catch (Throwable throwable) {
			// Any failure, including a null cursor, is printed and swallowed. Rows read so far are
			// still returned, and the finally block closes whichever cursors were opened.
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

	public static ArrayList<ThumbnailBean> getBucketImages(Context context, String bucketId) {
		return queryBucketImages(context, bucketId, true);
	}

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

				int columnIndex0 = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
				int columnIndex1 = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int columnIndex2 = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
				int columnIndex3 = imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

				do {
					ThumbnailBean bean = new ThumbnailBean();

					int imageId = imageCursor.getInt(columnIndex0);
					bean.setUri(ContentUris.withAppendedId(uri, imageId));
					bean.setPath(imageCursor.getString(columnIndex1));
					bean.setDateAdded(imageCursor.getLong(columnIndex2));
					bean.setWidth(imageCursor.getInt(columnIndex3));

					if (FileTypeChecker.isGif(bean.getPath())) {
						if (withGifImage) {
							bean.setHeight(1);
						} else {
							// In a do-while, continue jumps to the moveToNext() condition, so a
							// skipped GIF still advances the cursor instead of reading the same
							// row again.
							continue;
						}
					} else if (FileTypeChecker.isVideo(bean.getPath())) {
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

	public static ArrayList<ThumbnailBean> getVideosByFolder(Context context, String bucketId) {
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

				int columnIndex0 = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
				int columnIndex1 = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
				int columnIndex2 = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);

				do {
					ThumbnailBean bean = new ThumbnailBean();

					int videoId = videoCursor.getInt(columnIndex0);
					bean.setUri(ContentUris.withAppendedId(uri, videoId));
					bean.setPath(videoCursor.getString(columnIndex1));
					bean.setDateAdded(videoCursor.getLong(columnIndex2));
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

				int columnIndex0 = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
				int columnIndex1 = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int columnIndex2 = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
				int columnIndex3 = imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

				do {
					ThumbnailBean bean = new ThumbnailBean();

					int imageId = imageCursor.getInt(columnIndex0);
					bean.setUri(ContentUris.withAppendedId(uri, imageId));
					bean.setPath(imageCursor.getString(columnIndex1));
					bean.setDateAdded(imageCursor.getLong(columnIndex2));
					bean.setWidth(imageCursor.getInt(columnIndex3));

					if (FileTypeChecker.isGif(bean.getPath())) {
						bean.setHeight(1);
					} else if (FileTypeChecker.isVideo(bean.getPath())) {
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
							MediaStore.Video.Media.DATE_TAKEN
					},
					MediaStore.Video.Media.BUCKET_ID + " = ? AND " + MediaStore.Video.Media.DATA + " like ? ",
					new String[]{bucketId, folderPath + File.separator + "%.mp4"},
					MediaStore.Video.Media.DATE_TAKEN + " DESC, " + MediaStore.Video.Media._ID + " ASC");

			if (videoCursor.moveToFirst()) {
				int columnIndex0 = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
				int columnIndex1 = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
				int columnIndex2 = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);

				do {
					ThumbnailBean bean = new ThumbnailBean();

					int videoId = videoCursor.getInt(columnIndex0);
					bean.setUri(ContentUris.withAppendedId(uri, videoId));
					bean.setPath(videoCursor.getString(columnIndex1));
					bean.setDateAdded(videoCursor.getLong(columnIndex2));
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

	public static int deleteBucket(Context context, PhotoFolder bucket, DeleteCallback callback) {
		if (bucket == null) {
			if (callback != null) {
				callback.onDeleted(false);
			}
			return 0;
		}

		if (ExternalStorageHelper.isNotExternalPath(bucket.getPath())) {
			ArrayList<ThumbnailBean> beans = bucket.getThumbnails();
			if (beans == null) {
				beans = getBucketThumbnails(context, bucket.getBucketId());
			}

			// An empty or missing list returns 0 without calling the callback, unlike the
			// null-bucket case above.
			if (beans != null && beans.size() != 0) {
				if (CaptureIntentChecker.isScopedStorageEnabled()) {
					return ExternalStorageHelper.deleteThumbnails(context, beans, callback);
				}
				return BitmapUtils.deleteThumbnails(context, beans, callback);
			} else {
				return 0;
			}
		} else {
			// This branch deletes MediaStore rows by bucket id only.
			String bucketId = bucket.getBucketId();

			ContentResolver contentResolver = context.getContentResolver();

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

			// Any -1 result reports false to the callback. The return value is the count from
			// whichever delete did not return -1, or 0 when both did. Only two non-negative counts
			// report true.
			if (imagesRowDeleted == -1 && videosRowDeleted == -1) {
				if (callback != null) {
					callback.onDeleted(false);
				}

				return 0;
			} else if (imagesRowDeleted == -1) {
				if (callback != null) {
					callback.onDeleted(false);
				}

				return videosRowDeleted;
			} else if (videosRowDeleted == -1) {
				if (callback != null) {
					callback.onDeleted(false);
				}

				return imagesRowDeleted;
			} else {
				if (callback != null) {
					callback.onDeleted(true);
				}

				return imagesRowDeleted + videosRowDeleted;
			}
		}
	}
}
