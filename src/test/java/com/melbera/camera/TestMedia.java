package com.melbera.camera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the device's media provider, which Robolectric lacks. Registered under the
 * "media" authority, it keeps the images and video tables (and their thumbnails tables, empty) in SQLite, so the app's MediaStore
 * queries (including the "1=1) group by (...) having ..." folder query) run as on a device.
 * Deleting a row deletes its file and opening a row opens its file, as the device's provider does. The add* methods make real files (JPEG pictures, clip files) in the DCIM folders and insert
 * their rows.
 */
public class TestMedia extends ContentProvider {
    private static TestMedia current;
    private SQLiteDatabase db;

    /**
     * Registers a fresh, empty media provider on mounted external storage that holds the DCIM
     * folder, as on a device (Robolectric keeps them apart).
     */
    public static TestMedia install() {
        File storage = new File(defaultpackage.StorageUtils.ROOT_DIR).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        current = Robolectric.setupContentProvider(TestMedia.class, "media");
        return current;
    }

    /** A folder under external storage's DCIM (Robolectric's public-directory root lies elsewhere). */
    public static File dcim(String folder) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        return dir;
    }

    /** Writes a JPEG of one colour into the folder and inserts its row; returns its content Uri. */
    public static Uri addImage(File dir, String name, int color, long dateTaken) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/jpeg", 120, 90, 0, dateTaken);
    }

    /** Writes a clip file into the folder (unless one is there) and inserts its video row with the duration. */
    public static Uri addVideo(File dir, String name, long durationMs, long dateTaken) throws Exception {
        File file = new File(dir, name);
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // An MP4 "ftyp" box, so the file is recognised as an MP4 by its header.
                out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0,
                        'i', 's', 'o', 'm', 'm', 'p', '4', '2'});
            }
        }
        return addRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, "video/mp4", 320, 240, durationMs, dateTaken);
    }

    /** Inserts the row of a file already written into the table (images or video); returns its content Uri. */
    public static Uri addRow(Uri table, File file, String mime, int width, int height, long durationMs, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put("datetaken", dateTaken);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        if (durationMs > 0) {
            values.put("duration", durationMs);
        }
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    /** Rows of the table (images or video) whose _data is the path. */
    public static int rowsFor(String table, String path) {
        Cursor c = current.db.query(table, null, "_data = ?", new String[] {path}, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    public static int count(String table) {
        Cursor c = current.db.query(table, null, null, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[] {"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER, orientation INTEGER DEFAULT 0,"
                    + " duration INTEGER, bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT,"
                    + " width INTEGER, height INTEGER, _size INTEGER, title TEXT, _display_name TEXT)");
            db.execSQL("CREATE TABLE " + table + "_thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " image_id INTEGER, video_id INTEGER, kind INTEGER, width INTEGER, height INTEGER)");
        }
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().contains("video") ? "video" : "images";
        return uri.getPathSegments().contains("thumbnails") ? table + "_thumbnails" : table;
    }

    private static boolean hasId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table(uri));
        if (hasId(uri)) {
            qb.appendWhere("_id=" + ContentUris.parseId(uri));
        }
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        Set<String> columns = new HashSet<String>();
        Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (info.moveToNext()) {
            columns.add(info.getString(1));
        }
        info.close();
        for (String key : row.keySet()) {
            if (!columns.contains(key)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + key + "\"");
            }
        }
        String data = row.getAsString("_data");
        if (data != null) {
            File parent = new File(data).getParentFile();
            if (!row.containsKey("bucket_id")) {
                row.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase().hashCode()));
            }
            if (!row.containsKey("bucket_display_name")) {
                row.put("bucket_display_name", parent.getName());
            }
        }
        if (!row.containsKey("datetaken")) {
            row.put("datetaken", System.currentTimeMillis());
        }
        long id = db.insert(table, null, row);
        Uri inserted = ContentUris.withAppendedId(table.equals("video")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        if (data != null) {
            // Robolectric's resolver hands openInputStream to no provider: it gets the row's file here.
            final File file = new File(data);
            shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(inserted, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return inserted;
    }

    /** As on a device, deleting a row deletes its file too. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (hasId(uri)) {
            selection = "_id=" + ContentUris.parseId(uri);
            selectionArgs = null;
        }
        Cursor c = db.query(table(uri), new String[] {"_data"}, selection, selectionArgs, null, null, null);
        while (c.moveToNext()) {
            if (c.getString(0) != null) {
                new File(c.getString(0)).delete();
            }
        }
        c.close();
        int n = db.delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (hasId(uri)) {
            return db.update(table(uri), values, "_id=" + ContentUris.parseId(uri), null);
        }
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = db.query(table(uri), new String[] {"_data"}, "_id=" + ContentUris.parseId(uri), null, null, null, null);
        try {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            c.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        return table(uri).equals("video") ? "video/mp4" : "image/jpeg";
    }
}
