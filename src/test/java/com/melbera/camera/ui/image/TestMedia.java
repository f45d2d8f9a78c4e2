package com.melbera.camera.ui.image;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import defaultpackage.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support: Robolectric has no media provider, so tests that pick photos in the gallery
 * register this one. It lists the JPEGs a test made (written into DCIM) as MediaStore images.
 */
public class TestMedia extends ContentProvider {
    static final List<File> FILES = new ArrayList<>();

    /** Registers the provider (empty) for the "media" authority. */
    public static void install() {
        FILES.clear();
        // Robolectric gives the public folders and the storage root different places; on a
        // device the pictures root lies in the storage root, as the app's save code expects.
        ShadowEnvironment.setExternalStorageDirectory(new File(StorageUtils.ROOT_DIR).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
    }

    /** Draws a photo (a face-like pattern on a coloured ground), saves it as JPEG, lists it. */
    public static Uri addPhoto(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(color);
        Paint p = new Paint();
        p.setColor(Color.rgb(230, 190, 160));
        c.drawOval(120, 160, 360, 480, p);
        p.setColor(Color.BLACK);
        c.drawCircle(190, 280, 16, p);
        c.drawCircle(290, 280, 16, p);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File f = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FILES.add(f);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FILES.size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        boolean video = uri.getPath().contains("/video/");
        String[] cols = projection != null ? projection : new String[]{"_id", "_data"};
        MatrixCursor cursor = new MatrixCursor(cols);
        long one = uri.getLastPathSegment().matches("\\d+") ? Long.parseLong(uri.getLastPathSegment()) : -1;
        for (int i = 0; i < FILES.size() && !video; i++) {
            File f = FILES.get(i);
            if ((one > 0 && one != i + 1) || (args != null && args.length > 0 && args[0] != null
                    && args[0].endsWith("%") && !f.getPath().startsWith(args[0].replace("%", "")))) {
                continue;
            }
            Object[] row = new Object[cols.length];
            for (int k = 0; k < cols.length; k++) {
                row[k] = value(cols[k], i + 1, f);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String col, int id, File f) {
        String c = col.toLowerCase();
        if (c.equals("_id")) return id;
        if (c.equals("_data")) return f.getPath();
        if (c.startsWith("bucket_id")) return f.getParent().toLowerCase().hashCode();
        if (c.startsWith("bucket_display_name")) return f.getParentFile().getName();
        if (c.contains("mime")) return "image/jpeg";
        if (c.equals("width")) return 480;
        if (c.equals("height")) return 640;
        if (c.equals("_size")) return f.length();
        if (c.equals("_display_name") || c.equals("title")) return f.getName();
        if (c.startsWith("date")) return f.lastModified() + id;
        if (c.startsWith("count")) return FILES.size();
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int id = (int) ContentUris.parseId(uri);
        return ParcelFileDescriptor.open(FILES.get(id - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values == null ? null : values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null || uri.getPath().contains("/video/")) {
            return null;
        }
        FILES.add(new File(path));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FILES.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
