/*
 * Provides one shared DatabaseManager that opens SQLite databases shipped as app assets and keeps
 * open handles by name. On the first open of a name, if the version stored in UserSettings differs
 * from this manager's version, the file under /data/data/<package>/database is deleted and
 * replaced by a copy of the asset with the same name, and the stored version is then updated.
 * Later calls for the same name return the cached handle. Call init before getInstance to use any
 * version other than 1.
 */
package defaultpackage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DatabaseManager {

	private static String PATH_FORMAT = "/data/data/%s/database";
	
	/**
	 * Creates the instance only on the first call; later calls are ignored, whatever their context
	 * or version.
	 */
	public static void init(Context context, int version) {
		if (null == instance) {
			instance = new DatabaseManager(context, version);
		}
	}

	public static DatabaseManager getInstance() {
		// If init has not run yet, this creates the instance with AppContext's context and version
		// 1.
		init(AppContext.getContext(),1);
		return instance;
	}
	
	private static DatabaseManager instance;
	
	private int version;

	private Context context = null;
	private Map<String,SQLiteDatabase> databases = new HashMap<String,SQLiteDatabase>();
	
	private DatabaseManager(Context context,int verison) {
		this.context = context;
		this.version = verison;
	}

	public SQLiteDatabase openDatabase(String databaseName) {
		// A cached handle is returned without checking the version again, so a version change only
		// affects names that are not yet open.
		if (databases.get(databaseName) != null) {
			return databases.get(databaseName);
		}

		if (context == null) {
			return null;
		}
		String dirPath = getDatabaseDir();
		String file = getDatabasePath(databaseName);
		File f = new File(file);
		// The stored version is a single value shared by every database name.
		if(UserSettings.getHolidayDbVersion() != version) {
			if (f.exists()){
				f.delete();
			}
			File df = new File(dirPath);
			if (!df.exists()) {
				if (!df.mkdirs()) {
					return null;
				}
			}
			// A failed copy returns null and leaves the stored version unchanged, so the next call
			// deletes the file and copies again.
			if (!copyAssetToFile(databaseName,file)) {
				return null;
			} else {
				UserSettings.setHolidayDbVersion(version);
			}
		}

		SQLiteDatabase database = null;
		try {
			// With these flags the file is opened read-write without localized collators, and it
			// is not created. Any exception leaves the result null, which is not cached.
			database = SQLiteDatabase.openDatabase(file,
					null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (Exception e) {
		}
		
		if(database != null) {
			databases.put(databaseName,database);
		}

		return database;
	}

	private String getDatabaseDir() {
		return String.format(PATH_FORMAT, context.getApplicationInfo().packageName);
	}

	private String getDatabasePath(String databaseName) {
		return getDatabaseDir() + "/" + databaseName;
	}

	private boolean copyAssetToFile(String databaseName,String file) {
		InputStream sf = null;
		OutputStream df = null;
		try {
			sf = context.getAssets().open(databaseName);
			df = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = sf.read(buf)) > 0) {
				df.write(buf, 0, len);
			}
			sf.close();
			df.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (sf != null) {
					sf.close();
				}
				if (df != null) {
					df.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}
}
