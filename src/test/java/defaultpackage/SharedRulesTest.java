package defaultpackage;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.melbera.camera.TestHelp;
import com.melbera.camera.db.DaoMaster;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterCategoryBean;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The shared rules the jobs rest on: where saved media goes and how it is named, settings that
 * persist under their keys, the greenDAO schema with the queries callers make on it, and
 * DatabaseManager's version copy of an asset database.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The app's start fills the data on a worker thread: it ends before fresh ones are taken.
        TestHelp.waitUntil("the app's resource data", () -> ResourceDataManager.getInstance().ready);
        TestHelp.clear(Preferences.class, "instance");
        TestHelp.clear(DaoManager.class, "instance");
        TestHelp.clear(ResourceDataManager.class, "instance");
    }

    @Test
    public void savedMediaGoesToDcimCameraUnderTimestampNames() throws Exception {
        File photo = MediaFileUtils.createOutputFile(app, 0, false);
        // The DCIM root is fixed once per process (by the first test's storage): checked by name.
        File camera = photo.getParentFile();
        assertEquals("Camera", camera.getName());
        assertEquals(Environment.DIRECTORY_DCIM, camera.getParentFile().getName());
        assertTrue("save folder is created", camera.isDirectory());
        assertTrue(photo.getName(), photo.getName().matches("IMG_\\d{8}_\\d{6}_\\d{3}\\.jpg"));
        assertTrue(MediaFileUtils.createOutputFile(app, 3, false).getName().endsWith(".mp4"));
        assertTrue(MediaFileUtils.createOutputFile(app, 4, false).getName().endsWith(".gif"));

        // A chosen save location replaces the default; finished files move there under the
        // extension of their mime type.
        File chosen = new File(tmp.getRoot(), "chosen");
        UserSettings.setPhotoSaveLocation(chosen.getAbsolutePath());
        File made = tmp.newFile("work.tmp");
        try (FileOutputStream out = new FileOutputStream(made)) {
            out.write(new byte[]{1, 2, 3});
        }
        File moved = MediaFileUtils.toMediaFile(app, made, "image/png");
        assertEquals(chosen.getAbsolutePath(), moved.getParent());
        assertTrue(moved.getName(), moved.getName().matches("IMG_\\d{8}_\\d{6}_\\d{3}\\.png"));
        assertEquals(3, moved.length());
        assertFalse(made.exists());

        // PNG sources are saved as PNG; date-stamped pictures get "_stamp" before the extension.
        assertTrue(PathUtils.needsConversion("/a/b.PNG"));
        assertFalse(PathUtils.needsConversion("/a/b.jpg"));
        assertEquals("IMG_1.png", PathUtils.convert("IMG_1.jpg"));
        assertEquals("IMG_1_stamp.jpg", PathUtils.getWatermarkFileName("IMG_1.jpg"));
        assertTrue(StorageUtils.hasError(new File(tmp.getRoot(), "missing.mp4").getAbsolutePath()));
    }

    @Test
    public void settingsPersistUnderTheirKeysAndDefaultsHoldOnlyWhileAbsent() throws Exception {
        assertTrue(UserSettings.isBitmapCropRect());
        assertFalse(UserSettings.isBitmapCropSquare());
        assertEquals(0, UserSettings.getHolidayDbVersion());
        assertEquals(7, UserSettings.getOnlyTwoCollageRatio(7));

        UserSettings.setBitmapCropRect(false);
        UserSettings.setHolidayDbVersion(3);
        UserSettings.setPhotoSaveLocation("/x/y");
        UserSettings.appendAlreadyBuyFilterId("a");
        UserSettings.appendAlreadyBuyFilterId("b");
        Preferences.getInstance().putInt("ONLY_TWO_COLLAGE_RATIO", 2);

        // A fresh Preferences instance reads the same file.
        TestHelp.clear(Preferences.class, "instance");
        assertFalse(UserSettings.isBitmapCropRect());
        assertEquals(3, UserSettings.getHolidayDbVersion());
        assertEquals("/x/y", UserSettings.getPhotoSaveLocation());
        assertEquals(2, UserSettings.getOnlyTwoCollageRatio(7));

        android.content.SharedPreferences file =
                app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        assertFalse(file.getBoolean("BITMAP_CROP_RECT", true));
        assertEquals(3, file.getInt("HOLIDAY_DB_VERSION", 0));
        assertEquals("/x/y", file.getString("PHOTO_SAVE_LOCATION", null));
        assertEquals("a#b", file.getString("ALREADY_BUY_FILTER_ID", null));
    }

    @Test
    public void schemaCreatesTablesAndResourceDataFindsByCallerColumns() throws Exception {
        SQLiteDatabase raw = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(new StandardDatabase(raw), false);
        Set<String> tables = new HashSet<>();
        try (Cursor c = raw.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (String t : new String[]{"FILTER_BEAN", "FILTER_CATEGORY_BEAN", "BACKGROUND_BEAN",
                "BACKGROUND_CATEGORY_BEAN", "CAMERA_SIZE_BEAN", "EXTRA_BEAN", "MAGAZINE_BEAN"}) {
            assertTrue(t + " in " + tables, tables.contains(t));
        }
        raw.close();

        ResourceDataManager data = ResourceDataManager.getInstance();
        data.getFilterCategories();
        FilterCategoryBean category = new FilterCategoryBean(null, "c7", "Vintage", "pkg.c7", "", "",
                0, 5, false, false);
        data.addFilterCategory(category);
        data.addFilterCategory(new FilterCategoryBean(null, "c7", "Again", "pkg.c7", "", "", 0, 5, false, false));
        assertTrue(data.hasFilterCategory("c7"));
        assertEquals("c7", data.findFilterCategoryId("Vintage"));
        assertEquals("", data.findFilterCategoryId("Again"));
        assertEquals(0, data.findFilterCategory("c7").getLocalIndex());

        ArrayList<FilterBean> filters = new ArrayList<>();
        filters.add(new FilterBean(null, "f1", "pkg.f1", "c7", "file:///f1.apk", "", "", 0, 1, 0, 0, 1, false));
        filters.add(new FilterBean(null, "f2", "pkg.f2", "c7", "", "", "", 0, 0, 0, 0, 1, false));
        data.saveFilters(filters);
        assertTrue(data.isFilterInstalled("pkg.f1", "c7"));
        assertFalse(data.isFilterInstalled("pkg.f2", "c7"));
        assertNull(data.findInstalledFilter("pkg.f2", "c7"));
        assertNotNull(data.findFilterByPackage("pkg.f2"));
        assertEquals(1, data.getVisibleFiltersByCategory("c7").size());
        assertEquals(2, data.getFiltersByCategory("c7").size());
        assertNull(data.getFiltersByCategory("none"));

        // Saving an already-installed filter again adds no row.
        ArrayList<FilterBean> again = new ArrayList<>();
        again.add(new FilterBean(null, "f1", "pkg.f1", "c7", "file:///f1.apk", "", "", 0, 1, 0, 0, 1, false));
        data.saveFilters(again);
        assertEquals(2, data.getFiltersByCategory("c7").size());
    }

    @Test
    public void assetDatabaseIsCopiedOnceAndAgainOnlyForAnotherVersion() throws Exception {
        // The fixed /data/data path is pointed into the temp folder; the asset comes from an
        // assets-only package made here (no first-commit code names the database or its asset).
        Field path = DatabaseManager.class.getDeclaredField("PATH_FORMAT");
        path.setAccessible(true);
        path.set(null, tmp.getRoot() + "/%s/database");
        File source = new File(tmp.getRoot(), "source.db");
        SQLiteDatabase made = SQLiteDatabase.openOrCreateDatabase(source, null);
        made.execSQL("CREATE TABLE day (name TEXT)");
        made.execSQL("INSERT INTO day VALUES ('asset')");
        made.close();
        File apk = new File(tmp.getRoot(), "assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/days.db"));
            zip.write(java.nio.file.Files.readAllBytes(source.toPath()));
            zip.closeEntry();
        }
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
        Context context = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        File copy = new File(tmp.getRoot(), app.getPackageName() + "/database/days.db");

        // First open: copied from the asset and the version stored; the open handle is kept.
        DatabaseManager.init(context, 2);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("days.db");
        assertTrue(copy.isFile());
        assertEquals(2, UserSettings.getHolidayDbVersion());
        assertEquals(1, count(db, "asset"));
        assertSame(db, DatabaseManager.getInstance().openDatabase("days.db"));
        db.execSQL("INSERT INTO day VALUES ('local')");
        db.close();

        // Same version in a new process: the local copy is opened as it is.
        TestHelp.clear(DatabaseManager.class, "instance");
        DatabaseManager.init(context, 2);
        db = DatabaseManager.getInstance().openDatabase("days.db");
        assertEquals(1, count(db, "local"));
        db.close();

        // A newer version replaces the copy with the asset.
        TestHelp.clear(DatabaseManager.class, "instance");
        DatabaseManager.init(context, 3);
        SQLiteDatabase newer = DatabaseManager.getInstance().openDatabase("days.db");
        assertNotSame(db, newer);
        assertEquals(3, UserSettings.getHolidayDbVersion());
        assertEquals(1, count(newer, "asset"));
        assertEquals(0, count(newer, "local"));
        newer.close();

        // A failed copy returns no database and keeps the old version, so the next open retries.
        TestHelp.clear(DatabaseManager.class, "instance");
        DatabaseManager.init(context, 4);
        assertNull(DatabaseManager.getInstance().openDatabase("missing.db"));
        assertEquals(3, UserSettings.getHolidayDbVersion());
    }

    private static int count(SQLiteDatabase db, String name) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM day WHERE name = ?", new String[]{name})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
