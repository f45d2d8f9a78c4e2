package defaultpackage;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.melbera.camera.R;
import com.melbera.camera.model.ThumbnailBean;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class BitmapUtils {
    private static final String logTag;


    public static int screenWidth;
    public static int screenHeight;
    private static int displayDensity;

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
                        cImage = cr.query(Media.EXTERNAL_CONTENT_URI, columnsImage, null, null, Media.DATE_TAKEN + " DESC, " + Media._ID + " ASC");
                    } else {
                        where = MediaStore.Images.Media.DATA + " like ? ";
                        // The LIKE pattern matches everything under path, including files in
                        // subfolders, because % also matches separators. For example,
                        // "/sdcard/DCIM" matches "/sdcard/DCIM/Camera/b.jpg". A "_" or "%" inside
                        // path acts as a wildcard, and SQLite's LIKE ignores ASCII case.
                        cImage = cr.query(Media.EXTERNAL_CONTENT_URI, columnsImage, where, new String[]{path + File.separator + "%"}, Media.DATE_TAKEN + " DESC, " + Media._ID + " ASC");
                    }
                // A null cursor throws here and is caught below, so the method still returns with
                // whatever lists exist at that point.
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
                        // media kind code: 0 for a plain image, 1 for GIF, 2 for SVG, 3 for WebP,
                        // and 4 for the videos below.
                        bean.setWidth(cImage.getInt(orientationColumn));
                        if (FileTypeChecker.isGif(bean.getPath()))
                            bean.setHeight(1);
                        else if (FileTypeChecker.isWebp(bean.getPath()))
                            bean.setHeight(3);
                        else if (FileTypeChecker.isSvg(bean.getPath()))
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
                            // Only files ending in ".mp4" are listed. The clause uses the image
                            // DATA constant, which names the same column as the video one.
                            cVideo = cr.query(videos, columnsVideo, where, new String[]{"%.mp4"}, Video.Media.DATE_TAKEN + " DESC, " + Video.Media._ID + " ASC");
                        } else {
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
                            // The timestamp field carries the video duration.
                            bean.setTimestamp(cVideo.getLong(durationColumn));
                            videoList.add(bean);
                        }
                        while (cVideo.moveToNext());
                    }
        } catch (Throwable throwable) {
            // Any failure in either query is only logged. imageList or videoList can then reach
            // mergeByDate null or partly filled.
            throwable.printStackTrace();
        } finally {
            // Both cursors are closed on every path, including after a failure in the middle of a
            // loop.
            if (cImage != null) {
                cImage.close();
            }
            if (cVideo != null) {
                cVideo.close();
            }
        }
        // Images and videos each arrive sorted by date taken, newest first, with ties ordered by
        // ascending id.
        return mergeByDate(imageList, videoList);
    }

    public static void playVideo(Context context, Uri uri) {
        try {
            final Intent video = new Intent(Intent.ACTION_VIEW);
            video.setDataAndType(uri, "video/*");
            video.addCategory(Intent.CATEGORY_DEFAULT);

            context.startActivity(video);
        } catch (Throwable throwable) {
            final Toast toast = Toast.makeText(context, R.string.no_suitable_player, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    public static ArrayList<PhotoFolder> listFolders(Context context) {
        // A minDuration of -1, or any value up to 0, turns off the duration filter in
        // listFoldersSince.
        return listFoldersSince(context, -1);
    }

    public static ArrayList<PhotoFolder> listFoldersSince(Context context, long minDuration) {
        ArrayList<PhotoFolder> imageFolderList = null;
        ArrayList<PhotoFolder> videoFolderList = null;
        HashMap<String, Integer> pathToPosition = null;

        Cursor cImage = null;
        Cursor cVideo = null;
        try {
            String where;

            // The provider's query builder wraps the selection in parentheses, so the unbalanced
            // parentheses in this string close that group and add a GROUP BY on the bucket id,
            // which gives one row per folder. From Jelly Bean on, the HAVING clause keeps the row
            // with the newest date taken, and that row becomes the folder cover. The older form
            // has no HAVING, so SQLite may take the cover columns from any row of the group.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                where = "1=1) group by (" + MediaStore.Images.Media.BUCKET_ID + ") having " + MediaStore.Images.Media.DATE_TAKEN + "=max(" + MediaStore.Images.Media.DATE_TAKEN;
            } else {
                where = "1=1) group by (" + MediaStore.Images.Media.BUCKET_ID;
            }
            ContentResolver cr = context.getContentResolver();
                String columnsImage[] = new String[] {"count(" + Media.BUCKET_ID + ") as count", Media.BUCKET_DISPLAY_NAME, Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.BUCKET_ID};
                cImage = cr.query(Media.EXTERNAL_CONTENT_URI, columnsImage, where, null, "max(" + Media.DATE_TAKEN + ") DESC");

                int rowCount = cImage.getCount();
                // This maps each image folder directory to its index in imageFolderList, and
                // mergeFolderLists uses it to find the image folder that shares a directory with a
                // video folder.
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
                        // count(bucket_id) is the number of rows in the group, which is the number
                        // of files in the folder.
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
                        else if (FileTypeChecker.isSvg(bean.getPath()))
                            bean.setHeight(2);
                        else
                            bean.setHeight(0);
                        // Next, the folder directory is the path up to its last separator, so
                        // "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera". A path without
                        // a separator makes substring throw, and the catch below then ends the
                        // listing with the folders read so far.
                        bean.setUri(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, cImage.getInt(idColumn)));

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
                        // The where clause built from image column names also fits the video
                        // table, which uses the same bucket id and date taken column names. If
                        // this query throws, videoFolderList stays null and only the image folders
                        // are returned.
                        cVideo = cr.query(Video.Media.EXTERNAL_CONTENT_URI, columnsVideo, where, null, "max(" + Video.Media.DATE_TAKEN + ") DESC");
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
                                // With a positive minDuration, each video folder is queried again
                                // through getVideosByFolderFiltered. The folder is kept only when
                                // that call returns videos, and its count becomes their number.
                                // The cover stays the newest video from the grouped query,
                                // whatever its duration.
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
        return mergeFolderLists(imageFolderList, videoFolderList, pathToPosition);
    }

    public static ArrayList<PhotoFolder> listAllFolders(Context context) {
        // Passing true uses each group's newest image as the cover and the grouped count, with no
        // per-folder filtering.
        return listImageFolders(context, true);
    }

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
                        else if (FileTypeChecker.isSvg(bean.getPath()))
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
                        // When queryImages is false, each folder is read again through
                        // getFilteredImages. It is kept only if that call returns images, with the
                        // first one as cover and their number as count.
                        if (!queryImages) {
                            // get images
                            ArrayList<ThumbnailBean> images = getFilteredImages(context, bucketPath);
                            if (images != null && images.size() > 0) {
                                folder.setCover(images.get(0));
                                folder.setCount(images.size());
                                folders.add(folder);
                            }
                        } else {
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
        // This is null if the failure came before the list was created, and otherwise holds the
        // folders read so far.
        return folders;
    }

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

            // There is no orientation column here, so the cover width is set to 0 below, and no
            // duration is read.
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

    private static ArrayList<PhotoFolder> mergeFolderLists(final ArrayList<PhotoFolder> imageFolders,
                                                           final ArrayList<PhotoFolder> videoFolders, HashMap<String, Integer> pathToPosition) {
        // Either list is null when its query failed before the list was created. In that case the
        // other list is returned as is, and null comes back when both are null. pathToPosition is
        // created just before imageFolders in listFoldersSince, so it is non-null whenever
        // imageFolders is.
        if (videoFolders == null) {
            return imageFolders;
        }
        if (imageFolders == null) {
            return videoFolders;
        }

        int videoSize = videoFolders.size();
        Set<String> imagePaths = pathToPosition.keySet();

        ArrayList<PhotoFolder> updateFolders = new ArrayList<>();

        // The index only advances when nothing is removed, because remove shifts the next video
        // folder into the current slot. videoSize drops with each removal so it stays equal to the
        // list size.
        for (int index = 0; index < videoSize;) {
            PhotoFolder currentFolder = videoFolders.get(index);
            ThumbnailBean currentCover = currentFolder.getCover();

            String path = currentFolder.getPath();
            if (imagePaths.contains(path)) {
                // The indices in pathToPosition stay valid here because imageFolders is not
                // changed until after this loop. Removing from it any earlier would shift the
                // stored positions.
                PhotoFolder folder = imageFolders.get(pathToPosition.get(path));
                ThumbnailBean cover = folder.getCover();
                // A video cover replaces the image cover only when it is strictly newer. That
                // folder's date has then moved, so it is collected here to be taken out and put
                // back in order below. Example: an image folder with count 10 and cover date 100
                // meets a video folder at the same path with count 3 and cover date 200. The
                // result is one folder with count 13 and the video as cover, listed in
                // updateFolders.
                if (currentCover.getDateAdded() > cover.getDateAdded()) {
                    folder.setCover(currentCover);
                    updateFolders.add(folder);
                }
                // Counts are summed even when the image cover is kept. The video folder is then
                // dropped, so the directory appears only once in the result.
                folder.setCount(folder.getCount() + currentFolder.getCount());
                videoFolders.remove(index);
                videoSize--;
            } else {
                index++;
            }
        }
        // Folders whose cover changed were removed from imageFolders and sorted on their own, and
        // then all three lists are merged. When no cover changed, only the remaining video-only
        // folders are merged with imageFolders.
        if (updateFolders.size() != 0) {
            imageFolders.removeAll(updateFolders);

            quickSort(updateFolders, 0, updateFolders.size() - 1);

            // return merge of all
            return mergeSortedLists(mergeSortedLists(imageFolders, updateFolders), videoFolders);
        } else {
            // return merge of all
            return mergeSortedLists(imageFolders, videoFolders);
        }
    }

}
