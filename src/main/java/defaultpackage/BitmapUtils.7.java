package defaultpackage;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import com.melbera.camera.model.BitmapBean;
import java.io.File;
import java.util.ArrayList;

/**
 * Builds media lists from the MediaStore external image and video tables. Each public method
 * returns images and videos merged by mergeByDate2, and a kind with no rows is passed to it as
 * null rather than as an empty list.
 */
public class BitmapUtils {
    private static final String logTag;

		/**
		 * 按文件夹获取媒体文件列表，传空即获取全部文件
		 */
		public static ArrayList<BitmapBean> listMediaInFolder(final Context context, String folder) {

				// Both lists stay null unless their cursor has at least one row, so mergeByDate2
				// must accept null for either list or for both.
				Cursor imageCursor = null;
				ArrayList<BitmapBean> images = null;
				Cursor videoCursor = null;
				ArrayList<BitmapBean> videos = null;
				try {
						final ContentResolver resolver = context.getContentResolver();
						// A null or empty folder drops the selection and lists every external
						// image.
						if (TextUtils.isEmpty(folder)) {
								// Rows come back with the newest DATE_TAKEN first, and rows with
								// equal dates are ordered by ascending _ID, so their order is the
								// same on every call.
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
								// The LIKE pattern appends a separator and "%". For example,
								// "/sdcard/DCIM" becomes "/sdcard/DCIM/%", which matches files in
								// that folder and in any subfolder below it, but not files in a
								// sibling such as "/sdcard/DCIM2".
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

						if (imageCursor.moveToFirst()) {
								images = new ArrayList<>();
								// Column indexes are looked up once, before the loop, and reused
								// for every row.
								final int idColumn = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
								final int orientationColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
								final int dateColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
								final int widthColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
								final int heightColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
								final int pathColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

								BitmapBean bitmapBean;
								do {
										bitmapBean = new BitmapBean();
										// Java's remainder keeps the sign, so 450 becomes 90 and
										// 360 becomes 0, while a negative orientation stays
										// negative.
										bitmapBean.degree = imageCursor.getInt(orientationColumn) % 360;
										bitmapBean.id = imageCursor.getInt(idColumn);
										bitmapBean.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bitmapBean.id);
										bitmapBean.date = imageCursor.getLong(dateColumn);
										bitmapBean.width = imageCursor.getInt(widthColumn);
										bitmapBean.height = imageCursor.getInt(heightColumn);
										bitmapBean.path = imageCursor.getString(pathColumn);
										// The checks run in this order, so a path accepted by more
										// than one check gets the code of the first match. A row
										// from the image table is coded 2 if its path looks like a
										// video, and 0 means no check matched.
										if (FileTypeChecker.isImage(bitmapBean.path)) {
												bitmapBean.type = 1;
										} else if (FileTypeChecker.isGif(bitmapBean.path)) {
												bitmapBean.type = 3;
										} else if (FileTypeChecker.isVideo(bitmapBean.path)) {
												bitmapBean.type = 2;
										} else {
												bitmapBean.type = 0;
										}
										images.add(bitmapBean);
								} while (imageCursor.moveToNext());
						}
						// This uses the same folder rule as the image query: no selection for an
						// empty folder, otherwise a path prefix that also covers subfolders.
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
										// Rows from the video table are always coded 4, which
										// keeps them apart from the 2 given to video-looking paths
										// in the image table.
										bitmapBean.type = 4;
										bitmapBean.width = videoCursor.getInt(widthColumn);
										bitmapBean.height = videoCursor.getInt(heightColumn);
										bitmapBean.path = videoCursor.getString(pathColumn);
										bitmapBean.duration = videoCursor.getLong(durationColumn);
										videos.add(bitmapBean);
								} while (videoCursor.moveToNext());
						}

				} catch (Throwable e) {
						// Any Throwable, including one raised while reading a cursor, is only
						// printed. The lists built before it are still merged and returned, so a
						// failure can look like a shorter result.
						e.printStackTrace();
				} finally {
						// Both cursors are closed here on every path, whether the loops finished
						// or threw. A cursor that was never queried is still null and is skipped.
						if (imageCursor != null) {
								imageCursor.close();
						}
						if (videoCursor != null) {
								videoCursor.close();
						}
				}
				return mergeByDate2(images, videos);

		}

		/**
		 * 按相册 bucket_id 获取媒体文件列表
		 */
		public static ArrayList<BitmapBean> listMediaInBucket(final Context context, String bucketId) {

				// This works like listMediaInFolder, but rows are matched by exact BUCKET_ID
				// instead of a path prefix, so files in subfolders with their own bucket are not
				// included.
				Cursor imageCursor = null;
				ArrayList<BitmapBean> images = null;
				Cursor videoCursor = null;
				ArrayList<BitmapBean> videos = null;
				try {
						final ContentResolver resolver = context.getContentResolver();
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

						// When the bucket has no images, the image list stays null and only videos
						// reach the merge.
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
										if (FileTypeChecker.isImage(bitmapBean.path)) {
												bitmapBean.type = 1;
										} else if (FileTypeChecker.isGif(bitmapBean.path)) {
												bitmapBean.type = 3;
										} else if (FileTypeChecker.isVideo(bitmapBean.path)) {
												bitmapBean.type = 2;
										} else {
												bitmapBean.type = 0;
										}
										images.add(bitmapBean);
								} while (imageCursor.moveToNext());
						}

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
				return mergeByDate2(images, videos);

		}


		/**
		 * 获取文件概述
		 */
		public static ArrayList<BitmapBean> listMediaSummaries(final Context context, String folder) {

				// This is a lighter form of listMediaInFolder. Width and height are neither
				// queried nor set, so callers must not read them from these results.
				Cursor imageCursor = null;
				ArrayList<BitmapBean> images = null;
				Cursor videoCursor = null;
				ArrayList<BitmapBean> videos = null;
				try {
						final ContentResolver resolver = context.getContentResolver();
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
						if (imageCursor.moveToFirst()) {
								images = new ArrayList<>();
								final int idColumn = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
								final int orientationColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
								final int dateColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
								final int pathColumn = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

								BitmapBean bitmapBean;
								do {
										bitmapBean = new BitmapBean();
										// The orientation is reduced the same way as in the full
										// listing, so the degree values match across both methods.
										bitmapBean.degree = imageCursor.getInt(orientationColumn) % 360;
										bitmapBean.id = imageCursor.getInt(idColumn);
										bitmapBean.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bitmapBean.id);
										bitmapBean.date = imageCursor.getLong(dateColumn);
										bitmapBean.path = imageCursor.getString(pathColumn);
										if (FileTypeChecker.isImage(bitmapBean.path)) {
												bitmapBean.type = 1;
										} else if (FileTypeChecker.isGif(bitmapBean.path)) {
												bitmapBean.type = 3;
										} else if (FileTypeChecker.isVideo(bitmapBean.path)) {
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
				return mergeByDate2(images, videos);
		}



}
