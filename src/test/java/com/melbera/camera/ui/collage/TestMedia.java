package com.melbera.camera.ui.collage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;
import java.io.FileOutputStream;

/**
 * Test support: Robolectric has no media provider, so the gallery would be empty. This one keeps
 * the media rows the tests make (images and videos) in an in-memory SQLite table, answering the
 * columns the app asks for.
 */
public class TestMedia extends ContentProvider {
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, datetaken INTEGER,"
            + " date_added INTEGER, date_modified INTEGER, orientation INTEGER DEFAULT 0, bucket_id TEXT,"
            + " bucket_display_name TEXT, mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER,"
            + " title TEXT, _display_name TEXT, duration INTEGER, resolution TEXT";
    private SQLiteDatabase db;

    /**
     * Registers the provider under the media authority, mounts the external storage, and puts the public folders under the
     * external storage folder as on a device (Robolectric keeps them apart), at one fixed place so
     * folders kept in static fields stay valid from test to test.
     */
    public static void install() {
        Path sdcard = new File(System.getProperty("java.io.tmpdir"), "tco-sdcard").toPath();
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
    }

    /** Writes a JPEG of the colour into the camera folder and adds it to the media store. */
    public static File photo(android.content.Context context, String name, int color, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 4f, paint);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        add(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/jpeg", w, h, 0);
        return file;
    }

    public static Uri add(android.content.Context context, Uri table, File file, String mime, int w, int h, long duration) {
        ContentValues values = new ContentValues();
        long now = System.currentTimeMillis();
        values.put("_data", file.getAbsolutePath());
        values.put("datetaken", now);
        values.put("date_added", now / 1000);
        values.put("date_modified", now / 1000);
        values.put("bucket_id", String.valueOf(file.getParentFile().getAbsolutePath().toLowerCase().hashCode()));
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("mime_type", mime);
        values.put("_size", file.length());
        values.put("width", w);
        values.put("height", h);
        values.put("title", file.getName());
        values.put("_display_name", file.getName());
        values.put("duration", duration);
        return context.getContentResolver().insert(table, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
        db.execSQL("CREATE TABLE video (" + COLUMNS + ")");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    private static String withId(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            String byId = "_id=" + last;
            return selection == null ? byId : "(" + selection + ") AND " + byId;
        }
        // As the media provider does: the app's selections may close the bracket to group rows.
        return selection == null ? null : "(" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (uri.getPathSegments().contains("thumbnails")) {
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
        Cursor c = db.query(table(uri), projection, withId(uri, selection), args, null, null, sort);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues known = new ContentValues();
        for (String key : values.keySet()) {
            if (COLUMNS.contains(" " + key + " ") || key.equals("_id")) {
                known.putObject(key, values.get(key));
            }
        }
        long id = db.insert(table(uri), null, known);
        Uri base = "video".equals(table(uri)) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The app reads the file through openInputStream; a provider's file descriptor can't be
        // closed on this JDK, so the resolver gets the stream straight from the file.
        final String path = values.getAsString("_data");
        if (path != null) {
            shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(ContentUris.withAppendedId(base, id),
                    new Supplier<InputStream>() {
                        @Override
                        public InputStream get() {
                            try {
                                return new FileInputStream(path);
                            } catch (IOException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    });
        }
        getContext().getContentResolver().notifyChange(base, null);
        return ContentUris.withAppendedId(base, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), withId(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, withId(uri, selection), args);
    }
}
